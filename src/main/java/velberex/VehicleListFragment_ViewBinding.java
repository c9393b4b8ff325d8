/*
 * Binds VehicleListFragment's views by id and sends clicks on the bottom-bar layout, through a
 * debouncing listener, to onNewVehicleClicked; unbind clears those fields and the listener and
 * throws if run twice.
 */
package velberex;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class VehicleListFragment_ViewBinding implements Unbinder {
  private VehicleListFragment target;

  /**
   * Held only so unbind can remove the click listener from the bottom-bar layout.
   */
  private View bottomBarView;

  public VehicleListFragment_ViewBinding(final VehicleListFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_vehicles_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.fragment_vehicles_text_view, "field 'mTextView'", TextView.class);
    // The bottom-bar layout itself, not a button, is the click target, and it is also cast into
    // the mBottomBar field.
    view = Utils.findRequiredView(source, R.id.bottom_bar_location_layout, "field 'mBottomBar' and method 'onNewVehicleClicked'");
    target.mBottomBar = Utils.castView(view, R.id.bottom_bar_location_layout, "field 'mBottomBar'", LinearLayout.class);
    bottomBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewVehicleClicked();
      }
    });
    target.mBottomBarImage = Utils.findRequiredViewAsType(source, R.id.bottom_bar_location_image, "field 'mBottomBarImage'", ImageView.class);
    target.mBottomBarTitle = Utils.findRequiredViewAsType(source, R.id.bottom_bar_title, "field 'mBottomBarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    VehicleListFragment target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTextView = null;
    target.mBottomBar = null;
    target.mBottomBarImage = null;
    target.mBottomBarTitle = null;

    bottomBarView.setOnClickListener(null);
    bottomBarView = null;
  }
}
