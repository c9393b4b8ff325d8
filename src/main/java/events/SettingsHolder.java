package events;

import app.data.CampaignList;

/**
 * Event payload wrapping a CampaignList; the reference is kept as given and may be null.
 */
public class SettingsHolder {
	private CampaignList settings;
	
	public SettingsHolder(CampaignList settings) {
		this.settings = settings;		
	}
	
	/**
	 * @return the settings
	 */
	public CampaignList getSettings() {
		return settings;
	}

}
