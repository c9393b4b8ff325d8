/*
 * Runs the main menu on a large landscape tablet configuration, where the menu has no drawer
 * layout and a map pane sits beside the tiles. Each test places the device, starts on the main
 * menu for the stored country "at", and waits until the pane's map carries the nearby station
 * markers. The FAQ and QR reader tiles then put their own fragments into the same container, and
 * Back puts the map fragment back. The stubbed servers start once for the class, and
 * AppTestSupport.reset runs after every test.
 */
package app;

import activities.MainMenuActivity;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.nordalix.avanti.stationfinder.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fragments.QrReaderFragment;

import stubs.Stand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
public class LargeScreenTest {

    @BeforeClass
    public static void servers() throws Exception {
        Stand.startAll();
    }

    @After
    public void clear() {
        AppTestSupport.reset();
    }

    @Test
    public void mainMenuMapPaneShowsTheStationsNearTheDevice() {
        AppTestSupport.placeDevice(SearchTest.LAT, SearchTest.LON);
        FragmentActivity menu = AppTestSupport.startOnMainMenu("at");
        // A null drawer layout shows that the large-screen layout is in use; the phone layout used
        // in MainMenuTest has one.
        assertNull(menu.findViewById(R.id.drawer_layout));
        // the ten stations nearest to the device: all nine of the data
        GoogleMap map = stationsShown(menu);
        // The first marker's longitude must be 16.385 within 0.0001, the same station longitude
        // that SearchTest's navigation link uses as its destination.
        assertEquals(16.385, map.getMarkers().get(0).getPosition().longitude, 0.0001);
    }

    /** The map of the map pane, once the stations near the device are on it. */
    private static GoogleMap stationsShown(FragmentActivity menu) {
        Fragment pane = menu.getSupportFragmentManager().findFragmentById(R.id.fragment_map_container);
        // A one-element array lets the getMapAsync lambda store the map, since a lambda may only
        // capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) pane.getChildFragmentManager().findFragmentById(R.id.fragment_map_container))
                .getMapAsync(googleMap -> map[0] = googleMap);
        // The marker count must be exactly 9; while the map shows more or fewer, the condition
        // stays false.
        AppTestSupport.waitUntil(() -> map[0] != null && map[0].getMarkers().size() == 9);
        return map[0];
    }

    @Test
    public void webPageAndQrReaderOpenInTheMapPane() {
        AppTestSupport.placeDevice(SearchTest.LAT, SearchTest.LON);
        MainMenuActivity menu = AppTestSupport.startOnMainMenu("at");
        stationsShown(menu);
        AppTestSupport.tapTile(menu, "FAQ");
        // The web fragment's tag is "webViewFragmentTag" followed by the page URL, so each page
        // gets its own tag.
        assertEquals("webViewFragmentTag" + "http://content.example/pages/faq.html",
                menu.getSupportFragmentManager().findFragmentById(R.id.fragment_map_container).getTag());
        menu.onBackPressed();
        // Idling the main looper runs the pending fragment transaction from Back before the next
        // tile is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        AppTestSupport.tapTile(menu, "QR reader");
        Fragment reader = menu.getSupportFragmentManager().findFragmentById(R.id.fragment_map_container);
        assertTrue(reader instanceof QrReaderFragment);
        assertTrue(AppTestSupport.visibleTexts(reader.getView()).contains("Hold the camera still over the code"));
        menu.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Once both pages are popped, the pane holds the fragment tagged "mapViewFragmentTag"
        // again.
        assertEquals("mapViewFragmentTag", menu.getSupportFragmentManager().findFragmentById(R.id.fragment_map_container).getTag());
    }
}
