/*
 * Drives the app from its launch screen through Robolectric. A fresh start imports configuration
 * and opens the main menu. A prompt there leads into the settings screen, where a country or a
 * language is picked, and going back shows the menu in the chosen state. An offline start must
 * instead end at a dialog that closes the app. Each test chains AppTestSupport calls in a fixed
 * order, and every followNextActivity picks up the screen that the previous tap started.
 */
package app;

import activities.InformationActivity;
import activities.MainMenuActivity;
import activities.SplashscreenActivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.storage.ConfigurationStore;

import com.nordalix.avanti.stationfinder.R;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.Stand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class StartTest {

    /**
     * JUnit runs this once, before the first test of the class, so Stand is started a single time
     * for every test here.
     */
    @BeforeClass
    public static void servers() throws Exception {
        Stand.startAll();
    }

    /**
     * Runs after each test so that the next test begins from a fresh launch rather than from
     * screens this one left open.
     */
    @After
    public void clear() {
        AppTestSupport.reset();
    }

    @Test
    public void freshInstallImportsConfigurationThenShowsTheChosenCountrysTiles() {
        SplashscreenActivity splash = AppTestSupport.launch(SplashscreenActivity.class);
        MainMenuActivity menu = AppTestSupport.followNextActivity();
        // The splash must have closed itself after starting the menu.
        assertTrue(splash.isFinishing());
        // The stored timestamp matches this fixed value only if the configuration import ran
        // during the start.
        assertEquals(1733900000000L, new ConfigurationStore(menu).getTimestamp());

        // On a fresh install a dialog appears over the menu, and its positive button opens the
        // settings screen.
        AlertDialog push = (AlertDialog) AppTestSupport.waitForDialog();
        AppTestSupport.tap(push.getButton(DialogInterface.BUTTON_POSITIVE));
        InformationActivity settings = AppTestSupport.followNextActivity();
        Fragment fragment = settings.getSupportFragmentManager().findFragmentById(R.id.fragment_host_container);
        // Tapping the country cell prepares the fragment's menu. The item is then handed straight
        // to onContextItemSelected, built from a throwaway PopupMenu with only a title, so the
        // fragment has to act on the item's title text.
        AppTestSupport.tap(settings.findViewById(R.id.information_country_cell));
        fragment.onContextItemSelected(new PopupMenu(settings, settings.getWindow().getDecorView()).getMenu().add("Austria"));

        // Going back returns to the menu, which now reflects the chosen country.
        Activity back = AppTestSupport.back();
        RecyclerView tiles = (RecyclerView) back.findViewById(R.id.main_menu_recycler_view);
        // the country's ten active tiles (the iOS and the inactive tile left out), then the footer
        assertEquals(13, tiles.getAdapter().getItemCount());
        List<String> texts = AppTestSupport.visibleTexts(tiles);
        assertEquals("Quick search", texts.get(0));
        assertEquals("Station finder", texts.get(1));
        // Once tiles are shown, the splash container that covers the menu must be hidden.
        assertEquals(View.GONE, back.findViewById(R.id.main_menu_splash_screen_container).getVisibility());
        assertNotNull(back.findViewById(R.id.drawer_layout));
    }

    @Test
    public void languageChosenBeforeAnyCountryReachesTheMenu() {
        // Same opening path as the first test, but no country is picked.
        AppTestSupport.launch(SplashscreenActivity.class);
        AppTestSupport.followNextActivity();
        AppTestSupport.tap(((AlertDialog) AppTestSupport.waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        InformationActivity settings = AppTestSupport.followNextActivity();
        Fragment fragment = settings.getSupportFragmentManager().findFragmentById(R.id.fragment_host_container);
        AppTestSupport.tap(settings.findViewById(R.id.information_language_cell));
        // The language item is dispatched like the country item, by its title alone.
        fragment.onContextItemSelected(new PopupMenu(settings, settings.getWindow().getDecorView()).getMenu().add("Deutsch"));
        Activity back = AppTestSupport.back();
        // still without a country, the menu speaks the new language
        assertEquals("Willkommen", ((TextView) back.findViewById(R.id.main_menu_title)).getText().toString());
    }

    @Test
    public void offlineStartShowsTheNoInternetDialogAndCloses() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network before launch makes the splash find no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashscreenActivity splash = AppTestSupport.launch(SplashscreenActivity.class);
        android.app.AlertDialog dialog = (android.app.AlertDialog) AppTestSupport.waitForDialog();
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals(splash.getString(R.string.dialog_noInternet), message.getText().toString());
        AppTestSupport.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(splash.isFinishing());
        // No screen was started, so the app closes without reaching the main menu.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
