/*
 * Owns one MediaPlayer for the service's lifetime and drives it as a small state machine keyed by
 * currentUrl and the last posted status. playOrPause toggles pause and resume on the same URL. For
 * any other URL it resets the player and prepares the new one asynchronously. onPrepared then
 * starts playback, and onError resets the player. Every transition goes through post, which sets
 * status before broadcasting, so the next call sees the new state.
 */
package com.SolroNo.SarkiiiEvreniii.radio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * Bound service that plays the radio streams. Each change of status is posted on EventBus as the
 * strings that MainActivity.onEvent reads.
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private final IBinder binder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    /**
     * Empty at the start and after an error, so the next request for any URL takes the prepare
     * branch.
     */
    private String currentUrl = "";
    private String status = "";

    public class LocalBinder extends Binder {
        RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    @Override
    public void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

    void playOrPause(String url) {
        // Both the URL and the status must match, so a repeat tap while status is LOADING falls to
        // the else branch and restarts preparation.
        if (url.equals(currentUrl) && status.equals("PlaybackStatus_PLAYING")) {
            mediaPlayer.pause();
            post("PlaybackStatus_PAUSED");
        } else if (url.equals(currentUrl) && status.equals("PlaybackStatus_PAUSED")) {
            mediaPlayer.start();
            post("PlaybackStatus_PLAYING");
        } else {
            currentUrl = url;
            // reset returns the player to the idle state, which setDataSource needs whatever state
            // the previous stream left it in.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                post("PlaybackStatus_LOADING");
            } catch (Exception e) {
                e.printStackTrace();
                // Reuses the error path, so a URL that fails here clears currentUrl and posts
                // ERROR just as an asynchronous failure does.
                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        post("PlaybackStatus_PLAYING");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        currentUrl = "";
        post("PlaybackStatus_ERROR");
        // Returning true marks the error as handled, so MediaPlayer does not also report a
        // completion.
        return true;
    }

    private void post(String newStatus) {
        status = newStatus;
        EventBus.getDefault().post(newStatus);
    }
}
