/*
 * Gives the app one shared object that starts, binds and stops RadioService and forwards play,
 * toggle and stop calls to it. serviceConnection fills the static radioService reference
 * asynchronously once binding completes, then posts a ServiceConnectedEvent on EventBus's default
 * bus. The forwarding methods dereference that reference directly, so they need a completed
 * connection first. The bound flag keeps startRadio and stopRadio from repeating a bind or an
 * unbind.
 */
package com.melriria.radiopopular923fm.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;

import events.ServiceConnectedEvent;

public class RadioServiceManager {

    public static RadioService radioService = null;
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            RadioServiceManager.setRadioService(((RadioService.LocalBinder) binder).getService());
            bound = true;

            EventBus.getDefault().post(new ServiceConnectedEvent());
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only bound is cleared; the static service reference keeps pointing at the old
            // instance.
            bound = false;
        }
    };
    public boolean bound = false;
    public static RadioServiceManager instance = null;

    public static RadioService getRadioService() {
        return radioService;
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static RadioServiceManager getInstance() {
        if (instance == null) {
            instance = new RadioServiceManager();
        }
        return instance;
    }

    /**
     * Stops playback before unbinding and stopping so the service does not keep playing; if
     * unbindService throws IllegalArgumentException, the error is reported and bound stays true.
     */
    public void stopRadio(Context context) {
        if (bound) {

            try {
                RadioServiceManager.getRadioService().stopPlayback();
                context.unbindService(serviceConnection);
                context.stopService(new Intent(context, RadioService.class));
                bound = false;
            } catch (IllegalArgumentException e) {
                utils.ErrorReporter.report(e);
            }
        }
    }

    public void playOrToggle(String streamUrl) {
        // A null URL means stop rather than toggle.
        if (streamUrl == null) {
            RadioServiceManager.getRadioService().stopPlayback();
        } else {
            RadioServiceManager.getRadioService().playOrToggle(streamUrl);
        }
    }

    public boolean isPlaying() {
        return RadioServiceManager.getRadioService().isPlaying();
    }

    public void stop() {
        RadioServiceManager.getRadioService().stopPlayback();
    }

    public void startRadio(Context context) {
        if (!bound) {
            Intent i = new Intent(context, RadioService.class);
            // Starting before binding keeps the service alive after the binding ends, and
            // BIND_AUTO_CREATE creates it if it is not running.
            context.startService(i);
            context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);

            // Binding completes later, so this reads the reference left by an earlier connection;
            // on the very first start it is null and nothing is published.
            RadioService rs = RadioServiceManager.getRadioService();
            if (rs != null) {
                status.StatusBus.publish(rs.getPlaybackStatus());
            }
        }
    }

    public static void setRadioService(RadioService rs) {
        radioService = rs;
    }
}
