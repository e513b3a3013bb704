/*
 * Abstract RecyclerView that stores item listeners for subclasses and reports when scrolling
 * reaches the end of the data, at most once until the next notifyDataSetChanged. An inner scroll
 * listener, registered only when init() is called, records the scroll state and asks the subclass
 * whether the last visible item is at the end of the list. Action mode, select-all and change
 * notifications are passed on to the adapter returned by getInternalAdapter, and each is skipped
 * when that adapter is null.
 */
package com.lanmetro.base.ui.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.widget.recycleview.adapter.QBU_BaseRecycleViewAdapter;

public abstract class QBU_RecycleView extends RecyclerView {

    public static interface OnImageLoadingListener {
        void onImageLoadingRequest(int position, ImageView imgView, Object data);
    }

    public static interface OnItemClickListener {
        void onItemClick(int position, Object data);
    }

    public static interface OnItemLongClickListener {
        void onItemLongClick(int position, Object data);
    }

    public static interface OnItemSelectListener {
        void onItemSelect(int position, boolean isChecked, Object data);
    }

    public static interface OnItemInfoClickListener {
        void OnItemInfoClick(int position, View vw, Object attachedData);
    }

    public static interface OnDataEndReachedListener {
        void OnDataEndReached(int totalItemCount);
    }

    public static final String TAG = "";

    protected OnImageLoadingListener mImageLoadingListener = null;
    protected OnItemClickListener mItemClickListener = null;
    protected OnItemLongClickListener mItemLongClickListener = null;
    protected OnItemSelectListener mItemSelectListener = null;
    protected OnItemInfoClickListener mItemInfoClickListener = null;
    protected OnDataEndReachedListener mDataReachEndListener = null;

    /**
     * Drawable resource ids for the checked and unchecked selection icons.
     */
    public static final int DEFAULT_CHECKICON_CHECKED = R.drawable.qbu_ic_select_on;
    public static final int DEFAULT_CHECKICON_UNCHECKED = R.drawable.qbu_ic_select_off;

    /**
     * Latch that stops repeated end-of-data callbacks: it is set when the callback fires and
     * cleared only by notifyDataSetChanged(boolean).
     */
    private boolean  isDataReachedEndEventFired = false;

    /**
     * Created together with the view but added only in init(), so without init() no end-of-data
     * event is ever raised.
     */
    private InternalScrollListenerImpl  mOnScrollListener = new InternalScrollListenerImpl();

    private class InternalScrollListenerImpl extends RecyclerView.OnScrollListener{

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView,
                                         int newState) {
            Log.i(TAG, "onScrollStateChanged newState :" + newState );
            // Stored so that onScrolled can tell a finger drag from a fling or a settle.
            mScrollState = newState;
            // When scrolling comes to rest, for example after a fling, the end is checked again;
            // this catches an end reached with no drag in progress.
            if( mScrollState == RecyclerView.SCROLL_STATE_IDLE && !isDataReachedEndEventFired && mDataReachEndListener!=null ) {
                if ( checkLastVisibleItemPositionAtEndOfList() ) {
                    isDataReachedEndEventFired = true;
                    // Reports the data item count, not the interface item count.
                    mDataReachEndListener.OnDataEndReached(getTotalDataItemCount());
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // Checks only during a drag; movement in any other state is checked once the state
            // becomes idle.
            if( mScrollState == RecyclerView.SCROLL_STATE_DRAGGING && !isDataReachedEndEventFired && mDataReachEndListener!=null ) {
                if ( checkLastVisibleItemPositionAtEndOfList() ) {
                    // The flag is set here, so while a drag stays at the end the callback fires
                    // only once.
                    isDataReachedEndEventFired = true;
                    mDataReachEndListener.OnDataEndReached(getTotalDataItemCount());
                }
            }
        }
    };

    /**
     * Last state passed to onScrollStateChanged. It starts idle, so onScrolled checks nothing
     * until a drag begins.
     */
    private volatile int mScrollState = RecyclerView.SCROLL_STATE_IDLE;

    public QBU_RecycleView(Context context) {
        super(context);
    }

    public QBU_RecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QBU_RecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called once after construction; calling it again would add the same listener a
     * second time.
     */
    public void init()
    {
        addOnScrollListener(mOnScrollListener);
    }

    public void setActionMode(final boolean enable)
    {
         // Forwards the call only on a real change, because the adapter's setActionMode refreshes
         // every item even when the mode is already set.
         if( getInternalAdapter() != null && getInternalAdapter().isActionMode()!=enable )
             getInternalAdapter().setActionMode(enable);

    }

    public void selectAll(boolean flag)
    {
        // Has an effect only in action mode; the base adapter's selectAll is empty, so the adapter
        // subclass decides what selecting means.
        if( getInternalAdapter() != null && getInternalAdapter().isActionMode() ) {
            getInternalAdapter().selectAll(flag);
            if( getInternalAdapter() != null )
                getInternalAdapter().notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged()
    {
        // Keeps the current scroll position.
        notifyDataSetChanged(false);
    }

    public void notifyDataSetChanged(boolean scrollToTop)
    {
        if( getInternalAdapter() != null ) {
            // Scrolls before the refresh, so the rebound items start at position 0.
            if( scrollToTop && getLayoutManager() !=null )
                getLayoutManager().scrollToPosition(0);

            getInternalAdapter().notifyDataSetChanged();
        }

        // Clears the latch even when no adapter is set, so the next time the end is reached, for
        // example after another page is appended, the listener fires again.
        isDataReachedEndEventFired = false;
    }

    public void notifyItemChanged(int position)
    {
        if( getInternalAdapter() != null )
            getInternalAdapter().notifyItemChanged(position);
    }

    /**
     * The setters only store the listener in a protected field; passing null clears it.
     */
    public void setOnItemClickListener(OnItemClickListener l)
    {
        mItemClickListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l)
    {
        mItemLongClickListener = l;
    }

    public void setOnItemSelectListener(OnItemSelectListener l)
    {
        mItemSelectListener = l;
    }

    public void setOnItemInfoClickListener(OnItemInfoClickListener l)
    {
        mItemInfoClickListener = l;
    }

    public void setOnDataEndReachedListener(OnDataEndReachedListener l)
    {
        // Takes effect on the next scroll event. It does not reset the latch, so a listener set
        // after the event has fired waits for notifyDataSetChanged.
        mDataReachEndListener = l;
    }

    public void setOnImageLoadingListener(OnImageLoadingListener l)
    {
        mImageLoadingListener = l;
    }

    protected abstract QBU_BaseRecycleViewAdapter getInternalAdapter();
    /**
     * Called on every scroll event during a drag while the latch is clear, so it should be cheap.
     */
    protected abstract boolean checkLastVisibleItemPositionAtEndOfList();
    protected abstract int  getTotalInterfaceItemCount();
    /**
     * Value passed to OnDataEndReached.
     */
    protected abstract int  getTotalDataItemCount();
}
