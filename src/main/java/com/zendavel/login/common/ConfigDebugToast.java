package com.zendavel.login.common;

import android.content.Context;
import android.widget.Toast;

public class ConfigDebugToast {


    /**
     * 顯示Toast資訊
     * @param context 該方法為靜態類別所以必須要有外部呼叫方的Context
     * @param text  要顯示的字串
     * @param duration 顯示顯示字串時間  取自Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void show(Context context, String text, int duration) {
        // Toasts appear only when debug toasts are enabled in SystemConfig; a null context or text
        // is skipped silently.
        if (SystemConfig.ENABLE_DEBUG_TOAST == 1) {
            if (context != null && text != null) {
                Toast.makeText(context, text, duration).show();
            }
        }
    }
}
