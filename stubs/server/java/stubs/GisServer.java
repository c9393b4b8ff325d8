/*
 * Stand-in for the station GIS (gis.example) and its coordinate service (geoapi.example), over the
 * stations in stubs/data/gis/stations.xml: access keys (GETKEY), WGS84 to EU31 conversion (Lambert
 * azimuthal equal-area, on the sphere of equal area), the nearest stations to an EU31 point
 * (NEXTDOOR), the stations within a buffer of a route (CORRIDOR) and a station's prices. Queries
 * of the form "brand_id='AVANTI' AND <FLAG>=1 AND STANDORT='<id>'" select stations.
 */
package stubs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public final class GisServer implements StubServer.Handler {

    private static final double RADIUS = 6371007.2;
    private static final double LAT0 = Math.toRadians(52);
    private static final double LON0 = Math.toRadians(10);
    private static final long KEY_LIFETIME_MS = 10 * 60 * 1000;

    private final List<Map<String, String>> stations = new ArrayList<>();
    private final Map<String, List<String[]>> prices = new LinkedHashMap<>();
    private final Map<String, Long> keys = new ConcurrentHashMap<>();

    public GisServer(File stationFile) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stationFile);
        NodeList list = document.getElementsByTagName("STATION");
        for (int i = 0; i < list.getLength(); i++) {
            Map<String, String> station = new LinkedHashMap<>();
            List<String[]> stationPrices = new ArrayList<>();
            for (Node child = list.item(i).getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    Element field = (Element) child;
                    if (field.getTagName().equals("PRICE")) {
                        stationPrices.add(new String[]{field.getAttribute("code"), field.getTextContent()});
                    } else {
                        station.put(field.getTagName(), field.getTextContent());
                    }
                }
            }
            stations.add(station);
            prices.put(station.get("SID"), stationPrices);
        }
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) {
        Map<String, String> params = request.params();
        if (request.path.endsWith("/getkey.php")) {
            String key = UUID.randomUUID().toString().replace("-", "");
            keys.put(key, System.currentTimeMillis() + KEY_LIFETIME_MS);
            return xml("<GETKEY>\n<KEY>" + key + "</KEY>\n</GETKEY>");
        }
        if (request.path.endsWith("/xwgs84lambert.php")) {
            double[] xy = toEu31(Double.parseDouble(params.get("LAT")), Double.parseDouble(params.get("LON")));
            return xml(String.format(Locale.US, "<XWGS84LAMBERT>\n<RESULT>\n<CTR>%s</CTR>\n<X>%.2f</X>\n<Y>%.2f</Y>\n</RESULT>\n</XWGS84LAMBERT>",
                    params.get("CTR"), xy[0], xy[1]));
        }
        Long expiry = keys.get(String.valueOf(params.get("KEY")));
        if (expiry == null || expiry < System.currentTimeMillis()) {
            return xml("<ERROR>invalid or expired KEY</ERROR>");
        }
        if (request.path.endsWith("/nextdoor_v3.php")) {
            return nextDoor(params);
        }
        if (request.path.endsWith("/corridor_v3.php")) {
            return corridor(params);
        }
        if (request.path.endsWith("/price_v2.php")) {
            return prices(params);
        }
        return StubServer.Response.text(404, "text/plain", "unknown service " + request.path);
    }

    private StubServer.Response nextDoor(Map<String, String> params) {
        double x = Double.parseDouble(params.get("XCO"));
        double y = Double.parseDouble(params.get("YCO"));
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> station : select(params.get("QRY"))) {
            double[] xy = position(station);
            Map<String, String> hit = new LinkedHashMap<>(station);
            hit.put("DISTANCE", String.format(Locale.US, "%.1f", Math.hypot(xy[0] - x, xy[1] - y)));
            found.add(hit);
        }
        found.sort((a, b) -> Double.compare(Double.parseDouble(a.get("DISTANCE")), Double.parseDouble(b.get("DISTANCE"))));
        int count = Integer.parseInt(params.get("ANZ"));
        found = found.subList(0, Math.min(count, found.size()));
        StringBuilder out = new StringBuilder("<NEXTDOORXML>\n<SUMMARY><ANZ>").append(count).append("</ANZ><RECORDS>")
                .append(found.size()).append("</RECORDS><SID>STANDORT</SID><TBL>").append(params.get("TBL"))
                .append("</TBL><XCO>").append(params.get("XCO")).append("</XCO><YCO>").append(params.get("YCO")).append("</YCO></SUMMARY>\n");
        if (!found.isEmpty()) {
            out.append("<RESULTS>\n");
            for (Map<String, String> station : found) {
                out.append(result(station, params.get("FLD")));
            }
            out.append("</RESULTS>\n");
        }
        return xml(out.append("</NEXTDOORXML>").toString());
    }

    private StubServer.Response corridor(Map<String, String> params) {
        double buffer = Double.parseDouble(params.get("BUFFER"));
        String wkt = params.get("WKT");
        List<double[]> line = new ArrayList<>();
        for (String point : wkt.substring(wkt.indexOf('(') + 1, wkt.lastIndexOf(')')).split(",")) {
            String[] lonLat = point.trim().split("\\s+");
            line.add(toEu31(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])));
        }
        List<Map<String, String>> found = new ArrayList<>();
        double min = Double.MAX_VALUE;
        double max = 0;
        for (Map<String, String> station : select(params.get("QRY"))) {
            double distance = distanceToLine(position(station), line);
            if (distance <= buffer) {
                Map<String, String> hit = new LinkedHashMap<>(station);
                hit.put("DISTANCE", String.format(Locale.US, "%.1f", distance));
                found.add(hit);
                min = Math.min(min, distance);
                max = Math.max(max, distance);
            }
        }
        double top = -90, bottom = 90, left = 180, right = -180;
        for (Map<String, String> station : found) {
            top = Math.max(top, Double.parseDouble(station.get("Y")));
            bottom = Math.min(bottom, Double.parseDouble(station.get("Y")));
            left = Math.min(left, Double.parseDouble(station.get("X")));
            right = Math.max(right, Double.parseDouble(station.get("X")));
        }
        StringBuilder out = new StringBuilder("<NEXTDOORXML>\n<SUMMARY><SID>STANDORT</SID>")
                .append(String.format(Locale.US, "<DISTMAX>%.1f</DISTMAX><DISTMIN>%.1f</DISTMIN>", max, found.isEmpty() ? 0 : min))
                .append("<TBL>").append(params.get("TBL")).append("</TBL><RECORDS>").append(found.size())
                .append("</RECORDS><BUFFER>").append(params.get("BUFFER")).append("</BUFFER></SUMMARY>\n<RESULTS>\n");
        for (Map<String, String> station : found) {
            out.append(result(station, params.get("FLD")));
        }
        out.append("</RESULTS>\n").append(found.isEmpty() ? "<EXTENT><TOP>0</TOP><BOTTOM>0</BOTTOM><LEFT>0</LEFT><RIGHT>0</RIGHT></EXTENT>"
                : String.format(Locale.US, "<EXTENT><TOP>%f</TOP><BOTTOM>%f</BOTTOM><LEFT>%f</LEFT><RIGHT>%f</RIGHT></EXTENT>", top, bottom, left, right));
        return xml(out.append("\n</NEXTDOORXML>").toString());
    }

    private StubServer.Response prices(Map<String, String> params) {
        List<String[]> stationPrices = prices.get(params.get("QRY"));
        StringBuilder out = new StringBuilder("<PRICES>\n<ZEITPUNKT>")
                .append(new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).format(new Date()))
                .append("</ZEITPUNKT>\n<WHR>EUR</WHR>\n");
        if (stationPrices != null) {
            int set = 0;
            for (String code : params.get("FLD").split("\\|")) {
                for (String[] price : stationPrices) {
                    if (price[0].equals(code)) {
                        out.append("<RESULT><SET>").append(++set).append("</SET><PRODUCT_CODE>").append(code)
                                .append("</PRODUCT_CODE><NAME></NAME><PRODUCT_NAME_OLD>").append(code)
                                .append("</PRODUCT_NAME_OLD><PRICE>").append(price[1]).append("</PRICE></RESULT>\n");
                    }
                }
            }
        }
        return xml(out.append("</PRICES>").toString());
    }

    /** The stations that meet every "<FLAG>=1" and "STANDORT='<id>'" condition of the query. */
    private List<Map<String, String>> select(String query) {
        List<Map<String, String>> selected = new ArrayList<>();
        for (Map<String, String> station : stations) {
            boolean matches = true;
            for (String condition : query.trim().split("\\s+AND\\s+")) {
                String[] sides = condition.trim().split("=", 2);
                if (sides.length < 2 || sides[0].equals("brand_id")) {
                    continue;
                }
                String value = sides[1].trim().replace("'", "");
                String field = sides[0].trim().equals("STANDORT") ? "SID" : sides[0].trim();
                matches &= value.equals(station.get(field));
            }
            if (matches) {
                selected.add(station);
            }
        }
        return selected;
    }

    private static String result(Map<String, String> station, String columns) {
        Set<String> wanted = new java.util.HashSet<>(java.util.Arrays.asList(columns.split("\\|")));
        StringBuilder out = new StringBuilder("<RESULT>");
        for (Map.Entry<String, String> field : station.entrySet()) {
            String name = field.getKey();
            if (wanted.contains(name) || name.equals("SID") || name.equals("DISTANCE") || !isColumnName(name)) {
                out.append('<').append(name).append('>').append(escape(field.getValue())).append("</").append(name).append('>');
            }
        }
        return out.append("</RESULT>\n").toString();
    }

    /** Fields that the GIS hands out whatever the column list: the payment cards and banner link. */
    private static boolean isColumnName(String name) {
        return !(name.equals("MAESTRO") || name.equals("AP_CARD") || name.startsWith("LINKURL") || name.equals("USEID"));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static double[] position(Map<String, String> station) {
        return toEu31(Double.parseDouble(station.get("Y")), Double.parseDouble(station.get("X")));
    }

    /** Lambert azimuthal equal-area projection centred at 52N 10E, in metres with the EU31 false origin. */
    static double[] toEu31(double latitude, double longitude) {
        double lat = Math.toRadians(latitude);
        double dLon = Math.toRadians(longitude) - LON0;
        double k = Math.sqrt(2 / (1 + Math.sin(LAT0) * Math.sin(lat) + Math.cos(LAT0) * Math.cos(lat) * Math.cos(dLon)));
        double x = RADIUS * k * Math.cos(lat) * Math.sin(dLon);
        double y = RADIUS * k * (Math.cos(LAT0) * Math.sin(lat) - Math.sin(LAT0) * Math.cos(lat) * Math.cos(dLon));
        return new double[]{4321000 + x, 3210000 + y};
    }

    private static double distanceToLine(double[] p, List<double[]> line) {
        double best = Double.MAX_VALUE;
        for (int i = 0; i < line.size(); i++) {
            double[] a = line.get(i);
            double[] b = line.get(Math.min(i + 1, line.size() - 1));
            double dx = b[0] - a[0];
            double dy = b[1] - a[1];
            double lengthSquared = dx * dx + dy * dy;
            double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((p[0] - a[0]) * dx + (p[1] - a[1]) * dy) / lengthSquared));
            best = Math.min(best, Math.hypot(p[0] - a[0] - t * dx, p[1] - a[1] - t * dy));
        }
        return best;
    }

    private static StubServer.Response xml(String body) {
        return StubServer.Response.text(200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body);
    }
}
