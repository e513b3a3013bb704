/*
 * Base activity that installs a toolbar as the support action bar and hosts a main frame fragment,
 * into which subclasses load their own layout and child fragments. Setup runs in stages. initBase
 * may make the status bar translucent. initBaseControl finds the toolbar and the main frame and
 * puts the main frame in a waiting list. When every waiting fragment reports
 * onFragmentActivityCreated, allFragmentsInitialized inserts the subclass layout and calls
 * initMainFrameControl. The helper methods forward view and fragment operations to a parent
 * fragment, and the MainContainer variants always target the main frame. The class also handles
 * back presses, a delayed re-layout of the action mode bar, overlay and dimmed system bar modes,
 * and feedback screens.
 */
package com.lanmetro.base.ui.activity.toolbar;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.base.QBU_Base;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.activity.fragment.QBU_MainFrameFragment;
import com.lanmetro.base.ui.activity.fragment.QBU_ParentFragment;
import com.lanmetro.base.ui.activity.userfeedback.QBU_FeedbackEditFragment;
import com.lanmetro.base.ui.activity.userfeedback.QBU_FeedbackOptionFragment;
import com.lanmetro.base.ui.widget.view.QBU_ToolbarView;
import com.lanmetro.common.library.util.QCL_AndroidVersion;
import com.lanmetro.common.library.util.QCL_ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class QBU_Toolbar extends QBU_Base implements QBU_BaseFragment.OnFragmentListener {
    /**
     * Assigned in initBaseControl. Methods that use it, such as enableSystemBarDimmedMode, expect
     * that setup to have succeeded.
     */
    protected Toolbar mToolbar = null;
    /**
     * Found in the activity layout by id; it is the parent for every MainContainer helper.
     */
    protected QBU_MainFrameFragment mMainFrameFragment = null;

     /**
      * Delays are in milliseconds. 500 is used for explicit relayout calls; 50 is used when the
      * toolbar view reports a layout change.
      */
     private static final int MSG_RELAYOUT_ACTION_MODE = 0;
     private static final int DELAYTIME_RELAYOUT_ACTION_MODE = 500;
     private static final int DELAYTIME_RELAYOUT_ACTION_MODE_SHORT = 50;
     private boolean mRelayoutActionModeEnabled = false;
     private boolean mIsSystemBarDimmedMode = false;

    /**
     * Fragments whose onActivityCreated callback has not arrived yet. Once the list empties, main
     * frame setup runs.
     */
    private List<QBU_BaseFragment> mFragmentWatingInitialList = new ArrayList<>();

    //feedback fragment
    public static final int FREG_FEEDBACK = 1;
    /**
     * Ids accepted by showFeedbackFragment.
     */
    public static final int FREG_SUGGESTION = 2;
    public static final int FREG_FEEDBACK_OPTION = 3;
    /**
     * Request code whose results are forwarded to the visible main container fragment.
     */
    public static final int ACTIVITY_RESULT_CHOOSER = 1000;

    /**
     * Created during field initialization, so it is bound to the looper of the thread that
     * constructs the activity, and its messages run there.
     */
    private Handler mToolbarMsgHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case MSG_RELAYOUT_ACTION_MODE:
                    resetActionModelayout();
                    break;
            }
        }
    };
    /**
     * Subclasses return false to skip the translucent status bar at startup; dimmed mode then
     * turns it on and off instead.
     */
    public boolean wantStartBarTranslucent(){
        return true;
    }
    @Override
    protected int getIdContentLayout() {
        return R.layout.qbu_main_frame_fragment_with_toolbar;
    }

    @Override
    protected boolean initBaseControl() {
        if (!super.initBaseControl()) {
            return false;
        }

        // A non-null action bar here means the theme already provides one, and setSupportActionBar
        // cannot install a toolbar over it, so setup stops.
        if (mActionBar != null) {
            showToast("set theme for this activity: \"@style/qbu_DefaultTheme_With_Toolbar\"");
            return false;
        }

        mToolbar = (Toolbar) findViewById(R.id.qbu_tb_toolbar);
        if (mToolbar == null) {
            showToast("Fail to get toolbar control ( toolbar id: qbu_tb_toolbar )");
            return false;
        }
        // When the status bar is translucent, the toolbar is padded through QCL_ScreenUtil using
        // the current action bar height.
        if(QCL_ScreenUtil.isStatusBarTranslucentEnabled( this ))
        {
            int actionbar_size = QCL_ScreenUtil.getActionBarHeight( this );
            QCL_ScreenUtil.addPaddingForStatusBarHeight(this,mToolbar,true,actionbar_size);
        }
        setSupportActionBar(mToolbar);
        // mActionBar now refers to the support action bar that wraps mToolbar.
        mActionBar = getSupportActionBar();
        mActionBar.setShowHideAnimationEnabled(true);

        mMainFrameFragment = (QBU_MainFrameFragment) getSupportFragmentManager().findFragmentById(R.id.qbu_fragment_main_container);
        if (mMainFrameFragment == null) {
            showToast("Fail to get main frame fragment ( fragment id: qbu_fragment_main_container )");
            return false;
        }

        // The main frame has to report activity creation before allFragmentsInitialized can run.
        addFragmentToWaitingInitialList(mMainFrameFragment);
        return true;
    }
    @Override
    protected boolean initBase() {
        // Translucency is applied before the base initialization continues.
        if(wantStartBarTranslucent() && QCL_AndroidVersion.isKitKatOrLater())
            QCL_ScreenUtil.enableStatusBarTranslucent(this, true);

        return super.initBase();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only chooser results are forwarded, and only when the visible main container fragment is
        // a QBU_BaseFragment.
        if (requestCode == ACTIVITY_RESULT_CHOOSER) {
            Fragment fragment = getVisibleFragmentFromMainContainer();
            if (fragment instanceof QBU_BaseFragment) {
                ((QBU_BaseFragment) fragment).onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back is handled in order by the main frame fragment, then the subclass, then the
        // default. Whichever returns true first stops the chain.
        if (mMainFrameFragment != null && mMainFrameFragment.processBackPressed()) {
            return;
        }

        if (processBackPressed()) {
            return;
        }

        super.onBackPressed();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toolbar's right margin for the navigation bar is recalculated after each
        // configuration change, but only while dimmed mode is on.
        if (isSystemBarDimmedModeEnabled()) {
            QCL_ScreenUtil.setMarginForNavigationBarOnRightSide(this, mToolbar, true);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through the same back chain as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState) {
        removeFragmentFromWaitingInitialList(fragment, savedInstanceState);
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState) {
    }
    protected void addFragmentToWaitingInitialList(QBU_BaseFragment fragment) {
        // Null and duplicate fragments are ignored, so each fragment is counted once.
        if (fragment == null || mFragmentWatingInitialList.contains(fragment)) {
            return;
        }
        fragment.setOnFragmentListener(this);
        mFragmentWatingInitialList.add(fragment);
    }

    protected void removeFragmentFromWaitingInitialList(Fragment fragment, Bundle savedInstanceState) {
        // A fragment that is not in the list is ignored. For example, the main frame's callback
        // empties the list and triggers setup once; a later callback from the same fragment finds
        // nothing to remove and returns.
        if (!mFragmentWatingInitialList.remove(fragment)) {
            return;
        }
        if (mFragmentWatingInitialList.size() <= 0) {
            allFragmentsInitialized(savedInstanceState);
        }
    }

    /**
     * The subclass layout is added into the main frame first, then the container id for child
     * fragments is set, and only then is the subclass initialized. A false result shows a toast
     * and finishes the activity.
     */
    protected void allFragmentsInitialized(Bundle savedInstanceState) {
        mMainFrameFragment.addViewToFragmentContainer(getIdMainContentLayout());
        mMainFrameFragment.setContainerViewId(getIdMainContainerView());
        if (!initMainFrameControl(savedInstanceState)) {
            showToast("Fail to init main frame control !!");
            finish();
        }
    }

    /**
     * Subclasses return their layout id. The default -1 is passed straight to the main frame
     * fragment without the positive-id check in addViewToParentFragment.
     */
    protected int getIdMainContentLayout() {
        return -1;
    }

    protected int getIdMainContainerView() {
        return -1;
    }

    protected abstract boolean processBackPressed();
    protected abstract boolean initMainFrameControl(Bundle savedInstanceState);


    public boolean addViewToParentFragment(QBU_ParentFragment fragment, int idLay) {
        // Resource ids are positive, so zero and negative ids are rejected before reaching the
        // fragment.
        if (fragment == null || idLay <= 0) {
            return false;
        }
        return fragment.addViewToFragmentContainer(idLay);
    }

    public boolean removeViewFromParentFragment(QBU_ParentFragment fragment, View view) {
        if (fragment == null || view == null) {
            return false;
        }
        return fragment.removeViewFromFragmentContainer(view);
    }

    public boolean removeAllViewsFromParentFragment(QBU_ParentFragment fragment) {
        if (fragment == null) {
            return false;
        }
        return fragment.removeAllViewsFromFragmentContainer();
    }

    protected Fragment getVisibleFragmentFromParentFragment(QBU_ParentFragment fragment) {
        return fragment == null ? null : fragment.getVisibleChildFragment();
    }

    protected int getBackStackEntryCountFromParentFragment(QBU_ParentFragment fragment) {
        return fragment == null ? 0 : fragment.getChildFragmentBackStackEntryCount();
    }

    protected void popFragmentBackStackFromParentFragment(QBU_ParentFragment fragment) {
        // A null fragment gives a count of 0, so no pop is attempted.
        if (getBackStackEntryCountFromParentFragment(fragment) > 0) {
            fragment.popChildFragmentBackStack();
        }
    }

    protected void popAllFragmentsBackStackFromParentFragment(QBU_ParentFragment fragment) {
        if (fragment == null) {
            return;
        }
        fragment.popAllChildFragmentsBackStack();
    }

    protected boolean addChildFragmentToParentFragment(QBU_ParentFragment fragment, Fragment f) {
        if (fragment == null) {
            return false;
        }
        return fragment.addChildFragment(f);
    }

    protected boolean addChildFragmentToParentFragment(QBU_ParentFragment fragment, Fragment f, boolean addToBackStack) {
        if (fragment == null) {
            return false;
        }
        return fragment.addChildFragment(f, addToBackStack);
    }

    protected boolean replaceChildFragmentToParentFragment(QBU_ParentFragment fragment, Fragment f) {
        if (fragment == null) {
            return false;
        }
        return fragment.replaceChildFragment(f);
    }

    protected boolean replaceChildFragmentToParentFragment(QBU_ParentFragment fragment, Fragment f, boolean addToBackStack) {
        if (fragment == null) {
            return false;
        }
        return fragment.replaceChildFragment(f, addToBackStack);
    }

    protected boolean replaceChildFragmentToParentFragment(QBU_ParentFragment fragment, Fragment f, boolean addToBackStack, boolean animClose) {
        if (fragment == null) {
            return false;
        }
        return fragment.replaceChildFragment(f, addToBackStack, animClose);
    }

    protected boolean replaceChildFragmentToParentFragment(QBU_ParentFragment fragment, int idLayContainer, boolean slideContainerIn, Fragment f, String tagNew, boolean addToBackStack, String tagBackStack, boolean animClose) {
        if (fragment == null) {
            return false;
        }
        return fragment.replaceChildFragment(idLayContainer, slideContainerIn, f, tagNew, addToBackStack, tagBackStack, animClose);
    }

    public boolean addViewToMainContainer(int idLay) {
        return addViewToParentFragment(mMainFrameFragment, idLay);
    }

    public boolean removeViewFromMainContainer(View view) {
        return removeViewFromParentFragment(mMainFrameFragment, view);
    }

    public boolean removeAllViewsFromMainContainer() {
        return removeAllViewsFromParentFragment(mMainFrameFragment);
    }

    public Fragment getVisibleFragmentFromMainContainer() {
        return getVisibleFragmentFromParentFragment(mMainFrameFragment);
    }

    public int getBackStackEntryCountFromMainContainer() {
        return getBackStackEntryCountFromParentFragment(mMainFrameFragment);
    }

    public boolean addFragmentToMainContainer(Fragment f) {
        return addChildFragmentToParentFragment(mMainFrameFragment, f);
    }

    public boolean addFragmentToMainContainer(Fragment f, boolean addToBackStack) {
        return addChildFragmentToParentFragment(mMainFrameFragment, f, addToBackStack);
    }

    public boolean replaceFragmentToMainContainer(Fragment f) {
        return replaceChildFragmentToParentFragment(mMainFrameFragment, f);
    }

    public boolean replaceFragmentToMainContainer(Fragment f, boolean addToBackStack) {
        return replaceChildFragmentToParentFragment(mMainFrameFragment, f, addToBackStack);
    }

    public boolean replaceFragmentToMainContainer(Fragment f, boolean addToBackStack, boolean animClose) {
        return replaceChildFragmentToParentFragment(mMainFrameFragment, f, addToBackStack, animClose);
    }

    public boolean replaceFragmentToMainContainer(int idLayContainer, boolean slideContainerIn, Fragment f, String tagNew, boolean addToBackStack, String tagBackStack, boolean animClose) {
        return replaceChildFragmentToParentFragment(mMainFrameFragment, idLayContainer, slideContainerIn, f, tagNew, addToBackStack, tagBackStack, animClose);
    }

    public void relayoutActionMode(){
        relayoutActionMode( DELAYTIME_RELAYOUT_ACTION_MODE );
    }

    public void relayoutActionMode(long delaytime){
        if( !isRelayoutActionModeEnabled() )
            return;

        // Removing any pending message first merges bursts into one call. For example, three
        // layout changes 20 ms apart produce one relayout 50 ms after the last one.
        mToolbarMsgHandler.removeMessages( MSG_RELAYOUT_ACTION_MODE );
        mToolbarMsgHandler.sendEmptyMessageDelayed( MSG_RELAYOUT_ACTION_MODE, delaytime );
    }

    /**
     * Gives the action mode bar the toolbar's width, height and horizontal screen position. For a
     * toolbar at x = 0 that is 1080 by 168 pixels, the bar becomes 1080 by 168 with leftMargin 0.
     * The bar's layout params must be margin params for the cast to hold.
     */
    private void resetActionModelayout(){
        if( mToolbar == null )
            return;

        // The action mode bar only exists while an action mode has been shown, so its absence is a
        // normal case.
        View action_mode_view = findViewById( R.id.action_mode_bar);
        if( action_mode_view == null )
            return;

        // match the action mode bar to the toolbar's size and horizontal screen position
        int loc[] = new int[2];
        mToolbar.getLocationOnScreen( loc );

        ViewGroup.LayoutParams layoutparams = action_mode_view.getLayoutParams();
        layoutparams.width = mToolbar.getWidth();
        layoutparams.height = mToolbar.getHeight();

        ((ViewGroup.MarginLayoutParams) layoutparams).leftMargin = loc[0];

        action_mode_view.setLayoutParams( layoutparams );
    }
    public void enableRelayoutActionMode( boolean flag ){
        mRelayoutActionModeEnabled = flag;
        // Automatic relayout on layout changes is only possible when the toolbar is a
        // QBU_ToolbarView. Otherwise only the flag changes, and relayout happens through explicit
        // calls.
        if( mToolbar instanceof QBU_ToolbarView){
            if( !flag ){
                ((QBU_ToolbarView)mToolbar).setOnLayoutChangedListener( null );
            }
            else {
                ((QBU_ToolbarView) mToolbar).setOnLayoutChangedListener(new QBU_ToolbarView.OnLayoutChangedListener() {
                    @Override
                    public void onLayoutChanged(int left, int top, int right, int bottom) {
                        relayoutActionMode(DELAYTIME_RELAYOUT_ACTION_MODE_SHORT);
                    }
                });
            }
        }
    }

    public boolean isRelayoutActionModeEnabled(){
        return mRelayoutActionModeEnabled;
    }

    /**
     * Overlay counts as on when the content view has no BELOW anchor, meaning the rule value is 0
     * or less.
     */
    public boolean isActionBarOverlayEnabled() {
        View v = mMainFrameFragment.getFragmentView();
        if (v == null) {
            return false;
        }
        int[] rules = ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules();
        if (rules == null) {
            return false;
        }
        // getRules returns an array indexed by rule verb that holds the anchor view id, so a
        // toolbar anchor gives a positive id.
        return rules[RelativeLayout.BELOW] <= 0;
    }

    public boolean enableActionBarOverlay(boolean flag) {
        if (isActionBarOverlayEnabled() == flag) {
            return true;
        }
        View v = mMainFrameFragment.getFragmentView();
        if (v == null) {
            return false;
        }
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // Overlay removes the BELOW anchor and pins the content to the parent top. Turning it off
        // anchors the content below the toolbar and clears ALIGN_PARENT_TOP with 0.
        lps.addRule(RelativeLayout.BELOW, flag ? 0 : R.id.qbu_tb_toolbar);
        lps.addRule(RelativeLayout.ALIGN_PARENT_TOP, flag ? 10 : 0);
        v.setLayoutParams(lps);
        return true;
    }

    public boolean isSystemBarDimmedModeEnabled() {
        return mIsSystemBarDimmedMode;
    }

    public boolean enableSystemBarDimmedMode(boolean flag) {
        if (mIsSystemBarDimmedMode == flag) {
            return true;
        }

        // Fullscreen is left while the flag is still true, because fullscreenOnSystemBarDimmedMode
        // does nothing once dimmed mode is off.
        if (!flag) {
            fullscreenOnSystemBarDimmedMode(false);
        }

        mIsSystemBarDimmedMode = flag;

        // The flag is stored even when the system bars cannot be overlaid; in that case no visual
        // change is made.
        if (!QCL_ScreenUtil.canOverlaySystemBar()) {
            return true;
        }
        QCL_ScreenUtil.setMarginForNavigationBarOnRightSide(this, mToolbar, flag);
        QCL_ScreenUtil.enableSystemBarDimmedMode(this, flag);
        enableActionBarOverlay(flag);
        mToolbar.setBackgroundResource(flag ? R.color.qbu_ActionBarTranslucentColor : R.color.qbu_ActionBarColor);

        // Without translucent system bars, padding under the status bar is used instead. Otherwise
        // status bar translucency is toggled only when it was not already enabled at startup.
        if (!QCL_ScreenUtil.canSystemBarBeTranslucent()) {
            QCL_ScreenUtil.addPaddingForStatusBarHeight(this, mToolbar, flag, QCL_ScreenUtil.getActionBarHeight(this));
        } else {
            if (!wantStartBarTranslucent())
                QCL_ScreenUtil.enableStatusBarTranslucent(this, flag);
            QCL_ScreenUtil.enableNavigationBarTranslucent(this, flag);
        }
        return true;
    }

    public boolean fullscreenOnSystemBarDimmedMode(boolean full) {
        if (!isSystemBarDimmedModeEnabled()) {
            return false;
        }

        if (QCL_ScreenUtil.canOverlaySystemBar()) {
            QCL_ScreenUtil.fullscreenOnSystemBarDimmedMode(this, full);
        } else {
            QCL_ScreenUtil.enableFullScreen(this, full);
        }

        // The toolbar is changed only when its visibility disagrees with the request. For full =
        // true with a VISIBLE toolbar, it slides out and becomes GONE. For full = false with a
        // GONE toolbar, it slides in. An INVISIBLE toolbar with full = false fails the second test
        // and is left as it is.
        if ((mToolbar.getVisibility() == View.VISIBLE) == full && (mToolbar.getVisibility() == View.GONE) != full) {
            boolean visible = !full;
            mToolbar.startAnimation(AnimationUtils.loadAnimation(this, visible ? R.anim.slide_in_bottom : R.anim.slide_out_top));
            mToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
            return true;
        }
        return false;
    }

    public boolean isDeviceLargeScreen() {
        // Read from resources, so the value follows the configuration qualifiers of the current
        // device.
        return getResources().getBoolean(R.bool.qbu_large_screen);
    }

    public void showFeedbackFragment(int feedbackId)
    {
        // Each case replaces the main container content and adds it to the back stack. Feedback
        // and suggestion share one fragment type and differ only by its flag. Unknown ids do
        // nothing.
        switch (feedbackId)
        {
            case FREG_FEEDBACK_OPTION:
                QBU_FeedbackOptionFragment feedbackOptionFregment = new QBU_FeedbackOptionFragment();
                replaceFragmentToMainContainer(feedbackOptionFregment, true);
                break;
            case FREG_FEEDBACK:
                QBU_FeedbackEditFragment feedbackEditFragment = new QBU_FeedbackEditFragment();
                feedbackEditFragment.setIsGoToFeedback(true);
                replaceFragmentToMainContainer(feedbackEditFragment, true);
                break;
            case FREG_SUGGESTION:
                QBU_FeedbackEditFragment suggestionEditFragment = new QBU_FeedbackEditFragment();
                suggestionEditFragment.setIsGoToFeedback(false);
                replaceFragmentToMainContainer(suggestionEditFragment, true);
                break;
        }
    }
}
