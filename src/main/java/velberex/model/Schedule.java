package velberex.model;

/**
 * The logbook's stored filter settings; LogbookStore keeps one, with no settings of its own yet.
 */
public class Schedule {
}
