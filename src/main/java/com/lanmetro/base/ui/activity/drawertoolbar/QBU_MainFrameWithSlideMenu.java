/*
 * Runs an abstract activity base that drives two slide-menu fragments side by side: one inside the
 * sliding left drawer and one inside the fixed left drawer. Every change to items, selection,
 * expand state and refresh state is applied to both, while reads go to the left fragment only.
 * initControl creates both fragments. Once both report ready through onFragmentActivityCreated,
 * onSlideMenuFragmentReady adds the standard items, applies refresh mode and decides whether the
 * fixed drawer shows. Orientation changes and system-bar dimming then decide whether the fixed
 * drawer is visible and whether the action bar shows the drawer toggle.
 */
package com.lanmetro.base.ui.activity.drawertoolbar;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_SlideMenuFragment;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuFourSplitItem;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuGroupItemInfo;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuItem;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuItemInfo;
import com.lanmetro.common.library.util.QCL_ScreenUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Subclasses supply click handling, which standard items exist, row backgrounds and whether the
 * fixed menu may be controlled on screens that are not large. The inherited drawer hosts
 * (mLeftDrawerFragment, mFixLeftDrawerFragment) receive the two menu fragments.
 */
public abstract class QBU_MainFrameWithSlideMenu extends QBU_DrawerWithFixLeftRight {
    /**
     * Queries for selection, lookups and counts read this fragment only, so the fixed fragment
     * must get every structural change too or group positions drift apart.
     */
    protected QBU_SlideMenuFragment mLeftSlideMenuFragment = null;
    protected QBU_SlideMenuFragment mFixLeftSlideMenuFragment = null;
    /**
     * Starts true, so the fixed menu is shown in landscape whenever canControlFixedSlideMenu
     * allows it.
     */
    private boolean mWillFixSlideMenuDisplayOnLandscapeMode = true;

    /**
     * Stored on its own so a value set before the fragments are ready is still applied later by
     * onSlideMenuFragmentReady.
     */
    private boolean mIsSlideMenuRefreshModeEnabled = false;
    /**
     * Captured when dimming starts and restored when dimming ends by the three-argument
     * enableSystemBarDimmedMode.
     */
    private boolean mPrevShowHomeAsUpIcon = false;

    public static final int QBU_SM_ITEM_BASE_ID = 0;

    // standard slide menu item ids
    public static final int QBU_SM_ITEM_MANAGE_SHARED_LINK = -1000;
    /**
     * Each of these six ids is offered to isSlideMenuGroupItemSupported by
     * addStandardSlideMenuItems, in this order, and mapped to a string label in
     * addStandardSlideMenuItem.
     */
    public static final int QBU_SM_ITEM_BACKGROUND_TASK =    -1001;
    public static final int QBU_SM_ITEM_DOWNLOAD_FOLDER =    -1002;
    public static final int QBU_SM_ITEM_SETTINGS =           -1003;
    public static final int QBU_SM_ITEM_ABOUT =              -1004;
    public static final int QBU_SM_ITEM_LOGOUT =             -1005;

    /**
     * Used only when the fixed menu is not kept visible in landscape; in that mode the delayed
     * click work is posted with no delay.
     */
    public static final int QBU_SM_CLICKPROCESS_DELAY_TIME = 300; // 300 ms
    /**
     * Created on the first click. On later clicks its pending callbacks are removed first, so
     * rapid clicks leave only the last click's processDelaySlideMenuClick queued.
     */
    private Handler mSlideMenuClickProcessDelay = null;

    /**
     * Shared by both fragments through enableSlideMenuRefresh. A swipe turns the spinner on in
     * both fragments and then asks the subclass for new content.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnSwipeRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            startSlideMenuRefreshAnimation(true);
            onAskToRefreshSlideMenuContent();
        }
    };

    private View.OnClickListener mOnSlideMenuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each row view carries its SlideMenuItemInfo as tag; a view without one is ignored.
            SlideMenuItemInfo clickInfo = (SlideMenuItemInfo) v.getTag();
            if ( clickInfo == null ) {
                return;
            }
            boolean bIsGroupInfo =  clickInfo instanceof SlideMenuGroupItemInfo;

            // detect click item object and index selected under split item
            int nClickChildIndex = 0;
            SlideMenuItem clickItem = null;
            // Group rows and type-0 rows hold one SlideMenuItem. Type-1 rows, built in
            // insertSlideMenuItem, hold a SlideMenuFourSplitItem, so the clicked text view's id
            // picks the child: qbu_tv_item_3 gives index 2. Any other view id ends the click.
            if ( bIsGroupInfo || clickInfo.getType() == 0 ) {
                clickItem = (SlideMenuItem) clickInfo.getItemAttached();
            } else {
                // must get the object from 4-split menu item and return child index
                int clickId = v.getId();
                if ( clickId == R.id.qbu_tv_item_1 ) {
                    nClickChildIndex = 0;
                } else if ( clickId == R.id.qbu_tv_item_2 ) {
                    nClickChildIndex = 1;
                } else if ( clickId == R.id.qbu_tv_item_3 ) {
                    nClickChildIndex = 2;
                } else if ( clickId == R.id.qbu_tv_item_4 ) {
                    nClickChildIndex = 3;
                } else {
                    return;
                }

                SlideMenuFourSplitItem fourSplitItem = (SlideMenuFourSplitItem) clickInfo.getItemAttached();
                clickItem = fourSplitItem.get(nClickChildIndex);
            }

            // The selection is read from the left fragment only. Tapping the row already selected
            // at the same child index does nothing, for example slot 2 of a four-split row whose
            // selected index is already 2.
            SlideMenuItemInfo itemInfoSelected = mLeftSlideMenuFragment.getSlideMenuItemInfoSelected();
            if ( clickInfo != null &&
                 clickInfo == itemInfoSelected &&
                 itemInfoSelected.getIndexSelected() == nClickChildIndex ) {
                // don't re-select if clicked item was at selected
                return;
            }

            // A group row that cannot be selected still reaches onSlideMenuItemClick, but its
            // result is ignored and the drawer stays as it is. For other rows, the drawer closes
            // first, and a true result moves the selection in the left fragment; the fixed
            // fragment is then redrawn to show it.
            if ( !( bIsGroupInfo && !(((SlideMenuGroupItemInfo) clickInfo).canBeSelected()) ) ) {
                if (isLeftDrawerOpened()) { openLeftDrawer(false); } // auto close left drawer view if opened
                if (onSlideMenuItemClick(clickItem)) {
                    // select/de-select item and refresh menu items id as selected for left slide menu
                    mLeftSlideMenuFragment.slideMenuItemSelectChanged(clickInfo, nClickChildIndex);

                    // must synchronize with fix left slide menu fragment
                    mFixLeftSlideMenuFragment.redrawSlideMenuItems();
                }
            } else {
                onSlideMenuItemClick(clickItem);
            }

            if ( mSlideMenuClickProcessDelay == null ) {
                mSlideMenuClickProcessDelay = new Handler();
            } else {
                mSlideMenuClickProcessDelay.removeCallbacksAndMessages(null);
            }

            // With the fixed menu on screen in landscape, the follow-up runs on the next message
            // loop turn. Otherwise it waits QBU_SM_CLICKPROCESS_DELAY_TIME, 300 ms.
            if ( mWillFixSlideMenuDisplayOnLandscapeMode && QCL_ScreenUtil.isLandscapeMode(QBU_MainFrameWithSlideMenu.this) ) {
                final SlideMenuItem finalClickItem = clickItem;
                mSlideMenuClickProcessDelay.post( new Runnable() {
                    @Override
                    public void run() {
                        processDelaySlideMenuClick(finalClickItem);
                    }
                });
            } else {
                final SlideMenuItem finalClickItem = clickItem;
                mSlideMenuClickProcessDelay.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        processDelaySlideMenuClick(finalClickItem);
                    }
                }, QBU_SM_CLICKPROCESS_DELAY_TIME );
            }
        }
    };

    private View.OnClickListener mOnSlideMenuItemButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only group rows and type-0 rows pass their item's mBtnId to
            // onSlideMenuItemButtonClick. Four-split rows and rows with no attached item are
            // ignored.
            SlideMenuItemInfo clickInfo = (SlideMenuItemInfo) v.getTag();
            if ( clickInfo == null ) {
                return;
            }
            boolean bIsGroupInfo =  clickInfo instanceof SlideMenuGroupItemInfo;
            if ( bIsGroupInfo || clickInfo.getType() == 0 ) {
                SlideMenuItem clickItem = (SlideMenuItem) clickInfo.getItemAttached();
                if ( clickItem == null ) {
                    return;
                }
                // only accept button click action on single item
                onSlideMenuItemButtonClick(clickItem, clickItem.mBtnId);
            }
        }
    };

    private View.OnClickListener mOnToggleGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is cast straight to SlideMenuGroupItemInfo, so this listener is only valid
            // on group rows. Groups without children do not toggle.
            SlideMenuGroupItemInfo clickInfo = (SlideMenuGroupItemInfo) v.getTag();
            if ( !clickInfo.hasChild() ) {
                return;
            }

            // The position is found in the left fragment and reused for the fixed fragment. This
            // relies on both holding the same groups in the same order, which the paired insert,
            // sort and remove calls keep.
            int nGroupPosition = mLeftSlideMenuFragment.getSlideMenuGroupItemPosition(clickInfo);
            if ( nGroupPosition < 0 ) {
                return;
            }

            mLeftSlideMenuFragment.toggleExpandSlideMenuGroupItem(nGroupPosition);

            // must synchronize child expand-collapsed state with fix left slide menu fragment
            mFixLeftSlideMenuFragment.toggleExpandSlideMenuGroupItem(nGroupPosition);
        }
    };

    public QBU_MainFrameWithSlideMenu() {
        super();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation re-decides fixed drawer visibility and the drawer toggle.
        screenOrientation();
    }

    /**
     * The subclass override wins; otherwise only large-screen devices get a fixed menu.
     */
    protected boolean canControlFixedSlideMenu() {
        if ( enableSlideMenuManualControl() ) {
            return true;
        }
        return isDeviceLargeScreen();
    }

    /**
     * Super runs first, so a failed base setup stops here before any menu fragment exists. Both
     * fragments get the same listeners and backgrounds, so a click in either one takes the same
     * path.
     */
    @Override
    protected boolean initControl() {
        if ( !super.initControl() ) {
            return false;
        }

        // create drawer fragment
        mLeftSlideMenuFragment = QBU_SlideMenuFragment.getInstance(this,
                                                                   getItemBackgroundResId(),
                                                                   getItemSelectedBackgroundResId(),
                                                                   mOnSlideMenuItemClickListener,
                                                                   mOnToggleGroupClickListener,
                                                                   mOnSlideMenuItemButtonClickListener );
        // A fragment that cannot be created ends the activity, since every later method
        // dereferences both fields.
        if ( mLeftSlideMenuFragment == null ) {
            showToast("Fail to create left slide menu fragment !!");
            finish();
            return false;
        }
        addFragmentToWaitingInitialList(mLeftSlideMenuFragment);

        mFixLeftSlideMenuFragment = QBU_SlideMenuFragment.getInstance(this,
                                                                      getItemBackgroundResId(),
                                                                      getItemSelectedBackgroundResId(),
                                                                      mOnSlideMenuItemClickListener,
                                                                      mOnToggleGroupClickListener,
                                                                      mOnSlideMenuItemButtonClickListener );
        if ( mFixLeftSlideMenuFragment == null ) {
            showToast("Fail to create fix-left slide menu fragment");
            finish();
            return false;
        }
        addFragmentToWaitingInitialList(mFixLeftSlideMenuFragment);
        return true;
    }

    @Override
    public void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState) {
        // The menu setup waits until both fragments are ready, whichever of them reports last. It
        // runs before super handles the fragment, and a failure finishes the activity without
        // calling super.
        if ( (fragment == mLeftSlideMenuFragment || fragment == mFixLeftSlideMenuFragment) &&
             isSlideMenuFragmentReady() ) {
            if ( !onSlideMenuFragmentReady() ) {
                showToast("Fail to call onSlideMenuFragmentReady !!");
                finish();
                return;
            }
        }

        super.onFragmentActivityCreated(fragment, savedInstanceState);
        // When a drawer host fragment is created, its menu fragment is placed inside it.
        if ( fragment == mLeftDrawerFragment ) {
            replaceFragmentToLeftDrawer(mLeftSlideMenuFragment);
        } else if ( fragment == mFixLeftDrawerFragment ) {
            replaceFragmentToFixLeftDrawer(mFixLeftSlideMenuFragment);
        }
    }

    @Override
    public boolean enableSystemBarDimmedMode(boolean bDimmed) {
        // A request for the current state returns true at once, so mPrevShowHomeAsUpIcon is not
        // overwritten by a repeated dim call.
        if ( isSystemBarDimmedModeEnabled() == bDimmed ) {
            return true;
        }

        if ( bDimmed ) {
            // Read before super runs, so it holds the icon state from before dimming.
            mPrevShowHomeAsUpIcon = mShowHomeAsUpIcon;
        }

        if ( !super.enableSystemBarDimmedMode(bDimmed) ) {
            return false;
        }

        // Dimming hides the fixed drawer. Undimming shows it again only in landscape when
        // configured, and showFixLeftDrawer still checks canControlFixedSlideMenu.
        if ( bDimmed ) {
            if ( isFixLeftDrawerVisible() ) { showFixLeftDrawer(false); }
        } else {
            if ( QCL_ScreenUtil.isLandscapeMode(this) && willFixSlideMenuDisplayOnLandscapeMode() ) {
                showFixLeftDrawer(true);
            }
        }

        return true;
    }

    /**
     * Locks the left drawer exactly while dimmed, so undimming through this overload also unlocks
     * it.
     */
    public boolean enableSystemBarDimmedMode(boolean bDimmed, boolean bShowAsUp) {
        if ( isSystemBarDimmedModeEnabled() == bDimmed ) {
            return true;
        }
        return enableSystemBarDimmedMode(bDimmed, bDimmed, bShowAsUp);
    }

    public boolean enableSystemBarDimmedMode(boolean bDimmed, boolean bLockLeftDrawer, boolean bShowAsUp) {
        if ( isSystemBarDimmedModeEnabled() == bDimmed ) {
            return true;
        }

        if ( !enableSystemBarDimmedMode(bDimmed) ) {
            return false;
        }

        // Runs on both dim and undim, so the caller's flag sets the lock state either way.
        lockLeftDrawerClosed(bLockLeftDrawer);

        if ( bDimmed ) {
            setActionBarDisplayHomeAsUpEnabled(bShowAsUp);
            if ( bLockLeftDrawer ) {
                setActionBarDisplayHomeAsDrawerToggleEnabled(false);
            }
        } else {
            // On undim, the saved home-as-up state returns, and the drawer toggle shows only if no
            // fixed drawer is on screen.
            setActionBarDisplayHomeAsUpEnabled(mPrevShowHomeAsUpIcon);
            setActionBarDisplayHomeAsDrawerToggleEnabled(!isFixLeftDrawerVisible());
        }

        return true;
    }

    @Override
    public boolean showFixLeftDrawer(boolean bShow) {
        // Without a fixed-menu capability this returns false and nothing changes, including the
        // toggle.
        if ( !canControlFixedSlideMenu() ) {
            return false;
        }

        // The toggle is the inverse of the requested fixed-drawer state, set even if the state
        // does not change.
        setActionBarDisplayHomeAsDrawerToggleEnabled(!bShow);

        // When visibility flips, the first visible row of the menu being left is remembered. For
        // example, hiding the fixed menu while its row 5 is on top records 5, and the left menu is
        // then scrolled to its last row and back to row 5. An index of -1 means no flip happened,
        // so no scrolling is done.
        int nPrevIndex = -1;
        if ( isFixLeftDrawerVisible() != bShow ) {
            // fix left drawer visible was changed !!
            if ( bShow ) {
                // it will be show fix left drawer
                nPrevIndex = mLeftSlideMenuFragment.getSlideMenuFirstVisiblePosition();
            } else {
                // it will be close fix left drawer
                nPrevIndex = mFixLeftSlideMenuFragment.getSlideMenuFirstVisiblePosition();
            }
        }

        boolean bRet = super.showFixLeftDrawer(bShow);

        if ( nPrevIndex != -1 ) {
            if ( bShow ) {
                mFixLeftSlideMenuFragment.smoothSlideMenuScrollToPosition(mFixLeftSlideMenuFragment.getSlideMenuItemCount() - 1);
                mFixLeftSlideMenuFragment.smoothSlideMenuScrollToPosition(nPrevIndex);
            } else {
                mLeftSlideMenuFragment.smoothSlideMenuScrollToPosition(mLeftSlideMenuFragment.getSlideMenuItemCount() - 1);
                mLeftSlideMenuFragment.smoothSlideMenuScrollToPosition(nPrevIndex);
            }
        }

        return bRet;
    }

    private boolean onSlideMenuFragmentReady() {
        // With a translucent status bar, both menu views get top padding of the status bar height.
        if ( QCL_ScreenUtil.isStatusBarTranslucentEnabled(this) ) {
            QCL_ScreenUtil.addPaddingForStatusBarHeight(this, mLeftSlideMenuFragment.getFragmentView(), true);
            QCL_ScreenUtil.addPaddingForStatusBarHeight(this, mFixLeftSlideMenuFragment.getFragmentView(), true);
        }

        addStandardSlideMenuItems();

        // enable slide menu refresh mode
        enableSlideMenuRefreshMode(isSlideMenuRefreshModeEnabled());

        // enable relayout mechanism
        if ( canControlFixedSlideMenu() ) {
            enableRelayoutActionMode(true);

            if ( willFixSlideMenuDisplayOnLandscapeMode() ) {
                showFixLeftDrawer(true);
            }
        }

        // The home icon is hidden and the drawer toggle turned on. screenOrientation then turns
        // the toggle off again if the fixed drawer ends up visible.
        if ( mActionBar != null ) {
            mActionBar.setDisplayShowHomeEnabled(false);
        }
        setActionBarDisplayHomeAsDrawerToggleEnabled(true);

        screenOrientation();
        return true;
    }

    private boolean isSlideMenuFragmentReady() {
        // Checks both fields for null first, so this is usable before initControl has run.
        return mLeftSlideMenuFragment != null &&
               mFixLeftSlideMenuFragment != null     &&
               mLeftSlideMenuFragment.isReady() &&
               mFixLeftSlideMenuFragment.isReady();
    }

    /**
     * Both fragments share item info objects, so a redraw shows changes made through either one.
     */
    public void redrawSlideMenuItems() {
        mLeftSlideMenuFragment.redrawSlideMenuItems();
        mFixLeftSlideMenuFragment.redrawSlideMenuItems();
    }

    public SlideMenuItem getSlideMenuItemSelected() {
        return mLeftSlideMenuFragment.getSlideMenuItemSelected();
    }

    public SlideMenuItem getSlideMenuItemFromId(int nItemId) {
        return mLeftSlideMenuFragment.getSlideMenuItemFromId(nItemId);
    }

    /**
     * Only the left fragment records the selection; the fixed one is redrawn so it shows the same
     * row.
     */
    public void setSlideMenuItemSelected(int nItemId) {
        mLeftSlideMenuFragment.setSlideMenuItemSelected(nItemId);

        // must synchronize with fix left slide menu fragment
        mFixLeftSlideMenuFragment.redrawSlideMenuItems();
    }

    public void clearSlideMenuItemSelected() {
        mLeftSlideMenuFragment.clearSlideMenuItemSelected();
    }

    /**
     * Each setter skips an invalid part on its own: an icon id of 0 or less, or a null title or
     * subtitle.
     */
    public void setAccountInfo(int nIconResId, String strTitleInfo, String strSubtitleInfo) {
        setAccountIconResId(nIconResId);
        setAccountTitleInfo(strTitleInfo);
        setAccountSubtitleInfo(strSubtitleInfo);
    }

    public void setAccountIconResId(int nIconResId) {
        if ( nIconResId <= 0 ) {
            return;
        }

        // These views are looked up in the drawer host fragments, not the menu fragments. A host
        // layout without the view is skipped.
        ImageView imageView = (ImageView) (mLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_iv_account_icon));
        if ( imageView != null ) {
            imageView.setImageResource(nIconResId);
        }

        imageView = (ImageView) (mFixLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_iv_account_icon));
        if ( imageView != null ) {
            imageView.setImageResource(nIconResId);
        }
    }

    public void setAccountTitleInfo(String strTitleInfo) {
        if ( strTitleInfo == null ) {
            return;
        }

        TextView textView = (TextView) (mLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_tv_account_title));
        if ( textView != null ) {
            textView.setText(strTitleInfo);
        }

        textView = (TextView) (mFixLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_tv_account_title));
        if ( textView != null ) {
            textView.setText(strTitleInfo);
        }
    }

    public void setAccountSubtitleInfo(String strSubtitleInfo) {
        if ( strSubtitleInfo == null ) {
            return;
        }

        TextView textView = (TextView) (mLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_tv_account_subtitle));
        if ( textView != null ) {
            textView.setText(strSubtitleInfo);
        }

        textView = (TextView) (mFixLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_tv_account_subtitle));
        if ( textView != null ) {
            textView.setText(strSubtitleInfo);
        }
    }

    /**
     * Appends by inserting at the current group count, which the bounds check in
     * insertSlideMenuItem allows.
     */
    protected boolean addSlideMenuItem(SlideMenuItem item, boolean bIgnoreConflict) {
        return insertSlideMenuItem(mLeftSlideMenuFragment.getSlideMenuGroupItemCount(), item, bIgnoreConflict);
    }

    protected boolean addSlideMenuItem(SlideMenuItem item, List<SlideMenuItem> children, boolean bIgnoreConflict) {
        return insertSlideMenuItem(mLeftSlideMenuFragment.getSlideMenuGroupItemCount(), item, children, bIgnoreConflict);
    }

    protected boolean insertSlideMenuItem(int nGroupPosition, SlideMenuItem item, boolean bIgnoreConflict) {
        return insertSlideMenuItem(nGroupPosition, item, null, bIgnoreConflict);
    }

    protected boolean insertSlideMenuItem(int nGroupPosition, SlideMenuItem item, List<SlideMenuItem> children, boolean bIgnoreConflict) {
        // Valid positions run from 0 to the group count inclusive; a position equal to the count
        // appends. A null item also fails.
        if ( nGroupPosition < 0 || nGroupPosition > mLeftSlideMenuFragment.getSlideMenuGroupItemCount() ) {
            return false;
        }
        if ( item == null ) {
            return false;
        }

        List<SlideMenuItemInfo> childrenInfo = null;
        // Runs of type-1 children are packed four per row, and a type-0 child closes any open run.
        // Children of types 1,1,0,1,1,1,1,1 become rows: split of 2, single, split of 4, split of
        // 1.
        if ( children != null && children.size() > 0 ) {
            childrenInfo = new ArrayList<>();

            // split-type children are packed by four into one menu row
            SlideMenuFourSplitItem fourSplitItem = null;
            for ( int nc = 0; nc < children.size(); nc++ ) {
                SlideMenuItem child = children.get(nc);
                if ( child.mItemType == 1 ) {
                    if ( fourSplitItem == null ) {
                        fourSplitItem = new SlideMenuFourSplitItem();
                    }

                    fourSplitItem.add(child);
                    if ( fourSplitItem.itemCount() >= 4 ) {
                        SlideMenuItemInfo fourItemInfo = new SlideMenuItemInfo(1, fourSplitItem);
                        childrenInfo.add(fourItemInfo);
                        fourSplitItem = null;
                    }
                } else {
                    if ( fourSplitItem != null ) {
                        SlideMenuItemInfo fourItemInfo = new SlideMenuItemInfo(1, fourSplitItem);
                        childrenInfo.add(fourItemInfo);
                        fourSplitItem = null;
                    }

                    SlideMenuItemInfo singleItemInfo = new SlideMenuItemInfo(child);
                    childrenInfo.add(singleItemInfo);
                }
            }

            // A run still open when the loop ends is added as a final, partly filled row.
            if ( fourSplitItem != null ) {
                SlideMenuItemInfo fourItemInfo = new SlideMenuItemInfo(fourSplitItem);
                childrenInfo.add(fourItemInfo);
            }
        }

        boolean bHasChildren = (childrenInfo != null) && (childrenInfo.size() > 0);
        // The same group info and child list objects go to both fragments at the same position, so
        // selection stored in them is seen by both.
        SlideMenuGroupItemInfo item_info = new SlideMenuGroupItemInfo(bHasChildren, 0, item, bIgnoreConflict);
        mLeftSlideMenuFragment.insertSlideMenuItem(nGroupPosition, item_info, childrenInfo);

        // must synchronize with fix left slide menu fragment
        mFixLeftSlideMenuFragment.insertSlideMenuItem(nGroupPosition, item_info, childrenInfo);
        return true;
    }

    /**
     * Both fragments are sorted with the same comparator so group positions stay aligned for the
     * toggle listener and the expand calls.
     */
    protected void sortSlideMenuItem(Comparator<Object> comparator) {
        mLeftSlideMenuFragment.sortGroupItem(comparator);

        // must synchronize with fix left slide menu fragment
        mFixLeftSlideMenuFragment.sortGroupItem(comparator);
    }

    protected void removeSlideMenuItemById(int nItemId) {
        mLeftSlideMenuFragment.removeSlideMenuItemById(nItemId);

        // must synchronize with fix left slide menu fragment
        mFixLeftSlideMenuFragment.removeSlideMenuItemById(nItemId);
    }

    protected void removeSlideMenuGroupItem(int nGroupPosition) {
        mLeftSlideMenuFragment.removeSlideMenuGroupItem(nGroupPosition);

        // must synchronize with fix left slide menu fragment
        mFixLeftSlideMenuFragment.removeSlideMenuGroupItem(nGroupPosition);
    }

    protected void removeSlideMenuChildItem(int nGroupPosition, int nChildIndex) {
        mLeftSlideMenuFragment.removeSlideMenuChildItem(nGroupPosition, nChildIndex);

        // must synchronize with fix left slide menu fragment
        mFixLeftSlideMenuFragment.removeSlideMenuChildItem(nGroupPosition, nChildIndex);
    }

    protected void removeAllSlideMenuItems() {
        mLeftSlideMenuFragment.removeAllSlideMenuItems();

        // must synchronize with fix left slide menu fragment
        mFixLeftSlideMenuFragment.removeAllSlideMenuItems();
    }

    private void addStandardSlideMenuItems() {
        // The six standard ids are tried in this fixed order, each appended after any items
        // already present, only if the subclass supports it.
        final int[] iStandardItemId = new int[] { QBU_SM_ITEM_MANAGE_SHARED_LINK,
                                                  QBU_SM_ITEM_BACKGROUND_TASK,
                                                  QBU_SM_ITEM_DOWNLOAD_FOLDER,
                                                  QBU_SM_ITEM_SETTINGS,
                                                  QBU_SM_ITEM_ABOUT,
                                                  QBU_SM_ITEM_LOGOUT };
        int nStandardItemSize = iStandardItemId.length;
        for ( int i = 0; i < nStandardItemSize; i++ ) {
            boolean bisGroupItemSupported = isSlideMenuGroupItemSupported(iStandardItemId[i]);
            if ( bisGroupItemSupported ) {
                addStandardSlideMenuItem(iStandardItemId[i]);
            }
        }
    }

    private void addStandardSlideMenuItem(int nStandardItemId) {
        String strShow = null;
        int nResId = -1;
        switch ( nStandardItemId ) {
            case QBU_SM_ITEM_MANAGE_SHARED_LINK:
                nResId = R.string.qbu_manage_shared_link;
                break;
            case QBU_SM_ITEM_ABOUT:
                nResId = R.string.about;
                break;
            case QBU_SM_ITEM_BACKGROUND_TASK:
                nResId = R.string.str_background_task;
                break;
            case QBU_SM_ITEM_DOWNLOAD_FOLDER:
                nResId = R.string.localFolder;
                break;
            case QBU_SM_ITEM_LOGOUT:
                nResId = R.string.logout;
                break;
            case QBU_SM_ITEM_SETTINGS:
                nResId = R.string.settings;
                break;
        }

        // An id outside the six cases leaves nResId at -1 and adds nothing.
        if ( nResId < 0 ) {
            return;
        }
        strShow = getResources().getString(nResId);

        // Conflicts are ignored for standard items, as passed to SlideMenuGroupItemInfo.
        addSlideMenuItem(new SlideMenuItem(nStandardItemId, strShow), true);
    }

    public int getSlideMenuGroupItemCount() {
        return mLeftSlideMenuFragment.getSlideMenuGroupItemCount();
    }

    public boolean expandSlideMenuGroupItem(int nGroupPosition, boolean bExpand) {
        // The fixed fragment is changed only if the left one succeeds, and the result is the fixed
        // fragment's.
        if ( !mLeftSlideMenuFragment.expandSlideMenuGroupItem(nGroupPosition, bExpand) ) {
            return false;
        }

        // must synchronize with fix left slide menu fragment
        return mFixLeftSlideMenuFragment.expandSlideMenuGroupItem(nGroupPosition, bExpand);
    }

    public void expandAllSlideMenuGroupItem(boolean bExpand) {
        // The count is read once, from the left fragment, before the loop, and a failure at one
        // position does not stop the loop.
        int nGroupSizeCount = getSlideMenuGroupItemCount();
        for ( int nGroupPosition = 0; nGroupPosition < nGroupSizeCount; nGroupPosition++ ) {
            expandSlideMenuGroupItem(nGroupPosition, bExpand);
        }
    }

    protected void screenOrientation() {
        // While dimmed, the fixed drawer is left alone, and the toggle shows unless the left
        // drawer is locked closed.
        if ( isSystemBarDimmedModeEnabled() ) {
            setActionBarDisplayHomeAsDrawerToggleEnabled(!isLeftDrawerClosedLocked());
        } else {
            // Otherwise the fixed drawer shows only when it may be controlled, is configured for
            // landscape and the screen is in landscape. The toggle then takes the opposite of the
            // fixed drawer's visibility.
            if ( canControlFixedSlideMenu() ) {
                showFixLeftDrawer( willFixSlideMenuDisplayOnLandscapeMode() && QCL_ScreenUtil.isLandscapeMode(this) );
            }
            setActionBarDisplayHomeAsDrawerToggleEnabled(!isFixLeftDrawerVisible());
        }
    }

    public boolean willFixSlideMenuDisplayOnLandscapeMode() {
        return mWillFixSlideMenuDisplayOnLandscapeMode;
    }

    public void displayFixSlideMenuOnLandscapeMode(boolean bDisplayFixSlideMenu) {
        // The value is always stored, but takes effect at once only when both fragments are ready
        // and the screen is in landscape. In portrait, the next rotation applies it.
        mWillFixSlideMenuDisplayOnLandscapeMode = bDisplayFixSlideMenu;

        if ( !isSlideMenuFragmentReady() ) {
            return;
        }

        if ( QCL_ScreenUtil.isLandscapeMode(this) ) {
            screenOrientation();
        }
    }

    public boolean isSlideMenuRefreshModeEnabled() {
        return mIsSlideMenuRefreshModeEnabled;
    }

    public void enableSlideMenuRefreshMode(boolean bEnable) {
        // Stored first so onSlideMenuFragmentReady can apply it if the fragments are not ready
        // yet.
        mIsSlideMenuRefreshModeEnabled = bEnable;

        if ( !isSlideMenuFragmentReady() ) {
            return;
        }

        mLeftSlideMenuFragment.enableSlideMenuRefresh(bEnable, mOnSwipeRefresh);

        // must synchronize with fix left slide menu view
        mFixLeftSlideMenuFragment.enableSlideMenuRefresh(bEnable, mOnSwipeRefresh);
    }

    public void startSlideMenuRefreshAnimation(boolean bRefreshing) {
        // With refresh mode off, this does nothing, including a request to stop the animation.
        if ( !isSlideMenuRefreshModeEnabled() ) {
            return;
        }

        mLeftSlideMenuFragment.startSlideMenuRefreshAnimation(bRefreshing);

        // must synchronize with fix left slide menu fragment
        mFixLeftSlideMenuFragment.startSlideMenuRefreshAnimation(bRefreshing);
    }

    /**
     * Called by the swipe listener right after both spinners start; the spinners stay on until
     * startSlideMenuRefreshAnimation(false) is called.
     */
    protected void onAskToRefreshSlideMenuContent() {
        // default do nothing if sub-class doesn't override.
    }

    /**
     * it is processed if slide menu item has selected
     * @param item : will be selected item
     * @return true = select action, otherwise fail
     */
    protected abstract boolean onSlideMenuItemClick(SlideMenuItem item);

    /**
     * Runs through mSlideMenuClickProcessDelay after each accepted click, with the item from that
     * click.
     */
    protected void processDelaySlideMenuClick(SlideMenuItem item) {
        // default do nothing if sub-class doesn't override.
    }

    /**
     * Receives the mBtnId of a group or single row whose button was clicked.
     */
    protected void onSlideMenuItemButtonClick(SlideMenuItem item, int nButtonId) {
        // default do nothing if sub-class doesn't override.
    }

    /**
     * True lets the fixed menu be shown even on devices that isDeviceLargeScreen does not count as
     * large.
     */
    protected abstract boolean enableSlideMenuManualControl();
    /**
     * Asked once for each standard id when both menu fragments become ready.
     */
    protected abstract boolean isSlideMenuGroupItemSupported(int nItemId);
    /**
     * Both ids are given to both fragments at creation.
     */
    protected abstract int getItemBackgroundResId();
    protected abstract int getItemSelectedBackgroundResId();
}
