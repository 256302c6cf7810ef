package com.zoho.deskportalsdk.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.activity.DeskCommunityTopicAddCommentActivity;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskConstants;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.deskportalsdk.android.viewmodel.DeskCommunityTopicDetailsViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A community topic: its subject and text and its comments. The reply button opens
 * DeskCommunityTopicAddCommentActivity; a comment added there is put in the list and the topics
 * list below is told to refresh when this screen is left.
 */
public class DeskCommunityTopicDetailsArchFragment extends DeskBaseFragment {

    private static final int ADD_COMMENT_REQUEST = 201;

    private long topicId;
    private boolean shouldNotifyList;
    private View root;
    private final List<DeskForumCommentResponse> comments = new ArrayList<>();
    private RecyclerView commentsList;
    private DeskCommunityTopicDetailsViewModel viewModel;
    private LiveData<DeskModelWrapper<DeskForumResponse>> topicDetails;
    private LiveData<List<DeskForumCommentResponse>> topicComments;

    public static DeskCommunityTopicDetailsArchFragment newInstance(long topicId, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        DeskCommunityTopicDetailsArchFragment fragment = new DeskCommunityTopicDetailsArchFragment();
        Bundle args = new Bundle();
        args.putLong(DeskConstants.COMMUNITY_TOPIC_ID, topicId);
        args.putString(DeskConstants.SOURCE_OF_THE_EVENT, sourceOfTheEvent != null ? sourceOfTheEvent.name() : null);
        fragment.setArguments(args);
        return fragment;
    }

    public static DeskCommunityTopicDetailsArchFragment newInstance(long topicId, boolean topicFlag, long forumId, long forumCategoryId,
                                                                    String topicPermalink, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        return newInstance(topicId, sourceOfTheEvent);
    }

    public boolean shouldNotifyList() {
        return shouldNotifyList;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        topicId = getArguments().getLong(DeskConstants.COMMUNITY_TOPIC_ID);
        root = inflater.inflate(R.layout.fragment_desk_conversation, container, false);
        mErrorLayout = root.findViewById(R.id.desk_error_layout);
        serverMsgResource = R.string.DeskPortal_Errormsg_topics_fetch_failed;
        commentsList = root.findViewById(R.id.desk_conversation_list);
        commentsList.setLayoutManager(new LinearLayoutManager(getContext()));
        commentsList.setAdapter(new CommentsAdapter());
        root.findViewById(R.id.desk_reply_text).setVisibility(View.GONE);
        root.findViewById(R.id.desk_reply_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DeskCommunityTopicAddCommentActivity.class);
                intent.putExtra("topicId", topicId);
                intent.putExtra("conversationType", 1);
                intent.putExtra("eventType", 0);
                intent.putExtra("position", -1);
                startActivityForResult(intent, ADD_COMMENT_REQUEST);
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(DeskCommunityTopicDetailsViewModel.class);
        viewModel.init(DeskBaseRepository.getInstance(getContext().getApplicationContext()));
        fetchTopic();
    }

    private void fetchTopic() {
        if (topicDetails != null) {
            topicDetails.removeObservers(this);
        }
        if (topicComments != null) {
            topicComments.removeObservers(this);
        }
        topicDetails = viewModel.getTopicDetails(topicId);
        topicDetails.observe(this, new Observer<DeskModelWrapper<DeskForumResponse>>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper<DeskForumResponse> topic) {
                if (topic == null || !isAdded()) {
                    return;
                }
                root.findViewById(R.id.deskLoader).setVisibility(View.GONE);
                if (topic.getData() != null) {
                    ((TextView) root.findViewById(R.id.desk_conversation_title)).setText(topic.getData().getSubject());
                    String content = topic.getData().getContent();
                    ((TextView) root.findViewById(R.id.desk_conversation_content)).setText(content != null ? Html.fromHtml(content) : "");
                    mErrorLayout.setVisibility(View.GONE);
                } else if (topic.getErrorModel() != null) {
                    handleError(topic.getErrorModel(), false);
                }
            }
        });
        topicComments = viewModel.getTopicComments(topicId, 1, DeskConstants.TOPIC_THRESHOLD);
        topicComments.observe(this, new Observer<List<DeskForumCommentResponse>>() {
            @Override
            public void onChanged(@Nullable List<DeskForumCommentResponse> list) {
                if (list == null || !isAdded()) {
                    return;
                }
                comments.clear();
                comments.addAll(list);
                commentsList.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void retry() {
        mErrorLayout.setVisibility(View.GONE);
        root.findViewById(R.id.deskLoader).setVisibility(View.VISIBLE);
        fetchTopic();
    }

    /**
     * The comment screen answers with the new comment as JSON under "comment".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_COMMENT_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("comment") != null) {
            DeskForumCommentResponse comment = new Gson().fromJson(data.getStringExtra("comment"), DeskForumCommentResponse.class);
            comments.add(comment);
            commentsList.getAdapter().notifyDataSetChanged();
            shouldNotifyList = true;
        }
    }

    private class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return comments.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.deskcategoryholder, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String content = comments.get(position).getContent();
            ((TextView) holder.itemView.findViewById(R.id.deskCategoryTitle)).setText(content != null ? Html.fromHtml(content) : "");
        }
    }
}
