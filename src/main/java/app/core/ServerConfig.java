/*
 * Chooses between live and staging server addresses, which are kept as string resources. The
 * staging flag is read once from shared preferences in the constructor, so a later change reaches
 * only instances created afterwards. Each URL getter returns the live or staging variant according
 * to that flag.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordalix.avanti.stationfinder.R;

public class ServerConfig {
    private Context context;
    private boolean isStaging;

    public ServerConfig(Context context) {
        this.context = context;
        SharedPreferences preferences = context.getSharedPreferences("OMV_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        isStaging = preferences.getBoolean("isStagingEnvironment", false);
    }

    public String getServerUrl() {
        String url;
        if(!isStaging) {
            url =  context.getResources().getString(R.string.server_url);
        } else {
            url = context.getResources().getString(R.string.staging_server_url);
        }
        return url;
    }

    public String getTilesImagesUrl(){
        String url;
        if(!isStaging) {
            url =  context.getResources().getString(R.string.server_tiles_images_url);
        } else {
            url = context.getResources().getString(R.string.staging_server_tiles_images_url);
        }
        return url;
    }

    /**
     * Gives the same address as getServerUrl.
     */
    public String getBaseUrl() {
        return getServerUrl();
    }

    public String getPromoUrl(String campaignId) {
        String url;
        if(!isStaging) {
            url =  context.getResources().getString(R.string.server_url);
        } else {
            url = context.getResources().getString(R.string.staging_server_url);
        }
        // The parts are appended with no separator before "promopages", so an id "42" yields the
        // server URL followed by "promopages/42/".
        return url + "promopages" + "/" + campaignId + "/";
    }

    public String getEnvironmentSuffix() {
        String suffix;
        if(!isStaging) {
            suffix =  "l";
        } else {
            suffix = "s";
        }
        return suffix;
    }
}
