/*
 * Holds a login session that Gson reads from JSON: auth and refresh tokens, session time and user
 * id. With no setters, the fields are filled only by deserialization, and @Expose keeps them
 * included when Gson requires that annotation.
 */
package app.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthSession {

    @Expose
    @SerializedName("authToken")
    private String authToken;

    @Expose
    @SerializedName("refreshToken")
    private String refreshToken;

    @Expose
    @SerializedName("sessionTime")
    private long sessionTime;

    @Expose
    @SerializedName("userId")
    private Integer userId;

    public AuthSession() {

    }

    public String getAuthToken() {
        return authToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public Integer getUserId() {
        return userId;
    }
}
