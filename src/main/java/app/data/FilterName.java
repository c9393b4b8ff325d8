/*
 * Holds a filter name read from XML, with the code attribute and the element text as its content.
 * Only code and text come from XML, while id, sortOrder and count are filled through the
 * five-argument constructor or the setters.
 */
package app.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Text;

/**
 * Filter name read from XML: code attribute and text content.
 */
@Element(name = "filterName")
public class FilterName {
    private long id;

    @Attribute
    private String code;

    private long sortOrder;

    @Text
    private String text;

    /**
     * Not bound to XML, so a deserialized instance keeps 0 here until setCount is called.
     */
    private long count;

    public FilterName(){}

    public FilterName(long id, String code, String text, long count, long sortOrder) {
        this.id = id;
        this.code = code;
        this.text = text;
        this.count = count;
        this.sortOrder = sortOrder;
    }

    /**
     * Used when only the XML-side values are known; id, count and sortOrder all start at 0.
     */
    public FilterName(String code, String text) {
        this.id = 0;
        this.code = code;
        this.text = text;
        this.count = 0;
        this.sortOrder = 0;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCount(long count){ this.count = count;}
}
