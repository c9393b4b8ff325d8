/*
 * Maps a quick search to an XML element with optional search and country ids, a required result
 * count and an optional filter list. Missing ids read as 0.
 */
package app.data;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element(name = "quickSearch")
public class QuickSearch {


	@Element(required = false)
	private long quickSearchId;
	
	@Element(required = false)
	private long countryId;

	/**
	 * results is not marked optional, so reading fails when the element is absent.
	 */
	@Element
	private int results;
	
	@ElementList(required = false, empty = true)
	private List<Filter> quickSearchFilters;
	
	public QuickSearch() {
	}
	
	public QuickSearch(long qsId, long countryId, int results,List<Filter> filters) {
		this.quickSearchId = qsId;
		this.countryId = countryId;
		this.results = results;
		quickSearchFilters = filters;
	}
	
	public int getResults() {
		return results;
	}

	public void setQuickSearchId(long quickSearchId) {
		this.quickSearchId = quickSearchId;
	}
	
	public void setCountryId(long countryId) {
		this.countryId = countryId;
	}

	public List<Filter> getQuickSearchFilters() {
		return quickSearchFilters;
	}

	public void setQuickSearchFilters(List<Filter> quickSearchFilters) {
		this.quickSearchFilters = quickSearchFilters;
	}
}
