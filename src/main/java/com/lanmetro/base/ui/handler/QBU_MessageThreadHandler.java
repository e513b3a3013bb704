/*
 * Runs incoming messages on a dedicated background thread and hands each one to a single listener.
 * build starts a HandlerThread first, because the constructor reads its looper. Sending
 * MSG_THREAD_QUIT, or calling close, quits that looper and drops the thread and listener
 * references.
 */
package com.lanmetro.base.ui.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lanmetro.debugtools.DebugLog;

public class QBU_MessageThreadHandler extends Handler {
    private HandlerThread mHandlerThread = null;
    private OnMessageThreadHandlerListener mListener = null;
    public static final int MSG_THREAD_QUIT = 4096;

    public interface OnMessageThreadHandlerListener {
        public void onHandleThreadMessage(Message msg);
    }


    public QBU_MessageThreadHandler(HandlerThread hThread, OnMessageThreadHandlerListener listener) {
        // The thread must already be started, because getLooper returns null for a thread that was
        // never started.
        super(hThread.getLooper());
        mHandlerThread = hThread;
        mListener = listener;
    }

    public static QBU_MessageThreadHandler build(String title , QBU_MessageThreadHandler.OnMessageThreadHandlerListener listener) {
        HandlerThread thread = new HandlerThread( title == null ? "MessageThreadHandler" : title);
        thread.start();
        return new QBU_MessageThreadHandler(thread, listener);
    }

    @Override
    public void handleMessage(Message msg) {
        DebugLog.log("MessageThreadHandler: msg.what="+msg.what);
        if ( msg.what == MSG_THREAD_QUIT ) {
            close();
        } else if ( mListener != null ) {
            mListener.onHandleThreadMessage(msg);
        }
    }

    public void close() {
        DebugLog.log("close");
        // A second close, or a quit message after close, returns here, so the looper is quit only
        // once.
        if ( mHandlerThread == null )
            return;

        mHandlerThread.getLooper().quit();
        mHandlerThread = null;
        mListener = null;
    }
}
