/*
 * Reads the stored user's campaigns and loads each campaign's texts and image files from that
 * campaign's folder. countBanners reloads the user and refreshes the cached campaign list, while
 * the getters read whatever list the constructor or the last countBanners call cached. The getters
 * call findCampaign on that list directly, so they need a loaded user with campaigns. Each image
 * getter builds the path as the campaign folder plus the resource's file name and returns null
 * when the resource or the file is missing.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.data.CampaignList;
import app.data.MarketingInfo;
import app.data.MarketingResource;
import app.data.UserAccount;
import utils.FileUtils;

import java.io.File;

public class BannerLoader {
	
	private Context context;
    private UserAccount user;
    private UserPreferences userPreferences;
    private CampaignList campaigns;
    
    public BannerLoader(Context context) {
        this.context = context;
        this.userPreferences = UserPreferences.getInstance();
        // No stored user leaves no campaigns; countBanners checks for that.
        this.user = this.userPreferences.loadUser();
        this.campaigns = this.user != null ? this.user.getCampaigns() : null;
    }

	public int countBanners() {
		// The user is reloaded on every call, so the count and the cached list follow the latest
		// stored user.
		this.user = this.userPreferences.loadUser();

        if (this.user != null && this.user.getCampaigns() != null) {
            this.campaigns = this.user.getCampaigns();
            return this.campaigns.getCampaigns().size();        	        	
        }
		return 0;
	}
	
	public String getCampaignTitle(String id) {
		// Returns the campaign description of the marketing info, not its title field.
		return this.campaigns.findCampaign(id).getMarketingInfo().getCampaignDescription();
	}
	
	public String getCampaignSubtitle(String id) {
		return this.campaigns.findCampaign(id).getMarketingInfo().getCampaignTitle();		
	}
		
	public Drawable getCampaignBanner(String id) {
		MarketingResource resource = this.campaigns.findCampaign(id).getMarketingInfo().findMarketingResource("CAMPAIGN_BANNER_IMAGE");
		
		if (resource != null) {
			String file = FileUtils.getCampaignPath(context, id) + resource.getFileName();
			
			if ((new File(file)).exists() == true) {
				return Drawable.createFromPath(file);
			}
		}
		return null;
	}
	
	public Drawable getTitleImage(String id) {
		MarketingResource resource = this.campaigns.findCampaign(id).getMarketingInfo().findMarketingResource("TITLE_IMAGE");
		
		if (resource != null) {
			String file = FileUtils.getCampaignPath(context, id) + resource.getFileName();
			
			if ((new File(file)).exists() == true) {				
				return Drawable.createFromPath(file);
			}
		}
		return null;
	}
	
	public Drawable getRewardPlaceholder(String id, boolean isVVP) {
		MarketingInfo marketingInfo = this.campaigns.findCampaign(id).getMarketingInfo();
		MarketingResource resource = marketingInfo.findMarketingResource("REWARD_PLACEHOLDER_IMAGE");
		
		// When isVVP is true, the _NOW resource replaces the plain one even if it is absent, which
		// makes the result null.
		if (isVVP) {
			resource = marketingInfo.findMarketingResource("REWARD_PLACEHOLDER_IMAGE_NOW"); 
		}
		
		if (resource != null) {
			String file = FileUtils.getCampaignPath(context, id) + resource.getFileName();
			
			if ((new File(file)).exists() == true) {				
				return Drawable.createFromPath(file);
			}
		}
		
		return null;
	}
	
	public Drawable getPlusImage(String id) {
		MarketingResource resource = this.campaigns.findCampaign(id).getMarketingInfo().findMarketingResource("PLUS_IMAGE");
		
		if (resource != null) {
			String file = FileUtils.getCampaignPath(context, id) + resource.getFileName();
			
			if ((new File(file)).exists() == true) {	
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 4 decodes the image at a quarter of its width and height, so
				// 800×400 becomes 200×100, which is one sixteenth of the pixels.
				options.inSampleSize = 4;
				
				Bitmap image = BitmapFactory.decodeFile(file, options);
								
				return new BitmapDrawable(Resources.getSystem(), image);
			}
		}
		
		return null;
	}
	
	public Drawable getStampImage(String id) {
		MarketingResource resource = this.campaigns.findCampaign(id).getMarketingInfo().findMarketingResource("STAMP_IMAGE");
		
		if (resource != null) {
			String file = FileUtils.getCampaignPath(context, id) + resource.getFileName();
			
			if ((new File(file)).exists() == true) {				
				return Drawable.createFromPath(file);
			}
		}
		
		return null;
	}
}
