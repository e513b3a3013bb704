/*
 * Scroll listener for a RecyclerView with a LinearLayoutManager that calls loadMoreItems once the
 * last item is on screen. Subclasses supply the loading and last-page state that suppresses
 * further calls.
 */
package com.zendavel.mobile.mycontacts;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewPaginator extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public RecyclerViewPaginator(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isLastPage()) {
            // E.g. 20 items with first visible 12 and 8 visible gives 20 ≥ 20 and loads more. The
            // first position is -1 when nothing is laid out, which the second check excludes.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0) {
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    public abstract int getTotalPageCount();
}
