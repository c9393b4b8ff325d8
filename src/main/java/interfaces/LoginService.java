/*
 * Retrofit login that posts the caller's JSON string to api/authenticate with an Accept-Language
 * header and reads back an AuthSession.
 */
package interfaces;

import app.data.AuthSession;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LoginService {

    @Headers("Content-Type: application/json")
    @POST("api/authenticate")
    Call<AuthSession> getUser(@Header("Accept-Language") String lang, @Body String body);
}
