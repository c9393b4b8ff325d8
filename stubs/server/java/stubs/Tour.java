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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupMenu;

import app.AppTestRunner;
import app.AppTestSupport;

import com.nordalix.avanti.stationfinder.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Tour {

    private int screen;

    @Test
    public void tour() throws Exception {
        Stand.startAll();
        show(AppTestSupport.launch(activities.SplashscreenActivity.class), null);
        Activity menu = AppTestSupport.followNextActivity();
        show(menu, null);
        Dialog push = AppTestSupport.waitForDialog();
        show(menu, push);
        AppTestSupport.tap(((android.support.v7.app.AlertDialog) push).getButton(DialogInterface.BUTTON_POSITIVE));
        FragmentActivity settings = AppTestSupport.followNextActivity();
        show(settings, null);
        AppTestSupport.tap(settings.findViewById(R.id.information_country_cell));
        Fragment fragment = settings.getSupportFragmentManager().findFragmentById(R.id.fragment_host_container);
        fragment.onContextItemSelected(new PopupMenu(settings, settings.getWindow().getDecorView()).getMenu().add("Austria"));
        show(settings, null);
        show(AppTestSupport.back(), null);
    }

    /** Writes the screen, or the dialog over it, as a PNG and prints its texts. */
    private void show(Activity activity, Dialog dialog) throws IOException {
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        int width = 480;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, dialog != null ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        root.requestLayout(); // back to the window's own size, where a finger taps
        String name = String.format("%02d-%s%s", ++screen, activity.getClass().getSimpleName(), dialog != null ? "-dialog" : "");
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + ": " + AppTestSupport.visibleTexts(root));
    }
}
