/*
 * Forwards each broadcast it receives to ImportPhoneBookContactsService by starting the service
 * with an intent that carries the same action. The broadcast's extras are not copied, so the
 * service can act only on the action.
 */
package com.zendavel.mobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendavel.mobile.services.ImportPhoneBookContactsService;
import com.zendavel.mobile.utils.Logger;

public class ImportPhoneContactsReceiver extends BroadcastReceiver {
    private static final String TAG = "ImportPhoneContactsReceiver";

    @Override
    public void onReceive(Context context, Intent intentReceived) {
        Logger.debug(TAG, "OnReceive action : " + intentReceived.getAction());

        Intent serviceIntent = new Intent(context, ImportPhoneBookContactsService.class);
        serviceIntent.setAction(intentReceived.getAction());

        context.startService(serviceIntent);
    }
}
