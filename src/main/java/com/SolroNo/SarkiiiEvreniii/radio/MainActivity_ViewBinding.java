/*
 * Binds MainActivity's annotated view fields to the inflated layout and forwards play-button
 * clicks to onClicked and list taps to onItemClick. The constructor resolves each id from source,
 * failing if any is missing, and keeps the two views that carry listeners so unbind can detach
 * them; unbind clears every field and listener and then the target, so a repeated call throws.
 */
package com.SolroNo.SarkiiiEvreniii.radio;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.SolroNo.SarkiiiEvreniii.R;

public class MainActivity_ViewBinding <T extends MainActivity> implements Unbinder {
    protected T target;
    /**
     * Kept only so unbind can remove the click listener from the play button.
     */
    private View viewPlayTrigger;
    private View viewListView;

    public MainActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.playTrigger, "field 'trigger' and method 'onClicked'");
        target.trigger = Utils.castView(view, R.id.playTrigger, "field 'trigger'", ImageButton.class);
        viewPlayTrigger = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a double
        // tap does not toggle playback twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.listview, "field 'listView' and method 'onItemClick'");
        target.listView = Utils.castView(view, R.id.listview, "field 'listView'", ListView.class);
        viewListView = view;
        ((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onItemClick(parent, itemView, position, id);
            }
        });
        target.stationName = Utils.findRequiredViewAsType(source, R.id.name, "field 'stationName'", TextView.class);
        // Bound as a plain View since the activity only toggles its visibility.
        target.subPlayer = Utils.findRequiredView(source, R.id.sub_player, "field 'subPlayer'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.toolbar_progress_bar, "field 'progressBar'", ProgressBar.class);
        target.searchBox = Utils.findRequiredViewAsType(source, R.id.txtCari, "field 'searchBox'", EditText.class);
        target.lAds = Utils.findRequiredViewAsType(source, R.id.lAds, "field 'lAds'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind again after target was cleared throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.trigger = null;
        target.listView = null;
        target.stationName = null;
        target.subPlayer = null;
        target.progressBar = null;
        target.searchBox = null;
        target.lAds = null;

        // Listeners are removed so the views no longer call into the activity once unbound.
        viewPlayTrigger.setOnClickListener(null);
        viewPlayTrigger = null;
        ((AdapterView<?>)viewListView).setOnItemClickListener(null);
        viewListView = null;

        this.target = null;
    }
}
