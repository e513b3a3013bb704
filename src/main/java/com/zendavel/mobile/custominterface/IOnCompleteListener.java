/*
 * Callback that passes an Intent to the listener when work completes.
 */
package com.zendavel.mobile.custominterface;

import android.content.Intent;

public interface IOnCompleteListener {

    public void onComplete(Intent i);

}
