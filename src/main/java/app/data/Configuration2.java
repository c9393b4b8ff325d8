/*
 * Simple XML model of the configuration root: a timestamp attribute, the favorites count, the
 * countries, and the lists of all filters, fuels and languages. version has no annotation, so it
 * is not read from or written to XML and is set only by the constructor or setVersion. The second
 * constructor sets no filter, fuel or language lists, which leaves them null.
 */
package app.data;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "configuration")
public class Configuration2 {

    @Attribute
    private long timestamp;

    /**
     * Read from the favorites element; because the element is required, parsing fails when it is
     * missing.
     */
    @Element(name = "favorites")
    private int numberOfFavorites;

    @ElementList
    private List<Country> countries;

    @ElementList(name = "allFilters")
    private List<Filter> availableFilters;

    @ElementList(name = "allFuels")
    private List<Fuel2> availableFuels;

    @ElementList
    private List<Language2> languages;

    private long version;

    public Configuration2() {
    }

    public Configuration2(long version, long timestamp, int numberOfFavorites, List<Country> countries) {
        this.version = version;
        this.timestamp = timestamp;
        this.numberOfFavorites = numberOfFavorites;
        this.countries = countries;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getNumberOfFavorites() {
        return numberOfFavorites;
    }

    public List<Filter> getAvailableFilters() {
        return availableFilters;
    }

    public List<Fuel2> getAvailableFuels() {
        return availableFuels;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }

    public List<Language2> getLanguages() {
        return languages;
    }

    public void setLanguages(List<Language2> languages) {
        this.languages = languages;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
