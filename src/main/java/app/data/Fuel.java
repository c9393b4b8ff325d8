/*
 * A fuel entry read from a fuel element, with sort and name attributes on top of what Fuel2 holds.
 * compareTo orders fuels by ascending sort value, so sorting a list puts the lower sort first.
 * label and the bounds are not bound to XML.
 */
package app.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Fuel comparable representation.
 */
@Element(name = "fuel")
public class Fuel extends Fuel2 implements Comparable {

    @Attribute
    private int sort;

    @Attribute
    private String name;

    private String label;

    private long lowerBound;

    private long upperBound;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Fuel() {
    }

    public Fuel(int lowerBound, int upperBound, String code, int sort, String name) {
        super(0, code);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.code = code;
        this.sort = sort;
        this.name = name;
    }

    public void setLowerBound(long lowerBound) {
        this.lowerBound = lowerBound;
    }

    public void setUpperBound(long upperBound) {
        this.upperBound = upperBound;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int compareTo(final Object another) {
        // Casts the argument, so comparing against anything that is not a Fuel throws
        // ClassCastException.
        return compareSort((Fuel) another);
    }

    public int compareSort(final Fuel fuel) {
        // Example: sort 3 compared with 5 gives -2, so this fuel comes first.
        return sort - fuel.sort;
    }
}
