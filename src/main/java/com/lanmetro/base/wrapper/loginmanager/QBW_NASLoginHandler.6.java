package com.lanmetro.base.wrapper.loginmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.debugtools.DebugLog;
import java.util.HashMap;

public class QBW_NASLoginHandler {
	/**
	 * Command result controller
	 */
	private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();
	
	/**
	 * Dialog view
	 */
	private View mView = null; 
	
	/**
	 * Current context
	 */
	private Context mContext = null;
	
	/**
	 * The server which was selected to login
	 */
	private QCL_Server mSelServer = null;
	
	/**
	 * The reference of new create session
	 */
	private QCL_Session mNewSession = null;
	
	/**
	 * The NASLoginHandler listener
	 */
	private LoginServerStatusListener mNASLoginHandlerListener = new LoginServerStatusListener();
	
	/**
	 * Actual login handler listener who use this QBW_NASLoginHandler now.
	 */
	private QBW_LoginStatusListener mLoginListener = null;
	
	/**
	 * Username edit box
	 */
	private EditText mUserNameEditText = null;
	
	/**
	 * User password edit box
	 */
	private EditText mUserPasswordEditText = null;
	
	/**
	 * Edit username/password dialog
	 */
	private Dialog mEditDialog = null;
	
	/**
	 * Whether a detected IP change may be applied; cleared when the user declines it.
	 */
	boolean mUseNewIP = true;
	
	/**
	 * IP which will be replaced because qnap server want to change to connect with it.
	 */
	private String mNewIP = "";
	
	/**
	 * Store all implements doSelectConnectType's object to connect
	 */
	private HashMap<Integer, doSelectConnectType> mSelectMap = new HashMap<Integer, doSelectConnectType>();
	
	/**
	 * Which page launch to login
	 */
	private int mLaunchFrom = 1;
	
	/**
	 * Dialog to suggest to login as QNAPID user
	 */
	private AlertDialog mQidSuggestLoginDialog = null;
	
	/**
	 * Defaults are launchFrom 1, OEM type 1 and no redirect support unless a setter is called.
	 */
	public static class Builder{
		private Context context = null;
		private QBW_AuthenticationAPI authAPI = null;
		private int launchFrom = 1;
		private int buildOemType = 1;
		private boolean supportRedirect = false;
		
		public Builder(Context context){
			this.context = context;
		}
		
		public Builder setQBW_AuthenticationAPI(QBW_AuthenticationAPI api){
			this.authAPI = api;
			return this;
		}
		
		public Builder setOemType(int oem){
			this.buildOemType = oem;
			return this;
		}
		
		public Builder setLaunchBehavior(int launchFrom){
			this.launchFrom = launchFrom;
			return this;
		}
		
		public Builder setSupportRedirect(boolean bSupport){
			this.supportRedirect = bSupport;
			return this;
		}
		
		public QBW_NASLoginHandler create(){
			return new QBW_NASLoginHandler(this);
		}
	}
	
	
	public interface doSelectConnectType{
		public void connect();
	};
	
	/**
	 * Shows a two-choice recovery dialog on the UI thread. mContext must be an Activity because of
	 * the cast.
	 */
	protected void showConnectErrorDlg(final LoginServerStatusListener listener, final QCL_Server serverNew) {
		((Activity)mContext).runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				
				// The order of these items must match the switch cases below: index 0 opens the
				// other-connection dialog and index 1 opens the username/password dialog.
				final CharSequence[] items = {mContext.getResources().getString(R.string.other_connection), mContext.getResources().getString(R.string.edit_user_pwd)};
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(mContext.getResources().getString(R.string.connect_fail_recommend_you_use_other_connection));
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int select) {
				    	dialog.dismiss();
				    	switch(select){
				    		case 0: // show other connect type
				    			showSelectConnectDlg(listener, serverNew);
				    			break;
				    		case 1: // show username password dialog
				    			showEditUserPsdDlg(listener, serverNew);
				    			break;
				    	}
				    }
				});
				// Back is handled only on ACTION_UP so one press reports once. Returning true
				// consumes the key, so the dialog is dismissed here rather than cancelled, and the
				// cancel listener does not report a second 52.
				builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event){
						DebugLog.log("onKey() called");
						if(event.getAction() == KeyEvent.ACTION_UP){
							if(keyCode == KeyEvent.KEYCODE_BACK){
								dialog.dismiss();
								if(listener != null)
									listener.loginFinished(52, mNewSession, mCommandResultController);
								return true;
							}
						}
						return false;
					}
				});
				
				// Any other cancel, such as a touch outside the dialog, reports the same code 52
				// as the back key.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						if(listener != null)
							listener.loginFinished(52, mNewSession, mCommandResultController);
					}
				});
				
				// Any exception from create or show is only logged. In that case no loginFinished
				// call is made for this dialog.
				try{
					AlertDialog dialog = builder.create();
					dialog.show();
				}catch(Exception e){
					DebugLog.log("Exception: " + e.toString());
				}
			}
		});
	}
	
	/**
	 * Asks whether to retry with mNewIP, which is shown in the message. Both answers and back end
	 * in exactly one follow-up: a login attempt, another dialog, or a loginFinished call.
	 */
	protected void showIPchangeDlg(final LoginServerStatusListener listener, final QCL_Server serverNew) {
    	((Activity)mContext).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		    	builder.setMessage(mContext.getResources().getString(R.string.ip_change_detected_whether_to_connect_with_the_new_ip,mNewIP))
		    			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		    		           public void onClick(DialogInterface dialog, int id) {
		    		        	   	   dialog.dismiss();
		    		        	   	   // The new IP is applied only while mUseNewIP is still true
		    		        	   	   // and mNewIP is not empty. This file only ever sets
		    		        	   	   // mUseNewIP to false, so after one "No" later prompts skip
		    		        	   	   // this step.
		    		        	   	   if(mUseNewIP == true && !mNewIP.equals("")){
		    		        	   		   //Use the new IP for this server
		    		        	   		   if(serverNew.isQGenie()){
		    		        	   			   serverNew.setExternalIP(mNewIP);
		    		        	   		   }
		    		        	   		   else{
		    		        	   			   serverNew.getLocalIP().put(mNewIP, mNewIP);
		    		        	   		   }
		    		        	   	   }
		    		        	   	   
		    		        	   	   // Previous login-related lists are cleared before the new
		    		        	   	   // attempt is built.
		    		        	   	   serverNew.cleanLoginRelatedList();
		    		        	   	   QCL_IPInfoItem ipinfo = null;
		    		        	   	   // A manually set port uses the user-entered external port
		    		        	   	   // for QGenie or the internal port otherwise, with the last
		    		        	   	   // flag true. Auto port uses getPort() with the last flag
		    		        	   	   // false.
		    		        	   	   if(!mSelServer.isUseAutoPort()){
		    		        	   		   if(serverNew.isQGenie())
		    		        	   			   ipinfo = new QCL_IPInfoItem(mNewIP, mSelServer.getUserInputExternalPort(), -1, 2, 2, true, true);
		    		        	   		   else
		    		        	   			   ipinfo = new QCL_IPInfoItem(mNewIP, mSelServer.getUserInputInternalPort(), -1, 1, 1, true, true);
		    		        	   	   }else{
		    		        	   		   if(serverNew.isQGenie())
		    		        	   			   ipinfo = new QCL_IPInfoItem(mNewIP, mSelServer.getPort(), -1, 2, 2, true, false);
		    		        	   		   else
		    		        	   			   ipinfo = new QCL_IPInfoItem(mNewIP, mSelServer.getPort(), -1, 1, 1, true, false);
		    		        	   	   }
		    		        	   	   NASLogin(listener, serverNew, ipinfo);
		    		        	   }
		    		       })
		    		       .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
		    		           public void onClick(DialogInterface dialog, int id) {
		    		        	   		mUseNewIP = false;
		    		        	   		dialog.dismiss();
		    		        	   		// "No" offers the other connections only when more than
		    		        	   		// one exists. Otherwise it reports 51 directly.
		    		        	   		if(serverNew.getConnectList().size() > 1)
		    		        	   			showSelectConnectDlg(listener, serverNew);
		    		        	   		else
		    		        	   			listener.loginFinished(51, mNewSession, mCommandResultController);
		    		           }
		    		       });
		    	builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event){
						if(event.getAction() == KeyEvent.ACTION_UP){
							if(keyCode == KeyEvent.KEYCODE_BACK){
								dialog.dismiss();
								listener.loginFinished(52, mNewSession, mCommandResultController);
								return true;
							}
						}
						return false;
					}
				});
		    	
		    	try{
		    		AlertDialog dialog = builder.create();
		    		dialog.show();
		    	}catch(Exception e){
		    		DebugLog.log("Exception: " + e.toString());
		    	}
			}
		});
	}
    
    /**
     * Uses a fresh listener and hides the title. On OK it calls sct.connect() instead of NASLogin,
     * always for mSelServer.
     */
    protected void showEditUserPsDlg(final doSelectConnectType sct){
    	showEditUserPsdDlg(new LoginServerStatusListener(), sct, mSelServer, false);
    }
    
    protected void showEditUserPsdDlg(final LoginServerStatusListener listener, final QCL_Server serverNew){
    	showEditUserPsdDlg(listener, null, serverNew, true);
    }
    
    /**
     * The edit dialog works on mSelServer, not on serverNew, so mSelServer must be set before this
     * runs.
     */
    protected void showEditUserPsdDlg(final LoginServerStatusListener listener, final doSelectConnectType sct, final QCL_Server serverNew, final boolean showtitle) {
		((Activity)mContext).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    View layout = inflater.inflate(R.layout.qbu_edit_user_pwd_dialog, null);
			    
			    //dismiss the previous dialog if there is one
			    if(mEditDialog != null){
			    	mEditDialog.dismiss();
			    	mEditDialog = null;
			    }
			    mEditDialog = new Dialog(mContext);
				mEditDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    mEditDialog.setContentView(layout);
		        
		        mUserNameEditText = (EditText)mEditDialog.findViewById(R.id.editText_username);
		        mUserPasswordEditText = (EditText)mEditDialog.findViewById(R.id.editText_userpassword);
		        Button ok_button = (Button)mEditDialog.findViewById(R.id.btn_ok);
		        if(!showtitle){
		        	TextView title = (TextView) mEditDialog.findViewById(R.id.title);
		        	View line = (View) mEditDialog.findViewById(R.id.titleLine);
		        	if(title != null)
		        		title.setVisibility(View.GONE);
		        	if(line != null)
		        		line.setVisibility(View.GONE);
		        }
		    	
		    	final CheckBox checkbox_remember_pwd = (CheckBox)mEditDialog.findViewById(R.id.checkBox_RememberPassword);
		    	// The box is checked only when the stored flag is exactly "1".
		    	checkbox_remember_pwd.setChecked(mSelServer.getDoRememberPassword().equals("1"));
		    	
		    	mUserNameEditText.setText(mSelServer.getUsername());
		    	// The password field always starts empty, even when a password is remembered.
		    	mUserPasswordEditText.setText("");
		    	
		    	ok_button.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				// Only an empty username fails the check. An empty password is accepted
	    				// and saved as "", because the password branch fails only when its field
	    				// is missing.
	    				int isInputCheckCorrect = 1;
	    				String errorMsg = "";
	    				String userName = "";
	    				String userPassword = "";
	    				if(mUserNameEditText != null && String.valueOf(mUserNameEditText.getText()).length() > 0){
	    					userName = String.valueOf(mUserNameEditText.getText());
	    				}
	    				else {
	    					isInputCheckCorrect = 0;
	    					errorMsg += mContext.getResources().getString(R.string.no_username) + "\n";
	    				}
	    				if(mUserPasswordEditText != null){
	    					if(String.valueOf(mUserPasswordEditText.getText()).length() > 0) {
	    						userPassword = String.valueOf(mUserPasswordEditText.getText());
	    					}
	    				}
	    				else {
	    					isInputCheckCorrect = 0;
	    					errorMsg += mContext.getResources().getString(R.string.no_password) + "\n";
	    				}
	    				// The keyboard is hidden and the dialog dismissed before the result is
	    				// acted on, so input errors appear in a separate alarm dialog.
	    				QCL_ScreenUtil.hideSoftInput(mContext, mUserNameEditText.getWindowToken());
	    				
	    				mEditDialog.dismiss();
	    				
	    				if(isInputCheckCorrect != 0){
	    					mSelServer.setUsername(userName);
	    					mSelServer.setPassword(userPassword);
	    					boolean bRemember = false;
	    					//check remember password
	    					if(checkbox_remember_pwd!=null){
	    						bRemember = checkbox_remember_pwd.isChecked();
	    					}
	    					mSelServer.setRememberPassword(bRemember? "1": "0");
	    					// The stored copy receives only the new username and password. The
	    					// remember flag is set on mSelServer alone.
	    					QBW_ServerController serverController = new QBW_ServerController(mContext);
	    					QCL_Server server = serverController.getServerByUniqueID(mSelServer.getUniqueID());
	    					server.setUsername(userName);
	    					server.setPassword(userPassword);
	    					serverController.updateServer(mSelServer.getUniqueID(), server);
	    					
	    					// Earlier command results are cleared so the retry starts from a clean
	    					// state.
	    					if(mCommandResultController!=null)
	    						mCommandResultController.reset();
	    					
	    					// Login lists are cleared so the retry, through sct or NASLogin with
	    					// an empty IP item, rebuilds them.
	    					mSelServer.cleanLoginRelatedList();
	    					if(sct != null){
	    						sct.connect();
	    					}
	    					else{
	    						NASLogin(listener, mSelServer, new QCL_IPInfoItem());
	    					}
	    				}
	    				else {
	    					alarm(listener, errorMsg, R.string.confirm, false, mView);
	    				}
	    			}
		    	});
		    	//cancel.
		    	((Button)mEditDialog.findViewById(R.id.btn_cancel))
		    	.setOnClickListener(new View.OnClickListener() {
		    		@Override
		    		public void onClick(View v) {
		    			QCL_ScreenUtil.hideSoftInput(mContext, mUserNameEditText.getWindowToken());
		    			mEditDialog.cancel();
		    		}
		    	});
		    	
		    	// Back on this dialog reports 52, matching the other dialogs.
		    	mEditDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event){
						if(event.getAction() == KeyEvent.ACTION_UP){
							if(keyCode == KeyEvent.KEYCODE_BACK){
								dialog.dismiss();
								listener.loginFinished(52, mNewSession, mCommandResultController);
								return true;
							}
						}
						return false;
					}
				});
		    		    
		        mEditDialog.show();
			}
		});
	}
	
	/**
	 * Public entry point. It stores the caller's listener and routes results through the internal
	 * mNASLoginHandlerListener.
	 */
	public void showSelectConnectDlg(QBW_LoginStatusListener listener, QCL_Server server){
		mLoginListener = listener;
		showSelectConnectDlg(mNASLoginHandlerListener, server);
	}
	
	protected void showSelectConnectDlg(final LoginServerStatusListener listener, QCL_Server server) {
		// Old connection choices are dropped before createConnectionDialog fills the map again for
		// the new server.
		mSelectMap.clear();
		mSelServer = server;
		((Activity)mContext).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				createConnectionDialog();
			}
		});
	}
	
	/**
	 * Replaces a URLSpan with a ClickableSpan over the same range and flags. The click opens the
	 * URL with ACTION_VIEW from the Activity.
	 */
	protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span){
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan(){
			@Override
			public void onClick(View widget) {
				String url = span.getURL();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				((Activity)mContext).startActivity(intent);
			}
		};
		// Start, end and flags are read before removal, because they cannot be looked up once the
		// span is gone.
		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
	}
	
	/**
	 * Newlines must already be converted to <br />, since Html.fromHtml collapses plain newlines.
	 */
	protected void setTextViewHTML(TextView text, String html){
		CharSequence sequence = Html.fromHtml(html);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
		for(URLSpan span : urls){
			makeLinkClickable(strBuilder, span);
		}
		text.setText(strBuilder);
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * The QNAP ID suggestion dialog. "Yes" reports 60 with a new session holding serverNew. "No"
	 * chooses the next step by mLaunchFrom: 2 opens the edit-mode error dialog, 1 opens the
	 * app-login error dialog, 3 reports 51, and any other value opens the generic connect error
	 * dialog.
	 */
	protected void showQidLoginConfirmDlg(final LoginServerStatusListener listener, final QCL_Server serverNew) {
		((Activity)mContext).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Html.fromHtml(mContext.getText(R.string.qid_suggest_to_login_message).toString().replace("\n", "<br />")
						+"<br />" + mContext.getText(R.string.what_is_qid));
				
				View dialogview = View.inflate(mContext, R.layout.qbu_widget_login_error_dialog, null);
				TextView textview_error_info = (TextView)dialogview.findViewById(R.id.textView_error_info);
				setTextViewHTML(textview_error_info, mContext.getText(R.string.qid_suggest_to_login_message).toString().replace("\n", "<br />")
						+"<br />" + mContext.getText(R.string.what_is_qid));
				
				Button button_yes = (Button)dialogview.findViewById(R.id.button_UseOtherConnection);
				button_yes.setText(R.string.str_yes);
				button_yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mQidSuggestLoginDialog.dismiss();
						QCL_Session sess = new QCL_Session();
						sess.setServer(serverNew);
						if(listener != null){
							listener.loginFinished(60, sess, mCommandResultController);
						}
					}
				});
				
				Button button_no = (Button)dialogview.findViewById(R.id.button_Modify);
				button_no.setText(R.string.str_no);
				button_no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mQidSuggestLoginDialog.dismiss();
						if(mLaunchFrom == 2){
							DebugLog.log("FROM_EDIT_SERVER");
							showEditModeConnectErrorDlg(listener, mSelServer);
						}
						else if(mLaunchFrom == 1){
							DebugLog.log("FROM_APP_LOGIN");
							showAPPLoginConnectErrorDlg(listener, mSelServer);
						}
						else if(mLaunchFrom == 3){
							DebugLog.log("FROM_MANUAL_LOGIN");
							// mNewSession must be non-null when launched with mode 3.
							mNewSession.setServer(mSelServer);
							listener.loginFinished(51, mNewSession, mCommandResultController);
							
						}
						else{
							showConnectErrorDlg(listener, mSelServer);
						}
						
					}
				});
				
				// This layout is shared with other error dialogs, so the save-anyway button is
				// hidden here.
				View button_save_anyway = dialogview.findViewById(R.id.button_Save_anyway);
				button_save_anyway.setVisibility(View.GONE);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.connection_failure);
				builder.setCancelable(true);
				mQidSuggestLoginDialog = builder.setView(dialogview).create();
				mQidSuggestLoginDialog.show();
				
				TextView textview = (TextView)mQidSuggestLoginDialog.findViewById(android.R.id.message);
				textview.setMovementMethod(LinkMovementMethod.getInstance());
			}
		});
	}
}
