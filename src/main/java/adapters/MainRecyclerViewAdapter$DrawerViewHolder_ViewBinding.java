/*
 * Binds the title text of a navigation-drawer row to DrawerViewHolder.title and clears it again in
 * unbind.
 */
package adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class MainRecyclerViewAdapter$DrawerViewHolder_ViewBinding implements Unbinder {
  private MainRecyclerViewAdapter.DrawerViewHolder target;

  public MainRecyclerViewAdapter$DrawerViewHolder_ViewBinding(
    MainRecyclerViewAdapter.DrawerViewHolder target, View source) {
    this.target = target;

    // Required lookup: a row layout lacking this id throws here rather than leaving title null.
    target.title = Utils.findRequiredViewAsType(source, R.id.cell_drawer_text, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    MainRecyclerViewAdapter.DrawerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
