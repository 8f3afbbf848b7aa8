/*
 * Shows a list of radio categories scraped from an HTML page and opens the station screen for the
 * one picked. onCreate shows the ad banner, reads the stored list address and starts an
 * asynchronous GET; the response goes to populateList, which parses it with jsoup into a title
 * list and a matching item list and installs an adapter. A tap looks up the matching item and
 * starts MainActivity with its title and a URL built from listUrl plus the item's href.
 */
package com.SolroNo.SarkiiiEvreniii.radio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.SolroNo.SarkiiiEvreniii.AdManager;
import com.SolroNo.SarkiiiEvreniii.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ListCtActivity extends AppCompatActivity {

    /**
     * Base address of the category page, kept after loading because each item's href is appended
     * to it when an entry is opened.
     */
    private String listUrl;
    /**
     * One map per list row with "title" and "url" keys; null until the first successful response,
     * and replaced as a whole on each parse.
     */
    private ArrayList< HashMap< String, String >> items;
    @BindView(R.id.listview) ListView listView;
    @BindView(R.id.lAds) LinearLayout lAds;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.txtCari) EditText searchBox;
    @BindView(R.id.toolbar_progress_bar) ProgressBar progressBar;
    AdManager helper ;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
        setContentView(R.layout.activity_mainradio);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The search box from the shared layout is hidden, since this list offers no filtering.
        searchBox.setVisibility(View.GONE);

        helper = new AdManager(this);
        helper.showBanner(lAds);

        // The list URL is stored hex-encoded under a hex-encoded key
        listUrl = AdManager.decodeHex(helper.loadString("urlra" + AdManager.decodeHex("64696f6d61696e")));

        AsyncHttpClient client = new AsyncHttpClient();
        // The request is asynchronous, so onLaunchTick below runs before either callback fires.
        client.get(listUrl, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                showProgress(false);
                Toast.makeText(ListCtActivity.this, "Radio list not available", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                populateList(responseBody);
            }
        });
        helper.onLaunchTick();
    }

    @OnItemClick(R.id.listview)
    public void onItemClick(final AdapterView< ? > parent, final View view, final int position, final long id) {
        // Positions map straight onto items because titles and items are filled in the same order,
        // one entry per matched element.
        final HashMap< String, String > item = items.get(position);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("title", item.get("title"));
        // The href is appended as it stands, so an href of /rock gives listUrl followed by /rock.
        intent.putExtra("url", listUrl + item.get("url"));
        startActivity(intent);
    }

    private void populateList(String html) {
        items = new ArrayList< HashMap< String, String >>();
        final Document doc = Jsoup.parse(html);
        final List< String > titles = new ArrayList< String >();
        // Each li under the content block becomes one row, using only the text and href of its
        // first anchor.
        for ( final Element listItem : doc.select("div.art-BlockContent-body div ul li")) {
            final Element link = listItem.getElementsByTag("a").get(0);
            final HashMap< String, String > item = new HashMap< String, String >();
            item.put("title", link.text() );
            item.put("url", link.attr("href") );
            titles.add( link.text() );
            items.add(item);
        }
        final ArrayAdapter< String > adapter = new ArrayAdapter< String >(this, android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(adapter);
        // On success the progress bar is hidden here, after the adapter has been set.
        showProgress(false);
    }

    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
