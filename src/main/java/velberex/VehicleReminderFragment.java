/*
 * Edits a single reminder. The reminder passed in the arguments fills a name field, a due
 * date-time field and a remark field, and the bottom bar offers delete and save. Tapping the date
 * opens a date picker that writes "dd.MM.yyyy" into the date field and then opens a time picker
 * that appends " HH:mm"; cancelling the time picker clears the field. Save and delete pass the
 * reminder on as a sticky ReminderWrapper on the default EventBus and pop the back stack. The
 * screen title travels as plain String events: one is posted when the view is created and the
 * caller's title is posted back when it is destroyed.
 */
package velberex;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import app.core.DialogUtils;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import utils.LocalizationManager;
import velberex.storage.LogbookStore;
import velberex.event.ReminderWrapper;
import velberex.model.Reminder;

public class VehicleReminderFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener
{
    @BindView(R.id.fragment_vehicle_reminder_label)
    protected TextView tvDetails;
    @BindView(R.id.fragment_vehicle_reminder_name)
    protected TextView tvName;
    @BindView(R.id.fragment_vehicle_reminder_name_edit)
    protected TextView etName;
    @BindView(R.id.fragment_vehicle_reminder_date)
    protected TextView tvDate;
    @BindView(R.id.fragment_vehicle_reminder_date_edit)
    protected TextView etDate;
    @BindView(R.id.fragment_vehicle_reminder_remark)
    protected TextView tvRemark;
    @BindView(R.id.fragment_vehicle_reminder_remark_edit)
    protected TextView etRemark;
    @BindView(R.id.bottom_bar_buttons_layout)
    protected LinearLayout mBottomBar;
    @BindView(R.id.bottom_bar_left_button)
    protected Button mBBLeftButton;
    @BindView(R.id.bottom_bar_right_button)
    protected Button mBBRightButton;

    /**
     * Set in onActivityCreated and used as the context for the delete dialog and the empty-field
     * toast.
     */
    private Context activity;
    /**
     * Read from the arguments and edited in place; populateViews and both button handlers
     * dereference it, so the fragment needs a non-null "reminder" argument.
     */
    private Reminder reminder;
    private LocalizationManager localizer;
    private Unbinder unbinder;
    /**
     * Title shown before this fragment opened; posted again in onDestroyView.
     */
    private String previousTitle;

    /**
     * Stores the reminder as a Parcelable under "reminder" and the caller's current title under
     * "mPreviousTitle", the same keys onCreateView reads back.
     */
    public static VehicleReminderFragment newInstance(Reminder reminder, String title)
    {
        VehicleReminderFragment vehicleReminderFragment = new VehicleReminderFragment();

        Bundle bundle = new Bundle(2);
        bundle.putParcelable("reminder", reminder);
        bundle.putString("mPreviousTitle", title);
        vehicleReminderFragment.setArguments(bundle);

        return vehicleReminderFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_vehicle_reminder, container, false);
        // Fills the @BindView fields and wires the @OnClick handlers; the returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        if(getArguments() != null)
        {
            if(getArguments().getParcelable("reminder") != null)
            {
                reminder = getArguments().getParcelable("reminder");
            }
            previousTitle = getArguments().getString("mPreviousTitle");

        }

        mBottomBar.setVisibility(View.VISIBLE);
        localizer = LocalizationManager.getInstance();
        // A posted String reaches any String subscriber, such as VehiclesActivity.setTopBarTitle,
        // which puts it in the top bar.
        EventBus.getDefault().post(localizer.translate("wcm_reminder"));
        // Must run after binding and after localizer is assigned, since it writes translated
        // labels into the bound views.
        populateViews();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
        // Pairs with the post in onCreateView and restores the header of the screen underneath.
        EventBus.getDefault().post(previousTitle);
    }

    private void populateViews()
    {
        tvDetails.setText(localizer.translate("wcm_details"));
        tvName.setText(localizer.translate("wcm_name"));
        // Null model fields show as empty text, so a fresh reminder opens with blank fields.
        etName.setText(reminder.title != null ? reminder.title : "");
        tvDate.setText(localizer.translate("wcm_date"));
        etDate.setText(reminder.dueTime != null ? reminder.formatDueTime() : "");
        tvRemark.setText(localizer.translate("wcm_remark"));
        etRemark.setText(reminder.message != null ? reminder.message: "");
        mBBLeftButton.setText(localizer.translate("wcm_delete"));
        mBBRightButton.setText(localizer.translate("wcm_save"));
    }

    @OnClick(R.id.bottom_bar_left_button)
    public void onDeleteClicked()
    {
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface self, int which)
            {
                // An id of 0 means save never assigned one, so there is nothing stored to delete
                // and the dialog only closes the screen.
                if(reminder.reminderId != 0)
                    EventBus.getDefault().postSticky(new ReminderWrapper(reminder, false, true));
                self.dismiss();
                getFragmentManager().popBackStack();
            }
        };

        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface self, int which) {
                self.dismiss();
            }
        };

        DialogUtils.showDialog(activity, localizer.translate("wcm_confirm_delete_message"), localizer.translate("wcm_confirm_delete_yes"), yesListener,
                  localizer.translate("wcm_confirm_delete_no"), noListener, "");
    }

    @OnClick(R.id.bottom_bar_right_button)
    public void onSaveClicked()
    {
        boolean isNewReminder = false;

        // Name and date must both be non-empty; the remark may be blank. A cancelled time picker
        // leaves the date field empty, so it is rejected here too.
        if(!etName.getText().toString().isEmpty() && !etDate.getText().toString().isEmpty())
        {
            // A new reminder gets its id from LogbookStore and is flagged as new in the wrapper's
            // second argument. A reminder that already has an id keeps it and is sent with false.
            if(reminder.reminderId == 0)
            {
                reminder.reminderId = LogbookStore.nextReminderId();
                isNewReminder = true;
            }

            reminder.title = etName.getText().toString();
            // When filled through both pickers the field reads "dd.MM.yyyy HH:mm", and
            // parseDueTime turns that text into the model's due time.
            reminder.dueTime = reminder.parseDueTime(etDate.getText().toString());
            reminder.message = etRemark.getText().toString();
            // Sticky, so the event stays available to a subscriber that registers after this
            // fragment has been popped.
            EventBus.getDefault().postSticky(new ReminderWrapper(reminder, isNewReminder, false));
            getFragmentManager().popBackStack();
        }
        else
        {
            Toast.makeText(activity, localizer.translate("fill_all_fields"), Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.fragment_vehicle_reminder_date_edit)
    public void onDateClicked()
    {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        // Rules out days before today. Together with the minimum time set in onDateSet, this keeps
        // the chosen due time from being in the past.
        dpd.setMinDate(now);
        dpd.setVersion(DatePickerDialog.Version.VERSION_2);
        dpd.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                // Re-setting the current text leaves any earlier date-time in place when the date
                // picker is dismissed.
                etDate.setText(etDate.getText());
            }
        });
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
    {
        // Calendar months start at 0, so a monthOfYear of 2 is shown as 3.
        int mMonthOfYear = monthOfYear + 1;

        // Pads the day and month to two digits: day 5 with monthOfYear 2 gives "05.03." followed
        // by the year.
        etDate.setText((dayOfMonth < 10 ? "0"+dayOfMonth : dayOfMonth) + "." + (mMonthOfYear < 10 ? "0"+mMonthOfYear : mMonthOfYear) + "." + year);

        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );

        Date date = null;
        // Parses the text just written back into midnight of the picked day for the check below.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        try {
            date = sdf.parse(etDate.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // For today's date, times earlier than now cannot be picked
        if(date.before(new Date()))
        {
            // Midnight of today is already past, and the date picker allows no earlier day, so
            // this branch is reached only for today. Later days skip it and allow any time.
            tpd.setMinTime(new Timepoint(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)));
        }

        tpd.setVersion(TimePickerDialog.Version.VERSION_2);

        tpd.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                // Clearing the field drops the half-filled date, so save rejects it until both a
                // date and a time are picked again.
                etDate.setText("");
            }
        });
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second)
    {
        // Appends instead of replacing, so the date from onDateSet is kept: hour 9 and minute 7
        // add " 09:07". The second value is not used.
        etDate.append(" " + (hourOfDay < 10 ? "0"+hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0"+minute : minute));
    }
}
