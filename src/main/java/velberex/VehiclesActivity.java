/*
 * Hosts the vehicle screens. On a fresh start it adds the vehicle list fragment with the "logbook"
 * intent flag, and later stacks detail fragments over it. While started it is registered on the
 * default EventBus: String events set the top bar title and Profile events open that vehicle's
 * details.
 */
package velberex;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.nordalix.avanti.stationfinder.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import utils.LocalizationManager;
import velberex.model.Profile;

public class VehiclesActivity extends CustomBackgroundBaseFragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicles);
        ButterKnife.bind(this);

        // The "logbook" flag defaults to false when the intent has no extras. A recreated screen
        // gets its list, and any detail screen over it, back.
        if (savedInstanceState == null) {
            VehicleListFragment vehicleListFragment = VehicleListFragment.newInstance((getIntent().getExtras() != null) ?
                                                        getIntent().getBooleanExtra("logbook", false) : false);
            getFragmentManager().beginTransaction().add(R.id.activity_vehicles_frame_layout, vehicleListFragment)
                                                    .commit();
        }

        setTopBarTitle(LocalizationManager.getInstance().translate("top_bar_vehicles_title"));
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // The registration check stops a repeated onStart from registering twice, which EventBus
        // rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if(EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void setTopBarTitle(String title)
    {
        // A null title view is skipped rather than dereferenced.
        if(mActionBarTitle != null)
        {
            mActionBarTitle.setText(title);
        }
    }

    @Subscribe
    public void openVehicleDetails(Profile profile)
    {
        // Adds the detail fragment over the list and puts it on the back stack, so Back returns to
        // the list. The second argument is true when the profile has no name.
        getFragmentManager().beginTransaction().add(R.id.activity_vehicles_frame_layout, VehicleDetailFragment.newInstance(
                profile, profile.name == null)).addToBackStack(null).commit();
    }

    @Override
    public String getScreenName() {
        return "MyVehiclesView";
    }
}
