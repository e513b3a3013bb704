/*
 * Describes one child menu entry with an int resource id, a name and an int id, through plain
 * accessors only.
 */
package com.zendavel.mobile.models;

public class NavigationDrawerChildMenu {

    /**
     * Both int fields read 0 until set, so an unset id can't be told apart from a real 0.
     */
    private int childMenuResId;
    private String childMenuName;
    private int childMenuId;

    public int getChildMenuResId() {
        return childMenuResId;
    }

    public void setChildMenuResId(int childMenuResId) {
        this.childMenuResId = childMenuResId;
    }

    public String getChildMenuName() {
        return childMenuName;
    }

    public void setChildMenuName(String childMenuName) {
        this.childMenuName = childMenuName;
    }

    public int getChildMenuId() {
        return childMenuId;
    }

    public void setChildMenuId(int childMenuId) {
        this.childMenuId = childMenuId;
    }

}
