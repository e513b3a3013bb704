/*
 * Keeps one lazily created QBW_ServerController for the process. getInstance is synchronized so
 * simultaneous first calls build only one, and the Context passed to later calls is ignored.
 */
package com.zendavel.login.common;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;

public class ServerControlManager{

    private static QBW_ServerController sServerController;
    
    public static synchronized QBW_ServerController getInstance(Context context){

        if(sServerController==null){
            sServerController = new QBW_ServerController(context);
        }
        return sServerController;
    }   
}
