/*
 * Shows the voice dialog as chat bubbles, newest at position 0: user utterances on the right and
 * spoken prompts on the left. addMessage tags each line with the controller's pendingInfoType at
 * that moment and merges repeated input so the list does not stack duplicates. A user line tagged
 * MESSAGE_BODY gets an edit icon; tapping it stops listening, adds the body prompt, and when the
 * speaker finishes it restarts the controller on MESSAGE_BODY and opens voice search, so the next
 * utterance replaces the body.
 */
package com.allefen.automate.voice;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.lib.RecyclerTouchSupport;
import com.allefen.automate.voice.AbstractVoiceController.InfoType;
import com.allefen.automate.voice.AbstractVoiceController.VoiceIntent;

import java.util.ArrayList;
import java.util.List;

public class VoiceAdapter extends RecyclerView.Adapter implements RecyclerTouchSupport.ItemTouchAdapter {
    public class VoiceViewHolder extends RecyclerView.ViewHolder {
        public TextView leftText;
        public TextView rightText;
        public ImageView actionIcon;
        public RelativeLayout leftBubble;
        public RelativeLayout rightBubble;
        public LinearLayout container;

        /**
         * Passed to the item click listener when the container is tapped.
         */
        public int position;

        public VoiceViewHolder(View itemView) {
            super(itemView);

            this.leftText = (TextView) itemView.findViewById(R.id.listitem_voice_left_message_text);
            this.rightText = (TextView) itemView.findViewById(R.id.listitem_voice_right_message_text);
            this.actionIcon = (ImageView) itemView.findViewById(R.id.listitem_voice_action_icon);
            this.leftBubble = (RelativeLayout) itemView.findViewById(R.id.listitem_voice_left_message);
            this.rightBubble = (RelativeLayout) itemView.findViewById(R.id.listitem_voice_right_message);
            this.container = (LinearLayout) itemView.findViewById(R.id.listitem_voice_container);

            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemTouchListener != null) {
                        itemTouchListener.onItemClick(VoiceViewHolder.this, position);
                    }
                }
            });
        }
    }

    public class VoiceMessage {
        public String text;
        public boolean isUser;
        /**
         * The controller's pending type when the line was added; MESSAGE_BODY marks a user line
         * given as a message body.
         */
        public InfoType infoType;

        public VoiceMessage(String text, boolean isUser, InfoType infoType) {
            this.text = text;
            this.isUser = isUser;
            this.infoType = infoType;
        }
    }

    private final TtsSpeaker speaker;
    private final AbstractVoiceController controller;
    private List<VoiceMessage> messages = new ArrayList<>();
    private RecyclerTouchSupport.ItemClickListener itemTouchListener;

    public VoiceAdapter(TtsSpeaker speaker, AbstractVoiceController controller) {
        this.speaker = speaker;
        this.controller = controller;
    }

    public VoiceViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_voice, parent, false);
        return new VoiceViewHolder(view);
    }

    /**
     * Holders are reused, so the user branch sets both the icon and the click handler on every
     * bind to keep an old edit action off a new line.
     */
    public void bindHolder(VoiceViewHolder holder, final int position) {
        VoiceMessage message = messages.get(position);

        // Message from user
        if (message.isUser) {
            holder.leftBubble.setVisibility(View.GONE);
            holder.rightBubble.setVisibility(View.VISIBLE);
            holder.rightText.setText(message.text);

            // Input can be edited, show action icon
            if (InfoType.MESSAGE_BODY.equals(message.infoType)) {
                holder.actionIcon.setVisibility(View.VISIBLE);
                holder.rightBubble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stop current listening
                        AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.STOP_LISTENING"));

                        // Add new message to adapter
                        addMessage(AppUtils.getFormattedString(R.string.whats_the_message), false);

                        // On done speaking, open voice input
                        speaker.speak("", new Runnable() {
                            @Override
                            public void run() {
                                // Keeps the dialog's current intent and forces MESSAGE_BODY, so
                                // the next utterance is handled by receivedInformation's body
                                // branch; the executor's contact is untouched.
                                VoiceIntent currentIntent = controller.intent;

                                // Continue intent with a new InfoType
                                controller.startCommand(currentIntent, InfoType.MESSAGE_BODY);
                                AppUtils.launchVoiceSearch(true);
                            }
                        });
                    }
                });
            } else {
                holder.actionIcon.setVisibility(View.GONE);
                holder.rightBubble.setOnClickListener(null);
                holder.rightBubble.setClickable(false);
            }

        } else {
            holder.leftBubble.setVisibility(View.VISIBLE);
            holder.rightBubble.setVisibility(View.GONE);
            holder.leftText.setText(message.text);
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false refuses every drag, so items cannot be reordered; swipes are ignored as
        // well.
        return false;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public int getItemCount() {
        if (messages == null) return 0;
        return messages.size();
    }

    /**
     * Compares only with the newest item at index 0. Example: newest is the prompt "What's the
     * message?"; the user says "hi" and a new item is inserted; the user then says "hi there" and,
     * because the newest item is a user line, its text is overwritten and its original infoType is
     * kept. Text equal to the newest item is dropped.
     */
    public void addMessage(String message, boolean isUser) {
        InfoType type = controller.pendingInfoType;

        // Have items in list
        if (messages.size() > 0) {
            VoiceMessage latest = messages.get(0);

            // Prevents duplicate messages being added to adapter
            if (!TextUtils.equals(latest.text, message)) {
                // Message from user
                if (isUser) {
                    // Overwrite latest user item
                    if (latest.isUser) {
                        latest.text = message;
                        notifyItemChanged(0);
                    } else {
                        // Add new message
                        messages.add(0, new VoiceMessage(message, isUser, type));
                        notifyItemInserted(0);
                    }
                } else {
                    messages.add(0, new VoiceMessage(message, isUser, type));
                    notifyItemInserted(0);
                }
            }
        } else {
            // Empty list, add new item
            messages.add(0, new VoiceMessage(message, isUser, type));
            notifyItemInserted(0);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VoiceViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
