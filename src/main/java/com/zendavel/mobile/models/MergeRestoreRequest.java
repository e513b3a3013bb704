/*
 * Wraps a list of MergeRestore entries in the field history, which stays null until set.
 */
package com.zendavel.mobile.models;

import java.util.ArrayList;

public class MergeRestoreRequest {

    private ArrayList<MergeRestore> history;

    public ArrayList<MergeRestore> getHistory() {
        return history;
    }

    public void setHistory(ArrayList<MergeRestore> history) {
        this.history = history;
    }
}
