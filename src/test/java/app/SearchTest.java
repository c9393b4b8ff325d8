package app;

import activities.ResultTabbedActivity;

import android.app.Activity;
import android.widget.ListView;

import com.nordalix.avanti.stationfinder.R;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Stand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Stephansplatz, Vienna. */
    static final double LAT = 48.2085;
    static final double LON = 16.3731;

    @BeforeClass
    public static void servers() throws Exception {
        Stand.startAll();
    }

    @After
    public void clear() {
        AppTestSupport.reset();
    }

    @Test
    public void quickSearchListsTheNearestShopStations() {
        AppTestSupport.placeDevice(LAT, LON);
        Activity menu = AppTestSupport.startOnMainMenu("at");
        AppTestSupport.tapTile(menu, "Quick search");
        ResultTabbedActivity results = AppTestSupport.followNextActivity();
        // the results open on the map; the tab button switches to the list
        assertTrue(results.findViewById(R.id.fragment_mapview).isShown());
        results.findViewById(R.id.activity_tabbed_results_table_tab_button).performClick();
        ListView list = (ListView) results.findViewById(R.id.fragment_result_list_view);
        assertTrue(list.isShown());
        assertFalse(results.findViewById(R.id.fragment_mapview).isShown());
        // Austria's quick search asks for the 5 nearest stations with a shop
        assertEquals(5, list.getCount());
        List<String> texts = AppTestSupport.rowTexts(list);
        System.out.println(texts);
        assertTrue(texts.get(0).contains("Praterstrasse"));
        assertFalse(texts.toString().contains("Landstrasser"));
    }
}
