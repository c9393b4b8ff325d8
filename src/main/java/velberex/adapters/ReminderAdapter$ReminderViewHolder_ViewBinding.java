/*
 * Finds the reminder cell's name, badge and date text views in a row view and stores them on a
 * ReminderViewHolder, then nulls them on unbind. The constructor does every lookup at once. unbind
 * clears the held target first, so a second call fails.
 */
package velberex.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class ReminderAdapter$ReminderViewHolder_ViewBinding implements Unbinder {
  private ReminderAdapter.ReminderViewHolder target;

  public ReminderAdapter$ReminderViewHolder_ViewBinding(ReminderAdapter.ReminderViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row or names a view that is not a TextView;
    // the quoted field name is used in the error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.cell_reminder_name, "field 'tvName'", TextView.class);
    target.tvBadge = Utils.findRequiredViewAsType(source, R.id.cell_reminder_badge, "field 'tvBadge'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.cell_reminder_date, "field 'tvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    ReminderAdapter.ReminderViewHolder target = this.target;
    // Guards against a second unbind after the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvBadge = null;
    target.tvDate = null;
  }
}
