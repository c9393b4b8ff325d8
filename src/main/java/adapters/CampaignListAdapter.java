/*
 * Supplies list rows for the campaigns of the stored user. The campaign list is fetched once in
 * the constructor. Each row shows a banner image and a title, both looked up by campaign id
 * through one shared BannerLoader.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.BannerLoader;
import app.core.UserPreferences;
import app.data.Campaign;

import com.nordalix.avanti.stationfinder.R;

import java.util.List;

/**
 * The stored user's bonus-card campaigns, each row with the campaign's downloaded banner and its
 * title.
 */
public class CampaignListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Campaign> campaigns;
    private final BannerLoader bannerLoader;

    public CampaignListAdapter(Context context) {
        this.context = context;
        // The chain has no null checks: the stored user, its campaigns object and the list must
        // all exist, or construction throws NullPointerException.
        this.campaigns = UserPreferences.getInstance().loadUser().getCampaigns().getCampaigns();
        this.bannerLoader = new BannerLoader(context);
    }

    @Override
    public int getCount() {
        return campaigns.size();
    }

    @Override
    public Object getItem(int position) {
        return campaigns.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as given. A newly inflated row must contain both ids used
        // below, or the casts fail on null.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.cell_campaign, parent, false);
        String campaignId = campaigns.get(position).getCampaignId();
        ((ImageView) row.findViewById(R.id.cell_campaign_banner)).setImageDrawable(bannerLoader.getCampaignBanner(campaignId));
        ((TextView) row.findViewById(R.id.cell_campaign_title)).setText(bannerLoader.getCampaignSubtitle(campaignId));
        return row;
    }
}
