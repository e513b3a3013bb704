/*
 * Unlike the library's adapter, whose item manager has a Single and a Multiple mode and offers
 * openItem, closeItem and getOpenItems, this stub's ItemManager has no mode setting. It keeps one
 * row open at a time and offers only bindView, removeShownLayouts and closeAllItems.
 */
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for the RecyclerView adapter base of the daimajia AndroidSwipeLayout library (not served
 * by a Maven registry). Its item manager keeps at most one row open: opening a row closes the
 * others, and a recycled row takes the open or closed state of the position it now shows.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final ItemManager mItemManger = new ItemManager();

    public abstract int getSwipeLayoutResourceId(int position);

    public void closeAllItems() {
        mItemManger.closeAllItems();
    }

    private static final class RowListener implements SwipeLayout.SwipeListener {
        private final RecyclerSwipeAdapter<?>.ItemManager manager;
        private int position;

        RowListener(RecyclerSwipeAdapter<?>.ItemManager manager, int position) {
            this.manager = manager;
            this.position = position;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            manager.closeAllExcept(layout);
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            manager.openPosition = position;
            manager.closeAllExcept(layout);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (manager.openPosition == position) {
                manager.openPosition = RecyclerView.NO_POSITION;
            }
        }
    }

    public class ItemManager {
        private int openPosition = RecyclerView.NO_POSITION;
        private final Set<SwipeLayout> shownLayouts = new HashSet<>();

        public void bindView(View view, int position) {
            SwipeLayout layout = view.findViewById(getSwipeLayoutResourceId(position));
            if (layout == null) {
                return;
            }
            Object old = layout.getTag(getSwipeLayoutResourceId(position));
            RowListener listener;
            if (old instanceof RowListener) {
                listener = (RowListener) old;
                listener.position = position;
            } else {
                listener = new RowListener(this, position);
                layout.addSwipeListener(listener);
                layout.setTag(getSwipeLayoutResourceId(position), listener);
            }
            shownLayouts.add(layout);
            if (position == openPosition) {
                layout.open(false);
            } else if (layout.getOpenStatus() != SwipeLayout.Status.Close) {
                layout.close(false);
            }
        }

        public void removeShownLayouts(SwipeLayout layout) {
            shownLayouts.remove(layout);
        }

        public void closeAllItems() {
            openPosition = RecyclerView.NO_POSITION;
            for (SwipeLayout layout : shownLayouts) {
                layout.close();
            }
        }

        void closeAllExcept(SwipeLayout keep) {
            for (SwipeLayout layout : shownLayouts) {
                if (layout != keep && layout.getOpenStatus() != SwipeLayout.Status.Close) {
                    layout.close();
                }
            }
        }
    }
}
