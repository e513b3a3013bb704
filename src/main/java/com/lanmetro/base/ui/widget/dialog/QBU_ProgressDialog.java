/*
 * Shows a progress dialog that can move to a status-bar notification and come back. The caller
 * sets the parameters with setDialogParam and then calls show, which builds the dialog on the main
 * thread. Cancelling the dialog or pressing the positive button switches it to a notification.
 * Later progress, message, completed and failed updates go to the dialog while it is showing, and
 * to the notification otherwise. Tapping the notification sends a broadcast that the receiver
 * registered in the constructor uses to show the dialog again. setDialogTerminated unregisters
 * that receiver and releases everything.
 */
package com.lanmetro.base.ui.widget.dialog;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.core.app.NotificationCompat;

import com.lanmetro.base.ui.R;
import com.lanmetro.debugtools.DebugLog;

public class QBU_ProgressDialog {

    /**
     * The extra carries the notification ID so the receiver can ignore taps on notifications from
     * other instances.
     */
    public final static String						INTENT_EXTRA_NOTIFI_ID	= "com.android.qnap.Qsync.intent_extra_notifi_id";
    public final static String						NOTIFI_ACTION = "com.android.qnap.Qsync.NotificationReceiver";
    public final static int							NOTIFI_ICON_COMPLETED    = android.R.drawable.ic_input_get;

    private Context									mContext		= null;
    private AlertDialog								mDialog		= null;
    /**
     * True while the dialog is on screen. Every update method checks it to choose between the
     * dialog and the notification.
     */
    private boolean									mIsDialogShowing		= false;
    private String									mTitle				= "";
    private CharSequence							mMessage			= "";
    private int										mNotificationIconResId;

    private int										mPositiveButtonResId;
    private View.OnClickListener					mPositiveButtonOnClickListener;
    private int										mNegativeButtonResId;
    private View.OnClickListener					mNegativeButtonOnClickListener;
    private int										mNeutralButtonResId;
    private View.OnClickListener					mNeutralButtonButtonOnClickListener;

    /**
     * When false, the bar is hidden in the dialog and the notification gets no progress bar.
     */
    private boolean									mIsShowProgress					= true;
    private boolean									mIsProgressIndeterminate	= true;
    private boolean                     mCanceledOnTouchOutside = false;
    private int										mProgressValue				= 0;
    /**
     * Used both as the notification ID and as the PendingIntent request code, so instances that
     * share a value also share one notification.
     */
    private int										mNotificationId			= 10001;
    private NotificationManager						mNotificationManager		= null;
    private NotificationCompat.Builder				mNotificationBuilder		= null;

    // Builder
    private AlertDialog.Builder				builder;

    /**
     * Creates the builder and registers the receiver for notification taps. Nothing is shown until
     * show is called.
     */
    public QBU_ProgressDialog(Context context) {
        mContext = context;
        builder = new AlertDialog.Builder(context);
        // Register receiver
        IntentFilter filter = new IntentFilter(NOTIFI_ACTION);
        // The receiver stays registered until setDialogTerminated unregisters it.
        mContext.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Must be called before show, because showDialog reads these fields. A resource ID of 0 or
     * less hides that button.
     */
    public void setDialogParam(String dialogTitle, String message, boolean showProgress, boolean isIndeterminate, boolean canceledOnTouchOutside,
        int notificationId, int notificationIconResId, int positiveResId, View.OnClickListener positiveButtonOnClickListener, int negativeResId,
        View.OnClickListener negativeButtonOnClickListener, int neutralResId, View.OnClickListener neutralButtonButtonOnClickListener) {

        mTitle = dialogTitle;
        mMessage = message;
        mIsShowProgress = showProgress;
        mIsProgressIndeterminate = isIndeterminate;
        mCanceledOnTouchOutside = canceledOnTouchOutside;
        mNotificationId = notificationId;
        mNotificationIconResId = notificationIconResId;
        mPositiveButtonResId = positiveResId;
        mPositiveButtonOnClickListener = positiveButtonOnClickListener;
        mNegativeButtonResId = negativeResId;
        mNegativeButtonOnClickListener = negativeButtonOnClickListener;
        mNeutralButtonResId = neutralResId;
        mNeutralButtonButtonOnClickListener = neutralButtonButtonOnClickListener;
    }

    private void showDialog() {
        // Set before the dialog exists, so the progress update posted below goes to the dialog and
        // not to a notification.
        mIsDialogShowing = true;

        View dialogView = View.inflate(mContext, R.layout.qbu_progress_dialog, null);

        // button_positive_layout
        ViewGroup button_positive_layout = (ViewGroup) dialogView.findViewById(R.id.button_positive_layout);
        // button_negative_layout
        ViewGroup button_negative_layout = (ViewGroup) dialogView.findViewById(R.id.button_negative_layout);
        // button_neutral_layout
        ViewGroup button_neutral_layout = (ViewGroup) dialogView.findViewById(R.id.button_neutral_layout);

        // The three buttons come from the inflated layout, not from the AlertDialog builder, so no
        // builder button callbacks are set.
        final Button button_positive = (Button) dialogView.findViewById(R.id.button_positive);
        final Button button_negative = (Button) dialogView.findViewById(R.id.button_negative);
        final Button button_neutral = (Button) dialogView.findViewById(R.id.button_neutral);

        if (mPositiveButtonResId > 0) {
            button_positive.setText(mPositiveButtonResId);
            button_positive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The positive button sends the task to the background: the dialog closes, and
                    // a notification with the current title, message and progress takes its place.
                    mDialog.dismiss();
                    if (mPositiveButtonOnClickListener != null) {
                        mPositiveButtonOnClickListener.onClick(arg0);
                    }
                    showNotification();
                }
            });
            button_positive_layout.setVisibility(View.VISIBLE);
        } else {
            button_positive_layout.setVisibility(View.GONE);
        }

        if (mNegativeButtonResId > 0) {
            button_negative.setText(mNegativeButtonResId);
            button_negative.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The negative and neutral buttons only close the dialog. They post no
                    // notification.
                    mDialog.dismiss();
                    if (mNegativeButtonOnClickListener != null) {
                        mNegativeButtonOnClickListener.onClick(arg0);
                    }
                }
            });
            button_negative_layout.setVisibility(View.VISIBLE);
        }else{
            button_negative_layout.setVisibility(View.GONE);
        }

        if (mNeutralButtonResId > 0) {
            button_neutral.setText(mNeutralButtonResId);
            button_neutral.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mDialog.dismiss();
                    if (mNeutralButtonButtonOnClickListener != null) {
                        mNeutralButtonButtonOnClickListener.onClick(arg0);
                    }
                }
            });
            button_neutral_layout.setVisibility(View.VISIBLE);
        }else{
            button_neutral_layout.setVisibility(View.GONE);
        }

        builder.setTitle(mTitle);
        builder.setMessage(mMessage);
        // The dialog is created here, and later updates and resumeDialog reuse this same instance.
        mDialog = builder.create();
        mDialog.setView(dialogView);
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        setDialogProgress(mProgressValue); // just set progress avoid dialog
                                           // show step
        mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Cancelling with the back key or an outside touch also moves the task to a notification,
        // the same as the positive button.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mIsDialogShowing = false;
                showNotification();
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsDialogShowing = false;
            }
        });
        mDialog.show();
    }

    /**
     * Updates are posted to the main thread, so these methods can be called from worker threads. A
     * call made before show returns at once, and its value is lost.
     */
    public final void setDialogProgress(final int value) {
        if ( mDialog == null ) {
            return;
        }

        // A new main-thread handler is made for each call, and the posted runnables run in order
        // on the main looper.
        Handler handler = new Handler(mContext.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The value is saved even while the dialog is hidden, so resumeDialog and
                // showNotification can apply it again.
                mProgressValue = value;
                if (mIsDialogShowing && mDialog != null) {
                    ProgressBar progressBar = (ProgressBar) mDialog.findViewById(R.id.qbu_dialog_progressBar);
                    if (progressBar != null) {
                        // An indeterminate bar stores 100. A notification built later by
                        // showNotification then takes its indeterminate branch, setProgress(100,
                        // 100, true).
                        if (mIsProgressIndeterminate) {
                            mProgressValue = 100;
                            progressBar.setIndeterminate(true);
                            progressBar.setProgress(mProgressValue);
                        } else {
                            progressBar.setIndeterminate(false);
                            progressBar.setProgress(mProgressValue);
                        }
                        progressBar.setVisibility((mIsShowProgress ? View.VISIBLE : View.GONE));
                    }
                } else {
                    if (mNotificationBuilder != null) {
                        if (mIsShowProgress) {
                            // Example: a value of 40 gives a bar at 40 of 100, drawn as
                            // indeterminate if the dialog is indeterminate.
                            mNotificationBuilder.setProgress(100, mProgressValue, mIsProgressIndeterminate);
                        } else {
                            mNotificationBuilder.setProgress(0, 0, mIsProgressIndeterminate);
                        }
                        // Posting again with the same ID updates the existing notification in
                        // place.
                        mNotificationManager.notify(mNotificationId, mNotificationBuilder.build());
                    }
                }
            }
        });
    }

    /**
     * The message is stored even when no notification exists yet, so a later notification or a
     * resumed dialog shows it.
     */
    public final void setDialogMessage(final CharSequence message) {

        if ( mDialog == null ) {
            return;
        }

        Handler handler = new Handler(mContext.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                mMessage = message;
                if (mIsDialogShowing && mDialog != null) {
                    mDialog.setMessage(message);
                } else {
                    if (mNotificationBuilder != null) {
                        mNotificationBuilder.setContentText(message);
                        mNotificationManager.notify(mNotificationId, mNotificationBuilder.build());
                    }
                }
            }
        });
    }

    public final void setDialogProgressCompleted(final String title, final String message, final boolean showProgress) {

        if ( mDialog == null ) {
            return;
        }

        Handler handler = new Handler(mContext.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The state fields are updated first, so a notification made later or a resumed
                // dialog shows the final result.
                mTitle = title;
                mMessage = message;
                mProgressValue = 100;
                mIsShowProgress = showProgress;
                mNotificationIconResId = NOTIFI_ICON_COMPLETED;
                if (mIsDialogShowing && mDialog != null) {

                    mDialog.setTitle(title);
                    mDialog.setMessage(message);
                    ProgressBar progressBar = (ProgressBar) mDialog.findViewById(R.id.qbu_dialog_progressBar);

                    if (progressBar != null) {
                        // An indeterminate bar has no end state, so it is hidden instead of
                        // filled.
                        if (mIsProgressIndeterminate) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setProgress(mProgressValue);
                            progressBar.setVisibility((showProgress ? View.VISIBLE : View.GONE));
                        }
                    }

                } else {
                    if (mNotificationBuilder != null) {

                        mNotificationBuilder.setContentTitle(title);
                        mNotificationBuilder.setContentText(message);
                        mNotificationBuilder.setSmallIcon(mNotificationIconResId);
                        // A maximum of 0 removes the progress bar from the notification.
                        mNotificationBuilder.setProgress(0, 0, false);
                        mNotificationManager.notify(mNotificationId, mNotificationBuilder.build());

                    }
                }
            }
        });
    }

    /**
     * Unlike the completed case, a failure keeps the current progress value and icon, and leaves
     * the notification's title and bar unchanged.
     */
    public final void setDialogProgressFailed(final String title, final String message, final boolean showProgress) {


        if ( mDialog == null ) {
            return;
        }

        Handler handler = new Handler(mContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                mTitle = title;
                mMessage = message;
                mIsShowProgress = showProgress;

                if (mIsDialogShowing && mDialog != null) {
                    mDialog.setTitle(title);
                    mDialog.setMessage(message);
                    ProgressBar progressBar = (ProgressBar) mDialog.findViewById(R.id.qbu_dialog_progressBar);

                    if (progressBar != null) {
                        if (mIsProgressIndeterminate) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setProgress(mProgressValue);
                            progressBar.setVisibility((showProgress ? View.VISIBLE : View.GONE));
                        }
                    }
                } else {
                    if (mNotificationBuilder != null) {
                        mNotificationBuilder.setContentText(message);
                        mNotificationBuilder.setSmallIcon(mNotificationIconResId);
                        mNotificationManager.notify(mNotificationId, mNotificationBuilder.build());
                    }
                }
            }
        });
    }

    /**
     * After this call the object cannot be reused, because the context and builder are cleared.
     */
    public final void setDialogTerminated() {

        mContext.unregisterReceiver(mBroadcastReceiver);
        if (builder != null) {
            builder = null;
        }

        // Dismissing fires the dismiss listener, which only clears the showing flag.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        // Removes any notification left in the status bar.
        if (mNotificationManager != null) {
            mNotificationManager.cancel(mNotificationId);
            mNotificationManager = null;
            mNotificationBuilder = null;
        }
        mContext = null;
    }

    /**
     * Builds a new notification each time from the saved title, message, icon and progress, so it
     * reflects the latest dialog state.
     */
    private void showNotification() {
        // Display an icon and message on notification bar
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification manager nothing is posted, so there is no notification that leads
        // back to the dialog.
        if ( mNotificationManager == null ) {
            return;
        }
        mNotificationBuilder = new NotificationCompat.Builder(mContext);
        mNotificationBuilder.setContentTitle(mTitle).setContentText(mMessage);
        mNotificationBuilder.setSmallIcon(mNotificationIconResId);
        if ( mIsShowProgress ) {
            // At 100, a determinate bar is removed because the task is done, while an
            // indeterminate one keeps spinning. Below 100, a determinate bar out of 100 is shown.
            if ( mProgressValue == 100) {
                if ( mIsProgressIndeterminate == false ) {
                    mNotificationBuilder.setProgress(0, 0, false);
                } else {
                    mNotificationBuilder.setProgress(100, mProgressValue, true);
                }
            } else {
                mNotificationBuilder.setProgress(100, mProgressValue, false);
            }
        }

        // Create the intent which will be fired when the notification
        // is clicked. The id is passed as an Extra for the Intent.
        Intent pauseIntent = new Intent(NOTIFI_ACTION);
        pauseIntent.putExtra(INTENT_EXTRA_NOTIFI_ID, mNotificationId);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent that has the same
        // request code.
        PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, mNotificationId, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationBuilder.setContentIntent(contentIntent);

        mNotificationManager.notify(mNotificationId, mNotificationBuilder.build());
    }

    // Resumes the dialog when its notification is clicked
    private BroadcastReceiver	mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 means no ID, so a null intent, or one without the extra, never matches unless
            // mNotificationId is -1.
            int notificationId = -1;

            if (intent != null) {
                notificationId = intent.getIntExtra(INTENT_EXTRA_NOTIFI_ID, -1);
            }

            // All instances share the action string, so the ID limits the match to this instance's
            // notification.
            if (notificationId == mNotificationId) {
                DebugLog.log("BroadcastReceiver, intent");
                // show dialog
                if (mDialog != null) {
                    resumeDialog();
                }

            }

        }
    };

    /**
     * Posted to the main thread, because the dialog must be built there.
     */
    public void show() {
        Handler handler = new Handler(mContext.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                showDialog();
            }
        });
    }

    /**
     * Cancels the notification and marks the dialog as showing before the progress update, so that
     * update goes to the dialog.
     */
    private void resumeDialog() {
        Handler handler = new Handler(mContext.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The manager is null if no notification was ever shown.
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(mNotificationId);
                }
                mIsDialogShowing = true;
                if (mDialog != null) {
                    mDialog.setTitle(mTitle);
                    mDialog.setMessage(mMessage);
                    // The progress update is posted, so it runs after show.
                    setDialogProgress(mProgressValue);
                    mDialog.show();
                }
            }
        });
    }
}
