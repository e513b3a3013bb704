/*
 * Lazily builds one shared QBW_QidController. The synchronized getter stops racing first calls
 * from making two, and later calls ignore their Context.
 */
package com.zendavel.login.common;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;

public class QidControllerManager {
    private static QBW_QidController sQidController;
    public static synchronized QBW_QidController getInstance(Context context){
        if(sQidController==null){
            sQidController = new QBW_QidController(context);
        }
        return sQidController;
    }
}
