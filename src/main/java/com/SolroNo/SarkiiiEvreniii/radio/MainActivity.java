/*
 * Lists radio stations scraped from paged HTML listings, lets the user filter them by name, and
 * plays the one tapped through PlaybackManager. onCreate picks the listing address, wires the
 * search box and scroll listener, and loads the first page; parseStreams turns each page's station
 * links into JSON, hands it to ShoutcastParser, and either installs or extends allItems. Scrolling
 * to the bottom fetches baseUrl/page/N while no filter is active. Pages and resolved stream
 * addresses are cached through AdManager's string store keyed by URL, and the progress bar's
 * visibility doubles as the busy flag that blocks overlapping page loads. Playback status strings
 * arrive over EventBus and set the play button icon.
 */
package com.SolroNo.SarkiiiEvreniii.radio;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.SolroNo.SarkiiiEvreniii.AdManager;
import com.SolroNo.SarkiiiEvreniii.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Name matches for the current query, rebuilt from allItems on each non-empty query; pages
     * loaded later are not added to it.
     */
    private List< ShoutcastItem > filteredItems;
    private ShoutcastListAdapter filteredAdapter;
    /**
     * Every station loaded so far, in page order; reset in loadFirstPage and appended to by later
     * pages.
     */
    private List< ShoutcastItem > allItems;
    private ShoutcastListAdapter defaultAdapter;

    @BindView(R.id.listview) ListView listView;
    @BindView(R.id.playTrigger) ImageButton trigger;
    @BindView(R.id.name) TextView stationName;
    @BindView(R.id.sub_player) View subPlayer;
    @BindView(R.id.lAds) LinearLayout lAds;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.txtCari) EditText searchBox;
    @BindView(R.id.toolbar_progress_bar) ProgressBar progressBar;
    /**
     * Stream of the last tapped station; the play button does nothing while it is null or empty.
     */
    String streamUrl;
    PlaybackManager playback;
    private String logTag = "RadioMain";
    AdManager helper ;
    String baseUrl = "http://radioradio";
    String lastUrl = "";
    /**
     * True while a filtered adapter is shown; the scroll listener skips paging then, because the
     * filtered list is a fixed snapshot.
     */
    boolean isFiltering = false;
    private String lastQuery = "";
    /**
     * Set when a page has no station links; after that parseStreams returns before reaching the
     * assignment, so it stays true for this activity.
     */
    private boolean noMorePages = false;
    /**
     * The first page is baseUrl itself, so paging starts at /page/2 and advances only after a
     * later page yields stations.
     */
    private int nextPage = 2;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
        helper = new AdManager(this);
        // The picked entry's "url", else the stored value (hex-encoded), replaces the default
        // before any page is loaded.
        baseUrl = getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : AdManager.decodeHex( helper.loadString("urlradio") );
        setContentView(R.layout.activity_mainradio);
        ButterKnife.bind(this);
        helper.showBanner(lAds);
        setSupportActionBar(toolbar);
        setTitle(R.string.radio_name);
        if (getIntent().hasExtra("title")) setTitle(getIntent().getStringExtra("title"));
        playback = PlaybackManager.getInstance(this);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke over the whole loaded list.
                filter(s.toString());
            }
            @Override public void afterTextChanged(Editable s) { }
        });
        listView.setOnScrollListener(scrollListener);
        loadFirstPage();
    }
    private void filter(String query) {

        // Clearing the box restores the full adapter and lets paging resume.
        if ( query.length() == 0 ) {
            isFiltering = false;
            listView.setAdapter( defaultAdapter );
            return ;
        }

        // With nothing loaded yet the query is ignored and the current adapter stays.
        if ( allItems.size() > 0 ) {
            filteredItems = new ArrayList< ShoutcastItem >();
            for (ShoutcastItem s : allItems) {
                // Case-insensitive substring match: the query rock keeps a station named Classic
                // Rock.
                if (s.getName().toLowerCase().contains(query.toLowerCase()) ) {
                    filteredItems.add(s);
                }
            }
            filteredAdapter = new ShoutcastListAdapter(this, filteredItems );
            listView.setAdapter(filteredAdapter);
            isFiltering = true;
        }

    }
    @Override public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so status events reach this screen only
        // while it is started.
        EventBus.getDefault().register(this);
    }
    @Override public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    @Override protected void onDestroy() {
        playback.unbind();
        super.onDestroy();
    }
    @Override protected void onResume() {
        super.onResume();
        playback.bind();
    }
    @Override public void onBackPressed() {
        finish();
    }
    @Subscribe
    public void onEvent( String status ) {
        switch (status) {
            case "PlaybackStatus_LOADING": break;
            case "PlaybackStatus_ERROR":
                Toast.makeText(this, R.string.no_stream, Toast.LENGTH_SHORT).show();
                break;
        }
        boolean isPlaying = status.equals("PlaybackStatus_PLAYING");
        // Any status other than PLAYING, including LOADING and ERROR, shows the play icon.
        trigger.setImageResource( isPlaying ? R.drawable.ic_pause_black : R.drawable.ic_play_arrow_black );
    }

    @OnClick(R.id.playTrigger)
    public void onClicked() {
        if ( !TextUtils.isEmpty(streamUrl) ) {
            playback.playOrPause( streamUrl );
        }
    }

    @OnItemClick(R.id.listview)
    public void onItemClick(final AdapterView< ? > parent, final View view, final int position, final long id) {
        // The spinner stays on until a stream is started or the lookup fails.
        setLoading( true );
        final ShoutcastItem item = (ShoutcastItem) parent.getItemAtPosition(position);
        if (item !=  null ) {
            stationName.setText(item.getName());
            subPlayer.setVisibility(View.VISIBLE);
            streamUrl = item.getStream();
            // An empty stream means parseStreams found nothing cached for this station's link, so
            // it is resolved here.
            if ( streamUrl.equals("") ) {
                // No stream known yet: use the cached one or read it from the station page
                final String cachedStream = helper.loadString(item.getPageUrl());
                if ( !cachedStream.equals("") ) {
                    streamUrl = cachedStream;
                    playback.playOrPause(streamUrl);
                    setLoading(false);
                } else {
                    AsyncHttpClient client = new AsyncHttpClient();
                    // The stream address is the src of the first source element on the station
                    // page; it is cached under the page URL so a later tap can skip this request.
                    client.get(item.getPageUrl(), new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                            Toast.makeText(MainActivity.this, "Stream not available", Toast.LENGTH_LONG).show();
                            setLoading(false);
                        }
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            try {
                                Document page = Jsoup.parse(responseBody);
                                Element source = page.select("source").get(0);
                                final String streamLink = source.attr("src");
                                helper.saveString(item.getPageUrl(), streamLink );
                                streamUrl = streamLink;
                                playback.playOrPause(streamUrl);
                            } catch (Exception e) {
                                Toast.makeText(MainActivity.this, "Stream not available", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            setLoading(false);
                        }
                    });
                }
            } else {
                playback.playOrPause(streamUrl);
                setLoading(false);
            }
        }
    }

    private void loadFirstPage() {
        setLoading(true);
        allItems = new ArrayList<>();
        // A cached copy of the first page is used without any request, so the listing is fetched
        // only when the store has nothing under baseUrl.
        final String cachedData = helper.loadString(baseUrl);
        if ( cachedData.equals("") ) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(baseUrl, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    setLoading(false);
                    Toast.makeText(MainActivity.this, "Stations not available", Toast.LENGTH_LONG).show();
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    helper.saveString(baseUrl, responseBody );
                    parseStreams(responseBody, true);
                }
            });
        } else {
            parseStreams(cachedData, true);
        }
        // Runs as soon as the load starts, not after it completes.
        helper.onLaunchTick();
    }

    private void loadNextPage() {
        setLoading(true);
        // With baseUrl B and nextPage 3 this asks for B/page/3, and the same string is the cache
        // key.
        final String url =  baseUrl + "/page/" + nextPage ;
        final String cachedData = helper.loadString(url);
        if ( cachedData.equals("") ) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(url, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    // Clearing the busy flag lets a later scroll ask for this page again.
                    setLoading(false);
                    Toast.makeText(MainActivity.this, "Stations not available", Toast.LENGTH_LONG).show();
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    // Parsing first advances nextPage, but the save uses the captured url, so the
                    // page is still stored under the address it came from.
                    parseStreams(responseBody, false);
                    helper.saveString(url, responseBody );
                }
            });
        } else {
            parseStreams(cachedData, false);
        }
    }

    private void parseStreams(String html, boolean isFirst ) {

        // Once the end was reached, cached or fetched pages are ignored and only the spinner is
        // cleared.
        if ( noMorePages ) {
            setLoading(false);
            return ;
        }

        // Stations are staged as a JSON array so ShoutcastParser can build the items from its
        // string form.
        final JSONArray rootItems = new JSONArray();
        final Document page = Jsoup.parse(html);
        Elements stationLinks = page.select("div.allcategory a");
        // An empty page marks the end; on the first page this also leaves no adapter installed.
        noMorePages = stationLinks.size() == 0;
        if ( noMorePages ) {
            setLoading(false);
            return ;
        }
        for (Element e : stationLinks ) {
            JSONObject station = new JSONObject();
            try {
                station.put("name", e.attr("title"));
                // Pre-fills stream with any value cached under the link's href.
                station.put("stream", helper.loadString( e.attr("href") ));
                station.put("urltmp", e.attr("href") );
                // A link with no image gives an empty image URL.
                station.put("urlimg", e.select("img").attr("src") );
                rootItems.put( station );
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if ( isFirst ) {
            // The first page replaces allItems and gets a fresh adapter; later pages are appended
            // to the same list, so the existing defaultAdapter only needs a refresh.
            allItems = ShoutcastParser.parse( rootItems.toString() );
            defaultAdapter = new ShoutcastListAdapter(MainActivity.this, allItems);
            listView.setAdapter(defaultAdapter);
        } else {
            allItems.addAll( ShoutcastParser.parse( rootItems.toString() ) );
            defaultAdapter.notifyDataSetChanged();
            nextPage++;
        }
        setLoading(false);

    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override public void onScrollStateChanged(AbsListView view, int scrollState) {}
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
            try {
                // A visible progress bar means a load is running, so no second page request
                // starts.
                if (view != null && !isFiltering && !noMorePages && progressBar.getVisibility() != View.VISIBLE ){
                    // Load the next page once the last row is fully visible
                    boolean loadMore = view.getLastVisiblePosition() == view.getAdapter().getCount()-1 &&
                            view.getChildAt(view.getChildCount()-1).getBottom() <= view.getHeight();
                    if (loadMore) {
                        loadNextPage();
                    }
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            }
        }
    };

    private void setLoading(boolean show) {
        // The scroll listener reads this same visibility as its busy flag.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
