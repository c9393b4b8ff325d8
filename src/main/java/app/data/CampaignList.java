/*
 * Wraps the campaign list that Gson reads from the key campaign.
 */
package app.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CampaignList {

    @SerializedName("campaign")
    private List<Campaign> campaigns;

    public List<Campaign> getCampaigns() {
        return campaigns;
    }

    /**
     * Scans all entries without stopping, so with duplicate ids the last match wins; returns null
     * when none match.
     */
    public Campaign findCampaign(String campaignId){
        Campaign campaign = null;
        for (Campaign cmp : campaigns) {
            if (cmp.getCampaignId().equals(campaignId)) {
                campaign = cmp;
            }
        }
        return campaign;
    }
}
