/*
 * Event that names the drawer row to select by its group index and its child index within that
 * group.
 */
package com.zendavel.mobile.models;

/**
 * EventBus event: select this drawer row.
 */
public class ResetNavigationDrawer {
    /**
     * Both positions default to 0, the first row of the first group, when not set.
     */
    private int groupPosition;
    private int childPosition;

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }
}
