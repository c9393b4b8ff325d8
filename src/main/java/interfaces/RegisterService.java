/*
 * Retrofit registration that posts a JSON string to api/register with Accept-Language; the reply
 * body is discarded as Void.
 */
package interfaces;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RegisterService {

    @Headers("Content-Type: application/json")
    @POST("api/register")
    Call<Void> registerUser(@Header("Accept-Language") String lang, @Body String body);
}
