/*
 * Binds ContactItem rows into a RecyclerView for the phone tabs, choosing a grid or list row
 * layout from the app's grid setting. Each row is wired for calling, opening contact details,
 * requesting a missing permission and dictating an SMS by voice. listType selects the behaviour:
 * tabs 0 and 2 show the message button and ask for contacts permission, while tab 1 asks for
 * call-log permission. onCreateViewHolder and onBindViewHolder delegate to createContactViewHolder
 * and bindContact, and stable ids come from getItemId.
 */
package com.allefen.automate.phone.view;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.lib.RecyclerTouchSupport;
import com.allefen.automate.notifications.MessageDetails;
import com.allefen.automate.phone.ContactDetailsDialog;
import com.allefen.automate.phone.PhoneFragment;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.phone.models.ContactItem;
import com.allefen.automate.ui.themes.Theme;
import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.TtsSpeaker;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.List;

public class ContactItemAdapter extends RecyclerView.Adapter implements RecyclerTouchSupport.ItemTouchAdapter {
    private final Theme theme;
    private final TtsSpeaker voiceManager;
    private final AbstractVoiceController commandProcessor;

    /**
     * Held weakly so the adapter does not keep the Activity reachable; handlers read it through
     * get() each time.
     */
    private WeakReference<Activity> activityRef;
    private List<ContactItem> items;
    /**
     * Tab index passed in by PhoneViewpagerFragment: 0 frequent contacts, 1 recent calls, 2 all
     * contacts.
     */
    private int listType;

    public ContactItemAdapter(Activity activity, List<ContactItem> items, int listType, TtsSpeaker voiceManager, AbstractVoiceController commandProcessor, Theme theme) {
        this.activityRef = new WeakReference<>(activity);
        this.items = items;
        this.listType = listType;
        this.voiceManager = voiceManager;
        this.theme = theme;
        this.commandProcessor = commandProcessor;

        // Set stable id
        setHasStableIds(true);
    }

    /**
     * The grid setting is read each time a holder is created, so holders built before a change
     * keep their old layout. viewType is ignored.
     */
    public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(AppUtils.isGridItemEnabled(PhoneFragment.class.getCanonicalName())) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_contact_grid, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_contact, parent, false);
        }

        return new ContactViewHolder(view);
    }

    /**
     * Dismiss does nothing, so items is never changed by touch.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Looks up the row's views once per holder. contactsBorder and divider can be null when the
     * inflated layout lacks them, which bindContact checks.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder implements RecyclerTouchSupport.ItemTouchViewHolder {
        private final TextView nameView;
        private final TextView descriptionView;
        private final RoundedImageView typeIcon;
        private final RoundedImageView contactIcon;
        private final ImageView messageIcon;
        private final RelativeLayout contactsHolder;
        private final RelativeLayout contactsBorder;
        private final View divider;

        public ContactViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.contact_name);
            descriptionView = (TextView) v.findViewById(R.id.contact_description);
            contactsHolder = (RelativeLayout) v.findViewById(R.id.contacts_holder);
            contactsBorder = (RelativeLayout) v.findViewById(R.id.contacts_border);
            typeIcon = (RoundedImageView) v.findViewById(R.id.contact_type_icon);
            contactIcon = (RoundedImageView) v.findViewById(R.id.contact_icon);
            messageIcon = (ImageView) v.findViewById(R.id.contact_message);
            divider = v.findViewById(R.id.contact_divider);
       }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }

    /**
     * Fills the row for items[position] and installs new click listeners on every bind, because a
     * holder is reused for other positions. Any exception is logged, and the row keeps whatever
     * was set before the failure.
     */
    public void bindContact(final ContactViewHolder holder, final int position) {
        try {
            final ContactItem contact = items.get(position);

            // Text content/Title
            if(contact.getName() != null) {
                StringBuffer nameHmlt = new StringBuffer(contact.getName());
                // Both bounds must be non-negative for highlighting; a negative value on either
                // side means no bold.
                if (contact.nameHighlightStart >= 0 && contact.nameHighlightEnd >= 0) {
                    nameHmlt.insert(contact.nameHighlightStart, "<b>");
                    // The +3 skips the "<b>" just inserted. For example, name "Anna" with start 0
                    // and end 2 becomes "<b>Anna", then "</b>" goes in at index 5, giving
                    // "<b>An</b>na".
                    nameHmlt.insert(contact.nameHighlightEnd + 3, "</b>");
                }
                holder.nameView.setText(Html.fromHtml(nameHmlt.toString()));
            }

            if(contact.getDescription() != null) {
                StringBuffer descHtml = new StringBuffer(contact.getDescription());
                if (contact.descHighlightStart >= 0 && contact.descHighlightEnd >= 0) {
                    descHtml.insert(contact.descHighlightStart, "<b>");
                    descHtml.insert(contact.descHighlightEnd + 3, "</b>");
                }
                holder.descriptionView.setText(Html.fromHtml(descHtml.toString()));
                holder.descriptionView.setVisibility(View.VISIBLE);
                // The name moves to bottom gravity when a description is shown and is centred
                // vertically when the description is gone.
                holder.nameView.setGravity(Gravity.BOTTOM);
            } else {
                holder.descriptionView.setVisibility(View.GONE);
                holder.nameView.setGravity(Gravity.CENTER_VERTICAL);
            }

            // Call type 5000 marks the placeholder item that asks for a missing permission
            if (contact.getCallType() != -1 && contact.getCallType() != ContactItem.CALL_TYPE_PERMISSION) {
                Drawable type;
                // Every call type other than incoming or outgoing, such as missed or rejected,
                // gets the missed-call icon.
                switch (contact.getCallType()) {
                    case CallLog.Calls.INCOMING_TYPE:
                        type = AppUtils.getDrawableCompat(R.drawable.ic_call_received_grey600_24dp); break;
                    case CallLog.Calls.OUTGOING_TYPE:
                        type = AppUtils.getDrawableCompat(R.drawable.ic_call_made_grey600_24dp); break;
                    default:
                        type = AppUtils.getDrawableCompat(R.drawable.ic_call_missed_grey600_24dp); break;
                }
                holder.typeIcon.setImageDrawable(type);
                holder.typeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.typeIcon.setVisibility(View.GONE);
            }

            // The message button appears only on the contact tabs, not on recent calls.
            if (listType == 0 || listType == 2) {
                holder.messageIcon.setVisibility(View.VISIBLE);
                holder.messageIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without SEND_SMS, the tap only requests the permission, so the user has
                        // to tap again once it is granted.
                        if(!AppUtils.hasPermission(Manifest.permission.SEND_SMS)) {
                            ActivityCompat.requestPermissions(activityRef.get(), new String[]{ Manifest.permission.SEND_SMS }, 17);
                        } else {
                            if(activityRef.get() != null) {
                                MessageDetails messageDetails = new MessageDetails();
                                messageDetails.packageName = "SMS_APP";
                                messageDetails.messageType = "SMS";
                                messageDetails.senderName = contact.getName();
                                messageDetails.senderNumber = contact.getPrimaryNumber();

                                // The details go into the static BaseActivity.lastMessage before
                                // the prompt is spoken.
                                BaseActivity.lastMessage = messageDetails;
                                // The sending text, a period and the question are spoken as one
                                // utterance. The Runnable passed to speak starts a REPLY_MESSAGE
                                // command that expects MESSAGE_BODY, then launches voice search.
                                voiceManager.speak(AppUtils.getFormattedString(R.string.sending_sms_to, new String[]{contact.getName()}) + ". " + AppUtils.getFormattedString(R.string.whats_the_message, new String[0]), new Runnable() {
                                    @Override
                                    public void run() {
                                        commandProcessor.startCommand(AbstractVoiceController.VoiceIntent.REPLY_MESSAGE, AbstractVoiceController.InfoType.MESSAGE_BODY);
                                        AppUtils.launchVoiceSearch(true);
                                    }
                                });
                            }
                        }
                    }
                });
            } else {
                holder.messageIcon.setVisibility(View.GONE);
            }

            holder.contactsHolder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if(activityRef.get() != null) {

                        // A real row dials its primary number directly, or opens the details
                        // dialog when there is no primary number.
                        if(contact.getCallType() != ContactItem.CALL_TYPE_PERMISSION) {
                            String primaryNumber = contact.getPrimaryNumber();

                            if (primaryNumber == null)
                                new ContactDetailsDialog(activityRef.get(), contact, theme).show();
                            else
                                PhoneUtils.callNumber(primaryNumber);
                        } else if(listType == 1) {
                            // A placeholder row asks for the call log on the recent-calls tab and
                            // for contacts on the contact tabs. Any other listType does nothing.
                            ActivityCompat.requestPermissions(activityRef.get(), new String[]{Manifest.permission.READ_CALL_LOG}, 12);
                        } else if(listType == 0 || listType == 2) {
                            ActivityCompat.requestPermissions(activityRef.get(), new String[]{Manifest.permission.READ_CONTACTS}, 11);
                        }
                    }
                }
            });

            holder.contactsHolder.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press always consumes the event but opens details only for real rows.
                    if(activityRef.get() != null && contact.getCallType() != ContactItem.CALL_TYPE_PERMISSION) {
                        new ContactDetailsDialog(activityRef.get(), contact, theme).show();
                    }
                    return true;
                }
            });

            // Contact Icon
            if(contact.getCallType() != ContactItem.CALL_TYPE_PERMISSION) {
                // Placeholder rows show a fixed permission image instead of a contact photo.
                PhoneUtils.loadContactPhoto(contact, holder.contactIcon, true);
            } else {
                holder.contactIcon.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.default_permission));
            }

            // Theme
            holder.nameView.setTextColor(theme.getForegroundPrimary());
            holder.descriptionView.setTextColor(theme.getForegroundSecondary());
            // The corner radius is half the phone_contact_pic_size dimension, so an icon of that
            // size is drawn as a circle.
            int circle_radius = AppUtils.getDimensionPixels(R.dimen.phone_contact_pic_size_half);
            holder.contactIcon.setCornerRadius(circle_radius);
            // mutateBackground lets the rounded corners clip the background colour as well as the
            // image.
            holder.contactIcon.mutateBackground(true);
            holder.contactIcon.setBackgroundColor(theme.getBackgroundSecondary());
            holder.messageIcon.setColorFilter(theme.getForegroundSecondary());
            holder.contactsHolder.setBackgroundColor(theme.getBackgroundPrimary());
            holder.typeIcon.setBackgroundColor(theme.getBackgroundPrimary());
            holder.typeIcon.setCornerRadiusDimen(R.dimen.medium_margin);
            holder.typeIcon.mutateBackground(true);

            if (holder.contactsBorder != null) {
                holder.contactsBorder.setBackgroundColor(theme.getBackgroundSecondary());
            }

            if(holder.divider != null) {
                holder.divider.setBackgroundColor(theme.getBackgroundSecondary());
                // The divider is hidden only on the last row: with 3 items, rows 0 and 1 show it
                // and row 2 does not.
                holder.divider.setVisibility(position != items.size() - 1 ? View.VISIBLE : View.GONE);
            }

        } catch(Exception e) {
            AppUtils.logException(e, "Exception in ContactItemRecyclerAdapter.onBindViewHolder()");
        }
    }

    public void setItems(List<ContactItem> items) {
        // Passing the same list object skips everything, since its size always matches, even if
        // its contents changed in place. A different list object always replaces the data,
        // notifying every old row as removed and every new row as inserted, with no diff.
        if (this.items != items || this.items.size() != items.size()) {
            notifyItemRangeRemoved(0, this.items.size());
            this.items = items;
            notifyItemRangeInserted(0, this.items.size());
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        ContactItem contact = items.get(position);
        // Null parts concatenate as "null", so a contact without a number still gets an id. Two
        // rows with equal name, number and description get the same id.
        return (contact.getName() + contact.getPrimaryNumber() + contact.getDescription()).hashCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ContactViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }
}
