/*
 * Connects BonusCardRegisterActivity's annotated fields and its two click handlers to the layout,
 * in the form that ButterKnife.bind looks up for that activity. Unlike the login binding, every
 * lookup here is required, so a layout without any of these ids fails with an exception during
 * binding instead of leaving a field null. The bottom bar and the terms text get
 * DebouncingOnClickListeners that call registerUser and termsOfUse, and both views are kept for
 * unbind. unbind may run only once: it clears every field and removes both listeners before
 * releasing the base binding.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity_ViewBinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.nordalix.avanti.stationfinder.R;

public class BonusCardRegisterActivity_ViewBinding extends CustomBackgroundBaseFragmentActivity_ViewBinding {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private BonusCardRegisterActivity target;

  /**
   * Kept only so that unbind can remove the listener attached to this view.
   */
  private View viewBottomBar;

  private View viewTermsOfUse;

  public BonusCardRegisterActivity_ViewBinding(final BonusCardRegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookup: it throws if the id is missing, naming the field in the message.
    view = Utils.findRequiredView(source, R.id.activity_bonus_card_register_bottom_bar, "field 'registerButton'");
    target.registerButton = Utils.castView(view, R.id.activity_bonus_card_register_bottom_bar, "field 'registerButton'", Button.class);
    viewBottomBar = view;
    // Debounced, so rapid taps do not submit the registration twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.registerUser();
      }
    });
    // These form fields are required, which is why the activity uses them without null checks.
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.register_user_activity_edit_text_email, "field 'emailEditText'", EditText.class);
    target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.register_user_activity_edit_text_firstName, "field 'firstNameEditText'", EditText.class);
    target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.register_user_activity_edit_text_lastName, "field 'lastNameEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.register_user_activity_edit_text_password, "field 'passwordEditText'", EditText.class);
    target.repeatPasswordEditText = Utils.findRequiredViewAsType(source, R.id.register_user_activity_edit_text_repeat_password, "field 'repeatPasswordEditText'", EditText.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.register_user_activity_edit_text_phone, "field 'phoneEditText'", EditText.class);
    // The terms text is both a bound field and a click target.
    view = Utils.findRequiredView(source, R.id.termsOfUsetext, "field 'termsOfUse'");
    target.termsOfUse = Utils.castView(view, R.id.termsOfUsetext, "field 'termsOfUse'", TextView.class);
    viewTermsOfUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.termsOfUse();
      }
    });
    // The switch gets no click binding here; the activity attaches its checked-change listener
    // itself in onResume.
    target.termsOfUseSwitch = Utils.findRequiredViewAsType(source, R.id.termsOfUseSwitch, "field 'termsOfUseSwitch'", Switch.class);
    target.passwordHelp = Utils.findRequiredViewAsType(source, R.id.passwordHelp, "field 'passwordHelp'", TextView.class);
  }

  @Override
  public void unbind() {
    BonusCardRegisterActivity target = this.target;
    // A second unbind call fails at once with an exception instead of doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.registerButton = null;
    target.emailEditText = null;
    target.firstNameEditText = null;
    target.lastNameEditText = null;
    target.passwordEditText = null;
    target.repeatPasswordEditText = null;
    target.phoneEditText = null;
    target.termsOfUse = null;
    target.termsOfUseSwitch = null;
    target.passwordHelp = null;

    // No null checks are needed here: the constructor either assigned both views or threw.
    viewBottomBar.setOnClickListener(null);
    viewBottomBar = null;
    viewTermsOfUse.setOnClickListener(null);
    viewTermsOfUse = null;

    // The base binding is released last, after this class's own views.
    super.unbind();
  }
}
