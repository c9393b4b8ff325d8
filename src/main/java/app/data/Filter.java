/*
 * Binds the code attribute of an XML filter element; id is not read from XML and is set through
 * the constructor or setId.
 */
package app.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Filter read from XML by its code attribute.
 */
@Element(name = "filter")
public class Filter {
    private long id;

    @Attribute
    private String code;

    public Filter(){}

    public Filter(long id, String code) {
        this.id = id;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public long getId() {
        return id;
    }

    public void setId(long id){ this.id = id; }

}
