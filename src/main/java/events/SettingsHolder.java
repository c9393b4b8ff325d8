/*
 * Carries a campaign list, set only in the constructor.
 */
package events;

import app.data.CampaignList;

public class SettingsHolder {
	private CampaignList campaigns;
	
	public SettingsHolder(CampaignList campaigns) {
		this.campaigns = campaigns;		
	}
	
	/**
	 * @return the campaigns
	 */
	public CampaignList getCampaigns() {
		return campaigns;
	}

}
