/*
 * Hosts the edit page where the user writes a problem report or suggestion and sends it as an
 * email. When a non-home menu item is selected and the text is not empty, onOptionsItemSelected
 * builds an ACTION_SEND intent and starts a chooser from the host activity. The subject carries
 * the app name, mode and time, the body carries app and device details plus the text, and feedback
 * mode adds a zipped log attachment. mHookChooserResult and mChooserStarted track the chooser
 * across onStop, onActivityResult and onResume, so that returning from it calls onBackPressed and
 * leaves this page. The keyboard is hidden on pause, on back, on menu selection and before the
 * chooser opens.
 */
package com.lanmetro.base.ui.activity.userfeedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.LogReporter;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("unused")
public class QBU_FeedbackEditFragment extends QBU_BaseFragment
{
    /**
     * Resolved from the application's label resource in init and used in both the email subject
     * and the body header.
     */
    private String mAppName = null;
    protected EditText mEditText = null;
    /**
     * True means feedback (report issue) mode, which sets the title, adds the detail prompt to the
     * body and attaches logs; false means suggestions mode with no attachment.
     */
    private boolean mIsGotoFeedback = true;
    private Activity mFragActivity = null;
    /**
     * Set just before the chooser starts; while it is still set, onStop blames the stop on the
     * chooser.
     */
    private boolean mHookChooserResult = false;
    /**
     * Set in onStop only while the hook is pending, and consumed by onResume to leave the page.
     */
    private boolean mChooserStarted = false;

    @Override
    protected boolean hasFragmentOptionsMenu()
    {
        // Returning true makes the base fragment show the options menu that carries the send
        // action.
        return true;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig)
    {

    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {

    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item)
    {
        return false;
    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu)
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Request code ACTIVITY_RESULT_CHOOSER matches the chooser started in onOptionsItemSelected; a result that
     * arrives clears the hook so onStop does not mark the chooser as still open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if( requestCode == QBU_Toolbar.ACTIVITY_RESULT_CHOOSER && mChooserStarted )
            mHookChooserResult = false;

    }

    @Override
    protected boolean init(ViewGroup rootView)
    {
        mFragActivity = getActivity();
        mAppName = getString(mFragActivity.getApplicationContext().getApplicationInfo().labelRes);
        try
        {
            setActionBarDisplayHomeAsUpEnabled(true);
            // The field is looked up through the activity rather than rootView; any failure in
            // this block is logged, and init still reports success.
            mEditText = (EditText)mFragActivity.findViewById(R.id.editText);
            mEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager)mFragActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the soft keyboard at once, so the user can type into the focused
            // field.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        catch(Exception e)
        {
            DebugLog.log(e);
        }
        return true;
    }

    public void setIsGoToFeedback( boolean isFeedback )
    {
        mIsGotoFeedback = isFeedback;
    }

    @Override
    public String getActionBarTitleString()
    {
        // mFragActivity is only assigned in init, so this must not be called before init runs.
        return mFragActivity.getString(mIsGotoFeedback ? R.string.qbu_reportissue : R.string.qbu_suggestions);
    }

    @Override
    public String getActionBarSubtitleString()
    {
        return null;
    }

    @Override
    protected int getIdFragmentContentLayout()
    {
        return R.layout.qbu_user_feedback_edit_base_activity;
    }

    @Override
    public boolean processBackPressed()
    {
        dismissKeyboard();
        // Returning false lets normal back handling go on once the keyboard is hidden.
        return false;
    }

    @Override
    public void onPause() {
        dismissKeyboard();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The hook is dropped on every resume; if a stop during the chooser was recorded, the page
        // closes itself through the activity's back handling.
        if(mHookChooserResult)
            mHookChooserResult = false;
        if( mChooserStarted )
        {
            mChooserStarted = false;
            mFragActivity.onBackPressed();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // A stop while the hook is still set means the chooser or mail app now covers the
        // activity.
        if(mHookChooserResult)
            mChooserStarted = true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void deinit() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        String text = "";
        Uri    fileUri;
        try
        {
            dismissKeyboard();
            // The home item only hides the keyboard here, yet it is still consumed by the final
            // return true.
            if (item.getItemId() != android.R.id.home)
            {
                if (mEditText != null)
                    text = String.valueOf(mEditText.getText());
                Log.i("Sendmail", "Text:" + text);
                // Only a truly empty string is rejected; text made only of whitespace is sent.
                if (text.isEmpty())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mFragActivity);
                    builder.setCancelable(true);
                    builder.setMessage(R.string.qbu_you_have_not_provided_any_information_regarding);
                    builder.setPositiveButton(R.string.qbu_ok, null);
                    builder.show();
                    return true;
                }
                // fileUri is null in suggestions mode or when zipping the logs failed, and then no
                // attachment is added.
                if (mIsGotoFeedback)
                    fileUri = getEmailAttachment();
                else
                    fileUri = null;
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getEmailTitle());
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getEmailData() + "\n" + text);
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, getEmail());
                emailIntent.setType("message/rfc822");
                // With an attachment, the type changes from message/rfc822 to text/plain, and read
                // permission is granted so the receiving app can open the URI.
                if (null != fileUri)
                {
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    Log.i("Sendmail", "Log File:" + fileUri.toString());
                }
                // Arms the hook and resets the started flag before launch, so this chooser's
                // lifecycle starts from a known state.
                mHookChooserResult = true;
                mChooserStarted = false;
                if(mFragActivity.getCurrentFocus() != null)
                    QCL_ScreenUtil.hideSoftInput(mFragActivity,mFragActivity.getCurrentFocus().getWindowToken());
                // Started from the activity, not the fragment, with request code
                // ACTIVITY_RESULT_CHOOSER, which onActivityResult checks.
                mFragActivity.startActivityForResult(Intent.createChooser(emailIntent, null), QBU_Toolbar.ACTIVITY_RESULT_CHOOSER);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            DebugLog.log(e);
        }
        // Returns true in every path, including when an exception was caught.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        try
        {
            // Inflates the send action; a failure is logged and the menu goes on without it.
            inflater.inflate(R.menu.qbu_feedback_option_actions, menu);
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void dismissKeyboard()
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) mFragActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // If init failed, mEditText may be null; the exception is swallowed and the keyboard
            // stays as it is.
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the body header, for example "[<app> Version: <versionName>]\n[Device Information:
     * <maker> <model>]\n[Android version: <release>]\n", with the detail prompt placed before it
     * in feedback mode. The package lookup comes before any text is added, so a lookup failure
     * returns an empty string.
     */
    protected String getEmailData() {
        String data = "";

        try {
            String deviceMake = Build.MANUFACTURER;
            String deviceName = Build.MODEL;
            String deviceRelease = Build.VERSION.RELEASE;
            PackageInfo pinfo = mFragActivity.getPackageManager().getPackageInfo(mFragActivity.getPackageName(), 0);

            if (mIsGotoFeedback) {
                data += "\n" + mFragActivity.getString(R.string.qbu_str_please_provide_detail_information) + "\n\n";
            }

            data += "[" + mAppName + " Version: " + pinfo.versionName + "]\n";
            data += "[Device Information: " + deviceMake + " " + deviceName + "]\n";
            data += "[Android version: " + deviceRelease + "]\n";

        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log(e);
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return data;
    }

    protected String getEmailTitle() {
        String strFormat = "[yyyy/MM/dd HH:mm:ss]";
        // Uses the default locale, so the timestamp is placed straight after the mode word with no
        // space, as in "<app> issue report - Feedback[yyyy/MM/dd HH:mm:ss]".
        SimpleDateFormat sdFormat = new SimpleDateFormat(strFormat);
        String strDateTime = sdFormat.format(new Date());
        String title = mAppName + " issue report - " + (mIsGotoFeedback?"Feedback":"Suggestions") + strDateTime;
        return title;
    }

    /**
     * Returns null when there is no activity yet or when zipping the logs throws.
     */
    protected Uri getEmailAttachment() {
        if(null==mFragActivity)
            return null;
        Uri logFileUri = null;
        try {
            logFileUri = LogReporter.zipLogger(mFragActivity);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return logFileUri;
    }

    /**
     * Protected so subclasses can change the recipient list; the base version always returns one
     * address.
     */
    protected String[] getEmail() {
        return new String[]{"support@vendor.example"};
    }
}
