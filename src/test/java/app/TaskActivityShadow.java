package app;

import android.app.Activity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The activity as it runs in the app's one task: finishAffinity closes every screen of the task,
 * as the system does, and not only the screen that calls it.
 */
@Implements(Activity.class)
public class TaskActivityShadow extends ShadowActivity {

    /**
     * Finishes every screen kept in AppTestSupport.STACK, the calling one among them. Screens
     * started outside the stack are not touched.
     */
    @Implementation
    protected void finishAffinity() {
        for (ActivityController<? extends Activity> screen : AppTestSupport.STACK) {
            screen.get().finish();
        }
    }
}
