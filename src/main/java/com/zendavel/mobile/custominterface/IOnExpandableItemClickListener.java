/*
 * Callback for a child row click, with view, group and child positions.
 */
package com.zendavel.mobile.custominterface;

import android.view.View;

public interface IOnExpandableItemClickListener {

     void onItemClick(View view, int groupPosition, int childPosition);
}
