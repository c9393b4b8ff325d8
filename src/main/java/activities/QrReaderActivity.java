/*
 * Shows the QR reader on its own screen. It inflates the reader layout, fills the title and hint
 * with translated strings, and places a new QrReaderFragment in the camera area.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import fragments.QrReaderFragment;

import com.nordalix.avanti.stationfinder.R;

import utils.LocalizationManager;

public class QrReaderActivity extends CustomBackgroundBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_qr_reader);
		ButterKnife.bind(this);

        LocalizationManager strings = LocalizationManager.getInstance();

        // mActionBarTitle is inherited and is bound by the ButterKnife.bind call above, which must
        // run first.
        mActionBarTitle.setText(strings.translate("top_bar_qr_reader_title"));
        TextView qrReaderTextView = (TextView) findViewById(R.id.fragment_qr_reader_please_dont_move);
        qrReaderTextView.setText(strings.translate("qr_reader_hold_still"));
        // the reader itself, with the camera, fills the camera area of this screen
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_qr_reader_camera, new QrReaderFragment()).commit();
	}

	@Override
	public String getScreenName() {
		// Name reported for this screen through the base class's getScreenName contract.
		return "QRReader";
	}
}
