/*
 * Shows the VelbeRex home screen: a header image, a service button that opens VehiclesActivity, a
 * logbook button that opens LogbookListActivity, and a badge counting due reminders. The first
 * display takes the count from the arguments. Each later resume, for example after returning from
 * either screen, recounts the due reminders across all stored vehicles. The badge is visible only
 * when the count is above zero. skipNextResume links onCreateView and onResume so that the first
 * resume does not repeat the count.
 */
package velberex;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.nordalix.avanti.stationfinder.R;

import java.util.List;

import utils.LocalizationManager;
import velberex.storage.LogbookStore;
import velberex.model.Profile;
import velberex.model.Reminder;

public class WeCareHomeFragment extends Fragment
{
    @BindView(R.id.fragment_we_care_more_logo)
    protected ImageView mImageView;
    @BindView(R.id.fragment_we_care_more_service_button)
    protected Button mServiceGarageButton;
    @BindView(R.id.fragment_we_care_more_service_badge)
    protected TextView mBadge;
    @BindView(R.id.fragment_we_care_more_logbook_button)
    protected Button mLogbookButton;

    private Context activity;
    private Unbinder unbinder;
    /**
     * True from each onCreateView until the next onResume clears it.
     */
    private boolean skipNextResume;
    /**
     * Number of reminders whose isDue returns true; zero hides the badge.
     */
    private int badgeCount;

    public static WeCareHomeFragment newInstance(int badgeCount)
    {
        WeCareHomeFragment weCareHomeFragment = new WeCareHomeFragment();
        Bundle args = new Bundle(1);
        args.putInt("badges", badgeCount);
        weCareHomeFragment.setArguments(args);

        return weCareHomeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_we_care_more, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Set on every view creation, so a recreated view also uses the argument count once.
        skipNextResume = true;
        // A missing "badges" key reads as 0, which hides the badge.
        badgeCount = getArguments().getInt("badges");

        if(badgeCount > 0)
        {
            mBadge.setVisibility(View.VISIBLE);
            mBadge.setText(String.valueOf(badgeCount));
        }
        else
        {
            mBadge.setVisibility(View.GONE);
        }

        // Loads the header into the logo view, cropped to fill it and without a fade-in.
        Glide.with(this)
                .load(R.drawable.wcm_header)
                .centerCrop()
                .dontAnimate()
                .into(mImageView);

        mServiceGarageButton.setText(LocalizationManager.getInstance().translate("wcm_servicegarage"));
        mLogbookButton.setText(LocalizationManager.getInstance().translate("wcm_logbook"));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Context for the Intents that the two buttons start.
        activity = getActivity();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The first resume follows onCreateView, which already used the passed badge count
        if(skipNextResume)
        {
            skipNextResume = false;
        }
        else
        {
            badgeCount = 0;
            // Reloaded on each later resume, so reminders saved or deleted on other screens are
            // counted. For example, two vehicles with one and two due reminders give 3. A null
            // vehicle list or null reminder list counts as none.
            List<Profile> profileList = LogbookStore.loadVehicles();

            if(profileList != null)
            {
                for (Profile profile : profileList)
                {
                    if (profile.reminders != null)
                    {
                        for (Reminder reminder : profile.reminders)
                        {
                            if (reminder.isDue())
                            {
                                badgeCount++;
                            }
                        }
                    }
                }
            }

            if(badgeCount > 0)
            {
                mBadge.setVisibility(View.VISIBLE);
                mBadge.setText(String.valueOf(badgeCount));
            }
            else
            {
                mBadge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.fragment_we_care_more_service_button)
    public void onServiceButtonClicked()
    {
        startActivity(new Intent(activity, VehiclesActivity.class));
    }

    @OnClick(R.id.fragment_we_care_more_logbook_button)
    public void onLogbookClicked()
    {
        startActivity(new Intent(activity, LogbookListActivity.class));
    }
}
