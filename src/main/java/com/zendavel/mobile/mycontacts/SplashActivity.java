package com.zendavel.mobile.mycontacts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zendavel.login.common.SystemConfig;
import com.zendavel.login.naslogin.ServerLogin;
import com.zendavel.login.naslogin.TutorialActivity;
import com.lanmetro.base.ui.activity.splash.QBU_Splash;
import com.lanmetro.base.ui.activity.startupwizard.privacy.QBU_NewPrivacyActivity;
import com.lanmetro.common.library.startupwizard.QCL_NewPrivacyUtil;

/**
 * The launcher: after the splash, the tutorial on the first launch (second_launch unset, which it
 * then sets) and the server list after; the privacy page opens on top until the user accepts it.
 */
public class SplashActivity extends QBU_Splash {

    @Override
    protected Intent getNextPageIntent() {
        SharedPreferences preferences = getSharedPreferences(SystemConfig.PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, so a fresh install shows the tutorial. The flag is set before
        // returning, so the tutorial shows only once, even if the user leaves it early.
        if (preferences.getInt(SystemConfig.PREFERENCES_SECOND_LAUNCH, 0) == 0) {
            // commit() writes synchronously, so the flag is stored before the next screen starts.
            preferences.edit().putInt(SystemConfig.PREFERENCES_SECOND_LAUNCH, 1).commit();
            return new Intent(this, TutorialActivity.class);
        }
        return ServerLogin.createIntent(this);
    }

    @Override
    protected Intent getPrivacyPageIntent() {
        // Null means no privacy page is shown.
        return QCL_NewPrivacyUtil.isUserAccept(this) ? null : new Intent(this, QBU_NewPrivacyActivity.class);
    }

    @Override
    protected int getIDimgProtraitSplash() {
        return R.drawable.ic_qcontacts;
    }

    @Override
    protected int getIDimgLandscapeSplash() {
        return R.drawable.ic_qcontacts;
    }
}
