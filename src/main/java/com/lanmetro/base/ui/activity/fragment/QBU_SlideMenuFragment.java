/*
 * Shows a two-level slide menu in an ExpandableListView, backed by an inner adapter that keeps a
 * list of group infos and an index-aligned list of child-info lists. getInstance stores the
 * context, inflater, row backgrounds and three click listeners, and sets up the process-wide
 * ImageLoader if it is not already set up. init takes the container view, finds the list and
 * installs the adapter. Public methods then insert, remove, sort, expand and look up entries by
 * item id across groups, plain children and four-cell children. A single selected
 * SlideMenuItemInfo, plus the index stored inside it, drives backgrounds and icons each time the
 * adapter is notified.
 */
package com.lanmetro.base.ui.activity.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuFourSplitItem;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuGroupItemInfo;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuItem;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuItemInfo;
import com.lanmetro.base.ui.widget.imageprocess.QBU_LocalUriThumbnailDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QBU_SlideMenuFragment extends QBU_BaseFragment {

    /**
     * Child view types returned by getChildType; with a type count of 2 the list keeps a separate
     * recycle pool per type, so a four-cell row is only rebound into a four-cell view.
     */
    private static final int OBU_SM_SUBITEM_TYPE_NORMAL = 0;
    private static final int OBU_SM_SUBITEM_TYPE_FOUR_SPLIT = 1;
    private static final int OBU_SM_SUBITEM_TYPE_COUNT = 2;

    /**
     * Used for resources while binding rows and for the ImageLoader configuration; onDestroy sets
     * it to null.
     */
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;

    /**
     * Row backgrounds; getInstance replaces any value of zero or less with a library default
     * drawable.
     */
    private int mItemBackgroundResId = 0;
    private int mItemSelectedBackgroundResId = 0;
    /**
     * Each view gets its SlideMenuItemInfo as tag before one of these is attached, so a listener
     * reads the tag to know which entry was clicked.
     */
    private OnClickListener mOnSlideMenuItemClickListener = null;
    private OnClickListener mOnToggleGroupClickListener = null;
    private OnClickListener mOnSlideMenuItemButtonClickListener = null;

    /**
     * Container passed to init; the refresh methods look up the SwipeRefreshLayout inside it.
     */
    private ViewGroup mSlideMenuView = null;

    private ExpandableListView mSlideMenuExpandableListView = null;
    private SlideMenuExpandableListAdapter mSlideMenuExpandableListAdapter = null;
    /**
     * The one selected entry. Its index is 0 for a plain item or the cell number for a four-cell
     * row, and it is set back to -1 when another entry is selected.
     */
    private SlideMenuItemInfo mSlideMenuItemInfoSelected = null;
    private ImageLoader mImageLoader;

    /**
     * Returns null when context is null. Fields are set on the new instance directly. A background
     * id of 0 or less falls back, so itemBgResId 0 gives qbu_list_selector_slide_menu, while 5 is
     * kept as 5.
     */
    public static QBU_SlideMenuFragment getInstance(Context context, int itemBgResId, int itemSelectedBgResId, OnClickListener onItemClickListener, OnClickListener onToggleGroupClickListener, OnClickListener OnSlideMenuItemButtonClickListener){
        if (context == null)
            return null;

        QBU_SlideMenuFragment ret = new QBU_SlideMenuFragment();
        ret.mContext = context;
        ret.mLayoutInflater = LayoutInflater.from(context);
        ret.mItemBackgroundResId = itemBgResId > 0?itemBgResId:R.drawable.qbu_list_selector_slide_menu;
        ret.mItemSelectedBackgroundResId = itemSelectedBgResId > 0?itemSelectedBgResId:R.drawable.qbu_list_selector_slide_menu_selected;
        ret.mOnSlideMenuItemClickListener = onItemClickListener;
        ret.mOnToggleGroupClickListener = onToggleGroupClickListener;
        ret.mOnSlideMenuItemButtonClickListener = OnSlideMenuItemButtonClickListener;

        ret.mImageLoader = ImageLoader.getInstance();

        // The loader is shared by the whole process, so only the first instance to get here sets
        // its configuration: two threads at reduced priority, LIFO order so the newest requests
        // load first, MD5 disk-cache names and the local thumbnail decoder.
        if(!ret.mImageLoader.isInited()) {
            // Create global configuration and initialize ImageLoader with this configuration
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ret.mContext)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .imageDecoder(new QBU_LocalUriThumbnailDecoder(false, ret.mContext))
                    .threadPoolSize(2)
                    .build();
            ret.mImageLoader.init(config);
        }

        return ret;
    }

    /**
     * Focus follows selection: the child that held focus is made unfocusable and the newly
     * selected row is made focusable and given focus. This pairs with setItemsCanFocus(true) in
     * init.
     */
    android.widget.AdapterView.OnItemSelectedListener itemListOnItemSelected = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(parent.getFocusedChild() != null)
                parent.getFocusedChild().setFocusable(false);
            if(view != null){
                view.setFocusable(true);
                view.requestFocus();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /*
     * abstract start _______________________________________________________________________________
     */

    @Override
    protected int getIdFragmentContentLayout(){
        // Container layout id; init expects qbu_elv_expandable_list_view in it, and the refresh
        // methods look for qbu_srl_swipe.
        return R.layout.qbu_slide_menu_container;
    }

    /**
     * Returns false when the view or the list is missing. The adapter then stays null, so every
     * method that checks the adapter returns early.
     */
    @Override
    protected boolean init(ViewGroup vSlideMenuView){
        mSlideMenuView = vSlideMenuView;
        if(mSlideMenuView == null)
            return false;

        mSlideMenuExpandableListView = (ExpandableListView) mSlideMenuView.findViewById(R.id.qbu_elv_expandable_list_view);
        if(mSlideMenuExpandableListView == null)
            return false;

        mSlideMenuExpandableListAdapter = new SlideMenuExpandableListAdapter();
        mSlideMenuExpandableListView.setAdapter(mSlideMenuExpandableListAdapter);
        // Selection is not kept as list check state; it is kept in mSlideMenuItemInfoSelected and
        // drawn through the row backgrounds.
        mSlideMenuExpandableListView.setChoiceMode(ExpandableListView.CHOICE_MODE_NONE);
        mSlideMenuExpandableListView.setItemsCanFocus(true);
        mSlideMenuExpandableListView.setOnItemSelectedListener(itemListOnItemSelected);
        return true;
    }

    /**
     * Dropping the adapter discards its data, so a later init starts with an empty menu.
     * mSlideMenuItemInfoSelected is not cleared here.
     */
    @Override
    protected void deinit(){
        mSlideMenuView = null;
        mSlideMenuExpandableListView = null;
        mSlideMenuExpandableListAdapter = null;
    }

    //===============================================================================================

    @Override
    protected boolean hasFragmentOptionsMenu() {
        return false;
    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu) {
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {
    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public String getActionBarTitleString(){
        return null;
    }

    @Override
    public String getActionBarSubtitleString(){
        return null;
    }

    @Override
    public boolean processBackPressed(){
        return false;
    }

    /*
     * abstract end _______________________________________________________________________________
     */

    //===============================================================================================

    @Override
    public void onDestroy() {
        // Clears the adapter's lists if deinit has not already dropped the adapter, then releases
        // the selection and the context.
        super.onDestroy();

        if(mSlideMenuExpandableListAdapter != null)
            mSlideMenuExpandableListAdapter.removeAllGroupChildItem();

        mSlideMenuItemInfoSelected = null;
        mContext = null;
    }

    public int getSlideMenuItemCount(){
        // Counts the rows the list currently shows, so expanded children are included, unlike
        // getSlideMenuGroupItemCount. Returns 0 before init.
        return mSlideMenuExpandableListView == null?0:mSlideMenuExpandableListView.getCount();
    }

    public int getSlideMenuGroupItemCount(){
        return mSlideMenuExpandableListAdapter == null ? 0:mSlideMenuExpandableListAdapter.getGroupCount();
    }

    public int getSlideMenuFirstVisiblePosition(){
        return mSlideMenuExpandableListView == null?-1:mSlideMenuExpandableListView.getFirstVisiblePosition();
    }

    public void smoothSlideMenuScrollToPosition(int pos){
        if(mSlideMenuExpandableListView != null){
            mSlideMenuExpandableListView.smoothScrollToPosition(pos);
        }
    }

    public void redrawSlideMenuItems() {
        if(mSlideMenuExpandableListAdapter != null)
            mSlideMenuExpandableListAdapter.notifyDataSetChanged();
    }

    /**
     * Position may run from 0 to the current group count inclusive, and anything else returns
     * false. The list is made visible when this insert makes the first group, the reverse of the
     * hiding done by the removal methods. The adapter is not notified here; redrawSlideMenuItems
     * does that.
     */
    public boolean insertSlideMenuItem(int position, SlideMenuGroupItemInfo groupItem, List<SlideMenuItemInfo> childItemList){
        if(mSlideMenuExpandableListAdapter == null)
            return false;

        if(!mSlideMenuExpandableListAdapter.insertGroupChildItem(position, groupItem, childItemList))
            return false;

        if(mSlideMenuExpandableListAdapter.getGroupCount() == 1){
            mSlideMenuExpandableListView.setVisibility(View.VISIBLE);
        }

        return true;
    }

    /**
     * Does nothing before init; otherwise the adapter reorders groups and moves each child list
     * with its group.
     */
    public void sortGroupItem(final Comparator<Object> comparator){
        if(mSlideMenuExpandableListAdapter == null)
            return;

        mSlideMenuExpandableListAdapter.sortGroupItem(comparator);
    }

    /**
     * Searches in order: a group whose own item matches, then each child. A group match removes
     * the whole group with its children. A plain child is removed as a row. A four-cell child
     * loses only the matching cell unless it is the last cell, and then the whole row goes. Only
     * the first match is removed. Example: a row with cells of ids 5 and 6; removing 6 leaves a
     * one-cell row, and removing 5 afterwards removes the row.
     */
    public void removeSlideMenuItemById(int itemId){
        int i, j, sz;
        Object obj;

        if(mSlideMenuExpandableListAdapter == null)
            return;

        int groupPosition, childPosition;

        for(groupPosition = 0, sz = mSlideMenuExpandableListAdapter.getGroupCount(); groupPosition < sz; groupPosition++) {
            SlideMenuItemInfo groupItemInfo = (SlideMenuItemInfo)mSlideMenuExpandableListAdapter.getGroup(groupPosition);

            if(groupItemInfo.getItemAttached() != null
                    && ((SlideMenuItem)groupItemInfo.getItemAttached()).mId == itemId){
                removeSlideMenuGroupItem(groupPosition);
                return;
            }

            // j ends up holding the child count of this group and serves as the loop bound.
            for(j = 0, childPosition = 0, j = mSlideMenuExpandableListAdapter.getChildrenCount(groupPosition); childPosition < j; childPosition++){
                SlideMenuItemInfo childItemInfo = (SlideMenuItemInfo)mSlideMenuExpandableListAdapter.getChild(groupPosition, childPosition);

                obj = childItemInfo.getItemAttached();
                if(obj == null)
                    continue;

                if(obj instanceof SlideMenuItem){
                    if(((SlideMenuItem)obj).mId == itemId){
                        mSlideMenuExpandableListAdapter.removeChildItem(groupPosition, childPosition);
                        redrawSlideMenuItems();
                        return;
                    }
                } else if(obj instanceof SlideMenuFourSplitItem){
                    SlideMenuFourSplitItem fourSplitItem = (SlideMenuFourSplitItem)obj;
                    SlideMenuItem item = null;

                    for(i = 0; i < fourSplitItem.itemCount(); i++){
                        item = fourSplitItem.get(i);
                        if(item != null && item.mId == itemId){
                            if(fourSplitItem.itemCount() > 1){
                                fourSplitItem.remove(i);
                            }else{
                                mSlideMenuExpandableListAdapter.removeChildItem(groupPosition, childPosition);
                            }
                            redrawSlideMenuItems();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the group together with its child list. When no groups remain the list is hidden
     * instead of redrawn. An out-of-range position is rejected by the adapter, and the count check
     * below still runs.
     */
    public void removeSlideMenuGroupItem(int groupPosition){
        if(mSlideMenuExpandableListAdapter == null)
            return;

        mSlideMenuExpandableListAdapter.removeGroupItem(groupPosition);

        if (mSlideMenuExpandableListAdapter.getGroupCount() > 0)
            redrawSlideMenuItems();
        else
            mSlideMenuExpandableListView.setVisibility(View.GONE);
    }

    /**
     * If the child was the group's only one, the adapter keeps the group but marks it as having no
     * children.
     */
    public void removeSlideMenuChildItem(int groupPosition, int childPosition){
        if(mSlideMenuExpandableListAdapter == null)
            return;

        mSlideMenuExpandableListAdapter.removeChildItem(groupPosition, childPosition);
        redrawSlideMenuItems();
    }

    /**
     * Hides the list before clearing so the emptied adapter is not shown.
     */
    public void removeAllSlideMenuItems(){
        if(mSlideMenuExpandableListView != null)
            mSlideMenuExpandableListView.setVisibility(View.GONE);

        if(mSlideMenuExpandableListAdapter != null)
            mSlideMenuExpandableListAdapter.removeAllGroupChildItem();
    }

    /**
     * Matches by reference, not equals; returns -1 before init or when the group is not present.
     */
    public int getSlideMenuGroupItemPosition(SlideMenuGroupItemInfo groupItem){
        if(mSlideMenuExpandableListAdapter == null)
            return -1;

        return mSlideMenuExpandableListAdapter.getGroupPosition(groupItem);
    }

    /**
     * Returns true whenever the group exists and has children, including when it is already in the
     * requested state. Returns false for a missing or childless group.
     */
    public boolean expandSlideMenuGroupItem(int groupPosition, boolean expand){
        SlideMenuGroupItemInfo groupItemInfo = (SlideMenuGroupItemInfo)mSlideMenuExpandableListAdapter.getGroup(groupPosition);
        if(groupItemInfo != null && groupItemInfo.hasChild()){
            if(mSlideMenuExpandableListView.isGroupExpanded(groupPosition) == expand)
                return true;
            if(expand)
                mSlideMenuExpandableListView.expandGroup(groupPosition);
            else
                mSlideMenuExpandableListView.collapseGroup(groupPosition);
            return true;
        }
        return false;
    }

    /**
     * Groups that are missing or have no children are left as they are.
     */
    public void toggleExpandSlideMenuGroupItem(int groupPosition){
        SlideMenuGroupItemInfo groupItemInfo = (SlideMenuGroupItemInfo)mSlideMenuExpandableListAdapter.getGroup(groupPosition);
        if(groupItemInfo != null && groupItemInfo.hasChild()){
            if(mSlideMenuExpandableListView.isGroupExpanded(groupPosition)){
                mSlideMenuExpandableListView.collapseGroup(groupPosition);
            }else{
                mSlideMenuExpandableListView.expandGroup(groupPosition);
            }
        }
    }

    /**
     * Returns the selected row info; getSlideMenuItemSelected resolves it to the item itself.
     */
    public SlideMenuItemInfo getSlideMenuItemInfoSelected(){
        return mSlideMenuItemInfoSelected;
    }

    public void clearSlideMenuItemSelected(){
        mSlideMenuItemInfoSelected = null;
    }

    // when using SlideMenuFourSplitItem, may return null
    public SlideMenuItem getSlideMenuItemSelected(){
        if(mSlideMenuItemInfoSelected == null)
            return null;

        SlideMenuItem ret = null;
        Object obj = mSlideMenuItemInfoSelected.getItemAttached();

        if(obj instanceof SlideMenuItem){
            ret = (SlideMenuItem)obj;
        }else if(obj instanceof SlideMenuFourSplitItem){
            ret = ((SlideMenuFourSplitItem)obj).get(mSlideMenuItemInfoSelected.getIndexSelected());
        }

        return ret;
    }

    /**
     * Uses the same search order as removeSlideMenuItemById: group item, plain child, then
     * four-cell cells. Returns the first match, or null when nothing matches. A group's attached
     * object is cast directly to SlideMenuItem.
     */
    public SlideMenuItem getSlideMenuItemFromId(int id){
        int i, j, sz;
        Object obj;

        int groupPosition, childPosition;

        for(groupPosition = 0, sz = mSlideMenuExpandableListAdapter.getGroupCount(); groupPosition < sz; groupPosition++) {
            SlideMenuItemInfo groupItemInfo = (SlideMenuItemInfo)mSlideMenuExpandableListAdapter.getGroup(groupPosition);

            obj = groupItemInfo == null?null:groupItemInfo.getItemAttached();
            if(obj != null){
                if(((SlideMenuItem)obj).mId == id){
                    return (SlideMenuItem)obj;
                }
            }

            for(j = 0, childPosition = 0, j = mSlideMenuExpandableListAdapter.getChildrenCount(groupPosition); childPosition < j; childPosition++){
                SlideMenuItemInfo childItemInfo = (SlideMenuItemInfo)mSlideMenuExpandableListAdapter.getChild(groupPosition, childPosition);

                obj = childItemInfo == null?null:childItemInfo.getItemAttached();
                if(obj == null)
                    continue;

                if(obj instanceof SlideMenuItem){
                    if(((SlideMenuItem)obj).mId == id){
                        return (SlideMenuItem)obj;
                    }
                } else if(obj instanceof SlideMenuFourSplitItem){
                    SlideMenuFourSplitItem fourSplitItem = (SlideMenuFourSplitItem)obj;
                    SlideMenuItem item = null;

                    for(i = 0; i < fourSplitItem.itemCount(); i++){
                        item = fourSplitItem.get(i);
                        if(item != null && item.mId == id){
                            return item;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * A matching group is selected only when canBeSelected allows it; otherwise the call returns
     * with the selection unchanged. Plain children are selected with index 0 and four-cell cells
     * with their cell index. Example: id found in cell 2 of a row gives
     * slideMenuItemSelectChanged(row, 2), so only that cell draws its selected icon.
     */
    public void setSlideMenuItemSelected(int id){
        int i, j, sz;
        Object obj;

        int groupPosition, childPosition;

        for(groupPosition = 0, sz = mSlideMenuExpandableListAdapter.getGroupCount(); groupPosition < sz; groupPosition++) {
            SlideMenuItemInfo groupItemInfo = (SlideMenuItemInfo)mSlideMenuExpandableListAdapter.getGroup(groupPosition);

            obj = groupItemInfo == null?null:groupItemInfo.getItemAttached();
            if(obj != null){
                if(((SlideMenuItem)obj).mId == id){
                    if(((SlideMenuGroupItemInfo)groupItemInfo).canBeSelected())
                        slideMenuItemSelectChanged(groupItemInfo, 0);
                    return;
                }
            }

            for(j = 0, childPosition = 0, j = mSlideMenuExpandableListAdapter.getChildrenCount(groupPosition); childPosition < j; childPosition++){
                SlideMenuItemInfo childItemInfo = (SlideMenuItemInfo)mSlideMenuExpandableListAdapter.getChild(groupPosition, childPosition);

                obj = childItemInfo == null?null:childItemInfo.getItemAttached();
                if(obj == null)
                    continue;

                if(obj instanceof SlideMenuItem){
                    if(((SlideMenuItem)obj).mId == id){
                        slideMenuItemSelectChanged(childItemInfo, 0);
                        return;
                    }
                } else if(obj instanceof SlideMenuFourSplitItem){
                    SlideMenuFourSplitItem fourSplitItem = (SlideMenuFourSplitItem)obj;
                    SlideMenuItem item = null;

                    for(i = 0; i < fourSplitItem.itemCount(); i++){
                        item = fourSplitItem.get(i);
                        if(item != null && item.mId == id){
                            slideMenuItemSelectChanged(childItemInfo, i);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false when the same info and index are already selected; otherwise it moves the
     * selection, redraws and returns true. The old entry is reset to -1 before the new index is
     * set, so reselecting the same row with another index keeps the new one. Example: row selected
     * at 1, called with the same row and 3: old index becomes -1 and then 3.
     */
    public boolean slideMenuItemSelectChanged(SlideMenuItemInfo item, int indexIfSlideMenuFourSplitItem){
        // do nothing if item is same with selected item
        if(item != null && item == mSlideMenuItemInfoSelected && mSlideMenuItemInfoSelected.getIndexSelected() == indexIfSlideMenuFourSplitItem)
            return false;

        if(mSlideMenuItemInfoSelected != null)
            mSlideMenuItemInfoSelected.setIndexSelected(-1);

        item.setIndexSelected(indexIfSlideMenuFourSplitItem);
        mSlideMenuItemInfoSelected = item;

        redrawSlideMenuItems();

        return true;
    }

    /**
     * Looks up the swipe layout on each call and ignores containers without one. The listener is
     * only set when enabling; disabling turns the gesture off and leaves any earlier listener in
     * place.
     */
    public void enableSlideMenuRefresh(boolean enable, OnRefreshListener refreshListener){
        if(mSlideMenuView == null)
            return;

        SwipeRefreshLayout pullToRefreshScrollView = (SwipeRefreshLayout) mSlideMenuView.findViewById(R.id.qbu_srl_swipe);
        if(pullToRefreshScrollView != null) {
            pullToRefreshScrollView.setEnabled(enable);
            if(enable){
                pullToRefreshScrollView.setOnRefreshListener(refreshListener);
            }
        }
    }

    /**
     * Shows or hides the refresh spinner; nothing happens before init or when the layout has no
     * swipe view.
     */
    public void startSlideMenuRefreshAnimation(boolean bStart){
        if(mSlideMenuView == null)
            return;

        SwipeRefreshLayout pullToRefreshScrollView = (SwipeRefreshLayout) mSlideMenuView.findViewById(R.id.qbu_srl_swipe);
        if(pullToRefreshScrollView != null)
            pullToRefreshScrollView.setRefreshing(bStart);
    }

    /**
     * Group i's children live at index i of mGroupChildItemList. A null entry there means the
     * group has no children. Every insert, remove and sort changes both lists together to keep
     * them aligned.
     */
    private class SlideMenuExpandableListAdapter extends BaseExpandableListAdapter {
        private List<SlideMenuGroupItemInfo> mGroupItemList = null;
        private List<List<SlideMenuItemInfo>> mGroupChildItemList = null;

        SlideMenuExpandableListAdapter(){
            mGroupItemList = new ArrayList<SlideMenuGroupItemInfo>();
            mGroupChildItemList = new ArrayList<List<SlideMenuItemInfo>>();
        }

        /**
         * Appending is an insert at the current group count, which insertGroupChildItem always
         * accepts.
         */
        public boolean addGroupChildItem(SlideMenuGroupItemInfo groupItem, List<SlideMenuItemInfo> childItemList){
            return insertGroupChildItem(getGroupCount(), groupItem, childItemList);
        }

        /**
         * With 3 groups, positions 0 to 3 are accepted (3 appends) and 4 or -1 return false. The
         * child list is stored by reference, so later child removals change the caller's list.
         */
        public boolean insertGroupChildItem(int position, SlideMenuGroupItemInfo groupItem, List<SlideMenuItemInfo> childItemList){
            if(position >= 0 && position <= getGroupCount()){
                if(position == getGroupCount()){
                    mGroupItemList.add(groupItem);
                    mGroupChildItemList.add(childItemList);
                }else{
                    mGroupItemList.add(position, groupItem);
                    mGroupChildItemList.add(position, childItemList);
                }
            }else{
                return false;
            }
            return true;
        }

        /**
         * Copies the old order, sorts the groups, then rebuilds the child lists by finding each
         * sorted group's old index by reference. Each found slot is set to null so that a group
         * object listed twice maps to two separate child lists. Example: [A,B,C] with [a,b,c]
         * sorted to [C,A,B] gives [c,a,b]. A null comparator leaves both lists unchanged, and the
         * adapter is not notified.
         */
        public void sortGroupItem(final Comparator<Object> comparator){
            if (comparator != null && mGroupItemList != null) {
                List<SlideMenuGroupItemInfo> oldGroups = new ArrayList<SlideMenuGroupItemInfo>(mGroupItemList);
                List<List<SlideMenuItemInfo>> oldChildren = new ArrayList<List<SlideMenuItemInfo>>(mGroupChildItemList);
                Collections.sort(mGroupItemList, comparator);
                mGroupChildItemList.clear();
                for (SlideMenuGroupItemInfo group : mGroupItemList) {
                    int k = 0;
                    while (oldGroups.get(k) != group)
                        k++;
                    oldGroups.set(k, null);
                    mGroupChildItemList.add(oldChildren.get(k));
                }
            }
        }

        /**
         * Returns false for an out-of-range position and removes the pair otherwise.
         */
        public boolean removeGroupItem(int position){
            if(position >= 0 && position < getGroupCount()){
                mGroupItemList.remove(position);
                mGroupChildItemList.remove(position);
            }else{
                return false;
            }
            return true;
        }

        /**
         * Returns false when the group or child index is out of range or the group has no child
         * list. Removing the last child turns the entry into null and clears the group's hasChild
         * flag, so the group row stops showing its expander.
         */
        public boolean removeChildItem(int groupPosition, int childPosition){
            if(groupPosition >= 0 && groupPosition < getGroupCount()){
                List<SlideMenuItemInfo> childItemList = mGroupChildItemList.get(groupPosition);
                if(childItemList != null && childPosition >= 0 && childPosition < childItemList.size()){
                    if(childItemList.size() > 1){
                        childItemList.remove(childPosition);
                    }else{
                        // Removing and re-adding null at the same index keeps the child lists
                        // aligned with the groups.
                        mGroupChildItemList.remove(groupPosition);
                        mGroupChildItemList.add(groupPosition, null);

                        SlideMenuGroupItemInfo groupItem = (SlideMenuGroupItemInfo)getGroup(groupPosition);
                        if(groupItem != null)
                            groupItem.setHasChild(false);
                    }
                }else{
                    return false;
                }
            }else{
                return false;
            }
            return true;
        }

        public void removeAllGroupChildItem(){
            mGroupItemList.clear();
            mGroupChildItemList.clear();
        }

        /**
         * Ids come from the items' mId through getGroupId and getChildId; nothing here checks that
         * they are unique.
         */
        @Override
        public boolean hasStableIds(){
            return true;
        }

        /**
         * Compares by reference, so an equal but different object is not found.
         */
        public int getGroupPosition(SlideMenuGroupItemInfo groupItem){
            if(groupItem == null || getGroupCount() <= 0)
                return -1;

            for (int i = 0; i < getGroupCount(); i++) {
                if(groupItem == mGroupItemList.get(i)){
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getChildTypeCount() {
            return OBU_SM_SUBITEM_TYPE_COUNT;
        }

        /**
         * A null child counts as the normal type, matching the view that getChildView leaves in
         * place for it.
         */
        @Override
        public int getChildType(int groupPosition, int childPosition) {
            SlideMenuItemInfo childItem = (SlideMenuItemInfo)getChild(groupPosition, childPosition);

            return childItem == null || childItem.getItemAttached() instanceof SlideMenuItem ? OBU_SM_SUBITEM_TYPE_NORMAL : OBU_SM_SUBITEM_TYPE_FOUR_SPLIT;
        }

        @Override
        public int getGroupCount() {
            return mGroupItemList.size();
        }

        /**
         * Out-of-range groups and groups with a null child list both report 0, which also keeps
         * getChild in range.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            if(groupPosition < 0 || groupPosition >= getGroupCount()){
                return 0;
            }
            List<SlideMenuItemInfo> childItemList = mGroupChildItemList.get(groupPosition);
            return childItemList == null?0:childItemList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            if(groupPosition < 0 || groupPosition >= getGroupCount()){
                return null;
            }
            return mGroupItemList.get(groupPosition);
        }

        /**
         * An out-of-range group reports 0 children, so any child position returns null here.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if(childPosition < 0 || childPosition >= getChildrenCount(groupPosition)){
                return null;
            }
            return mGroupChildItemList.get(groupPosition).get(childPosition);
        }

        /**
         * Returns -1 for a missing group or one with nothing attached. Otherwise the group's
         * attached object is read as a SlideMenuItem.
         */
        @Override
        public long getGroupId(int groupPosition) {
            SlideMenuItemInfo groupItem = (SlideMenuItemInfo)getGroup(groupPosition);
            return groupItem == null || groupItem.getItemAttached() == null ? -1 : ((SlideMenuItem) groupItem.getItemAttached()).mId;
        }

        /**
         * A four-cell row takes the id of its first cell, so removing that cell changes the row's
         * id.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            SlideMenuItemInfo childItem = (SlideMenuItemInfo)getChild(groupPosition, childPosition);
            if(childItem == null || childItem.getItemAttached() == null)
                return -1;

            int ret = -1;

            if(childItem.getItemAttached() instanceof SlideMenuItem){
                ret = ((SlideMenuItem) childItem.getItemAttached()).mId;
            }else if(childItem.getItemAttached() instanceof SlideMenuFourSplitItem){
                ret = ((SlideMenuFourSplitItem) childItem.getItemAttached()).getItemList().get(0).mId;
            }

            return ret;
        }

        /**
         * The right side of a group row is chosen in order: a button icon, otherwise the tailed
         * text, otherwise the expand indicator. For groups the button icon uses the same ImageView
         * as the expander. A missing group returns convertView untouched.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            SlideMenuGroupItemInfo groupItem = (SlideMenuGroupItemInfo)getGroup(groupPosition);
            if(groupItem == null)
                return convertView;

            convertView = getSlideMenuItemNormalView(R.layout.qbu_slide_menu_group_item, groupItem, convertView, parent);
            if(!setButtonIcon(groupItem, convertView, true)
                    && !setTailedText(groupItem, convertView)) {
                setGroupExpandIcon(groupItem, isExpanded, convertView);
            }

            return convertView;
        }

        /**
         * The layout follows the attached type. Because getChildType splits the recycle pools the
         * same way, a reused convertView already has the matching layout.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            SlideMenuItemInfo slideMenuChildItem = (SlideMenuItemInfo)getChild(groupPosition, childPosition);
            if(slideMenuChildItem == null)
                return convertView;

            if(slideMenuChildItem.getItemAttached() instanceof SlideMenuItem){
                convertView = getSlideMenuItemNormalView(R.layout.qbu_slide_menu_child_item, slideMenuChildItem, convertView, parent);
                setButtonIcon(slideMenuChildItem, convertView, false);
                setTailedText(slideMenuChildItem, convertView);
            }else if(slideMenuChildItem.getItemAttached() instanceof SlideMenuFourSplitItem){
                convertView = getSlideMenuItemFourSplitView(R.layout.qbu_slide_menu_child_four_split_item, slideMenuChildItem, convertView, parent);
            }

            return convertView;
        }

        /**
         * Only children that exist can be selected.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return getChild(groupPosition, childPosition) != null;
        }

        /**
         * Groups use the collapse-icon view and children the button view. The view is shown only
         * when mBtnIconResId is positive, and otherwise hidden, which resets a recycled row. When
         * shown, it is tagged with the info and wired to the button listener. Returns true only
         * when the icon is shown.
         */
        private boolean setButtonIcon(SlideMenuItemInfo slideMenuItem, View v, boolean isGroup){
            if(slideMenuItem == null || v == null)
                return false;

            ImageView ivButton = (ImageView) v.findViewById(isGroup ? R.id.qbu_iv_collapse_icon : R.id.qbu_iv_btn_icon);
            if(ivButton == null) {
                return false;
            }

            SlideMenuItem realItem = ((SlideMenuItem) slideMenuItem.getItemAttached());
            ivButton.setVisibility(realItem.mBtnIconResId > 0 ? View.VISIBLE : View.GONE);
            if (ivButton.getVisibility() != View.VISIBLE) {
                return false;
            }

            ivButton.setTag(slideMenuItem);
            ivButton.setImageResource(realItem.mBtnIconResId);
            ivButton.setOnClickListener(mOnSlideMenuItemButtonClickListener);

            return true;
        }

        /**
         * The text is hidden when a button icon is set or when the text is null or empty, so a
         * button always wins over text. Returns true only when the text is shown.
         */
        private boolean setTailedText(SlideMenuItemInfo slideMenuItem, View v){
            if(slideMenuItem == null || v == null)
                return false;

            TextView tvTailed = (TextView) v.findViewById(R.id.qbu_tv_tailed);
            if(tvTailed == null)
                return false;

            SlideMenuItem realItem = ((SlideMenuItem) slideMenuItem.getItemAttached());
            boolean emptyTailed = realItem.mBtnIconResId > 0 || realItem.mTailed == null || realItem.mTailed.length() <= 0;
                tvTailed.setVisibility(emptyTailed ? View.GONE : View.VISIBLE);
            if(emptyTailed)
                return false;

            tvTailed.setText(realItem.mTailed);

            return true;
        }

        /**
         * The indicator is visible only for groups with children. The close drawable is used when
         * expanded and the open drawable when collapsed. A click goes to the toggle listener with
         * the group as tag.
         */
        private void setGroupExpandIcon(SlideMenuGroupItemInfo groupItem, boolean isExpanded, View v){
            if(v == null)
                return;

            ImageView ivExpand = (ImageView) v.findViewById(R.id.qbu_iv_collapse_icon);
            if(ivExpand == null) {
                return;
            }

            ivExpand.setVisibility(groupItem.hasChild()? View.VISIBLE:View.GONE);
            if(groupItem.hasChild()){
                ivExpand.setImageResource(isExpanded?R.drawable.qbu_expander_close_holo_dark:R.drawable.qbu_expander_open_holo_dark);
                ivExpand.setTag(groupItem);
                ivExpand.setOnClickListener(mOnToggleGroupClickListener);
            }
        }

        /**
         * Inflates only when no view is given. Groups that cannot be selected get the toggle
         * listener on the whole row, and every other entry gets the item listener. The row is
         * recorded in the info and tagged with it before binding title, subtitle, icon and
         * background.
         */
        private View getSlideMenuItemNormalView(int layoutResId, SlideMenuItemInfo slideMenuItem, View row, ViewGroup parent) {
            if(layoutResId < 0 || slideMenuItem == null)
                return row;

            // recycling contract states that convertView may be null
            if(row == null){
                if ((row = mLayoutInflater.inflate(layoutResId, parent, false)) == null) {
                    return null;
                }
            }

            if((slideMenuItem instanceof SlideMenuGroupItemInfo) && !((SlideMenuGroupItemInfo) slideMenuItem).canBeSelected()){
                row.setOnClickListener(mOnToggleGroupClickListener);
            }else{
                row.setOnClickListener(mOnSlideMenuItemClickListener);
            }

            slideMenuItem.setViewAttached(row);
            row.setTag(slideMenuItem);

            SlideMenuItem menuItem = (SlideMenuItem) slideMenuItem.getItemAttached();

            // An index of 0 or more marks the selected entry, because slideMenuItemSelectChanged
            // resets deselected entries to -1.
            row.setBackgroundResource(slideMenuItem.getIndexSelected() >= 0 ? mItemSelectedBackgroundResId : mItemBackgroundResId);

            ImageView ivIcon = (ImageView) row.findViewById(R.id.qbu_iv_icon);
            if(ivIcon != null){
                // Padding is reset on every bind, so a recycled row that showed a URL icon with
                // the large padding returns to normal.
                int iconPadding = (int)mContext.getResources().getDimension(R.dimen.qbu_preference_item_padding_inner);
                ivIcon.setPadding(0, iconPadding, iconPadding, iconPadding);
                // The selected icon is used only when one is set and this entry is selected;
                // otherwise the normal icon is used.
                int resId = (menuItem.mIconSelectedResId>0&&slideMenuItem.getIndexSelected()>=0)?menuItem.mIconSelectedResId:menuItem.mIconResId;

                // A non-empty URL wins over the resource. The resource is used as the placeholder,
                // as the empty-URL image and as the failure image, and the loader caches the
                // bitmap in memory and on disk as RGB_565.
                if (menuItem.mIconUrl != null && !menuItem.mIconUrl.isEmpty()) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showStubImage(resId)          // resource or drawable
                            .showImageForEmptyUri(resId)
                            .showImageOnFail(resId)
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();

                    iconPadding = (int)mContext.getResources().getDimension(R.dimen.qbu_preference_item_padding_inner_large);
                    ivIcon.setPadding(0, iconPadding, iconPadding, iconPadding);
                    mImageLoader.displayImage(menuItem.mIconUrl, ivIcon, options);
                }
                else if (resId > 0) {
                    ivIcon.setImageResource(resId);
                }

                // Visible when either a resource id or a URL is present. Example: resId 0 and an
                // empty URL hides the icon.
                ivIcon.setVisibility(resId > 0 || (menuItem.mIconUrl != null && !menuItem.mIconUrl.isEmpty()) ? View.VISIBLE:View.GONE);
            }

            TextView tvTitle = (TextView) row.findViewById(R.id.qbu_tv_title);
            if(tvTitle != null){
                tvTitle.setText(menuItem.mTitle);
                // Both branches set a color, so a recycled row that was disabled does not stay
                // gray.
                if(!menuItem.mIsEnable){
                    tvTitle.setTextColor(Color.GRAY);
                }else{
                    tvTitle.setTextColor(mContext.getResources().getColor(R.color.qbu_ActionBarTitileTextColor));
                }
            }

            TextView tvSubtitle = (TextView) row.findViewById(R.id.qbu_tv_subtitle);

            if(tvSubtitle != null){
                // Only null hides the subtitle; an empty string still shows an empty, visible
                // subtitle.
                if(menuItem.mSubtitle == null){
                    tvSubtitle.setVisibility(View.GONE);
                }else{
                    tvSubtitle.setVisibility(View.VISIBLE);
                    tvSubtitle.setText(menuItem.mSubtitle);
                    if(!menuItem.mIsEnable){
                        tvSubtitle.setTextColor(Color.GRAY);
                    }else{
                        tvSubtitle.setTextColor(mContext.getResources().getColor(R.color.qbu_ActionBarTitileTextColor));
                    }
                }
            }

            return row;
        }

        /**
         * Binds up to four cells from the row's cells. Every cell gets the same row info as tag,
         * and the cell index is not stored on the view. Cells with no item are set INVISIBLE,
         * which keeps their space so the other cells keep their positions.
         */
        private View getSlideMenuItemFourSplitView(int layoutResId, SlideMenuItemInfo slideMenuItem, View row, ViewGroup parent) {
            if(layoutResId < 0 || slideMenuItem == null)
                return row;

            // recycling contract states that convertView may be null
            if(row == null) {
                if ((row = mLayoutInflater.inflate(layoutResId, parent, false)) == null) {
                    return null;
                }
            }

            row.setOnClickListener(mOnSlideMenuItemClickListener);
            row.setTag(slideMenuItem);

            int[] idArray = new int[]{
                    R.id.qbu_tv_item_1,
                    R.id.qbu_tv_item_2,
                    R.id.qbu_tv_item_3,
                    R.id.qbu_tv_item_4
            };

            SlideMenuFourSplitItem fourSplitItem = (SlideMenuFourSplitItem) slideMenuItem.getItemAttached();
            SlideMenuItem menuItem = null;
            int itemCount = fourSplitItem == null?0:fourSplitItem.itemCount();

            TextView tvItem = null;

            for (int i = 0; i < idArray.length; i++) {
                tvItem = (TextView) row.findViewById(idArray[i]);
                if(tvItem == null)
                    continue;

                tvItem.setOnClickListener(mOnSlideMenuItemClickListener);
                tvItem.setTag(slideMenuItem);
                // Example: with itemCount 3, cell index 3 gives 4 > 3, so the fourth cell is
                // hidden.
                if(i + 1 > itemCount){
                    tvItem.setVisibility(View.INVISIBLE);
                }else{
                    menuItem = fourSplitItem == null?null:fourSplitItem.get(i);
                    if(menuItem == null){
                        tvItem.setVisibility(View.INVISIBLE);
                    }else{
                        tvItem.setText(menuItem.mTitle);
                        // A cell shows its selected icon on a transparent background only when it
                        // has a selected icon and the row's stored index equals this cell.
                        // Otherwise it gets its normal icon and the item background.
                        if(menuItem.mIconSelectedResId > 0 && slideMenuItem.getIndexSelected() == i){
                            tvItem.setCompoundDrawablesWithIntrinsicBounds(0, menuItem.mIconSelectedResId, 0, 0);
                            tvItem.setBackgroundResource(android.R.color.transparent);
                        }else{
                            tvItem.setCompoundDrawablesWithIntrinsicBounds(0, menuItem.mIconResId, 0, 0);
                            if (mItemBackgroundResId > 0) {
                                tvItem.setBackgroundResource(mItemBackgroundResId);
                            }
                        }
                        tvItem.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The row is recorded in the info only after all cells are bound.
            slideMenuItem.setViewAttached(row);

            return row;
        }
    }
}
