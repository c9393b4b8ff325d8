package app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import activities.MainMenuActivity;
import activities.SplashscreenActivity;

import butterknife.internal.DebouncingOnClickListener;

import com.nordalix.avanti.stationfinder.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a user would: starts activities, lets background tasks and
 * the main loop run, and follows the activities that the app starts, pausing the one it leaves.
 */
public final class AppTestSupport {

    /**
     * The open screens, bottom first: launch pushes and back pops. It is static, so reset must
     * empty it after every test.
     */
    static final List<ActivityController<? extends Activity>> STACK = new ArrayList<>();

    private AppTestSupport() {
    }

    /** Runs the main loop until the condition holds, for at most 20 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The main loop runs before each check, so work posted to the main thread is done when
            // the condition is read. The condition is read at least once, even if the deadline has
            // already passed.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                // Sleeping lets background threads, which the main loop does not drive, move on
                // between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts an activity as the launcher or another app would; its intent crosses a parcel, as it does to the system. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            if (intent.getComponent() == null) {
                // An intent without a component would leave the app, and no activity can be built
                // for it here.
                throw new AssertionError("the app opened another app: " + intent);
            }
            Parcel parcel = Parcel.obtain();
            // The round trip makes an extra that cannot be written to a parcel fail here.
            // setDataPosition(0) rewinds the parcel before it is read back.
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            intent = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            if (!STACK.isEmpty()) {
                ActivityController<? extends Activity> top = STACK.get(STACK.size() - 1);
                // A screen that has called finish is left as it is.
                if (!top.get().isFinishing()) {
                    top.pause().stop();
                }
            }
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            STACK.add(controller);
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits for the next activity that the app starts and launches it. */
    public static <T extends Activity> T followNextActivity() {
        return launch(nextIntent());
    }

    public static Intent nextIntent() {
        // A one-element array, because the lambda cannot assign a local variable; it hands the
        // intent out through this.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Types a place in the place picker that the app opened and hands the answer back to the app. */
    public static void pickPlace(String typed) {
        Intent request = nextIntent();
        Activity picker = launch(request);
        ((EditText) picker.findViewById(android.R.id.edit)).setText(typed);
        tap(picker.findViewById(android.R.id.button1));
        returnResult(request, picker);
    }

    /** Leaves the activity that the request started and hands its result to the one below. */
    public static void returnResult(Intent request, Activity called) {
        // The caller is resumed before it receives the result. The result code and intent are read
        // from the finished screen, which still holds them.
        Activity caller = back();
        shadowOf(caller).receiveResult(request, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Activity top() {
        return STACK.get(STACK.size() - 1).get();
    }

    /** Leaves the top activity, as Back does, and resumes the one below it. */
    public static Activity back() {
        // Needs at least two screens, because the one below must exist to be resumed.
        ActivityController<? extends Activity> top = STACK.remove(STACK.size() - 1);
        top.get().finish();
        top.pause().stop().destroy();
        ActivityController<? extends Activity> below = STACK.get(STACK.size() - 1);
        below.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return below.get();
    }

    /** Sends the app to the background, as the home button does, and brings it back. */
    public static void leaveAndReturn() {
        ActivityController<? extends Activity> top = STACK.get(STACK.size() - 1);
        top.pause().stop();
        // While the app is stopped the clock moves on one second, so delayed work the app posted
        // runs as it would in the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        top.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the device: the top activity is rebuilt from its saved state. */
    public static Activity rotate() {
        ActivityController<? extends Activity> top = STACK.get(STACK.size() - 1);
        // recreate keeps the controller but builds a new activity, so references to the old one
        // are stale afterwards.
        top.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return top.get();
    }

    /** Waits for a dialog that asks or tells the user something (a progress dialog is not one). */
    public static Dialog waitForDialog() {
        // The latest dialog can be one from an earlier step. Callers that expect a new dialog
        // reset ShadowDialog first.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** The visible texts of each row of a list, as its adapter makes the rows. */
    public static List<String> rowTexts(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so rows outside the
            // list's window are counted too.
            rows.add(String.join(" ", visibleTexts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** The texts of the visible text views below the view, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view hides its whole subtree. Empty texts are left out.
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

    /** The singletons that live as long as the app's process; each test starts a new process. */
    private static final String[][] PROCESS_STATE = {
            {"app.storage.DatabaseHelper", "instance"}, {"app.storage.DatabaseHelper", "database"},
            {"app.data.SearchConfig", "instance"}, {"app.core.UserPreferences", "instance"},
            {"app.core.AnalyticsTracker", "instance"}, {"app.api.ApiManager", "instance"},
            {"utils.LocalizationManager", "instance"}, {"utils.Foreground", "instance"},
            {"velberex.storage.LogbookStore", "store"}, {"com.pushwoosh.PushManager", "instance"},
            {"io.fabric.sdk.android.Fabric", "singleton"}};

    public static void reset() {
        // the screens left open are paused, stopped and destroyed, top first, as the system does:
        // they stop their timers and leave the event bus, which would reach into the next test
        for (int i = STACK.size() - 1; i >= 0; i--) {
            STACK.get(i).close();
        }
        STACK.clear();
        // the background tasks that the test started end, and their results reach its own screens
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both conditions are needed, because queued tasks are not yet counted as active.
        waitUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        // Results the tasks posted to the main thread are delivered now, before the singletons are
        // cleared below and not during the next test.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // Each field is static and set to null. A renamed class or field fails the test here
            // instead of leaving state behind.
            for (String[] field : PROCESS_STATE) {
                Field state = Class.forName(field[0]).getDeclaredField(field[1]);
                state.setAccessible(true);
                state.set(null, null);
            }
            // a click that the last test left unfinished must not swallow the next test's clicks
            Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicksEnabled.setAccessible(true);
            clicksEnabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Puts the device at a position, with location permission granted. */
    public static void placeDevice(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, so code asking for either one gets it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The provider is enabled before the fix is simulated, and the fix carries the current
        // time.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * Starts the app from the launcher as a user who already chose the country, answered the push
     * question and let the app use the location.
     */
    public static MainMenuActivity startOnMainMenu(String country) {
        return startOnMainMenu(country, new Intent(RuntimeEnvironment.getApplication(), SplashscreenActivity.class));
    }

    /** The same, started by the given intent for the splash screen, such as a link. */
    public static MainMenuActivity startOnMainMenu(String country, Intent splash) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // commit, not apply: the values are written before the splash screen is launched.
        RuntimeEnvironment.getApplication().getSharedPreferences("OMV_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("USER_COUNTRY_SETTING_KEY", country).putBoolean("hasAskedForPushPermission", true).commit();
        launch(splash);
        // The splash screen starts the main menu itself, and that next activity is followed.
        return followNextActivity();
    }

    /**
     * Taps a view as a finger does, scrolled into sight first: it must be shown, with a size, on
     * the laid-out screen. Then lets the main loop run.
     */
    public static void tap(View view) {
        inSight(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of a list at the position, scrolled into sight, as a finger does. */
    public static void tapRow(ListView list, int position) {
        // setSelection scrolls the row into the list's window. The idle lays it out, so getChildAt
        // finds it.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Children exist only for the rows in the window, hence the offset: position 12 with 10 as
        // the first visible position is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // A row with its own click listener is tapped like any view. Otherwise the list's item
        // listener gets the click.
        if (row.hasOnClickListeners()) {
            tap(row);
            return;
        }
        inSight(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a view long, as a finger does on the laid-out screen. */
    public static void longPress(View view) {
        inSight(view);
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, as a user does while a screen loads, until the view is in sight. */
    private static void inSight(View view) {
        Rect onScreen = new Rect();
        try {
            waitUntil(() -> {
                // Asks the scrolling parents to bring the whole view on screen at once, without
                // animation.
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                shadowOf(Looper.getMainLooper()).idle();
                // A zero width or height leaves the rect empty, so a collapsed view is never
                // counted as in sight.
                return view.isShown() && view.getGlobalVisibleRect(onScreen) && !onScreen.isEmpty();
            });
        } catch (AssertionError notInSight) {
            // The timeout is rethrown with the view's size and shown state, to tell which check
            // failed.
            throw new AssertionError("no finger can hit " + view + " (" + view.getWidth() + "x" + view.getHeight()
                    + ", shown " + view.isShown() + ")");
        }
    }

    /** The texts of the main-menu tile with the given title, its badge among them. */
    public static List<String> tileTexts(Activity menu, String title) {
        return visibleTexts(tile(menu, title));
    }

    /** Taps the main-menu tile with the given title. */
    public static void tapTile(Activity menu, String title) {
        tap(tile(menu, title));
    }

    private static View tile(Activity menu, String title) {
        RecyclerView tiles = (RecyclerView) menu.findViewById(R.id.main_menu_recycler_view);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            // Only laid-out tiles have a holder, so each position is scrolled to first. A null
            // holder is skipped.
            tiles.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = tiles.findViewHolderForAdapterPosition(i);
            if (holder != null && visibleTexts(holder.itemView).contains(title)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** The first view of the type below root, in layout order. */
    public static <T extends View> T find(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** The first view below root that the test accepts, in layout order. */
    public static View find(View root, Predicate<View> test) {
        // Searches depth-first, parent before children. Returns null when no view matches, and the
        // typed variant passes that null through.
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
