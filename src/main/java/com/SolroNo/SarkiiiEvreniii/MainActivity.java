/*
 * Scrapes a music site for category links and track lists, shows them in one ListView, and
 * downloads or streams a chosen track URL. onCreate picks one of two layouts from app.enabled and
 * adManager.isExpired(). In the browsing layout CategoryLoader fills the categories, and a
 * category tap or a search starts TrackLoader, which fills tracks and stores the next page link
 * that the scroll listener follows. A track tap swaps in the download layout with that track's
 * URL: cDwl fetches the bytes with AsyncHttpClient and saveMp3 writes them under the public
 * Downloads folder, while cPlay streams the URL with MediaPlayer. atCategoryRoot, inDownloadScreen
 * and nextPageUrl are shared by the listeners, the loaders and onBackPressed, and they decide what
 * each tap, scroll and back press does.
 */
package com.SolroNo.SarkiiiEvreniii;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLConnectionSocketFactory;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity  {


    /**
     * True while the list shows categories. Item taps then open a category instead of the download
     * screen, and the scroll listener pages only while it is false.
     */
    private boolean atCategoryRoot = false;
    /**
     * Parallel to categoryNames: CategoryLoader adds one PageLink and one name per menu entry, so
     * a list position indexes both lists.
     */
    ArrayList<PageLink> pageLinks;
    /**
     * Backs trackAdapter. The item click handler reads it by list position, so it must hold the
     * same items, in the same order, as the adapter shows.
     */
    ArrayList<Track> tracks;
    /**
     * Set from a tapped track as artist-title and used as the saved file name. When it is empty,
     * downloadFromUrl derives a name from the URL instead.
     */
    private String currentTrackName = "";
    private String pageTitle = "";
    private String pendingText = "";
    private String folderName = "mp3Downloader";
    ArrayList<String> trackTitles = null;
    ArrayAdapter trackTitleAdapter = null;
    TrackAdapter trackAdapter = null;
    ArrayList<String> categoryNames = null;
    ArrayAdapter categoryAdapter = null;

    private ProgressBar progressBar;
    private TextView progressText;
    private LinearLayout progressLayout,loadingLayout;
    private EditText urlInput;
    ListView listView;
    /**
     * Tells onBackPressed whether back leads from the download layout to the track list, or from
     * the track list to the categories.
     */
    private boolean inDownloadScreen = false;
    /**
     * Lets the scroll listener start only one next-page load at a time. TrackLoader.onPostExecute
     * clears it whether or not the load worked.
     */
    private boolean loadingMore = false;
    String searchUrlTemplate = "/search/s/f/{q}/";
    String pageUrlTemplate = "/search/s/f/{q}/page/{p}/";
    String baseUrl = "";
    /**
     * Path of the next result page, scraped from the last track page and relative to baseUrl.
     * Empty means there is no further page, and TrackLoader also takes empty as the sign that it
     * is loading a first page.
     */
    String nextPageUrl = "";
    EditText searchBox;


    private android.media.MediaPlayer mediaPlayer = null;
    private int playbackPosition = 0;
    String logTag = "Mainku";

    AdManager adManager;
    RadioApp app;
    static String publicKey = "<place your public key here>";
    com.e.a.d billingHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adManager = new AdManager(this);
        app = (RadioApp)getApplicationContext();
        // permitAll lifts the thread policy, so network or disk work done on the UI thread, such
        // as MediaPlayer.prepare in playUrl, raises no StrictMode error.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        adManager.requestAds(true);
        setupBilling();

        // The browsing layout is shown only when app.enabled is false and the ad manager reports
        // expiry. Every other case gets the download-only layout, where the URL is typed by hand.
        if(!app.enabled&&adManager.isExpired()){
            showMainLayout();
        } else{
            showDownloaderLayout();
        }

        // These are looked up after setContentView so they bind to the layout just chosen. The
        // click handler looks them up again each time it inflates the download layout, because
        // setContentView replaces the views.
        progressBar = findViewById(R.id.progressBar2);
        progressText = findViewById(R.id.textViewProgress);
        progressLayout = findViewById(R.id.llprog);

    }

    /**
     * baseUrl must be set before loadCategories, since CategoryLoader connects to it and every
     * scraped link is appended to it.
     */
    private void showMainLayout(){
        setContentView(R.layout.activity_main);

        loadingLayout = findViewById(R.id.lloading);
        listView = findViewById(R.id.listView);


        baseUrl = adManager.getHost();
        loadCategories();
        loadBanner();

    }

    private void showDownloaderLayout(){
        setContentView(R.layout.activity_dwl_main);

        urlInput = findViewById(R.id.editText1);
        findViewById(R.id.lldwll).setVisibility(View.GONE);
        loadBanner();
    }

    /**
     * Resets the title and paging state, marks the list as the category root and starts
     * CategoryLoader. That task's onPostExecute sets categoryAdapter on listView, while the
     * listeners are attached right away.
     */
    private void loadCategories(){
        try{

            pageTitle = "Downloader";
            nextPageUrl = "";
            setTitle(pageTitle);
            searchBox = findViewById(R.id.txtCari);
            findViewById(R.id.llatas).setVisibility(View.VISIBLE);
            atCategoryRoot = true;

            new CategoryLoader().execute();
            setListeners();
            refreshAd();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called from the scroll listener. An empty nextPageUrl means the last page was reached, so
     * nothing is loaded.
     */
    private void loadNextPage(){

        try{
            if(!nextPageUrl.equals("")) loadTracks(baseUrl + nextPageUrl);
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * When coming from the category root, this swaps in a fresh, empty TrackAdapter at once, so
     * the categories vanish before the page arrives. nextPageUrl is empty at that point, so
     * TrackLoader treats the load as a first page. Clearing atCategoryRoot afterwards lets taps
     * open tracks and lets the scroll listener page.
     */
    private void loadTracks(String url){


        findViewById(R.id.llatas).setVisibility(View.GONE);
        if(atCategoryRoot){
            tracks = new ArrayList<Track>();
            trackAdapter = new TrackAdapter(this, tracks);
            listView.setAdapter(trackAdapter);
        }
        atCategoryRoot = false;
        if(!pageTitle.equals("")) setTitle(pageTitle.toUpperCase());

       new TrackLoader().execute(url);
       loadBanner();
       refreshAd();
    }

    /**
     * Back from the download layout: stops playback, inflates the list layout again and reattaches
     * the kept trackAdapter. The scraped tracks and the paging state survive without a new
     * request.
     */
    private void showTrackList(){

        inDownloadScreen = false;
        currentTrackName = "";
        releaseMediaPlayer();
        setContentView(R.layout.activity_main);
        findViewById(R.id.llatas).setVisibility(View.GONE);
        loadingLayout = findViewById(R.id.lloading);
        listView = findViewById(R.id.listView);
        listView.setAdapter(trackAdapter);
        // The listeners must be set again because listView is a new view after setContentView.
        setListeners();
        loadBanner();
    }

    /**
     * Back from a track list: reuses categoryAdapter from the first CategoryLoader instead of
     * scraping again. Clearing nextPageUrl makes the next category or search load count as a first
     * page.
     */
    private void showCategoryList(){

        pageTitle = "Downloader";
        nextPageUrl = "";
        setTitle(pageTitle);
        searchBox = findViewById(R.id.txtCari);
        findViewById(R.id.llatas).setVisibility(View.VISIBLE);
        listView.setAdapter(categoryAdapter);
        atCategoryRoot = true;
        setListeners();
        loadBanner();


    }

    private void setListeners(){


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Positions map directly to the lists: category position i is pageLinks[i], and
                // track position i is tracks[i].
                if(atCategoryRoot){

                    String url = baseUrl + pageLinks.get(position).link;
                    pageTitle = pageLinks.get(position).title;
                    loadTracks(url);

                } else{

                    inDownloadScreen = true;
                    setContentView(R.layout.activity_dwl_main);
                    urlInput = findViewById(R.id.editText1);
                    findViewById(R.id.llgugg).setVisibility(View.GONE);
                    TextView name = findViewById(R.id.textViewJudul);
                    progressText = findViewById(R.id.textViewProgress);
                    progressBar = findViewById(R.id.progressBar2);
                    progressLayout = findViewById(R.id.llprog);

                    // The tapped track's URL goes into the input box, so cDwl and cPlay read it
                    // from there just as they do in the download-only layout.
                    urlInput.setText(tracks.get(position).url);
                    name.setText(tracks.get(position).trackTitle + " By " + tracks.get(position).artist.toUpperCase());
                    // For example, artist A and title B give "A-B", which saveMp3 turns into
                    // "A-B.mp3".
                    currentTrackName = tracks.get(position).artist + "-" + tracks.get(position).trackTitle;

                    loadBanner();
                }

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // The last row is on screen when firstVisibleItem + visibleItemCount ==
            // totalItemCount. For example, rows 10 to 19 of 20 give 10 + 10 = 20. An empty list
            // never triggers a load.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // reached the bottom of the track list: load the next page once
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount!=0 && !atCategoryRoot)
                {
                    if(loadingMore==false){
                        loadingMore = true;
                        loadNextPage();
                    }
                }
            }
        });
    }

    /**
     * Sends whatever URL is in the input box, whether a track tap set it or the user typed it.
     */
    public void cDwl(View view){
        refreshAd();
        downloadFromUrl(urlInput.getText().toString());
    }

    /**
     * Fetches the whole file into memory and hands the bytes to saveMp3 on success. The progress
     * views used are the ones found last, so this must run after they are looked up for the
     * current layout.
     */
    private void downloadFromUrl(final String url){

//SSL certification


        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");

            // Null key managers, trust managers and random source make the context use the
            // platform defaults.
            sslContext.init(null, null, null);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
       SSLSocketFactory socketFactory = new SSLSocketFactory(sslContext, SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);



        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressText.setText(0 + " / " + 0);


        AsyncHttpClient client = new AsyncHttpClient();
        // Allows up to 10 retries, with 60 * 1000 = 60 000 ms as the pause limit between them.
        // setTimeout then sets the request timeouts to the same 60 s.
        client.setMaxRetriesAndTimeout(10, 60 * 1000);
        client.setTimeout(60 * 1000);
        client.setSSLSocketFactory(socketFactory);
        client.setUserAgent(splashActivity.getUserAgent());
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                progressLayout.setVisibility(View.GONE);
                // A typed URL has no track name, so the file is named after the URL's last path
                // segment.
                if(currentTrackName.equals("")) currentTrackName = fileNameFromUrl(url);
                saveMp3(binaryData, currentTrackName);
                // Cleared so that a later download of a typed URL does not reuse this name.
                currentTrackName = "";
            }

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // The first callback replaces the setMax(100) from the start with the reported
                // total, so the bar shows bytes rather than percent.
                progressBar.setMax((int)totalSize);
                progressBar.setProgress((int)bytesWritten);
                progressText.setText(bytesWritten + " / " + totalSize);
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                String content = "";
                // binaryData can be null here. new String then throws, and the general catch
                // absorbs the exception so the logging and the toast still run.
                try {
                    content = new String(binaryData,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception ex){

                }

                Log.i("PGRS", "Failure " + statusCode + " : " + content);
                error.printStackTrace();
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this, "Download failed", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRetry(int retryNo) {
                Log.i("PGRS","Retry....");
            }
        }
        );
    }


    /**
     * Writes the bytes to Downloads/<FileUtils.folderName>/<name>.mp3, creating the folder first,
     * and toasts the full path on both success and failure. Returns true only when the write
     * succeeded.
     */
    private boolean saveMp3(byte[] mp3SoundByteArray,String trackName) {
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        filePath = filePath + "/" + FileUtils.folderName;
        File dir = new File(filePath);
        if(!dir.exists())
            dir.mkdirs();
        // Removes every "mp3.pm" and turns / and \ into _, so the name stays one path segment. For
        // example, "A/B-C" becomes "A_B-C.mp3". FileOutputStream overwrites any file that already
        // has the same name.
        filePath = filePath + "/" + trackName.replace("mp3.pm","").replace('/', '_').replace('\\', '_') + ".mp3";
        File file = new File(filePath);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(mp3SoundByteArray);
            Toast.makeText(this,"Download Success [" + filePath + "]",Toast.LENGTH_LONG).show();
            return true;
        } catch (FileNotFoundException fe) {
            System.out.println("File not found" + fe);
            Toast.makeText(this,"Download failed [" + filePath + "]",Toast.LENGTH_LONG).show();
        } catch (IOException ioe) {
            System.out.println("Exception while writing file " + ioe);
            Toast.makeText(this,"Download failed [" + filePath + "]",Toast.LENGTH_LONG).show();
        } finally {
            // close the streams using close method
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ioe) {
                System.out.println("Error while closing stream: " + ioe);
            }

        }
        return false;
    }

    private String fileNameFromUrl(String url){
        // The last segment that is not empty, less its extension if any: "http://h/a/" gives "a".
        String trimmedUrl = url.replaceAll("/+$", "");
        // lastIndexOf returns -1 when there is no slash, so the +1 keeps the whole string.
        trimmedUrl = trimmedUrl.substring(trimmedUrl.lastIndexOf('/')+1, trimmedUrl.length());
        int dot = trimmedUrl.lastIndexOf('.');
        // For example, "song.mp3" gives "song" and "track" stays "track".
        String fileNameNoExt = dot < 0 ? trimmedUrl : trimmedUrl.substring(0, dot);
        return fileNameNoExt;
    }

    /**
     * Does nothing when the search text is empty. The title is set before loadTracks, which
     * upper-cases it.
     */
    public void cSearch(View view){

        if(!searchBox.getText().toString().equals("")){
            pageTitle = searchBox.getText().toString();
            // The typed text, encoded as one path segment, replaces {q}, e.g. "rock" gives baseUrl +
            // "/search/s/f/rock/" and "a b" gives "/search/s/f/a%20b/".
            loadTracks(baseUrl + searchUrlTemplate.replace("{q}", Uri.encode(searchBox.getText().toString())));
        }
    }

    /**
     * Only text that contains "http" is played; any other text gets a toast. Errors from playUrl,
     * such as an unreachable stream, are printed and otherwise ignored.
     */
    public void cPlay(View view){

        if(!urlInput.getText().toString().equals("") && (urlInput.getText().toString().contains("http") || urlInput.getText().toString().contains("https"))){
          refreshAd();
          try{
            playUrl(urlInput.getText().toString());
          } catch(Exception e){
            e.printStackTrace();
          }
        } else {
            Toast.makeText(MainActivity.this, "Please insert valid URL", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * stop() leaves the player allocated. A later playUrl or releaseMediaPlayer releases it.
     */
    public void cStop(View view){
        refreshAd();
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            playbackPosition = 0;
        }
    }

    /**
     * Any previous player is released first, so only one plays at a time. prepare() is the
     * blocking form and holds the UI thread until the stream is ready to start.
     */
    private void playUrl(String url) throws Exception {
        releaseMediaPlayer();
        mediaPlayer = new android.media.MediaPlayer();
        mediaPlayer.setDataSource(url);
        mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
        mediaPlayer.prepare();
        mediaPlayer.start();
        mediaPlayer.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {

            }
        });
        mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {

            }
        });
    }

    /**
     * The field is set to null after release, so cStop and later calls see no player rather than a
     * released one.
     */
    private void releaseMediaPlayer(){

        if(mediaPlayer!=null){
            try{
                mediaPlayer.release();
            } catch(Exception e){
                e.printStackTrace();
            }
            mediaPlayer = null;

        }
    }

    @Override
    protected void onDestroy() {
        releaseMediaPlayer();
        if (billingHelper != null) billingHelper.a();
        billingHelper = null;
        super.onDestroy();
    }

    /**
     * Back steps through the browsing screens only in browsing mode, under the same condition
     * onCreate uses: download screen to track list, then track list to categories. At the category
     * root, or in download-only mode, back leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if(!atCategoryRoot&&!app.enabled&&adManager.isExpired()) {
            if (!inDownloadScreen) {
                showCategoryList();
            } else {
                showTrackList();
            }
        } else{
            super.onBackPressed();
        }
    }

    /**
     * Called after each setContentView, since the new layout has an empty lbanner. removeAllViews
     * keeps a single banner when this runs twice on the same layout.
     */
    private void loadBanner(){

        LinearLayout bannerLayout = findViewById(R.id.lbanner);
        bannerLayout.removeAllViews();
        adManager.showBanner(bannerLayout);
    }

    private void refreshAd(){
        adManager.showInterstitial();
    }


    /**
     * Scrapes the menu at baseUrl on a background thread into pageLinks and categoryNames, then
     * builds categoryAdapter on the UI thread. doInBackground reports success through the loaded
     * field and returns the toast text used on failure.
     */
    class CategoryLoader extends AsyncTask<String, String, String> {
        private boolean loaded = false;
        boolean loadingRoot = false;

        @Override
        protected String doInBackground(String... args) {
            String returned = "";
            try {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

                // Replaced before the request, so after a failure it is an empty list rather than
                // the previous one.
                pageLinks = new ArrayList<PageLink>();

                Document doc = Jsoup.connect(baseUrl)
                        .userAgent(splashActivity.getUserAgent())
                        .referrer("http://www.google.com")
                        .get();
                // Selects every link inside a menu item of ul.ls-menu, in page order.
                Elements nav = doc.select("ul.ls-menu").select("li > a");
                categoryNames = new ArrayList<String>();

                // the first two menu entries are not categories
                if(nav.size()>2){
                    // For example, with 5 links, indices 2, 3 and 4 become three categories.
                    for(int index=2;index<nav.size();index++){
                        pageLinks.add(new PageLink(nav.get(index).text(),nav.get(index).attr("href")));
                        categoryNames.add(nav.get(index).text());
                    }
                }

                loaded = true;
            } catch (IOException e) {
                e.printStackTrace();
                loaded = false;
                returned = "Ups ... Sorry an error occurred";
            } catch (Exception e){
                e.printStackTrace();
                loaded = false;
                returned = "Ups ... Sorry an error occurred";
            }

            return returned;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String returned) {

            loadingLayout.setVisibility(View.GONE);

            if (loaded) {
                categoryAdapter = new ArrayAdapter<String>(MainActivity.this,android.R.layout.simple_list_item_1,android.R.id.text1, categoryNames);
                listView.setAdapter(categoryAdapter);
            } else{
                Toast.makeText(MainActivity.this, returned, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Scrapes one result page at args[0] in the background: it reads the next-page link and builds
     * one Track per list item. On the UI thread it then either sets up a new adapter for a first
     * page or appends the items and notifies. Whether a page is first depends on nextPageUrl being
     * empty when the task starts, so callers must clear it before a new category or search.
     */
    class TrackLoader extends AsyncTask<String, String, String> {
        private boolean loaded = false;
        boolean firstPage = false;
        // The page's tracks, gathered here and added to tracks on the UI thread, which the shown
        // adapter reads.
        private final ArrayList<Track> pageTracks = new ArrayList<Track>();

        @Override
        protected String doInBackground(String... args) {
            String returned = "";
            try {

                if(nextPageUrl.equals("")){

                    firstPage = true;
                    // On a first page, tracks and trackTitles are replaced here on the background
                    // thread. The items themselves are added to tracks only in onPostExecute.
                    tracks = new ArrayList<Track>();
                    trackTitles = new ArrayList<String>();
                }

                Document doc = Jsoup.connect(args[0])
                        .userAgent(splashActivity.getUserAgent())
                        .referrer("http://www.google.com")
                        .get();

                // first() returns null when the page has no next link. nav.attr then throws, the
                // catch leaves nextPageUrl empty, and paging stops.
                Element nav = doc.select("a.listalka-next").first();
                nextPageUrl = "";
                try{
                    nextPageUrl = nav.attr("href");
                } catch(Exception e){
                    e.printStackTrace();
                }

                Elements trackItems = doc.select("ul.mp3list").select("li.cplayer-sound-item");

                // A page with no item adds nothing but still counts as loaded.
                if(trackItems.size()>0){
                    for(int index=0;index<trackItems.size();index++){
                        Element trackItem = trackItems.get(index);
                        // Artist, title and duration come from child elements, and the URL comes
                        // from the item's data-sound-url attribute. A missing child element yields
                        // empty text.
                        Track t = new Track(trackItem.select("i.cplayer-data-sound-author").text(),trackItem.select("b.cplayer-data-sound-title").text(),trackItem.attr("data-sound-url"));
                        t.setDuration(trackItem.select("em.cplayer-data-sound-time").text());
                        pageTracks.add(t);
                        trackTitles.add(t.getDisplayText());
                    }
                }

                loaded = true;

            } catch (IOException e) {
                e.printStackTrace();
                loaded = false;
                returned = "Ups ... Sorry an error occurred";
            } catch (Exception e){
                e.printStackTrace();
                loaded = false;
                returned = "Ups ... Sorry an error occurred";
            }

            return returned;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String returned) {

            // Cleared on success and on failure alike, so the next scroll to the bottom can try
            // again.
            loadingMore = false;
            loadingLayout.setVisibility(View.GONE);

            if (loaded) {
                // Later pages are appended to the same list the adapter holds, so
                // notifyDataSetChanged keeps the current scroll position.
                tracks.addAll(pageTracks);
                if(firstPage){

                    trackAdapter = new TrackAdapter(MainActivity.this,tracks);
                    trackTitleAdapter = new ArrayAdapter<String>(MainActivity.this,android.R.layout.simple_list_item_1,android.R.id.text1, trackTitles);
                    listView.setAdapter(trackAdapter);

                } else{
                    trackAdapter.notifyDataSetChanged();
                }
            } else{
                Toast.makeText(MainActivity.this, returned, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * One category: the shown title and the href path, which is appended to baseUrl when the
     * category is tapped.
     */
    public class PageLink{

        public String link = "";
        public String title = "";

        public PageLink(String ttl, String lnk){
            this.link = lnk;
            this.title = ttl;
        }
    }

    /**
     * One scraped row. duration stays "00:00" unless setDuration is called.
     */
    public class Track{
        public String artist = "";
        public String trackTitle = "";
        public String url = "";
        public String duration = "00:00";

        public Track(String art,String ttl,String lnk){
            this.artist = art;
            this.trackTitle = ttl;
            this.url = lnk;
        }

        public void setDuration(String dur){
            this.duration = dur;
        }

        /**
         * Produces three lines: the title, the artist with two spaces on each side, and the
         * duration between dashes. For example, title T, artist A and 03:15 give "T", "  A  " and
         * "-03:15-".
         */
        public String getDisplayText(){
            return trackTitle + "\n" + "  " + artist + "  " + "\n-" + duration + "-"  ;
        }
    }



    /**
     * The dialog's single button opens the store page for the package id from
     * adManager.getStoredKey(). It tries the market: scheme first and falls back to the web page
     * when no app handles that scheme. The method returns false on every path.
     */
    public boolean showExpiredDialog(){

        AlertDialog.Builder builder;
        // The Material alert theme exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Expired")
                .setMessage("This application is expired, please download new version by click \"Download Now\" button below")
                .setPositiveButton("Download Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String pkg = adManager.getStoredKey();
                        final String appPackageName = pkg;
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {




                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
        return false;
    }//end show dialog

    @Override
    protected void onResume() {
        // Any non-empty stored key shows the dialog on every resume, so it appears again after the
        // user returns from the store.
        if(!adManager.getStoredKey().equals("")){
            showExpiredDialog();
        }
        super.onResume();
    }

    /**
     * When result.c() is false and purchase.b() equals the product id used in buyItem,
     * queryInventory runs, which leads on to iab_gotInventoryListener.
     */
    com.e.a.d.c iab_itemPurchaseFinishedListener = new com.e.a.d.c() {

        @Override
        public void a(com.e.a.e result, com.e.a.g purchase) {

            if(!result.c()){
                // Handle successful purchase
                if(purchase.b().equals("com.holemusic.mp3download.removeads")) queryInventory();

            }
        }
    };

    /**
     * When result.c() is false, passes inventory.a for the same product id, together with
     * iab_consumeFinishedListener, back to billingHelper.a.
     */
    com.e.a.d.e iab_gotInventoryListener = new com.e.a.d.e() {
        @Override
        public void a(com.e.a.e result, com.e.a.f inventory) {
            if (!result.c()) {
                billingHelper.a(inventory.a("com.holemusic.mp3download.removeads"), iab_consumeFinishedListener);
            }
        }
    };

    com.e.a.d.a_2 iab_consumeFinishedListener = new com.e.a.d.a_2() {

        @Override
        public void a(com.e.a.g purchase, com.e.a.e result) {
            if(result.b()){

            }
        }
    };

    /**
     * Runs in onCreate before any layout is set, because buyItem, queryInventory, onActivityResult
     * and onDestroy all use billingHelper. The callback only logs which branch result.b() selects.
     */
    private void setupBilling(){

        billingHelper = new com.e.a.d(this, publicKey);
        billingHelper.a(new com.e.a.d.d_2() {
            @Override
            public void a(com.e.a.e result) {
                if (!result.b()) {
                    Log.d(logTag, "In-app Billing setup failed: " + result);
                } else {
                    Log.d(logTag, "In-app Billing is set up OK");
                }
            }
        });
    }

    public void buyItem(View view){

        // The device's ANDROID_ID joined with the product id is passed as the last argument. 10001
        // is the request code that onActivityResult later hands to billingHelper.a.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        billingHelper.a(this, "com.holemusic.mp3download.removeads",10001,
                iab_itemPurchaseFinishedListener, android_id + "-com.holemusic.mp3download.removeads");
    }

    public void queryInventory() {
        billingHelper.a(iab_gotInventoryListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // billingHelper.a sees every result first, and the superclass handles it only when that
        // call returns false.
        if (!billingHelper.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
