/*
 * Fetches filling-station data over HTTP and turns the XML replies into model objects. Each public
 * fetch first calls refreshAccessKey, which keeps a shared key and its fetch time in static
 * fields. It then asks ServiceUrls for the request URL or form pairs, which carry that key and a
 * "|"-joined list of column names or fuel codes. Nearby search first converts latitude and
 * longitude through fetchLambertCoordinates; corridor search posts a WKT geometry with a buffer;
 * price lookup streams its reply through the pull parser in parsePrices. Failures are logged
 * rather than thrown, so callers get an empty result object, or null from fetchNearbyStations when
 * the failure comes before parsing.
 */
package app.api;

import app.constants.StationColumn;
import app.core.DialogUtils;
import app.data.Fuel;
import app.data.FuelGroup;
import app.data.SearchResponse;
import app.data.SearchResponse2;
import app.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GasStationFinder {

    /**
     * Shared by all instances and null until the first key is read; passed as the KEY value of the
     * corridor, nearby and price requests.
     */
    private static String accessKey;

    /**
     * Set only after the key text has been read, so a failed fetch is tried again on the next
     * call.
     */
    private static Date lastKeyFetch;

    /**
     * Builds a new list on each call; its order is the order of names in the FLD parameter after
     * joinColumnNames.
     */
    public static List<StationColumn> allColumns()
    {
        List<StationColumn> allColumns = new ArrayList<StationColumn>();

        allColumns.add(StationColumn.LONGITUDE);
        allColumns.add(StationColumn.LATITUDE);
        allColumns.add(StationColumn.GAS_STATION_ADDRESS);
        allColumns.add(StationColumn.BUSINESS_HOURS);
        allColumns.add(StationColumn.CITY_NAME);
        allColumns.add(StationColumn.STREET);
        allColumns.add(StationColumn.HAS_NATURAL_GAS_PUMPS);
        allColumns.add(StationColumn.OPENING_24_PER_7);
        allColumns.add(StationColumn.NUMBER_OF_WASH_HALLS);
        allColumns.add(StationColumn.NUMBER_OF_WASHPLATES);
        allColumns.add(StationColumn.HAS_VIVA_SHOP);
        allColumns.add(StationColumn.COUNTRY_ID);
        allColumns.add(StationColumn.CITY_ZIP_CODE);
        allColumns.add(StationColumn.STREET_NUMBER);
        allColumns.add(StationColumn.NUMBER_OF_WASH_HALLS);
        allColumns.add(StationColumn.MOTORWAY);
        allColumns.add(StationColumn.VACUUMCLEANERS);
        allColumns.add(StationColumn.OPEN_24H_SELF_SERVICE);
        allColumns.add(StationColumn.AUTOMAT);
        allColumns.add(StationColumn.ACCEPT_OMV_CARD);
        allColumns.add(StationColumn.ACCEPT_AMEX_CARD);
        allColumns.add(StationColumn.ACCEPT_VISA_CARD);
        allColumns.add(StationColumn.ACCEPT_MASTER_CARD);
        allColumns.add(StationColumn.ACCEPT_ROUTEX_CARD);
        allColumns.add(StationColumn.INDICATES_DINERS_CARD);

        allColumns.add(StationColumn.BANNER);
        allColumns.add(StationColumn.OPEN_NOW);

        allColumns.add(StationColumn.HAS_WIFI);
        allColumns.add(StationColumn.POST_SERVICE);

        allColumns.add(StationColumn.PAYMENT_CARD_BANKOMAT);
        allColumns.add(StationColumn.PAYMENT_CARD_DKV);
        allColumns.add(StationColumn.PAYMENT_CARD_UTA);
        allColumns.add(StationColumn.PAYMENT_CARD_ARBO);
        allColumns.add(StationColumn.SPAR_EXPRESS);
        allColumns.add(StationColumn.TELEFON);

        return  allColumns;

    }

    // the access key is cached and fetched again only after nine minutes
    private synchronized void refreshAccessKey() {

        DocumentBuilder builder = null;
        try {
            DocumentBuilderFactory dFact = DocumentBuilderFactory.newInstance();
            builder = dFact.newDocumentBuilder();

            Date now = new Date();
            // A fetch happens when no key has been read yet or more than 540000 ms (9 × 60 × 1000)
            // have passed, e.g. a key read at t=0 is reused through t=540000 ms and reloaded at
            // t=540001 ms.
            if (lastKeyFetch == null || (now.getTime() - lastKeyFetch.getTime()) > (9 * 60 * 1000)) {
                // get access key
                ServiceUrls urls = new ServiceUrls();
                String url = urls.buildGetKeyUrl();
                URL u = new URL(url);
                InputStream inputStream = u.openStream();
                InputSource source = new InputSource(inputStream);
                Document doc = builder.parse(source);
                NodeList nodes = doc.getElementsByTagName("GETKEY");
                // Takes the text of the child at index 1 of the first GETKEY element. With no
                // GETKEY element item(0) is null, and the NullPointerException is not caught here
                // but reaches the caller's general catch.
                Node node = nodes.item(0);
                node = node.getChildNodes().item(1);
                accessKey = node.getTextContent();
                lastKeyFetch = now;
            }
        } catch (MalformedURLException e) {
            Logger.error(e, "Malformed url");
        } catch (SAXException e) {
            Logger.error(e, "Sax Error");
        } catch (IOException e) {
            Logger.error(e, "Network fail");
        } catch (ParserConfigurationException e) {
            Logger.error(e, "Parser says NO");
        }

    }

    /**
     * Sends the corridor search as a URL-encoded form POST, so the WKT geometry and filter travel
     * in the body; corridor becomes BUFFER and body is a plain-text clause ANDed after the fixed
     * brand filter.
     */
    public SearchResponse2 fetchCorridor(List<StationColumn> continueColumns, int corridor, String ogWktString, String body)
    {
        // Starts out empty, so any failure, or a reply containing ERROR, returns an empty object
        // instead of null.
        SearchResponse2 response = new SearchResponse2();
        HttpClient httpClient = null;

        try {

            refreshAccessKey();

            ServiceUrls urls = new ServiceUrls();

            String columns = this.joinColumnNames(continueColumns);
            List<BasicNameValuePair> params = urls.buildGeomParams(corridor, ogWktString, body, "the_geom", accessKey, columns);

            httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(urls.buildCorridorUrl());
            UrlEncodedFormEntity encoded = new UrlEncodedFormEntity(params);
            post.setEntity(encoded);
            HttpResponse serverResponse = httpClient.execute(post);

            System.gc();

            String result = EntityUtils.toString(serverResponse.getEntity());
            Logger.debug("Corridor result: %s", result);
            // Drops everything before the first <NEXTDOORXML>. If the marker is absent, indexOf
            // gives -1, substring throws, and the general catch returns the empty response.
            result = result.substring(result.indexOf("<NEXTDOORXML>"));
            // Any occurrence of ERROR in the remaining text skips deserialization, whether it sits
            // in a tag or in data.
            if (!result.contains("ERROR")) {
                Serializer serializer = new Persister();
                response = serializer.read(SearchResponse2.class, result);
            }

        } catch (UnsupportedEncodingException e) {
            Logger.error(e, "Url encoding failed");
        } catch (ClientProtocolException e) {
            Logger.error(e, "Protocal error");
        } catch (IOException e) {
            Logger.error(e, "Network error");
        } catch (Exception e) {
            Logger.error(e, "General error");
        }
        return response;
    }

    /**
     * stationCount becomes ANZ and body is a filter clause that must already be URL-encoded. The
     * point is converted first and sent with the field names X_EU31 and Y_EU31.
     */
    public SearchResponse fetchNearbyStations(List<StationColumn> columns, double latitude, double longitude, int stationCount, String body) {
        SearchResponse response = null;

        try {

            refreshAccessKey();

            // Uses the third and fourth lines of the converted reply as x and y. A reply with
            // fewer than four lines throws ArrayIndexOutOfBoundsException, which the catch turns
            // into a null result.
            String[] lambertValues = fetchLambertCoordinates("EU31", latitude, longitude);
            String x = lambertValues[2];
            String y = lambertValues[3];

            ServiceUrls urls = new ServiceUrls();
            String url = urls.buildNearbyUrl(stationCount, body, "NEXTDOOR", "X_EU31", "Y_EU31", x, y, accessKey, this.joinColumnNames(columns));

            // the access key is masked in the log
            Logger.info("Filling station URL: %s", accessKey == null || accessKey.isEmpty() ? url : url.replace(accessKey, "***"));
            java.net.HttpURLConnection urlConnection = (java.net.HttpURLConnection)(new URL(url).openConnection());
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.connect();
            // The whole body is read as UTF-8 text first, because the serializer below is given a
            // String.
            String data = readStream(urlConnection.getInputStream());
            data = data.substring(data.indexOf("<NEXTDOORXML>"));
            Serializer serializer = new Persister();
            // an empty response is returned when only the parsing fails
            response = new SearchResponse();
            // strict is false, so the Simple XML Persister does not fail on XML elements that
            // SearchResponse does not map.
            response = serializer.read(SearchResponse.class, data, false);
        }
        catch (Exception e)
        {
            Logger.error(e,"Error on getting nearby gasstations");
            // The progress dialog is dismissed only on failure; on success it is left for the
            // caller to close.
            DialogUtils.dismissProgress();
        }
        return response;
    }

    /**
     * Joins column names with "|", e.g. columns A, B, C give "A|B|C", and an empty list gives "".
     * The last element is found by comparing its lastIndexOf with the list size.
     */
    private String joinColumnNames(List<StationColumn> columns)
    {
        StringBuilder sb=new StringBuilder();

        int colCount = columns.size();


        for (StationColumn column : columns) {
            if(columns.lastIndexOf(column) == colCount - 1)
                sb.append(column.getColumnName());
            else
                sb.append(column.getColumnName() + "|");

        }
        return sb.toString();
    }

    /**
     * Same join for fuel codes, giving the FLD value of the price request; Fuel equality decides
     * which element counts as last.
     */
    private String joinProductNames(List<Fuel> fuels)
    {
        StringBuilder sb=new StringBuilder();

        int colCount = fuels.size();


        for (Fuel f : fuels) {
            if(fuels.lastIndexOf(f) == colCount - 1)
                sb.append(f.getCode());
            else
                sb.append(f.getCode() + "|");

        }
        return sb.toString();
    }

    /**
     * Asks the geo service to convert the point into coordSystem. Returns the text of the child at
     * index 1 of the first XWGS84LAMBERT element, split on "\n". Parse and network failures
     * propagate to the caller.
     */
    private String[] fetchLambertCoordinates(String coordSystem, double latitude, double longitude) throws IOException, ParserConfigurationException, SAXException {

        DocumentBuilderFactory dFact = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        builder = dFact.newDocumentBuilder();

        ServiceUrls urls = new ServiceUrls();
        String url = urls.buildLambertUrl(coordSystem, latitude, longitude);
        URL u;
        u = new URL(url);
        InputStream inputStream = u.openStream();
        InputSource source = new InputSource(inputStream);
        Document doc = builder.parse(source);
        NodeList nodes = doc.getElementsByTagName("XWGS84LAMBERT");
        Node node = nodes.item(0);
        node = node.getChildNodes().item(1);
        String text = node.getTextContent();
        String[] parts = text.split("\n");

        return parts;
        }

    /**
     * Returns an empty FuelGroup on any failure. types gives both the codes to request and the
     * names used when a result has no NAME.
     */
    public FuelGroup fetchPrices(String siteId, List<Fuel> types) {

        FuelGroup group = new FuelGroup();
        String columns = this.joinProductNames(types);
        try {
            refreshAccessKey();
            ServiceUrls urls = new ServiceUrls();
            String url = urls.buildPriceUrl(siteId, columns, accessKey);
            XmlPullParserFactory pullParseFactory= null;
            pullParseFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParseFactory.newPullParser();

            InputStream inStream = null;
            java.net.HttpURLConnection urlConnection = (java.net.HttpURLConnection)(new URL(url).openConnection());
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.connect();
            inStream = urlConnection.getInputStream();
            // With namespace processing off, tags are matched by plain name; the null encoding
            // lets the parser detect it from the stream.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inStream, null);
            group = parsePrices(parser, types);

        } catch (XmlPullParserException e) {
            Logger.error(e, "Parser failed");
        } catch (IOException e) {
            Logger.error(e, "Network failure");
        }catch (Exception e) {
            Logger.error(e, "Error during getting the prices");
        }
        return group;
    }

    /**
     * Walks the parser events once. The string locals hold the current RESULT's values: they are
     * reset at its start tag and turned into a Fuel at its end tag. ZEITPUNKT and WHR, wherever
     * they occur, set the group's subtitle and title.
     */
    private FuelGroup parsePrices(XmlPullParser parser, List<Fuel> possibleFuels) throws IOException, XmlPullParserException
    {
        FuelGroup fuels = new FuelGroup();
        ArrayList<Fuel> result = null;
        String set = "";
        String name = "";
        String oldname = "";
        String price = "";
        Fuel available = null;

        int eventType = parser.getEventType();



        while (eventType != XmlPullParser.END_DOCUMENT) {


            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                // The list is created only on START_DOCUMENT, so the parser must still be at the
                // start of the document when passed in.
                result = new ArrayList<Fuel>();
                break;
                case XmlPullParser.START_TAG:
                String eltName = parser.getName();

                // nextText consumes up to the element's end tag, so END_TAG events of these leaf
                // elements never reach the switch; RESULT's end tag does, because RESULT is not
                // read with nextText.
                if (eltName.equalsIgnoreCase("ZEITPUNKT")) {
                    fuels.setSubtitle((parser.nextText()));
                } else if (eltName.equalsIgnoreCase("WHR")) {
                    fuels.setTitle((parser.nextText()));
                } else if (eltName.equalsIgnoreCase("RESULT")) {
                    available = new Fuel();
                    set = "";
                    name = "";
                    oldname = "";
                    price = "";
                } else if (eltName.equalsIgnoreCase("SET")) {
                    set = parser.nextText();
                } else if (eltName.equals("PRODUCT_CODE")) {
                    // the product code is skipped
                    parser.nextText();
                } else if (eltName.equalsIgnoreCase("NAME")) {
                    name = parser.nextText();
                } else if (eltName.equalsIgnoreCase("PRODUCT_NAME_OLD")) {
                    oldname = parser.nextText();
                } else if (eltName.equalsIgnoreCase("PRICE")) {
                    price = parser.nextText();

                }
                break;
                case XmlPullParser.END_TAG:
                String tag = parser.getName();

                if (tag.equalsIgnoreCase("RESULT")) {
                    // e.g. an empty PRICE and SET "3" give label "-,--" and sort 3. A non-numeric
                    // SET throws NumberFormatException out of the loop, and fetchPrices returns an
                    // empty group.
                    if (price.equalsIgnoreCase(""))
                        available.setLabel("-,--");
                    else
                        available.setLabel(price);

                    if (!set.equalsIgnoreCase(""))
                        available.setSort(Integer.parseInt(set));

                    // Without a NAME, the name comes from the first possible fuel whose code
                    // equals PRODUCT_NAME_OLD, ignoring case. With no match, no name is set here.
                    if (name.equalsIgnoreCase("")) {
                        for (Fuel f : possibleFuels) {
                            if (oldname.equalsIgnoreCase(f.getCode())) {
                                available.setName(f.getName());
                                break;
                            }
                        }
                    } else
                        available.setName(name);

                    result.add(available);
                }
                break;
            }
            eventType = parser.next();
        }
        fuels.setFuels(result);
        return fuels;
    }
    /**
     * Returns "" for a null stream. Otherwise it decodes UTF-8 in 1024-char chunks and closes the
     * stream even when reading fails, returning whatever text was read before the error.
     */
    private String readStream(InputStream is) {
        if (is == null)
            return "";
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            try {
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return writer.toString();
    }

}
