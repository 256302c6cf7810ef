package com.zoho.deskportalsdk.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskCommunityListResponse;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.viewmodel.DeskCommunityCategoryViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The community's categories and, under each, its sub-categories (forums). Tapping one opens its
 * topics. A topics list that changed something refreshes this list when it is left.
 */
public class DeskCommunityArchCategoryFragment extends DeskCommunityBaseFragment {

    private final List<DeskCommunityResponse> rows = new ArrayList<>();
    private RecyclerView categoryList;
    private ProgressBar progressBar;
    private DeskCommunityCategoryViewModel categoryViewModel;
    private LiveData<DeskModelWrapper<DeskCommunityListResponse>> communityData;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_desk_help_center, container, false);
        mErrorLayout = root.findViewById(R.id.desk_error_layout);
        emptyMsgResource = R.string.DeskPortal_Nodatamsg_topics;
        progressBar = root.findViewById(R.id.deskLoader);
        categoryList = root.findViewById(R.id.deskcategorylist);
        categoryList.setLayoutManager(new LinearLayoutManager(getContext()));
        categoryList.setAdapter(new CategoriesAdapter());
        RecyclerView searchList = root.findViewById(R.id.deskcategorySearchlist);
        searchList.setLayoutManager(new LinearLayoutManager(getContext()));
        setSearchViews(searchList);
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        categoryViewModel = ViewModelProviders.of(this).get(DeskCommunityCategoryViewModel.class);
        categoryViewModel.init(DeskBaseRepository.getInstance(getContext().getApplicationContext()));
        fetchCategories();
    }

    private void fetchCategories() {
        if (communityData != null) {
            communityData.removeObservers(this);
        }
        communityData = categoryViewModel.getCommunityList();
        communityData.observe(this, new Observer<DeskModelWrapper<DeskCommunityListResponse>>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper<DeskCommunityListResponse> result) {
                if (result == null || !isAdded()) {
                    return;
                }
                rows.clear();
                if (result.getData() != null && result.getData().getData() != null) {
                    for (DeskCommunityResponse category : result.getData().getData()) {
                        rows.add(category);
                        if (category.getChildCategoryList() != null) {
                            rows.addAll(category.getChildCategoryList());
                        }
                    }
                }
                categoryList.getAdapter().notifyDataSetChanged();
                boolean isRefreshing = result.getData() != null && result.getData().isBGRefreshing();
                if (!isRefreshing) {
                    progressBar.setVisibility(View.GONE);
                }
                if (result.getErrorModel() != null) {
                    serverMsgResource = R.string.DeskPortal_Errormsg_topics_fetch_failed;
                    handleError(result.getErrorModel(), !rows.isEmpty());
                } else if (!rows.isEmpty()) {
                    mErrorLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void retry() {
        mErrorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        fetchCategories();
    }

    /**
     * A topics list that was left after a change sends RESULT_OK: the categories are fetched again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && categoryViewModel != null) {
            fetchCategories();
        }
    }

    private class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.deskcategoryholder, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            final DeskCommunityResponse category = rows.get(position);
            TextView title = holder.itemView.findViewById(R.id.deskCategoryTitle);
            title.setText(category.getName());
            // Sub-categories are indented under their category.
            holder.itemView.setPadding(category.getParentCategoryId() > 0 ? 96 : 48, 0, 0, 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeskFragmentInteractionListener != null) {
                        mDeskFragmentInteractionListener.onCommunityCategoryItemSelected(category.getId(), category.getName(),
                                category.getPostCount(), position, false);
                    }
                }
            });
        }
    }
}
