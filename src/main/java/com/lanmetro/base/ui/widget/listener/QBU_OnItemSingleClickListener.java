/*
 * Wraps an item click listener and drops a repeat click on the same item view that comes within
 * 800 ms of the previous click. The time of every click is recorded, dropped ones included, while
 * prevClickView changes only when a click is delivered.
 */
package com.lanmetro.base.ui.widget.listener;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

public class QBU_OnItemSingleClickListener implements AdapterView.OnItemClickListener{
	
	public static final long MIN_CLICK_INTERVAL=800;
	private long mLastClickTime;
	private AdapterView.OnItemClickListener mOnItemClickListener = null;
	private View prevClickView = null;
	
    public QBU_OnItemSingleClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
    	if(mOnItemClickListener==null)return;
        long currentTime= SystemClock.uptimeMillis();
        long elapsedTime= currentTime - mLastClickTime;  
        mLastClickTime= currentTime;  
          
        // A click on a different view always passes. Example: two clicks on one row at 0 and 500
        // ms deliver only the first; a third at 1400 ms is delivered because 900 > 800.
        if(elapsedTime <= MIN_CLICK_INTERVAL && prevClickView==view)
            return;  
        mOnItemClickListener.onItemClick(parent, view, position, id);
        prevClickView = view;
	}
}
