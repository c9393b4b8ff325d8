/*
 * Simple XML model of one country entry: code attributes, banner and background image URLs,
 * corridor radius, filter, fuel and result lists, a price display flag, quick search and tiles.
 * Fields without an annotation, such as countryId, displayName, validFrom and currencyCode, are
 * not bound to XML and get values only through the long constructor or the setters. The
 * constructor leaves fuels and the spelling list unset.
 */
package app.data;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element(name = "country")
public class Country {

    private long countryId;

    private String displayName;

    /**
     * A required attribute, so parsing fails when a country element has no code.
     */
    @Attribute
    private String code;

    /**
     * An optional attribute, so it stays null when absent.
     */
    @Attribute(required = false)
    private String threeDigitsCode;

    private long validFrom;

    /**
     * The banner and image URL elements are optional and stay null when missing.
     */
    @Element(required = false)
    private String bannerURL;

    @Element(required = false)
    private String bannerImageURL;

    @Element(required = false)
    private String bannerImageURLGIF;

    @Element(required = false)
    private String backgroundImageURL;

    private String currencyCode;

    /**
     * A required element, so parsing fails if it is missing.
     */
    @Element
    private int corridorRadius;

    /**
     * Optional lists that may be empty; when the element is missing the field stays null.
     */
    @ElementList(empty = true, required = false)
    private List<Filter> countryFilters;

    @ElementList(empty = true, required = false)
    private List<Fuel> fuels;

    /**
     * A required list, since unlike the filter and fuel lists it has no required = false.
     */
    @ElementList
    private List<ResultCount> results;

    /**
     * Kept as the int read from XML, and isShowPrices treats only 1 as true.
     */
    @Element
    private int showPrices;

    @Element(required = false)
    private QuickSearch quickSearch;

    @ElementList(required = false)
    private List<Tile> tiles;

    /**
     * Optional and allowed to be empty; no accessor reads it, so it is only carried through
     * parsing.
     */
    @ElementList(empty = true, required = false)
    private List<CountrySpelling> countrySpellingList;

    public Country() {
    }

    public Country(long countryId, String code, String threeDigitsCode, long validFrom, String bannerURL, String bannerImageURL, String bannerImageURLGIF,
                   String displayName, String backgroundImageURL, String currencyCode,
                   int corridorRadius, List<Filter> countryFilters, List<ResultCount> results,
                   boolean pricesShown, QuickSearch quickSearch, List<Tile> tiles) {
        this.countryId = countryId;
        this.code = code;
        this.threeDigitsCode = threeDigitsCode;
        this.validFrom = validFrom;
        this.bannerURL = bannerURL;
        this.bannerImageURL = bannerImageURL;
        this.bannerImageURLGIF = bannerImageURLGIF;
        this.displayName = displayName;
        this.backgroundImageURL = backgroundImageURL;
        this.currencyCode = currencyCode;
        this.corridorRadius = corridorRadius;
        this.countryFilters = countryFilters;
        this.results = results;
        // The boolean is stored as 1 or 0 to fit the int field that is read from XML.
        this.showPrices = pricesShown ? 1 : 0;
        this.quickSearch = quickSearch;
        this.tiles = tiles;
    }

    public String getCode() {
        return code;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public List<Tile> getTiles() {
        return tiles;
    }

    public void setTiles(List<Tile> tiles) {
        this.tiles = tiles;
    }

    public String getBannerUrl() {
        return bannerURL;
    }

    public String getBannerImageUrl() {
        return bannerImageURL;
    }

    public String getBannerImageUrlGif() {
        return bannerImageURLGIF;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageURL;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public int getCorridorRadius() {
        return corridorRadius;
    }

    public long getCountryId() {
        return countryId;
    }

    public List<ResultCount> getResults() {
        return results;
    }

    public void setResults(List<ResultCount> results) {
        this.results = results;
    }

    public List<Filter> getCountryFilters() {
        return countryFilters;
    }

    public void setCountryFilters(List<Filter> countryFilters) {
        this.countryFilters = countryFilters;
    }

    public List<Fuel> getFuels() {
        return fuels;
    }

    public void setFuels(List<Fuel> fuels) {
        this.fuels = fuels;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    /**
     * Any other value, such as 2 or -1, reads as false.
     */
    public boolean isShowPrices() {
        return showPrices == 1;
    }

    public QuickSearch getQuickSearch() {
        return quickSearch;
    }

    public void setQuickSearch(QuickSearch quickSearch) {
        this.quickSearch = quickSearch;
    }

    public String getThreeDigitsCode() {
        return threeDigitsCode;
    }
}
