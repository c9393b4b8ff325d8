/*
 * Binds BasicMapFragment's views and pin bitmap from the inflated layout. The constructor assigns
 * the bottom bar, its title and the decoded bitmap, and routes bar clicks to
 * onCurrentLocationClicked; unbind clears the views and the click listener.
 */
package fragments;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class BasicMapFragment_ViewBinding implements Unbinder {
  private BasicMapFragment target;

  private View bottomBarView;

  public BasicMapFragment_ViewBinding(final BasicMapFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bottom_bar_location_layout, "field 'mBottomBar' and method 'onCurrentLocationClicked'");
    target.mBottomBar = Utils.castView(view, R.id.bottom_bar_location_layout, "field 'mBottomBar'", LinearLayout.class);
    bottomBarView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onCurrentLocationClicked();
      }
    });
    target.mBottomBarTitle = Utils.findRequiredViewAsType(source, R.id.bottom_bar_title, "field 'mBottomBarTitle'", TextView.class);

    Context context = source.getContext();
    target.pinFillingStation = BitmapFactory.decodeResource(context.getResources(),
            R.drawable.pin_filling_station);
  }

  @Override
  public void unbind() {
    BasicMapFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomBar = null;
    target.mBottomBarTitle = null;

    bottomBarView.setOnClickListener(null);
    bottomBarView = null;
  }
}
