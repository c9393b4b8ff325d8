/*
 * Drives the main menu and the screens it opens: settings with country, language and the push
 * switch, the imprint's server switch and configuration update, link tiles, the navigation drawer,
 * web page tiles, push messages, an unknown stored country and a deep link. Each test starts on
 * the menu with a stored country code through AppTestSupport, acts by taps and Back, and then
 * checks the next started intent, the shown texts, dialogs, preferences or log lines. Network loss
 * is simulated with the shadow ConnectivityManager, and the saved network info is put back within
 * the same test. The stubbed servers start once for the class, and AppTestSupport.reset runs after
 * every test.
 */
package app;

import activities.DisclaimerActivity;
import activities.ImprintActivity;
import activities.MainMenuActivity;
import activities.InformationActivity;
import activities.ResultTabbedActivity;
import activities.SplashscreenActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.PopupMenu;

import app.core.ServerConfig;
import app.storage.ConfigurationStore;

import com.nordalix.avanti.stationfinder.R;
import com.pushwoosh.BasePushMessageReceiver;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.Stand;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MainMenuTest {

    @BeforeClass
    public static void servers() throws Exception {
        Stand.startAll();
    }

    @After
    public void clear() {
        AppTestSupport.reset();
    }

    @Test
    public void languagePickedInTheSettingsReachesTheMenuAndTheDisclaimerOpens() {
        Activity menu = AppTestSupport.startOnMainMenu("at");
        AppTestSupport.tapTile(menu, "Settings");
        InformationActivity settings = AppTestSupport.followNextActivity();
        AppTestSupport.tap(settings.findViewById(R.id.information_disclaimer_cell));
        // The disclaimer cell only starts an intent; the test checks its target class without
        // launching it.
        assertEquals(DisclaimerActivity.class.getName(), AppTestSupport.nextIntent().getComponent().getClassName());

        // Context menu choices go straight to the host fragment's onContextItemSelected, because
        // Robolectric shows no popup to tap; the added item carries only its title.
        Fragment fragment = settings.getSupportFragmentManager().findFragmentById(R.id.fragment_host_container);
        // another country, then the first one again: the first one is kept
        AppTestSupport.tap(settings.findViewById(R.id.information_country_cell));
        fragment.onContextItemSelected(new PopupMenu(settings, settings.getWindow().getDecorView()).getMenu().add("Germany"));
        AppTestSupport.tap(settings.findViewById(R.id.information_country_cell));
        fragment.onContextItemSelected(new PopupMenu(settings, settings.getWindow().getDecorView()).getMenu().add("Austria"));
        // Reads the country straight from the app's private preferences file rather than from the
        // screen.
        assertEquals("at", settings.getSharedPreferences("OMV_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("USER_COUNTRY_SETTING_KEY", null));
        AppTestSupport.tap(settings.findViewById(R.id.information_language_cell));
        fragment.onContextItemSelected(new PopupMenu(settings, settings.getWindow().getDecorView()).getMenu().add("Deutsch"));
        // Back from settings returns to the menu, whose tiles are read again; "Schnellsuche" as
        // the first tile shows that the German texts are in use.
        Activity back = AppTestSupport.back();
        List<String> tiles = AppTestSupport.visibleTexts(back.findViewById(R.id.main_menu_recycler_view));
        assertEquals("Schnellsuche", tiles.get(0));
    }

    @Test
    public void pushSwitchRegistersAndSendsTheTagsAndOfflineTheRegistrationFails() {
        // A DebugTree sends Timber messages to android.util.Log, where ShadowLog records them for
        // logged(); uprootAll at the end removes it again.
        Timber.plant(new Timber.DebugTree());
        Activity menu = AppTestSupport.startOnMainMenu("at");
        AppTestSupport.tapTile(menu, "Settings");
        InformationActivity settings = AppTestSupport.followNextActivity();
        AppTestSupport.tap(settings.findViewById(R.id.information_push_toggle));
        // The test waits for the tag message and only then checks that "Push Registered" is
        // already in the log.
        AppTestSupport.waitUntil(() -> logged("Sending Pushwoosh Tags"));
        assertTrue(logged("Push Registered"));

        // The first tap turns push off; the next tap, with no active network, turns it on again,
        // and registration then fails.
        AppTestSupport.tap(settings.findViewById(R.id.information_push_toggle));
        ConnectivityManager connectivity = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so that it can be restored before the restart below.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppTestSupport.tap(settings.findViewById(R.id.information_push_toggle));
        AppTestSupport.waitUntil(() -> logged("Error Push Register"));

        // push is on: the next start from the launcher registers
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Clearing the log means that the next "Push Registered" can only come from the restart.
        ShadowLog.reset();
        AppTestSupport.startOnMainMenu("at");
        AppTestSupport.waitUntil(() -> logged("Push Registered"));
        Timber.uprootAll();
    }

    private static boolean logged(String message) {
        // Matches by prefix, so a message followed by more text still counts.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith(message));
    }

    @Test
    public void imprintLongPressChangesToTheStagingServerWhoseNewerConfigurationIsOfferedAndImported() throws InterruptedException {
        Activity menu = AppTestSupport.startOnMainMenu("at");
        AppTestSupport.tapTile(menu, "Imprint");
        ImprintActivity imprint = AppTestSupport.followNextActivity();
        // The imprint shows the stored configuration's timestamp, 1733900000000, which is lower
        // than the staging configuration's 1734000000000 checked at the end.
        assertTrue(AppTestSupport.visibleTexts(imprint.getWindow().getDecorView()).toString().contains("CONFIG 1733900000000."));
        AppTestSupport.longPress(imprint.findViewById(R.id.textView_imprint_staging_switch));
        AlertDialog ask = (AlertDialog) AppTestSupport.waitForDialog();
        AppTestSupport.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the dialog changes ServerConfig's URL to the staging server.
        assertEquals("http://content-staging.example/", new ServerConfig(imprint).getServerUrl());

        // back in the app after a while, the check finds the staging server's newer configuration;
        // offline it finds nothing and offers nothing
        AppTestSupport.back();
        ConnectivityManager connectivity = (ConnectivityManager) imprint.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no network, returning to the app runs the configuration check, which must offer
        // nothing.
        AppTestSupport.leaveAndReturn();
        // The test waits for the staging question to close; the sleep and the looper idle then
        // give the offline check time to show a dialog if it would.
        AppTestSupport.waitUntil(() -> !ask.isShowing());
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the staging question, so no update was offered while offline.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        AppTestSupport.leaveAndReturn();
        AlertDialog update = (AlertDialog) AppTestSupport.waitForDialog();
        AppTestSupport.tap(update.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the update starts one activity and then the main menu; the first one is
        // followed only to reach the restarted menu.
        AppTestSupport.followNextActivity();
        MainMenuActivity restarted = AppTestSupport.followNextActivity();
        // The stored configuration now has the staging timestamp, and the restarted menu for "at"
        // has 12 tiles.
        assertEquals(1734000000000L, new ConfigurationStore(restarted).getTimestamp());
        assertEquals(12, ((RecyclerView) restarted.findViewById(R.id.main_menu_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void facebookAndAppTilesOpenTheirLinksAndTheDrawerButtonOpensAndClosesTheDrawer() {
        Activity menu = AppTestSupport.startOnMainMenu("de");
        AppTestSupport.tapTile(menu, "Facebook");
        Intent page = AppTestSupport.nextIntent();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("http://www.company.example/social"), page.getData());

        // The dial intent gets a ResolveInfo in the shadow package manager, so that it resolves to
        // a handler.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+4989123456"));
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(dial, new ResolveInfo());
        // the app tile shows its picture alone, without a title: Germany's fourth tile
        RecyclerView tiles = (RecyclerView) menu.findViewById(R.id.main_menu_recycler_view);
        // Scrolling first makes the fourth view holder exist, because
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        tiles.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.tap(tiles.findViewHolderForAdapterPosition(3).itemView);
        Intent dialled = AppTestSupport.nextIntent();
        assertEquals(Intent.ACTION_DIAL, dialled.getAction());
        assertEquals(dial.getData(), dialled.getData());

        DrawerLayout drawer = (DrawerLayout) menu.findViewById(R.id.drawer_layout);
        AppTestSupport.tap(menu.findViewById(R.id.main_menu_drawer_button));
        settle(menu);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        AppTestSupport.tap(menu.findViewById(R.id.main_menu_drawer_button));
        settle(menu);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // a tile tapped in the drawer closes it and acts as on the menu
        AppTestSupport.tap(menu.findViewById(R.id.main_menu_drawer_button));
        settle(menu);
        RecyclerView drawerTiles = (RecyclerView) menu.findViewById(R.id.drawer_recycler_view);
        // Only laid-out children are searched; if the Imprint tile were not among them, nothing
        // would be tapped and the intent check would fail.
        for (int i = 0; i < drawerTiles.getChildCount(); i++) {
            if (AppTestSupport.visibleTexts(drawerTiles.getChildAt(i)).contains("Imprint")) {
                AppTestSupport.tap(drawerTiles.getChildAt(i));
            }
        }
        settle(menu);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(ImprintActivity.class.getName(), AppTestSupport.nextIntent().getComponent().getClassName());
    }

    @Test
    public void webPageTileShowsThePageOverTheMenuUntilBack() {
        MainMenuActivity menu = AppTestSupport.startOnMainMenu("at");
        AppTestSupport.tapTile(menu, "FAQ");
        String url = "http://content.example/pages/faq.html";
        android.support.v4.app.Fragment page = menu.getSupportFragmentManager().findFragmentByTag("webViewFragmentTag" + url);
        assertTrue(page.isVisible());
        // ShadowWebView records the last URL given to loadUrl, so this shows which address the
        // page requested.
        assertEquals(url, shadowOf((WebView) page.getView().findViewById(R.id.web_view_custom_tile)).getLastLoadedUrl());
        menu.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After Back and an idle looper, the web fragment is no longer added to the menu.
        assertFalse(page.isAdded());
    }

    /** Lets the drawer slide: its movement runs as the window draws, frame by frame. */
    private static void settle(Activity activity) {
        // A bitmap-backed canvas gives draw() a target, so the decor view can run its per-frame
        // work off screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // 40 frames of 20 ms move the clock on by 800 ms in all.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void pushMessageWhilePushIsOffBadgesTheNewsTileAndNotifies() {
        Activity menu = AppTestSupport.startOnMainMenu("at");
        // Sends a broadcast under the package's PUSH_MESSAGE_RECEIVE action with the push
        // library's JSON data key; the pw_badges value 3 is the number expected on the News tile.
        menu.sendBroadcast(new Intent(menu.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE").putExtra(
                BasePushMessageReceiver.JSON_DATA_KEY, "{\"title\":\"New prices\",\"pw_badges\":\"3\"}"));
        AppTestSupport.waitUntil(() -> AppTestSupport.tileTexts(menu, "News").contains("3"));
        NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification is taken because this test sends one push.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New prices", shadowOf(notification).getContentTitle());
        // getSavedIntent reads the intent inside the notification's PendingIntent, which must name
        // the main menu.
        assertEquals(activities.MainMenuActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aStoredCountryThatIsNoLongerConfiguredGetsTheBuiltInMenu() {
        // "xx" is a country code with no configured menu, so the menu falls back to the texts
        // whose first tile is "Quick search".
        Activity menu = AppTestSupport.startOnMainMenu("xx");
        assertEquals("Quick search", AppTestSupport.visibleTexts(menu.findViewById(R.id.main_menu_recycler_view)).get(0));
    }

    @Test
    public void linkStartsOneQuickSearch() {
        AppTestSupport.placeDevice(SearchTest.LAT, SearchTest.LON);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("stationfinder://search"));
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashscreenActivity.class.getName(), handler.activityInfo.name);
        // The link is started on its resolved class, so the splash screen runs before the menu and
        // the quick search.
        AppTestSupport.startOnMainMenu("at", link.setClassName(RuntimeEnvironment.getApplication(), handler.activityInfo.name));
        AppTestSupport.<ResultTabbedActivity>followNextActivity();
        AppTestSupport.back();
        // No further activity starts after Back from the results, so the link's search runs once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Back on the link's results closes the app, the menu behind them too
        MainMenuActivity menu = AppTestSupport.startOnMainMenu("at", link);
        ResultTabbedActivity results = AppTestSupport.followNextActivity();
        results.onBackPressed();
        assertTrue(results.isFinishing());
        assertTrue(menu.isFinishing());
    }
}
