package app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.nordalix.avanti.stationfinder.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.Stand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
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
        assertNull(menu.findViewById(R.id.drawer_layout));
        Fragment pane = menu.getSupportFragmentManager().findFragmentById(R.id.fragment_map_container);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) pane.getChildFragmentManager().findFragmentById(R.id.fragment_map_container))
                .getMapAsync(googleMap -> map[0] = googleMap);
        // the ten stations nearest to the device: all nine of the data
        AppTestSupport.waitUntil(() -> map[0] != null && map[0].getMarkers().size() == 9);
        assertEquals(16.385, map[0].getMarkers().get(0).getPosition().longitude, 0.0001);
    }
}
