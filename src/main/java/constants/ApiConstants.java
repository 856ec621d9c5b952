package constants;

/**
 * Location API settings. The base URL starts as the "radio.api.url" system property, so a run or
 * test can point it at a server on this machine.
 */
public final class ApiConstants {
    public static String BASE_URL = System.getProperty("radio.api.url", "http://127.0.0.1:18089/");
    public static final String LOCATION_QUERY = "station";
}
