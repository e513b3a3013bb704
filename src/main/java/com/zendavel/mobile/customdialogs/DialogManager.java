/*
 * Static helpers that build platform AlertDialogs from any thread by casting the given Context to
 * an Activity and posting the construction to its UI thread. Each helper wraps the caller's click
 * listeners so the dialog is dismissed first and the caller's callback, when non-null, runs
 * afterwards. Two static fields carry state between calls. alertDialog keeps the last multi-item
 * dialog, so the next one cancels it and its cancel button can close it. mVolueSelectedItem holds
 * the volume chosen in the install dialog, for the positive listener to read. Scheduling failures
 * are caught and passed to DebugLog.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.zendavel.mobile.adapters.NasVolSpinnerAdapter;
import com.zendavel.mobile.models.NASVolume;
import com.zendavel.qtshttp.R;
import com.lanmetro.base.ui.widget.dialog.QBU_CustomizedSimpleAdapter;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogManager {
    /**
     * Written only by the multi-item dialog. A new call cancels whatever this refers to before
     * showing the next list, so at most one such list is open through this class.
     */
    private static AlertDialog alertDialog = null;
    public static String mFileName;
    private static int mQualitySelectedItem;

    public static final int WAITING_DIALOG_SHOW = 1;
    public static final int WAITING_DIALOG_DISMISS = 2;

    /**
     * Map keys read from each row of the item list. The first key fills textView_MasterDescriptor
     * and the second fills textView_SlaveDescriptor, matched by position in the adapter's key and
     * id arrays.
     */
    public final static String LISTVIEW_ITEM_MASTER_INFO = "item_master_info";
    public final static String LISTVIEW_ITEM_SLAVE_INFO = "item_slave_info";

    private static ProgressDialog mWaitingDialog;
    /**
     * Written in the install dialog's OK handler just before the caller's positive listener runs,
     * so that listener can read the choice. The value stays from the previous call until the next
     * OK press.
     */
    public static  NASVolume mVolueSelectedItem;

    /**
     * Delegates with a null icon list, so rows are built from the maps alone.
     */
    public static void showMultiItemDialog(Context ct, String title,
                                           ArrayList<HashMap<String, Object>> arrayItemList, boolean rememberSettingShow, boolean isRememberSetting,
                                           CompoundButton.OnCheckedChangeListener rememberSettingChangeListener,
                                           View.OnClickListener cancelBtnClickListener,
                                           View.OnClickListener listViewItemClickListener
    ) {
        showMultiItemDialog(ct, title, arrayItemList, null, rememberSettingShow, isRememberSetting, rememberSettingChangeListener, cancelBtnClickListener, listViewItemClickListener);

    }


    /**
     * Delegates with the cancel button shown. That is the only difference from the full overload
     * below.
     */
    public static void showMultiItemDialog(Context ct, String title,
                                           ArrayList<HashMap<String, Object>> arrayItemList, ArrayList<Integer> arrayItemIconList,
                                           boolean rememberSettingShow, boolean isRememberSetting, CompoundButton.OnCheckedChangeListener rememberSettingChangeListener,
                                           View.OnClickListener cancelBtnClickListener,

                                           View.OnClickListener listViewItemClickListener) {
        showMultiItemDialog(ct, title, arrayItemList, arrayItemIconList, rememberSettingShow, isRememberSetting, rememberSettingChangeListener, cancelBtnClickListener, true, listViewItemClickListener);

    }

    /**
     * Builds a list dialog with an optional "remember setting" check box and an optional cancel
     * button. Item clicks are routed through the adapter to listViewItemClickListener, while the
     * cancel button dismisses and then calls cancelBtnClickListener. Nothing is shown when ct is
     * null, and ct must be an Activity because of the cast below.
     */
    public static void showMultiItemDialog(Context ct, String title,
                                           ArrayList<HashMap<String, Object>> arrayItemList, ArrayList<Integer> arrayItemIconList,
                                           boolean rememberSettingShow, boolean isRememberSetting,
                                           CompoundButton.OnCheckedChangeListener rememberSettingChangeListener,
                                           View.OnClickListener cancelBtnClickListener, boolean cancelBtnShow,
                                           View.OnClickListener listViewItemClickListener) {

        // The try block covers only scheduling on the UI thread. Exceptions thrown later inside
        // run() occur on the UI thread and are not caught here.
        try {
            // The previous dialog is cancelled on the calling thread before the new one is posted.
            // A quick second call therefore closes the first list even if the first list has not
            // yet appeared.
            if (alertDialog != null) alertDialog.cancel();
            if (ct != null) {
                // Parameters are copied into final locals so that the anonymous Runnable and
                // listeners below can capture them.
                final Context context = ct;
                final boolean showRememberSetting = rememberSettingShow;
                final boolean isChecked = isRememberSetting;
                final CompoundButton.OnCheckedChangeListener checkBoxChangeListener = rememberSettingChangeListener;
                final View.OnClickListener cancelBtnListener = cancelBtnClickListener;
                final View.OnClickListener itemClickListener = listViewItemClickListener;
                final String titleStr = title;
                final ArrayList<HashMap<String, Object>> dataSource = arrayItemList;
                final ArrayList<Integer> iconis = arrayItemIconList;
                final boolean isShowCancelBtn = cancelBtnShow;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The application context serves only as a guard here. The layout and the
                        // builder use the Activity context, which a dialog window needs.
                        final Context applicationContext = context.getApplicationContext();
                        if (applicationContext != null) {
                            LayoutInflater inflater = LayoutInflater.from(context);
                            View v = inflater.inflate(R.layout.qbu_multi_item_dialog, null);

                            ListView itemListView = (ListView) v.findViewById(R.id.listView_Items);

                            CheckBox remberSettingCheckBox = (CheckBox) v.findViewById(R.id.checkBox_RememberSetting);

                            // The initial state is set before the listener is attached, so
                            // applying isRememberSetting does not fire the caller's change
                            // listener.
                            remberSettingCheckBox.setChecked(isChecked);
                            remberSettingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (checkBoxChangeListener != null)
                                        checkBoxChangeListener.onCheckedChanged(buttonView, isChecked);
                                }
                            });

                            // When the row is shown, the check box requests focus first.
                            // itemListView.requestFocus() further down runs after this and takes
                            // focus over it.
                            if (showRememberSetting) {
                                ((RelativeLayout) v.findViewById(R.id.relativeLayout_RememberSetting)).setVisibility(View.VISIBLE);
                                remberSettingCheckBox.setFocusable(true);
                                remberSettingCheckBox.requestFocus();
                            } else {
                                ((RelativeLayout) v.findViewById(R.id.relativeLayout_RememberSetting)).setVisibility(View.GONE);
                            }

                            Button cancelBtn = (Button) v.findViewById(R.id.button_Cancel);

                            // A hidden button keeps its listener, but since it is GONE it cannot
                            // be clicked or focused.
                            if (!isShowCancelBtn) {
                                cancelBtn.setVisibility(View.GONE);
                            }
                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses through the static field, which by click time
                                    // holds the dialog created below in this same runnable. The
                                    // caller's listener runs after the dismiss and receives the
                                    // clicked button view.
                                    alertDialog.dismiss();
                                    if (cancelBtnListener != null)
                                        cancelBtnListener.onClick(v);
                                }
                            });
                            cancelBtn.setFocusable(true);
                            // Moving focus up from Cancel with a D-pad lands on the check box, but
                            // only when that row is visible.
                            if (showRememberSetting)
                                cancelBtn.setNextFocusUpId(R.id.checkBox_RememberSetting);

                            // Rows come from dataSource and icons from iconis, which may be null
                            // when the icon-less overload was used. The two keys are bound in
                            // order to the two text views of qbu_two_line_info_item.
                            QBU_CustomizedSimpleAdapter adapter = new QBU_CustomizedSimpleAdapter(context, dataSource, iconis,
                                    R.layout.qbu_two_line_info_item,
                                    new String[]{LISTVIEW_ITEM_MASTER_INFO, LISTVIEW_ITEM_SLAVE_INFO},
                                    new int[]{
                                            R.id.textView_MasterDescriptor,
                                            R.id.textView_SlaveDescriptor});
                            // Item clicks are handed to the adapter rather than set as a ListView
                            // OnItemClickListener, so they reach the caller through the adapter's
                            // row views.
                            adapter.setClickListener(itemClickListener);
                            itemListView.setAdapter(adapter);
                            // For keyboard or D-pad navigation: on each selection the previously
                            // focused row gives up focus and the selected row takes it.
                            itemListView.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent,
                                                           View view, int position, long id) {
                                    if (parent.getFocusedChild() != null)
                                        parent.getFocusedChild().setFocusable(false);
                                    if (view != null) {
                                        view.setFocusable(true);
                                        view.requestFocus();

                                    }
                                    // from the last item, move focus down to the remember setting check box
                                    if (position == dataSource.size() - 1 && showRememberSetting) {
                                        view.setNextFocusDownId(R.id.checkBox_RememberSetting);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {

                                }
                            });
                            // Allowing item focus together with CHOICE_MODE_NONE lets rows take
                            // focus for navigation without the list keeping any checked state.
                            itemListView.setItemsCanFocus(true);
                            itemListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                            itemListView.setFocusable(true);
                            itemListView.requestFocus();


                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            // Both null and "" leave the dialog without a title.
                            if (titleStr != null && !titleStr.equals("")) {
                                builder.setTitle(title);
                            }
                            builder.setCancelable(false);
                            // Stored in the static field so that the cancel button and the next
                            // call to this method can reach this instance.
                            alertDialog = builder.setView(v).create();
                            alertDialog.show();
                        }

                    }
                });
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }


    /**
     * Shows an alert dialog with OK and cancel buttons.
     */
    public static void showAlertDialog(Context ct,
                                       String title, int icon,
                                       final DialogInterface.OnClickListener positiveBtnClickListener,
                                       final DialogInterface.OnClickListener negativeBtnClickListener) {
        // A null context shows nothing and calls neither listener. A non-Activity context makes
        // the cast throw, and that exception is logged here.
        if (ct != null) {
            try {
                final Context context = ct;
                final String titleStr = title;
                final int iconId = icon;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The application context is used only to load the button labels. The
                        // builder uses the Activity context.
                        Context applicationContext = context.getApplicationContext();
                        if (applicationContext != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCancelable(false);
                            builder.setTitle(titleStr);
                            builder.setIcon(iconId);
                            builder.setPositiveButton(applicationContext.getResources().getString(R.string.qbu_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is dismissed before the caller's listener runs.
                                    // The listener receives the same dialog and the platform's
                                    // button constant in which.
                                    dialog.dismiss();

                                    if (positiveBtnClickListener != null) {
                                        positiveBtnClickListener.onClick(dialog, which);
                                    }


                                }
                            });
                            // The negative label comes from R.string.cancel, not the str_cancel
                            // used by the fragment dialogs.
                            builder.setNegativeButton(applicationContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (negativeBtnClickListener != null)
                                        negativeBtnClickListener.onClick(dialog, which);
                                }

                            });
                            final AlertDialog dialog = builder.create();
                            // Together with setCancelable(false), neither the back key nor an
                            // outside touch closes the dialog, so only a button press does.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                });

            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

    }

    /**
     * Same flow as the title-only overload, with a message line added under the title.
     */
    public static void showAlertDialog(Context ct,
                                       String title, String message, int icon,
                                       final DialogInterface.OnClickListener positiveBtnClickListener,
                                       final DialogInterface.OnClickListener negativeBtnClickListener) {
        if (ct != null) {
            try {
                final Context context = ct;
                final String titleStr = title;
                final String messageStr = message;
                final int iconId = icon;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context applicationContext = context.getApplicationContext();
                        if (applicationContext != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCancelable(false);
                            builder.setTitle(titleStr);
                            builder.setMessage(messageStr);
                            builder.setIcon(iconId);
                            builder.setPositiveButton(applicationContext.getResources().getString(R.string.qbu_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    if (positiveBtnClickListener != null) {
                                        positiveBtnClickListener.onClick(dialog, which);
                                    }


                                }
                            });
                            builder.setNegativeButton(applicationContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (negativeBtnClickListener != null)
                                        negativeBtnClickListener.onClick(dialog, which);
                                }

                            });
                            final AlertDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                });

            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

    }


    /**
     * Hides the soft keyboard.
     */
    public static void hideKeyboard(Context ct, View v) {
        // Closes the keyboard for the window that v belongs to. v must be non-null, and the flags
        // value 0 requests no special hide behaviour.
        InputMethodManager keyboard = (InputMethodManager) ct.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null)
            keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Shows a message with a volume spinner, filled from volumeRows through NasVolSpinnerAdapter,
     * and a single OK button. The dialog cannot be cancelled, so OK is the only way out. On OK the
     * spinner's current choice is stored in mVolueSelectedItem before positiveBtnClickListener
     * runs. layout must contain a Spinner with the id volspinner.
     */
    public static void showQPKGInstallAlertDialog(Context ct,
                                                  String title,int layout,
                                                  final ArrayList<NASVolume> volumeRows,
                                                  final DialogInterface.OnClickListener positiveBtnClickListener) {
        if (ct != null) {
            try {
                final Context context = ct;
                final String titleStr = title;
                final int  layoutRes = layout;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context applicationContext = context.getApplicationContext();
                        if (applicationContext != null) {
                            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCancelable(false);
                            // The title argument becomes the dialog's message, and the title bar
                            // is cleared with null.
                            builder.setMessage(titleStr)
                                    .setTitle(null);
                            View dialoglayout = inflater.inflate(layoutRes, null);
                            Spinner mSpinner = (Spinner) dialoglayout.findViewById(com.zendavel.mobile.mycontacts.R.id.volspinner);
                            mSpinner.setAdapter(new NasVolSpinnerAdapter(context, volumeRows));
                            builder.setView(dialoglayout);
                            builder.setPositiveButton(applicationContext.getResources().getString(R.string.qbu_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The selection is read after dismiss, but mSpinner is still
                                    // referenced by this handler. With an empty volumeRows list,
                                    // getSelectedItem returns null and the stored volume is null.
                                    mVolueSelectedItem= (NASVolume) mSpinner.getSelectedItem();
                                    if (positiveBtnClickListener != null) {
                                        positiveBtnClickListener.onClick(dialog, which);
                                    }

                                }
                            });

                            final AlertDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                });

            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

    }



    /**
     * Despite its name, the title argument is shown as the message under an empty title. Passing
     * -1 as icon shows the dialog without calling setIcon.
     */
    public static void showAlertDialogWithSingleButton(Context ct,
                                                       String title, int icon,
                                                       final DialogInterface.OnClickListener positiveBtnClickListener

    ) {
        if (ct != null) {
            try {
                final Context context = ct;
                final String msg = title;
                final int iconId = icon;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context applicationContext = context.getApplicationContext();
                        if (applicationContext != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCancelable(false);
                            // An empty title is set instead of none.
                            builder.setTitle("");
                            builder.setMessage(msg);
                            // -1 is the only value that skips setIcon. Any other value, including
                            // 0, is passed to the builder.
                            if (iconId != -1) builder.setIcon(iconId);
                            builder.setPositiveButton(applicationContext.getResources().getString(R.string.qbu_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (positiveBtnClickListener != null) {
                                        positiveBtnClickListener.onClick(dialog, which);
                                    }


                                }
                            });

                            final AlertDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                });

            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

    }
}
