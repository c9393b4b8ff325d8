/*
 * Keeps the trip list on screen in step with LogbookStore. The list is read from the store on
 * create and after every trip event, and each event is written to the store before that reload.
 * Detail screens are added as fragments on the back stack over the list. The activity listens on
 * the default EventBus from onCreate until onDestroy.
 */
package velberex;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nordalix.avanti.stationfinder.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import utils.LocalizationManager;
import velberex.adapters.LogbookAdapter;
import velberex.event.TripWrapper;
import velberex.model.Trip;
import velberex.storage.LogbookStore;

/**
 * The logbook: the list of trips, a button for a new trip, and the detail screen of a trip on top
 * of the list. Saved and deleted trips come back from the detail screen as TripWrapper events.
 */
public class LogbookListActivity extends CustomBackgroundBaseFragmentActivity {

    private RecyclerView recyclerView;
    private TextView emptyText;
    private ArrayList<Trip> trips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logbook_list);
        ButterKnife.bind(this);
        LocalizationManager strings = LocalizationManager.getInstance();

        emptyText = (TextView) findViewById(R.id.activity_logbook_empty_text_view);
        emptyText.setText(strings.translate("wcm_empty_logbook"));
        recyclerView = (RecyclerView) findViewById(R.id.activity_logbook_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Analytics.attachSwipeToDelete(this, recyclerView, "logbook");
        Analytics.attachTopBarDecoration(this, recyclerView);
        Button newTrip = (Button) findViewById(R.id.activity_logbook_new_button);
        newTrip.setText(strings.translate("wcm_newlog"));
        // New and existing trips open through the same detail screen.
        newTrip.setOnClickListener(v -> openTrip(new Trip()));

        // Stays registered until onDestroy, so events still arrive while another screen covers
        // this activity.
        EventBus.getDefault().register(this);
        reload();
        setTopBarTitle(strings.translate("wcm_logbook"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void openTrip(Trip trip) {
        // Uses add rather than replace, so the list stays beneath the detail screen;
        // addToBackStack lets Back remove the detail and show the list again.
        getFragmentManager().beginTransaction()
                .add(R.id.activity_logbook_frame_layout, LogbookDetailFragment.newInstance(trip))
                .addToBackStack(null).commit();
    }

    private void reload() {
        // Each reload reads a fresh list and swaps in a new adapter. The click lambda reads the
        // trips field at click time, so a position indexes the list that the current adapter
        // shows.
        trips = LogbookStore.loadLogbook();
        recyclerView.setAdapter(new LogbookAdapter(this, trips, (view, position) -> openTrip(trips.get(position))));
        emptyText.setVisibility(trips.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * As a subscriber this receives every String posted on the default EventBus, and each one
     * becomes the top bar title; onCreate also calls it directly. With no mActionBarTitle, the
     * title is dropped.
     */
    @Subscribe
    public void setTopBarTitle(String title) {
        if (mActionBarTitle != null) {
            mActionBarTitle.setText(title);
        }
    }

    @Subscribe
    public void onTripChanged(TripWrapper wrapper) {
        // A delete matches by tripId and removes only the first match; an id that is not found
        // still rewrites the logbook unchanged.
        if (wrapper.isDelete) {
            ArrayList<Trip> logbook = LogbookStore.loadLogbook();
            for (int i = 0; i < logbook.size(); i++) {
                if (logbook.get(i).tripId == wrapper.trip.tripId) {
                    logbook.remove(i);
                    break;
                }
            }
            LogbookStore.saveLogbook(logbook);
        } else if (wrapper.isNew) {
            LogbookStore.addLogbookEntry(wrapper.trip);
        } else {
            LogbookStore.updateLogbookEntry(wrapper.trip);
        }
        // Whatever the event, the list and the empty-text visibility are rebuilt from the store.
        reload();
    }

    @Override
    public String getScreenName() {
        return "LogbookView";
    }
}
