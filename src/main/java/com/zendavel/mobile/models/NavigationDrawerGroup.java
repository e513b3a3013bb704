/*
 * Models one expandable section of the navigation drawer: a numeric id, a display name and the
 * ordered child rows shown beneath it. An event that names a drawer row by group and child
 * position points into these groups and their row lists.
 */
package com.zendavel.mobile.models;

import java.util.ArrayList;

/**
 * A group of the navigation drawer with its rows.
 */
public class NavigationDrawerGroup {
    private int groupId;
    private String groupName;
    /**
     * Row order here is the child order the drawer shows, so a child position indexes this list.
     */
    private ArrayList<NavigationDrawerChildMenu> drawerChildMenus;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<NavigationDrawerChildMenu> getDrawerChildMenus() {
        return drawerChildMenus;
    }

    public void setDrawerChildMenus(ArrayList<NavigationDrawerChildMenu> drawerChildMenus) {
        this.drawerChildMenus = drawerChildMenus;
    }
}
