/*
 * Shows the about screen by placing AboutFragment in the toolbar activity's content container.
 * AboutFragment supplies the library's about page with this app's logo, the requirements file
 * name, the tutorial activity and an ordered list of open source licences. sendFeedbackMail is a
 * static helper any activity can call. It builds a support e-mail with the app version and device
 * details and opens a mail-app chooser.
 */
package com.zendavel.mobile.qnaplogin.about;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanmetro.base.ui.activity.about.QBU_AboutFragment;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;
import com.lanmetro.debugtools.DebugLog;
import com.zendavel.login.naslogin.TutorialActivity;
import com.zendavel.mobile.mycontacts.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The about screen: the library's about page with this app's logo, requirements, tutorial and the
 * open source licences under the disclaimer; its feedback action leads to the library's feedback
 * pages. The "server" extra carries the logged-in NAS.
 */
public class AboutActivity extends QBU_Toolbar {

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        // Returning true after placing the fragment reports that the main frame is set up.
        replaceFragmentToMainContainer(new AboutFragment());
        setActionBarDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    protected int getIdMainContentLayout() {
        return R.layout.qbu_activity_fragment;
    }

    @Override
    protected int getIdMainContainerView() {
        return R.id.content_container;
    }

    @Override
    protected boolean processBackPressed() {
        return false;
    }

    /**
     * Opens an e-mail to support about an issue, with the app version and the device in the text.
     */
    public static void sendFeedbackMail(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        // The body starts with the prompt for details, then adds lines for the version, the device
        // and the Android release.
        String data = "\n" + activity.getString(R.string.qbu_str_please_provide_detail_information) + "\n\n";
        // If the package lookup fails the error is logged and the mail goes out without the
        // version line.
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            data += "[" + appName + " Version: " + packageInfo.versionName + "]\n";
        } catch (Exception e) {
            DebugLog.log(e);
        }
        data += "[Device Information: " + Build.MANUFACTURER + " " + Build.MODEL + "]\n";
        data += "[Android version: " + Build.VERSION.RELEASE + "]\n";
        // Locale.US keeps the timestamp in the subject in Western digits whatever the device
        // language.
        String dateTime = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss]", Locale.US).format(new Date());

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The rfc822 type offers the chooser e-mail apps rather than every app that can share
        // text.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.str_feedback_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " issue report - Feedback" + dateTime);
        emailIntent.putExtra(Intent.EXTRA_TEXT, data);
        try {
            // With no app able to take the intent, the user sees a toast instead of a crash.
            activity.startActivity(Intent.createChooser(emailIntent, null));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.str_no_email_clients, Toast.LENGTH_SHORT).show();
        }
    }

    public static class AboutFragment extends QBU_AboutFragment {

        @Override
        protected String getRequirementFileName() {
            return "app_requirement.html";
        }

        /**
         * The open source software the app carries, listed under the disclaimer.
         */
        @Override
        protected String getDisclaimerAppendString() {
            // A LinkedHashMap keeps insertion order, so the licences appear in exactly the order
            // they are put here.
            LinkedHashMap<String, String> openSource = new LinkedHashMap<>();
            openSource.put("AndroidX", " (Apache License 2.0)");
            openSource.put("Material Components", " (Apache License 2.0)");
            openSource.put("Glide", " (BSD, MIT and Apache License 2.0)");
            openSource.put("OkHttp", " (Apache License 2.0)");
            openSource.put("Gson", " (Apache License 2.0)");
            openSource.put("EventBus", " (Apache License 2.0)");
            openSource.put("Socket.IO Java client", " (MIT License)");
            openSource.put("libphonenumber", " (Apache License 2.0)");
            openSource.put("Simple XML", " (Apache License 2.0)");
            openSource.put("Universal Image Loader", " (Apache License 2.0)");
            openSource.put("Apache HttpComponents", " (Apache License 2.0)");
            // Each entry pairs a library name with its licence text, which starts with a space so
            // the two read as one line.
            return initLicenseString(R.string.app_name, openSource);
        }

        @Override
        protected int getLogoId() {
            return R.drawable.ic_qcontacts;
        }

        @Override
        protected Fragment getTutorialFragment() {
            // Returning null here while giving a tutorial class below means the tutorial opens as
            // TutorialActivity.
            return null;
        }

        @Override
        protected Class<?> getTutorialClass() {
            return TutorialActivity.class;
        }
    }
}
