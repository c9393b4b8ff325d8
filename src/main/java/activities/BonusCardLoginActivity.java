/*
 * Shows a bonus card login form: the login button checks connectivity, checks that both fields are
 * filled, shows a progress dialog and passes the trimmed credentials to ApiManager.login. The
 * screen is subscribed to EventBus only between onStart and onStop. A LabelHolder event closes the
 * progress dialog and shows either the event's label or, through handleResponse, the list screen
 * on success or a generic error. The localized texts, the progress dialog and the context field
 * are set in setUpViews on each resume, so any dialog that uses them relies on onResume having
 * run. Touches on the layout outside text fields hide the soft keyboard.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import app.api.ApiManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.nordalix.avanti.stationfinder.R;

import events.LabelHolder;

import network.http.ResponseCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.LocalizationManager;

public class BonusCardLoginActivity extends CustomBackgroundBaseFragmentActivity {

    /**
     * Recreated in each setUpViews call; cancelled on every LabelHolder event and before the
     * offline dialog is shown.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so that the offline dialog's OK handler can dismiss the dialog it belongs to.
     */
    private AlertDialog alertDialog;
    /**
     * Set to this activity in setUpViews, so it is null until the first onResume.
     */
    private Context context;
    private LocalizationManager localizer;
    /**
     * Holds the last navigation intent built by the reset-password or register handler.
     */
    private Intent intent;

    @BindView(R.id.activity_bonus_card_login_email_edit_text)
    EditText emailEditText;

    @BindView(R.id.activity_bonus_card_login_password_edit_text)
    EditText passwordEditText;

    @BindView(R.id.activity_bonus_card_login_reset_password_button)
    Button resetButton;

    @BindView(R.id.activity_bonus_card_login_register_button)
    Button registerButton;

    @BindView(R.id.activity_bonus_card_login_bottom_bar)
    Button loginButton;

    /**
     * Trimmed copies of the field contents, filled by validateFields and read by loginUser, so
     * validation must run before a login request is sent.
     */
    private String email;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_card_login);

        // Fills the @BindView fields and click handlers through the matching binding class;
        // setUpViews, which runs later in onResume, needs these fields.
        ButterKnife.bind(this);
        // Walks the whole layout under the login background once, so that a touch on any view that
        // is not a text field hides the keyboard.
        setupUI(findViewById(R.id.login_background));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The texts are read from the LocalizationManager again on every resume, not once in
        // onCreate.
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
        super.onStop();
        // Unregistering in onStop means that LabelHolder events posted while the screen is stopped
        // are not handled here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Creates the progress dialog and sets the localized texts of the screen. */
    private void setUpViews() {
        context = this;
        localizer = LocalizationManager.getInstance();
        progressDialog = new ProgressDialog(context);

        if (mActionBarTitle != null) {
            mActionBarTitle.setText(localizer.translate("bc_button"));
        }
        assert emailEditText != null;
        emailEditText.setHint(localizer.translate("bc_card_or_email"));
        assert passwordEditText != null;
        passwordEditText.setHint(localizer.translate("bc_password"));
        assert registerButton != null;
        registerButton.setText(localizer.translate("bc_register"));
        // ORing in UNDERLINE_TEXT_FLAG adds an underline and keeps the existing paint flags, so
        // both text buttons look like links.
        registerButton.setPaintFlags(registerButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        assert resetButton != null;
        resetButton.setText(localizer.translate("bc_password_forgotten"));
        resetButton.setPaintFlags(resetButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        assert loginButton != null;
        loginButton.setText(localizer.translate("bc_button"));
    }

    @Optional
    @OnClick(R.id.action_bar_left_button)
    void leftButton() {
        // Hides the soft keyboard before leaving, so it does not stay open over the previous
        // screen.
        hideKeyboard(this);
        onBackPressed();
    }

    @Optional
    @OnClick(R.id.activity_bonus_card_login_bottom_bar)
    void onLoginClicked()
    {
        // Connectivity is checked before validation, so an offline user sees only the offline
        // dialog, even when the fields are empty.
        if(isNetworkAvailable()) {
            if(validateFields()) {
                loginUser();
            }
        }else{
            showOfflineDialog();
        }
    }
    @Optional
    @OnClick(R.id.activity_bonus_card_login_reset_password_button)
    void goToResetPasswordScreen() {
        assert emailEditText != null;
        // The trimmed email, possibly empty, is handed to the reset screen under the extra key
        // resetEmail; nothing is validated here.
        email = emailEditText.getText().toString().trim();
        intent = new Intent(this, BonusCardResetPasswordActivity.class);
        intent.putExtra("resetEmail", email);
        startActivity(intent);
    }
    @Optional
    @OnClick(R.id.activity_bonus_card_login_register_button)
    void goToRegisterScreen() {
        intent = new Intent(this, BonusCardRegisterActivity.class);
        startActivity(intent);
    }
    /**
     * Reads and trims both fields into email and password, then accepts only when both are
     * non-empty; every failure shows the same fill-out-all-fields dialog. For example, an email of
     * "  " trims to "" and fails at the second check.
     */
    private boolean validateFields(){
        if(emailEditText != null){
            email = emailEditText.getText().toString().trim();
            if(passwordEditText!=null)
                password = passwordEditText.getText().toString().trim();
        }
        if(email.length() == 0 && password.length() == 0){
            showFillFieldsError();
            return false;
        }
        if(email.length()==0){
            showFillFieldsError();
            return false;
        }
        if(passwordEditText.length() == 0){
            showFillFieldsError();
            return false;
        }
        return true;
    }

    /**
     * Shared by every validation failure; the OK button has no listener, so it only closes the
     * dialog.
     */
    private void showFillFieldsError() {
        new AlertDialog.Builder(BonusCardLoginActivity.this)
                .setMessage(localizer.translate("bc_fill_out_all_fields"))
                .setNegativeButton(localizer.translate("bonuscard_popup_button_ok"), null)
                .show();
    }
    private void showProgress(){
        progressDialog.setMessage(localizer.translate("bc_loading"));
        // Cancelable, so the user can close it with back while the request is still running; a
        // later response is still handled in onMessageEvent.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
    private void hideProgress(){
        // Cancels the dialog only when it is showing, so it can be called when nothing is loading.
        if (progressDialog!=null && progressDialog.isShowing())
            progressDialog.cancel();
    }
    private void showOfflineDialog(){
        // Closes any running progress dialog first, so the offline notice is not left beneath it.
        hideProgress();
        // Built with context, which is set only in setUpViews, so this must not run before
        // onResume.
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
    private void loginUser() {
        // Connectivity is checked again just before the request; once sent, the progress dialog
        // stays up until onMessageEvent cancels it or the user dismisses it.
        if(isNetworkAvailable()) {
            showProgress();
            ApiManager.getInstance().login(email, password, context);
        }else{
            showOfflineDialog();
        }
    }

    /**
     * Maps the raw status through ResponseCode.getType. OK and CREATED both open the bonus card
     * list, and every other type shows the same generic error dialog without any detail from the
     * response.
     */
    private void handleResponse(int code){
        progressDialog.cancel();
        ResponseCode rc = ResponseCode.getType(code);
        switch(rc) {
            case OK:
            case CREATED:
                startActivity(new Intent(this, BonusCardListViewActivity.class));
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
     * Delivered on the main thread because the handler builds dialogs and starts activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LabelHolder event) {
        // Cancelled first for both kinds of event, so either outcome ends the loading state.
        progressDialog.cancel();
        // A non-null label carries a message to show; otherwise statusCode carries the response
        // code for handleResponse.
        if (event.label != null) {
            new AlertDialog.Builder(BonusCardLoginActivity.this)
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
     * fields, so tapping a text field keeps the keyboard while tapping elsewhere hides it.
     */
    public void setupUI(View view) {
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(BonusCardLoginActivity.this);
                    // Returning false leaves the touch unconsumed, so buttons and scrolling still
                    // receive it.
                    return false;
                }
            });
        }

        if(view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                View innerView = ((ViewGroup)view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }
    @Override
    public String getScreenName() {
        // A fixed string, so it does not depend on the class name at runtime.
        return "BonusCardLoginActivity";
    }
}
