/*
 * Connects seven view fields of EmailActivity to views found under a source root, and clears them
 * on unbind. The constructor looks up each field by resource id and expected type.
 * findRequiredViewAsType fails when the id is missing or the view has another type, and its
 * message names the field. unbind works only once: it drops its own target reference before
 * nulling the fields.
 */
package com.allefen.automate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EmailActivity_ViewBinding implements Unbinder {
  private EmailActivity target;

  @UiThread
  public EmailActivity_ViewBinding(EmailActivity target, View source) {
    this.target = target;

    target.problemText = Utils.findRequiredViewAsType(source, R.id.support_problem, "field 'problemText'", EditText.class);
    target.faqList = Utils.findRequiredViewAsType(source, R.id.support_faqs, "field 'faqList'", RecyclerView.class);
    target.viewAll = Utils.findRequiredViewAsType(source, R.id.support_view_all, "field 'viewAll'", TextView.class);
    target.imageAttachment1 = Utils.findRequiredViewAsType(source, R.id.support_image_attachment_1, "field 'imageAttachment1'", ImageView.class);
    target.imageAttachment2 = Utils.findRequiredViewAsType(source, R.id.support_image_attachment_2, "field 'imageAttachment2'", ImageView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.support_type, "field 'radioGroup'", RadioGroup.class);
    target.includelogsCheckbox = Utils.findRequiredViewAsType(source, R.id.support_include_logcat, "field 'includelogsCheckbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmailActivity target = this.target;
    // A null target marks bindings that were already released, so a second unbind throws here
    // instead of touching the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the views, so they are not held after unbind.
    target.problemText = null;
    target.faqList = null;
    target.viewAll = null;
    target.imageAttachment1 = null;
    target.imageAttachment2 = null;
    target.radioGroup = null;
    target.includelogsCheckbox = null;
  }
}
