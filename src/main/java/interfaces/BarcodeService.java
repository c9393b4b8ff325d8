/*
 * Retrofit call that fetches a number from api/barcode as a NumberHolder.
 */
package interfaces;

import app.data.NumberHolder;

import retrofit2.Call;
import retrofit2.http.GET;

public interface BarcodeService {

    @GET("api/barcode")
    Call<NumberHolder> getBarcodeNumber();
}
