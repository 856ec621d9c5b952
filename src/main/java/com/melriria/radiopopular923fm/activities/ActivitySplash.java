/*
 * Splash screen that first checks Google Play services and stops there if they are missing. When
 * the launching intent carries extra "i" equal to 1 it opens MainActivity at once. Otherwise it
 * runs a five-second CountDownTimer whose finish shows the app open ad through MyApplication and
 * then launches main. The timer field is shared with onDestroy, which cancels it.
 */
package com.melriria.radiopopular923fm.activities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.melriria.radiopopular923fm.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class ActivitySplash extends AppCompatActivity {
    public ProgressBar progressBar;
    public int  launchFlag = 0;
    /**
     * Static, so it is readable without an activity instance; only the countdown ticks and finish
     * write it, through setSecondsRemaining.
     */
    public static long secondsRemaining;
    public CountDownTimer timer;

    /**
     * Returns true only when the status is SUCCESS. Otherwise it returns false, so onCreate never
     * leaves the splash. If isUserResolvableError accepts the status, an error dialog is shown and the process is
     * ended 5200 ms later.
     */
    public boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                // The status code and request code 2404 go straight to the Play services dialog
                // factory.
                Dialog errorDialog = googleApiAvailability.getErrorDialog(activity, status, 2404);
                // Throws NullPointerException if no dialog could be built for this status, so
                // nothing is shown and no exit is scheduled.
                Objects.requireNonNull(errorDialog);

                errorDialog.show();

                // java.util.Timer fires on its own background thread, which is why the kill is
                // posted back to the UI thread.
                final java.util.Timer exitTimer = new java.util.Timer();
                exitTimer.schedule(new TimerTask() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        });
                    }
                }, 5200);


            }
            return false;
        }
        return true;
    }

    public void launchMain() {
        Intent i = new Intent(this, MainActivity.class);
        // Clearing the task together with finish() leaves the splash off the back stack, so Back
        // from main does not return here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    public final void startCountdown(long timeRemaining) {
        // Seconds become milliseconds with one tick per second; startCountdown(5) gives a 5000 ms
        // timer.
        timer = new CountDownTimer(timeRemaining * 1000, 1000) {

            // Rounds up: with 4300 ms left, 4300 / 1000 = 4, plus 1 gives 5 seconds.
            @Override
            public void onTick(long millisUntilFinished) {
                // Update remaining seconds according to this interval
                ActivitySplash.setSecondsRemaining(millisUntilFinished / 1000 + 1);
            }

            @Override
            public void onFinish() {
                ActivitySplash.setSecondsRemaining(0);
                // MyApplication calls the listener when the ad is dismissed or fails to show, or
                // at once when no ad is ready. That listener is what finally launches main.
                final Application application = getApplication();
                if (!(application instanceof MyApplication)) {
                    launchMain();
                    return;
                }

                ((MyApplication) application).showAppOpenAd(ActivitySplash.this, () -> launchMain());
            }
        };
        timer.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        try {
            // getIntExtra falls back to 0 when the extra is missing, which selects the countdown
            // path.
            launchFlag = getIntent().getIntExtra("i",0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (checkPlayServices(ActivitySplash.this)) {
            if(launchFlag == 1){
                launchMain();
            }else{
                // Five seconds, so the normal splash lasts about 5000 ms before the ad step.
                startCountdown(5);
            }

        }
    }

    /**
     * A splash that is left or recreated before the countdown ends does not launch main.
     */
    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Static so the anonymous timer can update the shared counter without holding an instance
     * reference.
     */
    public static void setSecondsRemaining(long secondsRemaining) {
        ActivitySplash.secondsRemaining = secondsRemaining;
    }

}
