/*
 * Bundles the context, server and login-status listener needed for one cloud-link lookup into an
 * object with no setters of its own. A caller sets any of the three on a Builder, in any order,
 * and then calls build(), which copies the values the Builder holds at that moment. A value that
 * was never set stays null. Later changes to the Builder do not reach an object that was already
 * built.
 */
package com.lanmetro.base.wrapper.loginmanager.datastruct;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.common.library.datastruct.QCL_Server;

/**
 * What QBW_CloudLinkInfoManager needs to get a server's cloud-link information: the server, the
 * context, and the listener told of the connection type.
 */
public class QBW_VlinkInfoConfiguration {
    private Context context = null;
    private QCL_Server server = null;
    private QBW_LoginStatusListener listener = null;

    /**
     * The values are read from the Builder only here, so each build() call takes a snapshot of
     * what was set up to that point.
     */
    private QBW_VlinkInfoConfiguration(Builder builder) {
        context = builder.context;
        server = builder.server;
        listener = builder.listener;
    }

    public Context getContext() {
        return context;
    }

    public QCL_Server getServer() {
        return server;
    }

    public QBW_LoginStatusListener getListener() {
        return listener;
    }

    /**
     * Each setter returns the same Builder, so calls can be chained. One Builder can build several
     * objects, each holding the values set before its own build() call.
     */
    public static class Builder {
        private Context context = null;
        private QCL_Server server = null;
        private QBW_LoginStatusListener listener = null;

        public Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setServer(QCL_Server server) {
            this.server = server;
            return this;
        }

        public Builder setLoginStatusListener(QBW_LoginStatusListener listener) {
            this.listener = listener;
            return this;
        }

        public QBW_VlinkInfoConfiguration build() {
            return new QBW_VlinkInfoConfiguration(this);
        }
    }
}
