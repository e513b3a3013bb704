/*
 * Shows the license and privacy notice with clickable links and records the user's choice. init
 * casts the host activity to INewPrivacyCallback, then initUI binds the text and both buttons.
 * Accept stores 1 through QCL_NewPrivacyUtil.setUserSelect and asks the host to go on. Cancel
 * stores 0 and asks the host to go to the home screen. On a configuration change the layout is
 * inflated again into the fragment's view and rebound.
 */
package com.lanmetro.base.ui.activity.startupwizard.privacy;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.common.library.startupwizard.QCL_NewPrivacyUtil;

public class QBU_NewPrivacyFragment extends QBU_BaseFragment {

    private Activity          mActivity          = null;
    private INewPrivacyCallback mStartUpActivity = null;
    private View              mRootView          = null;
    private Button            mAcceptBtn         = null;
    private Button            mCancelBtn         = null;
    private TextView          mDetail            = null;

    private String         changeline         = "<br>";

    @Override
    protected boolean hasFragmentOptionsMenu() {
        return false;
    }

    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.qbu_layout_new_privacy_fragment;
    }

    @Override
    protected boolean init(ViewGroup containerView) {
        mActivity = getActivity();
        // Throws ClassCastException if the host activity does not implement INewPrivacyCallback,
        // because the cast is unchecked.
        mStartUpActivity = (INewPrivacyCallback) mActivity;

        initUI(containerView);

        return true;
    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean processBackPressed() {
        return false;
    }

    @Override
    public String getActionBarTitleString() {
        return null;
    }

    @Override
    public String getActionBarSubtitleString() {
        return null;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {
        // Rebuilds the views inside the existing root so resources for the new configuration are
        // used; the old button and text references are replaced by initUI.
        populateViewForOrientation(LayoutInflater.from(getActivity()), (ViewGroup)getView());
    }
    private void initUI(ViewGroup containerView){
        // Any exception, such as a view id missing from the layout, is only printed, which can
        // leave the screen partly bound.
        try{
            mRootView = containerView;
            mAcceptBtn = mRootView.findViewById(R.id.acceptButton);
            mCancelBtn = mRootView.findViewById(R.id.cancelButton);

            mDetail  = mRootView.findViewById(R.id.qbu_IDTV_Info);
            mDetail.setMovementMethod(new ScrollingMovementMethod());
            // The second call replaces the first; LinkMovementMethod extends
            // ScrollingMovementMethod, so the text still scrolls and its links also respond to
            // taps.
            mDetail.setMovementMethod(LinkMovementMethod.getInstance());
            final String getEULAlink           = QCL_NewPrivacyUtil.getEULAlink();
            final String getPrivacylink        = QCL_NewPrivacyUtil.getPrivacylink();
            // The string resource takes two format arguments: the EULA link first, then the
            // privacy link. Html.fromHtml turns the markup into spans that the link movement
            // method can open.
            String temp_txt = String.format(getString(R.string.qbu_policy_license_detail_info),getEULAlink,getPrivacylink);
            mDetail.setText(Html.fromHtml(temp_txt));
            mAcceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is stored before the host is notified, because the host finishes
                    // the activity in gotoNextPage.
                    QCL_NewPrivacyUtil.setUserSelect(mActivity,1);
                    mStartUpActivity.gotoNextPage();
                }
            });
            mCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QCL_NewPrivacyUtil.setUserSelect(mActivity,0);
                    mStartUpActivity.bringAPPtoHome();
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        // Clears the old children without requesting a layout pass. Inflating with the group as
        // root attaches the fresh views, which initUI then looks up again.
        viewGroup.removeAllViewsInLayout();
        inflater.inflate(R.layout.qbu_layout_new_privacy_fragment, viewGroup);
        initUI(viewGroup);
    }
    @Override
    protected void deinit() {

    }

}
