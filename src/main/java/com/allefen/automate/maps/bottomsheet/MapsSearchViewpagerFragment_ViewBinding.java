/*
 * Assigns the fragment's empty-message view and list view from the inflated page, and clears both
 * again in unbind. Both lookups are required, so a page layout missing either id makes the bind
 * call in onCreateView throw instead of returning null fields. unbind may run only once: the
 * target reference is cleared before the fields, so a second call throws.
 */
package com.allefen.automate.maps.bottomsheet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.automate.R;

public class MapsSearchViewpagerFragment_ViewBinding implements Unbinder {

    private MapsSearchViewpagerFragment target;

    @UiThread
    public MapsSearchViewpagerFragment_ViewBinding(MapsSearchViewpagerFragment target, View source) {
        this.target = target;

        target.emptySearch = Utils.findRequiredViewAsType(source, R.id.maps_search_empty, "field 'emptySearch'", TextView.class);
        target.searchListView = Utils.findRequiredViewAsType(source, R.id.maps_search_list, "field 'searchListView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MapsSearchViewpagerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptySearch = null;
        target.searchListView = null;
    }
}
