/*
 * Connects VehicleDetailFragment to its inflated layout. The constructor looks up each view by id,
 * casts it to the field's type and stores it in the fragment, and routes the two bottom-bar
 * buttons to onNewReminderClicked and onSaveButtonClicked. unbind reverses all of this and may run
 * only once per binding.
 */
package velberex;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class VehicleDetailFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private VehicleDetailFragment target;

  /**
   * The two button views are kept so unbind can detach their click listeners.
   */
  private View bbLeftButtonView;
  private View bbRightButtonView;

  public VehicleDetailFragment_ViewBinding(final VehicleDetailFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type; the quoted text
    // names the field in that error.
    target.tvDetails = Utils.findRequiredViewAsType(source, R.id.fragment_vehicle_details_label, "field 'tvDetails'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.fragment_vehicle_details_name_label, "field 'tvName'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.fragment_vehicle_details_name_edit, "field 'etName'", EditText.class);
    target.tvRegister = Utils.findRequiredViewAsType(source, R.id.fragment_vehicle_details_register_label, "field 'tvRegister'", TextView.class);
    // etRegister is bound as a plain TextView, matching its declared field type.
    target.etRegister = Utils.findRequiredViewAsType(source, R.id.fragment_vehicle_details_register_edit, "field 'etRegister'", TextView.class);
    target.tvOdometer = Utils.findRequiredViewAsType(source, R.id.fragment_vehicle_details_odometer_label, "field 'tvOdometer'", TextView.class);
    target.etOdometer = Utils.findRequiredViewAsType(source, R.id.fragment_vehicle_details_odometer_edit, "field 'etOdometer'", EditText.class);
    target.tvReminder = Utils.findRequiredViewAsType(source, R.id.fragment_vehicle_reminder_label, "field 'tvReminder'", TextView.class);
    target.vSeparator = Utils.findRequiredView(source, R.id.fragment_vehicle_reminder_separator, "field 'vSeparator'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_vehicle_details_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar_buttons_layout, "field 'mBottomBar'", LinearLayout.class);
    target.bbLeftButtonImage = Utils.findRequiredViewAsType(source, R.id.bottom_bar_left_button_image, "field 'bbLeftButtonImage'", ImageView.class);
    // The same view serves as both field and click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.bottom_bar_left_button, "field 'bbLeftButton' and method 'onNewReminderClicked'");
    target.bbLeftButton = Utils.castView(view, R.id.bottom_bar_left_button, "field 'bbLeftButton'", Button.class);
    bbLeftButtonView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewReminderClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_bar_right_button, "field 'bbRightButton' and method 'onSaveButtonClicked'");
    target.bbRightButton = Utils.castView(view, R.id.bottom_bar_right_button, "field 'bbRightButton'", Button.class);
    bbRightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VehicleDetailFragment target = this.target;
    // A second call throws IllegalStateException instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDetails = null;
    target.tvName = null;
    target.etName = null;
    target.tvRegister = null;
    target.etRegister = null;
    target.tvOdometer = null;
    target.etOdometer = null;
    target.tvReminder = null;
    target.vSeparator = null;
    target.mRecyclerView = null;
    target.mBottomBar = null;
    target.bbLeftButtonImage = null;
    target.bbLeftButton = null;
    target.bbRightButton = null;

    // Detaching the listeners drops the references the views hold back to the fragment.
    bbLeftButtonView.setOnClickListener(null);
    bbLeftButtonView = null;
    bbRightButtonView.setOnClickListener(null);
    bbRightButtonView = null;
  }
}
