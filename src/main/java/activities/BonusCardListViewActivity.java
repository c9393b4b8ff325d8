/*
 * Lists the user's bonus-card campaigns and leads from a chosen campaign to the stamps screen, or
 * from the bottom button to the barcode screen. onResume runs showCampaigns, which requests the
 * campaign list or its missing marketing files through ApiManager when needed and builds the
 * adapter once all files are stored. Each flow then continues in the EventBus handlers, which
 * receive events only between onStart and onStop. The user record in UserPreferences is the shared
 * state: it is reloaded and saved around each change, and its session id doubles as the barcode.
 * When the network is unavailable, an offline dialog whose button opens the main menu is shown
 * instead.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.nordalix.avanti.stationfinder.R;

import adapters.CampaignListAdapter;

import app.api.ApiManager;

import app.core.UserPreferences;

import app.data.Campaign;
import app.data.CampaignList;
import app.data.MarketingResource;
import app.data.UserAccount;

import events.FlagHolder;
import events.LabelHolder;
import events.SettingsHolder;
import events.StringHolder;
import events.ToggleHolder;

import network.http.ResponseCode;

import utils.LocalizationManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BonusCardListViewActivity extends CustomBackgroundBaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    @BindView(R.id.listCampaigns)
    ListView listView;

    @BindView(R.id.activity_bonus_card_list_swipe)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.activity_bonus_card_login_bottom_bar)
    Button collectStampsButton;

    /**
     * Barcode handed to the next screen; it starts as the stored session id and is replaced by the
     * text of a StringHolder event.
     */
    private String currentBarcode;

    private ProgressDialog progressDialog;

    /** Shows the loading dialog after its delay; hideLoading takes a pending one back. */
    private final Handler loadingHandler = new Handler();

    private LocalizationManager strings;
    private UserPreferences session;
    private UserAccount user;
    private CampaignListAdapter adapter;
    private Context context;
    private AlertDialog errorDialog;

    /**
     * Position of the campaign whose disclaimer is open, read in onActivityResult to find that
     * campaign in the adapter again.
     */
    private int selectedPosition;

    /**
     * Screen to open once a barcode arrives: 0 for BonusCardStampsActivity, 1 for
     * BonusCardBarcodeActivity; it keeps its default of 0 until navigateTo sets it.
     */
    private int pendingTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_card_list_view);
        ButterKnife.bind(this);

        setUpViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hideLoading first drops any dialog or pending show left from before, then showCampaigns
        // starts over on every resume, including returns from the disclaimer and barcode screens.
        hideLoading();
        showCampaigns();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // onStart from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setUpViews() {
        context = this;

        // load up the progressDialog object
        progressDialog = new ProgressDialog(context);

        // load up the session(user preferences) object
        session = UserPreferences.getInstance();

        // load up the translation manager
        strings = LocalizationManager.getInstance();

        // set up swipe gesture
        swipeRefreshLayout.setOnRefreshListener(this);

        if (mActionLogoutButton != null) {
            mActionLogoutButton.setText(strings.translate("bc_logout"));
        }

        // The field user is reloaded again by several methods below, so it always reflects the
        // last saved copy at those points.
        user = session.loadUser();

        // The stored session id serves as the barcode until the server returns a new one. Without
        // a stored user, showCampaigns reports the error.
        if (user != null && user.getSessionId() != null) {
            currentBarcode = user.getSessionId();
        }

        // update the page title
        if (mActionBarTitle != null) {
            mActionBarTitle.setText(strings.translate("bc_bonuscard"));
        }

        if (mActionBarRightButton != null) {
            mActionBarRightButton.setVisibility(View.GONE);
            if (mActionLogoutButton != null) {
                mActionLogoutButton.setVisibility(View.VISIBLE);
                mActionLogoutButton.setText(strings.translate("bc_logout"));
            }
        }

        collectStampsButton.setText(strings.translate("bc_collect_stamp"));
    }

    private void showCampaigns() {

        // Three paths: campaigns whose files are all stored get the list at once, campaigns with
        // missing files get only those files fetched, and a null or empty campaign list is
        // requested again.
        if (user != null) {
            if (user.getCampaigns() != null) {
                if (user.getCampaigns().getCampaigns().size() > 0) {

                    // allCampaignFilesDownloaded also reloads the user from the session before
                    // checking.
                    if (allCampaignFilesDownloaded()) {
                        adapter = new CampaignListAdapter(context);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(this);

                        hideLoading();
                        stopRefreshDelayed();
                    } else {
                        // download the campaign files that are still missing
                        if (isNetworkAvailable()) {
                            showLoading();
                            fetchDisclaimers();
                        } else {
                            showOfflineDialog();
                        }
                    }
                } else {
                    // try to get the latest config
                    if (isNetworkAvailable()) {
                        showLoading();
                        loadCampaigns();
                    } else {
                        showOfflineDialog();
                    }
                }
            } else {
                // try to get the latest config
                if (isNetworkAvailable()) {
                    showLoading();
                    loadCampaigns();
                } else {
                    showOfflineDialog();
                }
            }

        } else {
            hideLoading();
            showError(500);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Campaign selectedCampaign = (Campaign) parent.getAdapter().getItem(position);

        // A campaign without a "DISCLAIMER_FILE" resource, or with an empty URL for it, skips the
        // disclaimer step.
        MarketingResource disclaimerUrl = selectedCampaign.getMarketingInfo().findMarketingResource("DISCLAIMER_FILE");

        // The choice is saved before any disclaimer is shown, but only when online; offline,
        // selectCampaign later ends in the offline dialog.
        if (isNetworkAvailable()) {
            user = session.loadUser();
            user.setCampaign(selectedCampaign);
            session.saveUser(user);
        }

        if (disclaimerUrl != null && !TextUtils.isEmpty(disclaimerUrl.getUrl())) {

            // Acceptance is stored per campaign id, so each campaign's disclaimer appears until it
            // has once been left with RESULT_OK.
            if (!session.isDisclaimerAccepted(selectedCampaign.getCampaignId())) {
                selectedPosition = position;
                Intent intent = new Intent(this, BonusCardDisclaimerActivity.class);
                intent.putExtra("CAMPAIGN_ID", selectedCampaign.getCampaignId());
                intent.putExtra("DISCLAIMER_URL", disclaimerUrl.getUrl());
                // Request code 1234 must match the check in onActivityResult.
                startActivityForResult(intent, 1234);
            } else {
                selectCampaign(selectedCampaign);
            }

        } else {
            selectCampaign(selectedCampaign);
        }

    }

    public void selectCampaign(Campaign campaign) {

        if (isNetworkAvailable()) {

            user = session.loadUser();
            user.setCampaign(campaign);
            session.saveUser(user);

            // submitCampaign reloads the user just saved and sends its campaign for a status
            // check.
            submitCampaign();
        } else {
            showOfflineDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the disclaimer counts as acceptance; the campaign is found at the
        // saved position, marked accepted and then selected.
        if (requestCode == 1234 && resultCode == RESULT_OK) {

            Campaign selectedCampaign = (Campaign) adapter.getItem(selectedPosition);
            session.addDisclaimerCampaign(selectedCampaign.getCampaignId());
            selectCampaign(selectedCampaign);
        }
    }

    @Optional
    @OnClick()
    void collectNewStamp() {
        // The bottom-bar button reaches this method through the click listener set in
        // BonusCardListViewActivity_ViewBinding.
        navigateTo(BonusCardBarcodeActivity.class);
    }

    private void navigateTo(Class target) {

        Intent intent = new Intent(this, target);

        // Both branches put currentBarcode into the intent, not the user's session id; if it is
        // null, BonusCardBarcodeActivity falls back to the stored session id itself.
        if (user.getSessionId() != null) {

            hideLoading();

            intent.putExtra("CURRENT_BARCODE", currentBarcode);

            startActivity(intent);

        } else {

            if (currentBarcode != null) {

                hideLoading();

                intent.putExtra("CURRENT_BARCODE", currentBarcode);

                startActivity(intent);

            } else {

                // Any target other than BonusCardStampsActivity is remembered as 1, which the
                // StringHolder handler treats as the barcode screen.
                if(target == BonusCardStampsActivity.class){
                    pendingTarget = 0;
                } else {
                    pendingTarget = 1;
                }

                // Trace with no session id and no barcode: pendingTarget is set, ensureLoggedIn
                // requests a barcode number, the StringHolder handler sets currentBarcode and
                // calls navigateTo again, which now takes the currentBarcode branch and starts the
                // screen.
                ensureLoggedIn();
            }
        }
    }


    private void goToMainMenu(){
        Intent menu = new Intent(context, MainMenuActivity.class);
        startActivity(menu);

        // finish removes this screen from the back stack, so leaving the menu does not land here.
        finish();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh requests the whole campaign list again; the swipe spinner is turned off
        // later through stopRefreshDelayed in the event handlers.
        loadCampaigns();
    }

    private void stopRefreshDelayed() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 250);
    }

    @Override
    protected void onActionBarLeftButtonClicked() {
        goToMainMenu();
    }

    @Override
    protected void onActionBarRightButtonClicked() {
        super.onActionBarRightButtonClicked();
    }

    private void showLoading() {

        // Repeated calls within the delay each post another show; hideLoading removes all of them
        // at once.
        if (progressDialog != null && !progressDialog.isShowing()) {

            // The dialog appears after 250 ms; a hideLoading call in that gap takes it back.
            loadingHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    progressDialog.setMessage(strings.translate("bc_loading"));
                    progressDialog.setCancelable(false);
                    // Cancel abandons the bonus-card flow and opens the main menu.
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            goToMainMenu();
                            dialog.dismiss();
                        }
                    });
                    progressDialog.show();
                }
            }, 250);
        }
    }

    private void hideLoading() {
        // The null token removes every pending callback on loadingHandler, which only showLoading
        // posts to.
        loadingHandler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    private void ensureLoggedIn() {

        if (isNetworkAvailable()) {

            showLoading();
            // The StringHolder handler completes this: it takes the text as the barcode and
            // resumes navigation to pendingTarget.
            ApiManager.getInstance().fetchBarcodeNumber();

        } else {
            showOfflineDialog();
        }
    }

    private void loadCampaigns() {
        if (isNetworkAvailable()) {
            // No loading dialog is shown here; showCampaigns shows it before calling, and
            // onRefresh relies on the swipe spinner.
            ApiManager.getInstance().loadCampaigns();
        } else {
            showOfflineDialog();
        }
    }

    private void submitCampaign() {
        if (isNetworkAvailable()) {
            showLoading();
            user = session.loadUser();
            // The ToggleHolder handler continues from here, opening the stamps screen when enabled
            // and showing an error otherwise.
            ApiManager.getInstance().fetchCampaignStatus(user.getCampaign());
        } else {
            showOfflineDialog();
        }
    }

    private void fetchDisclaimers(){

        if (user != null) {
            if (user.getCampaigns() != null) {
                if (user.getCampaigns().getCampaigns().size() > 0) {

                    // downloading records whether any request was started; each resource not yet
                    // downloaded gets its own download call.
                    boolean downloading = false;
                    for (Campaign campaign : user.getCampaigns().getCampaigns()) {
                        for (MarketingResource resource : campaign.getMarketingInfo().getMarketingResources()){
                            if (!resource.isDownloaded()) {
                                downloading = true;
                                ApiManager.getInstance().downloadBonusCardFile(resource, campaign.getCampaignId(), context);
                            }
                        }
                    }
                    // With every file already in, no download reports back, so the list is built now.
                    if (!downloading) {
                        onMessageEvent(new FlagHolder(true));
                    }
                } else {
                    hideLoading();
                    showError(500);
                }
            } else {
                hideLoading();
                showError(500);
            }
        } else {
            hideLoading();
            showError(500);
        }
    }

    private void showError(int statusCode) {

        hideLoading();

        ResponseCode code = ResponseCode.getType(statusCode);

        // OK and CREATED show nothing; every other code shows the same internal-error message,
        // never the code itself.
        switch (code) {
            case OK:
                break;
            case CREATED:
                break;
            default:

                // A new error dialog is built only when none exists or the last one is no longer
                // showing, so two error dialogs do not stack.
                if (errorDialog == null) {
                    errorDialog = new AlertDialog.Builder(context).setTitle(strings.translate("bc_error")).setMessage(strings.translate("internalerror")).setNegativeButton(strings.translate("bonuscard_popup_button_ok"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            goToMainMenu();
                            errorDialog.dismiss();
                        }
                    }).show();
                } else {
                    if (!errorDialog.isShowing()) {
                        errorDialog = new AlertDialog.Builder(context).setTitle(strings.translate("bc_error")).setMessage(strings.translate("internalerror")).setNegativeButton(strings.translate("bonuscard_popup_button_ok"), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                goToMainMenu();
                                errorDialog.dismiss();
                            }
                        }).show();
                    }
                }

                break;
        }
    }

    private void showOfflineDialog() {
        hideLoading();

        // Unlike showError, this always builds a new dialog and stores it in errorDialog, so the
        // next showError call checks against this one.
        errorDialog = new AlertDialog.Builder(context).setTitle(strings.translate("bonuscard_popup_title_attention")).setMessage(strings.translate("bc_offline")).setNegativeButton(strings.translate("bonuscard_popup_button_ok"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                goToMainMenu();
                errorDialog.dismiss();
            }
        }).show();
    }

    ////////////////////////////// EVENTBUS //////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LabelHolder evt) {

        hideLoading();

        // A label is shown as-is with an OK button that only closes it; without a label, the
        // status code goes to showError.
        if (evt.label != null) {

            new AlertDialog.Builder(this).setMessage(evt.label).setNegativeButton(strings.translate("bonuscard_popup_button_ok"), null).show();

        } else {
            showError(evt.statusCode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringHolder evt) {

        hideLoading();

        // currentBarcode must be set before navigateTo, which reads it to fill the intent.
        currentBarcode = evt.text;

        if (pendingTarget == 0){
            navigateTo(BonusCardStampsActivity.class);
        } else {
            navigateTo(BonusCardBarcodeActivity.class);
        }

        // This local variable shadows the field, so the field user keeps its old session id; the
        // new one is only in the stored copy.
        UserAccount user = session.loadUser();
        user.setSessionId(currentBarcode);
        session.saveUser(user);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SettingsHolder settings) {

        user = session.loadUser();

        CampaignList campaignList = settings.getCampaigns();

        // Only with both a stored user and a campaign list is the list saved and the file check
        // started; otherwise the event changes nothing.
        if (user != null && campaignList != null) {
            user.setCampaigns(campaignList);
            session.saveUser(user);

            fetchDisclaimers();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ToggleHolder toggle) {

        hideLoading();

        // An enabled toggle opens the stamps screen through navigateTo; otherwise an error is
        // shown and the swipe spinner stops.
        if (toggle.enabled) {
            navigateTo(BonusCardStampsActivity.class);
        } else {
            showError(500);
            stopRefreshDelayed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagHolder flag) {
        if (flag.enabled) {

            // The list is built as soon as the flag arrives, while the loading dialog is hidden
            // 3000 ms later.
            adapter = new CampaignListAdapter(context);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            // This is a separate Handler, so hideLoading's removeCallbacksAndMessages does not
            // cancel this delayed hide.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    hideLoading();
                }
            }, 3000);

            stopRefreshDelayed();
        } else {
            hideLoading();
            stopRefreshDelayed();
            showError(500);
        }
    }

    /**
     * Checks that every campaign resource has been downloaded, and stops at the first missing one.
     */
    private boolean allCampaignFilesDownloaded(){
        // Reloads the user into the field first, so callers continue with the stored copy;
        // showCampaigns calls this only after checking that the campaign list is non-null.
        user = session.loadUser();

        // Example: with two campaigns where the second has one resource not yet downloaded, this
        // returns false at that resource and showCampaigns goes on to fetchDisclaimers.
        for (Campaign campaign : user.getCampaigns().getCampaigns()){
            for (MarketingResource resource : campaign.getMarketingInfo().getMarketingResources()){
                if (!resource.isDownloaded()){
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public String getScreenName() {
        return "BonusCardListView";
    }
}
