/*
 * Bridges touch and drawing between the screen and the augmented-reality overlay held by
 * ResultARTabFragment. Each draw passes the canvas and its size to the shared renderer, sets up
 * the overlay screen while it is not yet ready, and then draws balloons using the given text view.
 * A released touch passes its coordinates to the overlay.
 */
package fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.log.Logger;

/**
 * Overlay view that draws the augmented reality layer and forwards taps.
 */
class ArOverlayView extends View {

    TextView textView;

    public ArOverlayView(Context context, TextView textView) {
        super(context);
        this.textView = textView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        try {
            float xPos = e.getX();
            float yPos = e.getY();
            // Only the release position reaches the overlay, but returning true for every action
            // keeps the rest of the gesture coming to this view.
            if (e.getAction() == MotionEvent.ACTION_UP) {
                ResultARTabFragment.getOverlay().addTouch(xPos, yPos);
            }
            return true;
        } catch (Exception ee) {
            ee.printStackTrace();
            // On failure the event goes to the default View handling instead of being consumed.
            return super.onTouchEvent(e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Width and height are stored before initScreen reads them back from the renderer, so
            // the overlay is sized to the current canvas.
            ResultARTabFragment.getRenderer().setWidth(canvas.getWidth());
            ResultARTabFragment.getRenderer().setHeight(canvas.getHeight());

            ResultARTabFragment.getRenderer().setCanvas(canvas);
            if (!ResultARTabFragment.getOverlay().isReady()) {
                ResultARTabFragment.getOverlay().initScreen(ResultARTabFragment.getRenderer().getWidth(),
                        ResultARTabFragment.getRenderer().getHeight());
            }

            ResultARTabFragment.getOverlay().drawBalloons(ResultARTabFragment.getRenderer(), textView);
        } catch (Exception e) {
            Logger.error(e, "Error on draw augmented view");
        }
    }
}
