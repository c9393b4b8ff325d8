/*
 * Binds DrawerFragment's title and list fields to views in the given root, throwing if either id
 * is missing or has the wrong type. unbind() nulls them again and throws on a second call.
 */
package fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class DrawerFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null value marks the binding as already released.
   */
  private DrawerFragment target;

  public DrawerFragment_ViewBinding(DrawerFragment target, View source) {
    this.target = target;

    target.mDrawerTitle = Utils.findRequiredViewAsType(source, R.id.drawer_title, "field 'mDrawerTitle'", TextView.class);
    target.mDrawerRecyclerView = Utils.findRequiredViewAsType(source, R.id.drawer_recycler_view, "field 'mDrawerRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DrawerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerTitle = null;
    target.mDrawerRecyclerView = null;
  }
}
