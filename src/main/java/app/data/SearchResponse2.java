/*
 * Root of the search response XML, holding the results, summary and extent, and able to pass
 * between Android components as a Parcelable. The no-argument constructor fills all three with
 * empty objects, so a fresh instance has no null parts before parsing. The parcel constructor must
 * read the values in the same order writeToParcel writes them: summary, results, extent.
 */
package app.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Represents the search results response object.
 */
@Root(name = "NEXTDOORXML")
public class SearchResponse2 implements Parcelable {

    @Element(name = "RESULTS")
    private SearchResults2 results;

    @Element(name = "SUMMARY")
    private SearchSummary summary;

    @Element(name = "EXTENT")
    private BoundingBox extent;

    public SearchResponse2() {
        summary = new SearchSummary();
        results = new SearchResults2();
        extent = new BoundingBox();
    }

    public SearchResults2 getResults() {
        return results;
    }

    /* Parcelling part */
    public SearchResponse2(Parcel in) {
        this.summary = (SearchSummary) in.readValue(SearchSummary.class.getClassLoader());
        this.results = (SearchResults2) in.readValue(SearchResults2.class.getClassLoader());
        this.extent = (BoundingBox) in.readValue(BoundingBox.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores the three Serializable parts by Java serialization; changing this
        // order without changing the reading constructor would make its casts fail.
        dest.writeValue(summary);
        dest.writeValue(results);
        dest.writeValue(extent);
    }

    public static final Parcelable.Creator<SearchResponse2> CREATOR = new Parcelable.Creator<SearchResponse2>() {
        public SearchResponse2 createFromParcel(final Parcel in) {
            return new SearchResponse2(in);
        }

        public SearchResponse2[] newArray(final int size) {
            return new SearchResponse2[size];
        }
    };
}
