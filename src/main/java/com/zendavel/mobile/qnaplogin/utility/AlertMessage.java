/*
 * Shows Android alert dialogs on a given activity. Every public method first returns without
 * showing anything when the activity is null or finishing, then takes a base builder from the
 * private builder helper, adds its buttons and calls show. Button callbacks run on the main thread
 * when the user clicks. The single-button variants are never cancelable, while the yes/no variants
 * and getPermission take cancelable from the caller.
 */
package com.zendavel.mobile.qnaplogin.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zendavel.mobile.mycontacts.R;

/**
 * Plain alert dialogs of the contacts screens. Nothing is shown for a finishing activity.
 */
public class AlertMessage {

    /**
     * showSingleBtnDialog reports its OK click through onSubmit.
     */
    public interface ResultSubmit {
        void onSubmit(String value);

        void onCancel();
    }

    /**
     * With cancelable set to true in getPermission, closing the dialog by back or an outside touch
     * calls neither method.
     */
    public interface ConfirmDelegate {
        void onAccept();

        void onReject();
    }

    /**
     * A null or empty title sets no title at all, so the dialog shows only the message and its
     * buttons.
     */
    private static AlertDialog.Builder builder(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        return builder;
    }

    /**
     * One OK button; with closeActivity the activity finishes when the dialog is answered.
     */
    public static void showAlert(final Activity activity, String title, String message, final boolean closeActivity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = builder(activity, title, message);
        // Not cancelable, so back and outside touches are ignored and the OK button is the only
        // way to close the dialog, which means finish runs whenever closeActivity is true.
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (closeActivity) {
                    activity.finish();
                }
            }
        });
        builder.show();
    }

    /**
     * One OK button that reports to resultSubmit.
     */
    public static void showSingleBtnDialog(Activity activity, final ResultSubmit resultSubmit, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = builder(activity, null, message);
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (resultSubmit != null) {
                    // The dialog has no input field, so there is no value to pass and onSubmit
                    // always receives null.
                    resultSubmit.onSubmit(null);
                }
            }
        });
        builder.show();
    }

    /**
     * A null listener still lets the button close the dialog, because AlertDialog dismisses on any
     * button click.
     */
    public static void singleButtonAlertDailog(Activity activity, String title, String message, String buttonText, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = builder(activity, title, message);
        builder.setCancelable(false);
        builder.setPositiveButton(buttonText, listener);
        builder.show();
    }

    public static void showYesNoAlertDialog(Activity activity, String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener,
                                            String negativeText, DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = builder(activity, title, message);
        // When cancelable is true, back or an outside touch closes the dialog without calling
        // either listener.
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        builder.show();
    }

    /**
     * As above, with the positive button drawn in positiveTextColor.
     */
    public static void showYesNoAlertDialog(Activity activity, String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener,
                                            String negativeText, DialogInterface.OnClickListener negativeListener, boolean cancelable, int positiveTextColor) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = builder(activity, title, message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        // The button views exist only once the dialog is shown, so the colour has to be set on the
        // dialog that show returns, not on the builder.
        AlertDialog dialog = builder.show();
        // positiveTextColor is a colour value such as 0xFFFF0000, not a colour resource id.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveTextColor);
    }

    /**
     * Asks the user to confirm; Yes calls onAccept, No calls onReject.
     */
    public static void getPermission(Activity activity, String message, boolean cancelable, final ConfirmDelegate confirmDelegate) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = builder(activity, null, message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(activity.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // confirmDelegate must not be null; nothing checks it, and it is first used only
                // when a button is clicked.
                confirmDelegate.onAccept();
            }
        });
        builder.setNegativeButton(activity.getString(R.string.str_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDelegate.onReject();
            }
        });
        builder.show();
    }
}
