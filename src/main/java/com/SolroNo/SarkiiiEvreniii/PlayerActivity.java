/*
 * Drives the player screen of MusicService. The buttons call into the bound service, and a
 * one-second poll copies the service state into the views. onStart binds and starts the service
 * once per activity instance, and the connection callback stores the service reference. Each
 * UpdateTask moves to the UI thread and runs refreshPlayback. That method updates the title,
 * times, seek bar, album art and play/pause buttons, then schedules the next tick. An endless
 * animator spins the cover layout, and the buttons and the poll start, pause or resume it.
 */
package com.SolroNo.SarkiiiEvreniii;

import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerActivity extends AppCompatActivity {
	private CircleImageView coverImage,albumImage;
	private RelativeLayout coverLayout;
	private TextView countLabel,currentTimeText,durationText,titleText;
	private SeekBar seekBar;
	ImageButton playButton;
	ImageButton pauseButton;
	private ObjectAnimator rotateAnimator;

	private MusicService service;
	private Intent serviceIntent;
	private boolean connected = false;
	/**
	 * onCreate replaces this value with FileUtils.folderName.
	 */
	public String folderName = "mp3Downloader";
	private Timer timer = new Timer();

	private AdManager adManager;
	private LinearLayout adContainer;
	private FileUtils formatter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);

		adManager = new AdManager(this);
		formatter = new FileUtils(this);
		folderName = FileUtils.folderName;
		coverImage = findViewById(R.id.testImage);
		coverLayout = findViewById(R.id.layCover);
		countLabel = findViewById(R.id.txtJml);
		titleText= findViewById(R.id.txtJudul);
		currentTimeText = findViewById(R.id.txtTime1);
		durationText = findViewById(R.id.txtTime2);
		albumImage = findViewById(R.id.ImageCover);
		playButton = findViewById(R.id.cmdPlay);
		pauseButton = findViewById(R.id.cmdPause);

		adContainer = findViewById(R.id.adsBottom);
		adManager.showBanner(adContainer);
		seekBar = findViewById(R.id.seek1);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek the player. The poll's own setProgress calls arrive with
				// fromUser false, so they never seek.
				if (fromUser){
					service.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		setupRotation();

		adManager.onLaunchTick();
	}
	/**
	 * -1 matches no song index, so the first playing tick always loads the album art.
	 */
	private int lastSongIndex = -1;

	public void cPlay(View view){
		adManager.onLaunchTick();
		// resume continues from the paused angle, while start spins again from 0 degrees.
		if (rotateAnimator.isPaused()){
			rotateAnimator.resume();
		}else{
			rotateAnimator.start();
		}
		// service.play resumes a paused song, or otherwise reloads the song at the service's
		// current index.
		songPicked(view);
	}

	public void cStop(View view){
	}

	public void cPause(View view){
		rotateAnimator.pause();
		service.pause();
	}

	public void cPref(View view){
		adManager.onLaunchTick();
		rotateAnimator.resume();
		service.playPrevious();
	}

	public void cNext(View view){
		adManager.onLaunchTick();
		rotateAnimator.resume();
		service.playNext();
	}

	public void cStopAnim(View view){
		rotateAnimator.pause();
	}

	private void setupRotation(){
		// One full turn every 4800 ms at a constant speed, which is 75 degrees per second. It
		// restarts at 0 on each cycle, without end.
		rotateAnimator = ObjectAnimator.ofFloat(coverLayout, "rotation", 0f, 360f);
		rotateAnimator.setDuration(4800);
		rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// The cast holds because MusicService.onBind returns its LocalBinder.
			MusicService.LocalBinder localBinder = (MusicService.LocalBinder) binder;
			service = localBinder.getService();
			connected = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			connected = false;
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// serviceIntent is null only on the first onStart. startService keeps the service running
		// after onDestroy unbinds it.
		if (serviceIntent == null) {
			serviceIntent = new Intent(this, MusicService.class);
			bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			startService(serviceIntent);
		}
		// onStop cancels the timer, so a fresh one is needed when the activity comes back
		timer = new Timer();
		timer.schedule(new UpdateTask(), 1000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling drops pending ticks. After this, refreshPlayback's schedule call throws and
		// the chain ends.
		timer.cancel();
	}

    private void refreshPlayback() {
        if (service != null) {
            if (service.isPlaying()) {
                if (!rotateAnimator.isRunning()) {
                    if (rotateAnimator.isPaused()) {
                        rotateAnimator.resume();
                    } else {
                        rotateAnimator.start();
                    }
                }
                // The art is refreshed only when the index changes, and only while the service is
                // playing.
                if (lastSongIndex != service.getCurrentIndex()) {
                    lastSongIndex = service.getCurrentIndex();
                    if (service.getAlbumArt() != null) {
                        albumImage.setImageBitmap(service.getAlbumArt());
                        albumImage.setVisibility(View.VISIBLE);
                    } else {
                        albumImage.setVisibility(View.INVISIBLE);
                    }
                }
                seekBar.setEnabled(true);
                titleText.setText(service.getCurrentTitle());
                currentTimeText.setText(FileUtils.formatTime(service.getCurrentPosition()));
                durationText.setText(FileUtils.formatTime(service.getDuration()));
                // The bar's max and progress are in milliseconds, so a dragged progress value
                // passes straight to seekTo.
                seekBar.setMax(service.getDuration());
                seekBar.setProgress(service.getCurrentPosition());
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                seekBar.setEnabled(false);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
            // Each tick schedules the next one, giving a one-second poll. It stops if the service
            // is null or once the timer is cancelled. A tick posted before onStop cancelled the
            // timer ends the chain here.
            try {
                timer.schedule(new UpdateTask(), 1000);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	protected void onDestroy() {
		// The service is also started, so unbinding does not stop playback.
		unbindService(serviceConnection);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void songPicked(View view){
		service.play();
	}

	private class UpdateTask extends TimerTask {
		@Override
		public void run() {
			// The TimerTask runs on the Timer's thread, while the views may only be changed on the
			// UI thread.
			PlayerActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshPlayback();
				}
			});
		}
	}

}
