package com.zoho.deskportalsdk.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.adapter.DeskCommunityTopicsAdapter;
import com.zoho.deskportalsdk.android.adapter.DeskLoadmoreAdapter;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskConstants;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

import java.util.List;

/**
 * A community category's topics, a page of DeskConstants.TOPIC_THRESHOLD at a time. Tapping a topic
 * opens its details; a topic that changed marks this list for its category to refresh.
 */
public class DeskCommunityTopicsListArchFragment extends DeskCommunityBaseFragment {

    private long categoryId;
    private int fromIndex = 0;
    private boolean shouldNotifyList;
    private ProgressBar progressBar;
    private DeskCommunityTopicsAdapter topicsAdapter;
    private MutableLiveData<DeskModelWrapper<List<DeskForumResponse>>> topics;

    public static DeskCommunityTopicsListArchFragment newInstance(long categoryId, String categoryName, int position, boolean isLocked) {
        DeskCommunityTopicsListArchFragment fragment = new DeskCommunityTopicsListArchFragment();
        Bundle args = new Bundle();
        args.putLong(DeskConstants.COMMUNITY_CATEGORY_ID, categoryId);
        args.putString(DeskConstants.COMMUNITY_CATEGORY_NAME, categoryName);
        args.putInt(DeskConstants.COMMUNITY_LIST_POSITION, position);
        args.putBoolean(DeskConstants.COMMUNITY_IS_LOCKED, isLocked);
        fragment.setArguments(args);
        return fragment;
    }

    public boolean shouldNotifyList() {
        return shouldNotifyList;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        categoryId = getArguments().getLong(DeskConstants.COMMUNITY_CATEGORY_ID);
        View root = inflater.inflate(R.layout.fragment_desk_help_center, container, false);
        mErrorLayout = root.findViewById(R.id.desk_error_layout);
        emptyMsgResource = R.string.DeskPortal_Nodatamsg_topics;
        serverMsgResource = R.string.DeskPortal_Errormsg_topics_fetch_failed;
        progressBar = root.findViewById(R.id.deskLoader);
        RecyclerView topicsList = root.findViewById(R.id.deskcategorylist);
        topicsList.setLayoutManager(new LinearLayoutManager(getContext()));
        topicsAdapter = new DeskCommunityTopicsAdapter(topicsList, new DeskLoadmoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                fetchTopics(fromIndex + DeskConstants.TOPIC_THRESHOLD);
            }
        }, getActivity(), DeskUtil.getColorMap());
        topicsAdapter.setOnCommunityTopicsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long topicId = (long) view.getTag(R.id.community_topic_id);
                triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPICS_LIST, ZDeskEvents.Event.CLICK, null,
                        ZDeskEvents.ActionName.COMMUNITY_TOPIC_LIST_CLICK, String.valueOf(topicId), null);
                if (mDeskFragmentInteractionListener != null) {
                    mDeskFragmentInteractionListener.onCommunityTopicItemSelected(topicId, null);
                }
            }
        });
        topicsList.setAdapter(topicsAdapter);
        RecyclerView searchList = root.findViewById(R.id.deskcategorySearchlist);
        searchList.setLayoutManager(new LinearLayoutManager(getContext()));
        setSearchViews(searchList);
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchTopics(0);
    }

    /**
     * Index 0 starts the list again; a later index adds its page to the rows shown. A full page
     * offers the next one.
     */
    private void fetchTopics(final int from) {
        fromIndex = from;
        boolean isFirstFetch = topics == null;
        topics = DeskBaseRepository.getInstance(getContext().getApplicationContext())
                .getTopicsList(categoryId, from, DeskConstants.TOPIC_THRESHOLD, null, topics);
        if (!isFirstFetch) {
            return;
        }
        topics.observe(this, new Observer<DeskModelWrapper<List<DeskForumResponse>>>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper<List<DeskForumResponse>> result) {
                if (result == null || !isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                List<DeskForumResponse> list = result.getData();
                boolean hasRows = list != null && !list.isEmpty();
                if (list != null) {
                    topicsAdapter.setForumResponseList(list, false, null);
                }
                topicsAdapter.setHasLoadMoreData(result.getErrorModel() == null && hasRows
                        && list.size() >= fromIndex + DeskConstants.TOPIC_THRESHOLD);
                if (result.getErrorModel() != null) {
                    handleError(result.getErrorModel(), hasRows);
                } else {
                    mErrorLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void retry() {
        mErrorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        fetchTopics(0);
    }

    /**
     * A topic that was changed (a comment added) sends RESULT_OK when it is left: the list is
     * fetched again and its category is told in turn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            shouldNotifyList = true;
            fetchTopics(0);
        }
    }
}
