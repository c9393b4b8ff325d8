/*
 * Simple XML model of a countrySpelling element: a countryCode attribute plus text content, with
 * spellingId and sortIndex kept outside XML. Equality and hash depend only on countryCode, so two
 * spellings of the same country with different text count as equal and collapse into one entry in
 * a set.
 */
package app.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Text;

@Element(name = "countrySpelling")
public class CountrySpelling {

    private long spellingId;

    private long sortIndex;

    @Attribute
    private String countryCode;

    @Text
    private String text;

    public CountrySpelling() {
    }

    public CountrySpelling(String code) {
        // Chains down to the full constructor with empty text, id 0 and sort index 0.
        this(code, "");
    }

    public CountrySpelling(String code, String text) {
        this(0, code, text, 0);
    }

    public CountrySpelling(long spellingId, String countryCode, String text, long sortIndex) {
        this.spellingId = spellingId;
        this.text = text;
        this.sortIndex = sortIndex;
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getText() {
        return text;
    }

    public void setSpellingId(long spellingId) {
        this.spellingId = spellingId;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CountrySpelling)) {
            return false;
        }
        CountrySpelling that = (CountrySpelling) object;
        // A null-safe comparison: two null codes are equal, while a null code and a non-null code
        // are not.
        return !(countryCode != null ? !countryCode.equals(that.countryCode) : that.countryCode != null);
    }

    @Override
    public int hashCode() {
        return countryCode != null ? countryCode.hashCode() : 0;
    }
}
