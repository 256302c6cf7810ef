/*
 * Assigns the item holder's view fields from the row view passed as source, and clears them again
 * in unbind. Every lookup is optional, so a row layout that lacks one of these ids leaves that
 * field null instead of failing. This is why each field in ItemViewHolder is marked @Nullable and
 * why the holder checks rvContainer for null. After unbind the holder no longer references its
 * views, and the binding itself can be unbound only once.
 */
package com.allefen.automate.maps.bottomsheet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.automate.R;

public class MapsSearchItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {

    private MapsSearchItemAdapter.ItemViewHolder target;

    @UiThread
    public MapsSearchItemAdapter$ItemViewHolder_ViewBinding(MapsSearchItemAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // An optional lookup returns null when source has no view with this id. A view that is
        // found must be a TextView, or the lookup fails.
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.search_result_title, "field 'tvTitle'", TextView.class);
        target.tvDescription = Utils.findOptionalViewAsType(source, R.id.search_result_description, "field 'tvDescription'", TextView.class);
        target.tvDistance = Utils.findOptionalViewAsType(source, R.id.search_result_distance, "field 'tvDistance'", TextView.class);
        target.tvExtraData = Utils.findOptionalViewAsType(source, R.id.search_result_extra_data, "field 'tvExtraData'", TextView.class);
        target.ivIcon = Utils.findOptionalViewAsType(source, R.id.search_result_icon, "field 'ivIcon'", ImageView.class);
        target.rvContainer = Utils.findOptionalViewAsType(source, R.id.search_result_container, "field 'rvContainer'", RelativeLayout.class);
        // The divider is fetched with a plain findViewById, with no type check. It is null when
        // the id is absent.
        target.viewDivider = source.findViewById(R.id.search_result_divider);
    }

    @Override
    @CallSuper
    public void unbind() {
        MapsSearchItemAdapter.ItemViewHolder target = this.target;
        // The target is read and then cleared before its fields are nulled. A second call
        // therefore finds null and throws instead of repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvDescription = null;
        target.tvDistance = null;
        target.tvExtraData = null;
        target.ivIcon = null;
        target.rvContainer = null;
        target.viewDivider = null;
    }
}
