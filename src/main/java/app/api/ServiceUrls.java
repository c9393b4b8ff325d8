/*
 * Holds service endpoints and parameter names and assembles the requests that GasStationFinder
 * sends. These are GET query strings for the key, coordinate conversion, nearby and price
 * services, plus form pairs for the corridor POST. Values are concatenated as given with no URL
 * encoding, so callers must pass text already valid in a URL. Only the corridor form pairs are
 * encoded later, by the HTTP form entity. Each URL builder ends with the APP value.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ServiceUrls {

    // global service urls
    private final String getKeyUrl = "https://gis.example/accounting/getkey.php";
    private final String lambertUrl = "https://geoapi.example/geoapi/xwgs84lambert.php";
    private final String corridorUrl = "https://gis.example/kunden/client/if/corridor/corridor_v3.php";
    private final String nextDoorUrl = "https://gis.example/kunden/client/if/masterdata/nextdoor_v3.php";
    private final String priceUrl = "https://gis.example/kunden/client/if/price/price_v2.php";

    // param keyvalues
    private final String paramTable = "TBL";
    /**
     * buildGeomParams writes these same keys as string literals, so renaming a key means changing
     * both places.
     */
    private final String paramUser = "USR";
    private final String paramKey = "KEY";
    private final String paramSid = "SID";
    private final String paramField = "FLD";
    private final String paramAkt = "AKT";
    private final String paramFx = "FX";
    private final String paramFy = "FY";
    private final String paramXco = "XCO";
    private final String paramYco = "YCO";
    private final String paramAnz = "ANZ";
    private final String paramQry = "QRY";
    private final String encodedBrandFilter = "brand_id%3D%27AVANTI%27";
    private final String brandFilter = "brand_id='AVANTI'";


    private final String  paramGeom = "GEOM";
    private final String  paramBuffer = "BUFFER";    private final String  paramWkt = "WKT";
    private final String  paramCtr = "CTR";
    private final String  paramLat = "LAT";
    private final String  paramLon = "LON";

    private final String  paramCid = "CID";
    private final String  paramEnc = "ENC";

    // specific param values
    private final String tableName = "omv";
    /**
     * buildGeomParams also repeats tableName, userName and stationSid as literals rather than
     * reading these fields.
     */
    private final String userName = "SAMPLEUSER";
    private final String stationSid = "STANDORT";
    private final String priceTableName = "OMV_PREISE";

    private final String queryKey = "QRY";
    private final String paramApp = "APP";

    private final String brandName = "YOUR_APP_ID";

    public ServiceUrls() {
        super();
    }

    /**
     * Appends four parameters in the order USR, CID, ENC, APP; the CID value is written inline
     * rather than read from a field.
     */
    public String buildGetKeyUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(getKeyUrl);
        builder.append("?");
        builder.append(paramUser);
        builder.append("=" + userName + "&");
        builder.append(paramCid);
        builder.append("=YOUR_CUSTOMER_ID&");
        builder.append(paramEnc);
        builder.append("=UTF-8&");
        builder.append(paramApp);
        builder.append("=" + brandName);
        return builder.toString();
    }

    /**
     * Returns nine form pairs for the corridor POST. body stays plain text because the form entity
     * encodes it, and corridor is sent as its decimal string, e.g. 500 gives "500". An empty body
     * leaves only the brand filter; a null body throws NullPointerException at length().
     */
    public List<BasicNameValuePair> buildGeomParams(int corridor, String ogWktString, String body, String geometryColumn, String accessKey, String columns)
    {

        String filter = "";
        if(body.length()>0){
            filter = "brand_id='AVANTI' AND "+body;
            } else
            filter = "brand_id='AVANTI'";

       List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("TBL", "omv"));
        params.add(new BasicNameValuePair("USR", "SAMPLEUSER"));
        params.add(new BasicNameValuePair("GEOM", geometryColumn));
        params.add(new BasicNameValuePair("SID", "STANDORT"));
        params.add(new BasicNameValuePair("KEY", accessKey));
        params.add(new BasicNameValuePair("FLD", columns));
        params.add(new BasicNameValuePair("BUFFER", String.valueOf(corridor)));
        params.add(new BasicNameValuePair("WKT", ogWktString));
        params.add(new BasicNameValuePair("QRY", filter));
        return  params;

    }

    /**
     * Appends thirteen parameters in fixed order: TBL, AKT, SID, FX, FY, FLD, XCO, YCO, ANZ, QRY,
     * USR, KEY, APP. body follows an encoded "%20AND%20", so it must itself be URL-encoded, e.g.
     * "x%3D1" gives QRY=<encoded brand filter>%20AND%20x%3D1.
     */
    public String buildNearbyUrl(int stationCount, String body, String akt, String fx, String fy, String x, String y, String accessKey, String columns){

        String newBody = "";

        if(body.length()>0){
            newBody = "brand_id%3D%27AVANTI%27"+"%20AND%20"+body;
        } else
            newBody = "brand_id%3D%27AVANTI%27";

        StringBuilder builder = new StringBuilder();

        builder.append(nextDoorUrl);

        builder.append("?");
        builder.append(paramTable);
        builder.append("=" + tableName + "&");

        builder.append(paramAkt);
        builder.append("=" + akt + "&");


        builder.append(paramSid);
        builder.append("=" + stationSid + "&");

        builder.append(paramFx);
        builder.append("=" + fx + "&");
        builder.append(paramFy);
        builder.append("=" + fy + "&");
        builder.append(paramField);
        // columns is the "|"-joined list from joinColumnNames, appended with "|" left unescaped.
        builder.append("=" + columns + "&");
        builder.append(paramXco);
        builder.append("=" + x + "&");


        builder.append(paramYco);
        builder.append("=" + y + "&");


        builder.append(paramAnz);
        builder.append("=" + String.valueOf(stationCount) + "&");

        builder.append(paramQry);
        builder.append("=" + newBody + "&");

        builder.append(paramUser);
        builder.append("=" + userName + "&");

        builder.append(paramKey);
        builder.append("=" + accessKey + "&");

        builder.append(paramApp);
        builder.append("=" + brandName);

        return builder.toString();

    }

    /**
     * Coordinates use Double.toString, e.g. 48.2 gives "48.2" and 0.0 gives "0.0", but magnitudes
     * below 0.001 switch to scientific form such as "5.0E-4".
     */
    public String buildLambertUrl(String ctr, double lat, double lon) {
        StringBuilder builder = new StringBuilder();
        builder.append(lambertUrl);
        builder.append("?");
        builder.append(paramCtr);
        builder.append("=" + ctr + "&");
        builder.append(paramLat);
        builder.append("=" + String.valueOf(lat) + "&");
        builder.append(paramLon);
        builder.append("=" + String.valueOf(lon) + "&");
        builder.append(paramApp);
        builder.append("=" + brandName);

        return builder.toString();
    }

    /**
     * siteid goes under the QRY key and columns holds the joined fuel codes; the parameter order
     * is USR, KEY, TBL, SID, FLD, QRY, APP.
     */
    public String buildPriceUrl(String siteid, String columns, String accessKey) {

        StringBuilder sb = new StringBuilder();
        sb.append(priceUrl);
        sb.append("?");
        sb.append(paramUser);
        sb.append("=" + userName + "&");
        sb.append(paramKey);
        sb.append("=" + accessKey + "&");
        sb.append(paramTable);
        sb.append("=" + priceTableName + "&");
        sb.append(paramSid);
        sb.append("="+stationSid +"&");
        sb.append(paramField);
        sb.append("="+columns+"&");
        sb.append(queryKey);
        sb.append("="+siteid+"&");
        sb.append(paramApp);
        sb.append("="+brandName);

        return sb.toString();

    }

    /**
     * Only APP is in the query string; the other corridor parameters come from buildGeomParams as
     * the POST body.
     */
    public String buildCorridorUrl() {
        return corridorUrl+"?"+paramApp+"="+brandName;
    }
}
