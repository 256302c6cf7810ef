/*
 * Binds a list of contact entries to contact cards in a RecyclerView, choosing a list or grid
 * layout from a preference and styling each card for the light or dark theme. Each bind bolds the
 * highlighted part of the name and description and shows a call-type icon. A tap calls the primary
 * number or opens a details dialog, a long press always opens the dialog, and on some screen types
 * a message icon speaks a prompt and then runs a voice command. Photos load through a shared photo
 * manager on a posted task. The list passed in is shared with the caller and is refilled in place
 * by swapDataSet on the UI thread.
 */
package com.allefen.automate.menus;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.lib.itemTouchHelper.ItemTouchHelperAdapter;
import com.allefen.automate.lib.itemTouchHelper.ItemTouchHelperViewHolder;
import com.allefen.automate.phone.ContactDetailsDialog;
import com.allefen.automate.phone.ContactPhotoManager;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.settings.Prefs;
import com.allefen.automate.voice.VoiceCommand;
import com.allefen.automate.voice.VoiceCommands;

import java.util.List;

/**
 * Drag and swipe callbacks from the item touch helper are accepted but leave the list unchanged.
 */
public class ContactItemRecyclerAdapter extends RecyclerView.Adapter<ContactItemRecyclerAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    private static final String LOGTAG = "ContactItemAdapter";
    /**
     * This is the caller's list itself, not a copy; swapDataSet clears and refills it, so the
     * caller sees those changes too.
     */
    private List<ContactItem> contactItems;
    /**
     * The Activity given to this adapter's constructor.
     */
    private Activity activity;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the adapter; the posted photo loads and the delayed voice command run there.
     */
    private Handler handler;
    /**
     * Only the values 2 and 3 show the message icon on each card; any other value hides it.
     */
    private int screenType;

    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final CardView cvContact;
        public final TextView tvName;
        public final TextView tvDescription;
        public final LinearLayout llDescription;
        public final RelativeLayout rlContactHolder;
        public final ImageView ivType;
        public final ImageView ivContactIcon;
        public final ImageView ivContactIconMask;
        public final ImageView ivContactMessage;
        /**
         * Adapter index of the item last bound to this holder, written in onBindViewHolder.
         */
        public int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            cvContact = (CardView) itemView.findViewById(R.id.listitem_contacts);
            tvName = (TextView) itemView.findViewById(R.id.contact_name);
            tvDescription = (TextView) itemView.findViewById(R.id.contact_description);
            llDescription = (LinearLayout) itemView.findViewById(R.id.contact_description_holder);
            rlContactHolder = (RelativeLayout) itemView.findViewById(R.id.contacts_holder);
            ivType = (ImageView) itemView.findViewById(R.id.contact_type_icon);
            ivContactIcon = (ImageView) itemView.findViewById(R.id.contact_icon);
            ivContactIconMask = (ImageView) itemView.findViewById(R.id.contact_icon_mask);
            ivContactMessage = (ImageView) itemView.findViewById(R.id.contact_message);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }

    /**
     * setHasStableIds(true) makes the RecyclerView match items across data changes by getItemId,
     * so an unchanged entry must keep the same id.
     */
    public ContactItemRecyclerAdapter(Activity contextActivity, List<ContactItem> contactItems, int screenType) {
        activity = contextActivity;
        this.contactItems = contactItems;
        handler = new Handler();
        this.screenType = screenType;
        setHasStableIds(true);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The layout is fixed when a holder is created, so changing the grid preference only
        // affects holders inflated afterwards, while onBindViewHolder re-reads it for colors.
        if (Prefs.getBoolean("pref_use_grid_view", false)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_contact_grid, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_contact, parent, false);
        }
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final ContactItem ci = contactItems.get(position);
        holder.position = position;
        if (ci.name != null) {
            StringBuffer name = new StringBuffer(ci.name);
            // Inserts bold tags around the characters from start up to end, end exclusive; the
            // closing index adds 3 for the "<b>" already inserted. Example: "Alice" with start 1
            // and end 3 becomes "A<b>li</b>ce". A negative bound on either side skips
            // highlighting.
            if (ci.nameHighlightStart >= 0 && ci.nameHighlightEnd >= 0) {
                name.insert(ci.nameHighlightStart, "<b>");
                name.insert(ci.nameHighlightEnd + 3, "</b>");
            }
            holder.tvName.setText(Html.fromHtml(name.toString()));
        }
        // With a description the name sits at the bottom above it; without one the description row
        // is removed and the name is centered vertically. Both branches set gravity because
        // holders are reused.
        if (ci.description != null) {
            StringBuffer desc = new StringBuffer(ci.description);
            if (ci.descHighlightStart >= 0 && ci.descHighlightEnd >= 0) {
                desc.insert(ci.descHighlightStart, "<b>");
                desc.insert(ci.descHighlightEnd + 3, "</b>");
            }
            holder.tvDescription.setText(Html.fromHtml(desc.toString()));
            holder.llDescription.setVisibility(View.VISIBLE);
            holder.tvName.setGravity(Gravity.BOTTOM);
        } else {
            holder.llDescription.setVisibility(View.GONE);
            holder.tvName.setGravity(Gravity.CENTER_VERTICAL);
        }
        // A callType of -1 hides the icon; a type other than incoming, outgoing or missed leaves
        // the icon empty but the view still visible.
        if (ci.callType != -1) {
            Drawable typeIcon = null;
            Resources r = activity.getResources();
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
                default:
                    break;
            }
            holder.ivType.setImageDrawable(typeIcon);
            holder.ivType.setVisibility(View.VISIBLE);
        } else {
            holder.ivType.setImageDrawable(null);
            holder.ivType.setVisibility(View.GONE);
        }
        if (screenType == 2 || screenType == 3) {
            holder.ivContactMessage.setVisibility(View.VISIBLE);
            holder.ivContactMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no speaker the tap does nothing; otherwise the prompt is spoken first
                    // and the command with code 402 and the contact name runs 3000 ms later on the
                    // handler.
                    if (BaseActivity.speaker != null) {
                        BaseActivity.speaker.speak(activity.getString(R.string.sending_sms_to, ci.name));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VoiceCommand vc = new VoiceCommand(null,
                                        402, ci.name);
                                VoiceCommands.execute(vc);
                            }
                        }, 3000);
                    }
                }
            });
        } else {
            holder.ivContactMessage.setVisibility(View.GONE);
        }
        holder.rlContactHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = ci.primaryNumber;
                // Entries without a primary number open the details dialog instead of dialing.
                if (phoneNumber == null) {
                    ContactDetailsDialog contactDetailsDialog = new ContactDetailsDialog(activity, ci);
                    AppUtils.showDialogRetainImmersive(contactDetailsDialog.create(), activity, true);
                } else {
                    PhoneUtils.callNumber(phoneNumber, activity);
                }
            }
        });
        holder.rlContactHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ContactDetailsDialog contactDetailsDialog = new ContactDetailsDialog(activity, ci);
                AppUtils.showDialogRetainImmersive(contactDetailsDialog.create(), activity, true);
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            }
        });
        final boolean darkTheme = Prefs.getBoolean("pref_theme_dark", false);
        // Posting defers the load until after this bind returns, so the icon height is read later,
        // when the view may already be laid out. The icon is cleared first so a recycled holder
        // does not show the previous contact's photo while loading.
        handler.post(new Runnable() {
            @Override
            public void run() {
                holder.ivContactIcon.setImageDrawable(null);
                ContactPhotoManager contactPhotoManager = ContactPhotoManager.getInstance(activity);
                contactPhotoManager.loadPhoto(holder.ivContactIcon,
                        ci.photoURI,
                        holder.ivContactIcon.getHeight(),
                        darkTheme,
                        ci.name);
            }
        });
        Resources r = activity.getResources();
        // Grid cards use white text and a white message icon on either background; list cards pick
        // the text, mask and card colors per theme.
        if (Prefs.getBoolean("pref_use_grid_view", false)) {
            if (darkTheme) {
                holder.cvContact.setCardBackgroundColor(r.getColor(R.color.ui_darker_gray));
            } else {
                holder.cvContact.setCardBackgroundColor(r.getColor(R.color.ui_white));
            }
            holder.ivContactMessage.setColorFilter(r.getColor(R.color.ui_white));
            holder.tvName.setTextColor(r.getColor(R.color.ui_white));
        } else {
            if (darkTheme) {
                holder.tvName.setTextColor(r.getColor(R.color.ui_light_gray));
                holder.ivContactIconMask.setColorFilter(r.getColor(R.color.ui_darker_gray));
                holder.cvContact.setCardBackgroundColor(r.getColor(R.color.ui_darker_gray));
            } else {
                holder.tvName.setTextColor(r.getColor(R.color.ui_dark_gray));
                holder.ivContactIconMask.setColorFilter(r.getColor(R.color.ui_white));
                holder.cvContact.setCardBackgroundColor(r.getColor(R.color.ui_white));
            }
            holder.ivContactMessage.setColorFilter(r.getColor(R.color.ui_medium_gray));
        }
        // Pull the card up by its elevation on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.cvContact.getLayoutParams();
            params.setMargins(0, 0, 0, -((int) r.getDimension(R.dimen.card_elevation)));
            holder.cvContact.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (contactItems == null ? 0 : contactItems.size());
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves are refused and the list order never changes.
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
        // Do nothing
    }

    @Override
    public long getItemId(int position) {
        ContactItem ci = contactItems.get(position);
        // Builds the id from the string hash of name, number and description. Null fields join as
        // "null", so entries with the same three values share an id.
        return (ci.name + ci.primaryNumber + ci.description).hashCode();
    }

    public void swapDataSet(final List<ContactItem> newData) {
        // Null or empty data is ignored and the current list stays shown. The swap runs on the UI
        // thread because binding reads the list there and notifyDataSetChanged must be called
        // there. newData is only copied when the task runs, so it must not change before then.
        if (newData != null && newData.size() > 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contactItems.clear();
                    contactItems.addAll(newData);
                    ContactItemRecyclerAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
}
