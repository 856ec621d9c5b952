/*
 * Runs radio playback as an Android service around one ExoPlayer. It is driven either by bound
 * clients calling playOrToggle, pausePlayback and stopPlayback, or by start intents whose actions
 * travel through the media session's transport controls to sessionCallback. Player callbacks turn
 * ExoPlayer states into the string in playbackStatus, which isPlaying reads and which goes to the
 * notifier and to status.StatusBus. Audio focus is requested in onStartCommand and the Wi-Fi lock
 * in playUrl, and both pause and stop give up both. Phone calls stop playback and the return to
 * idle resumes it, while an audio-becoming-noisy broadcast pauses it.
 */
package com.melriria.radiopopular923fm.services;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.Tracks;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melriria.radiopopular923fm.R;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class RadioService extends Service implements Player.Listener, AudioManager.OnAudioFocusChangeListener, TransferListener {

    public AudioManager audioManager;
    public ExoPlayer player;
    public Handler handler;
    public MediaSessionCompat mediaSession;
    public MediaControllerCompat.TransportControls transportControls;
    public TelephonyManager telephonyManager;
    public PhoneStateListener phoneStateListener;
    /**
     * Receives the non-idle statuses from the player callbacks and is dismissed on stop and on
     * destroy.
     */
    public notification.PlaybackNotifier notifier;
    public final IBinder binder = new LocalBinder();

    /**
     * Last URL given to playUrl; resumePlayback and playOrToggle compare against it and reuse it,
     * and it stays null until the first play.
     */
    public String currentUrl;
    /**
     * Holds one of the PlaybackStatus_ strings and is written only by onCreate and the player
     * callbacks, so it changes only once ExoPlayer reports a change, not when the player is
     * called.
     */
    public String playbackStatus;
    public String appName;
    public String playingTitle;
    public WifiManager.WifiLock wifiLock;

    /**
     * Set when a ringing or off-hook call stops playback, so the later return to idle resumes only
     * playback that a call interrupted.
     */
    public boolean pausedByCall = false;
    public boolean clientBound = false;
    public boolean keepAlive = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // The app name and the playing text become the album and title in the session metadata
        // below.
        appName = this.getResources().getString(R.string.app_name);
        playingTitle = this.getResources().getString(R.string.notification_playing);

        pausedByCall = false;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        notifier = new notification.PlaybackNotifier(this);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // WIFI_MODE_FULL keeps the Wi-Fi radio active while the lock is held; playUrl acquires it
        // and releaseWifiLock lets it go.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mcScPAmpLock");

        mediaSession = new MediaSessionCompat(this, this.getClass().getSimpleName());
        // These controls send play, pause and stop to the session callback set below, so intent
        // actions in onStartCommand follow the same path as media buttons.
        transportControls = mediaSession.getController().getTransportControls();

        mediaSession.setActive(true);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "...")
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, appName)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, playingTitle)
                .build());

        // sessionCallback and becomingNoisyReceiver are field initializers, which run at
        // construction before onCreate, so both are non-null when registered here.
        mediaSession.setCallback(sessionCallback);

        registerPhoneStateListener();
        registerReceiver(becomingNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        // Set up the ExoPlayer2 instances
        handler = new Handler();

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this)
                .build();
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
        // The allocator trims its memory on reset and hands out segments of 64 * 1024 = 65,536
        // bytes.
        com.google.android.exoplayer2.DefaultLoadControl loadControl = new com.google.android.exoplayer2.DefaultLoadControl.Builder().setAllocator(new com.google.android.exoplayer2.upstream.DefaultAllocator(true, 64 * 1024)).build();
        player = new ExoPlayer.Builder(this)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .setBandwidthMeter(bandwidthMeter)
                .build();
        player.addListener(this);
        // With play-when-ready on, any later prepare starts sound as soon as enough has buffered.
        player.setPlayWhenReady(true);

        // Starting idle makes isPlaying false and lets onUnbind stop the service before anything
        // has played.
        playbackStatus = "PlaybackStatus_IDLE";
    }

    @Override
    public void onRebind(Intent intent) {
        clientBound = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        clientBound = false;
        // The service outlives its last client only while something is loaded or playing; an idle
        // service stops itself here.
        if (playbackStatus.equals("PlaybackStatus_IDLE")) {
            stopSelf();
        }
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        clientBound = true;
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        String action = intent != null ? intent.getAction() : null;

        if (TextUtils.isEmpty(action)) {
            return Service.START_NOT_STICKY;
        }

        // Focus is requested for every non-empty action, pause and stop included; if it is denied,
        // playback stops and no action runs.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            stopPlayback();
            return Service.START_NOT_STICKY;
        }

        // Actions compare case-insensitively; an unknown action still requests focus and returns
        // START_STICKY without touching playback.
        if (action.equalsIgnoreCase("com.melriria.radiopopular923fm.ACTION_PLAY")) {
            transportControls.play();
        } else if (action.equalsIgnoreCase("com.melriria.radiopopular923fm.ACTION_PAUSE")) {
            transportControls.pause();
        } else if (action.equalsIgnoreCase("com.melriria.radiopopular923fm.ACTION_STOP")) {
            transportControls.stop();
        }

        // START_STICKY lets the system recreate the service with a null intent, which the
        // empty-action check above turns into no action.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pausing first gives up audio focus and the Wi-Fi lock before the player is released.
        pausePlayback();

        player.release();
        player.removeListener(this);

        // LISTEN_NONE removes the call listener that registerPhoneStateListener installed.
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        notifier.dismiss();
        mediaSession.release();

        // The receiver registered in onCreate is released here; a failure to unregister is caught.
        try {
            unregisterReceiver(becomingNoisyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Builds a new media source from the URL on every call and prepares it, so calling it again
     * restarts the stream from the start instead of continuing buffered data.
     */
    public void playUrl(String url) {
        currentUrl = url;
        if (wifiLock != null && !wifiLock.isHeld())
            wifiLock.acquire();

        DefaultDataSource.Factory mediaDataSourceFactory = new DefaultDataSource.Factory(getApplicationContext());
        com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory httpDataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory();
        MediaItem mediaItem = MediaItem.fromUri(url);
        // The test is a case-sensitive search for the lowercase suffix anywhere in the URL: a path
        // ending live.m3u8 gets an HLS source over the general data source factory, while
        // stream.mp3 or LIVE.M3U8 gets a progressive source over plain HTTP.
        if (url.contains(".m3u8".toLowerCase())) {
            HlsMediaSource src = new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(mediaItem);
            player.setMediaSource(src);
        } else {
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(httpDataSourceFactory).createMediaSource(mediaItem);
            player.setMediaSource(mediaSource);
        }

        // Preparing starts loading; ExoPlayer then reports BUFFERING and READY to
        // onPlaybackStateChanged, which updates playbackStatus.
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * Leaves the media source loaded, so the player stays READY with play-when-ready off and the
     * status becomes PAUSED.
     */
    public void pausePlayback() {
        player.setPlayWhenReady(false);
        audioManager.abandonAudioFocus(this);
        releaseWifiLock();
    }

    /**
     * Replays the stored URL through playUrl, which works after both pause and stop; before any
     * URL has been played it does nothing.
     */
    public void resumePlayback() {
        if (currentUrl != null)
            playUrl(currentUrl);
    }

    /**
     * Stopping moves the player to idle, which onPlaybackStateChanged turns into the idle status
     * that lets onUnbind stop the service.
     */
    public void stopPlayback() {
        player.stop();
        audioManager.abandonAudioFocus(this);
        releaseWifiLock();
    }

    /**
     * Example: with A playing, playOrToggle(A) pauses and a second playOrToggle(A) restarts A,
     * while playOrToggle(B) pauses A and then plays B. A same-URL call while loading sees a
     * non-playing status and restarts the stream.
     */
    public void playOrToggle(String streamUrl) {
        if (currentUrl != null && currentUrl.equals(streamUrl)) {
            if (!isPlaying()) {
                playUrl(currentUrl);
            } else {
                pausePlayback();
            }
        } else {
            // Pausing first releases the Wi-Fi lock, which playUrl then acquires again for the new
            // stream.
            if (isPlaying()) {
                pausePlayback();
            }

            playUrl(streamUrl);
        }
    }

    public final void registerPhoneStateListener() {
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Ringing and off-hook share one branch, so incoming and outgoing calls both stop
                // playback, but only when the status is PLAYING.
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (isPlaying()) {
                            pausedByCall = true;
                            stopPlayback();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // resume playback only if a call caused playback to stop
                        if (pausedByCall) {
                            // Clearing the flag before resuming means a repeated idle report does
                            // not restart the stream again.
                            pausedByCall = false;
                            resumePlayback();
                        }
                        break;
                }
            }
        };

        // Register the listener with the telephony manager
        // Listen for changes to the device call state.
        try {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException se) {
            // If listening is refused, the exception is only printed, and calls then no longer
            // stop or resume playback.
            se.printStackTrace();
        }
    }

    /**
     * The isHeld check means pause, stop and destroy can each call this in any order without
     * releasing a lock that is not held.
     */
    public final void releaseWifiLock() {
        if (wifiLock != null && wifiLock.isHeld()) wifiLock.release();
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    /**
     * Reads only the status string, so it turns true when ExoPlayer reports playing, not when
     * playUrl is called.
     */
    public boolean isPlaying() {
        return playbackStatus.equals("PlaybackStatus_PLAYING");
    }

    public String getPlaybackStatus() {
        return playbackStatus;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * The app plays a single station, so its id is always 0.
     */
    public Integer getStationId() {
        return 0;
    }

    /**
     * Fires when audio output is about to become noisy, as when headphones are unplugged, and
     * pauses rather than letting sound move to the speaker.
     */
    public android.content.BroadcastReceiver becomingNoisyReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pausePlayback();
        }
    };

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    /**
     * Each callback maps a transport action onto the service's own methods; onPlay resumes the
     * last URL, so play before any URL has been set does nothing.
     */
    public MediaSessionCompat.Callback sessionCallback =
            new MediaSessionCompat.Callback() {
                @Override
                public void onPlay() {
                    super.onPlay();
                    resumePlayback();
                }

                @Override
                public void onPause() {
                    super.onPause();
                    pausePlayback();
                }

                @Override
                public void onStop() {
                    super.onStop();
                    stopPlayback();
                    // Stop also removes the notification, which pause leaves in place.
                    notifier.dismiss();
                }
            };

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // READY splits on play-when-ready: loaded and meant to play gives PLAYING, loaded but held
        // gives PAUSED.
        switch (playbackState) {
            case Player.STATE_IDLE:
                playbackStatus = "PlaybackStatus_IDLE";
                break;
            case Player.STATE_BUFFERING:
                playbackStatus = "PlaybackStatus_LOADING";
                break;
            case Player.STATE_READY:
                if (player != null) {
                    playbackStatus = player.getPlayWhenReady() ? "PlaybackStatus_PLAYING" : "PlaybackStatus_PAUSED";
                }
                break;
            case Player.STATE_ENDED:
                playbackStatus = "PlaybackStatus_STOPPED";
                break;
            default:
                playbackStatus = "PlaybackStatus_IDLE";
                break;
        }

        // The idle status is still published below but is not sent to the notifier.
        if (!playbackStatus.equals("PlaybackStatus_IDLE")) {
            notifier.updateStatus(playbackStatus);
        }

        status.StatusBus.publish(playbackStatus);
    }

    @Override
    public void onPlayerError(PlaybackException e) {
        // Errors are published but leave playbackStatus unchanged, so isPlaying and onUnbind keep
        // using the last state.
        status.StatusBus.publish("PlaybackStatus_ERROR");
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            this.playbackStatus = "PlaybackStatus_PLAYING";
        } else {
            this.playbackStatus = "PlaybackStatus_PAUSED";
        }

        notifier.updateStatus(this.playbackStatus);
        status.StatusBus.publish(this.playbackStatus);
    }

    /**
     * Lets in-process clients such as RadioServiceManager reach this service object directly
     * through the binder that onBind returns.
     */
    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    /**
     * The remaining listener callbacks have empty bodies; the status depends only on state,
     * is-playing and error events.
     */
    @Override
    public void onTracksChanged(Tracks tracks) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTransferInitializing(com.google.android.exoplayer2.upstream.DataSource dataSource, DataSpec dataSpec, boolean isNetwork) {

    }

    @Override
    public void onMetadata(com.google.android.exoplayer2.metadata.Metadata metadata) {

    }

    @Override
    public void onBytesTransferred(com.google.android.exoplayer2.upstream.DataSource dataSource, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {

    }

    @Override
    public void onTransferStart(com.google.android.exoplayer2.upstream.DataSource dataSource, DataSpec dataSpec, boolean isNetwork) {

    }

    @Override
    public void onTransferEnd(com.google.android.exoplayer2.upstream.DataSource dataSource, DataSpec dataSpec, boolean isNetwork) {

    }
}
