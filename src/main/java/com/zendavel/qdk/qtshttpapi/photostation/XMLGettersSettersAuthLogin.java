/*
 * Collects login reply values for the SAX handler in this package. Each setter appends to its own
 * list instead of replacing, so a tag seen twice yields two entries in arrival order. Each getter
 * returns the list object itself.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import java.util.ArrayList;

/**
 * Values of a login reply, one list per tag in document order; callers read entry 0.
 */
public class XMLGettersSettersAuthLogin
{
    private ArrayList<String> mAuth = new ArrayList<String>();
    private ArrayList<String> mIsAdmin = new ArrayList<String>();
    private ArrayList<String> mFwVersion = new ArrayList<String>();

    public ArrayList<String> getAuth() {
        return mAuth;
    }

    public void setAuth(String auth) {
        this.mAuth.add(auth);
    }

    public ArrayList<String> getIsAdmin() {
        return mIsAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.mIsAdmin.add(isAdmin);
    }

    public ArrayList<String> getFwVersion() {
        return mFwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.mFwVersion.add(fwVersion);
    }
}
