/*
 * Renders ContactDetail rows through an ArrayAdapter, reusing row views through a ViewHolder
 * stored as each view's tag. The constructor loads the icons into static fields. getView picks an
 * icon by the detail's type, hides the secondary line when it is null, and colours the primary
 * text from the dark-theme preference. Because the icons and the Context are static, all instances
 * use the resources of the most recently constructed adapter.
 */
package com.allefen.automate.menus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allefen.automate.R;
import com.allefen.automate.settings.Prefs;

import java.util.List;

public class ContactDetailsAdapter extends ArrayAdapter<ContactDetail> {
    private static Context context;
    private static Drawable phoneIcon = null;
    private static Drawable mapIcon = null;
    private static Drawable backIcon = null;
    private static Drawable missedIcon = null;
    private static Drawable incomingIcon = null;
    private static Drawable outgoingIcon = null;


    public ContactDetailsAdapter(Context context, List<ContactDetail> contactDetails) {
        super(context, 0, contactDetails);
        // The icons are reloaded on every construction and overwrite the shared static fields.
        phoneIcon = context.getResources().getDrawable(R.drawable.ic_local_phone_grey600_24dp);
        // noinspection deprecation
        mapIcon = context.getResources().getDrawable(R.drawable.ic_place_grey600_24dp);
        // noinspection deprecation
        backIcon = context.getResources().getDrawable(R.drawable.ic_arrow_back_grey600_24dp);
        // noinspection deprecation
        missedIcon = context.getResources().getDrawable(R.drawable.ic_call_missed_grey600_24dp);
        // noinspection deprecation
        incomingIcon = context.getResources().getDrawable(R.drawable.ic_call_received_grey600_24dp);
        // noinspection deprecation
        outgoingIcon = context.getResources().getDrawable(R.drawable.ic_call_made_grey600_24dp);
        ContactDetailsAdapter.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactDetail cd = getItem(position);
        ViewHolder viewHolder;
        // A new row is inflated and its three views are cached in a ViewHolder set as the tag; a
        // recycled convertView gets its holder back from getTag, avoiding repeated findViewById
        // calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_contact_details, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvPrimary = (TextView) convertView.findViewById(R.id.contact_details_primaryText);
            viewHolder.tvSecondary = (TextView) convertView.findViewById(R.id.contact_details_secondaryText);
            viewHolder.ivContactIcon = (ImageView) convertView.findViewById(R.id.contact_details_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // set the text
        viewHolder.tvPrimary.setText(cd.primaryText);
        // GONE rather than INVISIBLE, so a detail without secondary text collapses to one line;
        // the else branch is needed because a recycled row may still show an earlier row's
        // secondary line.
        if (cd.secondaryText != null) {
            viewHolder.tvSecondary.setText(cd.secondaryText);
            viewHolder.tvSecondary.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSecondary.setVisibility(View.GONE);
        }
        // set the icon
        switch (cd.type) {
            case ContactDetail.CALL_INCOMING:
                viewHolder.ivContactIcon.setImageDrawable(incomingIcon);
                break;
            case ContactDetail.CALL_OUTGOING:
                viewHolder.ivContactIcon.setImageDrawable(outgoingIcon);
                break;
            case ContactDetail.CALL_MISSED:
                viewHolder.ivContactIcon.setImageDrawable(missedIcon);
                break;
            case ContactDetail.PHONE:
                viewHolder.ivContactIcon.setImageDrawable(phoneIcon);
                break;
            case ContactDetail.ADDRESS:
                viewHolder.ivContactIcon.setImageDrawable(mapIcon);
                break;
        }

        // Read on every bind, so rows drawn after a theme change pick up the new text colour.
        boolean darkTheme = Prefs.getBoolean("pref_theme_dark", false);
        Resources r = context.getResources();
        if (darkTheme)
            // noinspection deprecation
            viewHolder.tvPrimary.setTextColor(r.getColor(R.color.ui_light_gray));
        else
            // noinspection deprecation
            viewHolder.tvPrimary.setTextColor(r.getColor(R.color.ui_dark_gray));

        return convertView;
    }

    /**
     * A static nested class, so it keeps no reference to the adapter.
     */
    static class ViewHolder {
        TextView tvPrimary;
        TextView tvSecondary;
        ImageView ivContactIcon;
    }
}
