/*
 * Binds ContactItem rows: a name and an optional description with bold highlight ranges, a
 * call-type icon, a contact photo, and a background chosen by the row's place in the list and the
 * theme. A missing photo is loaded by QCBLoaderTask on the serial executor. The task writes the
 * result back into the item, so later binds reuse it. It updates the row only if that row's
 * ViewHolder still shows the same position. The context and the default image are static and are
 * replaced by each new adapter.
 */
package com.allefen.automate.menus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.settings.Prefs;

import java.util.List;

public class ContactItemAdapter extends ArrayAdapter<ContactItem> {
    private static final String LOGTAG = "ContactItemAdapter";

    private static Context context;
    private static Bitmap defaultContactImage;

    /**
     * Caches a row's views. position records which item the row currently shows, so a late photo
     * load can tell that the row was recycled.
     */
    static class ViewHolder {
        TextView tvName;
        TextView tvDescription;
        LinearLayout llDescription;
        ImageView ivType;
        ImageView ivContactIcon;
        int position;
    }

    public ContactItemAdapter(Context context, List<ContactItem> contactItems) {
        super(context, 0, contactItems);

        ContactItemAdapter.context = context;
        // Built again by each constructor and shared by all rows as the placeholder photo.
        defaultContactImage = AppUtils.drawableToBitmap(context, R.drawable.default_contact);
        defaultContactImage = AppUtils.roundImage(context, defaultContactImage, -1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactItem ci = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_contact, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.contact_name);
            viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.contact_description);
            viewHolder.llDescription = (LinearLayout) convertView.findViewById(R.id.contact_description_holder);
            viewHolder.ivType = (ImageView) convertView.findViewById(R.id.contact_type_icon);
            viewHolder.ivContactIcon = (ImageView) convertView.findViewById(R.id.contact_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.position = position;

        // A new task starts on every bind of an item without a thumbnail. The placeholder shows
        // until that task finishes. The serial executor runs the tasks one at a time, in the order
        // they were requested.
        if (ci.thumbnail == null) {
            viewHolder.ivContactIcon.setImageBitmap(defaultContactImage);
            new QCBLoaderTask(position, viewHolder, ci).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void) null);
        } else {
            viewHolder.ivContactIcon.setImageBitmap(ci.thumbnail);
        }

        if (ci.name != null) {
            StringBuffer name = new StringBuffer(ci.name);

            // "<b>" goes in at the start index, and the end index is then moved by its 3
            // characters. For example, "Anna" with start 0 and end 2 becomes "<b>An</b>na", which
            // shows "An" in bold. The indexes must satisfy start ≤ end ≤ length, or insert throws.
            if (ci.nameHighlightStart >= 0 && ci.nameHighlightEnd >= 0) {
                name.insert(ci.nameHighlightStart, "<b>");
                name.insert(ci.nameHighlightEnd + 3, "</b>");
            }
            viewHolder.tvName.setText(Html.fromHtml(name.toString()));
        }

        if (ci.description != null) {
            StringBuffer desc = new StringBuffer(ci.description);

            if (ci.descHighlightStart >= 0 && ci.descHighlightEnd >= 0) {
                desc.insert(ci.descHighlightStart, "<b>");
                desc.insert(ci.descHighlightEnd + 3, "</b>");
            }
            viewHolder.tvDescription.setText(Html.fromHtml(desc.toString()));
            viewHolder.llDescription.setVisibility(View.VISIBLE);
            // With a description the name sits at the bottom of its area, and without one it is
            // centred.
            viewHolder.tvName.setGravity(Gravity.BOTTOM);
        } else {
            viewHolder.llDescription.setVisibility(View.GONE);
            viewHolder.tvName.setGravity(Gravity.CENTER_VERTICAL);
        }

        // -1 means the item has no call type. Any type other than the three shown leaves the icon
        // view visible but empty.
        if (ci.callType != -1) {
            Drawable typeIcon = null;
            Resources r = getContext().getResources();
            switch (ci.callType) {
                case CallLog.Calls.INCOMING_TYPE:
                    typeIcon = r.getDrawable(R.drawable.ic_call_received_grey600_24dp);
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    typeIcon = r.getDrawable(R.drawable.ic_call_made_grey600_24dp);
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    typeIcon = r.getDrawable(R.drawable.ic_call_missed_grey600_24dp);
                    break;
            }

            viewHolder.ivType.setImageDrawable(typeIcon);
            viewHolder.ivType.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivType.setVisibility(View.GONE);
        }

        boolean darkTheme = Prefs.getBoolean("pref_theme_dark", false);
        Resources r = context.getResources();
        View listitemContacts = convertView.findViewById(R.id.listitem_contacts);

        if (darkTheme) {
            int backgroundDrawable = R.drawable.rounded_bg_straight_dark;
            // A single row is rounded all round, the first row only at the top, and the last row
            // at the bottom with a divider. Middle rows stay straight.
            if (getCount() == 1) {
                backgroundDrawable = R.drawable.rounded_bg_dark;
            } else if (position == 0) {
                backgroundDrawable = R.drawable.rounded_bg_top_dark;
            } else if (position == getCount() - 1) {
                backgroundDrawable = R.drawable.rounded_bg_bottom_divider_dark;
            }

            listitemContacts.setBackground(r.getDrawable(backgroundDrawable));

            viewHolder.tvName.setTextColor(r.getColor(R.color.ui_light_gray));
        } else {
            int backgroundDrawable = R.drawable.rounded_bg_straight;
            if (getCount() == 1) {
                backgroundDrawable = R.drawable.rounded_bg;
            } else if (position == 0) {
                backgroundDrawable = R.drawable.rounded_bg_top;
            } else if (position == getCount() - 1) {
                backgroundDrawable = R.drawable.rounded_bg_bottom_divider;
            }

            listitemContacts.setBackground(r.getDrawable(backgroundDrawable));

            viewHolder.tvName.setTextColor(r.getColor(R.color.ui_dark_gray));
        }

        return convertView;
    }

    // Process and cache a contact's picture
    public static class QCBLoaderTask extends AsyncTask<Void, Void, Void> {

        private int listViewPosition;
        private ViewHolder holder;
        private ContactItem ci;
        private Bitmap thumbnail;
        private Context taskContext;

        /**
         * Used by getView. It takes the static adapter context, so it belongs to the most recently
         * created adapter.
         */
        public QCBLoaderTask(int position, ViewHolder holder, ContactItem ci) {
            listViewPosition = position;
            this.holder = holder;
            this.ci = ci;
            this.taskContext = context;
        }

        /**
         * Without a holder, this only stores the loaded photo in the item and touches no view.
         */
        public QCBLoaderTask(ContactItem ci, Context mContext) {
            this.ci = ci;
            this.taskContext = mContext;
        }

        @Override
        protected Void doInBackground(Void... params) {

            thumbnail = PhoneUtils.loadContactPhoto(taskContext, ci.photoThumbnailURI, ci.name, true);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread. A null result leaves the item without a thumbnail, so the
            // next bind starts another load.
            ci.thumbnail = thumbnail;
            // If the row has since been reused for another position, only the item is updated and
            // the row keeps its image.
            if (holder != null && holder.position == listViewPosition) {
                holder.ivContactIcon.setImageBitmap(thumbnail);
            }
        }
    }
}
