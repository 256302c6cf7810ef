/*
 * Assigns the fragment's eight bound view fields by id from the inflated root, and nulls them
 * again on unbind. ButterKnife.bind in the fragment's onCreateView creates it and returns it as
 * the Unbinder.
 */
package com.allefen.automate.maps.bottomsheet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.allefen.automate.R;

public class MapsSearchFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while the bindings are live; unbind sets it to null.
     */
    private MapsSearchFragment fragment;

    @UiThread
    public MapsSearchFragment_ViewBinding(MapsSearchFragment fragment, View source) {
        this.fragment = fragment;
        fragment.btnClose = Utils.findRequiredViewAsType(source, R.id.maps_search_close, "field 'btnClose'", ImageButton.class);
        fragment.btnClear = Utils.findRequiredViewAsType(source, R.id.maps_search_clear, "field 'btnClear'", ImageButton.class);
        fragment.etSearchInput = Utils.findRequiredViewAsType(source, R.id.maps_search_eidttext, "field 'etSearchInput'", AppCompatEditText.class);
        fragment.progressBar = Utils.findRequiredViewAsType(source, R.id.maps_search_progress, "field 'progressBar'", ProgressBar.class);
        fragment.mapsSearchLayout = Utils.findRequiredViewAsType(source, R.id.maps_search_container, "field 'mapsSearchLayout'", RelativeLayout.class);
        fragment.tabs = Utils.findRequiredViewAsType(source, R.id.maps_search_tabs, "field 'tabs'", PagerSlidingTabStrip.class);
        fragment.pager = Utils.findRequiredViewAsType(source, R.id.maps_search_pager, "field 'pager'", ViewPager.class);
        fragment.searchListView = Utils.findRequiredViewAsType(source, R.id.maps_search_list, "field 'searchListView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MapsSearchFragment fragment = this.fragment;
        // A second unbind fails fast instead of silently nulling the fields again.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;
        // Nulling the fields stops the fragment from holding views from a destroyed layout.
        fragment.btnClose = null;
        fragment.btnClear = null;
        fragment.etSearchInput = null;
        fragment.progressBar = null;
        fragment.mapsSearchLayout = null;
        fragment.tabs = null;
        fragment.pager = null;
        fragment.searchListView = null;
    }
}
