package com.zoho.deskportalsdk.android.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskTicketCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationsResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.ZDeskConfigurationUtil;
import com.zoho.deskportalsdk.android.util.ZDeskTicketConfiguration;
import com.zoho.deskportalsdk.android.viewmodel.DeskAddEditTicketViewModel;
import com.zoho.deskportalsdk.android.viewmodel.DeskTicketConversationsViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A ticket: its subject, its conversation (threads and comments, newest first) and a reply box
 * (hidden when the ticket configuration allows no reply).
 * A sent reply reloads the conversation and marks the tickets list to refresh when this screen is
 * left.
 */
public class DeskTicketDetailsFragment extends DeskBaseFragment {

    private DeskTicketResponse ticket;
    private boolean shouldNotifyList;
    private View root;
    private final List<DeskTicketConversationResponse> conversations = new ArrayList<>();
    private RecyclerView conversationList;
    private DeskTicketConversationsViewModel conversationsViewModel;
    private DeskAddEditTicketViewModel replyViewModel;

    public static DeskTicketDetailsFragment newInstance(DeskTicketResponse ticket) {
        DeskTicketDetailsFragment fragment = new DeskTicketDetailsFragment();
        Bundle args = new Bundle();
        args.putString("ticket", new Gson().toJson(ticket));
        fragment.setArguments(args);
        return fragment;
    }

    public boolean shouldNotifyList() {
        return shouldNotifyList;
    }

    private String ticketId() {
        return String.valueOf(ticket.getId());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ticket = new Gson().fromJson(getArguments().getString("ticket"), DeskTicketResponse.class);
        root = inflater.inflate(R.layout.fragment_desk_conversation, container, false);
        mErrorLayout = root.findViewById(R.id.desk_error_layout);
        serverMsgResource = R.string.DeskPortal_Errormsg_ticket_fetch_failed;
        ((TextView) root.findViewById(R.id.desk_conversation_title)).setText(ticket.getSubject());
        conversationList = root.findViewById(R.id.desk_conversation_list);
        conversationList.setLayoutManager(new LinearLayoutManager(getContext()));
        conversationList.setAdapter(new ConversationAdapter());
        ZDeskTicketConfiguration configuration = ZDeskConfigurationUtil.getInstance().getTicketConfiguration();
        if (configuration != null && !configuration.isReplyAllowed()) {
            root.findViewById(R.id.desk_reply_layout).setVisibility(View.GONE);
        }
        root.findViewById(R.id.desk_reply_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DeskBaseRepository repository = DeskBaseRepository.getInstance(getContext().getApplicationContext());
        conversationsViewModel = ViewModelProviders.of(this).get(DeskTicketConversationsViewModel.class);
        conversationsViewModel.init(repository);
        replyViewModel = ViewModelProviders.of(this).get(DeskAddEditTicketViewModel.class);
        replyViewModel.init(repository);
        fetchConversations();
    }

    private void fetchConversations() {
        conversationsViewModel.getConversationList(ticketId(), 1).observe(this, new Observer<DeskModelWrapper<DeskTicketConversationsResponse>>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper<DeskTicketConversationsResponse> result) {
                if (result == null || !isAdded()) {
                    return;
                }
                root.findViewById(R.id.deskLoader).setVisibility(View.GONE);
                conversations.clear();
                if (result.getData() != null && result.getData().getData() != null) {
                    conversations.addAll(result.getData().getData());
                }
                conversationList.getAdapter().notifyDataSetChanged();
                if (result.getErrorModel() != null) {
                    handleError(result.getErrorModel(), !conversations.isEmpty());
                } else {
                    mErrorLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void sendReply() {
        final EditText replyText = root.findViewById(R.id.desk_reply_text);
        String content = replyText.getText().toString();
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }
        final View send = root.findViewById(R.id.desk_reply_send);
        send.setEnabled(false);
        replyViewModel.reply(ticketId(), content, new ArrayList<DeskAttachment>(), false).observe(this, new Observer<DeskModelWrapper<DeskTicketThreadResponse>>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper<DeskTicketThreadResponse> result) {
                if (result == null || !isAdded()) {
                    return;
                }
                send.setEnabled(true);
                if (result.getErrorModel() != null) {
                    handleError(result.getErrorModel(), true);
                } else if (result.getData() != null) {
                    replyText.setText("");
                    shouldNotifyList = true;
                    fetchConversations();
                }
            }
        });
    }

    @Override
    protected void retry() {
        mErrorLayout.setVisibility(View.GONE);
        root.findViewById(R.id.deskLoader).setVisibility(View.VISIBLE);
        fetchConversations();
    }

    private class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return conversations.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.deskcategoryholder, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DeskTicketConversationResponse conversation = conversations.get(position);
            String content = conversation instanceof DeskTicketThreadResponse ? ((DeskTicketThreadResponse) conversation).getContent()
                    : ((DeskTicketCommentResponse) conversation).getContent();
            ((TextView) holder.itemView.findViewById(R.id.deskCategoryTitle)).setText(content != null ? Html.fromHtml(content) : "");
        }
    }
}
