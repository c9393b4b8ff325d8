/*
 * Shows the stored user's stamp card for their campaign and lets them open the barcode screen. It
 * reloads the user and builds an ordered list of stamp buttons sized to the campaign total, which
 * is 10 or 30. Collected slots are painted with the campaign stamp image and empty slots with
 * numbered default art. onCreate calls setUpStampCard and then showCampaign, which runs
 * updateStamps to paint the stamps and show or hide grid rows before it sets the logo, reward
 * banner, plus image and title. Tapping the next slot to collect opens the barcode screen, and so
 * does stampClick once the total is reached; both pass on the barcode received in the intent.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.BannerLoader;
import app.core.UserPreferences;
import app.data.Campaign;
import app.data.MarketingResource;
import app.data.UserAccount;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordalix.avanti.stationfinder.R;

import java.util.ArrayList;
import java.util.List;

import utils.LocalizationManager;

/**
 * This class displays the user's stamp card.
 *
 * Tapping the next stamp to be collected opens the barcode screen.
 */
public class BonusCardStampsActivity extends CustomBackgroundBaseFragmentActivity {

    /**
     * Filled by setUpStampCard; every later step reads these fields, so that method must run first.
     */
    private Context context;
    private UserPreferences session;
    private LocalizationManager localizer;
    private UserAccount cardHolder;
    private Campaign campaign;
    private BannerLoader images;
    
    /**
     * Ordered so that index i holds the button for stamp number i+1. updateStamps paints by this
     * index, so the order must match the numbered default art. The list stays empty when the
     * campaign or its total is missing.
     */
    private List<ImageButton> stampButtons;

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null until then.
     */
    @BindView(R.id.stamps_description_text_view)
    TextView descriptionTextView;
    @BindView(R.id.stamps_logo_image)
    ImageView logoImage;
    @BindView(R.id.stamps_banner_image_button)
    ImageButton bannerImageButton;
    @BindView(R.id.stamps_plus_image_view)
    ImageView plusImageView;
    @BindView(R.id.stamps_grid_layout)
    GridLayout gridLayout;
    /**
     * stamp01 to stamp29 and lastStamp form the card. On a 10-stamp card the tenth slot is
     * lastStamp and stamp10 is hidden. On a 30-stamp card stamp10 to stamp29 fill slots 10 to 29
     * and lastStamp is slot 30.
     */
    @BindView(R.id.stamps_stamp_01)
    ImageButton stamp01;
    @BindView(R.id.stamps_stamp_02)
    ImageButton stamp02;
    @BindView(R.id.stamps_stamp_03)
    ImageButton stamp03;
    @BindView(R.id.stamps_stamp_04)
    ImageButton stamp04;
    @BindView(R.id.stamps_stamp_05)
    ImageButton stamp05;
    @BindView(R.id.stamps_stamp_06)
    ImageButton stamp06;
    @BindView(R.id.stamps_stamp_07)
    ImageButton stamp07;
    @BindView(R.id.stamps_stamp_08)
    ImageButton stamp08;
    @BindView(R.id.stamps_stamp_09)
    ImageButton stamp09;
    @BindView(R.id.stamps_stamp_10)
    ImageButton stamp10;
    @BindView(R.id.stamps_stamp_11)
    ImageButton stamp11;
    @BindView(R.id.stamps_stamp_12)
    ImageButton stamp12;
    @BindView(R.id.stamps_stamp_13)
    ImageButton stamp13;
    @BindView(R.id.stamps_stamp_14)
    ImageButton stamp14;
    @BindView(R.id.stamps_stamp_15)
    ImageButton stamp15;
    @BindView(R.id.stamps_stamp_16)
    ImageButton stamp16;
    @BindView(R.id.stamps_stamp_17)
    ImageButton stamp17;
    @BindView(R.id.stamps_stamp_18)
    ImageButton stamp18;
    @BindView(R.id.stamps_stamp_19)
    ImageButton stamp19;
    @BindView(R.id.stamps_stamp_20)
    ImageButton stamp20;
    @BindView(R.id.stamps_stamp_21)
    ImageButton stamp21;
    @BindView(R.id.stamps_stamp_22)
    ImageButton stamp22;
    @BindView(R.id.stamps_stamp_23)
    ImageButton stamp23;
    @BindView(R.id.stamps_stamp_24)
    ImageButton stamp24;
    @BindView(R.id.stamps_stamp_25)
    ImageButton stamp25;
    @BindView(R.id.stamps_stamp_26)
    ImageButton stamp26;
    @BindView(R.id.stamps_stamp_27)
    ImageButton stamp27;
    @BindView(R.id.stamps_stamp_28)
    ImageButton stamp28;
    @BindView(R.id.stamps_stamp_29)
    ImageButton stamp29;
    @BindView(R.id.stamps_last_stamp)
    ImageButton lastStamp;
    /**
     * updateStamps hides rows four to ten for a 10-stamp card and shows them for a 30-stamp card.
     * Rows one to three are never toggled in this class.
     */
    @BindView(R.id.stamps_row_one_linear_layout)
    LinearLayout rowOneLinearLayout;
    @BindView(R.id.stamps_row_two_linear_layout)
    LinearLayout rowTwoLinearLayout;
    @BindView(R.id.stamps_row_three_linear_layout)
    LinearLayout rowThreeLinearLayout;
    @BindView(R.id.stamps_row_four_linear_layout)
    LinearLayout rowFourLinearLayout;
    @BindView(R.id.stamps_row_five_linear_layout)
    LinearLayout rowFiveLinearLayout;
    @BindView(R.id.stamps_row_six_linear_layout)
    LinearLayout rowSixLinearLayout;
    @BindView(R.id.stamps_row_seven_linear_layout)
    LinearLayout rowSevenLinearLayout;
    @BindView(R.id.stamps_row_eight_linear_layout)
    LinearLayout rowEightLinearLayout;
    @BindView(R.id.stamps_row_nine_linear_layout)
    LinearLayout rowNineLinearLayout;
    @BindView(R.id.stamps_row_ten_linear_layout)
    LinearLayout rowTenLinearLayout;
    @BindView(R.id.stamps_logo_container)
    LinearLayout logoContainer;
    @BindView(R.id.stamps_bottom_container)
    RelativeLayout bottomContainer;
    
    /**
     * Read from the CURRENT_BARCODE extra and forwarded unchanged to the barcode screen. It is
     * null when the starting intent lacks that extra.
     */
    private String barcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because the bindings look up views
        // in it.
        setContentView(R.layout.activity_bonus_card_stamps_view);
        ButterKnife.bind(this);
        
        barcode = getIntent().getStringExtra("CURRENT_BARCODE");

        // Order matters: setUpStampCard builds stampButtons and loads the campaign, and
        // showCampaign reads both through updateStamps.
        setUpStampCard();
        showCampaign();
    }

    /**
     * This method and the next two only call super. Nothing in this class repaints the card after
     * onCreate, so stamps collected elsewhere show only when the activity is created again.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sets up shared helpers, the user and the campaign, the action bar, and the ordered button
     * list with click listeners. Every other method reads the fields set here.
     */
    private void setUpStampCard() {
        context = this;
        session = UserPreferences.getInstance();
        localizer = LocalizationManager.getInstance();
        images = new BannerLoader(context);

        // Assumes loadUser returns a user, because its campaign is read without a null check.
        cardHolder = session.loadUser();
        campaign = cardHolder.getCampaign();
        // Without a campaign or its total there is no card to set up; updateStamps reports it.
        stampButtons = new ArrayList<ImageButton>();
        if (campaign == null || campaign.getStampsTotal() == null) {
            return;
        }
        // The title prefers the loader's campaign subtitle and otherwise uses the translated
        // "bc_bonuscard" text. The base-class title view may be absent, hence the guard.
        if (mActionBarTitle != null) {
            if (images.getCampaignSubtitle(campaign.getCampaignId()) != null) {
                mActionBarTitle.setText(images.getCampaignSubtitle(campaign.getCampaignId()));
            } else {
                mActionBarTitle.setText(localizer.translate("bc_bonuscard"));
            }
        }

        // A disclaimer with a non-empty URL shows the info button and hides the right button;
        // otherwise the reverse holds. onActionBarInfoButtonClicked repeats this same test before
        // navigating.
        final MarketingResource disclaimer = campaign.getMarketingInfo().findMarketingResource("DISCLAIMER_FILE");
        if (disclaimer == null || TextUtils.isEmpty(disclaimer.getUrl())) {
            if (mActionBarRightButton != null) mActionBarRightButton.setVisibility(View.VISIBLE);
            if (mActionBarInfoButton != null) mActionBarInfoButton.setVisibility(View.GONE);
        } else {
            if (mActionBarRightButton != null) mActionBarRightButton.setVisibility(View.GONE);
            if (mActionBarInfoButton != null) mActionBarInfoButton.setVisibility(View.VISIBLE);
        }
        
        stampButtons.add(stamp01);
        stampButtons.add(stamp02);
        stampButtons.add(stamp03);
        stampButtons.add(stamp04);
        stampButtons.add(stamp05);
        stampButtons.add(stamp06);
        stampButtons.add(stamp07);
        stampButtons.add(stamp08);
        stampButtons.add(stamp09);
        // Only totals of 10 and 30 are laid out. Any other total leaves just nine buttons here,
        // and updateStamps fills no more than these.
        if (getStampsRequired() == 10) {
            stampButtons.add(lastStamp);
        } else if (getStampsRequired() == 30) {
            stampButtons.add(stamp10);
            stampButtons.add(stamp11);
            stampButtons.add(stamp12);
            stampButtons.add(stamp13);
            stampButtons.add(stamp14);
            stampButtons.add(stamp15);
            stampButtons.add(stamp16);
            stampButtons.add(stamp17);
            stampButtons.add(stamp18);
            stampButtons.add(stamp19);
            stampButtons.add(stamp20);
            stampButtons.add(stamp21);
            stampButtons.add(stamp22);
            stampButtons.add(stamp23);
            stampButtons.add(stamp24);
            stampButtons.add(stamp25);
            stampButtons.add(stamp26);
            stampButtons.add(stamp27);
            stampButtons.add(stamp28);
            stampButtons.add(stamp29);
            stampButtons.add(lastStamp);
        }
        // Each listener calls isNextStamp at click time, so it uses the collected count the
        // campaign holds at that moment. For example, with 3 collected only stamp04 opens the
        // barcode screen, and tapping stamp02 or stamp05 does nothing.
        for (ImageButton b : stampButtons) {
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View currentButton) {
                    if (isNextStamp(currentButton)) {
                        Intent intent = new Intent(context, BonusCardBarcodeActivity.class);
                        intent.putExtra("CURRENT_BARCODE", barcode);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    protected void onActionBarInfoButtonClicked() {

        // Navigates only when the disclaimer has a URL, the same case in which the info button is
        // shown. The campaign id and URL travel as extras.
        final MarketingResource disclaimer = campaign.getMarketingInfo().findMarketingResource("DISCLAIMER_FILE");
        if (disclaimer != null && !TextUtils.isEmpty(disclaimer.getUrl())) {
            Intent intent = new Intent(this, BonusCardDisclaimerActivity.class);
            intent.putExtra("CAMPAIGN_ID", campaign.getCampaignId());
            intent.putExtra("DISCLAIMER_URL", disclaimer.getUrl());
            startActivity(intent);
        }
    }

    /**
     * updateStamps runs first because it reloads the campaign and shows the error dialog when data
     * is missing. The check below then skips the artwork, so no campaign method is called on a
     * null campaign.
     */
    private void showCampaign() {
        updateStamps();
        if (campaign == null || campaign.getStampsTotal() == null) {
            return;
        }

        logoImage.setImageDrawable(images.getTitleImage(campaign.getCampaignId()));

        // The reward banner uses the true placeholder once collected reaches or passes the total,
        // for example 10 of 10 or 12 of 10. Otherwise, for example at 9 of 10, it uses the false
        // variant.
        if (getStampsCollected() >= getStampsRequired()) {
            bannerImageButton.setImageDrawable(images.getRewardPlaceholder(campaign.getCampaignId(), true));
        } else {
            bannerImageButton.setImageDrawable(images.getRewardPlaceholder(campaign.getCampaignId(), false));
        }

        plusImageView.setImageDrawable(images.getPlusImage(campaign.getCampaignId()));

        descriptionTextView.setText(images.getCampaignTitle(campaign.getCampaignId()));
    }

    /**
     * Its public signature taking a View suits an android:onClick attribute in the layout. Below
     * the total it shows an alert with only an OK button. At or above the total it opens the
     * barcode screen, as a tap on the next stamp does. It relies on context and localizer being
     * set by setUpStampCard.
     */
    public void stampClick(View view) {
        if (getStampsCollected() < getStampsRequired()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this)
                    .setMessage(localizer.translate("bc_not_enough_stamps"))
                    .setNegativeButton(localizer.translate("bonuscard_popup_button_ok"), null);
            alert.show();
        } else {
            Intent intent = new Intent(context, BonusCardBarcodeActivity.class);
            intent.putExtra("CURRENT_BARCODE", barcode);
            startActivity(intent);
        }
    }

    private int getStampsCollected()  {
        // Counts arrive as strings, are parsed as doubles and then cast, which truncates toward
        // zero: "7.0" gives 7 and "7.9" gives 7. A null or non-numeric string makes parseDouble
        // throw. The method requires a non-null campaign.
        return (int)Double.parseDouble(campaign.getStampsCollected());
    }

    private int getStampsRequired()  {
        // The total is parsed the same way, so "30.0" counts as 30 and selects the 30-stamp
        // layout.
        return (int)Double.parseDouble(campaign.getStampsTotal());
    }



    /**
     * Works out the slot number collected+1 and returns true only when the tapped view is the
     * button for that slot. Slot 10 accepts either stamp10 or lastStamp, because lastStamp is the
     * tenth slot on a 10-stamp card. With 0 collected only stamp01 matches. With 30 collected the
     * value 31 matches no case and returns false.
     */
    private boolean isNextStamp(View b) {
        final int stamps = getStampsCollected();
        switch (stamps + 1) {
            case 1:
                if (b == stamp01) {
                    return true;
                }
                break;
            case 2:
                if (b == stamp02) {
                    return true;
                }
                break;
            case 3:
                if (b == stamp03) {
                    return true;
                }
                break;
            case 4:
                if (b == stamp04) {
                    return true;
                }
                break;
            case 5:
                if (b == stamp05) {
                    return true;
                }
                break;
            case 6:
                if (b == stamp06) {
                    return true;
                }
                break;
            case 7:
                if (b == stamp07) {
                    return true;
                }
                break;
            case 8:
                if (b == stamp08) {
                    return true;
                }
                break;
            case 9:
                if (b == stamp09) {
                    return true;
                }
                break;
            case 10:
                if (b == stamp10 || b == lastStamp) {
                    return true;
                }
                break;
            case 11:
                if (b == stamp11) {
                    return true;
                }
                break;
            case 12:
                if (b == stamp12) {
                    return true;
                }
                break;
            case 13:
                if (b == stamp13) {
                    return true;
                }
                break;
            case 14:
                if (b == stamp14) {
                    return true;
                }
                break;
            case 15:
                if (b == stamp15) {
                    return true;
                }
                break;
            case 16:
                if (b == stamp16) {
                    return true;
                }
                break;
            case 17:
                if (b == stamp17) {
                    return true;
                }
                break;
            case 18:
                if (b == stamp18) {
                    return true;
                }
                break;
            case 19:
                if (b == stamp19) {
                    return true;
                }
                break;
            case 20:
                if (b == stamp20) {
                    return true;
                }
                break;
            case 21:
                if (b == stamp21) {
                    return true;
                }
                break;
            case 22:
                if (b == stamp22) {
                    return true;
                }
                break;
            case 23:
                if (b == stamp23) {
                    return true;
                }
                break;
            case 24:
                if (b == stamp24) {
                    return true;
                }
                break;
            case 25:
                if (b == stamp25) {
                    return true;
                }
                break;
            case 26:
                if (b == stamp26) {
                    return true;
                }
                break;
            case 27:
                if (b == stamp27) {
                    return true;
                }
                break;
            case 28:
                if (b == stamp28) {
                    return true;
                }
                break;
            case 29:
                if (b == stamp29) {
                    return true;
                }
                break;
            case 30:
                if (b == lastStamp) {
                    return true;
                }
                break;
        }
        return false;
    }

    private void setStampDrawable(ImageButton v, Drawable d) {
        // The numbered buttons take the art as their background. lastStamp takes it as image
        // content instead, so its own background is left unchanged.
        if (v != lastStamp) {
            v.setBackground(d);
        } else {
            v.setImageDrawable(d);
        }
    }

    /**
     * Returns the default art for slot numbers 1 to 30. Any other number keeps the defaultstamp01
     * drawable loaded through getResources before the switch. That first load happens on every
     * call, even when a case replaces it.
     */
    private Drawable getStampDrawable(int stampNumber) {
        Drawable d = getResources().getDrawable(R.drawable.defaultstamp01);
        switch (stampNumber) {
            case 1:
                d = loadStampDrawable(R.drawable.defaultstamp01);
                break;
            case 2:
                d = loadStampDrawable(R.drawable.defaultstamp02);
                break;
            case 3:
                d = loadStampDrawable(R.drawable.defaultstamp03);
                break;
            case 4:
                d = loadStampDrawable(R.drawable.defaultstamp04);
                break;
            case 5:
                d = loadStampDrawable(R.drawable.defaultstamp05);
                break;
            case 6:
                d = loadStampDrawable(R.drawable.defaultstamp06);
                break;
            case 7:
                d = loadStampDrawable(R.drawable.defaultstamp07);
                break;
            case 8:
                d = loadStampDrawable(R.drawable.defaultstamp08);
                break;
            case 9:
                d = loadStampDrawable(R.drawable.defaultstamp09);
                break;
            case 10:
                d = loadStampDrawable(R.drawable.defaultstamp10);
                break;
            case 11:
                d = loadStampDrawable(R.drawable.defaultstamp11);
                break;
            case 12:
                d = loadStampDrawable(R.drawable.defaultstamp12);
                break;
            case 13:
                d = loadStampDrawable(R.drawable.defaultstamp13);
                break;
            case 14:
                d = loadStampDrawable(R.drawable.defaultstamp14);
                break;
            case 15:
                d = loadStampDrawable(R.drawable.defaultstamp15);
                break;
            case 16:
                d = loadStampDrawable(R.drawable.defaultstamp16);
                break;
            case 17:
                d = loadStampDrawable(R.drawable.defaultstamp17);
                break;
            case 18:
                d = loadStampDrawable(R.drawable.defaultstamp18);
                break;
            case 19:
                d = loadStampDrawable(R.drawable.defaultstamp19);
                break;
            case 20:
                d = loadStampDrawable(R.drawable.defaultstamp20);
                break;
            case 21:
                d = loadStampDrawable(R.drawable.defaultstamp21);
                break;
            case 22:
                d = loadStampDrawable(R.drawable.defaultstamp22);
                break;
            case 23:
                d = loadStampDrawable(R.drawable.defaultstamp23);
                break;
            case 24:
                d = loadStampDrawable(R.drawable.defaultstamp24);
                break;
            case 25:
                d = loadStampDrawable(R.drawable.defaultstamp25);
                break;
            case 26:
                d = loadStampDrawable(R.drawable.defaultstamp26);
                break;
            case 27:
                d = loadStampDrawable(R.drawable.defaultstamp27);
                break;
            case 28:
                d = loadStampDrawable(R.drawable.defaultstamp28);
                break;
            case 29:
                d = loadStampDrawable(R.drawable.defaultstamp29);
                break;
            case 30:
                d = loadStampDrawable(R.drawable.defaultstamp30);
                break;
        }
        return d;
    }

    /**
     * Decodes the resource into a bitmap on every call, with no caching, and wraps it in a
     * BitmapDrawable. Painting a 30-stamp card can therefore decode up to 30 images each time
     * updateStamps runs.
     */
    private Drawable loadStampDrawable(int drawableId) {
        Drawable d;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        d = new BitmapDrawable(Resources.getSystem(), bitmap);
        return d;
    }

    /**
     * Paints each slot and sets the grid for the supported totals. A missing campaign or missing
     * total instead shows an error dialog whose OK button opens the card list.
     */
    private void updateStamps() {
        
        /*
         * Reload the user so the campaign data is current.
         */
        cardHolder = session.loadUser();
        // The reload replaces the campaign read in setUpStampCard. stampButtons was sized from the
        // old total, and the loop below limits itself to the list size.
        campaign = cardHolder.getCampaign();

        if (campaign != null) {
            if (campaign.getStampsTotal() != null) {

                // Bounded by both the total and the list size, so an unsupported total, which
                // leaves nine buttons, paints at most nine slots. For example, with a total of 10
                // and 4 collected, indexes 0 to 3 get the campaign stamp image. Indexes 4 to 9 get
                // default art 5 to 10, and the last of these goes to lastStamp.
                for (int i = 0; i < getStampsRequired() && i < stampButtons.size(); i++) {
                    if (getStampsCollected() > i) {
                        setStampDrawable(stampButtons.get(i),
                                         images.getStampImage(campaign.getCampaignId()));
                    } else {
                        setStampDrawable(stampButtons.get(i), getStampDrawable(i + 1));
                    }
                }

                // A 10-stamp card sizes the nine numbered stamps, sets three grid rows and hides
                // stamp10 and rows four to ten. lastStamp is never passed to applyStampLayout, so
                // it keeps its layout size. Totals other than 10 and 30 change neither sizes nor
                // row visibility.
                if (getStampsRequired() == 10) {
                    applyStampLayout(stamp01);
                    applyStampLayout(stamp02);
                    applyStampLayout(stamp03);
                    applyStampLayout(stamp04);
                    applyStampLayout(stamp05);
                    applyStampLayout(stamp06);
                    applyStampLayout(stamp07);
                    applyStampLayout(stamp08);
                    applyStampLayout(stamp09);
                    gridLayout.setRowCount(3);
                    stamp10.setVisibility(View.GONE);
                    rowFourLinearLayout.setVisibility(View.GONE);
                    rowFiveLinearLayout.setVisibility(View.GONE);
                    rowSixLinearLayout.setVisibility(View.GONE);
                    rowSevenLinearLayout.setVisibility(View.GONE);
                    rowEightLinearLayout.setVisibility(View.GONE);
                    rowNineLinearLayout.setVisibility(View.GONE);
                    rowTenLinearLayout.setVisibility(View.GONE);
                } else if (getStampsRequired() == 30) {
                    // A 30-stamp card sets ten grid rows and makes stamp10 and rows four to ten
                    // visible before sizing. This undoes a hidden state, but nothing else in this
                    // class creates that state.
                    gridLayout.setRowCount(10);
                    stamp10.setVisibility(View.VISIBLE);
                    rowFourLinearLayout.setVisibility(View.VISIBLE);
                    rowFiveLinearLayout.setVisibility(View.VISIBLE);
                    rowSixLinearLayout.setVisibility(View.VISIBLE);
                    rowSevenLinearLayout.setVisibility(View.VISIBLE);
                    rowEightLinearLayout.setVisibility(View.VISIBLE);
                    rowNineLinearLayout.setVisibility(View.VISIBLE);
                    rowTenLinearLayout.setVisibility(View.VISIBLE);
                    applyStampLayout(stamp01);
                    applyStampLayout(stamp02);
                    applyStampLayout(stamp03);
                    applyStampLayout(stamp04);
                    applyStampLayout(stamp05);
                    applyStampLayout(stamp06);
                    applyStampLayout(stamp07);
                    applyStampLayout(stamp08);
                    applyStampLayout(stamp09);
                    applyStampLayout(stamp10);
                    applyStampLayout(stamp11);
                    applyStampLayout(stamp12);
                    applyStampLayout(stamp13);
                    applyStampLayout(stamp14);
                    applyStampLayout(stamp15);
                    applyStampLayout(stamp16);
                    applyStampLayout(stamp17);
                    applyStampLayout(stamp18);
                    applyStampLayout(stamp19);
                    applyStampLayout(stamp20);
                    applyStampLayout(stamp21);
                    applyStampLayout(stamp22);
                    applyStampLayout(stamp23);
                    applyStampLayout(stamp24);
                    applyStampLayout(stamp25);
                    applyStampLayout(stamp26);
                    applyStampLayout(stamp27);
                    applyStampLayout(stamp28);
                    applyStampLayout(stamp29);
                }

            } else {
                (new AlertDialog.Builder(context))
                        .setTitle(localizer.translate("bc_error"))
                        .setMessage(localizer.translate("internalerror"))
                        .setNegativeButton(localizer.translate("bonuscard_popup_button_ok"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(context, BonusCardListViewActivity.class);
                                startActivity(intent);
                            }
                        }).show();
            }
        } else {
            (new AlertDialog.Builder(context))
                    .setTitle(localizer.translate("bc_error"))
                    .setMessage(localizer.translate("internalerror"))
                    .setNegativeButton(localizer.translate("bonuscard_popup_button_ok"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(context, BonusCardListViewActivity.class);
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    @Override
    public String getScreenName() {
        // The screen name returned to the base class is a fixed label that differs from the class
        // name.
        return "BonusCardStampsViewActivity";
    }

    /**
     * Despite its name, returns the start margin for one stamp, not a size. It takes the display
     * width in pixels, subtracts the right grid margin and three stamp widths, and divides the
     * rest by 3. For example, a width of 1080, a margin of 48 and stamps 300 wide give (1080 - 48
     * - 900) / 3 = 44. A negative result occurs when three stamps are wider than the space left.
     */
    private int computeStampSize(int stampSize) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        assert wm != null;
        final Display display = wm.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        final float logicalDensity = getResources().getDisplayMetrics().density;
        // The margin dimension is converted to dp, truncated to a whole number, and scaled back
        // with +0.5 rounding. For example, 50 px at density 3 gives 16 dp, then 48.5, then 48 px.
        int rightMargin = (int)((int)(getResources().getDimension(R.dimen.stamps_grid_right_margin) / getResources().getDisplayMetrics().density) * logicalDensity + 0.5f);

        return (size.x - rightMargin - stampSize * 3) / 3;
    }

    /**
     * Waits for the first global layout, so getWidth returns the measured width. It then makes the
     * button square at that width and sets its start margin from computeStampSize. The new
     * LinearLayout.LayoutParams replace any from the layout file, such as weight or gravity, so
     * the parent must be a LinearLayout like the row containers.
     */
    private void applyStampLayout(final ImageButton stampButton) {
        stampButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs only once. Without this, the
                // layout pass caused by setLayoutParams would call it again and recompute the
                // margin from the new width.
                stampButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(stampButton.getWidth(), stampButton.getWidth());
                layoutParams.setMarginStart(computeStampSize(stampButton.getWidth()));
                stampButton.setLayoutParams(layoutParams);
            }
        });
    }
}
