/*
 * Holds a list of BackgroundTask entries through a getter and setter that store and return the
 * same reference, null until set.
 */
package com.zendavel.mobile.models;

import java.util.ArrayList;

public class BackgroundTasksListResponse {
    public ArrayList<BackgroundTask> getBackgroundTasks() {
        return backgroundTasks;
    }

    public void setBackgroundTasks(ArrayList<BackgroundTask> backgroundTasks) {
        this.backgroundTasks = backgroundTasks;
    }

    private ArrayList<BackgroundTask> backgroundTasks;
}
