/*
 * Hosts the augmented-reality result fragment, giving the activity the search results from the
 * "gasstations" extra through setModel, and shows the fragment only once camera permission is
 * held. With the permission already granted on a fresh start, the fragment is added at once.
 * Otherwise a request is made with code 101, and the permission callback adds the fragment on a
 * grant. The saved state bundle is kept in a field because that callback runs later and must pass
 * it on.
 */
package activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;

import butterknife.ButterKnife;

import com.nordalix.avanti.stationfinder.R;

import app.core.OrientationLock;

import activities.common.BaseActivity;

import app.data.SearchResponse;

import fragments.ResultARTabFragment;

import utils.LocalizationManager;

public class AugmentedRealityFragmentActivity extends BaseActivity {
    /**
     * Holds the bundle given to onCreate so onRequestPermissionsResult, which does not receive it,
     * can hand the same bundle to showCameraFragment.
     */
    private Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_augmented_reality);
        ButterKnife.bind(this);

        (new OrientationLock(this)).updateOrientationLock();

        // The extras are optional; without them setModel is not called and no search results are
        // set.
        if (getIntent().getExtras() != null)
            setModel((SearchResponse) getIntent().getExtras().getParcelable("gasstations"));

        LocalizationManager localizer = LocalizationManager.getInstance();
        mActionBarTitle.setText(localizer.translate("top_bar_augmented_reality_title"));

        // Without the permission the fragment is not shown yet; it is added from
        // onRequestPermissionsResult instead. A recreated screen gets its fragment back.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED) {
            // Request code 101 must match the case in onRequestPermissionsResult, or the grant
            // would never add the fragment.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
        } else if (savedInstanceState == null) {
            showCameraFragment(savedInstanceState);
        }
    }

    private void showCameraFragment(Bundle savedInstanceState) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The bundle becomes the fragment's arguments; on the onCreate path it is always null
        // because of the check there.
        transaction.add(R.id.frame_layout_augmented_reality_activity, Fragment.instantiate(this, ResultARTabFragment.class.getName(), savedInstanceState), null);
        transaction.commit();

        // Runs the add at once, so the fragment is attached before this method returns rather than
        // on a later pass of the main loop.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 101:
                // An empty grantResults array, as after an interrupted request, or a denial leaves
                // the screen without the camera fragment.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCameraFragment(savedInstanceState);
                }
                break;
        }
    }

    @Override
    public String getScreenName() {
        return "AugmentedReality";
    }
}
