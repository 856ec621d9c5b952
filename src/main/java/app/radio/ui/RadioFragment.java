/*
 * Builds the player screen for one radio stream: a play/pause button, a loading spinner, album
 * art, a visualizer and a volume bar, kept in step with the playback service reached through
 * RadioServiceManager. A click on the button may first show an interstitial, then asks for audio
 * and phone permissions through Dexter, and only then toggles playback of streamUrl. Status
 * strings from StatusBus and events from EventBus drive updatePlayButton and updateNowPlaying.
 * Both buses are registered in onStart and unregistered in onStop, and onAttach must run before
 * onCreateView because onCreateView uses mainActivity for the toolbar and drawer.
 */
package app.radio.ui;

import com.squareup.picasso.Picasso;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ads.InterstitialHelper;

import com.melriria.radiopopular923fm.R;
import com.melriria.radiopopular923fm.activities.MainActivity;
import com.melriria.radiopopular923fm.activities.MyApplication;
import com.melriria.radiopopular923fm.services.RadioServiceManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import events.MetadataEvent;
import events.ServiceConnectedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import status.StatusBus;

import visualizer.VisualizerView;

public class RadioFragment extends Fragment implements View.OnClickListener, StatusBus.PlaybackStatusListener {
    /**
     * Assigned inside onCreateView as a side effect of the StatusBus.init call, and read later by
     * the permission callback to reach the audio service.
     */
    public Activity activity;
    /**
     * Image that Picasso loads whenever updateNowPlaying gets no bitmap; re-read from
     * MyApplication on each service or metadata event.
     */
    public String albumArtUrl;
    public ProgressBar progressBar;
    public AudioManager audioManager;
    public MainActivity mainActivity;
    /**
     * Assigned in onCreateView only after initViews, so isPlaying returns false during the first
     * updatePlayButton call.
     */
    public RadioServiceManager playbackManager;
    public ImageView albumArt;
    public LinearLayout visualizerLayout;
    public RelativeLayout rootLayout;
    public LinearLayout volumeBarLayout;
    public VisualizerView visualizerView;
    public FloatingActionButton playPauseButton;
    public ImageButton volumeButton;
    public Toolbar toolbar;
    public AppCompatSeekBar volumeBar;
    /**
     * Read from MyApplication when the fragment is constructed and again on each event; a null
     * value makes a granted play request show a retry-later snackbar instead of playing.
     */
    public String streamUrl = MyApplication.radioStreamUrl;
    public int state = 1;

    // Show the exit dialog when back is pressed
    public void registerBackHandler() {
        ((MainActivity) getActivity()).setBackHandler(new MainActivity.BackHandler() {
            @Override
            public boolean handleBackPressed() {
                showExitDialog();
                return true;
            }
        });
    }

    /**
     * Used after Dexter reports a permanent denial, when the system prompt no longer appears and
     * app settings is the only place to grant the permission.
     */
    public final void showPermissionDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        // Setting Dialog Title
        alertDialog.setTitle("Need Permissions");

        // Setting Dialog Message
        alertDialog.setMessage("This app needs permission to use this feature. You can grant them in app settings.");

        // On pressing Settings button
        alertDialog.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    // Quit, minimize or cancel
    public void showExitDialog() {
        // Quit stops the stream and leaves StatusBus before ending the process; Minimize leaves
        // playback running; Cancel's empty listener only dismisses the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setTitle(com.karumi.dexter.R.string.app_name);
        alertDialog.setMessage(getResources().getString(R.string.message));
        alertDialog.setPositiveButton(getResources().getString(R.string.quit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopPlayback();
                android.os.Process.killProcess(android.os.Process.myPid());
                getActivity().finish();
            }
        });
        alertDialog.setNegativeButton(getResources().getString(R.string.minimize), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToHome();
            }
        });
        alertDialog.setNeutralButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    @Override
    public void onPlaybackStatusChanged(String status) {
        switch (status) {
            case "PlaybackStatus_ERROR":
                showSnackbar(R.string.error_retry);
                break;
            case "PlaybackStatus_LOADING":
                progressBar.setVisibility(View.VISIBLE);
                break;
        }
        if (!status.equals("PlaybackStatus_LOADING"))
            progressBar.setVisibility(View.INVISIBLE);
        // Runs after the spinner change because updatePlayButton treats a visible spinner as
        // playing, so a loading stream shows the pause icon.
        updatePlayButton();
    }

    /**
     * Also leaves StatusBus, so no later status change reaches this fragment until onStart
     * registers it again.
     */
    public final void stopPlayback() {
        playbackManager.stopRadio(getContext());
        StatusBus.unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.share) {
            return super.onOptionsItemSelected(item);
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(com.karumi.dexter.R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text)
                + "\nhttps://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share"));
        return true;
    }

    @Override
    public void onStart() {
        // Asks the service to stop whenever nothing is playing, including when the service is not
        // available yet.
        if (!isPlaying()) {
            playbackManager.stopRadio(getContext());
        }
        StatusBus.register(this);
        // Paired with the unregister calls in onStop, so each start registers once and status and
        // events arrive only while the fragment is started.
        EventBus.getDefault().register(this);
        visualizerView.start();
        super.onStart();
    }


    /**
     * Sets the music stream to index 11 each time the view is built, replacing whatever volume the
     * device had.
     */
    public void setupVolumeControl() {
        volumeBar = (AppCompatSeekBar) rootLayout.findViewById(R.id.volumeBar);
        audioManager = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 11, 0);

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setMax(maxVolume);
        // setProgress clamps to the max in effect at that moment. On a device whose music maximum
        // is below 11, the bar starts at that maximum. The range is the device's 0 to maximum, so
        // each bar value is passed straight to setStreamVolume as the index.
        volumeBar.setProgress(11);
        volumeButton = (ImageButton) rootLayout.findViewById(R.id.ic_volume);
        volumeButton.setImageResource(R.drawable.ic_volume);

        // The listener is attached after setProgress, so the initial value does not trigger a
        // toast or a second setStreamVolume call.
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                // The toasts only fire at the ends of the bar's range.
                if (progress == 0) {
                    Toast.makeText(getActivity(), "Volume OFF", Toast.LENGTH_SHORT).show();
                    volumeButton.setImageResource(R.drawable.ic_volume_off);
                } else if (progress == seekBar.getMax()){
                    Toast.makeText(getActivity(), "Volume Max", Toast.LENGTH_SHORT).show();
                    volumeButton.setImageResource(R.drawable.ic_volume);
                } else {
                    volumeButton.setImageResource(R.drawable.ic_volume);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_main supplies the share item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StatusBus.unregister(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Order matters: rootLayout must exist before any findViewById call, and initViews must run
     * before updatePlayButton because it assigns progressBar and playPauseButton.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Fragment View
        rootLayout = (RelativeLayout) inflater.inflate(
                R.layout.fragment_radio, container, false);
        volumeBarLayout = (LinearLayout) rootLayout.findViewById(R.id.lyt_volume_bar);

        // Set up the radio_toolbar
        toolbar = (Toolbar) rootLayout.findViewById(R.id.toolbar);
        setupToolbar();

        // Initialized here so the helper is ready before any click can call showAdThen.
        InterstitialHelper.getInstance().init(getActivity());
        setHasOptionsMenu(true);
        mainActivity.setupDrawerToggle(toolbar);
        StatusBus.init(activity = getActivity());
        initViews();
        playbackManager = RadioServiceManager.getInstance();
        albumArtUrl = MyApplication.radioImageUrl;
        updatePlayButton();

        // onStationInfo receives the service's station id only when a stream is already playing as
        // the view is built.
        if (isPlaying()) {
            onStationInfo(RadioServiceManager.getRadioService().getStationId());
        }

        // The volume bar and album art are shown and the visualizer layout is hidden, even though
        // onStart still starts visualizerView.
        volumeBarLayout.setVisibility(View.VISIBLE);
        setupVolumeControl();
        this.albumArt.setVisibility(View.VISIBLE);
        visualizerLayout.setVisibility(View.GONE);
        registerBackHandler();
        return rootLayout;
    }

    /**
     * playOrToggle gets the same URL each time, so a second call while that stream plays toggles
     * it rather than restarting it.
     */
    public final void playCurrentStation() {
        playbackManager.playOrToggle(streamUrl);
        updatePlayButton();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    // Open app settings screen to let user explicitly allow these permissions
    public final void openAppSettings() {
        // Opens the details screen for this app's own package, where the user can switch on
        // permissions that were permanently denied.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Anchored on playPauseButton, so it needs the view built; the message text is recolored white
     * after the snackbar is shown.
     */
    public final void showSnackbar(int message) {
        Snackbar snackbar = Snackbar.make(playPauseButton, message, Snackbar.LENGTH_SHORT);
        snackbar.show();
        TextView txt = (TextView) snackbar.getView().findViewById(com.karumi.dexter.R.id.snackbar_text);
        txt.setTextColor(this.getResources().getColor(R.color.white));
    }


    // Go to home screen and keep player running
    public void goToHome() {
        // The activity and the service are left alive, so the stream keeps going while the home
        // screen is in front.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    @Override
    public void onResume() {
        super.onResume();

        updatePlayButton();
        playbackManager.startRadio(getContext());
        if (visualizerView != null)
            visualizerView.onResume();
    }

    /**
     * A null name shows the now-playing title with the app name; a non-null name sets the station
     * text and makes both labels visible only if the title was hidden. Every call in this class
     * passes null for both arguments, so the image always comes from albumArtUrl with the
     * StatusBus placeholder.
     */
    public void updateNowPlaying(String name, Bitmap bitmap) {
        TextView nowPlaying = (TextView) rootLayout.findViewById(R.id.now_playing_title);
        TextView stationName = (TextView) rootLayout.findViewById(R.id.now_playing);
        if (name != null) stationName.setText(name);

        if (name != null && nowPlaying.getVisibility() == View.GONE) {
            nowPlaying.setVisibility(View.VISIBLE);
            stationName.setVisibility(View.VISIBLE);
        } else if (name == null) {
            nowPlaying.setVisibility(View.VISIBLE);
            nowPlaying.setText(R.string.now_playing);
            stationName.setVisibility(View.VISIBLE);
            stationName.setText(com.karumi.dexter.R.string.app_name);
        }

        if (bitmap != null) {
            albumArt.setImageBitmap(bitmap);
        } else {
            Picasso.get().load(albumArtUrl).fit().placeholder(StatusBus.placeholderRes).into(albumArt);
        }
    }

    // Show play or pause according to the play status
    public void updatePlayButton() {
        // Example: the service plays URL A while streamUrl is B gives play plus tooltip; playing B
        // or loading with no service gives pause; idle with the spinner hidden gives play and
        // resets the labels.
        if (isPlaying() || progressBar.getVisibility() == View.VISIBLE) {
            // If the service is streaming a URL other than streamUrl, the button shows play and
            // the tooltip appears. Pressing it then plays this fragment's station.
            if (RadioServiceManager.getRadioService() != null && streamUrl != null && !streamUrl.equals(RadioServiceManager.getRadioService().getCurrentUrl())) {
                playPauseButton.setImageResource(R.drawable.ic_play_white);
                rootLayout.findViewById(R.id.already_playing_tooltip).setVisibility(View.VISIBLE);
            } else {
                playPauseButton.setImageResource(R.drawable.ic_pause_white);
                rootLayout.findViewById(R.id.already_playing_tooltip).setVisibility(View.GONE);
            }
        } else {
            playPauseButton.setImageResource(R.drawable.ic_play_white);
            // Hide the tooltip
            rootLayout.findViewById(R.id.already_playing_tooltip).setVisibility(View.GONE);
            updateNowPlaying(null, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        visualizerView.onPause();
    }


    /**
     * Becoming the support action bar makes the menu from onCreateOptionsMenu appear on this
     * toolbar.
     */
    public final void setupToolbar() {
        toolbar.setTitle(getString(com.karumi.dexter.R.string.app_name));
        mainActivity.setSupportActionBar(toolbar);
    }

    @Override
    public void onClick(View v) {
        // Sometimes let the InterstitialHelper run first, then request permissions
        int ran = (int) (Math.random() * 50) + 1;
        // ran runs from 1 to 50, and 38 to 50 are 13 of those 50 values, so about 26 percent of
        // clicks off emulators and off isGoogleNetwork show the ad and then ask for permissions.
        if (ran > 37 && !MyApplication.isEmulator && !(MyApplication.isGoogleNetwork)) {
            InterstitialHelper.getInstance().showAdThen(() -> requestPermissions());
        } else {
            requestPermissions();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ServiceConnectedEvent event) {
        playPauseButton.performClick();
        albumArtUrl = MyApplication.radioImageUrl;
        streamUrl = MyApplication.radioStreamUrl;
        updateNowPlaying(null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMetaDataEvent(MetadataEvent event) {

        albumArtUrl = MyApplication.radioImageUrl;
        streamUrl = MyApplication.radioStreamUrl;
        updateNowPlaying(null, null);
    }

    // Request permissions for RECORD_AUDIO, MODIFY_AUDIO_SETTINGS and READ_PHONE_STATE
    public final void requestPermissions() {
        Dexter.withActivity(this.getActivity())
                .withPermissions(
                        android.Manifest.permission.RECORD_AUDIO,
                        android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        android.Manifest.permission.READ_PHONE_STATE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues straight to the system prompt without showing any explanation first.
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    if (!isPlaying()) {
                        if (streamUrl != null) {
                            playCurrentStation();
                            // Relies on the activity field set in onCreateView.
                            final AudioManager mgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                            int volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (volume < 2) {
                                showSnackbar(R.string.volume_low);
                            }

                        } else {
                            // A null streamUrl means there is no stream URL to play.
                            showSnackbar(R.string.error_retry_later);
                        }
                    } else {
                        playCurrentStation();
                    }
                }

                if (report.isAnyPermissionPermanentlyDenied()) {
                    // show alert dialog navigating to Settings
                    showPermissionDialog();
                }
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // Any Dexter error is only reported in a toast; nothing plays.
                Toast.makeText(getActivity(), "Error occurred! " + error.toString(), Toast.LENGTH_SHORT).show();
            }
        }).
                onSameThread()
                .check();
    }

    /**
     * Null-safe: false before playbackManager is assigned in onCreateView and while the service is
     * unavailable.
     */
    public final boolean isPlaying() {
        return playbackManager != null && RadioServiceManager.getRadioService() != null
                && RadioServiceManager.getRadioService().isPlaying();
    }

    public final void initViews() {
        // Init progress bar
        this.progressBar = (ProgressBar) rootLayout.findViewById(R.id.progressBar);
        progressBar.setMax(100);
        // Starting visible means the first updatePlayButton takes the playing branch and shows
        // pause, and the spinner stays up until a status other than LOADING arrives.
        progressBar.setVisibility(View.VISIBLE);
        this.albumArt = (ImageView) rootLayout.findViewById(R.id.albumArt);
        this.visualizerView = (VisualizerView) rootLayout.findViewById(R.id.visualizer_view);
        this.visualizerLayout = (LinearLayout) rootLayout.findViewById(R.id.lyt_visualizer);
        // Init play pause button
        playPauseButton = (FloatingActionButton) rootLayout.findViewById(R.id.btn_play_pause);

        playPauseButton.setOnClickListener(this);

        updatePlayButton();
    }

    @Override
    public void onStop() {
        // After this no status or event updates arrive until onStart registers again.
        StatusBus.unregister(this);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Called from onCreateView with the service's station id when a stream is already playing; the
     * body does nothing here.
     */
    public void onStationInfo(Integer stationId) {
    }
}
