/*
 * Retrofit GET of one campaign's StampCard; campaignId fills the {campaignId} path segment,
 * URL-encoded.
 */
package interfaces;

import app.data.StampCard;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface StampsService {

    @GET("api/campaigns/{campaignId}/stamps")
    Call<StampCard> getCampaignStatus(@Path("campaignId") String campaignId);
}
