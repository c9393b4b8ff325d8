/*
 * Lets a user ask for a bonus card password reset by email. onCreate binds the views, fills the
 * labels from LocalizationManager and prefills the email from the launching Intent. A tap on the
 * reset button checks connectivity and a non-empty address, shows a progress dialog and asks
 * ApiManager to send the reset. The reply comes back later as a LabelHolder event on the main
 * thread, received only while the activity is registered between onStart and onStop. That event
 * closes the progress dialog and shows either the event's label or a dialog chosen from the status
 * code, while touches on any non-text view hide the soft keyboard.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import app.api.ApiManager;
import network.http.ResponseCode;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.nordalix.avanti.stationfinder.R;

import events.LabelHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.LocalizationManager;

public class BonusCardResetPasswordActivity extends CustomBackgroundBaseFragmentActivity
{
    private Context         context;
    private LocalizationManager strings;
    @BindView(R.id.activity_bonus_card_reset_email_edit_text)
    EditText emailEditText;
    @BindView(R.id.activity_bonus_card_reset_bottom_bar)
    Button resetButton;
    /**
     * Kept in a field so the OK button's listener can dismiss the same dialog it belongs to.
     */
    private AlertDialog     offlineDialog;
    /**
     * Last address read from the field; requestPasswordReset sends this value, so validateEmail
     * must refresh it first.
     */
    private String          email;
    /**
     * Created once in setUpViews and reused for every request; both onMessageEvent and
     * handleResponse cancel it.
     */
    private ProgressDialog  progressDialog;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_card_reset_password);
        ButterKnife.bind(this);
        // Binding must come before setUpViews, which writes to the bound button and text field.
        setUpViews();

        // Walks the whole view tree under the background view so touches outside any text field
        // close the keyboard.
        setupUI( findViewById( R.id.reset_password_background ) );
    }

    @Override protected void onStart()
    {
        super.onStart();
        // Guarded so repeated starts do not register twice; a reply that arrives while the
        // activity is stopped is not delivered here.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override protected void onStop()
    {
        super.onStop();
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    private void setUpViews()
    {
        context = this;
        strings = LocalizationManager.getInstance();
        progressDialog = new ProgressDialog(context);

        if ( mActionBarTitle != null ) {
            mActionBarTitle.setText(strings.translate("bc_password_forgotten"));
        }
        resetButton.setText(strings.translate("wcm_reset"));
        assert emailEditText != null;
        emailEditText.setHint(strings.translate("bc_email"));

        // The launching Intent is expected to carry a resetEmail string; a non-empty value
        // prefills the field, while an empty one leaves email as whatever the field already holds.
        String tmpEmail = getIntent().getStringExtra("resetEmail");
        if(tmpEmail.length()!=0)
        {
            email = tmpEmail;
            emailEditText.setText(email);
        }
        else
        {
            email = emailEditText.getText().toString().trim();
        }
    }

    @SuppressWarnings({ "unused", "OptionalUsedAsFieldOrParameterType" })
    @OnClick @Optional void resetEmail()
    {
        if (isNetworkAvailable())
        {
            if (validateEmail())
            {
                requestPasswordReset();
            }
        } else
        {
            showOfflineError();
        }
    }

    private boolean validateEmail()
    {
        // Re-read on each tap so edits made after onCreate are sent; trimming turns an input of
        // three spaces into an empty string, which is rejected.
        email = emailEditText.getText().toString().trim();
        if (email.length() > 0)
        {
            return true;
        }
        else
        {
            showFillFieldsError();
            return false;
        }
    }

    private void showFillFieldsError()
    {
        new AlertDialog.Builder(this)
                .setMessage(strings.translate("bc_fill_out_all_fields"))
                .setNegativeButton("OK", null)
                .show();
    }

    private void showProgress()
    {
        progressDialog.setMessage(strings.translate("bc_loading"));
        // Cancelable, so the user can dismiss it with back before a reply arrives.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    private void hideProgress()
    {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();
    }

    private void showOfflineError()
    {
        hideProgress();
        offlineDialog = new AlertDialog.Builder(context)
                .setTitle(strings.translate("bonuscard_popup_title_attention"))
                .setMessage(strings.translate("bc_offline"))
                .setNegativeButton(strings.translate("bonuscard_popup_button_ok"),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                offlineDialog.dismiss();
                            }
							})
                .show();
    }

    // RESPONSES
    private void requestPasswordReset()
    {
        // Connectivity is checked again here, so callers other than resetEmail still get the
        // offline dialog.
        if (isNetworkAvailable()) {
            showProgress();
            // Returns no result; the outcome comes back through onMessageEvent.
            ApiManager.getInstance().resetPassword(email, context);
        } else
        {
            showOfflineError();
        }
    }

    private void handleResponse( int code )
    {
        progressDialog.cancel();
        ResponseCode customMsg = ResponseCode.getType(code);
        // A code that ResponseCode maps to OK or CREATED shows the check-email dialog, whose OK
        // button opens the login screen; any other type shows a generic internal error.
        switch( customMsg )
        {
            case OK:
            case CREATED:
                new AlertDialog.Builder(this)
                        .setMessage(strings.translate("bc_check_email"))
                        .setNegativeButton(strings.translate("bonuscard_popup_button_ok"), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                Intent intent = new Intent(context, BonusCardLoginActivity.class);
                                startActivity(intent);
                            }
                        })
                        .show();
                break;
            default:
                new AlertDialog.Builder(context)
                        .setTitle(strings.translate("bc_error"))
                        .setMessage(strings.translate("internalerror"))
                        .setNegativeButton(strings.translate("bonuscard_popup_button_ok"), null)
                        .show();
        }
    }

    @SuppressWarnings("unused") @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LabelHolder event)
    {
        // Closed first so neither branch leaves the spinner over the resulting dialog.
        progressDialog.cancel();

        // A non-null label is shown to the user as is; otherwise event.statusCode carries the
        // response code.
        if ( event.label != null ) {
            new AlertDialog.Builder(this)
                    .setMessage(event.label)
                    .setNegativeButton(strings.translate("bonuscard_popup_button_ok"), null)
                    .show();
        }
        else {
            handleResponse(event.statusCode);
        }
    }

    public static void hideKeyboard( Activity activity ) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE );
        View currentFocus = activity.getCurrentFocus();
        // Hiding needs a focused view for its window token; with no focus nothing is hidden.
        if ( inputMethodManager != null && currentFocus != null ) {
            inputMethodManager.hideSoftInputFromWindow(
                    currentFocus.getWindowToken(), 0 );
        }
    }

    public void setupUI( View view ) {

        // For example, for a background layout holding a label and an EditText, the layout and the
        // label get this listener and the EditText does not, so tapping the field still opens the
        // keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener( new View.OnTouchListener() {

                @Override
                @SuppressLint ( "ClickableViewAccessibility" )
                public boolean onTouch( View v, MotionEvent event ) {
                    hideKeyboard( BonusCardResetPasswordActivity.this );
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still runs.
                    return false;
                }
            } );
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    @Override
    public String getScreenName() {
        // Fixed name handed to the base class.
        return "BonusCardResetPasswordActivity";
    }
}
