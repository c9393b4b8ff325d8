/*
 * Lists the vehicles from LogbookStore and reports which one the user picks. In logbook mode, a
 * tap returns the chosen Profile to the hosting VehiclesActivity as an activity result and
 * finishes it. Otherwise the Profile is posted on the EventBus, and tapping the bottom bar posts a
 * blank Profile. While the fragment is started, a true Boolean event reloads the list and toggles
 * the empty-list message.
 */
package velberex;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nordalix.avanti.stationfinder.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import utils.LocalizationManager;
import velberex.adapters.VehicleAdapter;
import velberex.model.Profile;
import velberex.storage.LogbookStore;

public class VehicleListFragment extends Fragment {

    @BindView(R.id.fragment_vehicles_recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.fragment_vehicles_text_view)
    protected TextView mTextView;
    @BindView(R.id.bottom_bar_location_layout)
    protected LinearLayout mBottomBar;
    @BindView(R.id.bottom_bar_location_image)
    protected ImageView mBottomBarImage;
    @BindView(R.id.bottom_bar_title)
    protected TextView mBottomBarTitle;

    /**
     * Set in onActivityCreated, before the click listener and adapter are created.
     */
    private Context context;
    private LocalizationManager strings;
    private Unbinder unbinder;
    private boolean logbookMode;
    /**
     * Replaced, not modified, on each reload; the click listener reads whichever list is current,
     * so its positions match the adapter set alongside it.
     */
    private ArrayList<Profile> vehicles;
    private ViewClickListener itemClickListener;

    /**
     * The flag is stored under "logbook" and must be present, because onCreateView calls
     * getArguments() without a null check.
     */
    public static VehicleListFragment newInstance(boolean logbook) {
        VehicleListFragment fragment =  new VehicleListFragment();
        Bundle args = new Bundle(1);
        args.putBoolean("logbook", logbook);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_vehicle_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        strings = LocalizationManager.getInstance();
        mBottomBar.setVisibility(View.VISIBLE);
        mBottomBarTitle.setText(strings.translate("wcm_newvehicle"));
        // An empty store shows the translated empty-list message.
        vehicles = LogbookStore.loadVehicles();
        if (vehicles.size() == 0) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(strings.translate("wcm_empty_vehicle_list"));
        }
        logbookMode = getArguments().getBoolean("logbook");

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        mBottomBarImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add));
        itemClickListener = new ViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Logbook mode casts the host to VehiclesActivity, so in that mode the fragment
                // must live in that activity. The vehicle travels as a Parcelable extra under
                // "vehicle" with RESULT_OK.
                if (logbookMode) {
                    Intent intent = new Intent();
                    intent.putExtra("vehicle", (Parcelable) vehicles.get(position));
                    ((VehiclesActivity)context).setResult(Activity.RESULT_OK, intent);
                    ((VehiclesActivity)context).finish();
                }
                else {
                    // Outside logbook mode, the tapped Profile is posted as an event.
                    EventBus.getDefault().post(vehicles.get(position));
                }
            }
        };
        setupRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard stops repeated onStart calls from registering twice; events posted while the
        // fragment is stopped are not received.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void setupRecyclerView() {
        final int dividerHeight = 2;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .drawable(R.drawable.gradient_blue)
                        .size(dividerHeight)
                        .marginResId(R.dimen.drawer_separator_margin, R.dimen.drawer_separator_margin)
                        .showLastDivider()
                        .build());
        mRecyclerView.setAdapter(new VehicleAdapter(context, vehicles, itemClickListener, logbookMode));
        Analytics.attachSwipeToDelete(context, mRecyclerView, "vehicle");
        Analytics.attachTopBarDecoration(context, mRecyclerView);
    }

    @OnClick(R.id.bottom_bar_location_layout)
    public void onNewVehicleClicked() {
        // Posts a new empty Profile, the same event type as a row tap outside logbook mode.
        EventBus.getDefault().post(new Profile());
    }

    @Subscribe
    public void reloadVehicleList(Boolean doRefresh) {
        // false is ignored. true rereads the store, sets a new adapter and shows or hides the
        // empty message: for example, 0 vehicles shows it and 3 hide it.
        if (doRefresh) {
            vehicles = LogbookStore.loadVehicles();
            mRecyclerView.setAdapter(new VehicleAdapter(context, vehicles, itemClickListener, logbookMode));
            if (vehicles.size() == 0) {
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText(strings.translate("wcm_empty_vehicle_list"));
            }
            else {
                mTextView.setVisibility(View.GONE);
            }
        }
    }
}
