/*
 * Runs a swipeable tutorial whose pages and final destination are supplied by a subclass. init
 * first collects the page list, since the step buttons, the pager adapter and every range check
 * read it. It then builds one step button per page, attaches the pager with its adapter and depth
 * transition, and lays out the screen for the current orientation. Swiping and tapping a step both
 * end in onStepBtnClicked, which highlights the matching step and, in first-time-run mode,
 * switches the label between skip and start. Each page view is tagged "Pager-n" so that a
 * configuration change can find it and lay it out again.
 */
package com.lanmetro.base.ui.activity.tutorial;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.base.QBU_Base;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;
import com.lanmetro.common.library.util.QCL_ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class QBU_TutorialFragment extends QBU_BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
  /**
   * Step buttons get ids from this base upward, and onClick subtracts it to get the page back.
   * With three pages the ids are 100, 101 and 102, so a tap on 101 opens page 1.
   */
  private static final int ID_PAGER_STEP_BUTTON_BASE =  100;
  /**
   * instantiateItem tags every page view with this format, and doConfigurationChanged uses the
   * same tag to look each page up.
   */
  private static final String PAGER_TAG_FORMAT = "Pager-%d";

  /**
   * Holds resource ids for one page. A value of 0 or less hides the matching image or text view
   * instead of filling it.
   */
  public static class TutorialPageInfo {
    public int mPageTitleStrId = 0;
    public int mPageImageResId = 0;
    public int mPageTextStrId = 0;

    public TutorialPageInfo(int mPageTitleStrId, int mPageImageResId, int mPageTextStrId) {
      this.mPageTitleStrId = mPageTitleStrId;
      this.mPageImageResId = mPageImageResId;
      this.mPageTextStrId = mPageTextStrId;
    }
  }

  /**
   * Filled once by initTutorialPage. Its size sets the step button count, the adapter count and
   * every page range check.
   */
  private List<TutorialPageInfo> mTutorialPageInfoList = null;

  private ViewPager mTutorialViewPager = null;
  private TutorialPagerAdapter mTutorialPagerAdapter = null;
  private List<ImageButton> mStepImageButtonList = null;
  /**
   * Stays null unless the tutorial runs in first-time-run mode, so the skip and start label logic
   * is skipped otherwise.
   */
  private TextView mStartTextView = null;

  @Override
  public void onClick(View v) {
    int buttonId = v.getId();

    if(buttonId == R.id.qbu_tvStart) {
      onStartBtnClicked();
    } else {
      // Only ids inside the step button range are handled. Passing true makes the pager scroll to
      // the tapped page.
      if(buttonId >= ID_PAGER_STEP_BUTTON_BASE && buttonId < (ID_PAGER_STEP_BUTTON_BASE + mTutorialPageInfoList.size())) {
        onStepBtnClicked(buttonId - ID_PAGER_STEP_BUTTON_BASE, true);
      }
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // The pager already shows this position, so only the step indicators and label are updated,
    // without another jump.
    onStepBtnClicked(position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  /**
   * Called with 0, 1, 2 and so on until it returns null. It must return null at some index or
   * initTutorialPage never ends.
   */
  protected abstract TutorialPageInfo getTutorialPageInfo(int nPageIndex);

  /**
   * May return null. In that case no activity is started, but the first-run flag is still cleared
   * and the activity finishes.
   */
  protected abstract Class<?> getStartPageClass();

  @Override
  protected int getIdFragmentContentLayout() {
    return R.layout.qbu_activity_tutorial;
  }

  @Override
  protected boolean init(ViewGroup cRootView) {
    if(cRootView == null) {
      return false;
    }

    // Must run first, because initStepButtons and initTutorialViewPager both size themselves from
    // the page list.
    if(!initTutorialPage()) {
      return false;
    }

    if(!initStepButtons(cRootView)) {
      return false;
    }

    if(!initTutorialViewPager(cRootView)) {
      return false;
    }

    if(QBU_Tutorial.isFirstTimeRunMode(getActivity())) {
      mStartTextView = (TextView) cRootView.findViewById(R.id.qbu_tvStart);
      mStartTextView.setOnClickListener(this);
      mStartTextView.setVisibility(View.VISIBLE);
    }

    resetTutorialView(cRootView);

    return true;
  }

  @Override
  protected void deinit() {
  }

  @Override
  protected void doConfigurationChanged(Configuration newConfig) {
    // Pages the pager does not currently hold are not found by tag. resetTutorialPageContainerView
    // skips them through its null check and they are built fresh by instantiateItem later.
    resetTutorialView(getFragmentView());
    int nPageCount = mTutorialPageInfoList.size();
    for(int nTutorialPageIndex = 0; nTutorialPageIndex < nPageCount; nTutorialPageIndex++) {
      View cPagerView = mTutorialViewPager.findViewWithTag(String.format(PAGER_TAG_FORMAT, nTutorialPageIndex));
      resetTutorialPageContainerView(nTutorialPageIndex, (ViewGroup) cPagerView);
    }
  }

  @Override
  protected boolean hasFragmentOptionsMenu() {
    return true;
  }

  @Override
  protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.qbu_menu_tutorial, menu);
  }

  @Override
  protected void doPrepareOptionsMenu(Menu menu) {
  }

  @Override
  public boolean doOptionsItemSelected(MenuItem item) {
    // Feedback prefers the toolbar activity's fragment and falls back to the base activity. The
    // item counts as consumed even if the activity is neither type.
    if(R.id.qbu_action_feedback == item.getItemId()) {
      if(getActivity() instanceof QBU_Toolbar) {
        ((QBU_Toolbar) getActivity()).showFeedbackFragment(QBU_Toolbar.FREG_FEEDBACK_OPTION);
      } else if(getActivity() instanceof QBU_Base) {
        ((QBU_Base) getActivity()).DoFeedback(getActivity());
      }
      return true;
    }
    return false;
  }

  @Override
  public String getActionBarTitleString() {
    if(getActivity() == null) {
      return null;
    }
    return getActivity().getString(R.string.qbu_introduction);
  }

  @Override
  public String getActionBarSubtitleString() {
    return "";
  }

  @Override
  public boolean processBackPressed() {
    // Returning false leaves back handling to the activity.
    return false;
  }

  private boolean initTutorialPage() {
    mTutorialPageInfoList = new ArrayList<TutorialPageInfo>();

    TutorialPageInfo cPageInfo = null;
    int nTutorialPageIndex = 0;
    while(true) {
      cPageInfo = getTutorialPageInfo(nTutorialPageIndex);
      if(cPageInfo == null) {
        break;
      }
      mTutorialPageInfoList.add(cPageInfo);
      nTutorialPageIndex++;
    }
    // With no pages, init fails.
    return (mTutorialPageInfoList.size() > 0);
  }

  private boolean initStepButtons(ViewGroup cRootView) {
    if(cRootView == null) {
      return false;
    }
    LinearLayout llButtonGroup = (LinearLayout) cRootView.findViewById(R.id.qbu_llBtnStepList);
    mStepImageButtonList = new ArrayList<ImageButton>();

    // The weight sum equals the page count and each button has weight 1, so the buttons share the
    // row's width evenly.
    llButtonGroup.setWeightSum(mTutorialPageInfoList.size());
    for(int nStepIndex = 0; nStepIndex < mTutorialPageInfoList.size(); nStepIndex++) {
      ImageButton cImageButton = new ImageButton(getActivity());
      cImageButton.setImageResource(R.drawable.qbu_step_a);
      // A transparent background leaves only the step image visible.
      cImageButton.setBackgroundColor(0x00000000);
      cImageButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
      cImageButton.setId(ID_PAGER_STEP_BUTTON_BASE + nStepIndex);
      cImageButton.setOnClickListener(this);
      llButtonGroup.addView(cImageButton);
      mStepImageButtonList.add(cImageButton);
    }
    return true;
  }

  private boolean initTutorialViewPager(ViewGroup cRootView) {
    if(cRootView == null) {
      return false;
    }
    mTutorialPagerAdapter = new TutorialPagerAdapter(getActivity());
    mTutorialViewPager = cRootView.findViewById(R.id.qbu_pagerTutorial);
    mTutorialViewPager.setPageTransformer(true, new DepthPageTransformer());
    mTutorialViewPager.setAdapter(mTutorialPagerAdapter);
    mTutorialViewPager.addOnPageChangeListener(this);

    // Selects and highlights page 0 when the pager is first shown.
    onStepBtnClicked(0, true);
    return true;
  }

  private void resetTutorialView(ViewGroup cRootView) {
    boolean bLandscape = QCL_ScreenUtil.isLandscapeMode(getActivity());

    ViewGroup llUpper = cRootView.findViewById(R.id.qbu_ll_upper);
    RelativeLayout.LayoutParams lpUpper = (RelativeLayout.LayoutParams) llUpper.getLayoutParams();
    // In landscape the upper block is pinned to the parent's bottom and its ABOVE rule is cleared.
    // In portrait it sits above the dots row. Passing 0 to addRule removes a rule.
    lpUpper.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, bLandscape?(RelativeLayout.TRUE):(0));
    lpUpper.addRule(RelativeLayout.ABOVE, bLandscape?(0):(R.id.qbu_ll_dots_container));
    llUpper.setLayoutParams(lpUpper);

    LinearLayout llDots = cRootView.findViewById(R.id.qbu_ll_dots_container);
    // The padding weight is half the sum in landscape (7 of 14) and 3 of 10 in portrait, which
    // shifts the dots row's content differently in each orientation.
    llDots.setWeightSum(bLandscape?(4.0f + 5.0f + 5.0f):(5.0f + 5.0f));

    View tvDotsPadding = cRootView.findViewById(R.id.qbu_tv_dots_padding);
    LinearLayout.LayoutParams lpDotsPadding = (LinearLayout.LayoutParams) tvDotsPadding.getLayoutParams();
    lpDotsPadding.weight = bLandscape?(2.5f + 4.5f):(3.0f);
    tvDotsPadding.setLayoutParams(lpDotsPadding);
  }

  private void resetTutorialPageContainerView(int nPageIndex, ViewGroup cPagerView) {
    if(nPageIndex < 0 || nPageIndex >= mTutorialPageInfoList.size() || cPagerView == null) {
      return;
    }

    TutorialPageInfo cPageInfo = mTutorialPageInfoList.get(nPageIndex);

    View cRealPagerView = null;
    boolean bLandscape = QCL_ScreenUtil.isLandscapeMode(getActivity());

    // Each page layout has both a portrait and a landscape container. Only the one for the current
    // orientation is shown, and it becomes cRealPagerView, whose children are filled below.
    int[] PAGER_CONTAINER_ID_ARRAY = new int[] { R.id.qbu_ll_pager_portrait_container, R.id.qbu_ll_pager_landscape_container };
    for(int nPageIdIndex = 0; nPageIdIndex < PAGER_CONTAINER_ID_ARRAY.length; nPageIdIndex++) {
      View cContainer = cPagerView.findViewById(PAGER_CONTAINER_ID_ARRAY[nPageIdIndex]);
      if(cContainer == null) {
        continue;
      }
      if(PAGER_CONTAINER_ID_ARRAY[nPageIdIndex] == R.id.qbu_ll_pager_portrait_container) {
        cContainer.setVisibility(bLandscape? (View.GONE):(View.VISIBLE));
        if(!bLandscape) {
          cRealPagerView = cContainer;
        }
      } else if(PAGER_CONTAINER_ID_ARRAY[nPageIdIndex] == R.id.qbu_ll_pager_landscape_container) {
        cContainer.setVisibility(bLandscape? (View.VISIBLE):(View.GONE));
        if(bLandscape) {
          cRealPagerView = cContainer;
        }
      }
    }

    ImageView ivTutorial = (ImageView) cRealPagerView.findViewById(R.id.qbu_ivTutorial);
    if(cPageInfo.mPageImageResId <= 0) {
      ivTutorial.setVisibility(View.GONE);
    } else {
      ivTutorial.setImageResource(cPageInfo.mPageImageResId);
    }

    TextView tvTitile = (TextView) cRealPagerView.findViewById(R.id.qbu_tvTitile);
    if(cPageInfo.mPageTitleStrId <= 0) {
      tvTitile.setVisibility(View.GONE);
    } else {
      tvTitile.setText(cPageInfo.mPageTitleStrId);
    }

    TextView tvTips = (TextView) cRealPagerView.findViewById(R.id.qbu_tvTips);
    if(cPageInfo.mPageTextStrId <= 0) {
      tvTips.setVisibility(View.GONE);
    } else {
      // The tip string is parsed as HTML, so the string resource can carry markup.
      tvTips.setText(Html.fromHtml(getString(cPageInfo.mPageTextStrId)));
    }
  }

  private void onStartBtnClicked() {
    // If building or starting the activity throws, a toast is shown instead. The activity finishes
    // in every case.
    try {
      Class<?> cStartPageClass = getStartPageClass();
      if(cStartPageClass != null) {
        Intent cIntent = new Intent(getActivity(), cStartPageClass);
        startActivity(cIntent);
      }
      // Runs only after startActivity returns, so an exception there leaves first-time-run mode
      // on.
      QBU_Tutorial.disableFirstTimeRunMode(getActivity());
    } catch(Exception e) {
      Toast.makeText(getActivity(), "Something error happens !", Toast.LENGTH_LONG).show();
      e.printStackTrace();
    }
    getActivity().finish();
  }

  private void onStepBtnClicked(int nPosition) {
    onStepBtnClicked(nPosition, false);
  }

  /**
   * bJumpTo is true for taps and for the initial selection. When the page actually changes, the
   * pager then calls onPageSelected, which runs this again with false and refreshes the indicators
   * a second time.
   */
  private void onStepBtnClicked(int nPosition, boolean bJumpTo) {
    if(nPosition < 0 || nPosition >= mTutorialPageInfoList.size()) {
      return;
    }

    if(bJumpTo) {
      mTutorialViewPager.setCurrentItem(nPosition, true);
    }

    // On the last page the label reads start and gains an icon. On every other page it reads skip
    // with no icon.
    if(mStartTextView != null && mStartTextView.getVisibility() == View.VISIBLE) {
      if(nPosition == (mTutorialPageInfoList.size() - 1)) {
        mStartTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qbu_btn_start, 0);
        mStartTextView.setVisibility(View.VISIBLE);
        mStartTextView.setText(R.string.qbu_start);
      } else {
        mStartTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mStartTextView.setText(R.string.qbu_skip);
      }
    }

    for(int nButtonIndex = 0; nButtonIndex < mStepImageButtonList.size(); nButtonIndex++) {
      ImageButton cImageButton = mStepImageButtonList.get(nButtonIndex);
      if(cImageButton == null) {
        continue;
      }
      // Only the button at nPosition gets the highlighted image. All others revert, so exactly one
      // step is marked.
      cImageButton.setImageResource((nButtonIndex == nPosition)?(R.drawable.qbu_step_d):(R.drawable.qbu_step_a));
    }
  }

  /**
   * Inflates a new page view for each position and adds it to the pager itself, so the view itself
   * serves as the page key.
   */
  private class TutorialPagerAdapter extends PagerAdapter {
    private Context mContext = null;

    public TutorialPagerAdapter(Context cContext) {
      mContext = cContext;
    }

    @Override
    public int getCount() {
      return mTutorialPageInfoList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup cContainer, int nPageIndex) {
      // Returns null for positions beyond the page list.
      if(nPageIndex >= mTutorialPageInfoList.size()) {
        return null;
      }

      LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // The view is inflated without attaching it, then added to the pager explicitly on the next
      // line.
      ViewGroup cPagerView = (ViewGroup) inflater.inflate(R.layout.qbu_widget_tutorial_page_ex, cContainer, false);
      ((ViewPager) cContainer).addView(cPagerView);
      // Tagging happens before the fill so the view can be found later by doConfigurationChanged.
      cPagerView.setTag(String.format(PAGER_TAG_FORMAT, nPageIndex));
      resetTutorialPageContainerView(nPageIndex, cPagerView);
      return cPagerView;
    }

    @Override
    public void destroyItem(ViewGroup cContainer, int nPageIndex, Object object) {
      ((ViewPager) cContainer).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the view itself as the key, so a plain equality check is enough.
      return view.equals(object);
    }
  }

  /**
   * Gives a depth effect: the page on the left slides normally, while the page on the right is
   * held in place, fades and shrinks. At position 0.5 the right page has alpha 0.5, a translation
   * of minus half its width and a scale of 0.75 + 0.25 × 0.5 = 0.875.
   */
  private class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
      int pageWidth = view.getWidth();

      if (position < -1) { // [-Infinity,-1)
        // This page is way off-screen to the left.
        view.setAlpha(0);

      } else if (position <= 0) { // [-1,0]
        // Use the default slide transition when moving to the left page
        view.setAlpha(1);
        // Resets the properties set in the next branch, since the same view can move between
        // ranges while it is being dragged.
        view.setTranslationX(0);
        view.setScaleX(1);
        view.setScaleY(1);

      } else if (position <= 1) { // (0,1]
        // Fade the page out.
        view.setAlpha(1 - position);

        // Counteract the default slide transition
        view.setTranslationX(pageWidth * -position);

        // Scale the page down (between MIN_SCALE and 1)
        float scaleFactor = MIN_SCALE
            + (1 - MIN_SCALE) * (1 - Math.abs(position));
        // At position 1 the scale reaches MIN_SCALE and the alpha reaches 0, so the page vanishes
        // exactly as it leaves the range.
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);

      } else { // (1,+Infinity]
        // This page is way off-screen to the right.
        view.setAlpha(0);
      }
    }
  }

}
