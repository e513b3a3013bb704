/*
 * Request naming a list of log ids, an action string and an apply_all flag, each with a getter and
 * a setter.
 */
package com.zendavel.mobile.models;

import java.util.ArrayList;

public class UpdateNotificationRequest {
    private ArrayList<String> log_ids;
    private String action;
    /**
     * Defaults to false, and the log id list stays null until setLog_ids is called.
     */
    private boolean apply_all;

    public ArrayList<String> getLog_ids() {
        return log_ids;
    }

    public void setLog_ids(ArrayList<String> log_ids) {
        this.log_ids = log_ids;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isApply_all() {
        return apply_all;
    }

    public void setApply_all(boolean apply_all) {
        this.apply_all = apply_all;
    }
}
