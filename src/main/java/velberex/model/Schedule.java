package velberex.model;

/**
 * The logbook's stored filter settings.
 */
public class Schedule {
    /**
     * All three flags are false until set.
     */
    public boolean active;
    public boolean skipHolidays;
    public boolean recurring;
}
