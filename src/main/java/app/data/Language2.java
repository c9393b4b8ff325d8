/*
 * Simple XML model of a language element: timestamp, code and spelling attributes, and a URL as
 * text content. Equality and hash use only code, so languages with the same code match regardless
 * of spelling, URL or timestamp.
 */
package app.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Text;

@Element(name = "language")
public class Language2 {

    /**
     * Like code and spelling, this is a required attribute, so an element that lacks it fails to
     * parse.
     */
    @Attribute
    private long timestamp;

    @Text
    private String url;

    @Attribute
    private String code;

    @Attribute
    private String spelling;

    public Language2() {
    }

    public Language2(String code) {
        // Leaves timestamp at 0 and url null, and sets spelling to the empty string.
        this(code, "");
    }

    public Language2(String code, String spelling) {
        this.code = code;
        this.spelling = spelling;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public String getSpelling() {
        return spelling;
    }

    public void setSpelling(String spelling) {
        this.spelling = spelling;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Language2)) {
            return false;
        }

        final Language2 language = (Language2) obj;
        return !(code != null ? !code.equals(language.code) : language.code != null);
    }

    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }
}
