/*
 * Gson model of one stamp campaign: its id, nested marketing details, and the total and collected
 * stamp counts. The counts stay strings as received, and only they have setters, so they are the
 * fields callers may update after parsing.
 */
package app.data;

import com.google.gson.annotations.SerializedName;

public class Campaign {

    @SerializedName("campaignId")
    private String campaignId;

    @SerializedName("marketingInfo")
    private MarketingInfo marketingInfo;

    @SerializedName("stampsTotal")
    private String stampsTotal;

    @SerializedName("stampsCollected")
    private String stampsCollected;

    public String getCampaignId() {
        return campaignId;
    }

    public MarketingInfo getMarketingInfo() {
        return marketingInfo;
    }

    public String getStampsTotal() {
        return stampsTotal;
    }

    public void setStampsTotal(String stampsTotal) {
        this.stampsTotal = stampsTotal;
    }

    public String getStampsCollected() {
        return stampsCollected;
    }

    public void setStampsCollected(String stampsCollected) {
        this.stampsCollected = stampsCollected;
    }
}
