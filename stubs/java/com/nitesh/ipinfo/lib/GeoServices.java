/*
 * Stand-in for the ipinfo library, which no registry serves: asks a geo-IP URL for this device's
 * network. The URL is the "geo.url" system property, pointing at a server on this machine.
 */
package com.nitesh.ipinfo.lib;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class GeoServices {
    public static final Companion Companion = new Companion();
    private static final GeoServices INSTANCE = new GeoServices();

    public static final class Companion {
        public GeoServices getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Calls back on the main thread with (info, null), or (null, error) when the lookup fails.
     */
    public void getGeoInfo(final Function2<GeoInfo, String, Unit> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                GeoInfo info = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(
                            System.getProperty("geo.url", "http://127.0.0.1:18089/geo")).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        error = "HTTP " + connection.getResponseCode();
                    } else {
                        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                            info = new Gson().fromJson(reader, GeoInfo.class);
                        }
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final GeoInfo result = info;
                final String failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.invoke(result, failure);
                    }
                });
            }
        }, "geo-info").start();
    }
}
