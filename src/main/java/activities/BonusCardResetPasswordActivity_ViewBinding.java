/*
 * Wires the reset screen's views for ButterKnife. The constructor looks up the reset button and
 * the email field by ID in source, stores them on the activity and sends debounced button clicks
 * to resetEmail. unbind reverses this and then passes control to the parent binding.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity_ViewBinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class BonusCardResetPasswordActivity_ViewBinding extends CustomBackgroundBaseFragmentActivity_ViewBinding {
  private BonusCardResetPasswordActivity target;

  private View resetButtonView;

  public BonusCardResetPasswordActivity_ViewBinding(final BonusCardResetPasswordActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.activity_bonus_card_reset_bottom_bar, "field 'resetButton'");
    target.resetButton = Utils.castView(view, R.id.activity_bonus_card_reset_bottom_bar, "field 'resetButton'", Button.class);
    // Kept so unbind can remove the click listener after the activity field is cleared.
    resetButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resetEmail();
      }
    });
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.activity_bonus_card_reset_email_edit_text, "field 'emailEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    BonusCardResetPasswordActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resetButton = null;
    target.emailEditText = null;

    resetButtonView.setOnClickListener(null);
    resetButtonView = null;

    super.unbind();
  }
}
