package model;

import com.google.gson.annotations.SerializedName;

/**
 * One location of the location config, as the API returns it in JSON.
 */
public class LocationInfo {
    @SerializedName("country_name")
    private String countryName;
    @SerializedName("country_code")
    private String countryCode;
    @SerializedName("city_name")
    private String cityName;

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCityName() {
        return cityName;
    }
}
