/*
 * Simple XML model of a tile element whose attributes are all optional: order, type, image, title
 * string, URL, package and activation. parseAction maps an action string to a TileAction and
 * returns INVALID for anything unmatched. tileId and countryId are not in the XML and come from
 * the constructor or setters, and position is a public unannotated field that callers set
 * directly.
 */
package app.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element(name = "tile")
public class Tile {

    /**
     * Every action parseAction can return; INVALID covers the strings it does not recognise.
     */
    public enum TileAction {
        AUGMENTED_REALITY,
        DETAIL_SEARCH,
        FACEBOOK,
        FAVORITES,
        FEEDBACK,
        IMPRINT,
        PROMO_AREA,
        QR_READER,
        QUICK_SEARCH,
        ROUTE_SEARCH,
        SETTINGS,
        THIRD_PARTY,
        THIRD_PARTY_IOS,
        WEB_VIEW,
        WE_CARE_MORE,
        BONUS_CARD,
        INVALID
    }

    /**
     * Public and not bound to XML; no method of this class reads or writes it.
     */
    public int position;

    private long tileId;

    private long countryId;

    /**
     * An optional attribute, so a missing order leaves 0.
     */
    @Attribute(name = "order", required = false)
    private int order;

    @Attribute(name = "type", required = false)
    private String type;

    /**
     * The XML attribute is named image, but the field and accessor use imageFileName.
     */
    @Attribute(name = "image", required = false)
    private String imageFileName;

    @Attribute(name = "titlestring", required = false)
    private String titleString;

    /**
     * url and package are optional and stay null when absent.
     */
    @Attribute(name = "url", required = false)
    private String url;

    @Attribute(name = "package", required = false)
    private String tilePackage;

    /**
     * Kept as an int, so a missing attribute leaves 0.
     */
    @Attribute(name = "activated", required = false)
    private int activated;

    public Tile() {
    }

    /**
     * Sets every field except position, which stays 0.
     */
    public Tile(long tileId, long countryId, int order, String type, String imageFileName, String titleString, String url, String tilePackage, int activated) {
        this.tileId = tileId;
        this.countryId = countryId;
        this.order = order;
        this.type = type;
        this.imageFileName = imageFileName;
        this.titleString = titleString;
        this.url = url;
        this.tilePackage = tilePackage;
        this.activated = activated;
    }

    public long getTileId() {
        return tileId;
    }

    public void setTileId(long tileId) {
        this.tileId = tileId;
    }

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public int getOrder() {
        return order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public String getTitleString() {
        return titleString;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTilePackage() {
        return tilePackage;
    }

    public int getActivated() {
        return activated;
    }

    /**
     * Matching is exact and case-sensitive: "Routesearch" must start with a capital R while every
     * other key is lower case, so "routesearch" gives INVALID. A null action throws
     * NullPointerException because equals is called on it. Example: "app-ios" gives
     * THIRD_PARTY_IOS.
     */
    public static TileAction parseAction(final String action) {
        if (action.equals("Routesearch")) {
            return TileAction.ROUTE_SEARCH;
        } else if (action.equals("favorites")) {
            return TileAction.FAVORITES;
        } else if (action.equals("detailsearch")) {
            return TileAction.DETAIL_SEARCH;
        } else if (action.equals("quicksearch")) {
            return TileAction.QUICK_SEARCH;
        } else if (action.equals("augmented")) {
            return TileAction.AUGMENTED_REALITY;
        } else if (action.equals("webview")) {
            return TileAction.WEB_VIEW;
        } else if (action.equals("qrreader")) {
            return TileAction.QR_READER;
        } else if (action.equals("imprint")) {
            return TileAction.IMPRINT;
        } else if (action.equals("settings")) {
            return TileAction.SETTINGS;
        } else if (action.equals("facebook")) {
            return TileAction.FACEBOOK;
        } else if (action.equals("feedback")) {
            return TileAction.FEEDBACK;
        } else if (action.equals("app-android")) {
            return TileAction.THIRD_PARTY;
        } else if (action.equals("app-ios")) {
            return TileAction.THIRD_PARTY_IOS;
        } else if (action.equals("velberex")) {
            return TileAction.WE_CARE_MORE;
        } else if (action.equals("bonuscard")) {
            return TileAction.BONUS_CARD;
        } else if (action.equals("zenbeza")) {
            // Each branch returns, so the first equal key decides the result; unknown, empty or
            // differently cased strings fall through to INVALID.
            return TileAction.PROMO_AREA;
        } else return TileAction.INVALID;
    }

    @Override
    public String toString() {
        // Lists every stored field except position, with the string fields in single quotes.
        return "Tile{" +
                "tileId=" + tileId +
                ", countryId=" + countryId +
                ", order=" + order +
                ", type='" + type + '\'' +
                ", imageFileName='" + imageFileName + '\'' +
                ", titleString='" + titleString + '\'' +
                ", url='" + url + '\'' +
                ", tilePackage='" + tilePackage + '\'' +
                ", activated=" + activated +
                '}';
    }
}
