/*
 * Builds and shows Android alert, choice, sorting, text-entry and transparent waiting dialogs
 * through static helpers. Most helpers cast the given Context to an Activity and move to the UI
 * thread with runOnUiThread. There they assemble an AlertDialog.Builder and wrap each caller
 * listener so the dialog is dismissed before the callback runs. Three static fields carry state
 * between calls. alertDialog holds the latest multi-item or choice dialog, mQualitySelectedItem
 * carries a single-choice pick to the OK button, and mWaitingDialog is the one waiting dialog that
 * handler messages show and dismiss. showTransparentDialog returns null unless called on the main
 * thread.
 */
package com.lanmetro.base.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.widget.listener.QBU_SortingDialogOnClickListener;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The class has no instance state and callers use only its static methods, so the static fields
 * below are shared by every caller in the process.
 */
public class QBU_DialogManager {

	/**
	 * Latest dialog built by showMultiItemDialog2, the ten-argument showMultiItemDialog or
	 * showChoiceDialog. The multi-item builders cancel it before making a new one. The multi-item
	 * cancel button and the choice-row click dismiss through this field, so they act on whichever
	 * dialog was stored last at click time.
	 */
	private static AlertDialog alertDialog;
	
	/**
	 * Index of the item currently picked in showSingleChoiceDialog. It is reset to the starting
	 * index when that dialog is built, updated on every tap, and handed to the OK listener as its
	 * which argument. Being static, it is shared by any two such dialogs open at once.
	 */
	private static int mQualitySelectedItem;
	
	/**
	 * Map keys the list adapters read. In each row's map the master key holds the first-line text
	 * and the slave key the second-line text; showChoiceDialog fills only the master key.
	 */
	public static final String LISTVIEW_ITEM_MASTER_INFO = "item_master_info";
	public static final String LISTVIEW_ITEM_SLAVE_INFO = "item_slave_info";
	
	/**
	 * Message codes (Message.what) understood by the handler from getWaitingDialogHandler; any
	 * other code falls through the switch and is ignored.
	 */
	public static final int WAITING_DIALOG_SHOW = 1;
	public static final int WAITING_DIALOG_DISMISS = 2;
	
	/**
	 * The single waiting dialog shared by every handler from getWaitingDialogHandler, so a dismiss
	 * message from any of them closes the one another showed. It is set back to null after each
	 * dismiss message handled on the main looper.
	 */
	private static Dialog mWaitingDialog = null;

	/**
	 * Shows a one-button message dialog that the back key cannot close; OK only dismisses it. A
	 * null ct does nothing, and a ct that is not an Activity fails the cast, which the catch logs.
	 */
	public static void showMessageDialog(final Context ct, final String title, final String message){
		
		if (ct != null) {
			// Activity.runOnUiThread runs the action at once when already on the UI thread, and
			// then exceptions thrown inside run() reach this catch. From any other thread the
			// action is posted for later, so such exceptions are not seen here. The same pattern
			// recurs in the helpers below.
			try{
				((Activity) ct).runOnUiThread(new Runnable() {
					public void run() {
						// The builder is based on the application context rather than the
						// activity, themed with the AppCompat light style through the wrapper.
						Context context = ct.getApplicationContext();
						if (context != null) {
							ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light);
							AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
							builder.setCancelable(false);
							// A null or empty title leaves the dialog without a title area, while
							// the message is set as given.
							if (title != null && !title.equals("")) {
								builder.setTitle(title);
							}

							builder.setMessage(message);
							builder.setPositiveButton(
									context.getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});

							// A dialog on the application context has no activity window token, so
							// its window type is switched to a system alert before show().
							// Displaying such a window relies on the app being allowed to draw
							// system alert windows.
							AlertDialog alertDlg = builder.create();
							// show as a system alert window
							alertDlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							alertDlg.show();
						}
					}
				});
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
	}
	
	/**
	 * Same one-button message dialog, but built on the activity context itself, so its window
	 * belongs to the activity and no system alert type is set.
	 */
	public static void showMessageDialogWithoutSystemAlert(final Context ct, final String title, final String message){
		if (ct != null) {
			try{
				((Activity) ct).runOnUiThread(new Runnable() {
					public void run() {
						if (ct != null) {
							ContextThemeWrapper ctw = new ContextThemeWrapper(ct, R.style.Theme_AppCompat_Light);
							// The wrapper applies the same AppCompat light theme as the
							// system-alert variant, but on top of the activity context.
							AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
							builder.setCancelable(false);
							if (title != null && !title.equals("")) {
								builder.setTitle(title);
							}
							builder.setMessage(message);
							builder.setPositiveButton(
									ct.getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
	
							AlertDialog alertDlg = builder.create();
							alertDlg.show();
						}
					}
				});
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
	}
	
	/**
	 * Message dialog whose single button label comes from a string resource. A resource ID of zero
	 * or below falls back to R.string.ok: for example, 0 shows the OK text while a real ID shows
	 * that string.
	 */
	public static void showMessageDialog(final Context ct, final String title, final String message, final int positiveBtnStringResID, final DialogInterface.OnClickListener positiveBtnClickListener) {
		
		if (ct != null) {
			try{
				((Activity) ct).runOnUiThread(new Runnable() {
					public void run() {
						Context context = ct.getApplicationContext();
						if (context != null) {
							ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light);
							AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
							builder.setCancelable(false);
							if (title != null && !title.equals("")) {
								builder.setTitle(title);
							}
							builder.setMessage(message);
							// Both branches differ only in label. Each dismisses the dialog first
							// and then calls the optional listener with the same dialog and button
							// index.
							if (positiveBtnStringResID <= 0) {
								builder.setPositiveButton(
										context.getResources().getString(R.string.ok),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (positiveBtnClickListener != null) {
													positiveBtnClickListener.onClick(dialog, which);
												}
											}
										});
							}else{
								builder.setPositiveButton(
										context.getResources().getString(positiveBtnStringResID),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (positiveBtnClickListener != null) {
													positiveBtnClickListener.onClick(dialog, which);
												}
											}
										});
							}
							// This variant also sits on the application context, so it too needs
							// the system alert window type before show().
							AlertDialog alertDlg = builder.create();
							// show as a system alert window
							alertDlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							alertDlg.show();
						}
					}
				});
			}catch(Exception e){
				DebugLog.log(e);
			}
		}		
	}
	
	/**
	 * function description<p>
	 * Display Multiple Items Dialog<p>  
	 * 
	 * @param ct Activity Context<p>
	 * @param title <p>
	 * @param arrayItemList item list<p>
	 * @param rememberSettingShow whether show remember setting<p>
	 * @param isRememberSetting: if user select the checkbox, the value will be true 
	 * @param rememberSettingChangeListener <p>
	 * @param listViewItemClickListener <p>
	 */
	public static void showMultiItemDialog(Context ct,
										   final String title, 
										   ArrayList<HashMap<String, Object>> arrayItemList,
										   boolean rememberSettingShow, 
										   boolean isRememberSetting,
										   OnCheckedChangeListener rememberSettingChangeListener,
										   OnClickListener cancelBtnClickListener,
										   OnClickListener listViewItemClickListener) {
		
		// Delegates with a null icon list to the nine-argument overload below, which in turn calls
		// the ten-argument form with the cancel button shown.
		showMultiItemDialog(ct, title, arrayItemList, null, rememberSettingShow, isRememberSetting, rememberSettingChangeListener, cancelBtnClickListener, listViewItemClickListener);
		
	}

	/**
	 * function description<p>
	 * Display Multiple Items Dialog, and show different icons before each item.<p>  
	 * 
	 * @param ct Activity Context<p>
	 * @param title <p>
	 * @param arrayItemList item list<p>
	 * @param arrayItemIconList icon list<p>
	 * @param rememberSettingShow whether show remember setting<p>
	 * @param isRememberSetting: if user select the checkbox, the value will be true 
	 * @param rememberSettingChangeListener <p>
	 * @param listViewItemClickListener item click listener<p> 
	 */
	public static void showMultiItemDialog2(final Context ct,
											final String title, 
											final ArrayList<HashMap<String, Object>> arrayItemList,
											final ArrayList<Integer> arrayItemIconList,
											final boolean rememberSettingShow, 
											final boolean isRememberSetting,
											final OnCheckedChangeListener rememberSettingChangeListener,
											final OnClickListener cancelBtnClickListener,
											final OnClickListener listViewItemClickListener) {
		
		// Cancels the dialog stored by the previous multi-item or choice call, on the calling
		// thread, before posting the build of the new one. Unlike the ten-argument overload, this
		// version always shows the cancel button and hands the caller's icon list to the adapter.
		try {
			if (alertDialog != null) {
				alertDialog.cancel();
			}
			if (ct != null) {
				((Activity) ct).runOnUiThread(new Runnable() {
					public void run() {
						Context context = ct.getApplicationContext();
						if (context != null) {
							// The layout is inflated with the activity context so its views take
							// the activity's theme. The application context fetched above serves
							// only as a non-null check here.
							final View layout = View.inflate(ct, R.layout.qbu_multi_item_dialog, null);
							
							ListView lvItems = (ListView) layout.findViewById(R.id.listView_Items);
							CheckBox cbRememberSetting = (CheckBox) layout.findViewById(R.id.checkBox_RememberSetting);
							// The checkbox state is set before its listener is attached, so the
							// caller's listener does not fire for the initial state, only for
							// later changes.
							cbRememberSetting.setChecked(isRememberSetting);
							cbRememberSetting.setOnCheckedChangeListener(new OnCheckedChangeListener() {
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (rememberSettingChangeListener != null) {
										rememberSettingChangeListener.onCheckedChanged(buttonView, isChecked);
									}
								}
							});

							// When shown, the remember row becomes visible and its checkbox
							// focusable so key navigation can reach it. Otherwise the row is GONE
							// and takes no space, though the checkbox listener stays attached.
							if (rememberSettingShow) {
								layout.findViewById(R.id.relativeLayout_RememberSetting).setVisibility(RelativeLayout.VISIBLE);
								cbRememberSetting.setFocusable(true);
								cbRememberSetting.requestFocus();
							}else{
								layout.findViewById(R.id.relativeLayout_RememberSetting).setVisibility(RelativeLayout.GONE);
							}

							Button btnCancel = (Button) layout.findViewById(R.id.button_Cancel);
							// The cancel button dismisses through the static alertDialog field,
							// which is assigned at the end of this runnable before the user can
							// click. It then calls the caller's listener with the button view.
							btnCancel.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									alertDialog.dismiss();
									if (cancelBtnClickListener != null) {
										cancelBtnClickListener.onClick(v);
									}
								}
							});
							btnCancel.setFocusable(true);
							// The upward focus link from the cancel button to the checkbox is set
							// only when the checkbox is visible.
							if (rememberSettingShow) {
								btnCancel.setNextFocusUpId(R.id.checkBox_RememberSetting);
							}
	
							// Rows come from the arrayItemList maps: master text goes to the upper
							// TextView and slave text to the lower one. The icon list is handed to
							// the adapter.
							QBU_CustomizedSimpleAdapter adapter = new QBU_CustomizedSimpleAdapter(
									ct, 
									arrayItemList, 
									arrayItemIconList,
									R.layout.qbu_two_line_info_item,
									new String[] { LISTVIEW_ITEM_MASTER_INFO, LISTVIEW_ITEM_SLAVE_INFO },
									new int[] { R.id.textView_MasterDescriptor, R.id.textView_SlaveDescriptor });
							// Item clicks go to the caller's listener through the adapter rather
							// than through ListView item clicks. An item click does not dismiss
							// this dialog here.
							adapter.setClickListener(listViewItemClickListener);
							lvItems.setAdapter(adapter);
							// Keeps focus on the selected row for key navigation by making the
							// previously focused child unfocusable and the newly selected row
							// focusable. On the last row the next-down focus goes to the checkbox
							// when it is shown; the last row is the one where position equals size
							// minus one, for example 4 for five items.
							lvItems.setOnItemSelectedListener(new OnItemSelectedListener() {
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									if (parent.getFocusedChild() != null) {
										parent.getFocusedChild().setFocusable(false);
									}
									if (view != null) {
										view.setFocusable(true);
										view.requestFocus();
						            }
									if (position == arrayItemList.size()-1) {
										if (rememberSettingShow) {
											view.setNextFocusDownId(R.id.checkBox_RememberSetting);
										}
									}
								}
	
								public void onNothingSelected(AdapterView<?> parent) {
									// Do nothing
								}
							});
							// Rows take focus themselves and no choice highlight is kept, since
							// selection is reported only through the adapter's click listener.
							lvItems.setItemsCanFocus(true);
							lvItems.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
							lvItems.setFocusable(true);
							lvItems.requestFocus();
							
							AlertDialog.Builder builder = new AlertDialog.Builder(ct);
							if (title != null && !title.equals("")) {
								builder.setTitle(title);
							}
							// With cancelable false, neither back nor a touch outside closes the
							// dialog. Closing is left to the cancel button or to code that
							// dismisses the dialog obtained from getMultiItemDialog.
							builder.setCancelable(false);
							// Storing the new dialog in the static field replaces the previous one
							// and lets the cancel handler and getMultiItemDialog reach it.
							alertDialog = builder.setView(layout).create();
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
	 * function description<p>
	 * Display Multiple Items Dialog<p>  
	 * 
	 * @param ct Activity Context<p>
	 * @param title <p>
	 * @param arrayItemList item list<p>
	 * @param arrayItemIconList icon list (ignored, no icons are shown)<p>
	 * @param rememberSettingShow whether show remember setting<p>
	 * @param isRememberSetting <p>
	 * @param rememberSettingChangeListener <p>
	 * @param listViewItemClickListener <p>
	 */
	
	public static void showMultiItemDialog(Context ct,
										   String title,
										   ArrayList<HashMap<String, Object>> arrayItemList,
										   ArrayList<Integer> arrayItemIconList,
										   boolean rememberSettingShow, 
										   boolean isRememberSetting,
										   OnCheckedChangeListener rememberSettingChangeListener,
										   OnClickListener cancelBtnClickListener,
										   OnClickListener listViewItemClickListener) {
		
		// Forwards to the ten-argument overload with the cancel button forced visible.
		showMultiItemDialog(ct,
							title, 
							arrayItemList, 
							null, 
							rememberSettingShow, 
							isRememberSetting, 
							rememberSettingChangeListener, 
							cancelBtnClickListener, 
							true, 
							listViewItemClickListener);
		
	}
	
	/**
	 * function description<p>
	 * Display Multiple Items Dialog, and show different icons before each item.<p>  
	 * 
	 * @param ct Activity Context<p>
	 * @param title <p>
	 * @param arrayItemList item list<p>
	 * @param arrayItemIconList icon list<p>
	 * @param rememberSettingShow whether show remember setting<p>
	 * @param isRememberSetting <p>
	 * @param rememberSettingChangeListener <p>
	 * @param cancelBtnClickListener cancel button click listener<p>
	 * @param cancelBtnShow whether show the cancel button<p>
	 * @param listViewItemClickListener item click listener<p>
	 */
	
	public static void showMultiItemDialog(final Context ct,
										   final String title, 
										   final ArrayList<HashMap<String, Object>> arrayItemList,
										   final ArrayList<Integer> arrayItemIconList,
										   final boolean rememberSettingShow, 
										   final boolean isRememberSetting,
										   final OnCheckedChangeListener rememberSettingChangeListener,
										   final OnClickListener cancelBtnClickListener,
										   final boolean cancelBtnShow,
										   final OnClickListener listViewItemClickListener) {
		
		// Same flow as showMultiItemDialog2, with one extra switch: a false cancelBtnShow hides
		// the cancel button.
		try {
			if (alertDialog != null) {
				alertDialog.cancel();
			}
			if (ct != null) {
				((Activity) ct).runOnUiThread(new Runnable() {
					public void run() {
						Context context = ct.getApplicationContext();
						if (context != null) {
							final View layout = View.inflate(ct, R.layout.qbu_multi_item_dialog, null);
							
							ListView lvItems = (ListView) layout.findViewById(R.id.listView_Items);
							CheckBox cbRememberSetting = (CheckBox) layout.findViewById(R.id.checkBox_RememberSetting);
							cbRememberSetting.setChecked(isRememberSetting);
							cbRememberSetting.setOnCheckedChangeListener(new OnCheckedChangeListener() {
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (rememberSettingChangeListener != null) {
										rememberSettingChangeListener.onCheckedChanged(buttonView, isChecked);
									}
								}
							});

							if (rememberSettingShow) {
								layout.findViewById(R.id.relativeLayout_RememberSetting).setVisibility(RelativeLayout.VISIBLE);
								cbRememberSetting.setFocusable(true);
								cbRememberSetting.requestFocus();
							}else{
								layout.findViewById(R.id.relativeLayout_RememberSetting).setVisibility(RelativeLayout.GONE);
							}
							
							Button btnCancel = (Button) layout.findViewById(R.id.button_Cancel);
							
							// Hiding uses GONE, so the button takes no space. Its click listener
							// and focus link are still set below, but a GONE view cannot be
							// clicked.
							if (!cancelBtnShow) {
								btnCancel.setVisibility(Button.GONE);
							}
							
							btnCancel.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									alertDialog.dismiss();
									if (cancelBtnClickListener != null) {
										cancelBtnClickListener.onClick(v);
									}
								}
							});
							btnCancel.setFocusable(true);
							if (rememberSettingShow) {
								btnCancel.setNextFocusUpId(R.id.checkBox_RememberSetting);
							}

							QBU_CustomizedSimpleAdapter adapter = new QBU_CustomizedSimpleAdapter(
									ct, 
									arrayItemList, 
									arrayItemIconList,
									R.layout.qbu_two_line_info_item,
									new String[] { LISTVIEW_ITEM_MASTER_INFO, LISTVIEW_ITEM_SLAVE_INFO },
									new int[] { R.id.textView_MasterDescriptor, R.id.textView_SlaveDescriptor });
							
							adapter.setClickListener(listViewItemClickListener);
							lvItems.setAdapter(adapter);
							lvItems.setOnItemSelectedListener(new OnItemSelectedListener() {
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									if (parent.getFocusedChild() != null) {
										parent.getFocusedChild().setFocusable(false);
									}
									if (view != null) {
										view.setFocusable(true);
										view.requestFocus();
						            }
									// The last-row check compares against arrayItemList.size(), so
									// the list must not change size while the dialog is open for
									// the checkbox link to land on the real last row.
									if (position == arrayItemList.size()-1) {
										if (rememberSettingShow) {
											view.setNextFocusDownId(R.id.checkBox_RememberSetting);
										}
									}
								}
	
								public void onNothingSelected(AdapterView<?> parent) {
									// Do nothing
								}
							});
							lvItems.setItemsCanFocus(true);
							lvItems.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
							lvItems.setFocusable(true);
							lvItems.requestFocus();
	
							AlertDialog.Builder builder = new AlertDialog.Builder(ct);
							if (title != null && !title.equals("")) {
								builder.setTitle(title);
							}
							builder.setCancelable(false);
							// The assignment happens after the cancel listener was created but
							// before the dialog is visible, so the listener always finds this
							// dialog or a later one in the field.
							alertDialog = builder.setView(layout).create();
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
	 * Returns the dialog most recently stored by the multi-item or choice builders, or null before
	 * any was built. It may already be dismissed or cancelled. Because the field is set on the UI
	 * thread, a call made right after a builder from another thread can still see the previous
	 * dialog.
	 */
	public static AlertDialog getMultiItemDialog(){
		return alertDialog;
	}
	
	/**
	 * Two-button dialog on the activity context with a custom title view and an optional checkbox
	 * row below the message. Null or empty button strings fall back to R.string.yes and
	 * R.string.no. Each button dismisses the dialog, then calls its listener.
	 */
	public static void showMessageDialog2(final Context ct, 
			 							  final String title, 
			 							  final String message, 
			 							  final boolean checkboxShow, 
			 							  final String checkboxDescriptor, 
			 							  final OnCheckedChangeListener checkboxChangeListener,
			 							  final String positiveBtnString,
			 							  final DialogInterface.OnClickListener positiveBtnClickListener,
			 							  final String negativeBtnString, 
			 							  final DialogInterface.OnClickListener negativeBtnClickListener) {

		if (ct != null) {
			try{
				((Activity) ct).runOnUiThread(new Runnable() {
					public void run() {
						Context context = ct.getApplicationContext();
						if (context != null) {
							View cbRememberSettingLayout = View.inflate(ct, R.layout.qbu_checkbox_footer_item, null);
							final CheckBox cbRememberSetting = (CheckBox) cbRememberSettingLayout.findViewById(R.id.checkBox_RememberSetting);
							// A null or empty descriptor keeps the layout's own checkbox label.
							if (checkboxDescriptor != null && !checkboxDescriptor.equals("")) {
								((TextView) cbRememberSettingLayout.findViewById(R.id.textView_RememberSetting_Descriptor)).setText(checkboxDescriptor);
							}
							// The checkbox starts in the layout's default state, and only later
							// changes are reported to the caller.
							cbRememberSetting.setOnCheckedChangeListener(new OnCheckedChangeListener() {
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (checkboxChangeListener != null) {
										checkboxChangeListener.onCheckedChanged(buttonView, isChecked);
									}
								}
							});

							final View layout = View.inflate(ct, R.layout.qbu_component_custom_dialog_title, null);
							final TextView titleView = (TextView) layout.findViewById(R.id.textView_AlertTitle);
							titleView.setText(title);
							titleView.setTextAppearance(ct, android.R.style.TextAppearance_Medium);
							
							AlertDialog.Builder builder = new AlertDialog.Builder(ct);
							builder.setCancelable(false);
							// The custom title view replaces the builder title, so the title text
							// always comes from this view, even when it is null or empty.
							builder.setCustomTitle(layout);
							builder.setMessage(message);
							// The checkbox row is attached only when checkboxShow is true;
							// otherwise the checkbox is built but never displayed.
							if (checkboxShow) {
								builder.setView(cbRememberSettingLayout);
							}
							
							// The divider under the title is hidden whenever a message is present.
							// For example, the message "Delete?" hides it, while a null or ""
							// message keeps it.
							if(message != null && !message.isEmpty()){
								layout.findViewById(R.id.imageView_TitleDivider).setVisibility(View.GONE);
							}
							
							if (positiveBtnString == null || positiveBtnString.equals("")){
								builder.setPositiveButton(
										context.getResources().getString(R.string.yes),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (positiveBtnClickListener != null) {
													positiveBtnClickListener.onClick(dialog, which);
												}
											}
										});
							} else {
								builder.setPositiveButton(positiveBtnString,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (positiveBtnClickListener != null) {
													positiveBtnClickListener.onClick(dialog, which);
												}
											}
										});
							}
							
							if (negativeBtnString == null || negativeBtnString.equals("")) {
								builder.setNegativeButton(
										context.getResources().getString(R.string.no),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (negativeBtnClickListener != null) {
													negativeBtnClickListener.onClick(dialog, which);
												}
											}
										});
							} else {
								builder.setNegativeButton(negativeBtnString,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (negativeBtnClickListener != null) {
													negativeBtnClickListener.onClick(dialog, which);
												}
											}
										});
							}
							
							AlertDialog alertDlg = builder.create();
							alertDlg.show();
						}
					}
				});
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
	}
	
    /**
     * Yes/No message dialog that forwards to configMessageDialog with R.string.yes and R.string.no
     * as labels.
     */
    public static void showMessageDialog3(final Context ct,
			  							  final String title,
			  							  final String message,
			  							  final boolean checkboxShow,
			  							  final String checkboxDescriptor,
			  							  final OnCheckedChangeListener checkboxChangeListener,
			  							  final DialogInterface.OnClickListener positiveBtnClickListener, 
			  							  final DialogInterface.OnClickListener negativeBtnClickListener) {
    	
    	configMessageDialog(ct, title, message, checkboxShow, checkboxDescriptor, checkboxChangeListener, R.string.yes, R.string.no, positiveBtnClickListener, negativeBtnClickListener);
	 }

    /**
     * Forwards to configMessageDialog with the caller's label resources. Values of zero or below
     * are replaced there by Yes and No.
     */
    public static void showMessageDialog(final Context ct,
			  							  final String title,
			  							  final String message,
			  							  final boolean checkboxShow,
			  							  final String checkboxDescriptor,
			  							  final OnCheckedChangeListener checkboxChangeListener,
			  							  final int positiveBtnStringResID,
			  							  final int negativeBtnStringResID,
			  							  final DialogInterface.OnClickListener positiveBtnClickListener, 
			  							  final DialogInterface.OnClickListener negativeBtnClickListener) {
    	
    	configMessageDialog(ct, title, message, checkboxShow, checkboxDescriptor, checkboxChangeListener, positiveBtnStringResID, negativeBtnStringResID, positiveBtnClickListener, negativeBtnClickListener);
	 }

	/**
	 * Single-choice dialog with a plain title. It passes an empty subtitle, which makes the longer
	 * overload use the builder title.
	 */
	public static void showSingleChoiceDialog(final Context ct,
			 								  final String title,
			 								  final String[] messageList,
			 								  int selectIndex,
			 								  final DialogInterface.OnClickListener singChoiceClickListener,
			 								  final DialogInterface.OnClickListener positiveBtnClickListener,
			 								  final DialogInterface.OnClickListener negativeBtnClickListener){

		showSingleChoiceDialog(ct, title, "", messageList, selectIndex, singChoiceClickListener, positiveBtnClickListener, negativeBtnClickListener);
	}

	public static void showSingleChoiceDialog(final Context ct,
			 								  final String title,
			 								  final String subtitle,
			 								  final String[] messageList,
			 								  int selectIndex,
			 								  final DialogInterface.OnClickListener singChoiceClickListener,
			 								  final DialogInterface.OnClickListener positiveBtnClickListener,
			 								  final DialogInterface.OnClickListener negativeBtnClickListener){
		if (ct != null) {
			// Negative start indexes become 0, while indexes past the end are passed on as given.
			// For example, -1 gives 0 and 2 stays 2.
			final int userSelectIndex = selectIndex >= 0 ? selectIndex : 0;  
			try{
				((Activity) ct).runOnUiThread(new Runnable() {
					public void run() {
						Context context = ct.getApplicationContext();
						if (context != null) {
							final AlertDialog.Builder builder = new AlertDialog.Builder(ct);
							builder.setCancelable(false);
							// With no subtitle, the builder title is used. With one, setTitle is
							// skipped, because the two-line custom title set after create() takes
							// its place.
							if (subtitle == null || subtitle.isEmpty()) {
								builder.setTitle(title);
							}
							
							// Resets the shared selection to the starting index so OK reports it
							// when the user taps nothing. For example, selectIndex 1 followed by
							// an immediate OK gives which 1.
							mQualitySelectedItem = userSelectIndex;
							
							builder.setSingleChoiceItems(messageList, userSelectIndex, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item) {
									// Each tap updates the shared selection before the optional
									// per-tap listener sees it, and the dialog stays open.
									mQualitySelectedItem = item;
									if (singChoiceClickListener != null) {
										singChoiceClickListener.onClick(dialog, item);
									}
								}
							});
														
							builder.setPositiveButton(context.getResources().getString(R.string.qbu_ok), new DialogInterface.OnClickListener() {
		            	            public void onClick(DialogInterface dialog, int which) {
		            	            	dialog.dismiss();
		            	            	// OK reports the selection as the which argument and
		            	            	// passes null as the dialog, so the listener cannot use
		            	            	// its dialog parameter. With items A, B and C and a tap on
		            	            	// C, it receives which 2.
		            	            	if (positiveBtnClickListener != null) {
		        							positiveBtnClickListener.onClick(null, mQualitySelectedItem);
		        						}
		            	            }
					            });
							
							// Cancel passes the real dialog and the button index, not the
							// selection.
							builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		            	            public void onClick(DialogInterface dialog, int which) {
		            	            	dialog.dismiss();
		            	            	if (negativeBtnClickListener != null) {
		        							negativeBtnClickListener.onClick(dialog, which);
		        						}
		            	            }
					            });
							
							// This local shadows the static alertDialog field, so the
							// single-choice dialog is never stored there and getMultiItemDialog
							// does not return it.
							final AlertDialog alertDialog = builder.create();
							// Touch outside cannot close it, and together with
							// setCancelable(false) this leaves only the two buttons to close it.
							alertDialog.setCanceledOnTouchOutside(false);
							
							if (subtitle != null && !subtitle.isEmpty()) {
								LayoutInflater inflater = LayoutInflater.from(ct);
								View choiceTitleView = inflater.inflate(R.layout.qbu_choice_twoline_title, null);
								((TextView)choiceTitleView.findViewById(R.id.txtTitle)).setText(title);
								((TextView)choiceTitleView.findViewById(R.id.txtSubTitle)).setText(subtitle);
								
								alertDialog.setCustomTitle(choiceTitleView);
							}
							
							alertDialog.show();
						}
					}
				});
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
	}
	
	/**
	 * Picking an item dismisses the dialog immediately and reports the index; there is no OK
	 * button. selectIndex is handed to the builder unchanged, so -1 starts with nothing checked.
	 */
	public static void showSingleChoiceDialog2(final Context ct,
			 								   final String title,
			 								   final String[] messageList,
			 								   final int selectIndex,
			 								   final DialogInterface.OnClickListener singChoiceClickListener){
			
		if (ct != null) {
			try{
				((Activity) ct).runOnUiThread(new Runnable() {
					public void run() {
						Context context = ct.getApplicationContext();
						if (context != null) {
							final AlertDialog.Builder builder = new AlertDialog.Builder(ct);
							builder.setCancelable(false);
							builder.setTitle(title);
							builder.setSingleChoiceItems(messageList, selectIndex, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item) {
									dialog.dismiss();
									if (singChoiceClickListener != null) {
										singChoiceClickListener.onClick(dialog, item);
									}
								}
							});
							// Cancel has no listener, but AlertDialog buttons still dismiss the
							// dialog after a click, so this button only closes it.
							builder.setNegativeButton(context.getResources().getString(R.string.cancel),  null);
							AlertDialog alertDialog = builder.create();
							alertDialog.setCanceledOnTouchOutside(false);
							alertDialog.show();
						}
					}
				});
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
	}
	
	/**
	 * the function for showing simple sorting dialog
	 * @param sortingArrResId the resource id of String[]
	 * @param selectIndex the position index of the selected sorting option
	 * @param sortingTypeId ID of sorting type, 1 for descending, 0 for ascending
	 * @param listener The QBU_SortingDialogOnClickListener object. For more details, please refer the that class
	 * @return return true if the function has been executed successfully, otherwise false is returned.
	 */
	public static boolean showSortingDialog(Context ctx, int sortingArrResId, int selectIndex, int sortingTypeId, QBU_SortingDialogOnClickListener listener){
		// This overload lets a touch outside cancel the dialog.
		return showSortingDialog(ctx, sortingArrResId, selectIndex, sortingTypeId, true, listener);
	}
	
	/**
	 * Loads the option labels from a string-array resource. The lookup runs before the array
	 * overload's try block, so a bad resource ID throws to the caller, while a null context
	 * returns false.
	 */
	public static boolean showSortingDialog(Context ctx, int sortingArrResId, int selectIndex, int sortingTypeId, boolean cancelable,  QBU_SortingDialogOnClickListener listener){
		boolean result = false;		
		if(ctx != null){
			String[] sortingArr = ctx.getResources().getStringArray(sortingArrResId);
			result = showSortingDialog(ctx, sortingArr, selectIndex, sortingTypeId, cancelable, listener);		
		}
		return result;
	}
	
	/**
	 * the function for showing simple sorting dialog
	 * @param sortingArray  String array used to for the sorting option
	 * @param selectIndex the position index of the selected sorting option
	 * @param sortingTypeId ID of sorting type, 1 for descending, 0 for ascending
	 * @param listener The QBU_SortingDialogOnClickListener object. For more details, please refer the that class
	 * @return return true if the function has been executed successfully, otherwise false is returned.
	 */
	public static boolean showSortingDialog(Context ctx, String[] sortingArray, int selectIndex, int sortingTypeId, QBU_SortingDialogOnClickListener listener){
		// This overload lets a touch outside cancel the dialog.
		return showSortingDialog(ctx, sortingArray, selectIndex, sortingTypeId, true, listener);
	}
	
	/**
	 * Builds and shows the dialog directly on the calling thread, without runOnUiThread, so
	 * callers need to be on the UI thread.
	 */
	public static boolean showSortingDialog(Context ctx, String[] sortingArray, int selectIndex, int sortingTypeId, boolean cancelable, QBU_SortingDialogOnClickListener listener){
		boolean result = false;		
		try{
			// Nothing is shown and false is returned for a null context, a null listener, or a
			// null or empty option array.
			if(ctx != null && sortingArray != null && sortingArray.length != 0 && listener != null){
				AlertDialog alertDialog;							
				// Out-of-range indexes fall back to the first option. For example, with 4 options,
				// a selectIndex of 7 or -1 gives 0.
				if(selectIndex < 0 || selectIndex >= sortingArray.length){
					selectIndex = 0;
				}				
				// The listener is primed with the options, starting index and sort direction. The
				// same object then serves the option list and both buttons, so it receives item
				// taps as well as Descending and Ascending clicks.
				listener.setDefaultValue(sortingArray, selectIndex, sortingTypeId);
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setTitle(R.string.sorting);
				builder.setSingleChoiceItems(sortingArray, selectIndex, listener)
				.setPositiveButton(R.string.str_sorting_dialog_descending, listener)  //Descending
				.setNegativeButton(R.string.str_sorting_dialog_ascending, listener);  // Ascending
				alertDialog = builder.create();
				// cancelable controls only touch-outside cancelling. The back key can still
				// cancel, because the builder's own cancelable flag is left at its default.
				alertDialog.setCanceledOnTouchOutside(cancelable);
				alertDialog.show();
				
				// getButton returns the buttons only after show() has created the dialog's views,
				// hence the colouring after show and the null check.
				Button posButton= alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);// Descending
				Button negButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE); //Ascending
				if(posButton != null && negButton != null){
					// Highlights the current direction. Type 1 colours Descending blue and
					// Ascending black, type 0 does the reverse, and any other value leaves both
					// black.
					if(sortingTypeId == 1){ // descending
						posButton.setTextColor(ctx.getResources().getColor(R.color.qbu_holo_blue_light));
						negButton.setTextColor(ctx.getResources().getColor(R.color.qbu_black));
					}else if (sortingTypeId == 0){ // ascending
						posButton.setTextColor(ctx.getResources().getColor(R.color.qbu_black));
						negButton.setTextColor(ctx.getResources().getColor(R.color.qbu_holo_blue_light));
					}else{
						posButton.setTextColor(ctx.getResources().getColor(R.color.qbu_black));
						negButton.setTextColor(ctx.getResources().getColor(R.color.qbu_black));
					}
				}
				
				// True only when every step ran. Any exception is logged and leaves false, even
				// one raised after show().
				result = true;
			}

		}catch(Exception e){
			DebugLog.log(e);
		}
		
		return result;
	}
	
	 /**
	  * Returns a Handler that drives the shared waiting dialog, or null when activity is null. The
	  * no-argument Handler constructor binds to the calling thread's looper, so this must be
	  * called on a looper thread, and messages take effect only when that looper is the main one.
	  */
	 public static Handler getWaitingDialogHandler(final Activity activity,
                 								   final CharSequence message, 
                 								   final boolean dialogCanceledOnTouchOutside,
                 								   final DialogInterface.OnKeyListener onKeyListener) {
		 if (activity == null) {	// Check the activity is available or not
			 return null;
		 }
		 
		 Handler handler = new Handler() {
			// only handle the waiting dialog on the main looper, so other threads cannot control it directly
			public void handleMessage(Message msg) {
				if (Looper.myLooper() == Looper.getMainLooper()) {
					switch (msg.what) {
					case WAITING_DIALOG_SHOW:
						try {
							// A finishing activity gets no dialog, and a dialog already showing is
							// not replaced, so repeated show messages keep one dialog.
							if (!activity.isFinishing()) {
								if (mWaitingDialog == null || !mWaitingDialog.isShowing()) {
									// showTransparentDialog builds the dialog, makes back cancel
									// it, and shows it with empty wording and cancelable true. Its
									// null result happens only off the main thread, which the
									// looper check above excludes.
									mWaitingDialog = showTransparentDialog(activity, dialogCanceledOnTouchOutside, true, "", onKeyListener); 
								    if(mWaitingDialog != null){
								    	mWaitingDialog.setCanceledOnTouchOutside(dialogCanceledOnTouchOutside);
								    	mWaitingDialog.show();
								    }
								}
							} 
						} catch (Exception e) {
							DebugLog.log(e);
						}
						break;
					case WAITING_DIALOG_DISMISS:
						try {
							// Only a showing dialog of a live activity is dismissed. In every case
							// the finally clears the field, so the next show message builds a
							// fresh dialog.
							if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
								if(!activity.isFinishing()) {
									mWaitingDialog.dismiss();	
								}								
							}
						}catch(Exception e){
							DebugLog.log(e);
						}finally{
							mWaitingDialog = null;							
						}
						break;
					}
				}
			}
		 }; 
		 return handler;
	}
	
	/**
	 * List-only dialog of one-line items with an optional HTML message above them; the layout's
	 * remember row and button bar are hidden. The dialog is stored in the static alertDialog
	 * field, but the previous one is not cancelled first.
	 */
	public static void showChoiceDialog(final Context ct,
			 									final String title, 
			 									final String message,
			 									final CharSequence[] itemList,
			 									final DialogInterface.OnClickListener itemClickListener,
			 									final DialogInterface.OnKeyListener onKeyListener,
			 									final boolean dialogCanceledOnTouchOutside,
			 									final DialogInterface.OnCancelListener onCancelListener) {
		if (ct != null) {
			try{
				((Activity) ct).runOnUiThread(new Runnable() {
					public void run() {
						Context context = ct.getApplicationContext();
						if (context != null) {
							final View layout = View.inflate(ct, R.layout.qbu_choice_item_dialog, null);
							
							ListView lvItems = (ListView) layout.findViewById(R.id.listView_Items);
							
							TextView tvMessage = (TextView) layout.findViewById(R.id.textView_error_info);
							// Line breaks become <br /> before HTML parsing, since Html.fromHtml
							// treats plain newlines as spaces; for example, "A\nB" shows on two
							// lines. Any other markup in the message is interpreted as well.
							if (message != null && !message.equals("")) {
								tvMessage.setVisibility(TextView.VISIBLE);
								tvMessage.setText(Html.fromHtml(message.replace("\n", "<br />")));
							}else{
								tvMessage.setVisibility(TextView.GONE);							
							}
							
							layout.findViewById(R.id.relativeLayout_RememberSetting).setVisibility(RelativeLayout.GONE);
							layout.findViewById(R.id.relativLayout_Buttons).setVisibility(RelativeLayout.GONE);

							// Each item becomes a one-entry map under the master key, in order, so
							// adapter position i matches itemList[i]. A null itemList throws at
							// this loop.
							final ArrayList<HashMap<String, Object>> attachedStorageList = new ArrayList<HashMap<String, Object>>(); 
							for (int i = 0; i < itemList.length; i++) {
								HashMap<String, Object> item = new HashMap<String, Object>();
								item.put(LISTVIEW_ITEM_MASTER_INFO, itemList[i]);
								attachedStorageList.add(item);
							}

							QBU_CustomizedSimpleAdapter adapter = new QBU_CustomizedSimpleAdapter(
									ct, 
									attachedStorageList, 
									null,
									R.layout.qbu_one_line_info_item,
									new String[] { LISTVIEW_ITEM_MASTER_INFO },
									new int[] { R.id.textView_MasterDescriptor});
							// A row click dismisses through the static field, then reports the row
							// index read from the view's QBU_UtilViewHolder tag; with no tag the
							// index is 0. The dialog passed to the caller is whatever the field
							// holds at click time.
							adapter.setClickListener(new OnClickListener() {
								public void onClick(View v){
									alertDialog.dismiss();
									
									QBU_UtilViewHolder holder = (QBU_UtilViewHolder)v.getTag();
									int position = 0;
									if(holder != null){
										position = holder.position;
									}								
									
									if(itemClickListener != null){
										itemClickListener.onClick(alertDialog, position);
									}
								}
							});
							lvItems.setAdapter(adapter);

							lvItems.setOnItemSelectedListener(new OnItemSelectedListener() {
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									if (parent.getFocusedChild() != null) {
										parent.getFocusedChild().setFocusable(false);
									}
									if (view != null) {
										view.setFocusable(true);
										view.requestFocus();
						            }
								}
	
								public void onNothingSelected(AdapterView<?> parent) {
									// Do nothing
								}
							});
							lvItems.setItemsCanFocus(true);
							lvItems.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
							lvItems.setFocusable(true);
							lvItems.requestFocus();
							
							AlertDialog.Builder builder = new AlertDialog.Builder(ct);
							if (title != null && !title.equals("")) {
								builder.setTitle(title);
							}
							// The back key dismisses the dialog and forwards to the caller's key
							// listener, and returning false lets normal key handling continue. The
							// event action is not checked, so every back key event delivered to
							// the dialog is forwarded.
							builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
								
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									if(keyCode == KeyEvent.KEYCODE_BACK){
										if(dialog != null){
											dialog.dismiss();
										}
										if(onKeyListener != null){
											onKeyListener.onKey(dialog, keyCode, event);
										}
									}
									return false;
								}
							});
							// Any cancellation, such as a permitted touch outside, also dismisses
							// the dialog and then notifies the caller's cancel listener.
							builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
								
								public void onCancel(DialogInterface dialog) {
									if(dialog != null){
										dialog.dismiss();
									}
									if(onCancelListener != null){
										onCancelListener.onCancel(dialog);
									}
									
								}
							});
							alertDialog = builder.setView(layout).create();
							// The caller decides whether a touch outside cancels; that path runs
							// the cancel listener above.
							alertDialog.setCanceledOnTouchOutside(dialogCanceledOnTouchOutside);
							alertDialog.show();
						}
					}
				});
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
	}
	
	/**
	 * OK/Cancel dialog with a title and icon but no message. Both buttons dismiss before calling
	 * their listener, and neither back nor a touch outside closes it.
	 */
	public static void showAlertDialog(final Context ct,
			  								   final String title,
			  								   final int iconResID,
			  								   final DialogInterface.OnClickListener positiveBtnClickListener,
			  								   final DialogInterface.OnClickListener negativeBtnClickListener) {
		if (ct != null) {
			try{
				((Activity) ct).runOnUiThread(new Runnable() {
					public void run() {
						Context context = ct.getApplicationContext();
						if (context != null) {
							final AlertDialog.Builder builder = new AlertDialog.Builder(ct);
							builder.setCancelable(false);
							builder.setTitle(title);
							builder.setIcon(iconResID);
							builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		            	            public void onClick(DialogInterface dialog, int which) {
		            	            	dialog.dismiss();
		            	            	if (positiveBtnClickListener != null) {
		        							positiveBtnClickListener.onClick(dialog, which);
		        						}
		            	            }
					            });
							builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		            	            public void onClick(DialogInterface dialog, int which) {
		            	            	dialog.dismiss();
		            	            	if (negativeBtnClickListener != null) {
		        							negativeBtnClickListener.onClick(dialog, which);
		        						}
		            	            }
					            });
							AlertDialog alertDialog = builder.create();
							alertDialog.setCanceledOnTouchOutside(false);
							alertDialog.show();
						}
					}
				});
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
	}
	
	/**
	 * Same title-and-icon dialog with only an OK button, which is the only way to close it.
	 */
	public static void showAlertDialog2(final Context ct,
			  								final String title,
			  								final int iconResID,
			  								final DialogInterface.OnClickListener positiveBtnClickListener) {
		if (ct != null) {
			try{
				((Activity) ct).runOnUiThread(new Runnable() {
					public void run() {
						Context context = ct.getApplicationContext();
						if (context != null) {
							final AlertDialog.Builder builder = new AlertDialog.Builder(ct);
							builder.setCancelable(false);
							builder.setTitle(title);
							builder.setIcon(iconResID);
							builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		            	            public void onClick(DialogInterface dialog, int which) {
		            	            	dialog.dismiss();
		            	            	if (positiveBtnClickListener != null) {
		        							positiveBtnClickListener.onClick(dialog, which);
		        						}
		            	            }
					            });
							AlertDialog alertDialog = builder.create();
							alertDialog.setCanceledOnTouchOutside(false);
							alertDialog.show();
						}
					}
				});
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
	}

	/**
	 * Title, message and optional icon, where iconResID -1 skips the icon. A button appears only
	 * for a non-null listener; for example, a null negative listener leaves only OK.
	 */
	public static void showAlertDialog3(final Context ct, 
			  						   final String title, 
			  						   final String message, 
			  						   final int iconResID, 
			  						   final boolean isCancelableByTouchOutside, 
			  						   final DialogInterface.OnClickListener positiveBtnClickListener, 
			  						   final DialogInterface.OnClickListener negativeBtnClickListener) {
		if (ct != null) {
			try{
				((Activity) ct).runOnUiThread(new Runnable() {
					public void run() {
						Context context = ct.getApplicationContext();
						if (context != null) {
							final AlertDialog.Builder builder = new AlertDialog.Builder(ct);
							builder.setCancelable(false);
							builder.setTitle(title);
							if (iconResID != -1) {
								builder.setIcon(iconResID);
							}
							builder.setMessage(message);
							
							if (positiveBtnClickListener != null) {
								builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			            	            public void onClick(DialogInterface dialog, int which) {
			            	            	dialog.dismiss();
			            	            	if (positiveBtnClickListener != null) {
			        							positiveBtnClickListener.onClick(dialog, which);
			        						}
			            	            }
						            });
							}
							
							if (negativeBtnClickListener != null) {
								builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			            	            public void onClick(DialogInterface dialog, int which) {
			            	            	dialog.dismiss();
			            	            	if (negativeBtnClickListener != null) {
			        							negativeBtnClickListener.onClick(dialog, which);
			        						}
			            	            }
						            });
							}
							
							AlertDialog alertDialog = builder.create();
							// Touch outside follows the caller's flag, while the back key stays
							// disabled by setCancelable(false). With both listeners null and the
							// flag false, no control in the dialog closes it.
							alertDialog.setCanceledOnTouchOutside(isCancelableByTouchOutside);
							alertDialog.show();
						}
					}
				});
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
	}
	
	/**
	 * Shows the caller's EditText as the dialog body, prefilled with editTextString, and raises
	 * the keyboard. Null or empty button strings fall back to R.string.ok and R.string.cancel. The
	 * dialog is not returned, so the entered text is read through the caller's own EditText
	 * reference.
	 */
	public static void showEditTextDialog(final Context ct, 
			   							  final String title, 
			   							  final String message, 
			   							  final EditText editText, 
			   							  final String editTextString, 
			   							  final String positiveBtnString, 
			   							  final String negativeBtnString,
			   							  final DialogInterface.OnClickListener positiveBtnClickListener, 
			   							  final DialogInterface.OnClickListener negativeBtnClickListener) {
		if (ct != null) {
			try{
				((Activity) ct).runOnUiThread(new Runnable() {
					public void run() {
						Context context = ct.getApplicationContext();
						if (context != null) {							
							// Replaces any layout params on the view with wrap-content ones before
							// it becomes the dialog view.
							editText.setLayoutParams(new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

							editText.setText(editTextString);

							final AlertDialog.Builder builder = new AlertDialog.Builder(ct);
							builder.setCancelable(false);
							builder.setTitle(title);
							builder.setMessage(message);
							builder.setView(editText);

							// Each label branch wires the same dismiss-then-notify handler; only
							// the text differs.
							if (positiveBtnString != null && !positiveBtnString.equals("")) {
								builder.setPositiveButton(positiveBtnString,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (positiveBtnClickListener != null) {
													positiveBtnClickListener.onClick(dialog, which);
												}
											}
										});
							} else {
								builder.setPositiveButton(
												context.getResources().getString(R.string.ok),
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
														if (positiveBtnClickListener != null) {
															positiveBtnClickListener.onClick(dialog, which);
														}
													}
												});
							}
							
							if (negativeBtnString != null && !negativeBtnString.equals("")) {
								builder.setNegativeButton(negativeBtnString,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (negativeBtnClickListener != null) {
													negativeBtnClickListener.onClick(dialog, which);
												}
											}
										});
							} else {
								builder.setNegativeButton(
										context.getResources().getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (negativeBtnClickListener != null) {
													negativeBtnClickListener.onClick(dialog, which);
												}
											}
										});
							}
							builder.create().show();

							// Focus is requested after show() so the field is focused in the new
							// window. The keyboard call is delayed 200 ms, giving that window time
							// to take input focus, since showSoftInput acts on a view in the
							// focused window.
							editText.requestFocus();
							editText.postDelayed(new Runnable() {
								public void run() {
									InputMethodManager inputManager = (InputMethodManager) ct.getSystemService(Context.INPUT_METHOD_SERVICE);
									inputManager.showSoftInput(editText, 0);
								}
							}, 200);
						}
					}
				});
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
	}
	
	/**
	 * Shows a caller-built view in a titled two-button dialog. Null or empty labels fall back to
	 * R.string.ok and R.string.cancel, and each button dismisses before notifying.
	 */
	public static void showEditRatingDialog(final Context ct, 
				  							final String title, 
				  							final float rating, 
				  							final View customDialogView, 
				  							final String positiveBtnString, 
				  							final String negativeBtnString,
				  							final DialogInterface.OnClickListener positiveBtnClickListener, 
				  							final DialogInterface.OnClickListener negativeBtnClickListener) {
		if (ct != null) {
			try{
				((Activity) ct).runOnUiThread(new Runnable() {
					public void run() {
						Context context = ct.getApplicationContext();
						if (context != null) {
							final AlertDialog.Builder builder = new AlertDialog.Builder(ct);
							builder.setCancelable(false);
							builder.setTitle(title);
							builder.setView(customDialogView);
							if (positiveBtnString != null && !positiveBtnString.equals("")) {
								builder.setPositiveButton(positiveBtnString,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (positiveBtnClickListener != null) {
													positiveBtnClickListener.onClick(dialog, which);
												}
											}
										});
							} else {
								builder.setPositiveButton(
										context.getResources().getString(R.string.ok),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (positiveBtnClickListener != null) {
													positiveBtnClickListener.onClick(dialog, which);
												}
											}
										});
							}
							if (negativeBtnString != null && !negativeBtnString.equals("")) {
								builder.setNegativeButton(negativeBtnString,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (negativeBtnClickListener != null) {
													negativeBtnClickListener.onClick(dialog, which);
												}
											}
										});
							} else {
								builder.setNegativeButton(
										context.getResources().getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (negativeBtnClickListener != null) {
													negativeBtnClickListener.onClick(dialog, which);
												}
											}
										});
							}
							// Although built on the activity context, the window is switched to a
							// system alert type before show().
							AlertDialog alertDialog = builder.create();
							// show as a system alert window
							alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							alertDialog.show();
						}
					}
				});
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
	}
	
	/**
	 * Shared body of showMessageDialog3 and the resource-ID showMessageDialog. It adds an optional
	 * checkbox row under the message, takes labels from resources with non-positive IDs replaced
	 * by R.string.yes and R.string.no, and shows in a system-alert window.
	 */
	private static void configMessageDialog(final Context ct, 
											final String title, 
											final String message, 
											final boolean checkboxShow,
											final String checkboxDescriptor, 
			  								final OnCheckedChangeListener checkboxChangeListener, 
											final int positiveBtnStringResID, 
											final int negativeBtnStringResID, 
											final DialogInterface.OnClickListener positiveBtnClickListener,
			  								final DialogInterface.OnClickListener negativeBtnClickListener) {

		if (ct != null) {
			try{
				((Activity) ct).runOnUiThread(new Runnable() {
					public void run() {
						Context context = ct.getApplicationContext();
						if (context != null) {
							View cbRememberSettingLayout = View.inflate(ct, R.layout.qbu_checkbox_footer_item, null);
							final CheckBox cbRememberSetting = (CheckBox) cbRememberSettingLayout.findViewById(R.id.checkBox_RememberSetting);

							if (checkboxDescriptor != null && !checkboxDescriptor.equals("")) {
								((TextView) cbRememberSettingLayout.findViewById(R.id.textView_RememberSetting_Descriptor)).setText(checkboxDescriptor);
							}

							cbRememberSetting.setOnCheckedChangeListener(new OnCheckedChangeListener() {
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (checkboxChangeListener != null) {
										checkboxChangeListener.onCheckedChanged(buttonView, isChecked);
									}
								}
							});
							
							// Unlike the message-only variants, the themed wrapper here sits on ct
							// itself rather than on the application context.
							ContextThemeWrapper ctw = new ContextThemeWrapper(ct, R.style.Theme_AppCompat_Light);
							AlertDialog.Builder builder = new AlertDialog.Builder(ctw);							
							
							builder.setCancelable(false);
							if (title != null && !title.equals("")) {
								builder.setTitle(title);
							}
							builder.setMessage(message);
							if (checkboxShow) {	
								builder.setView(cbRememberSettingLayout);
							}
							
							// For example, a positive ID of 0 gives the Yes text, while a real
							// resource ID is looked up as given; the negative label below follows
							// the same rule with No.
							int positiveBtnStringID = positiveBtnStringResID > 0 ? positiveBtnStringResID : R.string.yes;
							builder.setPositiveButton(
									context.getResources().getString(positiveBtnStringID),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											if (positiveBtnClickListener != null) {
												positiveBtnClickListener.onClick(dialog, which);
											}
										}
									});
														
							int negativeBtnStringID = negativeBtnStringResID > 0 ? negativeBtnStringResID : R.string.no;
							builder.setNegativeButton(
									context.getResources().getString(negativeBtnStringID),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											if (negativeBtnClickListener != null) {
												negativeBtnClickListener.onClick(dialog, which);
											}
										}
									});
														
							AlertDialog alertDlg = builder.create();
							// show as a system alert window
							alertDlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							alertDlg.show();
						}
					}
				});
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
	}

	/**
	 * Two-button dialog whose body is an inflated layout holding the message in its TextView,
	 * under a custom title. Null or empty labels become R.string.yes and R.string.no, and the
	 * window is a system alert.
	 */
	public static void showMessageImageDialog(final Context ct,
											final String title,
											final String message,
											final String positiveBtnString,
											final DialogInterface.OnClickListener positiveBtnClickListener,
											final String negativeBtnString,
											final DialogInterface.OnClickListener negativeBtnClickListener){
		
		if(ct != null){
			try{
				((Activity)ct).runOnUiThread(new Runnable() {
					public void run() {
						Context context = ct.getApplicationContext();
						if (context != null) {	
							
							View layout = View.inflate( ct, R.layout.qbu_choosesdcard_permission, null);
							TextView tvMessage = (TextView)layout.findViewById(R.id.textView_message);
							tvMessage.setText(message);
							
							View dialogTitleView = View.inflate(ct, R.layout.qbu_component_custom_dialog_title, null);
							TextView dialogTitle = (TextView)dialogTitleView.findViewById(R.id.textView_AlertTitle);
							dialogTitle.setText(title);
							dialogTitle.setTextAppearance(ct,android.R.style.TextAppearance_Medium);
							
							AlertDialog.Builder builder = new AlertDialog.Builder(ct);							
							
							builder.setCancelable(false);
							builder.setCustomTitle(dialogTitleView);							
							builder.setView(layout);	
							
							// The title divider is hidden unconditionally here, since the body
							// layout always sits below the title.
							dialogTitleView.findViewById(R.id.imageView_TitleDivider).setVisibility(View.GONE);
							
							if (positiveBtnString == null || positiveBtnString.equals("")){
								builder.setPositiveButton(
										context.getResources().getString(R.string.yes),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (positiveBtnClickListener != null) {
													positiveBtnClickListener.onClick(dialog, which);
												}
											}
										});
							} else {
								builder.setPositiveButton(positiveBtnString,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (positiveBtnClickListener != null) {
													positiveBtnClickListener.onClick(dialog, which);
												}
											}
										});
							}
														
							if( negativeBtnString == null || negativeBtnString.equals("") ) {
								builder.setNegativeButton(
										context.getResources().getString(R.string.no),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (negativeBtnClickListener != null) {
													negativeBtnClickListener.onClick(dialog, which);
												}
											}
										});
							} else {
								builder.setNegativeButton(negativeBtnString,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											if (negativeBtnClickListener != null) {
												negativeBtnClickListener.onClick(dialog, which);
											}
										}
									});
							}
							AlertDialog alertDlg = builder.create();
							// show as a system alert window
							alertDlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							alertDlg.show();
						}
					}
				});
			}catch(Exception e){
				DebugLog.log(e);
			}			
		}
	}
	
	/**
	 * Create Dialog Transparent 
	 * @param context
	 * @param cancelOnTouchOutside
	 * @param cancelable
	 * @param wording
	 * @param onKeyListener
	 * @return
	 */
	public static Dialog showTransparentDialog(Context context, final boolean cancelOnTouchOutside, boolean cancelable, final String wording, final DialogInterface.OnKeyListener onKeyListener) {
		// Off the main thread nothing is created and null comes back, so callers must check the
		// result.
		if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
			DebugLog.log("Dialog should run on UI thread");
			return null;
		}
		// The text lookup below relies on this dialog's view containing load_wording. If the
		// lookup or any later step throws, the exception is logged and the dialog is returned
		// without having been shown.
		Dialog dialog = new QBU_TransparentDialog(context, R.style.Theme_AppCompat_NoActionBar);
		try{
			// Back cancels the dialog, then forwards to the caller's key listener, and returning
			// false lets default back handling continue.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						dialog.cancel();
						if(onKeyListener != null){
							onKeyListener.onKey(dialog, keyCode, event);
						}
					}
					return false;
				}
			});
			// cancelable governs only the default cancel behaviour. The explicit cancel() in the
			// key listener above ignores it, so the back key cancels even when cancelable is
			// false.
			dialog.setCancelable(cancelable);
			((TextView) dialog.findViewById(R.id.load_wording)).setText(wording);
			// Touch-outside cancelling is applied after show(), through the dialog subclass's own
			// setter.
			dialog.show();
			((QBU_TransparentDialog)dialog).setDialogCanceledOnTouchOutside(cancelOnTouchOutside);
		}catch(Exception e){
			DebugLog.log(e);
		}
		return dialog;
	}

	/**
	 * Create Dialog Transparent 
	 * @param context
	 * @param cancelOnTouchOutside
	 * @param cancelable
	 * @param wording
	 * @return
	 */
	public static Dialog showTransparentDialog(Context context, final boolean cancelOnTouchOutside, boolean cancelable, final String wording) {
		// Same transparent dialog without a key listener; back still cancels it.
		return showTransparentDialog(context, cancelOnTouchOutside, cancelable, wording, null);
	}
}
