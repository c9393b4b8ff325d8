/*
 * Keeps the single, shared description of the current search: its type, start and destination
 * addresses, selected filter options, and paging limit and offset. The instance is created lazily
 * and reset on creation, so a fresh search starts with an unknown type, no addresses, no filters,
 * and a limit and offset of 0. The two query methods turn the selected options into a "value=1 AND
 * ..." condition string.
 */
package app.data;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds data defining the search.
 */
@SuppressWarnings("unused")
public class SearchConfig {

    /**
     * SEARCH_TYPE_UNKNOWN is the state that reset restores.
     */
    public enum SearchType {
        SEARCH_TYPE_UNKNOWN,
        SEARCH_TYPE_NEARBY_CURRENT_LOCATION,
        SEARCH_TYPE_NEARBY_CUSTOM_ADDRESS,
        SEARCH_TYPE_ROUTE_CURRENT_LOCATION_TO_ADDRESS,
        SEARCH_TYPE_ROUTE_CUSTOM_ADDRESS_TO_CUSTOM_ADDRESS;
    }

	/*
     * Singleton class
	 */

    private static SearchConfig instance;
    private ArrayList<Option> filters = new ArrayList<>();;
    private GeoAddress start;
    private GeoAddress destination;
    private int limit;
    private SearchType searchType;
    private int offset;

    private SearchConfig() {
        reset();
    }

    /**
     * Creates the instance on first call and returns the same object afterwards, so all callers
     * share one state.
     */
    public static SearchConfig getInstance() {
        if (instance == null) {
            instance = new SearchConfig();
        }
        return instance;
    }

    /**
     * Clears the current filter list in place rather than replacing it, so a list obtained earlier
     * from getFilters ends up empty too.
     */
    public void reset() {
        searchType = SearchType.SEARCH_TYPE_UNKNOWN;
        destination = null;
        start = null;
        filters.clear();
        limit = 0;
        offset = 0;
    }

    /*
     * Getters and setters ----------------------------------------------------------------------------------------------------------
     */

    public GeoAddress getStart() {
        return start;
    }

    public void setStart(GeoAddress start) {
        this.start = start;
    }

    public GeoAddress getDestination() {
        return destination;
    }

    public void setDestination(GeoAddress destination) {
        this.destination = destination;
    }

    /**
     * Returns the live list, so changes the caller makes affect later query strings.
     */
    public ArrayList<Option> getFilters() {
        return filters;
    }

    /**
     * For option values a and b, the loop builds "a=1%20AND%20b=1%20AND%20", and cutting at the
     * last "AND%20" leaves "a=1%20AND%20b=1%20" with the encoded space kept at the end. An empty
     * list gives "".
     */
    public String getEncodedFilterQuery(){
        String query = "";
        Iterator<Option> iterator = filters.iterator();
        while (iterator.hasNext()) {
            query += iterator.next().getValue() + "=1%20AND%20";
        }

        query = query.length() > 0 ? query.substring(0, query.lastIndexOf("AND%20")) : query;
        return query;
    }

    /**
     * Same as the encoded form with plain spaces: a and b give "a=1 AND b=1 ", with a trailing
     * space. An empty list gives "".
     */
    public String getFilterQuery(){
        String query = "";
        Iterator<Option> iterator = filters.iterator();
        while (iterator.hasNext()) {
            query += iterator.next().getValue() + "=1 AND ";
        }

        query = query.length() > 0 ? query.substring(0, query.lastIndexOf("AND ")) : query;
        return query;
    }

    /**
     * Ends up keeping the caller's list object itself, so later changes to that list show up here.
     */
    public void setFilters(ArrayList<Option> filters) {
        this.filters = new ArrayList<>();
        this.filters = filters;
    }

    /**
     * Also recovers from a null list, such as one left by setFilters(null), by creating a new
     * empty list.
     */
    public void clearFilters() {
        if (filters != null) {
            filters.clear();
        } else {
            filters = new ArrayList<>();
        }
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public SearchType getSearchType() {
        return searchType;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
