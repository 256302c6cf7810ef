package com.zoho.deskportalsdk.android.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter that asks for the next page when its list is scrolled to the last row, while more
 * data is announced (setHasLoadMoreData) and no page is already loading.
 */
public abstract class DeskLoadmoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    protected boolean hasLoadMoreData;
    protected boolean isLoading;
    private final OnLoadMoreListener onLoadMoreListener;

    public DeskLoadmoreAdapter(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (!(view.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                int lastVisible = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
                if (hasLoadMoreData && !isLoading && DeskLoadmoreAdapter.this.onLoadMoreListener != null
                        && lastVisible >= getItemCount() - 1) {
                    isLoading = true;
                    DeskLoadmoreAdapter.this.onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setHasLoadMoreData(boolean hasLoadMoreData) {
        this.hasLoadMoreData = hasLoadMoreData;
    }

    public void setLoadMoreFinished() {
        isLoading = false;
    }

    public void dataFinishedLoading() {
        isLoading = false;
        notifyDataSetChanged();
    }
}
