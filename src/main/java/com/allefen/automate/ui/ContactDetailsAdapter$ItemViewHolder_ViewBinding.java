/*
 * Binds the views of a contact detail row to the fields of ContactDetailsAdapter.ItemViewHolder by
 * looking up each id under the row's root view, and clears those fields again in unbind. The
 * constructor has to run before unbind. Unbind works only once per binder: it nulls the target,
 * and a second call finds it null and throws.
 */
package com.allefen.automate.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.automate.R;

/**
 * ButterKnife-generated view binder for {@link ContactDetailsAdapter.ItemViewHolder}.
 */
public class ContactDetailsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the holder; null means the bindings have already been cleared.
   */
  private ContactDetailsAdapter.ItemViewHolder target;

  @UiThread
  public ContactDetailsAdapter$ItemViewHolder_ViewBinding(ContactDetailsAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view is of the
    // wrong type, so the row layout must contain all six ids.
    target.tvPrimary = Utils.findRequiredViewAsType(source, R.id.contact_details_primaryText, "field 'tvPrimary'", TextView.class);
    target.tvSecondary = Utils.findRequiredViewAsType(source, R.id.contact_details_secondaryText, "field 'tvSecondary'", TextView.class);
    target.ivContactIcon = Utils.findRequiredViewAsType(source, R.id.contact_details_icon, "field 'ivContactIcon'", ImageView.class);
    target.ivContactDefaultIcon = Utils.findRequiredViewAsType(source, R.id.contact_details_default, "field 'ivContactDefaultIcon'", ImageView.class);
    target.holder = Utils.findRequiredViewAsType(source, R.id.contact_details_text_holder, "field 'holder'", LinearLayout.class);
    // The divider is bound as a plain View because the adapter only sets its background color and
    // visibility.
    target.divider = Utils.findRequiredView(source, R.id.contact_details_divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field nulled before the views are cleared, so a
    // repeated unbind fails fast instead of clearing a holder twice.
    ContactDetailsAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrimary = null;
    target.tvSecondary = null;
    target.ivContactIcon = null;
    target.ivContactDefaultIcon = null;
    target.holder = null;
    target.divider = null;
  }
}
