package velberex.event;

import velberex.model.Reminder;

/**
 * Posted when a reminder is saved or deleted: enabled marks a new reminder, repeating a deleted one.
 */
public class ReminderWrapper {
    public final Reminder reminder;
    public final boolean enabled;
    public final boolean repeating;

    /**
     * Nothing here keeps both flags from being true at once.
     */
    public ReminderWrapper(Reminder reminder, boolean enabled, boolean repeating) {
        this.reminder = reminder;
        this.enabled = enabled;
        this.repeating = repeating;
    }
}
