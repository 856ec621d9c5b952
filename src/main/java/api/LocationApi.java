/*
 * Declares the Retrofit call that fetches location entries matching a query string.
 */
package api;

import java.util.List;

import model.LocationInfo;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LocationApi {
    @GET("locations")
    Call<List<LocationInfo>> getLocations(@Query("q") String query);
}
