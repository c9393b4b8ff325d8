/*
 * Binds the filter fragment's list, bottom bar and two buttons to its fields and sends the button
 * clicks to its save and reset handlers. All four views are required, so a layout missing any of
 * them fails in the constructor. unbind removes both click listeners and nulls the fields, and it
 * throws if it runs a second time.
 */
package fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class FilterFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; afterwards null marks the bindings as cleared.
   */
  private FilterFragment target;

  /**
   * The two button views are kept only so that unbind can remove their click listeners.
   */
  private View saveButtonView;

  private View resetButtonView;

  public FilterFragment_ViewBinding(final FilterFragment target, View source) {
    this.target = target;

    View view;
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar_buttons_layout, "field 'mBottomBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bottom_bar_left_button, "field 'mBottomBarLeftButton' and method 'onSaveButtonClicked'");
    target.mBottomBarLeftButton = Utils.castView(view, R.id.bottom_bar_left_button, "field 'mBottomBarLeftButton'", Button.class);
    saveButtonView = view;
    // The debounced listener drops a second click that arrives before the first is handled, so one
    // fast double tap does not save or reset twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_bar_right_button, "field 'mBottomBarRightButton' and method 'onResetButtonClicked'");
    target.mBottomBarRightButton = Utils.castView(view, R.id.bottom_bar_right_button, "field 'mBottomBarRightButton'", Button.class);
    resetButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResetButtonClicked();
      }
    });
    target.mFilterList = Utils.findRequiredViewAsType(source, R.id.fragment_filter_list_view, "field 'mFilterList'", ListView.class);
  }

  @Override
  public void unbind() {
    FilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomBar = null;
    target.mBottomBarLeftButton = null;
    target.mBottomBarRightButton = null;
    target.mFilterList = null;

    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    resetButtonView.setOnClickListener(null);
    resetButtonView = null;
  }
}
