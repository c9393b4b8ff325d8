package fragments;

import activities.MainMenuActivity;
import activities.QrReaderActivity;
import activities.WebViewActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.DialogUtils;
import app.scanner.ZxingScannerView;

import com.google.zxing.Result;
import com.nordalix.avanti.stationfinder.R;

import utils.LocalizationManager;

/**
 * Camera QR reader. A decoded link opens in the app's web view: in the map pane of the main menu,
 * or on its own screen elsewhere; any other text is shown in a dialog, after which scanning goes on.
 */
public class QrReaderFragment extends Fragment implements ZxingScannerView.ResultHandler {

    /**
     * Created in onCreateView; onResume and onPause rely on it being there.
     */
    private ZxingScannerView scannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr_reader, container, false);
        TextView hint = view.findViewById(R.id.fragment_qr_reader_please_dont_move);
        hint.setText(LocalizationManager.getInstance().translate("qr_reader_hold_still"));
        // the QR reader screen shows the hint itself
        hint.setVisibility(getActivity() instanceof QrReaderActivity ? View.GONE : View.VISIBLE);
        scannerView = new ZxingScannerView(getActivity());
        ((FrameLayout) view.findViewById(R.id.fragment_qr_reader_camera)).addView(scannerView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set again on every resume, before the camera starts delivering results.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing the camera on pause lets other screens and apps open it.
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // Scanning picks up again only from the dialog button below; the link branches do not
        // restart it.
        String text = rawResult.getText();
        // MainMenuActivity keeps the stations on its map instead of searching again.
        getActivity().getSharedPreferences("OMV_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .edit().putBoolean("comingBackFromQrReader", true).apply();

        // WEB_URL also matches text with no scheme, such as a bare host and path.
        if (Patterns.WEB_URL.matcher(text).matches()) {
            // Any text holding "://" anywhere is taken as already carrying a scheme; otherwise
            // http is assumed.
            String url = text.contains("://") ? text : "http://" + text;
            if (getActivity() instanceof MainMenuActivity) {
                ((MainMenuActivity) getActivity()).showWebView(url);
            } else {
                startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("INTENT_EXTRA_URL", url));
            }
        } else {
            // Plain text is only shown; the OK button hands scanning back to this fragment.
            DialogUtils.showDialog(getActivity(), text,
                    LocalizationManager.getInstance().translate("pop_up_network_error_button_ok"),
                    (dialog, which) -> scannerView.startScanning(this));
        }
    }
}
