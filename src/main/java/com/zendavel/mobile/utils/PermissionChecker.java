/*
 * Wraps Android runtime permission checks and requests for phone state, storage, contacts, calls,
 * camera and the alarm permission. The check methods only report whether one permission is
 * granted. The request methods open the system prompt for an Activity or Fragment, sometimes after
 * an explanation dialog, and the answer arrives later in that caller's onRequestPermissionsResult
 * under one of the request codes declared here. The two checkPermissions methods combine both
 * steps: they collect the permissions not yet granted, request them in one prompt, and return true
 * only when nothing was missing. No state is kept between calls.
 */
package com.zendavel.mobile.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zendavel.mobile.qnaplogin.utility.CommonUtils;
import com.zendavel.mobile.mycontacts.R;

import java.util.ArrayList;

public class PermissionChecker {

    /**
     * Request codes passed to the system prompt and echoed back in onRequestPermissionsResult.
     * Callers tell which prompt answered by comparing against these, so the values are kept
     * distinct: 1 through 8, plus 12 for the combined request.
     */
    public static final int CALL_PHONE_PERMISSIONS = 1;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    public static final int Download_TO_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 6;
    public static final int APP_ALL_PERMISSIONS = 12;
    public static final int IMPORT_CONTACT_REQUEST_CODE = 8;
    public static final int READ_PHONE_STATE_PERMISSION_REQUEST_CODE = 4;
    public static final int READ_PHONE_CONTACT_PERMISSION_REQUEST_CODE = 5;

    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    public static final int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 7;

    /**
     * Each check method reads the current grant state and never prompts. A denied permission and
     * one that was never asked for both give false.
     */
    public static boolean checkPermissionForCallPhone(Activity activity)
    {
        return (ActivityCompat.checkSelfPermission(activity,android.Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_GRANTED);
    }

    public static boolean checkPermissionForExternalStorage(Activity activity)
    {
        return (ActivityCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean checkPermissionForCamera(Activity activity)
    {
        return (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean checkPermissionForReadPhoneState(Activity activity)
    {
        return (ActivityCompat.checkSelfPermission(activity,Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED);
    }

    public static boolean checkPermissionForReadContact(Activity activity)
    {
        return (ActivityCompat.checkSelfPermission(activity,android.Manifest.permission.READ_CONTACTS)==PackageManager.PERMISSION_GRANTED);
    }


    /**
     * No explanation dialog appears on either branch; the system prompt is requested at once, and
     * the answer reaches the activity under CALL_PHONE_PERMISSIONS.
     */
    public static void requestPermissionForCallPhone(final Activity activity)
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE))
        {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_PERMISSIONS);
        }
        else
        {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_PERMISSIONS);
        }
    }

    /**
     * Activity variant: the answer arrives in the activity under
     * READ_PHONE_CONTACT_PERMISSION_REQUEST_CODE, the same code the Fragment overload below uses.
     */
    public static void requestPermissionForReadContacts(final Activity activity)
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS))
        {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, READ_PHONE_CONTACT_PERMISSION_REQUEST_CODE);
        }
        else
        {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, READ_PHONE_CONTACT_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Fragment variant: requesting through the fragment delivers the answer to the fragment's own
     * onRequestPermissionsResult, with READ_PHONE_CONTACT_PERMISSION_REQUEST_CODE.
     */
    public static void requestPermissionForReadContacts(final Fragment fragment)
    {
        if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS))
        {
            fragment.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_PHONE_CONTACT_PERMISSION_REQUEST_CODE);
        }
        else
        {
            fragment.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_PHONE_CONTACT_PERMISSION_REQUEST_CODE);
        }
    }

    public static void requestPermissionForReadPhoneState(final Activity activity)
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_PHONE_STATE))
        {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_PERMISSION_REQUEST_CODE);
        }
        else
        {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_PERMISSION_REQUEST_CODE);
        }
    }
    /**
     * Unlike the one-argument overload, this one explains first when the system says a rationale
     * is due, via showRequestPermissionRationaleDialog with the read-phone-state message. The
     * callback learns only of a refusal made in that dialog, not of a refusal in the system
     * prompt.
     */
    public static void requestPermissionForReadPhoneState(final Activity activity, final CommonUtils.PermissionCallback permissionCallback)
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_PHONE_STATE))
        {
            showRequestPermissionRationaleDialog(activity, R.string.permissions_read_phone_state_msg, android.Manifest.permission.READ_PHONE_STATE, READ_PHONE_STATE_PERMISSION_REQUEST_CODE, permissionCallback);
        }
        else
        {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * isDialog only matters when a rationale is due: then true shows a dialog whose Yes button
     * starts the request. When isDialog is false, or when no rationale is due, the request is made
     * at once. The dialog has no No button and is cancelable, so dismissing it makes no request
     * and nothing reports back. requestCode is passed through unchanged so the caller can tell
     * this prompt apart.
     */
    public static void requestPermissionForExternalStorage(final Activity activity, boolean isDialog, final int requestCode)
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            if (isDialog)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(true);
                builder.setTitle(activity.getString(R.string.permissions_title));
                builder.setMessage(activity.getString(R.string.permissions_text));
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
            else
            {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }
        else
        {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    /**
     * Uses the fixed EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE, and the answer goes to the
     * fragment's onRequestPermissionsResult.
     */
    public static void requestPermissionForExternalStorage(final Fragment fragment)
    {
        if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        }
        else
        {
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * The answer arrives in the activity under CAMERA_PERMISSION_REQUEST_CODE.
     */
    public static void requestPermissionForCamera(final Activity activity)
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA))
        {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
        else
        {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }
    /**
     * Shows a cancelable dialog titled with permissions_title and the given message resource. Yes
     * requests the single permission under requestCode; No calls onPermissionDenied when a
     * callback was given. Cancelling with back or an outside tap runs neither listener, so neither
     * a request nor a denial follows.
     */
    public static void showRequestPermissionRationaleDialog(final Activity activity, int messageId, final String permission, final int requestCode, final CommonUtils.PermissionCallback permissionCallback)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(activity.getString(R.string.permissions_title));
        builder.setMessage(activity.getString(messageId));
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                if (permissionCallback != null)
                {
                    permissionCallback.onPermissionDenied();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Requests, in one prompt, those reqPermissions that are not yet granted, and returns true
     * only when none were missing. Grant state is always read through activity, so activity must
     * be non-null even when fragment is given; fragment only decides where the answer is
     * delivered. Example: with {CAMERA, READ_CONTACTS} and contacts already granted, only [CAMERA]
     * is requested and the method returns false. An empty array returns true without prompting.
     */
    public static boolean checkPermissions(Activity activity, Fragment fragment, String[] reqPermissions, int requestCode)
    {
        ArrayList<String> permissions = new ArrayList<>();
        for (String reqPermission : reqPermissions)
        {
            // Strings other than the six known permissions keep -1, match no case below and are
            // skipped without notice. A null entry throws NullPointerException from the string
            // switch.
            int permissionNumber = -1;
            switch (reqPermission)
            {
                case android.Manifest.permission.READ_PHONE_STATE:
                    permissionNumber = 0;
                    break;
                case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    permissionNumber = 1;
                    break;
                case android.Manifest.permission.READ_CONTACTS:
                    permissionNumber = 2;
                    break;
                case android.Manifest.permission.CALL_PHONE:
                    permissionNumber = 3;
                    break;
                case "com.android.alarm.permission.SET_ALARM":
                    permissionNumber = 4;
                    break;
                case android.Manifest.permission.CAMERA:
                    permissionNumber = 5;
                    break;
            }
            // The request list follows the order of reqPermissions. A permission listed twice and
            // not granted is added twice.
            switch (permissionNumber)
            {
                case 0:
                    if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                    {
                        permissions.add(android.Manifest.permission.READ_PHONE_STATE);
                    }
                    break;
                case 1:

                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    break;
                case 2:
                    if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                    {
                        permissions.add(android.Manifest.permission.READ_CONTACTS);
                    }
                    break;
                case 3:
                    if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    {
                        permissions.add(android.Manifest.permission.CALL_PHONE);
                    }
                    break;
                case 4:
                    if (ContextCompat.checkSelfPermission(activity, "com.android.alarm.permission.SET_ALARM") != PackageManager.PERMISSION_GRANTED)
                    {
                        permissions.add("com.android.alarm.permission.SET_ALARM");
                    }
                    break;
                case 5:
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    {
                        permissions.add(Manifest.permission.CAMERA);
                    }
                    break;
            }
        }
        // Returning false tells the caller a request is in flight. The outcome arrives later in
        // onRequestPermissionsResult with requestCode, not in this return value.
        if (!permissions.isEmpty())
        {
            if (fragment != null)
            {
                fragment.requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode);
            }
            else
            {
                ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), requestCode);
            }
            return false;
        }
        else
        {
            return true;
        }
    }
    /**
     * Checks the app's fixed set of six permissions and requests all the missing ones together
     * under APP_ALL_PERMISSIONS. Returns true only when all six are already granted. Otherwise it
     * returns false at once, before the user has answered any dialog or prompt.
     */
    public static boolean checkPermissions(final Activity activity)
    {
        // Declared final so the dialog's click listener can read the list later, when the user
        // answers.
        final ArrayList<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            permissionList.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
        {
            permissionList.add(android.Manifest.permission.READ_CONTACTS);
        }
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
        {
            permissionList.add(android.Manifest.permission.CALL_PHONE);
        }
        if (ContextCompat.checkSelfPermission(activity, "com.android.alarm.permission.SET_ALARM") != PackageManager.PERMISSION_GRANTED)
        {
            permissionList.add("com.android.alarm.permission.SET_ALARM");
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (!permissionList.isEmpty())
        {
            // If the system wants a rationale for any of the six, a cancelable explanation dialog
            // comes first, and only its Yes button sends the request; dismissing it requests
            // nothing. Otherwise the system prompt opens directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_PHONE_STATE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_CONTACTS) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.CALL_PHONE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, "com.android.alarm.permission.SET_ALARM") ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(true);
                builder.setTitle(activity.getString(R.string.permissions_title));
                builder.setMessage(activity.getString(R.string.permissions_text));
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), APP_ALL_PERMISSIONS);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
            else
            {
                ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), APP_ALL_PERMISSIONS);
            }
            return false;
        }
        else
        {
            return true;
        }
    }
}
