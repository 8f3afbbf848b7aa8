/*
 * Copies the bundled songs into device storage once, lists the audio files found there, and plays
 * them through a bound MusicService. CopyAssetsTask shows a progress dialog, copies off the UI
 * thread, then calls loadSongs, which reads each file's tags with the shared retriever and fills
 * the list. onStart binds to and starts the service, which sets musicService. The click listener
 * and both buttons hand songList to the service, so they rely on the service being connected and
 * loadSongs having run.
 */
package com.SolroNo.SarkiiiEvreniii;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ListSongAssetsActivity extends AppCompatActivity {
	/**
	 * Stays null until the first onStart, so binding and starting happen once per activity
	 * instance.
	 */
	private Intent serviceIntent; 
	private MusicService musicService;
	private boolean serviceBound = false;
	private ListView listView;
    private LinearLayout bannerLayout;
	private SongAdapter adapter;
	/**
	 * One retriever is reused for every file in loadSongs and released in onDestroy.
	 */
	private MediaMetadataRetriever retriever;
	private FileUtils storage;
	/**
	 * Holds the chain of RefreshTask runs; onDestroy cancels it.
	 */
	private Timer timer = new Timer();
    private AdManager bannerHelper;
	ArrayList<Song> songList;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_song);
		setTitle("Downloaded Music");
        bannerHelper =new AdManager(this);
		storage = new FileUtils(this);
		retriever = new MediaMetadataRetriever();
		listView = findViewById(R.id.listview1);
        bannerLayout = findViewById(R.id.lbanner);
        bannerHelper.showBanner(bannerLayout);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The shown list is handed to the service, as Play all does, so a tap always plays
				// from the list shown now. musicService is assigned only in onServiceConnected.
				musicService.setSongList(songList);
				musicService.setPosition( position);
				musicService.play();

			}

		});
		new CopyAssetsTask().execute();
	}

    public void cPlayNow(View view){
        bannerHelper.onLaunchTick();
        // Hands the shown list over, as a tap does, and plays its first song.
        musicService.setSongList(songList);
        musicService.setPosition(0);
        musicService.play();
    }

    public void  cPlayShuff(View view){
        bannerHelper.onLaunchTick();
        musicService.setSongList(songList);
        musicService.setPosition(0);
        // Only turns shuffle on: a second press keeps it on.
        if (!musicService.isShuffle()) musicService.toggleShuffle();
        musicService.play();
    }

	// Connect to the service
	private ServiceConnection serviceConnection = new ServiceConnection() {

		// Runs on the main thread once bindService succeeds; from here on musicService can take
		// songs.
		public void onServiceConnected(ComponentName className, IBinder binder) {
			MusicService.LocalBinder localBinder = (MusicService.LocalBinder) binder;
			musicService = localBinder.getService();
			serviceBound = true;
		}

		public void onServiceDisconnected(ComponentName arg) {
			serviceBound = false;
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();

		// A later onStart, after onStop, skips this block, so the single bind is undone only by
		// the unbindService in onDestroy.
		if (serviceIntent == null) {
			serviceIntent = new Intent(this, MusicService.class);
			bindService(serviceIntent, serviceConnection,
					Context.BIND_AUTO_CREATE);
			startService(serviceIntent);
		}

		// Starts a one-second chain: each RefreshTask posts scheduleRefresh, which queues the next
		// one.
		timer.schedule(new RefreshTask(), 1000);
		
	}

	@Override
	protected void onDestroy() {
		// Pairs with the bindService in onStart.
		unbindService(serviceConnection);
		timer.cancel();
		try {
			retriever.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/*************************
	 * Private methods
	 *****************************/
	/** Schedules the next run of the refresh task */
	private void scheduleRefresh() {
		// After timer.cancel in onDestroy, a runnable already posted by RefreshTask makes schedule
		// throw IllegalStateException; it is caught here so the chain ends quietly.
		try {
			timer.schedule(new RefreshTask(), 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/************************ Private classes ****************************/
	/** Timer task that reschedules itself on the UI thread */
	private class RefreshTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					scheduleRefresh();
				}
			});

		}
	}

	/**
	 * Runs onPreExecute on the UI thread, copyAssets on a worker thread, then showResult on the UI
	 * thread, so loadSongs and the list update stay on the UI thread.
	 */
	private class CopyAssetsTask extends AsyncTask<String, String, String> {

		private ProgressDialog progressDialog;

		@Override
		protected String doInBackground(String... params) {
			return copyAssets(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(
					ListSongAssetsActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.show();
		}

		protected String copyAssets(String... params) {
			try {
				// Assets are copied only when the subfolder is missing. A failure returns a message
				// that showResult shows; loadSongs runs either way.
				if (!storage.isAssetPresent(FileUtils.subFolderName)) {
					storage.copyAssets(FileUtils.subFolderName);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "The bundled songs could not be copied";
			}

			// Null means no toast in showResult.
			return null;
		}

		protected void showResult(String result) {
			super.onPostExecute(result);

			// Checked first so dismissing is only tried on a dialog still shown.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result != null) Toast.makeText(ListSongAssetsActivity.this, result, Toast.LENGTH_LONG).show();
			loadSongs();
		}
	}

	private void loadSongs() {

		ArrayList<Song> songs = new ArrayList<Song>();
		String root = Environment.getExternalStorageDirectory().toString();
		// The folder under the external storage root, for example root plus "/" plus
		// FileUtils.folderName, is scanned without filtering, so every entry becomes a Song.
		File directory = new File(root + "/" + FileUtils.folderName);
		File[] files = directory.listFiles();
		// No folder, e.g. when the copy failed, lists no songs.
		if (files == null) files = new File[0];

		for (int i = 0; i < files.length; i++) {
			retriever.setDataSource(files[i].getAbsolutePath());
			Song aSong = new Song();
			aSong.setFromMediaStore(false);
			// extractMetadata gives null for a tag the file lacks, so title, artist, duration or
			// album may be null; duration, when present, is a millisecond count kept as text.
			aSong.setTitle(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));

			aSong.setArtist(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));

			aSong.setDuration(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			
					aSong.setAlbum(retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
			aSong.setPath(files[i].getAbsolutePath());

			aSong.setFileName(files[i]
					.getName());

			songs.add(aSong);

		}

		// Replaces the list and adapter each time; until this runs songList is null, so a Play all
		// before loading hands the service a null list.
		songList = songs;
		adapter = new SongAdapter(this, songList);
		listView.setAdapter(adapter);
		

	}
}
