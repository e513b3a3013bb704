/*
 * Callbacks for contact favorite, private and delete menu actions, plus group private, by
 * position.
 */
package com.zendavel.mobile.custominterface;

public interface IOnContactMenuClickListener {

    void onContactFavMenuClick(int position);

    void onContactPrivateMenuClick(int position);

    void onContactDeleteMenuClick(int position);

    void onGroupPrivateMenuClick(int position);
}
