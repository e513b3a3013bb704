/*
 * Shows the report-issue landing page with two text entries, one for feedback and one for
 * suggestions. A tap on either entry goes through one shared listener to gotoEditPage.
 * gotoEditPage casts the host activity to QBU_Toolbar and asks it to show the edit fragment with
 * FREG_FEEDBACK or FREG_SUGGESTION. The home item finishes the whole host activity, and the
 * fragment adds no menu items of its own.
 */
package com.lanmetro.base.ui.activity.userfeedback;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;
import com.lanmetro.debugtools.DebugLog;

public class QBU_FeedbackOptionFragment extends QBU_BaseFragment
{
    private TextView mTextViewFeedback;
    private TextView mTextViewSuggestion;
    private Activity mFragActivity = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean init(ViewGroup rootView) {
        mFragActivity = getActivity();
        setActionBarDisplayHomeAsUpEnabled(true);
        // Both views are looked up through the activity, and a listener is attached only to the
        // ones that are found.
        mTextViewFeedback = (TextView)mFragActivity.findViewById(R.id.feedbackText);

        if (mTextViewFeedback != null)
            mTextViewFeedback.setOnClickListener(infoClickEvent);
        mTextViewSuggestion= (TextView) mFragActivity.findViewById(R.id.suggestionText);
        if (mTextViewSuggestion != null)
            mTextViewSuggestion.setOnClickListener(infoClickEvent);

        return true;
    }

    @Override
    protected void deinit() {

    }

    @Override
    protected boolean hasFragmentOptionsMenu() {
        // No menu of its own; the home arrow, enabled in init, is handled in
        // onOptionsItemSelected.
        return false;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public String getActionBarTitleString() {
        return mFragActivity.getString(R.string.qbu_reportissue);
    }

    @Override
    public String getActionBarSubtitleString() {
        return null;
    }

    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.qbu_user_feedback_option_base_activity;
    }

    @Override
    public boolean processBackPressed() {
        // Returning false leaves back handling to the host.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any clicked view other than feedbackText is treated as the suggestion entry.
     */
    private View.OnClickListener infoClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isFeedback = v.getId() == R.id.feedbackText;
            gotoEditPage(isFeedback);
        }
    };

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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the host activity rather than just this fragment; other items fall through
        // to the base handling.
        if (id == android.R.id.home) {
            if (null != mFragActivity) {
                mFragActivity.finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void gotoEditPage(boolean isFeedback)
    {
        try
        {
            if( isFeedback )
            {
                // If the host is not a QBU_Toolbar, the cast throws; the exception is logged and
                // no page is shown.
                QBU_Toolbar activity = (QBU_Toolbar)mFragActivity;
                activity.showFeedbackFragment(QBU_Toolbar.FREG_FEEDBACK);
            }
            else
            {
                QBU_Toolbar activity = (QBU_Toolbar)mFragActivity;
                activity.showFeedbackFragment(QBU_Toolbar.FREG_SUGGESTION);
            }

        }
        catch (Exception e)
        {
            DebugLog.log(e);
        }
    }
}
