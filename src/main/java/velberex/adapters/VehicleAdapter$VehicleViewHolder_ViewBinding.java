/*
 * Finds the vehicle cell's title, badge and undo button in a row view and stores them on a
 * VehicleViewHolder, then nulls them on unbind. All lookups happen in the constructor. unbind
 * clears the held target first, so it can succeed once.
 */
package velberex.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class VehicleAdapter$VehicleViewHolder_ViewBinding implements Unbinder {
  private VehicleAdapter.VehicleViewHolder target;

  public VehicleAdapter$VehicleViewHolder_ViewBinding(VehicleAdapter.VehicleViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or its view is not of the requested
    // class, naming the quoted field in the message.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.cell_vehicle_title, "field 'titleTextView'", TextView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.cell_vehicle_badge, "field 'badge'", TextView.class);
    target.undoButton = Utils.findRequiredViewAsType(source, R.id.undo_button, "field 'undoButton'", Button.class);
  }

  @Override
  public void unbind() {
    VehicleAdapter.VehicleViewHolder target = this.target;
    // A repeated unbind fails here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.badge = null;
    target.undoButton = null;
  }
}
