/*
 * Fills the text, divider and container fields of an FAQ list row holder from the row's view, and
 * clears them on unbind(). Unbind may run only once.
 */
package com.allefen.automate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EmailActivity$FAQAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EmailActivity.FAQAdapter.ViewHolder target;

  @UiThread
  public EmailActivity$FAQAdapter$ViewHolder_ViewBinding(EmailActivity.FAQAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.faqText = Utils.findRequiredViewAsType(source, R.id.faq_text, "field 'faqText'", TextView.class);
    // The divider is looked up as a plain View, so any view type under that id is accepted, unlike
    // the two typed lookups.
    target.divider = Utils.findRequiredView(source, R.id.faq_divider, "field 'divider'");
    target.container = Utils.findRequiredViewAsType(source, R.id.faq_container, "field 'container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmailActivity.FAQAdapter.ViewHolder target = this.target;
    // Unbinding twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faqText = null;
    target.divider = null;
    target.container = null;
  }
}
