/*
 * Exercises the vehicle care screens end to end: vehicles, their reminders and their trips are
 * entered through the UI. Each test checks both the rows shown and what LogbookStore reads back.
 * In the stored Profile, the register is held in address and the odometer in phone. The helpers at
 * the bottom carry the shared navigation from the main-menu tile through the home's buttons. They
 * also handle the low-level input: typing into fields, confirming the material date and time
 * pickers, reading row texts, and simulating a swipe through the list's ItemTouchHelper. Rows are
 * brought into view, with the main looper idled, before they are read.
 */
package app;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.avanti.stationfinder.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubs.Stand;

import velberex.LogbookListActivity;
import velberex.VehicleDetailFragment;
import velberex.VehiclesActivity;
import velberex.VelbeRexActivity;
import velberex.WeCareHomeFragment;
import velberex.model.Profile;
import velberex.model.Reminder;
import velberex.storage.LogbookStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class VehicleCareTest {

    /**
     * Runs once before the first test of this class.
     */
    @BeforeClass
    public static void servers() throws Exception {
        Stand.startAll();
    }

    @After
    public void clear() {
        // Leaves the next test a fresh start.
        AppTestSupport.reset();
    }

    @Test
    public void vehicleIsAddedEditedAndSwipedAway() {
        VehiclesActivity vehicles = openVehicles();
        saveVehicle(vehicles, "Golf", "W-1", "1000");
        saveVehicle(vehicles, "Polo", "W-2", "500");
        // Vehicles are listed in the order they were saved.
        assertEquals(Arrays.asList("Golf", "Polo"), rows(vehicles, R.id.fragment_vehicles_recycler_view));

        AppTestSupport.tap(row(vehicles, R.id.fragment_vehicles_recycler_view, 0));
        // Opening the first row and saving a new register stores it in the first profile's address
        // field.
        type(vehicles, R.id.fragment_vehicle_details_register_edit, "W-9");
        AppTestSupport.tap(vehicles.findViewById(R.id.bottom_bar_right_button));
        assertEquals("W-9", LogbookStore.loadVehicles().get(0).address);

        // Swiping the second row, Polo, removes it from the list and from storage.
        swipe(vehicles, R.id.fragment_vehicles_recycler_view, 1);
        assertEquals(Collections.singletonList("Golf"), rows(vehicles, R.id.fragment_vehicles_recycler_view));
        assertEquals(1, LogbookStore.loadVehicles().size());

        // turned while a vehicle is open, the screen keeps it on top
        AppTestSupport.tap(row(vehicles, R.id.fragment_vehicles_recycler_view, 0));
        // rotate recreates the activity, and the last fragment in its manager must still be the
        // detail screen.
        List<android.app.Fragment> shown = AppTestSupport.rotate().getFragmentManager().getFragments();
        assertTrue(shown.get(shown.size() - 1) instanceof VehicleDetailFragment);
    }

    @Test
    public void vehicleNeedsEveryFieldAndANewRegister() {
        VehiclesActivity vehicles = openVehicles();
        // With the odometer empty, saving is refused with a toast. The form stays open, so the
        // odometer can be filled in and saved without reopening it.
        saveVehicle(vehicles, "Golf", "W-1", "");
        assertEquals("Please fill out all fields", ShadowToast.getTextOfLatestToast());
        type(vehicles, R.id.fragment_vehicle_details_odometer_edit, "1000");
        AppTestSupport.tap(vehicles.findViewById(R.id.bottom_bar_right_button));
        // A second vehicle with the same register W-1 is refused even under another name, and
        // storage still holds one vehicle.
        saveVehicle(vehicles, "Other Golf", "W-1", "5");
        assertEquals("A vehicle with this register exists already", ShadowToast.getTextOfLatestToast());
        assertEquals(1, LogbookStore.loadVehicles().size());
    }

    @Test
    public void remindersArePickedSavedEditedAndDeletedAndKeptAfterARestart() {
        VehiclesActivity vehicles = openVehicles();
        saveVehicle(vehicles, "Golf", "W-1", "1000");
        AppTestSupport.tap(row(vehicles, R.id.fragment_vehicles_recycler_view, 0));
        // Both reminders are dated one day ahead of now, and only that day is compared after the
        // restart.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        for (String title : new String[]{"Service", "Tyres"}) {
            // In the vehicle's detail screen the left bottom button opens a new reminder form.
            AppTestSupport.tap(vehicles.findViewById(R.id.bottom_bar_left_button));
            type(vehicles, R.id.fragment_vehicle_reminder_name_edit, title);
            pickDateAndTime(vehicles, R.id.fragment_vehicle_reminder_date_edit, tomorrow);
            AppTestSupport.tap(vehicles.findViewById(R.id.bottom_bar_right_button));
        }
        assertEquals(2, rows(vehicles, R.id.fragment_vehicle_details_recycler_view).size());

        // The first row is renamed. Rows may reorder after saving, so the test finds Inspection by
        // content and Tyres by index.
        AppTestSupport.tap(row(vehicles, R.id.fragment_vehicle_details_recycler_view, 0));
        type(vehicles, R.id.fragment_vehicle_reminder_name_edit, "Inspection");
        AppTestSupport.tap(vehicles.findViewById(R.id.bottom_bar_right_button));
        List<String> reminders = rows(vehicles, R.id.fragment_vehicle_details_recycler_view);
        assertTrue(reminders.contains("Inspection"));
        AppTestSupport.tap(row(vehicles, R.id.fragment_vehicle_details_recycler_view, reminders.indexOf("Tyres")));
        // With a reminder open, the left button deletes it once the confirmation dialog is
        // accepted.
        AppTestSupport.tap(vehicles.findViewById(R.id.bottom_bar_left_button));
        AppTestSupport.tap(((android.app.AlertDialog) AppTestSupport.waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, rows(vehicles, R.id.fragment_vehicle_details_recycler_view).size());

        // reset tears down the running screens, so the reminder read next must come from
        // LogbookStore itself.
        AppTestSupport.reset();
        Reminder kept = LogbookStore.loadVehicles().get(0).reminders.get(0);
        assertEquals("Inspection", kept.title);
        // Only the day of year is compared, because the time is whatever the time picker offered.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), dayOfYear(kept.dueTime));
    }

    @Test
    public void dueReminderNotifiesOnceBadgesTheTileAndIsCountedOnTheHome() {
        Profile golf = new Profile();
        golf.name = "Golf";
        golf.address = "W-1";
        golf.phone = "1000";
        Reminder service = new Reminder();
        service.reminderId = 1;
        service.title = "Service";
        // Due one minute ago, so the reminder is already overdue when the app starts.
        service.dueTime = System.currentTimeMillis() - 60000;
        golf.reminders.add(service);
        LogbookStore.addVehicle(golf);

        // Starting on the main menu for country at must post the reminder notification, badge the
        // tile and make the home count it.
        Activity menu = AppTestSupport.startOnMainMenu("at");
        NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification(0) looks up the notification posted with id 0.
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("We Care More", shadowOf(notification).getContentTitle());
        assertEquals("Service", shadowOf(notification).getContentText());
        // The notification's content intent targets VelbeRexActivity.
        assertEquals(VelbeRexActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        assertTrue(AppTestSupport.tileTexts(menu, "We Care More").contains("1"));

        // Clearing notifications here means the zero count at the end shows that opening the home
        // and going back did not post the reminder a second time.
        notifications.cancelAll();
        AppTestSupport.tapTile(menu, "We Care More");
        VelbeRexActivity home = AppTestSupport.followNextActivity();
        // The home shows the one due reminder on its service badge.
        assertEquals("1", text(home, R.id.fragment_we_care_more_service_badge));
        // turned, the home is shown once
        assertEquals(1, AppTestSupport.rotate().getFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof WeCareHomeFragment).count());
        AppTestSupport.back();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void tripIsAddedWithAPickedVehicleEditedAndDeletedAndRaisesTheOdometer() {
        // openLogbook stores Golf with odometer 1000, which the vehicle pick copies into the
        // trip's start reading.
        LogbookListActivity logbook = openLogbook("Golf");
        AppTestSupport.tap(logbook.findViewById(R.id.activity_logbook_new_button));
        fillTrip(logbook, "1000", "1150");
        AppTestSupport.tap(logbook.findViewById(R.id.bottom_bar_right_button));
        // The row's second text gives the vehicle and the distance: 1150 - 1000 = 150 km.
        assertEquals(Collections.singletonList("Golf, 150 km"), rows(logbook, R.id.activity_logbook_recycler_view, 1));
        // Saving the trip raises the vehicle's odometer, held in phone, to the end reading.
        assertEquals("1150", LogbookStore.loadVehicles().get(0).phone);

        AppTestSupport.tap(row(logbook, R.id.activity_logbook_recycler_view, 0));
        // Lowering the end reading to 1100 shrinks the distance to 100 km, but the stored odometer
        // stays at 1150.
        type(logbook, R.id.fragment_logbook_details_odometer_end_edit, "1100");
        AppTestSupport.tap(logbook.findViewById(R.id.bottom_bar_right_button));
        assertEquals(Collections.singletonList("Golf, 100 km"), rows(logbook, R.id.activity_logbook_recycler_view, 1));
        assertEquals("1150", LogbookStore.loadVehicles().get(0).phone);

        AppTestSupport.tap(row(logbook, R.id.activity_logbook_recycler_view, 0));
        // With a trip open, the left button deletes it once the confirmation is accepted.
        AppTestSupport.tap(logbook.findViewById(R.id.bottom_bar_left_button));
        AppTestSupport.tap(((android.app.AlertDialog) AppTestSupport.waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(LogbookStore.loadLogbook().isEmpty());
        assertEquals(0, rows(logbook, R.id.activity_logbook_recycler_view).size());
    }

    @Test
    public void tripNeedsTheMandatoryFieldsAndAnEndNotBelowTheStart() {
        LogbookListActivity logbook = openLogbook("Golf");
        AppTestSupport.tap(logbook.findViewById(R.id.activity_logbook_new_button));
        // Saving the empty form is refused.
        AppTestSupport.tap(logbook.findViewById(R.id.bottom_bar_right_button));
        assertEquals("Please fill out all mandatory fields", ShadowToast.getTextOfLatestToast());
        // An end reading of 900 below the start of 1000 is refused, and nothing reaches the
        // logbook.
        fillTrip(logbook, "1000", "900");
        AppTestSupport.tap(logbook.findViewById(R.id.bottom_bar_right_button));
        assertEquals("The end reading must not be below the start reading", ShadowToast.getTextOfLatestToast());
        assertTrue(LogbookStore.loadLogbook().isEmpty());
    }

    /** The vehicle list, reached from the main-menu tile and the home's service button. */
    private static VehiclesActivity openVehicles() {
        // Starts on the main menu for country at. The tile opens the home, whose service button
        // opens the vehicle list.
        Activity menu = AppTestSupport.startOnMainMenu("at");
        AppTestSupport.tapTile(menu, "We Care More");
        VelbeRexActivity home = AppTestSupport.followNextActivity();
        AppTestSupport.tap(home.findViewById(R.id.fragment_we_care_more_service_button));
        return AppTestSupport.followNextActivity();
    }

    /** The logbook, reached from the home's logbook button, with one vehicle saved beforehand. */
    private static LogbookListActivity openLogbook(String vehicle) {
        VehiclesActivity vehicles = openVehicles();
        saveVehicle(vehicles, vehicle, "W-1", "1000");
        // After saving, going back lands on the home, which the cast relies on.
        VelbeRexActivity home = (VelbeRexActivity) AppTestSupport.back();
        AppTestSupport.tap(home.findViewById(R.id.fragment_we_care_more_logbook_button));
        return AppTestSupport.followNextActivity();
    }

    private static void saveVehicle(Activity vehicles, String name, String register, String odometer) {
        // The bottom bar's location layout opens an empty vehicle form. The fields are then typed
        // in, and the right button saves.
        AppTestSupport.tap(vehicles.findViewById(R.id.bottom_bar_location_layout));
        type(vehicles, R.id.fragment_vehicle_details_name_edit, name);
        type(vehicles, R.id.fragment_vehicle_details_register_edit, register);
        type(vehicles, R.id.fragment_vehicle_details_odometer_edit, odometer);
        AppTestSupport.tap(vehicles.findViewById(R.id.bottom_bar_right_button));
    }

    /** Type from the menu, the vehicle picked from the vehicle list, both readings and a start date. */
    private static void fillTrip(LogbookListActivity logbook, String start, String end) {
        // The type field opens a list dialog whose first entry must be Private, and that entry is
        // picked.
        AppTestSupport.tap(logbook.findViewById(R.id.fragment_logbook_details_type_edit));
        ListView types = ((android.app.AlertDialog) AppTestSupport.waitForDialog()).getListView();
        assertEquals("Private", types.getAdapter().getItem(0).toString());
        AppTestSupport.tapRow(types, 0);

        AppTestSupport.tap(logbook.findViewById(R.id.fragment_logbook_details_vehicle));
        // The vehicle field starts the picker for a result. The started intent is launched by
        // hand, the first vehicle is tapped, and its result is handed back to the logbook.
        Intent request = AppTestSupport.nextIntent();
        Activity picker = AppTestSupport.launch(request);
        AppTestSupport.tap(row(picker, R.id.fragment_vehicles_recycler_view, 0));
        AppTestSupport.returnResult(request, picker);
        // Picking the vehicle fills in the start reading, so start must equal that vehicle's
        // odometer.
        assertEquals(start, text(logbook, R.id.fragment_logbook_details_odometer_start_edit));

        type(logbook, R.id.fragment_logbook_details_odometer_end_edit, end);
        type(logbook, R.id.fragment_logbook_details_address_start_edit, "Vienna");
        // The start address and today's date complete the mandatory fields.
        pickDateAndTime(logbook, R.id.fragment_logbook_details_date_start, Calendar.getInstance());
    }

    /** Taps the field, picks the day in the date picker and the offered time in the time picker. */
    private static void pickDateAndTime(Activity activity, int field, Calendar day) {
        AppTestSupport.tap(activity.findViewById(field));
        // The picker sits in the activity's framework fragment manager under the tag
        // Datepickerdialog. Selecting the day through the listener sets it as a calendar tap
        // would.
        DatePickerDialog date = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        date.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        AppTestSupport.tap(date.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        // Confirming the date opens the time picker, tag Timepickerdialog, which is accepted with
        // its offered time.
        DialogFragment time = (DialogFragment) activity.getFragmentManager().findFragmentByTag("Timepickerdialog");
        AppTestSupport.tap(time.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
    }

    private static void type(Activity activity, int field, String text) {
        ((TextView) activity.findViewById(field)).setText(text);
    }

    private static String text(Activity activity, int field) {
        return ((TextView) activity.findViewById(field)).getText().toString();
    }

    /**
     * Scrolling the position into view and idling the main looper lets the RecyclerView lay out
     * and bind that row. findViewHolderForAdapterPosition returns null for an unbound row, which
     * would throw here.
     */
    private static android.view.View row(Activity activity, int list, int position) {
        RecyclerView rows = (RecyclerView) activity.findViewById(list);
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first visible text of each row. */
    private static List<String> rows(Activity activity, int list) {
        return rows(activity, list, 0);
    }

    /** The visible text of each row at the given place in the row. */
    private static List<String> rows(Activity activity, int list, int line) {
        // Each row is scrolled to and bound in turn, so rows beyond the screen are read too. A
        // line index past a row's texts makes get throw.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount(); i++) {
            texts.add(AppTestSupport.visibleTexts(row(activity, list, i)).get(line));
        }
        return texts;
    }

    /** Swipes a row to the left, as the list's swipe helper sees it. */
    private static void swipe(Activity activity, int list, int position) {
        // ItemTouchHelper attaches itself as an item decoration, so the helper is searched for
        // among the RecyclerView's decorations, and its callback is read from private fields by
        // reflection.
        RecyclerView rows = (RecyclerView) activity.findViewById(list);
        try {
            Field decorations = RecyclerView.class.getDeclaredField("mItemDecorations");
            Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
            decorations.setAccessible(true);
            callback.setAccessible(true);
            for (Object decoration : (List<?>) decorations.get(rows)) {
                if (decoration instanceof ItemTouchHelper) {
                    // onSwiped is called directly with LEFT, skipping the touch gesture, and the
                    // looper is idled so the adapter change is laid out before the caller reads
                    // the list.
                    RecyclerView.ViewHolder holder = rows.findContainingViewHolder(row(activity, list, position));
                    ((ItemTouchHelper.Callback) callback.get(decoration)).onSwiped(holder, ItemTouchHelper.LEFT);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing or renamed private field fails the test as an assertion.
            throw new AssertionError(e);
        }
        // Reached only when no decoration is an ItemTouchHelper.
        throw new AssertionError("the list has no swipe helper");
    }

    /**
     * Converts epoch milliseconds to the day of year in the default time zone.
     */
    private static int dayOfYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }
}
