package com.zoho.deskportalsdk.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.entity.DeskSearchHistoryEntity;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Community topics (a category's topic list and the topic search): search history rows first
 * (tag: the query), then one row per topic with its subject, tagged with its id
 * (R.id.community_topic_id) and its JSON (R.id.community_topic_data).
 */
public class DeskCommunityTopicsAdapter extends DeskLoadmoreAdapter {

    private static final int HISTORY = 0, TOPIC = 1;

    private List searchHistoryEntities = new ArrayList();
    private List<DeskForumResponse> forumResponseList = new ArrayList<>();
    private View.OnClickListener searchHistoryClickListener, topicsClickListener;
    private final Gson gson = new Gson();

    public DeskCommunityTopicsAdapter(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener, Context context, HashMap colorMap) {
        super(recyclerView, onLoadMoreListener);
    }

    public void setSearchHistoryClickListener(View.OnClickListener listener) {
        searchHistoryClickListener = listener;
    }

    public void setOnCommunityTopicsClickListener(View.OnClickListener listener) {
        topicsClickListener = listener;
    }

    public void setSearchHistoryEntities(List searchHistoryEntities) {
        this.searchHistoryEntities = searchHistoryEntities;
        notifyDataSetChanged();
    }

    public void clearSearchHistory() {
        searchHistoryEntities = new ArrayList();
        notifyDataSetChanged();
    }

    public List<DeskForumResponse> getForumResponseList() {
        return forumResponseList;
    }

    /**
     * Replaces the topics; isSearch and query tell whether they answer a search.
     */
    public void setForumResponseList(List<DeskForumResponse> forumResponseList, boolean isSearch, String query) {
        this.forumResponseList = forumResponseList != null ? forumResponseList : new ArrayList<DeskForumResponse>();
        setLoadMoreFinished();
        notifyDataSetChanged();
    }

    public void clearData() {
        searchHistoryEntities = new ArrayList();
        forumResponseList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return searchHistoryEntities.size() + forumResponseList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < searchHistoryEntities.size() ? HISTORY : TOPIC;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deskcategoryholder, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View item = holder.itemView;
        TextView title = item.findViewById(R.id.deskCategoryTitle);
        if (position < searchHistoryEntities.size()) {
            String value = ((DeskSearchHistoryEntity) searchHistoryEntities.get(position)).getValue();
            title.setText(value);
            item.setTag(value);
            item.setOnClickListener(searchHistoryClickListener);
        } else {
            DeskForumResponse topic = forumResponseList.get(position - searchHistoryEntities.size());
            title.setText(topic.getSubject());
            item.setTag(R.id.community_topic_id, topic.getId());
            item.setTag(R.id.community_topic_data, gson.toJson(topic));
            item.setOnClickListener(topicsClickListener);
        }
    }
}
