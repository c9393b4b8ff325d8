/*
 * Connects VehicleReminderFragment to its inflated layout. The constructor looks up each bound
 * view by id, casts it into the fragment's fields, and attaches debounced click listeners that
 * call onDateClicked, onDeleteClicked and onSaveClicked. The three clickable views are kept so
 * unbind can detach their listeners. unbind then nulls every field it set and drops the target,
 * leaving the fragment's view fields null until the next bind.
 */
package velberex;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class VehicleReminderFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind treats null here as a sign it has already run.
   */
  private VehicleReminderFragment target;

  private View dateEditView;

  private View leftButtonView;

  private View rightButtonView;

  public VehicleReminderFragment_ViewBinding(final VehicleReminderFragment target, View source) {
    this.target = target;

    View view;
    target.tvDetails = Utils.findRequiredViewAsType(source, R.id.fragment_vehicle_reminder_label, "field 'tvDetails'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.fragment_vehicle_reminder_name, "field 'tvName'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.fragment_vehicle_reminder_name_edit, "field 'etName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.fragment_vehicle_reminder_date, "field 'tvDate'", TextView.class);
    // The date field is both a stored field and a click target, so it is found once as a plain
    // View and then cast and given a listener.
    view = Utils.findRequiredView(source, R.id.fragment_vehicle_reminder_date_edit, "field 'etDate' and method 'onDateClicked'");
    target.etDate = Utils.castView(view, R.id.fragment_vehicle_reminder_date_edit, "field 'etDate'", TextView.class);
    dateEditView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap does not open
    // two pickers or save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDateClicked();
      }
    });
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.fragment_vehicle_reminder_remark, "field 'tvRemark'", TextView.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.fragment_vehicle_reminder_remark_edit, "field 'etRemark'", TextView.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar_buttons_layout, "field 'mBottomBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bottom_bar_left_button, "field 'mBBLeftButton' and method 'onDeleteClicked'");
    target.mBBLeftButton = Utils.castView(view, R.id.bottom_bar_left_button, "field 'mBBLeftButton'", Button.class);
    leftButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_bar_right_button, "field 'mBBRightButton' and method 'onSaveClicked'");
    target.mBBRightButton = Utils.castView(view, R.id.bottom_bar_right_button, "field 'mBBRightButton'", Button.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VehicleReminderFragment target = this.target;
    // A second unbind throws rather than passing silently, because the fields it would clear are
    // already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDetails = null;
    target.tvName = null;
    target.etName = null;
    target.tvDate = null;
    target.etDate = null;
    target.tvRemark = null;
    target.etRemark = null;
    target.mBottomBar = null;
    target.mBBLeftButton = null;
    target.mBBRightButton = null;

    // Listeners are removed before the view references are dropped, so the detached views no
    // longer call into the fragment.
    dateEditView.setOnClickListener(null);
    dateEditView = null;
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
  }
}
