/*
 * Wraps a click listener and drops any click that comes within 800 ms of the previous click on
 * this listener, on whatever view.
 */
package com.lanmetro.base.ui.widget.listener;

import android.os.SystemClock;
import android.view.View;

public class QBU_OnSingleClickListener implements View.OnClickListener{
    
    public static final long MIN_CLICK_INTERVAL=800;
    private long mLastClickTime;

    private View.OnClickListener mOnClickListener = null;


    public QBU_OnSingleClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
    
    @Override
    public void onClick(View v) {
        if(mOnClickListener==null)return;
        long currentTime= SystemClock.uptimeMillis();
        long elapsedTime= currentTime - mLastClickTime;  
        mLastClickTime= currentTime;  
          
        // The time is updated on dropped clicks too, so taps 500 ms apart keep being dropped after
        // the first, since no gap exceeds 800.
        if(elapsedTime <= MIN_CLICK_INTERVAL)
            return;  
        mOnClickListener.onClick(v);
    }
}
