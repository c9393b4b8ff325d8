/*
 * The start command (see README): runs the app under Robolectric from its launcher with the
 * stand-in servers up, as a user on a fresh install would: splash, main menu, the push question,
 * settings with a country picked, and back to the country's main menu. For each screen it writes
 * target/screens/<n>-<screen>.png and prints the screen's visible texts.
 */
package stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.nordalix.avanti.stationfinder.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Tour {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int screen;

    @Test
    public void tour() throws Exception {
        Stand.startAll();
        show(start(new Intent(RuntimeEnvironment.getApplication(), activities.SplashscreenActivity.class)));
        Activity menu = show(start(next()));
        Dialog push = dialog();
        show(menu, push);
        ((android.support.v7.app.AlertDialog) push).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FragmentActivity settings = (FragmentActivity) show(start(next()));
        settings.findViewById(R.id.information_country_cell).performClick();
        Fragment fragment = settings.getSupportFragmentManager().findFragmentById(R.id.fragment_host_container);
        fragment.onContextItemSelected(new PopupMenu(settings, settings.getWindow().getDecorView()).getMenu().add("Austria"));
        show(settings);
        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
        top.get().finish();
        top.pause().stop().destroy();
        stack.get(stack.size() - 1).restart().start().resume();
        idle();
        show(stack.get(stack.size() - 1).get());
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        idle();
        return controller.get();
    }

    private Intent next() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new IllegalStateException("the app started no further screen");
    }

    private Dialog dialog() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(20);
        }
        throw new IllegalStateException("no dialog appeared");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity show(Activity activity) throws IOException {
        show(activity, null);
        return activity;
    }

    private void show(Activity activity, Dialog dialog) throws IOException {
        idle();
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        int width = 480;
        int height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, dialog != null ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = String.format("%02d-%s%s", ++screen, activity.getClass().getSimpleName(), dialog != null ? "-dialog" : "");
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + name + ": " + texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
