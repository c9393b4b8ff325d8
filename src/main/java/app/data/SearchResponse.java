/*
 * Maps the NEXTDOORXML root with optional SUMMARY, RESULTS and EXTENT children and passes the
 * parsed response between components as a Parcelable. Each child type is Serializable, so
 * writeValue stores it as a serialized object, and a missing child is written and read back as
 * null. The constructor must read the three values in the same order that writeToParcel writes
 * them.
 */
package app.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "NEXTDOORXML")
public class SearchResponse implements Parcelable {

	@Element(name = "SUMMARY", required = false)
	private Summary summary;

	@Element(name = "RESULTS", required = false)
	private SearchResults results;
	
	@Element(name = "EXTENT", required = false)
	private Extent extent;

	public SearchResults getResults() {
		return results;
	}

	public void setResults(SearchResults results) {
		this.results = results;
	}

	public SearchResponse() {
	}

	protected SearchResponse(Parcel in) {
		this.summary = (Summary) in.readValue(Summary.class.getClassLoader());
		this.results = (SearchResults) in.readValue(SearchResults.class.getClassLoader());
		this.extent = (Extent) in.readValue(Extent.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(summary);
		dest.writeValue(results);
		dest.writeValue(extent);
	}

	public static final Parcelable.Creator<SearchResponse> CREATOR = new Parcelable.Creator<SearchResponse>() {
		@Override
		public SearchResponse createFromParcel(Parcel source) {
			return new SearchResponse(source);
		}

		@Override
		public SearchResponse[] newArray(int size) {
			return new SearchResponse[size];
		}
	};
}
