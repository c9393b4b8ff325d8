/*
 * Connects BonusCardLoginActivity's annotated fields and click handlers to its layout, in the form
 * that ButterKnife.bind looks up for that activity. The constructor finds each view under the
 * source root, assigns it to the activity's field and wraps the click handler in a
 * DebouncingOnClickListener, and it keeps each wired view so that unbind can detach the listener
 * later. Every lookup here is optional, matching the @Optional handlers, so a view missing from
 * the layout leaves its field null and gets no listener. unbind may run only once: it clears the
 * activity's fields and listeners and then releases the base binding.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity_ViewBinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.nordalix.avanti.stationfinder.R;

public class BonusCardLoginActivity_ViewBinding extends CustomBackgroundBaseFragmentActivity_ViewBinding {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private BonusCardLoginActivity target;

  /**
   * Kept only so that unbind can remove the click listener attached to this view.
   */
  private View viewBottomBar;

  private View viewRegisterButton;

  private View viewResetPasswordButton;

  private View viewLeftButton;

  public BonusCardLoginActivity_ViewBinding(final BonusCardLoginActivity target, View source) {
    // Binds the base class's views before the login views.
    super(target, source);

    this.target = target;

    View view;
    // Plain findViewById rather than a required lookup, so a missing view yields null instead of
    // an exception.
    view = source.findViewById(R.id.activity_bonus_card_login_bottom_bar);
    target.loginButton = Utils.castView(view, R.id.activity_bonus_card_login_bottom_bar, "field 'loginButton'", Button.class);
    if (view != null) {
      viewBottomBar = view;
      // DebouncingOnClickListener drops clicks that follow in quick succession, so a double tap
      // does not start two login requests.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onLoginClicked();
        }
      });
    }
    view = source.findViewById(R.id.activity_bonus_card_login_register_button);
    target.registerButton = Utils.castView(view, R.id.activity_bonus_card_login_register_button, "field 'registerButton'", Button.class);
    if (view != null) {
      viewRegisterButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.goToRegisterScreen();
        }
      });
    }
    view = source.findViewById(R.id.activity_bonus_card_login_reset_password_button);
    target.resetButton = Utils.castView(view, R.id.activity_bonus_card_login_reset_password_button, "field 'resetButton'", Button.class);
    if (view != null) {
      viewResetPasswordButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.goToResetPasswordScreen();
        }
      });
    }
    // Optional lookups: if these edit texts are absent, the fields stay null, and the activity's
    // null checks in validateFields handle that case.
    target.emailEditText = Utils.findOptionalViewAsType(source, R.id.activity_bonus_card_login_email_edit_text, "field 'emailEditText'", EditText.class);
    target.passwordEditText = Utils.findOptionalViewAsType(source, R.id.activity_bonus_card_login_password_edit_text, "field 'passwordEditText'", EditText.class);
    // The back button gets only a listener; there is no field for it in the activity.
    view = source.findViewById(R.id.action_bar_left_button);
    if (view != null) {
      viewLeftButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.leftButton();
        }
      });
    }
  }

  @Override
  public void unbind() {
    BonusCardLoginActivity target = this.target;
    // A second unbind call fails at once with an exception instead of doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.loginButton = null;
    target.registerButton = null;
    target.resetButton = null;
    target.emailEditText = null;
    target.passwordEditText = null;

    // Each listener is removed only if its view was found during binding, so the views no longer
    // point back to the activity.
    if (viewBottomBar != null) {
      viewBottomBar.setOnClickListener(null);
      viewBottomBar = null;
    }
    if (viewRegisterButton != null) {
      viewRegisterButton.setOnClickListener(null);
      viewRegisterButton = null;
    }
    if (viewResetPasswordButton != null) {
      viewResetPasswordButton.setOnClickListener(null);
      viewResetPasswordButton = null;
    }
    if (viewLeftButton != null) {
      viewLeftButton.setOnClickListener(null);
      viewLeftButton = null;
    }

    // The base binding is released last, after this class's own views.
    super.unbind();
  }
}
