/*
 * Shows one vehicle's editable name, register and odometer with its reminder list, and saves edits
 * to LogbookStore. newInstance packs the Profile and a new-vehicle flag into the arguments, and
 * onCreateView reads them back, fills the views and hides the reminder header when there are no
 * reminders. onActivityCreated then posts the screen title and builds the list. Tapping a reminder
 * or the left button opens a reminder screen on the back stack, and its result comes back as a
 * sticky ReminderWrapper once this screen starts again. Saving and reminder changes both store the
 * vehicle and post true on the EventBus so subscribers can reload.
 */
package velberex;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import velberex.adapters.ReminderAdapter;
import velberex.event.ReminderWrapper;
import velberex.model.Profile;
import velberex.model.Reminder;
import velberex.storage.LogbookStore;

public class VehicleDetailFragment extends Fragment {

    @BindView(R.id.fragment_vehicle_details_label)
    protected TextView tvDetails;
    @BindView(R.id.fragment_vehicle_details_name_label)
    protected TextView tvName;
    @BindView(R.id.fragment_vehicle_details_name_edit)
    protected EditText etName;
    @BindView(R.id.fragment_vehicle_details_register_label)
    protected TextView tvRegister;
    @BindView(R.id.fragment_vehicle_details_register_edit)
    protected TextView etRegister;
    @BindView(R.id.fragment_vehicle_details_odometer_label)
    protected TextView tvOdometer;
    @BindView(R.id.fragment_vehicle_details_odometer_edit)
    protected EditText etOdometer;
    @BindView(R.id.fragment_vehicle_reminder_label)
    protected TextView tvReminder;
    @BindView(R.id.fragment_vehicle_reminder_separator)
    protected View vSeparator;
    @BindView(R.id.fragment_vehicle_details_recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.bottom_bar_buttons_layout)
    protected LinearLayout mBottomBar;
    @BindView(R.id.bottom_bar_left_button_image)
    protected ImageView bbLeftButtonImage;
    @BindView(R.id.bottom_bar_left_button)
    protected Button bbLeftButton;
    @BindView(R.id.bottom_bar_right_button)
    protected Button bbRightButton;

    /**
     * Set in onActivityCreated, so it is still null while onCreateView runs; the adapter, toasts
     * and swipe helper receive it only afterwards.
     */
    private Context context;
    private Unbinder unbinder;
    /**
     * Assigned in populateViews during onCreateView; onActivityCreated, the click handlers and
     * onDestroyView all rely on that having run first.
     */
    private LocalizationManager strings;
    private ViewClickListener itemClickListener;
    /**
     * Shared by every method and changed in place: save overwrites its name, address and phone,
     * and reminder events edit its reminders list.
     */
    private Profile vehicle;
    private boolean newVehicle;
    /**
     * The register as loaded, kept only for an existing vehicle. It is passed to replaceVehicle
     * together with the edited vehicle, because vehicle.address has already been overwritten from
     * the field by then.
     */
    private String originalRegister;

    /**
     * Arguments go under the keys "vehicle" and "isNewVehicle", which onCreateView reads back; the
     * Bundle capacity of 2 matches the two entries.
     */
    public static VehicleDetailFragment newInstance(Profile vehicle, boolean isNewVehicle) {
        VehicleDetailFragment fragment =  new VehicleDetailFragment();
        Bundle args = new Bundle(2);
        args.putParcelable("vehicle", vehicle);
        args.putBoolean("isNewVehicle", isNewVehicle);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_vehicle_detail, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // A vehicle argument must be supplied, because every later step reads vehicle without a
        // null check. Without arguments, newVehicle stays false.
        if (getArguments() != null) {
            if (getArguments().getParcelable("vehicle") != null) {
                vehicle = getArguments().getParcelable("vehicle");
            }
            newVehicle = getArguments().getBoolean("isNewVehicle");
        }
        mBottomBar.setVisibility(View.VISIBLE);
        bbLeftButtonImage.setVisibility(View.VISIBLE);

        if (!newVehicle) {
            originalRegister = vehicle.address;
        }
        // The header and separator are hidden both when the list is null and when it is empty;
        // onReminderAdded makes them visible again once a reminder arrives.
        if (vehicle.reminders == null) {
            tvReminder.setVisibility(View.GONE);
            vSeparator.setVisibility(View.GONE);
        }
        else if (vehicle.reminders.isEmpty()) {
            tvReminder.setVisibility(View.GONE);
            vSeparator.setVisibility(View.GONE);
        }
        // This also initialises strings, which onActivityCreated needs.
        populateViews();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        // Posts the vehicle name as a String event, or the translated new-vehicle text when there
        // is no name; onDestroyView posts the list title the same way.
        String name = vehicle.name != null ? vehicle.name : strings.translate("wcm_newvehicle");
        EventBus.getDefault().post(name);

        setupRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard matters because onStart runs each time this screen returns from a reminder
        // screen. Registering also delivers any pending sticky ReminderWrapper.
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
        // Clears the bound view fields, so tvReminder, mRecyclerView and the other views stay null
        // until onCreateView binds again.
        unbinder.unbind();
        String title = strings.translate("top_bar_vehicles_title");
        EventBus.getDefault().post(title);
    }

    /**
     * Register text comes from vehicle.address and odometer text from vehicle.phone. Null fields
     * show as empty text, which the save check then rejects.
     */
    private void populateViews() {
        strings = LocalizationManager.getInstance();
        tvDetails.setText(strings.translate("wcm_details"));
        tvName.setText(strings.translate("wcm_name"));
        etName.setText((vehicle.name != null) ? vehicle.name : "");
        tvRegister.setText(strings.translate("wcm_register"));
        etRegister.setText((vehicle.address != null) ? vehicle.address : "");
        tvOdometer.setText(strings.translate("wcm_odometer"));
        etOdometer.setText((vehicle.phone != null) ? vehicle.phone : "");
        tvReminder.setText(strings.translate("wcm_reminder"));
        bbLeftButton.setText(strings.translate("wcm_newreminder"));
        bbRightButton.setText(strings.translate("wcm_save"));
    }

    private void setupRecyclerView() {
        // A null list becomes an empty one, so the adapter and onReminderAdded can add to it
        // without checks.
        if (vehicle.reminders == null) {
            vehicle.reminders = new ArrayList<>();
        }
        itemClickListener = new ViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Replaces the whole frame with the reminder screen for the tapped position and
                // keeps this screen on the back stack. Back then returns here, and onStart
                // re-registers to pick up the result.
                getFragmentManager().beginTransaction()
                        .replace(R.id.activity_vehicles_frame_layout, VehicleReminderFragment.newInstance(vehicle.reminders.get(position),
                                (vehicle.name != null) ? vehicle.name : strings.translate("wcm_newvehicle")))
                        .addToBackStack(null)
                        .commit();
            }
        };

        // Divider thickness passed to the builder's size(); both margins come from the drawer
        // separator dimension.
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
        mRecyclerView.setAdapter(new ReminderAdapter(context, vehicle, itemClickListener));
        Analytics.attachSwipeToDelete(context, mRecyclerView, "reminder");
        Analytics.attachTopBarDecoration(context, mRecyclerView);
    }

    /**
     * Navigates the same way as tapping a row, but with a blank Reminder; the vehicle name, or the
     * new-vehicle text, is passed along as in the row click.
     */
    @OnClick(R.id.bottom_bar_left_button)
    public void onNewReminderClicked() {
        getFragmentManager().beginTransaction()
                .replace(R.id.activity_vehicles_frame_layout, VehicleReminderFragment.newInstance(new Reminder(),
                        (vehicle.name != null) ? vehicle.name : strings.translate("wcm_newvehicle")))
                .addToBackStack(null)
                .commit();
    }

    @OnClick(R.id.bottom_bar_right_button)
    public void onSaveButtonClicked() {
        // The fields are copied into vehicle before validation, so a rejected save still leaves
        // the typed values in the shared object.
        vehicle.name = etName.getText().toString();
        vehicle.address = etRegister.getText().toString();
        vehicle.phone = etOdometer.getText().toString();

        // If any of the three is empty (for example a name "Van" with no odometer), a toast is
        // shown and the screen stays open with nothing stored.
        if (vehicle.name.isEmpty() || vehicle.address.isEmpty() || vehicle.phone.isEmpty()) {
            Toast.makeText(context, strings.translate("fill_all_fields"), Toast.LENGTH_LONG).show();
        }
        else {
            if (newVehicle) {
                // When addVehicle returns false, the register is reported as already existing, and
                // the return skips the refresh event and back navigation.
                if (!LogbookStore.addVehicle(vehicle)) {
                    Toast.makeText(context, strings.translate("register_already_exists"), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            else {
                LogbookStore.replaceVehicle(vehicle, originalRegister);
            }
            // true asks Boolean subscribers, such as VehicleListFragment.reloadVehicleList, to
            // reload from LogbookStore; popping the back stack then leaves this screen.
            EventBus.getDefault().post(true);
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Sticky, because the reminder screen replaces this one: its result waits until this screen
     * starts again.
     */
    @Subscribe(sticky = true)
    public void onReminderAdded(ReminderWrapper wrapper) {
        // Removed first so the same result is not delivered again the next time this fragment
        // registers.
        EventBus.getDefault().removeStickyEvent(wrapper);
        tvReminder.setVisibility(View.VISIBLE);
        vSeparator.setVisibility(View.VISIBLE);

        // A disabled result first drops the stored reminder with the same reminderId; the break
        // stops the for-each right after the list is modified. A non-repeating disabled reminder
        // is then appended again, while a repeating one stays removed. An enabled result is simply
        // appended.
        if (!wrapper.enabled) {
            for (Reminder r : vehicle.reminders) {
                if (r.reminderId == wrapper.reminder.reminderId) {
                    vehicle.reminders.remove(wrapper.reminder);
                    break;
                }
            }
            if (!wrapper.repeating) {
                vehicle.reminders.add(wrapper.reminder);
            }
        }
        else {
            vehicle.reminders.add(wrapper.reminder);
        }
        // A fresh adapter replaces the old one. The vehicle is then stored and true posted so
        // lists reload.
        mRecyclerView.setAdapter(new ReminderAdapter(context, vehicle, itemClickListener));

        LogbookStore.updateVehicle(vehicle);
        EventBus.getDefault().post(true);
    }
}
