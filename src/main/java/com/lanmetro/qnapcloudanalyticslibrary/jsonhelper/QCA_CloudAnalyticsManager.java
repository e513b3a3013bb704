/*
 * Batches analytics records and passes them to the cloud link for upload, keeping one shared
 * instance built from the first context it is given. Each added record goes into an in-memory
 * list. Once the list reaches the queue size, a send starts at once. Otherwise a delayed send is
 * rescheduled on the handler, so a partial batch goes out after the delay passes with no new
 * record. A send runs on a worker thread that copies and clears the list, turns the copy into
 * JSON, and hands the string to CloudLinkInfoManager.
 */
package com.lanmetro.qnapcloudanalyticslibrary.jsonhelper;

import android.content.Context;
import android.os.Handler;

import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.controller.CloudLinkInfoManager;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct.QCA_RecordDataMap;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.util.QCA_BaseJsonTransfer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class QCA_CloudAnalyticsManager {
    /**
     * Number of queued records that triggers an immediate send instead of waiting for the timer.
     */
    private int mQueueSize = 10;
    /**
     * Delay in milliseconds before a partial batch is sent: 60 * 1000 = 60000, one minute.
     */
    private int delayTimer = 60 * 1000;
    List<QCA_RecordDataMap> analyticsTaskList = new ArrayList<>();
    CloudLinkInfoManager cloudLinkInfoManager = null;
    private Context mContext = null;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates this
     * instance, so runnableSend runs on that thread.
     */
    private Handler mHandlerSend=new Handler();
    private Thread mThread = null;
    static QCA_CloudAnalyticsManager instance;
    /**
     * Only the first call's context is stored; contexts passed later are ignored.
     */
    public static QCA_CloudAnalyticsManager getInstance(Context context)
    {
        if (instance == null) {
            instance = new QCA_CloudAnalyticsManager(context);
        }
        return instance;
    }

    private QCA_CloudAnalyticsManager(Context context)
    {
        if(context==null) {
            return;
        }
        mContext = context;
    }

    public  void  setQueueSize(int size){
        mQueueSize=size;
    }
    public void setDelayTimer(int timer){
        delayTimer=timer;
    }
    /**
     * This only cancels a pending delayed send; queued records and a running worker thread are
     * left as they are.
     */
    public void deinit(){
        if(mHandlerSend!=null) {
            mHandlerSend.removeCallbacks(runnableSend);
        }

    }
    public void   addAnalyticsTask(QCA_RecordDataMap recordDataMap) {
        if(recordDataMap==null)
            return;
        try {
            if (analyticsTaskList == null) {
                analyticsTaskList = new LinkedList<>();
            }
            analyticsTaskList.add(recordDataMap);
            // With the default size of 10, the tenth add starts a send. Adds one to nine each push
            // the timer back another 60 s.
            if (analyticsTaskList.size() >= mQueueSize) {
                startSendData();
            } else {
                mHandlerSend.removeCallbacks(runnableSend);
                mHandlerSend.postDelayed(runnableSend, delayTimer);

            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    Runnable runnableSend = new Runnable() {
        @Override
        public void run() {
            startSendData();
        }
    };

    private void startSendData() {
        try {
            // A non-null mThread marks a send in progress, so this call returns without sending;
            // records added meanwhile wait for the next trigger.
            if (mThread == null) {
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The pending timer is cancelled because this send takes every record
                        // queued so far.
                        if (mHandlerSend != null)
                            mHandlerSend.removeCallbacks(runnableSend);
                        else
                            mHandlerSend = new Handler();
                        startTransfer();
                        mThread = null;
                    }
                });
                mThread.start();
            }
        }catch (Exception ex){
            ex.printStackTrace();
            mThread = null;
        }
    }

    private void startTransfer() {
        if(analyticsTaskList==null||analyticsTaskList.size()==0)
            return;
        if(mContext==null)
            return;
        try {
            // The list is copied and then cleared so later adds start a fresh batch; the copied
            // records are not requeued if the JSON is empty or sending throws.
            List<QCA_RecordDataMap> tmpList = new ArrayList(analyticsTaskList);
            analyticsTaskList.clear();
            String jsonResult = QCA_BaseJsonTransfer.getJsonData(mContext, tmpList);
            if(jsonResult==null||jsonResult.isEmpty())
                return;

            if (cloudLinkInfoManager == null) {
                cloudLinkInfoManager = CloudLinkInfoManager.getInstance(mContext);
            }
            if (cloudLinkInfoManager == null)
                return;

            cloudLinkInfoManager.SendAnalyticData(jsonResult);
        }catch (Exception ex)
        {
            ex.printStackTrace();

        }


    }


}
