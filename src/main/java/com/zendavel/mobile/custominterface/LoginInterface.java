/*
 * Callback with two signals, loginSuccess and installQpkgSuccess, carrying no data.
 */
package com.zendavel.mobile.custominterface;

public interface LoginInterface {
    void loginSuccess();

    void installQpkgSuccess();
}
