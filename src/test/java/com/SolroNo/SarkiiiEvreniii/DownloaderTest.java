/*
 * Robolectric tests that drive MainActivity as a user would: they start from splashActivity, type
 * into fields and click buttons found by their text. Host serves pages and files from an
 * in-process HTTP server backed by this class's page map and request log. Host.runUntil pumps the
 * main looper while downloads and page fetches finish. The tests cover the direct-URL download and
 * player, category and track browsing with paging, search, the expired-key dialog, the path taken
 * when billing is unavailable, and settings persistence.
 */
package com.SolroNo.SarkiiiEvreniii;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    /**
     * The server looks each path up at request time, so entries added after serve still take
     * effect, as the tests do.
     */
    private final Map<String, Object> pages = new HashMap<>();
    /**
     * Written by the server's handler thread and read by the test thread, so it uses a thread-safe
     * list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private MainActivity openFromSplash() {
        // Launching the splash first checks that it forwards to MainActivity, and the captured
        // intent then starts the real activity.
        Robolectric.buildActivity(splashActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static void click(MainActivity activity, String text) {
        // withText returns null when no view shows the text, so a missing button fails here with a
        // NullPointerException.
        Host.withText(activity.getWindow().getDecorView(), text).performClick();
    }

    private static File saved(String name) {
        // Downloads are expected in mp3Downloader under the public Downloads directory, not under
        // FileUtils' folder at the storage root.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "mp3Downloader/" + name);
    }

    private static String tracks(String host, String next, String... names) {
        // Builds a track page in the markup the app reads, where each item carries its sound URL,
        // author, title and time.
        StringBuilder page = new StringBuilder("<ul class=\"mp3list\">");
        for (String name : names) {
            page.append("<li class=\"cplayer-sound-item\" data-sound-url=\"").append(host).append("/files/").append(name)
                    .append(".mp3\"><i class=\"cplayer-data-sound-author\">Band ").append(name)
                    .append("</i><b class=\"cplayer-data-sound-title\">Song ").append(name)
                    .append("</b><em class=\"cplayer-data-sound-time\">03:15</em></li>");
        }
        // With next null the page has no next link, so paging stops after it.
        return page + "</ul>" + (next == null ? "" : "<a class=\"listalka-next\" href=\"" + next + "\">next</a>");
    }

    @Test
    public void urlOnlyModeDownloadsPlaysAndStops() throws Exception {
        // Three bytes are enough to check the saved file's length.
        pages.put("/files/my_song.mp3", new byte[] {1, 2, 3});
        String url = Host.serve(pages) + "/files/my_song.mp3";
        MainActivity activity = openFromSplash();
        // In URL-only mode the downloaded-list panel is hidden and the browsing list view does not
        // exist at all.
        assertEquals(View.GONE, activity.findViewById(R.id.lldwll).getVisibility());
        assertNull(activity.findViewById(R.id.listView));

        ((EditText) activity.findViewById(R.id.editText1)).setText(url);
        click(activity, "Download");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llprog).getVisibility());
        // Keeps the looper running so the download's completion callback can run and show its
        // toast.
        assertTrue(Host.runUntil(() -> saved("my_song.mp3").length() == 3, 10000));
        assertEquals("Download Success [" + saved("my_song.mp3").getPath() + "]", ShadowToast.getTextOfLatestToast());

        // Registers a duration for this URL, because without it the shadow player rejects the data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        click(activity, "Play");
        // mediaPlayer is a private field, read by reflection to check the player's state.
        android.media.MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        click(activity, "Stop");
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());

        ((EditText) activity.findViewById(R.id.editText1)).setText("my_song.mp3");
        // A bare file name is not a URL, so Play shows only the validation toast.
        click(activity, "Play");
        assertEquals("Please insert valid URL", ShadowToast.getTextOfLatestToast());

        // A URL ending in a slash has no file name, and the saved name is expected to be the last
        // path segment plus .mp3, here album.mp3.
        pages.put("/files/album/", new byte[] {4});
        ((EditText) activity.findViewById(R.id.editText1)).setText(url.replace("my_song.mp3", "album/"));
        click(activity, "Download");
        assertTrue(Host.runUntil(() -> saved("album.mp3").length() == 1, 10000));
    }

    @Test
    public void browsingListsCategoriesTracksNextPagesAndDownloadsATrack() throws Exception {
        // Passing requests makes the server log each path asked, so the test can check which page
        // was fetched last.
        String host = Host.serve(pages, requests);
        // Of the four menu links only Rock and Pop are expected in the list, so the app leaves out
        // Home and New.
        pages.put("/", "<ul class=\"ls-menu\"><li><a href=\"/\">Home</a></li><li><a href=\"/new\">New</a></li>"
                + "<li><a href=\"/genre/rock/\">Rock</a></li><li><a href=\"/genre/pop/\">Pop</a></li></ul>");
        pages.put("/genre/rock/", tracks(host, "/genre/rock/2/", "a", "b"));
        pages.put("/genre/rock/2/", tracks(host, null, "c", "d"));
        pages.put("/files/c.mp3", new byte[] {7, 7});
        MainActivity activity = openFromSplash();
        // The host is saved after launch, and the showMainLayout call below reads it when it
        // fetches the menu.
        activity.getSharedPreferences("settings", 0).edit().putString("host", host).commit();

        // showMainLayout is private, so it is invoked by reflection.
        ReflectionHelpers.callInstanceMethod(activity, "showMainLayout");
        ListView list = activity.findViewById(R.id.listView);
        assertTrue(Host.runUntil(() -> list.getCount() == 2, 10000));
        assertEquals("Rock", list.getAdapter().getItem(0));
        assertEquals("Pop", list.getAdapter().getItem(1));

        // Tapping Rock loads its first page of two tracks and swaps the adapter to a TrackAdapter.
        list.performItemClick(null, 0, 0);
        assertTrue(Host.runUntil(() -> list.getAdapter() instanceof TrackAdapter && list.getCount() == 2, 10000));
        // The observer proves that the next page is appended to the same adapter and announced,
        // growing the list from 2 to 4 with no further tap.
        boolean[] told = {false};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        assertTrue(Host.runUntil(() -> told[0] && list.getCount() == 4, 10000));
        // The display text puts the title, the indented author and the time on three lines.
        assertEquals("Song d\n  Band d  \n-03:15-", ((MainActivity.Track) list.getItemAtPosition(3)).getDisplayText());
        // The last request is the next link's path, so a page without a next link triggers no
        // further fetch.
        assertEquals("/genre/rock/2/", requests.get(requests.size() - 1));

        // Choosing track c shows its title followed by the upper-cased author in the heading.
        list.performItemClick(null, 2, 0);
        assertEquals("Song c By BAND C", ((TextView) activity.findViewById(R.id.textViewJudul)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.llgugg).getVisibility());
        click(activity, "Download");
        // The saved name is the author, a hyphen and the title, plus .mp3.
        assertTrue(Host.runUntil(() -> saved("Band c-Song c.mp3").length() == 2, 10000));

        // Going back to the tracks keeps all four loaded rows, and going back further restores the
        // categories and the llatas bar.
        ReflectionHelpers.callInstanceMethod(activity, "showTrackList");
        assertEquals(4, ((ListView) activity.findViewById(R.id.listView)).getCount());
        ReflectionHelpers.callInstanceMethod(activity, "showCategoryList");
        assertEquals("Rock", ((ListView) activity.findViewById(R.id.listView)).getItemAtPosition(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llatas).getVisibility());
    }

    @Test
    public void searchLoadsTypedTextAndIgnoresAnEmptyBox() throws Exception {
        String host = Host.serve(pages, requests);
        pages.put("/", "<ul class=\"ls-menu\"></ul>");
        pages.put("/search/s/f/love/", tracks(host, null, "x", "y"));
        MainActivity activity = openFromSplash();
        activity.getSharedPreferences("settings", 0).edit().putString("host", host).commit();
        ReflectionHelpers.callInstanceMethod(activity, "showMainLayout");
        // Waits for the menu fetch, so it is the only request logged before searching.
        assertTrue(Host.runUntil(() -> requests.contains("/"), 10000));

        // With an empty box Search sends nothing, so after 300 ms of looper time the menu request
        // is still the only one logged.
        click(activity, "Search");
        Host.runUntil(() -> false, 300);
        assertEquals(1, requests.size());

        ((EditText) activity.findViewById(R.id.txtCari)).setText("love");
        click(activity, "Search");
        ListView list = activity.findViewById(R.id.listView);
        assertTrue(Host.runUntil(() -> list.getCount() == 2, 10000));
        // The typed text becomes the path segment after /search/s/f/, followed by a trailing
        // slash.
        assertEquals("/search/s/f/love/", requests.get(1));
        // The activity title shows the query upper-cased.
        assertEquals("LOVE", activity.getTitle().toString());
    }

    @Test
    public void storedKeyShowsTheExpiredDialogThatOpensTheStore() throws Exception {
        // Saving a stored key before launch is what makes the expired dialog appear.
        new AdManager(RuntimeEnvironment.getApplication()).saveString("storedKey", "com.example.newer");
        openFromSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the click's handling looper time before the started activity is read.
        Host.runUntil(() -> !dialog.isShowing(), 1000);
        // The positive button opens the store page for the saved key, through a market URI built
        // from it.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.newer", store.getDataString());
    }

    @Test
    public void removeAdsEndsUnpaidWithBillingUnavailable() {
        MainActivity activity = openFromSplash();
        // Billing setup fails in this environment, and the first log under the Mainku tag records
        // that.
        assertTrue(ShadowLog.getLogsForTag("Mainku").get(0).msg.startsWith("In-app Billing setup failed: "));
        // With billing down, Remove Ads starts no activity, keeps llgugg visible and leaves the
        // activity open.
        click(activity, "Remove Ads");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llgugg).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsAreReadBackAndTheExpiryCheckStaysClosed() {
        // Values saved through one AdManager before the activity exists are read by another built
        // on the activity, because both open the same preferences file.
        AdManager first = new AdManager(RuntimeEnvironment.getApplication());
        first.saveString("host", "http://127.0.0.1:1");
        first.saveString("storedKey", "key");
        AdManager next = new AdManager(openFromSplash());
        assertEquals("http://127.0.0.1:1", next.getHost());
        assertEquals("", next.loadString("never saved"));
        // isExpired stays false because only a saved "true" makes it true, and this test never
        // saves the expiry.
        assertFalse(next.isExpired());
    }
}
