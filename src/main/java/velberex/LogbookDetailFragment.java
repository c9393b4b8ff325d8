/*
 * Shows one logbook trip in an editable form and writes the edits back into that trip on save. The
 * trip arrives as a Parcelable argument from newInstance. onCreateView binds the views and fills
 * them through populateFields. The save and delete buttons post a TripWrapper on the default
 * EventBus and then pop the back stack. Date and time are picked in two steps: onDateClicked opens
 * a date picker, onDateSet writes the date and opens a time picker, and onTimeSet appends the
 * time, with startDateSelected telling all of them which field to fill. Choosing a vehicle starts
 * VehiclesActivity, and the choice comes back in onActivityResult.
 */
package velberex;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nordalix.avanti.stationfinder.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import app.core.DialogUtils;

import utils.LocalizationManager;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

import velberex.event.TripWrapper;
import velberex.model.Trip;
import velberex.storage.LogbookStore;

/**
 * Implements both picker listener interfaces so that the fragment itself receives the picked date
 * and the picked time.
 */
public class LogbookDetailFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    @BindView(R.id.fragment_logbook_details_label)
    protected TextView tvDetails;
    @BindView(R.id.fragment_logbook_details_type_label)
    protected TextView tvType;
    @BindView(R.id.fragment_logbook_details_type_edit)
    protected TextView etType;
    @BindView(R.id.fragment_logbook_details_vehicle_label)
    protected TextView tvVehicle;
    @BindView(R.id.fragment_logbook_details_vehicle_edit)
    protected TextView etVehicle;
    @BindView(R.id.fragment_logbook_details_start_label)
    protected TextView tvStart;
    @BindView(R.id.fragment_logbook_details_odometer_start_label)
    protected TextView tvOdometerStart;
    @BindView(R.id.fragment_logbook_details_odometer_start_edit)
    protected EditText etOdometerStart;
    @BindView(R.id.fragment_logbook_details_address_start_label)
    protected TextView tvAddressStart;
    @BindView(R.id.fragment_logbook_details_address_start_edit)
    protected EditText etAddressStart;
    @BindView(R.id.fragment_logbook_details_date_start_label)
    protected TextView tvDateStart;
    @BindView(R.id.fragment_logbook_details_date_start_edit)
    protected TextView etDateStart;
    @BindView(R.id.fragment_logbook_details_end_label)
    protected TextView tvEnd;
    @BindView(R.id.fragment_logbook_details_odometer_end_label)
    protected TextView tvOdometerEnd;
    @BindView(R.id.fragment_logbook_details_odometer_end_edit)
    protected EditText etOdometerEnd;
    @BindView(R.id.fragment_logbook_details_address_end_label)
    protected TextView tvAddressEnd;
    @BindView(R.id.fragment_logbook_details_address_end_edit)
    protected EditText etAddressEnd;
    @BindView(R.id.fragment_logbook_details_date_end_label)
    protected TextView tvDateEnd;
    @BindView(R.id.fragment_logbook_details_date_end_edit)
    protected TextView etDateEnd;
    @BindView(R.id.bottom_bar_buttons_layout)
    protected LinearLayout mBottomBar;
    @BindView(R.id.bottom_bar_left_button)
    protected Button mBBLeftButton;
    @BindView(R.id.bottom_bar_right_button)
    protected Button mBBRightButton;

    /**
     * Assigned in populateFields during onCreateView, so onActivityCreated and every click handler
     * can use it; a translate call made before onCreateView would find it null.
     */
    private LocalizationManager strings;
    private Unbinder unbinder;
    /**
     * The trip being edited. Form values are copied into it only on save, and a tripId of 0 marks
     * a trip that has not been stored yet.
     */
    private Trip logbook;
    /**
     * Set in onActivityCreated. Click handlers, dialogs and toasts use it, and onTypeClicked casts
     * it to LogbookListActivity, so it must be the hosting activity of that type.
     */
    private Context context;
    /**
     * Target of the current picker sequence, true for the start field and false for the end field;
     * onDateClicked writes it, and onDateSet, onTimeSet and all four cancel listeners read it.
     */
    private boolean startDateSelected;

    /**
     * Stores the trip under the "logbook" key that onCreateView reads back, so the trip survives
     * when the system recreates the fragment from its arguments.
     */
    public static LogbookDetailFragment newInstance(final Trip logbook){
        LogbookDetailFragment instance = new LogbookDetailFragment();

        Bundle args = new Bundle(1);
        args.putParcelable("logbook", logbook);
        instance.setArguments(args);

        return(instance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_logbook_detail, container, false);
        unbinder = ButterKnife.bind(this, view);

        // populateFields below reads logbook directly, so the trip has to be taken from the
        // arguments before it runs.
        if(getArguments()!=null){
            if(getArguments().getParcelable("logbook")!=null){
                logbook = getArguments().getParcelable("logbook");
            }
        }

        mBottomBar.setVisibility(View.VISIBLE);

        // populateFields also assigns strings, so it must run before onActivityCreated posts the
        // title.
        populateFields();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        // Posts the trip's name as a plain String event, or the translated new-log label when the
        // trip has no name.
        EventBus.getDefault().post(logbook.name != null ? logbook.name : strings.translate("wcm_newlog"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view field, so nothing may touch them after this point.
        unbinder.unbind();

        EventBus.getDefault().post(strings.translate("wcm_logbook"));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches the request code passed to startActivityForResult in onVehiclesClicked; results
        // for other codes or non-OK results are ignored.
        if(requestCode==7){
            if(resultCode==Activity.RESULT_OK){
                // The chosen vehicle replaces the trip's profile at once, before any save.
                logbook.profile = data.getParcelableExtra("vehicle");
                etVehicle.setText(logbook.profile.name);

                // A new trip starts at the vehicle's current odometer reading
                if(logbook.tripId==0){
                    etOdometerStart.setText(logbook.profile.phone);
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The three translated labels become the item titles, and onContextItemSelected stores
        // whichever title is picked.
        menu.setHeaderTitle(strings.translate("wcm_type"));
        menu.add(strings.translate("wcm_private"));
        menu.add(strings.translate("wcm_work"));
        menu.add(strings.translate("wcm_commute"));
    }

    /**
     * Sets each label to its translated text and each edit field to the trip's value, showing
     * empty text for any null value.
     */
    private void populateFields(){
        strings = LocalizationManager.getInstance();

        tvDetails.setText(strings.translate("wcm_details"));
        tvType.setText(strings.translate("wcm_type"));
        etType.setText(logbook.getTypeLabel());

        tvVehicle.setText(strings.translate("wcm_vehicle"));
        etVehicle.setText(logbook.profile == null ? "" : logbook.profile.name);

        tvStart.setText(strings.translate("wcm_start"));
        tvOdometerStart.setText(strings.translate("wcm_odometer"));
        etOdometerStart.setText(logbook.startOdometer == null ? "" : logbook.startOdometer);
        tvAddressStart.setText(strings.translate("wcm_address"));
        // The start address is kept in note and the end address in comment; onSaveButtonClicked
        // writes them back to the same two fields.
        etAddressStart.setText(logbook.note == null ? "" : logbook.note);
        tvDateStart.setText(strings.translate("wcm_datetime"));
        etDateStart.setText(logbook.startTime == null ? "" : logbook.formatStartTime());

        tvEnd.setText(strings.translate("wcm_destination"));
        tvOdometerEnd.setText(strings.translate("wcm_odometer"));
        etOdometerEnd.setText(logbook.endOdometer == null ? "" : logbook.endOdometer);
        tvAddressEnd.setText(strings.translate("wcm_address"));
        etAddressEnd.setText(logbook.comment == null ? "" : logbook.comment);
        tvDateEnd.setText(strings.translate("wcm_datetime"));
        etDateEnd.setText(logbook.endTime == null ? "" : logbook.formatEndTime());

        mBBLeftButton.setText(strings.translate("wcm_delete"));
        mBBRightButton.setText(strings.translate("wcm_save"));
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        super.onContextItemSelected(item);

        // Any selected item's title is passed to setType and shown, and returning true marks the
        // selection as handled regardless of the base result.
        logbook.setType(item.toString());
        etType.setText(item.toString());

        return(true);
    }

    @OnClick(R.id.fragment_logbook_details_vehicle)
    public void onVehiclesClicked(){
        // The vehicle list is opened with the "logbook" extra set to true, and its result comes
        // back through onActivityResult.
        final Intent intent = new Intent(context, VehiclesActivity.class);
        intent.putExtra("logbook", true);
        startActivityForResult(intent, 7);
    }

    @OnClick(R.id.bottom_bar_left_button)
    public void onDeleteClicked(){
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only trips that were already saved have to be removed
                if(logbook.tripId!=0){
                    EventBus.getDefault().post(new TripWrapper(logbook, false, true));
                }

                dialog.dismiss();
                // The screen is left for unsaved trips too, so a new trip is dropped without any
                // event being posted.
                getFragmentManager().popBackStack();
            }
        };

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        DialogUtils.showDialog(context,
                strings.translate("wcm_confirm_delete_message"),
                strings.translate("wcm_confirm_delete_yes"),
                positiveListener,
                strings.translate("wcm_confirm_delete_no"),
                negativeListener,
                "");
    }

    @OnClick(R.id.bottom_bar_right_button)
    public void onSaveButtonClicked(){
        // Type, vehicle, start odometer and start date are required; all end fields may stay
        // empty.
        if(etType.getText().toString().isEmpty() ||
                etVehicle.getText().toString().isEmpty() ||
                etOdometerStart.getText().toString().isEmpty() ||
                etDateStart.getText().toString().isEmpty()){
            Toast.makeText(context, strings.translate("fill_mandatory_fields"), Toast.LENGTH_LONG).show();
            return;
        }

        // Both readings are parsed as longs. For example, start 12000 and end 11950 abort the save
        // with a toast, while an empty end skips the check.
        if(!etOdometerStart.getText().toString().isEmpty() && !etOdometerEnd.getText().toString().isEmpty() &&
                Long.valueOf(etOdometerStart.getText().toString()) > Long.valueOf(etOdometerEnd.getText().toString())){
            Toast.makeText(context, strings.translate("odometer_end_bigger_start"), Toast.LENGTH_LONG).show();
            return;
        }

        boolean addToList = false;

        // A new trip takes its id from LogbookStore.nextLogbookId and sets addToList; a stored
        // trip keeps its id.
        if(logbook.tripId==0){
            long index = LogbookStore.nextLogbookId();
            logbook.tripId = index;
            addToList = true;
        }

        logbook.startOdometer = etOdometerStart.getText().toString();
        logbook.note = etAddressStart.getText().toString();
        // The text that onDateSet and onTimeSet wrote is handed to parseDateTime; an empty end
        // field is passed through the same way.
        logbook.startTime = logbook.parseDateTime(etDateStart.getText().toString());

        logbook.endOdometer = etOdometerEnd.getText().toString();
        logbook.comment = etAddressEnd.getText().toString();
        logbook.endTime = logbook.parseDateTime(etDateEnd.getText().toString());

        // Carry a higher end reading over to the vehicle
        if(!logbook.endOdometer.isEmpty() && Long.valueOf(logbook.endOdometer)>Long.valueOf(logbook.profile.phone)){
            logbook.profile.phone = logbook.endOdometer;
            // For example, a vehicle value of "15000" with an end of "15230" becomes "15230" and
            // is stored, while an end of "14900" leaves the vehicle unchanged.
            LogbookStore.updateVehicle(logbook.profile);
        }

        // The second argument is true only when this save assigned the tripId.
        EventBus.getDefault().post(new TripWrapper(logbook, addToList, false));

        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.fragment_logbook_details_type_edit)
    public void onTypeClicked(final View view) {
        // The menu is opened in code on this view, so the view is registered first;
        // openContextMenu then calls onCreateContextMenu.
        registerForContextMenu(view);
        ((LogbookListActivity) context).openContextMenu(view);
    }

    @OnClick({R.id.fragment_logbook_details_date_start, R.id.fragment_logbook_details_date_end})
    public void onDateClicked(final View view){
        // Both date rows share this handler, and the clicked row's id decides which field is
        // filled.
        startDateSelected = view.getId()==R.id.fragment_logbook_details_date_start;

        // The picker opens at today's date, not at the date already in the field.
        final Calendar calendar = Calendar.getInstance();

        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                LogbookDetailFragment.this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        // Cancelling sets the field to its current text again, which leaves it unchanged.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(startDateSelected){
                    etDateStart.setText(etDateStart.getText());
                }else{
                    etDateEnd.setText(etDateEnd.getText());
                }
            }
        });
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker delivers zero-based months, so 1 is added. For example, day 5 with month
        // index 2 gives "05.03." followed by the year.
        monthOfYear += 1;
        // Date as dd.MM.yyyy; the time picker appends the time afterwards
        final String dateTime = (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "." + (monthOfYear < 10 ? "0" + monthOfYear : monthOfYear) + "." + year;

        final Calendar calendar = Calendar.getInstance();
        // Opens at the current time; the final true selects 24-hour mode.
        final TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                LogbookDetailFragment.this,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true);
        timePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
        // The date is written below before this picker shows, so cancelling the time leaves the
        // field holding only the date.
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(startDateSelected){
                    etDateStart.setText(etDateStart.getText());
                }else{
                    etDateEnd.setText(etDateEnd.getText());
                }
            }
        });

        if(startDateSelected){
            etDateStart.setText(dateTime);
        }else{
            etDateEnd.setText(dateTime);
        }
        timePickerDialog.show(getFragmentManager(), "Timepickerdialog");
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // For example, hour 9 and minute 7 give " 09:07". The leading space separates it from the
        // date, and the seconds are ignored.
        final String time = " " + (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute);

        if(startDateSelected){
            // Appending works because onDateSet has just replaced the field with the bare date, so
            // a completed sequence yields the date followed by one time.
            etDateStart.append(time);
        }else{
            etDateEnd.append(time);
        }
    }
}
