/*
 * Plays a song list from a bound, foreground service that holds one MediaPlayer for its whole
 * life. A client binds through LocalBinder, passes the list with setSongList and an index with
 * setPosition, then calls play. play resets the player, sets its source from a MediaStore id or a
 * file path, and prepares asynchronously. onPrepared starts the sound and posts the ongoing
 * notification. play, pause, playNext and playPrevious share position, paused and shuffle, and
 * onCompletion advances through playNext.
 */
package com.SolroNo.SarkiiiEvreniii;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

public class MusicService extends Service implements
	MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	private MediaPlayer mediaPlayer;
	private ArrayList<Song> songs;
	/**
	 * Index into songs. playNext and playPrevious wrap it into range, while setPosition stores
	 * whatever it is given.
	 */
	private int position;
	private String logTag = "ServiceMusic";
	private final IBinder binder = new LocalBinder();
	private String currentTitle ="";
	private boolean shuffle=false;
	private Random random = new Random();
	/**
	 * Set by pause so the next play resumes instead of reloading. playNext and playPrevious clear
	 * it, so skipping always loads a fresh source.
	 */
	private boolean paused = false;
	/**
	 * Picture embedded in the current MediaStore song, or null when it has none.
	 */
	Bitmap albumArt = null;

	public void setSongList(ArrayList<Song> songList)
	{
		songs=songList;
		Log.i(logTag, "Song Listed " + songs.size());
	}

	public void play() {
		// setSongList must have run before this. With an empty list, play does nothing.
		if (songs.size() > 0) {
			Log.i(logTag, "Song Play");
			if (paused)
			{
				//resume
				paused = false;
				mediaPlayer.start();
			}
			else
			{
				try{
					// reset puts the player back to idle so setDataSource can be called again. A
					// failure is only logged.
					mediaPlayer.reset();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				// The notification text shows the song's artist.
				currentTitle = songs.get(position).getArtist();
				// MediaStore songs are played by their id. The others are played from their path.
				boolean sourceSet;
				if(songs.get(position).fromMediaStore){
					sourceSet = loadMediaStoreSong();
				}else{
					sourceSet = setDataSourceFromPath();
				}
				// Playback starts in onPrepared, not here. A song whose source could not be set is
				// not prepared: the player stays idle.
				if (sourceSet) mediaPlayer.prepareAsync();
			}
		}
	}

	private boolean setDataSourceFromPath() {
		// A song played from its path has no picture read, so the previous song's is dropped.
		albumArt = null;
		try{
			mediaPlayer.setDataSource(songs.get(position).path);
			return true;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}

	private boolean loadMediaStoreSong() {
		long songId = songs.get(position).getId();
		Uri path = ContentUris.withAppendedId(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				songId);

		try {
			Log.i(logTag, "PATH : " + path.getPath());
			// The picture is read with a separate retriever. If this fails, albumArt keeps
			// whatever value it had before.
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			mmr.setDataSource(MusicService.this, path);
			byte[] data = mmr.getEmbeddedPicture();
			mmr.release();
			if (data != null) {
				albumArt = BitmapFactory.decodeByteArray(data, 0, data.length);
			} else {
				albumArt = null;
			}
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		} catch (SecurityException se) {
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Returning false makes play skip prepareAsync.
			mediaPlayer.setDataSource(getApplicationContext(), path);
			return true;
		} catch (Exception e) {
			Log.e("MUSIC SERVICE", "Error setting data source", e);
			return false;
		}

	}

	public void setPosition(int songIndex)
	{
		position = songIndex;
	}

	public class LocalBinder extends Binder{
		MusicService getService()
		{
			return MusicService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		// Returning false means onRebind is not called when clients bind again.
		return false;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		position = 0;
		mediaPlayer = new MediaPlayer();
		configurePlayer();
	}

	@Override
	public void onDestroy()
	{
		// Releasing the player also releases its wake lock.
		mediaPlayer.release();
		super.onDestroy();
	}

	public void configurePlayer()
	{
		// Setup must come before any source is set. The partial wake lock keeps the CPU awake
		// while audio plays.
		mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		Log.i(logTag, "MP Completion");
		// The song advances only when the player reports a position past zero. reset then returns
		// the player to idle before playNext loads the following song.
		if (mediaPlayer.getCurrentPosition() > 0)
		{
			//playback called
			mp.reset();
			playNext();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Log.i(logTag, "MP Error");
		mp.reset();
		// Returning false marks the error as unhandled, so the player also calls onCompletion.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		Log.i(logTag, "MP Prepered");
		//start playback
		mp.start();
		showNotification("Playing");
	}

	Notification.Builder notificationBuilder;

	private void showNotification(String status)
	{
		Intent playerIntent = new Intent(this, PlayerActivity.class);
		playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Tapping the notification opens PlayerActivity. CLEAR_TOP brings an existing instance to
		// the front, and FLAG_UPDATE_CURRENT reuses the same pending intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this,0,playerIntent,PendingIntent.FLAG_UPDATE_CURRENT);

		notificationBuilder = new Notification.Builder(this);
		notificationBuilder.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.iconmp)
				.setTicker(currentTitle)
				.setOngoing(true)
				.setContentTitle(status)
				.setContentText(currentTitle);

		// Every call uses id 1, so the "Playing" and "Paused" states replace one notification and
		// keep the service in the foreground.
		startForeground(1, notificationBuilder.build());
	}

	public int getCurrentPosition(){return mediaPlayer.getCurrentPosition();}

	public int getDuration(){return mediaPlayer.getDuration();}

	public Bitmap getAlbumArt() {
		return albumArt;
	}

	public boolean isPlaying(){return mediaPlayer.isPlaying();}

	public void pause()
	{
		mediaPlayer.pause();
		paused = true;
		showNotification("Paused");
	}

	public void seekTo(int msec)
	{
		mediaPlayer.seekTo(msec);
	}

	//skip to previous track

	public void playPrevious()
	{
		// Wraps to the end. With 5 songs, position 0 becomes -1 and then 4.
		position--;
		paused = false;
		if (position <0)
		{
			position = songs.size()-1;
		}
		play();
	}

	//skip to next
	public void playNext()
	{
		paused = false;
		if(shuffle)
		{
			int newSong = position;
			// Draws again until the index differs from the current one, unless the queue holds
			// one song only.
			while(newSong==position && songs.size() > 1){
				newSong = random.nextInt(songs.size());
			}
			position = newSong;
		}
		else
		{
			position++;
			// Wraps to the start. With 5 songs, position 4 becomes 5 and then 0.
			if (position >= songs.size())
			{
				position = 0;
			}
		}
		play();
	}

	public void toggleShuffle()
	{
		// Only changes how playNext picks its index; playPrevious always steps back by one.
		if(shuffle)
		{
			shuffle = false;
		}
		else
		{
			shuffle = true;
		}
	}

	public boolean isShuffle()
	{
		return shuffle;
	}

	public String getCurrentTitle()
	{
		// Reads the artist from the list at the current index, not the stored currentTitle.
		return songs.get(position).getArtist();
	}

	public int getCurrentIndex() {
		return position;
	}
}
