/*
 * Connects the detail layout's views to the fields of a LogbookDetailFragment, routes their clicks
 * to its handler methods, and undoes both in unbind. The constructor looks up each view by id,
 * requiring it to exist and to have the expected type. It attaches DebouncingOnClickListener
 * wrappers to the type field, both bottom-bar buttons, the vehicle row and both date rows. The
 * views that carry listeners are kept in fields so unbind can detach them, and unbind may run only
 * once per binding.
 */
package velberex;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class LogbookDetailFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment, cleared by unbind; a null value means the binding has already been undone.
   */
  private LogbookDetailFragment fragment;

  /**
   * This and the following view fields exist only so that unbind can remove the click listeners
   * attached in the constructor.
   */
  private View typeEditView;

  private View dateStartView;

  private View leftButtonView;

  private View rightButtonView;

  private View vehicleView;

  private View dateEndView;

  /**
   * Takes the fragment and the root of its inflated layout. A view that is missing or has the
   * wrong type makes the Utils lookups throw, so every id used here must exist in that layout.
   */
  public LogbookDetailFragment_ViewBinding(final LogbookDetailFragment target, View source) {
    this.fragment = target;

    View view;
    target.tvDetails = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_label, "field 'tvDetails'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_type_label, "field 'tvType'", TextView.class);
    // The type field is looked up once and serves as both the etType field and a click target; the
    // description names both for lookup error messages.
    view = Utils.findRequiredView(source, R.id.fragment_logbook_details_type_edit, "field 'etType' and method 'onTypeClicked'");
    target.etType = Utils.castView(view, R.id.fragment_logbook_details_type_edit, "field 'etType'", TextView.class);
    typeEditView = view;
    // DebouncingOnClickListener forwards a click to doClick only when no other debounced click was
    // just handled, so a quick double tap does not open the menu twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTypeClicked(v);
      }
    });
    target.tvVehicle = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_vehicle_label, "field 'tvVehicle'", TextView.class);
    target.etVehicle = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_vehicle_edit, "field 'etVehicle'", TextView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_start_label, "field 'tvStart'", TextView.class);
    target.tvOdometerStart = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_odometer_start_label, "field 'tvOdometerStart'", TextView.class);
    target.etOdometerStart = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_odometer_start_edit, "field 'etOdometerStart'", EditText.class);
    target.tvAddressStart = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_address_start_label, "field 'tvAddressStart'", TextView.class);
    target.etAddressStart = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_address_start_edit, "field 'etAddressStart'", EditText.class);
    target.tvDateStart = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_date_start_label, "field 'tvDateStart'", TextView.class);
    target.etDateStart = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_date_start_edit, "field 'etDateStart'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_end_label, "field 'tvEnd'", TextView.class);
    target.tvOdometerEnd = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_odometer_end_label, "field 'tvOdometerEnd'", TextView.class);
    target.etOdometerEnd = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_odometer_end_edit, "field 'etOdometerEnd'", EditText.class);
    target.tvAddressEnd = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_address_end_label, "field 'tvAddressEnd'", TextView.class);
    target.etAddressEnd = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_address_end_edit, "field 'etAddressEnd'", EditText.class);
    target.tvDateEnd = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_date_end_label, "field 'tvDateEnd'", TextView.class);
    target.etDateEnd = Utils.findRequiredViewAsType(source, R.id.fragment_logbook_details_date_end_edit, "field 'etDateEnd'", TextView.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar_buttons_layout, "field 'mBottomBar'", LinearLayout.class);
    // The left bottom-bar button is bound as mBBLeftButton and sends clicks to onDeleteClicked.
    view = Utils.findRequiredView(source, R.id.bottom_bar_left_button, "field 'mBBLeftButton' and method 'onDeleteClicked'");
    target.mBBLeftButton = Utils.castView(view, R.id.bottom_bar_left_button, "field 'mBBLeftButton'", Button.class);
    leftButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_bar_right_button, "field 'mBBRightButton' and method 'onSaveButtonClicked'");
    target.mBBRightButton = Utils.castView(view, R.id.bottom_bar_right_button, "field 'mBBRightButton'", Button.class);
    rightButtonView = view;
    // Debounced like the other buttons, so a double tap on save does not run onSaveButtonClicked
    // twice in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveButtonClicked();
      }
    });
    // The vehicle row has no field in the fragment; it is looked up only to attach
    // onVehiclesClicked.
    view = Utils.findRequiredView(source, R.id.fragment_logbook_details_vehicle, "method 'onVehiclesClicked'");
    vehicleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVehiclesClicked();
      }
    });
    // Both date rows pass the clicked view to the same onDateClicked, which tells start from end
    // by the view's id.
    view = Utils.findRequiredView(source, R.id.fragment_logbook_details_date_start, "method 'onDateClicked'");
    dateStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDateClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_logbook_details_date_end, "method 'onDateClicked'");
    dateEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDateClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LogbookDetailFragment target = this.fragment;
    // Clearing fragment right after this check makes a second unbind call throw instead of running
    // the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    // Nulls every view field so the fragment stops referring to the old view hierarchy once
    // onDestroyView has run.
    target.tvDetails = null;
    target.tvType = null;
    target.etType = null;
    target.tvVehicle = null;
    target.etVehicle = null;
    target.tvStart = null;
    target.tvOdometerStart = null;
    target.etOdometerStart = null;
    target.tvAddressStart = null;
    target.etAddressStart = null;
    target.tvDateStart = null;
    target.etDateStart = null;
    target.tvEnd = null;
    target.tvOdometerEnd = null;
    target.etOdometerEnd = null;
    target.tvAddressEnd = null;
    target.etAddressEnd = null;
    target.tvDateEnd = null;
    target.etDateEnd = null;
    target.mBottomBar = null;
    target.mBBLeftButton = null;
    target.mBBRightButton = null;

    // Each listener is removed before its view reference is dropped, so the old views can no
    // longer call back into the fragment.
    typeEditView.setOnClickListener(null);
    typeEditView = null;
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    vehicleView.setOnClickListener(null);
    vehicleView = null;
    dateStartView.setOnClickListener(null);
    dateStartView = null;
    dateEndView.setOnClickListener(null);
    dateEndView = null;
  }
}
