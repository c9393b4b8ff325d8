package velberex.event;

import velberex.model.Trip;

/**
 * Posted when a logbook trip is saved (isNew for a trip not yet in the logbook) or deleted.
 */
public class TripWrapper {
    /**
     * The fields are final, so a receiver cannot swap the trip or the flags an event carries.
     */
    public final Trip trip;
    public final boolean isNew;
    public final boolean isDelete;

    public TripWrapper(Trip trip, boolean isNew, boolean isDelete) {
        this.trip = trip;
        this.isNew = isNew;
        this.isDelete = isDelete;
    }
}
