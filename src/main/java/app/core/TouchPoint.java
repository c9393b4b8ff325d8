package app.core;

/**
 * A tap on the AR view at a screen position.
 */
public class TouchPoint extends UiEvent {
    public final float x;
    public final float y;

    public TouchPoint(float x, float y) {
        // 0 marks a tap, as UiEvent defines it.
        this.type = 0;
        this.x = x;
        this.y = y;
    }
}
