/*
 * Opens the VelbeRex home screen. On a fresh start it adds WeCareHomeFragment with the "badges"
 * count from the intent, which defaults to 0, then binds the views and sets the localized top bar
 * title.
 */
package velberex;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.nordalix.avanti.stationfinder.R;

import utils.LocalizationManager;

public class VelbeRexActivity extends CustomBackgroundBaseFragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_care_more);

        // A recreated screen gets its home fragment back.
        if (savedInstanceState == null) {
            WeCareHomeFragment weCareHomeFragment = WeCareHomeFragment.newInstance(getIntent().getIntExtra("badges", 0));
            getFragmentManager().beginTransaction().add(R.id.we_care_more_frame_layout, weCareHomeFragment).commit();
        }

        ButterKnife.bind(this);
        mActionBarTitle.setText(LocalizationManager.getInstance().translate("main_menu_button_velberex"));
    }

    @Override
    public String getScreenName() {
        return "VelbeRexView";
    }
}
