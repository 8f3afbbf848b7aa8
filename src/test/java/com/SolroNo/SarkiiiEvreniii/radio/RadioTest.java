/*
 * Checks the radio screens against a local site that Host.serve builds from the pages map, with
 * each requested path logged in requests. Before each test the PlaybackManager instance is
 * cleared, a category list, a three-page station list and three station pages are served, and the
 * settings point at them. Each test builds an activity, waits with Host.runUntil for background
 * loading, then checks the list, the requested paths, the play button's icon or the latest toast.
 */
package com.SolroNo.SarkiiiEvreniii.radio;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.SolroNo.SarkiiiEvreniii.AdManager;
import com.SolroNo.SarkiiiEvreniii.Host;
import com.SolroNo.SarkiiiEvreniii.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /**
     * Maps a path to its page body. Tests edit it after the server starts, and the paging test
     * relies on later requests seeing the edit.
     */
    private final Map<String, Object> pages = new HashMap<>();
    /**
     * Filled while the server is running and read by the test thread, hence a copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final AdManager settings = new AdManager(RuntimeEnvironment.getApplication());
    private String host;
    private MainActivity activity;
    private ListView list;

    /**
     * Builds a station link whose title becomes the item name and whose href becomes the page URL;
     * station(3, "Blues Night") points at host/station/3.
     */
    private String station(int number, String name) {
        return "<a href=\"" + host + "/station/" + number + "\" title=\"" + name + "\"><img src=\"" + host + "/img/" + number + ".png\"></a>";
    }

    @Before
    public void radioSite() throws Exception {
        // Clears the static instance so each test starts without the previous test's
        // PlaybackManager.
        ReflectionHelpers.setStaticField(PlaybackManager.class, "instance", null);
        host = Host.serve(pages, requests);
        pages.put("/list", "<div class=\"art-BlockContent-body\"><div><ul><li><a href=\"/rock\">Rock</a></li>"
                + "<li><a href=\"/jazz\">Jazz</a></li></ul></div></div>");
        // Station 2 is named Jazz Lounge, so a search for ROCK keeps only station 1. Page 3 is
        // empty and ends paging. Station 2 has no audio source, and station 3 names a stream the
        // player is made to fail on.
        pages.put("/list/rock", "<div class=\"allcategory\">" + station(1, "Classic Rock FM") + station(2, "Jazz Lounge") + "</div>");
        pages.put("/list/rock/page/2", "<div class=\"allcategory\">" + station(3, "Blues Night") + "</div>");
        pages.put("/list/rock/page/3", "<div class=\"allcategory\"></div>");
        pages.put("/station/1", "<audio><source src=\"" + host + "/stream/1\"></audio>");
        pages.put("/station/2", "<p>off the air</p>");
        pages.put("/station/3", "<audio><source src=\"" + host + "/stream/bad\"></audio>");
        // The entry list is saved under a key built from "urlra" and AdManager.decodeHex, and the
        // station list under urlradio.
        settings.saveString("urlra" + AdManager.decodeHex("64696f6d61696e"), host + "/list");
        settings.saveString("urlradio", host + "/list/rock");
    }

    /**
     * A null intent opens the saved station list. The method waits up to 10 s for all three
     * stations of pages 1 and 2 and fails otherwise.
     */
    private void open(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.listview);
        assertTrue(Host.runUntil(() -> list.getCount() == 3, 10000));
    }

    /**
     * Compares ConstantState because the button's drawable and a freshly loaded one are separate
     * objects.
     */
    private boolean shows(int drawable) {
        ImageButton trigger = activity.findViewById(R.id.playTrigger);
        return trigger.getDrawable().getConstantState().equals(activity.getDrawable(drawable).getConstantState());
    }

    @Test
    public void entriesListOpensThePickedEntrysStations() throws Exception {
        ListCtActivity entries = Robolectric.buildActivity(ListCtActivity.class).setup().get();
        ListView entryList = entries.findViewById(R.id.listview);
        assertTrue(Host.runUntil(() -> entryList.getCount() == 2, 10000));
        assertEquals("Jazz", entryList.getItemAtPosition(1));
        // Changed only after the entries loaded, so a Rock station list with no /elsewhere request
        // shows that the picked entry, not urlradio, chose the stations.
        settings.saveString("urlradio", host + "/elsewhere");

        entryList.performItemClick(null, 0, 0);
        // The click starts MainActivity; its intent is passed on so the picked entry reaches the
        // new activity.
        open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Rock", activity.getTitle().toString());
        assertEquals("Classic Rock FM", ((ShoutcastItem) list.getItemAtPosition(0)).getName());
        assertFalse(requests.contains("/elsewhere"));
    }

    @Test
    public void stationsPageOnAtTheEndAndSavedPagesNeedNoRequest() throws Exception {
        open(null);
        assertEquals("Blues Night", ((ShoutcastItem) list.getItemAtPosition(2)).getName());
        assertEquals(host + "/station/3", ((ShoutcastItem) list.getItemAtPosition(2)).getPageUrl());
        // Page 3 comes back empty, and only after that are the list requests counted.
        assertTrue(Host.runUntil(() -> requests.contains("/list/rock/page/3"), 5000));
        long asked = requests.stream().filter(path -> path.startsWith("/list")).count();

        open(null);
        // Gives any stray list request time to arrive before the counts are compared.
        Host.runUntil(() -> false, 500);
        assertEquals(asked, requests.stream().filter(path -> path.startsWith("/list")).count());
    }

    @Test
    public void typingFiltersByNameIgnoringCase() throws Exception {
        open(null);
        EditText search = activity.findViewById(R.id.txtCari);
        // Filtering follows the text with no wait. ROCK matches only Classic Rock FM, and empty
        // text brings back all three.
        search.setText("ROCK");
        assertEquals(1, list.getCount());
        assertEquals("Classic Rock FM", ((ShoutcastItem) list.getItemAtPosition(0)).getName());
        search.setText("");
        assertEquals(3, list.getCount());
    }

    @Test
    public void tappedStationPlaysItsPageStreamAndThePlayButtonPausesAndResumes() throws Exception {
        // The shadow player plays only registered sources; this one lasts 600000 ms and prepares
        // with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host + "/stream/1"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        open(null);
        list.performItemClick(null, 0, 0);
        assertTrue(Host.runUntil(() -> shows(R.drawable.ic_pause_black), 5000));
        assertEquals(host + "/stream/1", settings.loadString(host + "/station/1"));

        activity.findViewById(R.id.playTrigger).performClick();
        assertTrue(Host.runUntil(() -> shows(R.drawable.ic_play_arrow_black), 5000));
        activity.findViewById(R.id.playTrigger).performClick();
        assertTrue(Host.runUntil(() -> shows(R.drawable.ic_pause_black), 5000));

        // Tapping the playing station again brings back the play icon, and /station/1 is fetched
        // once in all, since its stream URL was saved.
        list.performItemClick(null, 0, 0);
        assertTrue(Host.runUntil(() -> shows(R.drawable.ic_play_arrow_black), 5000));
        assertEquals(1, requests.stream().filter("/station/1"::equals).count());
    }

    @Test
    public void stationWithoutSourceOrWithABrokenStreamSaysSo() throws Exception {
        // Makes the shadow player throw this IOException for that source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(host + "/stream/bad"), new IOException("no such stream"));
        open(null);
        // Position 1 is Jazz Lounge, whose page has no source; position 2 is Blues Night, whose
        // stream fails and shows a different message.
        list.performItemClick(null, 1, 0);
        assertTrue(Host.runUntil(() -> "Stream not available".equals(ShadowToast.getTextOfLatestToast()), 5000));

        list.performItemClick(null, 2, 0);
        assertTrue(Host.runUntil(() -> activity.getString(R.string.no_stream).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void failedPagesAndStationsSaySoAndFreeTheSpinnerForPaging() throws Exception {
        // Page 2 is missing and page 1 holds a station without a picture. The first activity reads
        // an unserved list URL, so it must hide its spinner and toast the failure.
        pages.remove("/list/rock/page/2");
        pages.put("/list/rock", "<div class=\"allcategory\">" + station(1, "Classic Rock FM") + "<a href=\"" + host + "/station/9\" title=\"No Picture\"></a></div>");
        settings.saveString("urlradio", host + "/gone");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View busy = activity.findViewById(R.id.toolbar_progress_bar);
        assertTrue(Host.runUntil(() -> busy.getVisibility() == View.GONE && "Stations not available".equals(ShadowToast.getTextOfLatestToast()), 5000));

        settings.saveString("urlradio", host + "/list/rock");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.listview);
        View paging = activity.findViewById(R.id.toolbar_progress_bar);
        // A failed page 2 still has to hide the spinner before paging is retried below.
        assertTrue(Host.runUntil(() -> requests.contains("/list/rock/page/2") && paging.getVisibility() == View.GONE, 5000));
        assertEquals("No Picture", ((ShoutcastItem) list.getItemAtPosition(1)).getName());
        // Page 2 is served again, so the retried request adds Blues Night as the third item.
        pages.put("/list/rock/page/2", "<div class=\"allcategory\">" + station(3, "Blues Night") + "</div>");
        list.requestLayout(); // calls onScroll, as a scroll does
        assertTrue(Host.runUntil(() -> list.getCount() == 3, 5000));

        // Position 1 is the /station/9 link, whose page is not served.
        list.performItemClick(null, 1, 0);
        assertTrue(Host.runUntil(() -> paging.getVisibility() == View.GONE && "Stream not available".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
