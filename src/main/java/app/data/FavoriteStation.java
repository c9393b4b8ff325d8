/*
 * Holds one favourite station. Every field is final except favoriteId. The eight-argument
 * constructor leaves favoriteId at 0; the nine-argument one also sets it.
 */
package app.data;

/**
 * A station saved as a favourite: the row of the FAVORITES table.
 */
public class FavoriteStation {

    /**
     * Not final because it is assigned after delegation to the other constructor; it stays 0 when
     * that constructor is used directly.
     */
    private int favoriteId;
    private final String fillingStationId;
    private final String name;
    private final String street;
    private final String zipCode;
    private final String countryName;
    private final double latitude;
    private final double longitude;
    private final int shopFlag;

    public FavoriteStation(String fillingStationId, String name, String street, String zipCode,
                           String countryName, double latitude, double longitude, int shopFlag) {
        this.fillingStationId = fillingStationId;
        this.name = name;
        this.street = street;
        this.zipCode = zipCode;
        this.countryName = countryName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.shopFlag = shopFlag;
    }

    public FavoriteStation(int favoriteId, String fillingStationId, String name, String street, String zipCode,
                           String countryName, double latitude, double longitude, int shopFlag) {
        // Java requires this(...) as the first statement, so the id can only be set afterwards.
        this(fillingStationId, name, street, zipCode, countryName, latitude, longitude, shopFlag);
        this.favoriteId = favoriteId;
    }

    public String getFillingStationId() {
        return fillingStationId;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getShopFlag() {
        return shopFlag;
    }
}
