/*
 * Robolectric tests of the local-songs side. They cover ListSongAssetsActivity copying the bundled
 * songs into the songs folder and listing them, MusicService playing, shuffling and posting its
 * foreground notification, and PlayerActivity following and controlling the service. Before each
 * test, the shadow metadata retriever and media player learn the tags and a 215000 ms duration for
 * three known paths. Only files actually present in the folder are listed. Each test opens the
 * activity and waits for both the adapter and the bound service before acting.
 */
package com.SolroNo.SarkiiiEvreniii;

import android.app.Notification;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Matches the path FileUtils builds from the storage root and folderName.
     */
    private final String folder = Environment.getExternalStorageDirectory() + "/mp3Downloader/";
    private ListSongAssetsActivity activity;
    private ListView list;

    @Before
    public void songsWithTags() {
        // second_song has no title tag, to exercise SongAdapter's fallback to the file name.
        for (String[] song : new String[][] {{"first_song.mp3", "First Song"}, {"second_song.mp3", null}, {"third_song.mp3", "Third"}}) {
            DataSource source = DataSource.toDataSource(folder + song[0]);
            if (song[1] != null) ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, song[1]);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist of " + song[0]);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "215000");
            // Without this media info the shadow player cannot prepare these paths.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(215000, 0));
        }
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(ListSongAssetsActivity.class).setup().get();
        list = activity.findViewById(R.id.listview1);
        // The list adapter and the bound service both arrive asynchronously, so the test waits for
        // both.
        assertTrue(Host.runUntil(() -> list.getAdapter() != null && service() != null, 10000));
    }

    private MusicService service() {
        // musicService is private in the activity, so it is read by reflection.
        return ReflectionHelpers.getField(activity, "musicService");
    }

    private String rowText(int position, int id) {
        // Builds a fresh row for the position, so the assertion sees exactly what the adapter
        // renders.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Finds a song by file name because the list order is not asserted.
     */
    private int indexOf(String fileName) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((Song) list.getItemAtPosition(i)).fileName.equals(fileName)) return i;
        }
        return -1;
    }

    @Test
    public void firstOpeningCopiesAndListsTheBundledSongs() throws Exception {
        open();
        // Only the two bundled songs are listed, since third_song has metadata but no file here.
        assertEquals(2, list.getCount());
        // More than 1000 bytes shows that real asset content was copied, not an empty file.
        assertTrue(new File(folder + "first_song.mp3").length() > 1000);
        assertEquals("First Song", rowText(indexOf("first_song.mp3"), android.R.id.text1));
        assertEquals("second_song.mp3", rowText(indexOf("second_song.mp3"), android.R.id.text1));
        // The artist, two spaces, then 215000 ms formatted as 03:35.
        assertEquals("Artist of first_song.mp3  03:35", rowText(indexOf("first_song.mp3"), android.R.id.text2));
    }

    @Test
    public void tappedSongPlaysWithItsNotification() throws Exception {
        open();
        int second = indexOf("second_song.mp3");
        list.performItemClick(null, second, 0);
        assertTrue(Host.runUntil(() -> service().isPlaying(), 5000));
        // The service's index equals the tapped row's position, so the service and the list share
        // one order.
        assertEquals(second, service().getCurrentIndex());
        Notification notification = shadowOf(service()).getLastForegroundNotification();
        // The notification title is the fixed word Playing, and its text is the song's artist.
        assertEquals("Playing", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Artist of second_song.mp3", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * A one-byte file is enough for the folder scan to list the third song.
     */
    private void writeThirdSong() throws IOException {
        new File(folder).mkdirs();
        try (FileOutputStream out = new FileOutputStream(folder + "third_song.mp3")) {
            out.write(new byte[] {1});
        }
    }

    @Test
    public void playAllBeforeAnyTapAndShuffle() throws Exception {
        writeThirdSong();
        open();
        // With the extra file, the list holds three songs.
        assertEquals(3, list.getCount());
        Host.withText(activity.getWindow().getDecorView(), "Play all").performClick();
        assertTrue(Host.runUntil(() -> service().isPlaying(), 5000));
        // Play all starts from index 0 when no song was tapped first.
        assertEquals(0, service().getCurrentIndex());

        Host.withText(activity.getWindow().getDecorView(), "Shuffle").performClick();
        assertTrue(Host.runUntil(() -> service().isPlaying(), 5000));
        // Turning shuffle on plays again, starting from index 0.
        assertEquals(0, service().getCurrentIndex());
        boolean outOfOrder = false;
        // Thirty skips must never repeat the current song, and at least one must break sequential
        // order, which with three songs would always be before + 1 mod 3.
        for (int i = 0; i < 30; i++) {
            int before = service().getCurrentIndex();
            service().playNext();
            assertNotEquals(before, service().getCurrentIndex());
            outOfOrder |= service().getCurrentIndex() != (before + 1) % 3;
        }
        assertTrue(outOfOrder);
    }

    @Test
    public void notificationOpensThePlayerThatFollowsAndControlsTheService() throws Exception {
        open();
        list.performItemClick(null, 0, 0);
        assertTrue(Host.runUntil(() -> service().isPlaying(), 5000));
        Notification notification = shadowOf(service()).getLastForegroundNotification();
        // The notification's content intent is used to launch the player, as a tap on the
        // notification would.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        TextView title = player.findViewById(R.id.txtJudul);
        SeekBar seek = player.findViewById(R.id.seek1);
        String name = service().getCurrentTitle();
        // The player takes its title from the service after binding, so the test waits for it.
        assertTrue(Host.runUntil(() -> title.getText().toString().equals(name), 5000));
        assertEquals("03:35", ((TextView) player.findViewById(R.id.txtTime2)).getText().toString());
        assertEquals(215000, seek.getMax());

        // Calls the listener with fromUser true, as a drag would, and then expects the service
        // position to reach 100000 ms.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 100000, true);
        assertTrue(Host.runUntil(() -> service().getCurrentPosition() >= 100000, 2000));

        // Pause stops playback at once, and the play button reappears on a later update, while
        // Play resumes at once.
        player.findViewById(R.id.cmdPause).performClick();
        assertFalse(service().isPlaying());
        assertTrue(Host.runUntil(() -> player.findViewById(R.id.cmdPlay).getVisibility() == View.VISIBLE, 5000));
        player.findViewById(R.id.cmdPlay).performClick();
        assertTrue(service().isPlaying());

        Host.withText(player.getWindow().getDecorView(), "Prev").performClick();
        // From index 0, Prev wraps to the last of the two songs, index 1, and Next wraps back to
        // 0.
        assertEquals(1, service().getCurrentIndex());
        Host.withText(player.getWindow().getDecorView(), "Next").performClick();
        assertEquals(0, service().getCurrentIndex());
        assertTrue(Host.runUntil(() -> service().isPlaying(), 5000));
    }

    @Test
    public void aFileWhereTheSongsFolderShouldBeListsNoSongs() throws Exception {
        // A plain file stands where the songs folder should be, so the folder cannot be made and
        // the list stays empty without the activity failing.
        new File(folder).getParentFile().mkdirs();
        new File(folder).createNewFile();
        open();
        assertEquals(0, list.getCount());
    }

    @Test
    public void anUnreadableSongLeavesThePlayerIdleAndTheNextTapPlays() throws Exception {
        // The shadow player throws this IOException when the third song's path is set as its data
        // source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(folder + "third_song.mp3"), new IOException("unreadable"));
        writeThirdSong();
        open();
        // The service's private player is read by reflection so that it can be made strict about
        // call order.
        MediaPlayer player = ReflectionHelpers.getField(service(), "mediaPlayer");
        // A phone's player throws when prepared with no source.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        list.performItemClick(null, indexOf("third_song.mp3"), 0);
        // A fixed 300 ms wait gives the failed start time to settle.
        Host.runUntil(() -> false, 300);
        assertFalse(service().isPlaying());
        // A later tap on a readable song must still play, which shows the failure left the player
        // reusable.
        list.performItemClick(null, indexOf("first_song.mp3"), 0);
        assertTrue(Host.runUntil(() -> service().isPlaying(), 5000));
    }

    @Test
    public void shuffleOverOneSongMovesOnAndAnEndedServiceReleasesItsPlayer() throws Exception {
        // The service is created directly and given a one-song queue, with no activity involved.
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create();
        MusicService service = controller.get();
        Song only = new Song();
        only.setPath(folder + "first_song.mp3");
        ArrayList<Song> queue = new ArrayList<>();
        queue.add(only);
        service.setSongList(queue);
        service.toggleShuffle();
        // playNext runs on a daemon thread with a 5 s limit, so a shuffle that kept drawing for a
        // different index than the only one would fail the test instead of hanging the run.
        Thread next = new Thread(service::playNext);
        next.setDaemon(true);
        next.start();
        next.join(5000);
        assertFalse(next.isAlive());
        // With one song, shuffle moves on to index 0 again.
        assertEquals(0, service.getCurrentIndex());
        MediaPlayer player = ReflectionHelpers.getField(service, "mediaPlayer");
        controller.destroy();
        // Destroying the service releases its player, which the shadow reports as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void playerKeepsUpdatingAfterAPauseAndATickAfterStopEndsQuietly() throws Exception {
        open();
        list.performItemClick(null, 0, 0);
        assertTrue(Host.runUntil(() -> service().isPlaying(), 5000));
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        // A pause and resume must not stop the player's periodic updates, as the title check after
        // it shows.
        controller.pause().resume();
        TextView title = controller.get().findViewById(R.id.txtJudul);
        assertTrue(Host.runUntil(() -> title.getText().toString().equals(service().getCurrentTitle()), 5000));
        Thread.sleep(1500); // the next tick is posted meanwhile, and runs after onStop
        // Stopping while a tick is already posted must not crash when that tick runs, so the test
        // passes if the looper drains without an exception.
        controller.pause().stop();
        Host.runUntil(() -> false, 300);
    }
}
