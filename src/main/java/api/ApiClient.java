package api;

import constants.ApiConstants;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the location API once and hands out its interface.
 */
public final class ApiClient {
    private static LocationApi api;

    public static synchronized LocationApi getApi() {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(ApiConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(LocationApi.class);
        }
        return api;
    }
}
