package com.allefen.automate.lib;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag, swipe and click support for RecyclerView lists: the interfaces adapters, view holders
 * and their hosts implement, and the ItemTouchHelper callback that ties them together.
 */
public final class RecyclerTouchSupport {

    private RecyclerTouchSupport() {
    }

    /**
     * Implemented by adapters that take part in drag reordering and swipe dismissal.
     */
    public interface ItemTouchAdapter {
        /**
         * Called when a dragged item passes over another one. Returns true when the adapter moved
         * the item.
         */
        boolean onItemMove(int fromPosition, int toPosition);

        /**
         * Called when an item has been swiped away.
         */
        void onItemDismiss(int position);
    }

    /**
     * Implemented by view holders that show a state while they are dragged or swiped.
     */
    public interface ItemTouchViewHolder {
        void onItemSelected();

        void onItemClear();
    }

    /**
     * Receives clicks on list items, with the holder and its adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    /**
     * Asked to start dragging a holder, for example from a drag handle.
     */
    public interface DragStartListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Long-press drag and swipe-to-dismiss for an ItemTouchAdapter. Grids drag in all four
     * directions and do not swipe; lists drag up and down and swipe sideways.
     */
    public static class ItemTouchCallback extends ItemTouchHelper.Callback {
        private static final float ALPHA_FULL = 1.0f;

        private final ItemTouchAdapter adapter;

        public ItemTouchCallback(ItemTouchAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, 0);
            } else {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target) {
            // Items only swap with items of the same view type.
            if (source.getItemViewType() != target.getItemViewType()) {
                return false;
            }
            return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            RecyclerView.Adapter listAdapter = adapter instanceof RecyclerView.Adapter
                    ? (RecyclerView.Adapter) adapter : null;
            int countBefore = listAdapter != null ? listAdapter.getItemCount() : -1;

            adapter.onItemDismiss(position);

            // An adapter that keeps the item (a pinned card, a list without removal) gets its row
            // drawn back in place of the swiped-out view.
            if (listAdapter != null && listAdapter.getItemCount() == countBefore) {
                listAdapter.notifyItemChanged(position);
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // Fade the row out as it is swiped away.
                final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            } else {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                    && viewHolder instanceof ItemTouchViewHolder) {
                ((ItemTouchViewHolder) viewHolder).onItemSelected();
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setAlpha(ALPHA_FULL);
            if (viewHolder instanceof ItemTouchViewHolder) {
                ((ItemTouchViewHolder) viewHolder).onItemClear();
            }
        }
    }
}
