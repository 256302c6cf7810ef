/*
 * ButterKnife binding for PhoneViewpagerFragment. The constructor looks up the list, empty-text
 * and container views by id and assigns them to the fragment's fields, failing if any is missing
 * or of the wrong type. unbind sets those fields back to null and may run only once.
 */
package com.allefen.automate.phone.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.automate.R;

public class PhoneViewpagerFragment_ViewBinding implements Unbinder {
  private PhoneViewpagerFragment target;

  @UiThread
  public PhoneViewpagerFragment_ViewBinding(PhoneViewpagerFragment target, View source) {
    this.target = target;

    target.phoneListView = Utils.findRequiredViewAsType(source, R.id.phone_list, "field 'phoneListView'", RecyclerView.class);
    target.emptySearch = Utils.findRequiredViewAsType(source, R.id.phone_list_empty, "field 'emptySearch'", TextView.class);
    target.phoneListContainer = Utils.findRequiredViewAsType(source, R.id.phone_list_container, "field 'phoneListContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneViewpagerFragment target = this.target;
    // A null target marks bindings that are already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneListView = null;
    target.emptySearch = null;
    target.phoneListContainer = null;
  }
}
