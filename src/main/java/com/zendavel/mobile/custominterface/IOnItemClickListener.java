/*
 * Callback for a list item click, with its view and position.
 */
package com.zendavel.mobile.custominterface;

import android.view.View;

public interface IOnItemClickListener {

     void onItemClick(View view, int position);
}
