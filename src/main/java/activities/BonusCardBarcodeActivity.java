/*
 * Renders a barcode value as a Code128 image for scanning at a till, with a bottom button that
 * opens BonusCardListViewActivity and finishes this screen. onResume reads the "CURRENT_BARCODE"
 * extra each time the screen comes forward, falls back to the stored user's session id when no
 * barcode came with the intent, and then draws the bitmap through showBarcode.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.nordalix.avanti.stationfinder.R;

import app.core.UserPreferences;

import app.data.Code128Generator;

import utils.LocalizationManager;

public class BonusCardBarcodeActivity extends CustomBackgroundBaseFragmentActivity {

    @BindView(R.id.activity_bonus_card_barcode_text)
    TextView barcodeTextView;

    @BindView(R.id.activity_bonus_card_login_bottom_bar)
    protected Button backButton;

    /**
     * Value drawn as the barcode; filled in onResume from the intent, or from the session id when
     * the extra is absent.
     */
    private String barcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_card_barcode);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalizationManager localizer = LocalizationManager.getInstance();
        backButton.setText(localizer.translate("bc_close"));

        // Read in onResume rather than onCreate, so the value is taken again each time the screen
        // returns to the foreground.
        barcode = getIntent().getStringExtra("CURRENT_BARCODE");
        barcodeTextView.setText(localizer.translate("bc_barcode_instruction"));

        if (mActionBarTitle != null) {
            // The title is fixed text and is not passed through the localizer.
            mActionBarTitle.setText("Reward");
        }

        showBarcode();
    }

    private void showBarcode() {

        // The session id is used only when no barcode came with the intent and the stored user has
        // one.
        if ( barcode == null && UserPreferences.getInstance().loadUser().getSessionId() != null) {
            barcode = UserPreferences.getInstance().loadUser().getSessionId();
        }

        // the Code128 bar code generator
        Code128Generator g = new Code128Generator(this);
        g.setText(barcode);

        // get a Bitmap as a result
        Bitmap bitmap = g.toBitmap(680, 300);

        // send it to our ImageView
        ImageView iv = (ImageView) findViewById(R.id.code128_barcode);
        iv.setImageBitmap(bitmap);
    }

    @Optional
    @OnClick(R.id.activity_bonus_card_login_bottom_bar)
    void clickClose(){

        // A new list screen is started rather than returning to an earlier one, and finish keeps
        // this screen off the back stack.
        Intent intent = new Intent(this, BonusCardListViewActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    public String getScreenName() {
        return "BonusCardBarcodeActivity";
    }
}
