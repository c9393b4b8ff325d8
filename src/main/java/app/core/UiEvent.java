package app.core;

/**
 * A user input on the AR view, queued until the next draw pass; type 0 is a tap.
 */
public class UiEvent {
    /**
     * Public and mutable; each subclass sets it in its constructor.
     */
    public int type;
}
