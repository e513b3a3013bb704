package com.lanmetro.base.wrapper.loginmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.datastruct.QCL_VolumeInfo;
import com.lanmetro.debugtools.DebugLog;

public class QBW_NASLoginHandler{
    private Context mContext = null;
    private AlertDialog mLoginDialog = null;
    private QCL_Server mSelServer = null;
    private QCL_Session mNewSession = null;
    private Thread mLoginThread = null;
    private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();
    private TextView mTextViewConnectionType = null;
    private QBW_LoginStatusListener mLoginStatusListener = null;
    private LoginServerStatusListener mNASLoginHandlerListener = new LoginServerStatusListener();
    private TextView mTextViewConnectTo = null;
    private Thread mStartInstallStationThread = null;
    private Thread mInstallStationThread = null;


    /**
     * Collects the options for a login handler; fields not set keep their defaults (launch
     * behaviour 1, OEM type 1, no redirect support).
     */
    public static class Builder {
        private Context context = null;
        private QBW_AuthenticationAPI authAPI = null;
        private int launchFrom = 1;
        private int buildOemType = 1;
        private boolean supportRedirect = false;

        /**
         * Dialogs are shown on this context, and dismissing a dialog casts it to Activity, so an
         * Activity should be passed.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setQBW_AuthenticationAPI(QBW_AuthenticationAPI authAPI) {
            this.authAPI = authAPI;
            return this;
        }

        public Builder setOemType(int oemType) {
            this.buildOemType = oemType;
            return this;
        }

        public Builder setLaunchBehavior(int launchFrom){
            this.launchFrom = launchFrom;
            return this;
        }

        public Builder setSupportRedirect(boolean supportRedirect) {
            this.supportRedirect = supportRedirect;
            return this;
        }

        /**
         * Each call builds a new handler from the builder's current values.
         */
        public QBW_NASLoginHandler create() {
            return new QBW_NASLoginHandler(this);
        }
    }

    /**
     * Turns a tap on a volume row into the volume number to install the station on, then starts
     * the install.
     */
    class ListViewVolumeListOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            // A position past the end of the controller's current volume list selects no volume
            // and uses an empty volume number instead of throwing.
            if (position < mCommandResultController.getVolumeInfoArrayList().size()){
                mSelectVolumeNo = ((QCL_VolumeInfo) mCommandResultController.getVolumeInfoArrayList().get(position)).getVolumeNumber();
            }else{
                mSelectVolumeNo = "";
            }
            // The install starts immediately on tap, with the fixed arguments 0, false and false.
            installStation(0, false, false, mLoginStatusListener);
        }
    }

    private Handler progressDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dialogs may only be built and shown on the main thread, so a message handled on any
            // other looper is dropped without touching the dialog state.
            if (Looper.myLooper() != Looper.getMainLooper()) {// 表示為取得到主執行緒進行修改不可進行
                return;
            }
            // Any exception thrown while building or showing a dialog is logged here and
            // swallowed, so a failed message leaves the previous dialog state as it was instead of
            // crashing the handler.
            try{
                // The station name is looked up once per message and used only by the cases whose
                // text mentions the station.
                String appName = getStationNameByPackageName();

                // Every case that shows a new dialog first dismisses the one showing and then
                // reassigns mLoginDialog, so at most one login dialog is tracked at a time.
                switch (msg.what) {
                    case 1:// show login progress dialog
                    {
                        // A dialog that exists but is no longer showing is neither dismissed nor
                        // cleared here; it is simply replaced when mLoginDialog is reassigned
                        // below.
                        if ((mLoginDialog != null) 
                            && (mLoginDialog.isShowing())) {
                            mLoginDialog.dismiss();
                            mLoginDialog = null;
                        }

                        View view = View.inflate(mContext, R.layout.qbu_login_dialog, null);//loginDialogView

                        // mSelServer is dereferenced here before the null check further down, so
                        // this case requires a selected server.
                        String connectTo = String.format(mContext.getResources().getString(R.string.connect_to),
                            mSelServer.getName());

                        mTextViewConnectTo = (TextView) view.findViewById(R.id.textView_Loading);
                        mTextViewConnectTo.setText(connectTo);

                        Button UseOtherConnection_button = (Button) view .findViewById(R.id.button_UseOtherConnection);//Button_UseOtherConnection
                        UseOtherConnection_button.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                createConnectionDialog();
                            }
                        });

                        // Servers reached through the automatic TV remote path get no choice of
                        // connection, so the alternative-connection button is hidden for them.
                        if (mSelServer != null){
                            if(mSelServer.isTVRemoteByAuto()){
                                UseOtherConnection_button.setVisibility(View.GONE);
                            }
                        }

                        Button cancel_button = (Button) view.findViewById(R.id.button_Cancel);
                        // Cancelling stops discovery, drops queued command results and interrupts
                        // the login thread before closing the dialog, so no late result can reopen
                        // a dialog or report success after the user has cancelled.
                        cancel_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                stopUDPthread();

                                // 取消之前接收到的指令
                                if (mCommandResultController != null) {
                                    mCommandResultController.cancel();
                                }

                                mLoginThread.interrupt();
                                if (mLoginDialog != null && mLoginDialog.isShowing()) {
                                    mLoginDialog.dismiss();
                                    mLoginDialog = null;
                                }
                                // The half-built session is removed from the shared session
                                // manager so a cancelled login does not leave a session behind;
                                // the same session object is still passed to the listener
                                // afterwards.
                                if( mNewSession != null ){
                                    QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
                                }

                                mNASLoginHandlerListener.loginFinished(52,
                                    mNewSession, mCommandResultController);
                            }
                        });

                        mTextViewConnectionType = (TextView) view.findViewById(R.id.textView_ConnectionType);
                        mTextViewConnectionType.setText(mContext.getResources().getString(R.string.preparing));

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        // The back key is handled on ACTION_UP only, so one press runs the cancel
                        // sequence once rather than once for the down event and again for the up
                        // event.
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                                // This repeats the cancel button sequence step for step; the two
                                // must be kept in the same order, or back and cancel will leave
                                // different state behind.
                                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                                    stopUDPthread();

                                    // 取消之前接收到的指令
                                    if (mCommandResultController != null) {
                                        mCommandResultController.cancel();
                                    }

                                    mLoginThread.interrupt();
                                    if (mLoginDialog != null && mLoginDialog.isShowing()) {
                                        mLoginDialog.dismiss();
                                        mLoginDialog = null;
                                    }
                                    if( mNewSession != null ){
                                        QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
                                    }

                                    mNASLoginHandlerListener.loginFinished(52,
                                        mNewSession, mCommandResultController);

                                    // Returning true consumes the back key, so the dialog's
                                    // default cancel does not also run.
                                    return true;
                                }
                                return false;
                            }
                        });

                        mLoginDialog = builder.setView(view).create();
                        // Touches outside the dialog are ignored; the login can only be left
                        // through cancel or back.
                        mLoginDialog.setCanceledOnTouchOutside(false);
                        mLoginDialog.show();
                        break;
                    }

                    // The dialog is cleared even when it could not be dismissed, so later messages
                    // start from an empty state.
                    case 2:{// dismiss dialog
                        stopUDPthread();
                        if (mLoginDialog != null && mLoginDialog.isShowing()) {
                            try {
                                // This cast requires mContext to be an Activity; a
                                // ClassCastException or a dismiss on a finishing Activity is
                                // caught and logged, and mLoginDialog is still set to null after
                                // it.
                                if (((Activity)mContext).isFinishing() == false)
                                    mLoginDialog.dismiss();
                            }catch (Exception ex){
                                DebugLog.log(ex);
                            }
                        }
                        mLoginDialog = null;
                        break;
                    }

                    case 3:{// enabling station
                        if ((mLoginDialog != null) 
                                && (mLoginDialog.isShowing())) {
                                mLoginDialog.dismiss();
                                mLoginDialog = null;
                        }

                        View view = View.inflate(mContext, R.layout.qbu_enable_stationserver_dialog, null);//loginDialogView

                        String connectTo = String.format(mContext.getResources().getString(R.string.connect_to), 
                            mSelServer.getName());
                        TextView textView_LoginToYourDevice = (TextView) view.findViewById(R.id.textView_Loading);
                        textView_LoginToYourDevice.setText(connectTo);

                        String enablingStation = String.format(mContext.getResources().getString(R.string.enabling_station), 
                            appName);
                        TextView textView_Enabling = (TextView) view.findViewById(R.id.textView_ConnectionType);
                        textView_Enabling.setText(enablingStation);

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        mLoginDialog = builder.setView(view).create();
                        mLoginDialog.setCanceledOnTouchOutside(false);
                        // The enabling, loading and volume-fetch dialogs cannot be cancelled by
                        // back or touch; they stay until a later message replaces or dismisses
                        // them.
                        mLoginDialog.setCancelable(false);

                        mLoginDialog.show();

                        break;
                    }

                    case 4:{// enabling web server
                        if ((mLoginDialog != null) 
                                && (mLoginDialog.isShowing())) {
                                mLoginDialog.dismiss();
                                mLoginDialog = null;
                        }

                        View view = View.inflate(mContext, R.layout.qbu_enable_stationserver_dialog, null);//loginDialogView

                        String connectTo = String.format(mContext.getResources().getString(R.string.connect_to), 
                            mSelServer.getName());
                        TextView textView_LoginToYourDevice = (TextView) view.findViewById(R.id.textView_Loading);
                        textView_LoginToYourDevice.setText(connectTo);

                        String enablingWeb = mContext.getResources().getString(R.string.enabling_web);
                        TextView textView_Enabling = (TextView) view.findViewById(R.id.textView_ConnectionType);
                        textView_Enabling.setText(enablingWeb);

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        mLoginDialog = builder.setView(view).create();
                        mLoginDialog.setCanceledOnTouchOutside(false);
                        mLoginDialog.setCancelable(false);
                        mLoginDialog.show();

                        break;
                    }

                    case 5:{// loading
                        if ((mLoginDialog != null) 
                                && (mLoginDialog.isShowing())) {
                            mLoginDialog.dismiss();
                            mLoginDialog = null;
                        }

                        View view = View.inflate(mContext, R.layout.qbu_enable_stationserver_dialog, null);//loginDialogView

                        String connectTo = String.format(mContext.getResources().getString(R.string.connect_to), 
                            mSelServer.getName());
                        TextView textView_LoginToYourDevice = (TextView) view.findViewById(R.id.textView_Loading);

                        textView_LoginToYourDevice.setText(connectTo);
                        // The loading dialog sets the connect text and then hides it, so only the
                        // loading label is visible.
                        textView_LoginToYourDevice.setVisibility(View.GONE);
                        String loading = mContext.getResources().getString(R.string.loading);
                        TextView textView_Enabling = (TextView) view.findViewById(R.id.textView_ConnectionType);
                        textView_Enabling.setText(loading);

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        mLoginDialog = builder.setView(view).create();
                        mLoginDialog.setCanceledOnTouchOutside(false);
                        mLoginDialog.setCancelable(false);
                        mLoginDialog.show();

                        break;
                    }

                    case 6:{// installing station
                        if ((mLoginDialog != null) 
                                && (mLoginDialog.isShowing())) {
                                mLoginDialog.dismiss();
                                mLoginDialog = null;
                        }

                        View view = View.inflate(mContext, R.layout.qbu_enable_stationserver_dialog, null);//loginDialogView

                        String connectTo = String.format(mContext.getResources().getString(R.string.connect_to), 
                                                            mSelServer.getName());
                        TextView textView_LoginToYourDevice = (TextView) view.findViewById(R.id.textView_Loading);
                        textView_LoginToYourDevice.setText(connectTo);

                        String installingStation = String.format(mContext.getResources().getString(R.string.installing_station), 
                                                                    appName);
                        TextView textView_Enabling = (TextView) view.findViewById(R.id.textView_ConnectionType);
                        textView_Enabling.setText(installingStation);

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        mLoginDialog = builder.setView(view).create();
                        mLoginDialog.setCanceledOnTouchOutside(false);
                        // Unlike the other progress dialogs, the installing dialog is cancelable
                        // so a long install can be abandoned.
                        mLoginDialog.setCancelable(true);
                        mLoginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Both install threads are interrupted and their fields cleared,
                                // so a later cancel or a new install does not interrupt a thread
                                // that has already been dropped.
                                if( mInstallStationThread != null ) {
                                    mInstallStationThread.interrupt();
                                    mInstallStationThread = null;
                                }
                                if( mStartInstallStationThread != null ){
                                    mStartInstallStationThread.interrupt();
                                    mStartInstallStationThread = null;
                                }
                                // This calls removeSession without a null check on mNewSession,
                                // unlike the cancel paths of the login and volume dialogs.
                                QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
                                // Cancelling an install reports through mLoginStatusListener
                                // directly, while the login and volume dialogs report through
                                // mNASLoginHandlerListener.
                                mLoginStatusListener.loginFinished(52,
                                    mNewSession, mCommandResultController);
                            }
                        });
                        mLoginDialog.show();

                        break;
                    }

                    // The volume list is filled from the controller in the same order that the
                    // item click listener indexes into, so a row position maps to the volume at
                    // that index.
                    case 7:{// select volume to install station
                        if ((mLoginDialog != null) 
                                && (mLoginDialog.isShowing())) {
                                mLoginDialog.dismiss();
                                mLoginDialog = null;
                        }

                        View view = View.inflate(mContext, R.layout.qbu_volume_select_install_station_dialog, null);

                        TextView textView_Select_Volume = (TextView) view.findViewById(R.id.select_volume);
                        String selectVolume = String.format(mContext.getResources().getString(R.string.select_volume_to_install_station), 
                                                            appName);
                        textView_Select_Volume.setText(selectVolume);

                        ListView listView_VolumeList = (ListView)view.findViewById(R.id.listView_Volume_list);

                        ArrayAdapter<String> VolumeList_Adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1);
                        for(int i = 0 ; i < mCommandResultController.getVolumeInfoArrayList().size() ; i++) {
                            VolumeList_Adapter.add(((QCL_VolumeInfo) mCommandResultController.getVolumeInfoArrayList().get(i)).getVolumeLabel());
                        }

                        listView_VolumeList.setAdapter(VolumeList_Adapter);
                        // No row stays selected; a tap on a row starts the install at once through
                        // the item click listener.
                        listView_VolumeList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                        listView_VolumeList.setOnItemClickListener(new ListViewVolumeListOnItemClickListener());


                        Button cancel_button = (Button) view.findViewById(R.id.button_Cancel);
                        // This cancel button leaves the dialog showing and does not set
                        // mLoginDialog to null; it only removes the session and reports the
                        // result.
                        cancel_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Only a non-null session is removed, but the listener is told the
                                // result either way.
                                if( mNewSession != null ){
                                    QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
                                }
                                mNASLoginHandlerListener.loginFinished(52,
                                    mNewSession, mCommandResultController);
                            }
                        });

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        mLoginDialog = builder.setView(view).create();
                        mLoginDialog.setCanceledOnTouchOutside(false);
                        mLoginDialog.setCancelable(false);
                        mLoginDialog.show();
                        break;
                    }

                    case 8:{// getting volumes for installing station
                        if ((mLoginDialog != null) 
                                && (mLoginDialog.isShowing())) {
                                mLoginDialog.dismiss();
                                mLoginDialog = null;
                        }

                        View view = View.inflate(mContext, R.layout.qbu_enable_stationserver_dialog, null);//loginDialogView

                        String connectTo = String.format(mContext.getResources().getString(R.string.connect_to), 
                            mSelServer.getName());
                        TextView textView_LoginToYourDevice = (TextView) view.findViewById(R.id.textView_Loading);
                        textView_LoginToYourDevice.setText(connectTo);

                        String installingStation = mContext.getResources().getString(R.string.get_volume_installing_station);
                        TextView textView_Enabling = (TextView) view.findViewById(R.id.textView_ConnectionType);
                        textView_Enabling.setText(installingStation);

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        mLoginDialog = builder.setView(view).create();
                        mLoginDialog.setCanceledOnTouchOutside(false);
                        mLoginDialog.setCancelable(false);
                        mLoginDialog.show();

                        break;
                    }

                    // This case shows the same installing dialog as case 6, with the same cancel
                    // handling, so the two must be changed together.
                    case 9:{// installing station
                        if ((mLoginDialog != null) 
                                && (mLoginDialog.isShowing())) {
                                mLoginDialog.dismiss();
                                mLoginDialog = null;
                        }

                        View view = View.inflate(mContext, R.layout.qbu_enable_stationserver_dialog, null);//loginDialogView

                        String connectTo = String.format(mContext.getResources().getString(R.string.connect_to), 
                                                            mSelServer.getName());
                        TextView textView_LoginToYourDevice = (TextView) view.findViewById(R.id.textView_Loading);
                        textView_LoginToYourDevice.setText(connectTo);

                        String installingStation = String.format(mContext.getResources().getString(R.string.installing_station), 
                                                                    appName);
                        TextView textView_Enabling = (TextView) view.findViewById(R.id.textView_ConnectionType);
                        textView_Enabling.setText(installingStation);

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        mLoginDialog = builder.setView(view).create();
                        mLoginDialog.setCanceledOnTouchOutside(false);
                        mLoginDialog.setCancelable(true);
                        mLoginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if( mInstallStationThread != null ) {
                                    mInstallStationThread.interrupt();
                                    mInstallStationThread = null;
                                }
                                if( mStartInstallStationThread != null ){
                                    mStartInstallStationThread.interrupt();
                                    mStartInstallStationThread = null;
                                }
                                QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
                                mLoginStatusListener.loginFinished(52,
                                    mNewSession, mCommandResultController);
                            }
                        });
                        mLoginDialog.show();

                        break;
                    }
                }
            }catch (Exception ex){
                DebugLog.log(ex);
            }
        }
    };

}
