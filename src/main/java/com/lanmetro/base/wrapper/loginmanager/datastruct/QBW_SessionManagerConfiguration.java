/*
 * Settings for a session manager: a Context, an authentication API object, a login status
 * listener, and flags for auto-trying the next method and for redirect support. Objects come only
 * from the nested Builder, which copies its fields through the private constructor. The outer
 * setters can still change the context, API, listener and redirect flag afterwards.
 */
package com.lanmetro.base.wrapper.loginmanager.datastruct;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;

public class QBW_SessionManagerConfiguration {
    /**
     * These fields have package access, so classes in the same package can read them directly.
     * autoTryNextMethod has no getter or setter and can be reached only that way.
     */
    Context context = null;
    QBW_AuthenticationAPI authAPI = null;
    boolean autoTryNextMethod = true;
    QBW_LoginStatusListener statusListener = null;
    boolean supportRedirect = false;


    private QBW_SessionManagerConfiguration(Builder builder) {
        context = builder.context;
        authAPI = builder.authAPI;
        autoTryNextMethod = builder.autoTryNextMethod;
        statusListener = builder.statusListener;
        supportRedirect = builder.supportRedirect;
    }

    public QBW_LoginStatusListener getStatusListener() {
        return statusListener;
    }

    public void setStatusListener(QBW_LoginStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public QBW_AuthenticationAPI getAuthAPI() {
        return authAPI;
    }

    public void setAuthAPI(QBW_AuthenticationAPI authAPI) {
        this.authAPI = authAPI;
    }

    public boolean isSupportRedirect() {
        return supportRedirect;
    }

    public void setSupportRedirect(boolean supportRedirect) {
        this.supportRedirect = supportRedirect;
    }


    public static class Builder {
        private Context context = null;
        private QBW_AuthenticationAPI authAPI = null;
        private boolean autoTryNextMethod = true;
        private QBW_LoginStatusListener statusListener = null;
        private boolean supportRedirect = false;

        /**
         * Takes the application context of the argument, so a null context throws. The Builder has
         * no setter for the context, so a built configuration always starts with the application
         * context.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setAuthenticationAPI(QBW_AuthenticationAPI authAPI) {
            this.authAPI = authAPI;
            return this;
        }

        public Builder setAutoTryNextMethod(boolean autoTryNextMethod) {
            this.autoTryNextMethod = autoTryNextMethod;
            return this;
        }

        /**
         * Same job as setStatusListener on the outer class, but on the builder, returning it for
         * chaining.
         */
        public Builder seLoginStatusListener(QBW_LoginStatusListener statusListener) {
            this.statusListener = statusListener;
            return this;
        }

        public Builder setSupportRedirect(boolean flag) {
            this.supportRedirect = flag;
            return this;
        }

        public QBW_SessionManagerConfiguration build() {
            return new QBW_SessionManagerConfiguration(this);
        }
    }
}
