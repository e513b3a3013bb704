/*
 * Tracks cancellation of one HTTP request through whichever handle was registered: a Future takes
 * precedence, otherwise the command result controller is cancelled and queried. reset clears the
 * Future and the flag so the instance can be reused.
 */
package com.zendavel.qdk.qtshttp;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;

import java.util.concurrent.Future;

public class QtsHttpCancelController {
    private boolean mCancel = false;
    private QBW_CommandResultController commandResultController = new QBW_CommandResultController();
    private Future mFuture = null;


    public QtsHttpCancelController () {

    }
    public void reset () {
        mCancel = false;
        mFuture = null;
        commandResultController.reset();

    }
    /**
     * Objects of any other type, and null, are ignored.
     */
    public void setObject (Object object ) {
        if (object instanceof Future) {
            mFuture = (Future) object;
        } else if (object instanceof QBW_CommandResultController) {
            commandResultController = (QBW_CommandResultController)object;
        }
    }

    public QBW_CommandResultController getCommandResultController() {
        return commandResultController;
    }

    public void setCancel () {
        if (mFuture != null) {
            // A Future that has already finished is left alone, and the flag stays unset.
            if (!mFuture.isDone()) {
                mFuture.cancel(true);
                mCancel = true;
            }
        } else {
            mCancel = true;
            if(commandResultController != null)
                commandResultController.cancel();
        }
    }

    public boolean isCancelled () {
        if (mFuture != null) {
            return mFuture.isCancelled();
        } else if (commandResultController != null) {
            return commandResultController.isCancelled();
        }
        return mCancel;
    }
    /**
     * True only from the time a Future is registered until reset.
     */
    public boolean isCanCancel () {
        if (mFuture != null) {
            return true;
        }
        return false;
    }
}
