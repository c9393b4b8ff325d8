/*
 * Lets the user pick one address from a list of candidates, with a map beside the list when the
 * layout has room for one, and returns the pick to the caller as the activity result. onCreate
 * reads the candidates from the "list" extra and hands the same list to both fragments. sendResult
 * puts the chosen Address into the result and finishes the screen.
 */
package activities;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;

import com.nordalix.avanti.stationfinder.R;

import activities.common.BaseActivity;

import fragments.AmbiguousAddressListFragment;
import fragments.AmbiguousAddressMapFragment;

import utils.LocalizationManager;

import java.util.ArrayList;

public class AmbiguousAddressActivity extends BaseActivity {

    private ArrayList<Address> addresses;
    private boolean hasMapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ambiguous_address);
        ButterKnife.bind(this);

        addresses = new ArrayList<>();

        View mapView = findViewById(R.id.fragment_ambiguous_address_map);
        // hasMapView is true only when the inflated layout contains the map container, so the map
        // fragment is added only for layouts that have one.
        hasMapView = mapView != null;

        // The caller must supply the "list" extra as an array of Address objects; each element is
        // cast one by one into the addresses list.
        Object[] listOfAddresses = (Object[]) getIntent().getExtras().get("list");

        for (int i = 0; i < listOfAddresses.length; i++) {
            addresses.add((Address) listOfAddresses[i]);
        }

        // Initialize fragments; a recreated screen gets its fragments back
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Both fragments are built from the same addresses list filled above.
            transaction.add(R.id.fragment_ambiguous_address_list, AmbiguousAddressListFragment.newInstance(addresses));
            if (hasMapView) {
                transaction.add(R.id.fragment_ambiguous_address_map, AmbiguousAddressMapFragment.newInstance(addresses));
            }
            transaction.commit();
        }

        LocalizationManager localizer = LocalizationManager.getInstance();
        mActionBarTitle.setText(localizer.translate("top_bar_did_you_mean_title"));
    }

    public void sendResult(Address location) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", location);
        // "sortOfAddress" is echoed back only when the incoming intent carried it, so the caller
        // receives the same tag it sent along with the chosen address.
        if (getIntent().getExtras().getString("sortOfAddress") != null) {
            returnIntent.putExtra("sortOfAddress", getIntent().getExtras().getString("sortOfAddress"));
        }
        // RESULT_OK carries the address under "result"; finish hands control back to the activity
        // that started this one.
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    @Override
    public String getScreenName() {
        return "AddressSuggestion";
    }
}
