/*
 * Binds the code attribute of an XML fuel element; id is set separately, and both fields are
 * protected for subclasses.
 */
package app.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Fuel read from XML by its code attribute.
 */
@Root(name = "fuel")
public class Fuel2 {
    protected long id;
    @Attribute
    protected String code;

    public Fuel2(){}

    public Fuel2(long id, String code) {
        this.code = code;
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setId(long id) {
        this.id = id;
    }
}
