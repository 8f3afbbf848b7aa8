/*
 * Connects ListCtActivity's annotated fields to views in the inflated layout and routes list taps
 * to its onItemClick. The constructor looks up each id in source, failing if one is missing, and
 * keeps the list view so unbind can detach its listener; unbind then clears every bound field and
 * the target.
 */
package com.SolroNo.SarkiiiEvreniii.radio;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.SolroNo.SarkiiiEvreniii.R;

public class ListCtActivity_ViewBinding <T extends ListCtActivity> implements Unbinder {
    protected T target;
    /**
     * Held only so unbind can remove the item-click listener set in the constructor.
     */
    private View viewListView;

    public ListCtActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.listview, "field 'listView' and method 'onItemClick'");
        target.listView = Utils.castView(view, R.id.listview, "field 'listView'", ListView.class);
        viewListView = view;
        ((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onItemClick(parent, itemView, position, id);
            }
        });
        target.lAds = Utils.findRequiredViewAsType(source, R.id.lAds, "field 'lAds'", LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.searchBox = Utils.findRequiredViewAsType(source, R.id.txtCari, "field 'searchBox'", EditText.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.toolbar_progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listView = null;
        target.lAds = null;
        target.toolbar = null;
        target.searchBox = null;
        target.progressBar = null;

        ((AdapterView<?>)viewListView).setOnItemClickListener(null);
        viewListView = null;

        this.target = null;
    }
}
