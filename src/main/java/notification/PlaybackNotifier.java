/*
 * Builds and posts the single playback notification for the radio service, rebuilding it on every
 * status change. The constructor registers a low-importance channel on Android O and newer.
 * updateStatus picks the pause or play action from the status string and keeps the service in the
 * foreground only while it plays. dismiss removes the notification. Each action button is a
 * PendingIntent that sends RadioService an intent carrying one of the ACTION_ constants.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.melriria.radiopopular923fm.R;
import com.melriria.radiopopular923fm.services.RadioService;

/**
 * Keeps the playback notification in step with the radio service's status: app name, playing
 * title, a play or pause action and stop. The service runs in the foreground while it plays.
 */
public class PlaybackNotifier {
    public static final int NOTIFICATION_ID = 555;
    public static final String CHANNEL_ID = "radio_playback";
    public static final String ACTION_PLAY = "com.melriria.radiopopular923fm.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.melriria.radiopopular923fm.ACTION_PAUSE";
    public static final String ACTION_STOP = "com.melriria.radiopopular923fm.ACTION_STOP";

    private final RadioService service;
    private final NotificationManager manager;

    public PlaybackNotifier(RadioService service) {
        this.service = service;
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    service.appName, NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void updateStatus(String status) {
        // Only the exact string PlaybackStatus_PLAYING counts as playing; any other status, null
        // included, shows the play action and a notification the user can swipe away.
        boolean playing = "PlaybackStatus_PLAYING".equals(status);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(service.appName)
                .setContentText(service.playingTitle)
                .setOngoing(playing)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        if (playing) {
            builder.addAction(R.drawable.ic_pause_white, service.getString(R.string.pause), action(ACTION_PAUSE, 1));
        } else {
            builder.addAction(R.drawable.ic_play_white, service.getString(R.string.play), action(ACTION_PLAY, 0));
        }
        builder.addAction(R.drawable.ic_volume_off, service.getString(R.string.stop), action(ACTION_STOP, 2));

        // While playing, the notification holds the service in the foreground; otherwise
        // stopForeground(false) drops foreground state but keeps the notification, which notify
        // then replaces.
        if (playing) {
            service.startForeground(NOTIFICATION_ID, builder.build());
        } else {
            service.stopForeground(false);
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    public void dismiss() {
        service.stopForeground(true);
        manager.cancel(NOTIFICATION_ID);
    }

    /**
     * Each action gets its own request code (play 0, pause 1, stop 2); FLAG_IMMUTABLE supplies the
     * mutability flag that PendingIntents need on API 31 and newer.
     */
    private PendingIntent action(String action, int requestCode) {
        Intent intent = new Intent(service, RadioService.class).setAction(action);
        return PendingIntent.getService(service, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
