/*
 * Checks the promotion pages that ZenbeZaActivity shows: the News tile's first page with its
 * texts, slider and images; outside and internal links; a page opened without a network after the
 * promotion was loaded; unknown or malformed names that lead back to the menu with a not-found
 * message; a tile without a partner; and deep links and push messages that open a promotion.
 * promotion() builds an intent that names the page in the "zenbeZaUrl" extra, and openNews()
 * reaches the first page through the menu. assertNotFound reads the dialog the app shows, and
 * opened() reads the intent held by the latest notification.
 */
package app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import activities.MainMenuActivity;
import activities.common.SliderViewPager;

import com.nordalix.avanti.stationfinder.R;
import com.pushwoosh.BasePushMessageReceiver;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.Stand;

import zenbeza.ZenbeZaActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PromotionTest {

    /**
     * Text of the second page; waiting for it shows that page two has loaded.
     */
    private static final String PAGE_TWO = "Tyres, lights and battery checked while you wait";

    @BeforeClass
    public static void servers() throws Exception {
        Stand.startAll();
    }

    @After
    public void clear() {
        AppTestSupport.reset();
    }

    @Test
    public void newsTileShowsTheFirstPageWithEveryElementAndItsImages() {
        ZenbeZaActivity news = openNews();
        List<String> texts = AppTestSupport.visibleTexts(news.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("News", "Winter check", "see page 2", "Fresh coffee at every station")));
        SliderViewPager slider = AppTestSupport.find(news.getWindow().getDecorView(), SliderViewPager.class);
        // The slider's adapter holds two pages.
        assertEquals(2, slider.getAdapter().getCount());
        ImageView banner = (ImageView) news.findViewById(R.id.promo_area_image_view);
        // Each image check waits until the ImageView has a drawable, because images may arrive
        // after the page is shown.
        AppTestSupport.waitUntil(() -> banner.getDrawable() != null);
        // the elements below the banner are on the page too, so their images are fetched
        ViewGroup tiles = (ViewGroup) ((ViewGroup) news.findViewById(R.id.fragment_promo_area_linear_layout)).getChildAt(1);
        AppTestSupport.waitUntil(() -> ((ImageView) tiles.getChildAt(0)).getDrawable() != null
                && ((ImageView) tiles.getChildAt(1)).getDrawable() != null
                && AppTestSupport.find(slider, ImageView.class).getDrawable() != null);
    }

    @Test
    public void outsideLinkOpensTheBrowserAndAnInternalLinkItsPage() {
        ZenbeZaActivity news = openNews();
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/offer"));
        // A ResolveInfo is registered so that the browser intent resolves in Robolectric.
        shadowOf(news.getPackageManager()).addResolveInfoForIntent(browser, new ResolveInfo());
        ViewGroup page = (ViewGroup) news.findViewById(R.id.fragment_promo_area_linear_layout);
        // The first tile of the row below the banner carries the outside link.
        AppTestSupport.tap(((ViewGroup) page.getChildAt(1)).getChildAt(0));
        assertEquals(browser.getData(), AppTestSupport.nextIntent().getData());

        // The banner's link is internal, so page two appears in the same activity.
        AppTestSupport.tap(news.findViewById(R.id.promo_area_image_view));
        AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(news.getWindow().getDecorView()).contains(PAGE_TWO));
        // the image of page two has no link: a tap does nothing
        View pageTwo = news.getFragmentManager().findFragmentById(R.id.activity_promo_area_frame_layout).getView();
        AppTestSupport.tap(pageTwo.findViewById(R.id.promo_area_image_view));
        // The tap started no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void offlinePageLinkIsReadFromTheDownloadedPromotion() {
        // Opening the News promotion first loads it while the network is up; page two is then
        // opened with no network.
        openNews();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ZenbeZaActivity page = AppTestSupport.launch(promotion("news_2"));
        AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(page.getWindow().getDecorView()).contains(PAGE_TWO));
    }

    @Test
    public void unknownPromotionReturnsToTheMenuWithTheNotFoundMessage() {
        AppTestSupport.startOnMainMenu("at");
        assertNotFound(promotion("gone.xml"));
        // the server's error page is not kept as the promotion
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.xml").exists());
        // page zero, a page that is no number, a name that is no page link, and a link without
        // its '='
        for (String name : List.of("news_0", "news_x", "news")) {
            assertNotFound(promotion(name));
        }
        assertNotFound(new Intent(Intent.ACTION_VIEW, Uri.parse("stationfinder://promo/news.xml"))
                .setClass(RuntimeEnvironment.getApplication(), ZenbeZaActivity.class));
    }

    @Test
    public void aTileWithoutItsPartnerShowsAlone() {
        ZenbeZaActivity offers = AppTestSupport.launch(promotion("offers.xml"));
        // Waits for the layout, which appears only once the promotion page is built.
        AppTestSupport.waitUntil(() -> offers.findViewById(R.id.fragment_promo_area_linear_layout) != null);
        ViewGroup tiles = (ViewGroup) ((ViewGroup) offers.findViewById(R.id.fragment_promo_area_linear_layout)).getChildAt(0);
        // Only the first tile of the row reacts to taps; its partner has no click listener.
        assertTrue(tiles.getChildAt(0).hasOnClickListeners());
        assertFalse(tiles.getChildAt(1).hasOnClickListeners());
    }

    private static Intent promotion(String name) {
        // Both extras are set: the page name under zenbeZaUrl, and isDeepLink as false.
        return new Intent(RuntimeEnvironment.getApplication(), ZenbeZaActivity.class)
                .putExtra("zenbeZaUrl", name).putExtra("isDeepLink", false);
    }

    /** The link leads back to the menu, which says that the page was not found. */
    private static void assertNotFound(Intent link) {
        // Resetting ShadowDialog first means that waitForDialog sees only the dialog that this
        // link produces.
        ShadowDialog.reset();
        AppTestSupport.launch(link);
        // The link must hand over to the main menu, checked through the next started activity's
        // class.
        assertEquals(MainMenuActivity.class.getName(), AppTestSupport.followNextActivity().getClass().getName());
        AlertDialog message = (AlertDialog) AppTestSupport.waitForDialog();
        assertEquals("The requested page could not be found.", shadowOf(message).getMessage().toString());
        // The dialog is dismissed so that the next name in the caller's loop starts without it.
        message.dismiss();
    }

    @Test
    public void deepLinkAndPushMessageOpenThePromotion() {
        Activity menu = AppTestSupport.startOnMainMenu("at");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("stationfinder://promo/link=news_2"));
        ResolveInfo handler = menu.getPackageManager().resolveActivity(link, 0);
        assertEquals(ZenbeZaActivity.class.getName(), handler.activityInfo.name);
        ZenbeZaActivity page = AppTestSupport.launch(link.setClassName(menu, handler.activityInfo.name));
        AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(page.getWindow().getDecorView()).contains(PAGE_TWO));

        push(page, "stationfinder://promo/link=news.xml");
        NotificationManager notifications = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opened = opened(notifications);
        assertEquals(ZenbeZaActivity.class.getName(), opened.getComponent().getClassName());
        // The extra holds the text after "link=", here "news.xml".
        assertEquals("news.xml", opened.getStringExtra("zenbeZaUrl"));

        // the next push's notification opens its own link, equals signs and all
        push(page, "stationfinder://promo/link=news_2?from=push");
        assertEquals("news_2?from=push", opened(notifications).getStringExtra("zenbeZaUrl"));
        // a link that ends at its marker opens the menu
        push(page, "stationfinder://promo/link=");
        assertEquals(MainMenuActivity.class.getName(), opened(notifications).getComponent().getClassName());
    }

    private static void push(Activity screen, String link) {
        // The JSON gives the notification its title and puts the promotion link under "l".
        screen.sendBroadcast(new Intent(screen.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE").putExtra(
                BasePushMessageReceiver.JSON_DATA_KEY, "{\"title\":\"Winter check\",\"l\":\"" + link + "\"}"));
        AppTestSupport.waitUntil(() -> true);
    }

    /** What the newest notification opens. */
    private static Intent opened(NotificationManager notifications) {
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // getSavedIntent reads the intent inside the notification's PendingIntent without starting
        // it.
        return shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
    }

    /** The promotion of the news tile, once its first page shows. */
    private static ZenbeZaActivity openNews() {
        Activity menu = AppTestSupport.startOnMainMenu("at");
        AppTestSupport.tapTile(menu, "News");
        ZenbeZaActivity news = AppTestSupport.followNextActivity();
        // Waits for the banner view, which exists once the first page is shown.
        AppTestSupport.waitUntil(() -> news.findViewById(R.id.promo_area_image_view) != null);
        return news;
    }
}
