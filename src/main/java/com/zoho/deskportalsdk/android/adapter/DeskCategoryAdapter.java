package com.zoho.deskportalsdk.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.contract.DeskHelpContract;
import com.zoho.deskportalsdk.android.entity.DeskSearchHistoryEntity;
import com.zoho.deskportalsdk.android.network.DeskCategoryResponse;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The knowledge base list (categories, sub-categories, articles, search history and search
 * results, related articles). A row is a String (a header: the screen's title, "Categories",
 * "Sections", "Articles"), a DeskSearchHistoryEntity, a DeskCategoryResponse or a
 * DeskSolutionResponse. Tapped rows go to the listener of their kind with their ids and titles as
 * view tags (R.id.help_center_*; a history row's tag is its query).
 */
public class DeskCategoryAdapter extends DeskLoadmoreAdapter {

    private static final int HEADER = 0, HISTORY = 1, CATEGORY = 2, ARTICLE = 3;

    private ArrayList rows = new ArrayList();
    private View.OnClickListener categoryClickListener, articleClickListener, searchHistoryClickListener;

    public DeskCategoryAdapter(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener,
                               DeskHelpContract.Category category, Context context) {
        super(recyclerView, onLoadMoreListener);
    }

    public void setOnHelpCenterCategoryClickListener(View.OnClickListener listener) {
        categoryClickListener = listener;
    }

    public void setOnHelpCenterArticleClickListener(View.OnClickListener listener) {
        articleClickListener = listener;
    }

    public void setOnSearchHistoryClickListener(View.OnClickListener listener) {
        searchHistoryClickListener = listener;
    }

    public void setCategoryList(ArrayList rows, HashMap colorMap) {
        setCategoryList(rows, colorMap, null);
    }

    /**
     * Replaces the rows; query is the search text the rows answer.
     */
    public void setCategoryList(ArrayList rows, HashMap colorMap, String query) {
        this.rows = rows != null ? rows : new ArrayList();
        notifyDataSetChanged();
    }

    public void clearData() {
        rows = new ArrayList();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof DeskSearchHistoryEntity) {
            return HISTORY;
        } else if (row instanceof DeskCategoryResponse) {
            return CATEGORY;
        } else if (row instanceof DeskSolutionResponse) {
            return ARTICLE;
        }
        return HEADER;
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
        Object row = rows.get(position);
        View item = holder.itemView;
        TextView title = item.findViewById(R.id.deskCategoryTitle);
        title.setTypeface(null, Typeface.NORMAL);
        item.setOnClickListener(null);
        item.setClickable(false);
        if (row instanceof DeskSearchHistoryEntity) {
            String value = ((DeskSearchHistoryEntity) row).getValue();
            title.setText(value);
            item.setTag(value);
            item.setOnClickListener(searchHistoryClickListener);
        } else if (row instanceof DeskCategoryResponse) {
            DeskCategoryResponse category = (DeskCategoryResponse) row;
            title.setText(category.getCategoryName());
            item.setTag(R.id.help_center_category_id, category.getCategoryId());
            item.setTag(R.id.help_center_category_title, category.getCategoryName());
            item.setTag(R.id.help_center_parent_category_id, category.getParentCategoryId());
            item.setOnClickListener(categoryClickListener);
        } else if (row instanceof DeskSolutionResponse) {
            DeskSolutionResponse article = (DeskSolutionResponse) row;
            title.setText(article.getTitle());
            item.setTag(R.id.help_center_article_id, article.getId());
            item.setTag(R.id.help_center_article_title, article.getTitle());
            item.setOnClickListener(articleClickListener);
        } else {
            title.setText(String.valueOf(row));
            title.setTypeface(null, Typeface.BOLD);
        }
    }
}
