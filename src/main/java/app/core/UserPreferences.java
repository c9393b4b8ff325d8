package app.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.data.UserAccount;

import java.util.ArrayList;

import utils.GasStationFinderApplication;

/**
 * Lazy, non-synchronized singleton. All data is stored in the "StationFinderPreferences" file.
 */
public class UserPreferences {

    private static UserPreferences instance;

    public static UserPreferences getInstance(){
        if (instance == null){
            instance = new UserPreferences();
        }
        return instance;
    }

    /**
     * Save all the user data.
     * */
    public void saveUser(UserAccount user) {
        SharedPreferences userPreferences = GasStationFinderApplication.getAppContext()
                .getSharedPreferences("StationFinderPreferences", 0);
        SharedPreferences.Editor preferencesEditor = userPreferences.edit();

        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Stores the user as JSON and also sets the logged-in flag. apply writes asynchronously.
        preferencesEditor.putString("LoggedUser",gson.toJson(user));
        preferencesEditor.putBoolean("IsUserLogged",true);
        preferencesEditor.apply();
    }

    /**
     * Load the user data.
     * */
    public UserAccount loadUser() {
        SharedPreferences userPreferences = GasStationFinderApplication.getAppContext()
                .getSharedPreferences("StationFinderPreferences", 0);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String userData = userPreferences.getString("LoggedUser", "");
        // Returns null when no user has been saved.
        if (!userData.equals("")){
            return gson.fromJson(userData, UserAccount.class);
        }
        return null;
    }

    /**
     * Save user account data under a given key.
     * */
    public void saveUserForKey(String key, UserAccount user) {
        SharedPreferences userPreferences = GasStationFinderApplication.getAppContext()
                .getSharedPreferences("StationFinderPreferences", 0);
        SharedPreferences.Editor preferencesEditor = userPreferences.edit();

        com.google.gson.Gson gson = new com.google.gson.Gson();
        preferencesEditor.putString(key, gson.toJson(user));
        preferencesEditor.apply();
    }

    /**
     * Adds given DCId into the disclaimer campaigneIds list(if the list does not already contain it).
     *  @param DCIds
	 *            - determines the id
	 */
    public void addDisclaimerCampaign(String DCIds) {
        SharedPreferences readPreferences = GasStationFinderApplication.getAppContext()
                .getSharedPreferences("StationFinderPreferences", 0);
        // Read, add and write are not atomic, so concurrent calls can lose an ID.
        ArrayList<String> DcIdsList = getDisclaimerCampaignIds();

        if (!DcIdsList.contains(DCIds)) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            DcIdsList.add(DCIds);
            String newListValue = gson.toJson(DcIdsList);
            readPreferences.edit().putString("DISCLAIMER_CAMPAIGN_IDS_LIST", newListValue).apply();
        }
    }

    /**
     * Returns the List with all disclaimer campaign Ids.
     */
    private ArrayList<String> getDisclaimerCampaignIds() {
        SharedPreferences preferences = GasStationFinderApplication.getAppContext()
                .getSharedPreferences("StationFinderPreferences", 0);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String dclJson = preferences.getString("DISCLAIMER_CAMPAIGN_IDS_LIST",
                null);
        ArrayList<String> idsList;

        // A missing or empty value gives a new, modifiable empty list.
        if (TextUtils.isEmpty(dclJson)) {
            idsList = new ArrayList<String>();
        } else {
            idsList = gson.fromJson(dclJson, new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
            }.getType());
        }
        return idsList;
    }

    /**
     * Check if a campaign passed as parameter is included in the campaign's id stored in the shared preferences.
     * @param DCId disclaimer campaign id
     * @return true if campaign id is included inside the list, false otherwise
     */
    public boolean isDisclaimerAccepted(String DCId) {
        return getDisclaimerCampaignIds().contains(DCId);
    }

}
