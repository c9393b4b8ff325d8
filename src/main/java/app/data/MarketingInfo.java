/*
 * Gson model of a campaign's title, description and marketing resources.
 */
package app.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarketingInfo {

    @SerializedName("campaignTitleText")
    private String campaignTitle;

    @SerializedName("campaignDescriptionText")
    private String campaignDescription;

    @SerializedName("marketingResource")
    private List<MarketingResource> marketingResources;

    public String getCampaignTitle() {
        return campaignTitle;
    }

    public String getCampaignDescription() {
        return campaignDescription;
    }

    public List<MarketingResource> getMarketingResources() {
        return marketingResources;
    }

    /**
     * Returns the first resource whose fileCode equals the argument, or null when none does; the
     * list and each fileCode must be non-null, because the scan calls methods on them.
     */
    public MarketingResource findMarketingResource(String fileCode){
        for (MarketingResource mr : marketingResources) {
            if(mr.getFileCode().equals(fileCode)){
                return mr;
            }
        }
        return null;
    }
}
