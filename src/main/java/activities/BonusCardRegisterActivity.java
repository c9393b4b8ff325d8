/*
 * Shows a bonus card registration form and submits it through ApiManager.registerUser. The
 * register button first checks connectivity. validateFields then reads and checks every field,
 * reads the country and locale, and requires the terms switch to be on. Only after that does
 * submitRegistration build a UserAccount, keep it in registrationRequest and send it under a
 * progress dialog. A LabelHolder event, received only between onStart and onStop, closes the
 * progress dialog and shows the event's label, or passes its status code to handleResponse, which
 * on success stores registrationRequest in UserPreferences and leads to the login screen.
 * setUpViews runs once in onCreate, while the terms listener is reattached on every resume.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import app.api.ApiManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.nordalix.avanti.stationfinder.R;

import events.LabelHolder;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.data.UserAccount;

import network.http.ResponseCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.core.UserPreferences;

import utils.LocalizationManager;

public class BonusCardRegisterActivity extends CustomBackgroundBaseFragmentActivity {

    /**
     * Created once in setUpViews; cancelled on each LabelHolder event and before the offline
     * dialog is shown.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so that the offline dialog's OK handler can dismiss the dialog it belongs to.
     */
    private AlertDialog alertDialog;
    private Context context;
    private LocalizationManager localizer;
    /**
     * Receives the submitted account after a successful response.
     */
    private UserPreferences userStore;

    @BindView(R.id.activity_bonus_card_register_bottom_bar)
    Button registerButton;

    @BindView(R.id.register_user_activity_edit_text_email)
    EditText emailEditText;

    @BindView(R.id.register_user_activity_edit_text_firstName)
    EditText firstNameEditText;

    @BindView(R.id.register_user_activity_edit_text_lastName)
    EditText lastNameEditText;

    @BindView(R.id.register_user_activity_edit_text_password)
    EditText passwordEditText;

    @BindView(R.id.register_user_activity_edit_text_repeat_password)
    EditText repeatPasswordEditText;

    @BindView(R.id.register_user_activity_edit_text_phone)
    EditText phoneEditText;

    @BindView(R.id.termsOfUsetext)
    TextView termsOfUse;

    @BindView(R.id.termsOfUseSwitch)
    Switch termsOfUseSwitch;
    @BindView(R.id.passwordHelp)
    TextView passwordHelp;

    /**
     * Trimmed field contents and settings captured by validateFields; submitRegistration builds
     * its request from these, so they reflect the form as it was at the last validation.
     */
    private String email;
    private String firstName;
    private String lastName;
    private String password;
    private String repeatPassword;
    private String phone;
    private String country;
    private String locale;
    /**
     * Mirrors the state of the terms switch; read by validateFields and registerUser.
     */
    private boolean termsAccepted;

    /**
     * The account last sent to the server; handleResponse saves this object, so it must be set
     * before a response is handled.
     */
    private UserAccount  registrationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_card_register);

        ButterKnife.bind(this);
        // Sets up the dialog, texts and keyboard handling once per creation.
        setUpViews();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The guard is needed because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    protected void onStop() {
        // Unregisters before calling super.onStop, the reverse of the order used in onStart.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is reattached on every resume; termsAccepted starts from the switch as it
        // is (a recreated screen restores it) and follows its changes.
        termsAccepted = termsOfUseSwitch.isChecked();
        termsOfUseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets termsAccepted to the switch's new checked state.
                if (isChecked) {
                    termsAccepted = true;
                } else {
                    termsAccepted = false;
                }
            }
        });
    }

    /**
     * Creates the progress dialog, sets the localized texts and hides the keyboard on background touches.
     */
    private void setUpViews() {
        context = this;
        localizer = LocalizationManager.getInstance();
        progressDialog = new ProgressDialog(context);
        // UserPreferences instance used by handleResponse to store the account once registration
        // succeeds.
        userStore =UserPreferences.getInstance();

        if (mActionBarTitle != null) {
            mActionBarTitle.setText(localizer.translate("bc_register"));
        }
        emailEditText.setHint(localizer.translate("bc_email"));
        firstNameEditText.setHint(localizer.translate("bc_first_name"));
        lastNameEditText.setHint(localizer.translate("bc_last_name"));
        passwordEditText.setHint(localizer.translate("bc_password"));
        repeatPasswordEditText.setHint(localizer.translate("bc_repeat_password"));
        phoneEditText.setHint(localizer.translate("bc_phone_number"));
        termsOfUse.setText(localizer.translate("bc_check_agb"));
        // ORing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and underlines the terms
        // text, so it looks like a link.
        termsOfUse.setPaintFlags(termsOfUse.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        registerButton.setText(localizer.translate("bc_register"));
        passwordHelp.setText(localizer.translate("bc_password_syntax"));
        // Walks the whole layout under the register background, so touches on views that are not
        // text fields hide the keyboard.
        setUpRegisterBackground(findViewById(R.id.register_background));
    }

    @Optional
    @OnClick(R.id.activity_bonus_card_register_bottom_bar)
    void registerUser() {
        if(isNetworkAvailable()) {
            // validateFields validates the form and reads country and locale; submission needs
            // both a valid form and accepted terms.
            if(validateFields()) {
                if (termsAccepted) {
                    submitRegistration();
                } else {
                    showFillFieldsError();
                }
            }
        } else {
            showOfflineDialog();
        }
    }
    @Optional
    @OnClick(R.id.termsOfUsetext)
    void termsOfUse() {
        // The terms page opens in an external viewer through ACTION_VIEW only when online;
        // otherwise the offline dialog is shown.
        if(isNetworkAvailable()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.stationapp.example/zustimmungserklaerung-stations-app-bonus-card")));
        }else {
            showOfflineDialog();
        }
    }

    private boolean validateFields(){

        SharedPreferences sharedPreferences = getSharedPreferences(LocalizationManager.class.getSimpleName(), MODE_PRIVATE);

        sharedPreferences = getSharedPreferences("OMV_SHARED_PREFERENCES", MODE_PRIVATE);
        // Country comes from the named shared preferences, with AUTO_COUNTRY as the default, and
        // is upper-cased; it is read again on every validation, so a changed setting is picked up.
        country =  sharedPreferences.getString("USER_COUNTRY_SETTING_KEY", "AUTO_COUNTRY").toUpperCase();
        // The device's default locale string, lower-cased; for example, de_AT becomes de_at.
        locale = Locale.getDefault().toString().toLowerCase();

        // Every field is trimmed, so a password with leading or trailing spaces is compared and
        // sent without them.
        email = emailEditText.getText().toString().trim();
        firstName = firstNameEditText.getText().toString().trim();
        lastName = lastNameEditText.getText().toString().trim();
        password = passwordEditText.getText().toString().trim();
        repeatPassword = repeatPasswordEditText.getText().toString().trim();
        phone = phoneEditText.getText().toString().trim();

        if(!(email.length() == 0 && firstName.length() == 0 &&  lastName.length() == 0 && password.length() == 0 && repeatPassword.length() == 0)){
            if(email.length()==0){
                showValidationMessage("emp_email_validation_message","Please enter Email Address");
                return false;
            }
            if(firstName.length() == 0){
                showValidationMessage("emp_first_name_validation_message","Please enter First Name");
                return false;
            }
            if(lastName.length()==0){
                showValidationMessage("emp_last_name_validation_message","Please enter Last Name");
                return false;
            }
            if(password.length()==0){
                showValidationMessage("emp_password_validation_message","Please enter Password");
                return false;
            }
            if(repeatPassword.length()==0){
                showValidationMessage("emp_confirm_password_validation_message","Please enter Password Confirmation");
                return false;
            }
            // The format is checked only after every required field is present, so an incomplete
            // form reports the missing field first.
            if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                showValidationMessage("valid_email_validation_message","Please enter valid Email Address");
                return false;
            }
            // An exact, case-sensitive comparison of the trimmed values.
            if(!password.equals(repeatPassword)){
                showValidationMessage("password_confirmpassword_validation_message", "Password and  confirm Password should be same");
                return false;
            }
            if(!isPasswordValid(password)) {
                showValidationMessage("bc_password_syntax","Your password must contain minimum 8 Characters, thereof 1 letter and 1 number minimum");
                return false;
            }
            // Phone is optional: an empty value skips the check, and any other value must match
            // Android's PHONE pattern.
            if(phone.length() != 0) {
                if (!Patterns.PHONE.matcher(phone).matches()) {
                    showValidationMessage("valid_phone_number_validation_message", "Please enter a valid Phone Number: only + and digits are allowed.");
                    return false;
                }
            }
           if(!termsAccepted){
                showValidationMessage("agree_terms_validation_message", "Please Agree to the Terms and Conditions");
               return false;
            }
        }else{
            showFillFieldsError();
            return false;
       }
        return true;

    }
    /**
     * The pattern needs at least 8 characters, at least one digit and at least one ASCII letter
     * anywhere. For example, abcdefg1 passes, abcdefgh fails for lack of a digit, and ab1 fails on
     * length. The pattern is compiled again on each call.
     */
    private boolean isPasswordValid(String password) {
        Pattern pattern;
        Matcher matcher;
        final String PASSWORD_PATTERN ="^(?=.*\\d)(?=.*[A-Za-z]).{8,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return  matcher.matches();
    }
    private void showFillFieldsError(){
        new AlertDialog.Builder(BonusCardRegisterActivity.this)
                .setMessage(localizer.translate("bc_fill_out_all_fields"))
                .setNegativeButton(localizer.translate("bonuscard_popup_button_ok"), null)
                .show();
    }
    /**
     * Uses the English default when the translation is empty or equals the key (compared ignoring
     * case), which is treated as a missing translation. The OK button label is translated from the
     * key OK.
     */
    private void showValidationMessage(String alertkey,String defaultText){
        String notification = localizer.translate(alertkey);
        if(notification.isEmpty() || notification.equalsIgnoreCase(alertkey)){
            notification = defaultText;
        }
        new AlertDialog.Builder(BonusCardRegisterActivity.this)
                .setMessage(notification)
                .setNegativeButton(localizer.translate("OK"), null)
                .show();
    }
    private void showProgress(){
        progressDialog.setMessage(localizer.translate("bc_loading"));
        progressDialog.setCancelable(true);
        // Cancelable, so the user can close it with back while the request runs; a later response
        // is still handled in onMessageEvent.
        progressDialog.show();
    }
    private void hideProgress(){
        // Cancels the dialog only when it is showing, so it can be called when nothing is loading.
        if (progressDialog!=null && progressDialog.isShowing())
            progressDialog.cancel();
    }
    private void showOfflineDialog(){
        // Removes any running progress dialog before the offline notice appears.
        hideProgress();
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(localizer.translate("bonuscard_popup_title_attention"))
                .setMessage(localizer.translate("bc_offline"))
                .setNegativeButton(localizer.translate("bonuscard_popup_button_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * Checks connectivity again, then builds the request from the values captured in the last
     * validateFields call and keeps it for handleResponse.
     */
    private void submitRegistration(){
        if (isNetworkAvailable()) {
            showProgress();
            registrationRequest = new UserAccount(email, firstName, lastName, password, phone, locale, country);
            ApiManager.getInstance().registerUser(registrationRequest, context);
        } else {
            showOfflineDialog();
        }
    }
    /**
     * Maps the status through ResponseCode.getType; only OK and CREATED count as success. On
     * success the account is saved before the check-email dialog appears, and that dialog's OK
     * button opens the login screen; every other type shows the generic error.
     */
    private void handleResponse(int code){
        progressDialog.cancel();
        ResponseCode rc = ResponseCode.getType(code);
        switch(rc) {
            case OK:
            case CREATED:
                // Stores the same request object that was sent to the server.
                userStore.saveUser(registrationRequest);

                new AlertDialog.Builder(context)
                        .setMessage(localizer.translate("bc_check_email"))
                        .setNegativeButton(localizer.translate("bonuscard_popup_button_ok"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Started from the dialog button, so the user sees the check-email
                                // notice first; this screen is not finished, so it stays on the
                                // back stack.
                                Intent intent = new Intent(context, BonusCardLoginActivity.class);
                                startActivity(intent);
                            }
                        })
                        .show();
                break;
            default:
                new AlertDialog.Builder(context)
                        .setTitle(localizer.translate("bc_error"))
                        .setMessage(localizer.translate("internalerror"))
                        .setNegativeButton(localizer.translate("bonuscard_popup_button_ok"), null)
                        .show();
        }
    }

    /**
     * Delivered on the main thread because the handler builds dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LabelHolder event) {
        // Cancelled first for both kinds of event, so either outcome ends the loading state.
        progressDialog.cancel();
        if(event.label != null) {
            new AlertDialog.Builder(BonusCardRegisterActivity.this)
                    .setMessage(event.label)
                    .setNegativeButton(localizer.translate("bonuscard_popup_button_ok"), null)
                    .show();
        } else {
           handleResponse(event.statusCode);
        }
    }


    /**
     * Needs the focused view's window token; with no focused view or no input method service it
     * does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focused = activity.getCurrentFocus();
        if (imm != null && focused != null)
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }
    /**
     * Recursively attaches a touch listener to the view and to every descendant except EditText
     * fields, so that touching anywhere else hides the keyboard.
     */
    public void setUpRegisterBackground(View view) {
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(BonusCardRegisterActivity.this);
                    // Returning false leaves the touch unconsumed, so the touched view still
                    // handles it.
                    return false;
                }
            });
        }

        if(view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup)view).getChildAt(i);
                setUpRegisterBackground(innerView);
            }
        }
    }
    @Override
    public String getScreenName() {
        // A fixed string, so it does not depend on the class name at runtime.
        return "BonusCardRegister";
    }

}
