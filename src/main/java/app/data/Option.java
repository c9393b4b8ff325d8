package app.data;

/**
 * Filter option with an id, a value and a label.
 */
public class Option {
    /**
     * Id, value and label are fixed at construction; value is the column name used in filter
     * queries.
     */
    private long id;
    private String value;
    private String label;

    public Option(long id, String value, String label) {
        this.id = id;
        this.value = value;
        this.label = label;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
