/*
 * Retrofit GET of api/campaigns, parsed into a CampaignList.
 */
package interfaces;

import app.data.CampaignList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface CampaignService {

    @GET("api/campaigns")
    Call<CampaignList> getCampaigns();
}
