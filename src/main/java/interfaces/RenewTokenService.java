/*
 * Retrofit call that posts a JSON string to api/authenticate/refresh and reads back an
 * AuthSession.
 */
package interfaces;

import app.data.AuthSession;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RenewTokenService {

    @Headers("Content-Type: application/json")
    @POST("api/authenticate/refresh")
    Call<AuthSession> renewToken(@Body String body);
}
