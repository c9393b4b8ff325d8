/*
 * Carries one user's profile and session: tokens, session time and user id under the same JSON
 * keys AuthSession uses; profile fields such as email, names, password, phone, langKey and
 * tenCode; and a session id and campaign data set through setters. The seven-argument constructor
 * fills only the profile fields, which leaves the token and session fields null or 0.
 */
package app.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserAccount implements Serializable {

    @SerializedName("authToken")
    private String authToken;

    @SerializedName("refreshToken")
    private String refreshToken;

    /**
     * A primitive long, so an account without session data reports 0.
     */
    @SerializedName("sessionTime")
    private long sessionTime;

    /**
     * A boxed Integer, so it stays null rather than 0 until a user id is parsed or set.
     */
    @SerializedName("userId")
    private Integer userId;

    private String sessionId;

    /**
     * campaigns holds the full list and campaign holds a single chosen one; the class keeps them
     * independent, so setting one does not update the other.
     */
    private CampaignList campaigns;

    private Campaign campaign;

    @SerializedName("email")
    private String email;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("password")
    private String password;

    @SerializedName("phone")
    private String phone;

    @SerializedName("langKey")
    private String langKey;

    @SerializedName("tenCode")
    private String tenCode;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public UserAccount() {
    }

    /**
     * The argument order is email, firstName, lastName, password, phone, langKey, tenCode; all are
     * Strings, so swapping two of them still compiles.
     */
    public UserAccount(String email, String firstName, String lastName,
                       String password, String phone, String langKey, String tenCode) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.phone = phone;
        this.langKey = langKey;
        this.tenCode = tenCode;
    }


    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public CampaignList getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(CampaignList campaigns) {
        this.campaigns = campaigns;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }

    public String getTenCode() {
        return tenCode;
    }

    public String getLangKey() {
        return langKey;
    }
}
