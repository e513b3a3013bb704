/*
 * Holds the inputs for one login attempt: a server, a vlink controller, a list of IP address
 * entries, a login status listener, two flags and an Android Context. Objects are made through the
 * nested Builder, whose build passes itself to the private constructor, which copies each builder
 * field across. After that, every field can still be replaced through the plain setters.
 * autoTryNextMethod starts true and checkUrl starts false, both here and in the Builder, so
 * leaving them unset gives the same result either way.
 */
package com.lanmetro.base.wrapper.loginmanager.datastruct;

import android.content.Context;

import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;

public class QBW_AuthInfo {
    private QCL_Server server;
    private VlinkController1_1 vlinkController;
    private ArrayList<QCL_IPInfoItem> addressList;
    private QBW_LoginStatusListener loginStatusListener;
    private boolean autoTryNextMethod = true;
    private boolean checkUrl = false;
    private Context context = null;

    /**
     * Copies field by field, so later builder calls do not change this object. The server,
     * controller, list and listener are the same object references the builder held, not copies.
     */
    private QBW_AuthInfo(Builder builder) {
        server = builder.server;
        vlinkController = builder.vlinkController;
        addressList = builder.addressList;
        loginStatusListener = builder.loginStatusListener;
        autoTryNextMethod = builder.autoTryNextMethod;
        checkUrl = builder.checkUrl;
        context = builder.context;
    }

    public ArrayList<QCL_IPInfoItem> getIPInfoList() {
        return addressList;
    }

    public void setIPInfoList(ArrayList<QCL_IPInfoItem> address) {
        this.addressList = address;
    }

    public QBW_LoginStatusListener getLoginStatusListener() {
        return loginStatusListener;
    }

    public void setLoginStatusListener(QBW_LoginStatusListener loginStatusListener) {
        this.loginStatusListener = loginStatusListener;
    }

    public QCL_Server getServer() {
        return server;
    }

    public void setServer(QCL_Server server) {
        this.server = server;
    }

    public VlinkController1_1 getVlinkController() {
        return vlinkController;
    }

    public void setVlinkController(VlinkController1_1 vlinkController) {
        this.vlinkController = vlinkController;
    }

    public boolean isAutoTryNextMethod() {
        return autoTryNextMethod;
    }

    public void setAutoTryNextMethod(boolean autoTryNextMethod) {
        this.autoTryNextMethod = autoTryNextMethod;
    }

    public boolean isCheckUrl() {
        return checkUrl;
    }

    public void setCheckUrl(boolean checkUrl) {
        this.checkUrl = checkUrl;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static class Builder {
        private QCL_Server server = null;
        private VlinkController1_1 vlinkController = null;
        private ArrayList<QCL_IPInfoItem> addressList = null;
        private QBW_LoginStatusListener loginStatusListener = null;
        private boolean autoTryNextMethod = true;
        private boolean checkUrl = false;
        private Context context = null;

        /**
         * Calls getApplicationContext on the argument, so a null context throws here. What is
         * stored is the application-wide context, not the Activity or other component passed in.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setServer(QCL_Server server) {
            this.server = server;
            return this;
        }

        public Builder setVlinkController(VlinkController1_1 vlinkController) {
            this.vlinkController = vlinkController;
            return this;
        }

        public Builder setIPInfoList(ArrayList<QCL_IPInfoItem> address) {
            this.addressList = address;
            return this;
        }

        public Builder setLoginStatusListener(QBW_LoginStatusListener loginStatusListener) {
            this.loginStatusListener = loginStatusListener;
            return this;
        }

        public Builder setAutoTryNextMethod(boolean autoTryNextMethod) {
            this.autoTryNextMethod = autoTryNextMethod;
            return this;
        }

        public Builder setCheckUrl(boolean checkUrl) {
            this.checkUrl = checkUrl;
            return this;
        }

        /**
         * Stores the argument exactly as given and replaces the application context taken in the
         * constructor, so calling this puts the caller's own context, possibly an Activity, into
         * the built object.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new QBW_AuthInfo sharing the builder's
         * current references.
         */
        public QBW_AuthInfo build() {
            return new QBW_AuthInfo(this);
        }
    }
}
