/*
 * Retrofit call that posts the email as the body to api/account/reset-password/init with
 * Accept-Language and reads the reply as a String.
 */
package interfaces;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ResetPasswordService {

    @POST("api/account/reset-password/init")
    Call<String> resetPassword(@Header("Accept-Language") String lang, @Body String email);
}
