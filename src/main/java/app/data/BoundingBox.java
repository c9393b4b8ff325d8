/*
 * Simple XML fills the four edge strings from the TOP, BOTTOM, LEFT and RIGHT children, and with
 * no accessors the values are only carried along.
 */
package app.data;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * Extent element of the search response.
 */
public class BoundingBox implements Serializable {

    private static final long serialVersionUID = 4767505054131304259L;

    @Element(name = "TOP")
    private String top;

    @Element(name = "BOTTOM")
    private String bottom;

    @Element(name = "LEFT")
    private String left;

    @Element(name = "RIGHT")
    private String right;
}
