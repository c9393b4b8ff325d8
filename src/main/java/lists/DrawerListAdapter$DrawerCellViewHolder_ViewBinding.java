/*
 * Connects a DrawerListAdapter.DrawerCellViewHolder's text field to the cell_drawer_text view of a
 * drawer row, and nulls the field on unbind.
 */
package lists;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class DrawerListAdapter$DrawerCellViewHolder_ViewBinding implements Unbinder {
  private DrawerListAdapter.DrawerCellViewHolder target;

  public DrawerListAdapter$DrawerCellViewHolder_ViewBinding(
      DrawerListAdapter.DrawerCellViewHolder target, View source) {
    this.target = target;

    // Throws with the field name if the row has no such TextView.
    target.textView = Utils.findRequiredViewAsType(source, R.id.cell_drawer_text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    DrawerListAdapter.DrawerCellViewHolder target = this.target;
    // Only one unbind is allowed. The second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
