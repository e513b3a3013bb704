package com.zendavel.mobile.models;

/**
 * Description: Model for contact group update request
 */

public class ContactGroupUpdateRequest {
    /**
     * Wraps the group change so it is sent nested under "groups".
     */
    private GroupUpdateData groups;

    public GroupUpdateData getGroups() {
        return groups;
    }

    public void setGroups(GroupUpdateData groups) {
        this.groups = groups;
    }
}
