/*
 * Wires the fragment's fields and header clicks from its inflated view, and unbind undoes that in
 * a single pass.
 */
package zenbeza;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

/**
 * Holds the view and click bindings for ZenbeZaFragment. The scroll view, layout, progress bar,
 * bottom bar and hint are required. The themed header views and buttons are optional.
 */
public class ZenbeZaFragment_ViewBinding implements Unbinder {
  private ZenbeZaFragment target;

  /**
   * Button references are kept only so unbind can remove their listeners.
   */
  private View actionBarLeftButton;

  private View maxxBarLeftButton;

  private View vivaBarLeftButton;

  private View actionBarRightButton;

  private View maxxBarRightButton;

  private View vivaBarRightButton;

  public ZenbeZaFragment_ViewBinding(final ZenbeZaFragment target, View source) {
    this.target = target;

    // Required lookups throw when the id is missing or the view has another type.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.fragment_promo_scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mDynamicLayout = Utils.findRequiredViewAsType(source, R.id.fragment_promo_area_linear_layout, "field 'mDynamicLayout'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.fragment_promo_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // Optional lookups leave the field null when the view is absent.
    target.mOmvBar = Utils.findOptionalViewAsType(source, R.id.custom_action_bar_root, "field 'mOmvBar'", RelativeLayout.class);
    target.mOmvTitle = Utils.findOptionalViewAsType(source, R.id.custom_action_bar_title, "field 'mOmvTitle'", TextView.class);
    target.mMaxxBar = Utils.findOptionalViewAsType(source, R.id.custom_maxx_bar_root, "field 'mMaxxBar'", RelativeLayout.class);
    target.mMaxxTitle = Utils.findOptionalViewAsType(source, R.id.maxx_bar_title, "field 'mMaxxTitle'", TextView.class);
    target.mVivaBar = Utils.findOptionalViewAsType(source, R.id.custom_viva_bar_root, "field 'mVivaBar'", RelativeLayout.class);
    target.mVivaTitle = Utils.findOptionalViewAsType(source, R.id.viva_bar_title, "field 'mVivaTitle'", TextView.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.custom_bottom_bar_root, "field 'mBottomBar'", RelativeLayout.class);
    target.mBottomScroll = Utils.findRequiredViewAsType(source, R.id.bottom_bar_scroll_layout, "field 'mBottomScroll'", ImageView.class);
    View view;
    // Each button is looked up directly and skipped when absent. All three left buttons call
    // onTopLeftButtonClicked and all three right buttons call onTopRightButtonClicked.
    view = source.findViewById(R.id.action_bar_left_button);
    if (view != null) {
      actionBarLeftButton = view;
      // The debouncing listener drops a click that follows another too closely, so a double tap
      // runs the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onTopLeftButtonClicked();
        }
      });
    }
    view = source.findViewById(R.id.maxx_bar_left_button);
    if (view != null) {
      maxxBarLeftButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onTopLeftButtonClicked();
        }
      });
    }
    view = source.findViewById(R.id.viva_bar_left_button);
    if (view != null) {
      vivaBarLeftButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onTopLeftButtonClicked();
        }
      });
    }
    view = source.findViewById(R.id.action_bar_right_button);
    if (view != null) {
      actionBarRightButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onTopRightButtonClicked();
        }
      });
    }
    view = source.findViewById(R.id.maxx_bar_right_button);
    if (view != null) {
      maxxBarRightButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onTopRightButtonClicked();
        }
      });
    }
    view = source.findViewById(R.id.viva_bar_right_button);
    if (view != null) {
      vivaBarRightButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onTopRightButtonClicked();
        }
      });
    }
    // Loaded from the source view's context. unbind does not clear it.
    target.mMaxxGradient = ContextCompat.getDrawable(source.getContext(), R.drawable.gradient_maxx_color);
  }

  @Override
  public void unbind() {
    ZenbeZaFragment target = this.target;
    // A second unbind throws, because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mDynamicLayout = null;
    target.mProgressBar = null;
    target.mOmvBar = null;
    target.mOmvTitle = null;
    target.mMaxxBar = null;
    target.mMaxxTitle = null;
    target.mVivaBar = null;
    target.mVivaTitle = null;
    target.mBottomBar = null;
    target.mBottomScroll = null;

    // Only buttons found at bind time have listeners to remove.
    if (actionBarLeftButton != null) {
      actionBarLeftButton.setOnClickListener(null);
      actionBarLeftButton = null;
    }
    if (maxxBarLeftButton != null) {
      maxxBarLeftButton.setOnClickListener(null);
      maxxBarLeftButton = null;
    }
    if (vivaBarLeftButton != null) {
      vivaBarLeftButton.setOnClickListener(null);
      vivaBarLeftButton = null;
    }
    if (actionBarRightButton != null) {
      actionBarRightButton.setOnClickListener(null);
      actionBarRightButton = null;
    }
    if (maxxBarRightButton != null) {
      maxxBarRightButton.setOnClickListener(null);
      maxxBarRightButton = null;
    }
    if (vivaBarRightButton != null) {
      vivaBarRightButton.setOnClickListener(null);
      vivaBarRightButton = null;
    }
  }
}
