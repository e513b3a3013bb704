/*
 * Callbacks for delete and edit menu actions on a group at a position.
 */
package com.zendavel.mobile.custominterface;

public interface IOnGroupMenuClickListener {

    void onGroupDeleteMenuClick(int position);

    void onGroupEditMenuClick(int position);
}
