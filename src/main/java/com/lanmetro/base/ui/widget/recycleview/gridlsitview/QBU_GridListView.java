/*
 * Shows a flat list of item wrappers as either a staggered grid with a configurable column count
 * or a single-column list, and switches between them by swapping item decorations and the span
 * count on one shared StaggeredGridLayoutManager. Items are appended through addItem and
 * addItemList, which set each wrapper's order to its index in mViewDataList, the list that the
 * inner adapter reads when binding and counting. Every item's view type is the current display
 * mode, and mViewTypeMap turns it into a layout and holder class. A long click stores the item's
 * order in longClickID, so the next bind of that item checks it and notifies the select listener.
 */
package com.lanmetro.base.ui.widget.recycleview.gridlsitview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.widget.recycleview.QBU_DisplayConfig;
import com.lanmetro.base.ui.widget.recycleview.QBU_ItemInfoWrapper;
import com.lanmetro.base.ui.widget.recycleview.QBU_RecycleView;
import com.lanmetro.base.ui.widget.recycleview.adapter.QBU_BaseRecycleViewAdapter;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_BaseViewHolder;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_GraphViewHolder;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_HolderLayoutPair;
import com.lanmetro.base.ui.widget.view.QBU_DividerItemDecoration;
import com.lanmetro.base.ui.widget.view.QBU_GridSpaceItemDecorator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class QBU_GridListView extends QBU_RecycleView {

    public static String TAG = "QBU_GirdView";
    /**
     * Display modes also serve as the adapter's view types and as keys in mViewTypeMap, so they
     * must stay 0 and 1 to match the entries that init registers.
     */
    public static final int VIEW_MODE_GRID = 0;
    public static final int VIEW_MODE_LIST = 1;
    public static final int VIEW_MODE_COUNT = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewMode {

    }

    /**
     * List mode is a staggered grid with a single span.
     */
    private static final int VIEW_MODE_LIST_COLUMN_COUNT = 1;

    //setColumnCount 用來設定bind在GridList上每行可以顯示幾個item
    protected int mGridColumnCount = 2; //預設一行2個item

    /**
     * Starts in grid mode; init applies it through changeDisPlayMode.
     */
    protected int currentViewMode = VIEW_MODE_GRID;

    protected final int GENERAL_GRID_LIST_VIEW_TYPE = 0;

    /**
     * Backing data shared by the adapter and the add and clear methods; while items are only added
     * through addItem or addItemList, each wrapper's order equals its index.
     */
    private ArrayList<QBU_ItemInfoWrapper> mViewDataList = new ArrayList<>();

    /*
        AdapterView每個Item上info icon被點擊時的處理
    */
    private class ItemInfoClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The info icon's tag is the holder set in onBindViewHolder, and the holder's mTag is
            // the bound wrapper.
            QBU_BaseViewHolder holder = (QBU_BaseViewHolder) v.getTag();
            QBU_ItemInfoWrapper itemInfoWrapper = (QBU_ItemInfoWrapper) holder.mTag;
            // The listener receives the whole item view rather than the icon that was clicked.
            if (mItemInfoClickListener != null)
                mItemInfoClickListener.OnItemInfoClick(itemInfoWrapper.order, holder.itemView, itemInfoWrapper.getAttached());
        }
    }

    /**
     * One shared instance is attached to every info icon whose config has hasInfoIcon set.
     */
    protected ItemInfoClickListenerImpl mItemInfoClickListenerImpl = new ItemInfoClickListenerImpl();

    /**
     * Keyed by view type; since getItemViewType returns currentViewMode, only the entries under 0
     * and 1 are looked up here.
     */
    protected HashMap<Integer, QBU_HolderLayoutPair> mViewTypeMap = new HashMap<>();
    /**
     * When true, each bound title is selected, which lets a marquee ellipsize run.
     */
    private boolean enableTitleEllipsizeMarqee = false;

    protected GridListAdapter mGridListAdapter = null;
    protected StaggeredGridLayoutManager mLayoutManager = null;
    /**
     * Only one of the two decorations is attached at a time, chosen by changeDisPlayMode.
     */
    protected QBU_DividerItemDecoration VerticalItemDecoration = null;
    protected QBU_GridSpaceItemDecorator GridItemDecoration = null;

    /**
     * Both defaults use QBU_GraphViewHolder, so both layouts trigger an image-loading request on
     * bind; the list pair uses the file item layout and the grid pair the media item layout.
     */
    protected static final QBU_HolderLayoutPair defaultList = new QBU_HolderLayoutPair(QBU_GraphViewHolder.class, R.layout.qbu_base_grid_file_item);
    protected static final QBU_HolderLayoutPair defaultGrid = new QBU_HolderLayoutPair(QBU_GraphViewHolder.class, R.layout.qbu_base_grid_media_item);

    /**
     * -1 means no long-clicked item is waiting to be auto-checked.
     */
    protected int longClickID = -1;

    public QBU_GridListView(Context context) {
        super(context);
        init();
    }

    public QBU_GridListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QBU_GridListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void init() {
        super.init();

        mGridListAdapter = new GridListAdapter();

        mLayoutManager = new StaggeredGridLayoutManager(mGridColumnCount, StaggeredGridLayoutManager.VERTICAL);
        GridItemDecoration = new QBU_GridSpaceItemDecorator(mGridColumnCount, 8/*spaceInPixel*/, false);
        VerticalItemDecoration = new QBU_DividerItemDecoration(getContext(), 1);
        setAdapter(mGridListAdapter);
        // The defaults must be in the map before the first bind, because getResIdByViewType and
        // getHolderClassByViewType read map entries without a null check.
        mViewTypeMap.put(VIEW_MODE_GRID, defaultGrid);
        mViewTypeMap.put(VIEW_MODE_LIST, defaultList);
        changeDisPlayMode(currentViewMode);
    }

    /**
     * Zero, negative and unchanged counts are ignored. The grid spacing decoration is rebuilt in
     * both modes because the column count is passed to its constructor.
     */
    public void setColumnCount(int columnCount) {
        if (columnCount <= 0) return;
        if (columnCount == mGridColumnCount) return;

        mGridColumnCount = columnCount;

        if (currentViewMode == VIEW_MODE_GRID) {
            // The old decoration is removed before the new one is added, so only one grid spacing
            // decoration stays attached.
            removeItemDecoration(GridItemDecoration);
            GridItemDecoration = new QBU_GridSpaceItemDecorator(mGridColumnCount, 8/*spaceInPixel*/, false);
            addItemDecoration(GridItemDecoration);
        } else {
            //與DisPlayMode無關，只跟columnCount有關，我們要把他塞好
            GridItemDecoration = new QBU_GridSpaceItemDecorator(mGridColumnCount, 8/*spaceInPixel*/, false);
        }

        // In list mode the span count stays at one; the stored count takes effect when grid mode
        // calls setColumnCountInternal(mGridColumnCount).
        if (currentViewMode == VIEW_MODE_GRID)
            setColumnCountInternal(columnCount);

    }

    /**
     * Aligns the first visible item to a row start, applies the span count, sets the layout
     * manager and rebinds every item, so that view type and title settings follow the current
     * mode.
     */
    protected void setColumnCountInternal(int newColumnCount) {
        if (mLayoutManager == null) {
            mLayoutManager = new StaggeredGridLayoutManager(newColumnCount, StaggeredGridLayoutManager.VERTICAL);
        } else {
            //先把第一個可見的item對齊到一行的開頭，再改變欄數
            adjustFirstVisibleItemPositionBaseOnSpanCount();
            // The alignment above uses mGridColumnCount, which setColumnCount has already updated
            // to the new count, so a change from 2 to 3 columns with item 7 first aligns to 6.
            mLayoutManager.setSpanCount(newColumnCount);
        }

        setLayoutManager(mLayoutManager);

        if (mGridListAdapter != null)
            mGridListAdapter.notifyDataSetChanged();
    }

    /**
     * Scrolls back to the start of the row holding the first visible item, measured against
     * mGridColumnCount even when list mode is being applied.
     */
    protected void adjustFirstVisibleItemPositionBaseOnSpanCount() {
        if (mGridListAdapter.getItemCount() > 0) {
            // Passing null lets the manager allocate one entry per span; entry 0 is the first
            // visible item in the first span.
            int[] pos = mLayoutManager.findFirstVisibleItemPositions(null);
            if (pos[0] != RecyclerView.NO_POSITION) {
                if (pos[0] % mGridColumnCount != 0) {
                    //第一個可見的item不在一行的開頭時，捲動到該行的第一個item
                    int finalValOfUpdate = pos[0];
                    // For example, first visible item 5 with 2 columns gives 5 % 2 = 1, so the
                    // view scrolls to item 4.
                    int div = pos[0] % mGridColumnCount;
                    finalValOfUpdate = finalValOfUpdate - div;
                    mLayoutManager.scrollToPosition(finalValOfUpdate);
                }
            }
        }
    }

    /**
     * Setting the current mode again does nothing; a value other than the two modes is stored but
     * matches no case in changeDisPlayMode.
     */
    public void setDisPlayMode(@ViewMode int displayMode) {
        if (currentViewMode == displayMode) return;

        currentViewMode = displayMode;
        changeDisPlayMode(currentViewMode);
    }

    private void changeDisPlayMode(@ViewMode int displayMode) {
        switch (displayMode) {
            case VIEW_MODE_GRID:
                // Grid mode swaps the list divider for the spacing decoration and restores the
                // stored column count.
                removeItemDecoration(VerticalItemDecoration);
                addItemDecoration(GridItemDecoration);
                setColumnCountInternal(mGridColumnCount); //setSpanCount(newColumnCount) + adjustFirstVisibleItemPositionBaseOnSpanCount();
                break;
            case VIEW_MODE_LIST:
                removeItemDecoration(GridItemDecoration);
                addItemDecoration(VerticalItemDecoration);
                // List mode swaps the spacing decoration for the divider and drops to one span.
                setColumnCountInternal(VIEW_MODE_LIST_COLUMN_COUNT);
                break;
        }
    }

    @Override
    protected boolean checkLastVisibleItemPositionAtEndOfList() {
        if (mLayoutManager == null) return false;
        if (mGridListAdapter == null) return false;
        if (mGridListAdapter.getItemCount() <= 0) return false;

        //這個函式判斷是否在最後了
        boolean atEndOfList = false;
        // One entry per span; in a staggered grid the last item can sit in any span, so the
        // largest entry is used.
        int[] pos = mLayoutManager.findLastCompletelyVisibleItemPositions(null);

        if (pos == null) return atEndOfList;

        int maxSize = 0;
        for (int i = 0; i < pos.length; i++) {
            if (maxSize < pos[i])
                maxSize = pos[i];
        }

        // For example, with 10 items and last positions {8, 9}, the maximum 9 equals 10 - 1, so
        // the list is at its end.
        if (maxSize != RecyclerView.NO_POSITION)
            atEndOfList = maxSize == mGridListAdapter.getItemCount() - 1;

        return atEndOfList;
    }

    private class GridListAdapter extends QBU_BaseRecycleViewAdapter implements View.OnClickListener, View.OnLongClickListener {

        @Override
        protected void OnEnteringActionMode() {

        }

        @Override
        protected void OnLeaveActionMode() {
            // Clears every wrapper's check state without notifying the adapter.
            if (mViewDataList == null) return;
            Iterator<QBU_ItemInfoWrapper> iterator = mViewDataList.iterator();
            while (iterator.hasNext()) {
                QBU_ItemInfoWrapper itemInfoWrapper = iterator.next();
                itemInfoWrapper.isChecked = false;
            }
        }

        @Override
        public void onBindViewHolder(QBU_BaseViewHolder baseHolder, int position) {
            if (position < 0) return;
            if (position < getItemCount() || (mViewDataList != null)) {
                QBU_ItemInfoWrapper mItemInfoWrapper = mViewDataList.get(position);

                // The item view's tag holds the holder and the holder's mTag holds the wrapper;
                // the click handlers follow this chain back to the item.
                baseHolder.mTag = mItemInfoWrapper;
                baseHolder.itemView.setTag(baseHolder);
                baseHolder.itemView.setOnClickListener(this);
                // Long clicks are not handled in action mode.
                baseHolder.itemView.setOnLongClickListener(isActionMode ? null : this);
                if (baseHolder.mInfoIcon != null) {
                    // The info icon is hidden in action mode and for items whose config has no
                    // info icon.
                    baseHolder.mInfoIcon.setOnClickListener(mItemInfoWrapper.getConfig().hasInfoIcon ? mItemInfoClickListenerImpl : null);
                    baseHolder.mInfoIcon.setTag(baseHolder);
                    baseHolder.mInfoIcon.setVisibility((isActionMode || !mItemInfoWrapper.getConfig().hasInfoIcon) ? View.GONE : View.VISIBLE);
                }

                if (baseHolder.mCheckIcon != null) {
                    // The check icon appears only in action mode for checkable items, and its
                    // image is reset from isChecked so a recycled holder never keeps another
                    // item's state.
                    baseHolder.mCheckIcon.setVisibility((isActionMode && mItemInfoWrapper.getConfig().canBeCheck) ? View.VISIBLE : View.GONE);
                    if (isActionMode()) {
                        if (mItemInfoWrapper.isChecked)
                            baseHolder.mCheckIcon.setImageResource(DEFAULT_CHECKICON_CHECKED);
                        else
                            baseHolder.mCheckIcon.setImageResource(DEFAULT_CHECKICON_UNCHECKED);
                    }
                }

                //長按的item在重繪時自動勾選
                if ((longClickID != -1) && (longClickID == mItemInfoWrapper.order) && (mItemSelectListener != null)) {
                    // mCheckIcon is null-checked here, as in the block above.
                    if (baseHolder.mCheckIcon != null)
                        baseHolder.mCheckIcon.setImageResource(DEFAULT_CHECKICON_CHECKED);
                    // The pending long-clicked item is checked and reported once, then longClickID
                    // is cleared; without a select listener it stays pending.
                    mItemInfoWrapper.isChecked = true;
                    mItemSelectListener.onItemSelect(mItemInfoWrapper.order, mItemInfoWrapper.isChecked, mItemInfoWrapper.getAttached());
                    longClickID = -1;
                }


                if (baseHolder.mTittle != null) {
                    baseHolder.mTittle.setText(mItemInfoWrapper.mTitle);
                    baseHolder.mTittle.setSelected(enableTitleEllipsizeMarqee);

                    // List titles use single-line mode; grid titles leave single-line mode but are
                    // limited to one line.
                    if (currentViewMode == VIEW_MODE_LIST)
                        baseHolder.mTittle.setSingleLine(true);
                    else {
                        baseHolder.mTittle.setSingleLine(false);
                        baseHolder.mTittle.setMaxLines(1);
                    }
                }


                if (baseHolder instanceof QBU_GraphViewHolder) {
                    QBU_GraphViewHolder imageViewHolder = (QBU_GraphViewHolder) baseHolder;
                    // The image view of each graph holder is passed to the loading listener along
                    // with the item's order and attached object.
                    mImageLoadingListener.onImageLoadingRequest(mItemInfoWrapper.order, imageViewHolder.mItemGraph, mItemInfoWrapper.getAttached());
                }

                baseHolder.extraDataBind(mItemInfoWrapper.getAttached());
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The view type equals the display mode, 0 or 1. init registers the default pairs
            // under those keys; registerCustomViewType replaces them.
            return currentViewMode;
        }

        @Override
        public int getItemCount() {
            if (mViewDataList != null)
                return mViewDataList.size();
            else
                return 0;
        }

        @Override
        public void selectAll(boolean select) {
            if (mViewDataList != null) {
                Iterator<QBU_ItemInfoWrapper> iterator = mViewDataList.iterator();
                while (iterator.hasNext()) {
                    QBU_ItemInfoWrapper itemInfoWrapper = iterator.next();
                    itemInfoWrapper.isChecked = select;
                }
            }

            //通知重繪，item在bind時會依據isChecked顯示對應的check/uncheck
            this.notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            QBU_BaseViewHolder holder = (QBU_BaseViewHolder) v.getTag();
            QBU_ItemInfoWrapper mTag = (QBU_ItemInfoWrapper) holder.mTag;
            // In action mode a click toggles checkable items and forces other items to unchecked;
            // outside it, the click goes to the item click listener.
            if (isActionMode) {
                //can't be "check"
                if (!mTag.getConfig().canBeCheck)
                    //reset flag
                    mTag.isChecked = false;
                else
                    mTag.isChecked = !mTag.isChecked;

                // The icon is updated in place, so no rebind is needed for the change to show.
                if (holder.mCheckIcon != null && mTag.isChecked)
                    holder.mCheckIcon.setImageResource(DEFAULT_CHECKICON_CHECKED);
                else if (holder.mCheckIcon != null)
                    holder.mCheckIcon.setImageResource(DEFAULT_CHECKICON_UNCHECKED);

                if (mItemSelectListener != null)
                    mItemSelectListener.onItemSelect(mTag.order, mTag.isChecked, mTag.getAttached());
            } else {
                if (mItemClickListener != null)
                    mItemClickListener.onItemClick(mTag.order, mTag.getAttached());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mItemLongClickListener != null) {
                // Consumed without effect in action mode; returning true in every case keeps a
                // click from following the long click.
                if (isActionMode)   return true;
                QBU_BaseViewHolder holder = (QBU_BaseViewHolder) v.getTag();
                QBU_ItemInfoWrapper mTag = (QBU_ItemInfoWrapper) holder.mTag;
                mItemLongClickListener.onItemLongClick(mTag.order, mTag.getAttached());
                // Recorded so that the next bind of this item auto-checks it.
                longClickID = mTag.order;
            }
            return true;
        }

        @Override
        protected int getResIdByViewType(int viewType) {
            // A view type with no registered pair fails on the map lookup, so a custom type must
            // be registered under the mode value.
            return mViewTypeMap != null ? mViewTypeMap.get(viewType).getResId() : 0;
        }

        @Override
        protected Class getHolderClassByViewType(int viewType) {
            return mViewTypeMap != null ? mViewTypeMap.get(viewType).getHolderClass() : null;
        }
    }

    @Override
    protected int getTotalInterfaceItemCount() {
        // Interface and data counts are the same here, because every row is a data item.
        return mViewDataList != null ? mViewDataList.size() : 0;
    }

    @Override
    protected int getTotalDataItemCount() {
        return mViewDataList != null ? mViewDataList.size() : 0;
    }

    @Override
    protected QBU_BaseRecycleViewAdapter getInternalAdapter() {
        return mGridListAdapter;
    }


    public void setTitleTextEllipsizeMarqueeEnable(boolean control) {
        // Takes effect when titles are next bound.
        enableTitleEllipsizeMarqee = control;
    }

    public void registerCustomViewType(int viewType, int layoutResId, Class<?> holderClass) {
        // Only holder classes derived from QBU_BaseViewHolder are accepted; registering under 0 or
        // 1 replaces that mode's default pair.
        if (QBU_BaseViewHolder.class.isAssignableFrom(holderClass) && mViewTypeMap != null) {
            QBU_HolderLayoutPair pair = new QBU_HolderLayoutPair(holderClass, layoutResId);
            mViewTypeMap.put(viewType, pair);
        } else {
            Log.i(TAG, "registerCustomViewType fail: Check if you use the wrong display type, view type, or your registered holder class doesn't inherit from QBU_BaseViewHolder");
        }
    }

    public void addItem(QBU_ItemInfoWrapper itemInfoWrapper) {
        if (mViewDataList != null && itemInfoWrapper != null) {
            // The order is the wrapper's index at insertion; nothing notifies the adapter, so
            // callers must refresh the view themselves.
            itemInfoWrapper.order = mViewDataList.size();
            mViewDataList.add(itemInfoWrapper);
        }
    }

    public void addItem(String title, Object attached, QBU_DisplayConfig config) {
        // The order of 0 is a placeholder that addItem overwrites.
        addItem(config == null ? new QBU_ItemInfoWrapper(0, title, attached) : new QBU_ItemInfoWrapper(0, title, attached, config));
    }

    public void addItem(String title, boolean isChecked, Object attached, QBU_DisplayConfig config) {
        QBU_ItemInfoWrapper itemInfoWrapper;
        if (config == null)
            itemInfoWrapper = new QBU_ItemInfoWrapper(0, title, attached);
        else
            itemInfoWrapper = new QBU_ItemInfoWrapper(0, title, attached, config);

        //只有在action mode下才保留傳入的勾選狀態
        if (mGridListAdapter != null && mGridListAdapter.isActionMode())
            itemInfoWrapper.isChecked = isChecked;

        // Outside action mode the wrapper keeps the check state it was built with, and the
        // isChecked argument is ignored.
        addItem(itemInfoWrapper);
    }

    /**
     * Orders continue from the current size and are written into the caller's wrappers before they
     * are added.
     */
    public void addItemList(ArrayList<QBU_ItemInfoWrapper> itemList) {
        if (mViewDataList != null && itemList != null) {
            int order = mViewDataList.size();
            Iterator<QBU_ItemInfoWrapper> iterator = itemList.iterator();
            while (iterator.hasNext()) {
                iterator.next().order = order;
                order++;
            }
            mViewDataList.addAll(itemList);
        }
    }

    /**
     * After clearing, the next added item gets order 0 again.
     */
    public void clearList() {
        if (mViewDataList != null)
            mViewDataList.clear();
    }

}
