/*
 * Connects the action-bar views of a CustomBackgroundBaseFragmentActivity to its fields, routes
 * their clicks to the activity's handler methods, and undoes all of this in unbind. The
 * constructor looks up each view in the given source view. The title and all five buttons are
 * optional, so a layout may leave any of them out. Each button that is found is also kept in a
 * private field, so that unbind can later remove its listener. unbind may be called only once for
 * each binding.
 */
package activities.customBackgroundBase;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class CustomBackgroundBaseFragmentActivity_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind; a null target is how a second unbind call is detected.
   */
  private CustomBackgroundBaseFragmentActivity target;

  /**
   * The five View fields hold the same views that are assigned to the activity's button fields.
   * They exist only so unbind can detach the listeners, and each stays null when its view is
   * absent from the layout.
   */
  private View logoutButtonView;

  private View rightButtonView;

  private View leftButtonView;

  private View infoButtonView;

  private View okButtonView;

  public CustomBackgroundBaseFragmentActivity_ViewBinding(
    final CustomBackgroundBaseFragmentActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookup: if the layout has no title view, mActionBarTitle becomes null instead of an
    // exception being thrown.
    target.mActionBarTitle = Utils.findOptionalViewAsType(source, R.id.custom_action_bar_title, "field 'mActionBarTitle'", TextView.class);
    view = source.findViewById(R.id.action_bar_logout_button);
    target.mActionLogoutButton = Utils.castView(view, R.id.action_bar_logout_button, "field 'mActionLogoutButton'", Button.class);
    // The listener is attached only when the layout actually contains the button, because a layout
    // may omit it.
    if (view != null) {
      logoutButtonView = view;
      // Clicks are debounced, so a burst of taps within the same frame triggers the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onActionLogoutButtonClicked();
        }
      });
    }
    view = source.findViewById(R.id.action_bar_right_button);
    target.mActionBarRightButton = Utils.castView(view, R.id.action_bar_right_button, "field 'mActionBarRightButton'", ImageButton.class);
    if (view != null) {
      rightButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onActionBarRightButtonClicked();
        }
      });
    }
    view = source.findViewById(R.id.action_bar_left_button);
    target.mActionBarLeftButton = Utils.castView(view, R.id.action_bar_left_button, "field 'mActionBarLeftButton'", ImageButton.class);
    if (view != null) {
      leftButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onActionBarLeftButtonClicked();
        }
      });
    }
    view = source.findViewById(R.id.action_bar_info_button);
    target.mActionBarInfoButton = Utils.castView(view, R.id.action_bar_info_button, "field 'mActionBarInfoButton'", ImageView.class);
    if (view != null) {
      infoButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onActionBarInfoButtonClicked();
        }
      });
    }
    view = source.findViewById(R.id.action_bar_ok_button);
    target.mActionOkButton = Utils.castView(view, R.id.action_bar_ok_button, "field 'mActionOkButton'", Button.class);
    if (view != null) {
      okButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onActionBarOkButtonClicked();
        }
      });
    }
  }

  @Override
  public void unbind() {
    CustomBackgroundBaseFragmentActivity target = this.target;
    // Unbinding twice throws, so each binding must be released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views of the layout being
    // discarded.
    target.mActionBarTitle = null;
    target.mActionLogoutButton = null;
    target.mActionBarRightButton = null;
    target.mActionBarLeftButton = null;
    target.mActionBarInfoButton = null;
    target.mActionOkButton = null;

    // Removing the listeners breaks the reference that each anonymous listener holds on the
    // activity through target.
    if (logoutButtonView != null) {
      logoutButtonView.setOnClickListener(null);
      logoutButtonView = null;
    }
    if (rightButtonView != null) {
      rightButtonView.setOnClickListener(null);
      rightButtonView = null;
    }
    if (leftButtonView != null) {
      leftButtonView.setOnClickListener(null);
      leftButtonView = null;
    }
    if (infoButtonView != null) {
      infoButtonView.setOnClickListener(null);
      infoButtonView = null;
    }
    if (okButtonView != null) {
      okButtonView.setOnClickListener(null);
      okButtonView = null;
    }
  }
}
