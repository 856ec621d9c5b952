package utils;

import android.util.Log;

/**
 * Logs errors that are caught and not otherwise handled.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
