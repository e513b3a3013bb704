/*
 * Lets the user choose how often the phone book is uploaded and start an upload by hand. initUI
 * checks the radio button for the stored ordinal under "import_options", then listens for changes.
 * Each change goes to setImportFrequency, which stores the new ordinal and sets or cancels a
 * one-shot alarm to ImportPhoneContactsReceiver. The manual button opens ManualPhoneImportDialog;
 * that dialog reads and writes isFullImport through the two accessors at the end.
 */
package com.zendavel.mobile.mycontacts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.zendavel.mobile.customdialogs.ManualPhoneImportDialog;
import com.zendavel.mobile.qnaplogin.base.AbstractActionBarActivity;
import com.zendavel.mobile.qnaplogin.utility.Constants;
import com.zendavel.mobile.receivers.ImportPhoneContactsReceiver;
import com.zendavel.mobile.utils.AppPreferences;

import java.util.Calendar;

/**
 * Settings of the phone-book upload: how often it runs by itself ("import_options", an
 * IMPORT_OPTIONS ordinal, with its alarm to ImportPhoneContactsReceiver), and "import now", which
 * opens ManualPhoneImportDialog; that dialog keeps its full/differential choice here.
 */
public class ImportSettingsActivity extends AbstractActionBarActivity {

    /**
     * Starts false each time the screen is created; it is not stored in preferences.
     */
    private boolean isFullImport = false;
    private RadioGroup mFrequencyRadioGroup;

    /**
     * Index i must be the ordinal of the matching IMPORT_OPTIONS value, since the same index
     * converts in both directions. Ordinal 2 checks the every-week button, and checking it stores
     * 2.
     */
    private static final int[] FREQUENCY_OPTION_IDS = {R.id.radio_import_manual, R.id.radio_import_every_day,
            R.id.radio_import_every_week, R.id.radio_import_every_month};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_settings);
        setDisplayHomeAsUpEnabled(true);
        setToolbarTitle(getString(R.string.str_import_settings));
        initUI();
    }

    @Override
    public void initUI() {
        super.initUI();
        mFrequencyRadioGroup = (RadioGroup) findViewById(R.id.import_frequency_radiogroup);
        // With nothing stored, the manual option's ordinal is used, so the manual button starts
        // checked.
        int option = AppPreferences.getAppPreferences(this).getInt("import_options", Constants.IMPORT_OPTIONS.MANUAL.ordinal());
        mFrequencyRadioGroup.check(FREQUENCY_OPTION_IDS[option]);
        // The listener is attached after the first check, so showing the stored choice does not
        // reset its alarm.
        mFrequencyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the index of the checked button and converts it to the enum with the same
                // ordinal.
                for (int i = 0; i < FREQUENCY_OPTION_IDS.length; i++) {
                    if (FREQUENCY_OPTION_IDS[i] == checkedId) {
                        setImportFrequency(Constants.IMPORT_OPTIONS.values()[i]);
                    }
                }
            }
        });

        findViewById(R.id.btn_manual_phone_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ManualPhoneImportDialog().show(getSupportFragmentManager(), ManualPhoneImportDialog.class.getName());
            }
        });
    }

    /**
     * Stores the choice and sets the next upload's alarm one period from now (the service sets the
     * one after when it runs); manual cancels the alarm.
     */
    private void setImportFrequency(Constants.IMPORT_OPTIONS option) {
        AppPreferences.getAppPreferences(this).putInt("import_options", option.ordinal());
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same receiver intent give the same PendingIntent each time, so
        // cancel and set here replace the alarm set earlier.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, ImportPhoneContactsReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        Calendar calendar = Calendar.getInstance();
        switch (option) {
            case MANUAL:
                alarmManager.cancel(alarmIntent);
                return;
            case EVERY_DAY:
                // Chosen every day at 10:00, the alarm is set for 10:00 the next day.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case EVERY_WEEK:
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                break;
            case EVERY_MONTH:
                // Calendar clamps the day for shorter months, so a choice made on January 31 fires
                // on the last day of February.
                calendar.add(Calendar.MONTH, 1);
                break;
        }
        // A single alarm, not a repeating one, so each later upload needs its alarm set again.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
    }

    public boolean getFullImport() {
        return isFullImport;
    }

    public void setFullImport(boolean fullImport) {
        isFullImport = fullImport;
    }
}
