/*
 * Shows the About screen's version line by reading the installed package's version name and
 * formatting it into the about_version string.
 */
package com.melriria.radiopopular923fm.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melriria.radiopopular923fm.R;

/**
 * The About screen: the app's name and version.
 */
public class ActivityAbout extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        String version;
        // If the package lookup fails, the version falls back to an empty string, so the line
        // still shows, just with no number.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
    }
}
