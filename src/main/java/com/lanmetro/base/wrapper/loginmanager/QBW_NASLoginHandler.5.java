package com.lanmetro.base.wrapper.loginmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.debugtools.DebugLog;

public class QBW_NASLoginHandler {

	private AlertDialog mLoginDialog = null;
	private Thread mLoginThread = null;
	private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();

	private View mView = null;
	private Context mContext = null;
	private QCL_Session mNewSession = null;

	// 2 steps verification
	private Dialog mEditDialog;
	private EditText mEditTextSecurityCode;

	private TextView mTextViewSecurityQuestion = null;
	private EditText mEditTextSecurityAnswer = null;
	private String securityQuestion = "";
	private boolean isFirstTryTwoStep = true;

	public static class Builder {
		private Context context = null;
		private QBW_AuthenticationAPI authAPI = null;
		private int launchFrom = 1;
		private int buildOemType = 1;
		private boolean supportRedirect = false;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setQBW_AuthenticationAPI(QBW_AuthenticationAPI authAPI) {
			this.authAPI = authAPI;
			return this;
		}

		public Builder setOemType(int buildOemType) {
			this.buildOemType = buildOemType;
			return this;
		}

		public Builder setLaunchBehavior(int launchFrom) {
			this.launchFrom = launchFrom;
			return this;
		}

		public Builder setSupportRedirect(boolean supportRedirect) {
			this.supportRedirect = supportRedirect;
			return this;
		}

		public QBW_NASLoginHandler create() {
			return new QBW_NASLoginHandler(this);
		}
	}

	protected void show2StepVerificationDlg(final LoginServerStatusListener listener, final QCL_Server server,
			final String loginAgent) {
		// Any pending command result and login thread are stopped before the two-step dialog
		// appears, so a late result from the earlier attempt cannot act on this dialog.
		if (mCommandResultController != null) {
			mCommandResultController.cancel();
		}
		if (mLoginThread != null) {
			mLoginThread.interrupt();
		}
		// The plain login dialog is dismissed and cleared so only the two-step dialog stays on
		// screen.
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
		if (isFirstTryTwoStep) {
			isFirstTryTwoStep = false;
		}
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {

				LayoutInflater factory = LayoutInflater.from(mContext);
				final View viewEdit = factory.inflate(R.layout.qbu_login_dialog_two_step_verification, null);
				// A dialog left over from an earlier prompt, or from the security-question dialog,
				// is dismissed first so that repeated calls never stack two dialogs.
				if (mEditDialog != null) {
					mEditDialog.dismiss();
					mEditDialog = null;
				}
				mEditDialog = new Dialog(mContext);
				mEditDialog.setContentView(viewEdit);
				mEditDialog.setTitle(mContext.getResources().getString(R.string.two_step_verification));
				mEditTextSecurityCode = (EditText) mEditDialog.findViewById(R.id.edittext_SecurityCodeInput);
				// The hint is shown only when the server's remember-password flag is exactly "1";
				// a null flag would throw here.
				if (server.getDoRememberPassword().equals("1")) {
					((TextView) mEditDialog.findViewById(R.id.textview_security_hint)).setVisibility(View.VISIBLE);
				} else {
					((TextView) mEditDialog.findViewById(R.id.textview_security_hint)).setVisibility(View.GONE);
				}
				// The listener is told a two-step prompt is open; every path that closes it by
				// Login reports false again below.
				if (listener != null) {
					listener.notifyTwoStepVerification(true);
				}
				((Button) mEditDialog.findViewById(R.id.button_Login)).setOnClickListener(new OnClickListener() {
					public void onClick(final View v) {
						String security_code = "";
						String errMsg = "";
						boolean isValid = true;
						if (mEditTextSecurityCode != null) {
							// An empty field leaves security_code as "", which is still sent; only
							// a missing input view counts as invalid.
							if (String.valueOf(mEditTextSecurityCode.getText()).length() > 0) {
								security_code = String.valueOf(mEditTextSecurityCode.getText());
							}
						} else {
							isValid = false;
							errMsg += mContext.getResources().getString(R.string.failed_to_check_security_code) + "\n";
						}
						if (isValid) {
							// The last argument 1 marks the value as a security code; the question
							// dialog passes 0 for an answer.
							NASLoginWithTwoStepVerification(listener, server, loginAgent, security_code, 1);
						} else {
							alarm(listener, errMsg, R.string.confirm, false, mView);
						}
						// The keyboard is hidden and the dialog closed whether or not the code was
						// sent, so a failed check always shows its result without this dialog
						// behind it.
						QCL_ScreenUtil.hideSoftInput(mContext, mEditTextSecurityCode.getWindowToken());
						mEditDialog.dismiss();
						if (listener != null) {
							listener.notifyTwoStepVerification(false);
						}
					}
				});
				Button buttonVerifyAnotherWay = ((Button) mEditDialog.findViewById(R.id.button_VerifyAnotherWay));
				buttonVerifyAnotherWay.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Both counts come back as strings; Integer.parseInt throws
						// NumberFormatException on null, empty or non-numeric text, which would
						// surface here inside the click handler.
						if (Integer.parseInt(mCommandResultController.getEmergencyTryCount()) >= Integer
								.parseInt(mCommandResultController.getEmergencyTryLimit())) {
							// Text interface text: Have reached the maximum
							String errMsg = mContext.getResources().getString(R.string.have_reached_maximum);
							alarm(listener, errMsg, R.string.confirm, false, mView);
						} else if (mCommandResultController.getLostPhone() == 1) {
							DebugLog.log("sendSecurityCodeByMail");
							new AlertDialog.Builder(mContext).setMessage(
									mContext.getResources().getString(R.string.are_you_sure_that_you_want_to_email_a_security_code))
									.setCancelable(false).setPositiveButton(
											mContext.getResources().getString(R.string.confirm),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													sendSecurityCodeByMail();
													dialog.dismiss();
												}
											}).setNegativeButton(mContext.getResources().getString(R.string.cancel),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.dismiss();
												}
											}).create().show();
						} else if (mCommandResultController.getLostPhone() == 2) {
							// This dialog is closed before the question dialog opens, since both
							// share mEditDialog.
							mEditDialog.dismiss();
							getSecurityQuestion(listener, server, loginAgent);
						}
					}
				});
				// Button visibility
				int lostPhone = mCommandResultController.getLostPhone();
				DebugLog.log("lostPhone = " + lostPhone);
				// Only lostPhone 1 (mail a code) and 2 (security question) have a fallback path in
				// the handler above; any other value hides the button so it never reaches a branch
				// that does nothing.
				if (lostPhone == 1 || lostPhone == 2) {
					buttonVerifyAnotherWay.setVisibility(View.VISIBLE);
				} else {
					buttonVerifyAnotherWay.setVisibility(View.GONE);
				}
				
				((Button) mEditDialog.findViewById(R.id.button_GetSecurityCode)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (isGoogleAuthenticatorInstalled()) {
							launchGoogleAuthenticator();
						} else {
							downloadGoogleAuthenticator();
						}

					}
				});
				((Button) mEditDialog.findViewById(R.id.button_Cancel)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						QCL_ScreenUtil.hideSoftInput(mContext, mEditTextSecurityCode.getWindowToken());
						if (listener != null) {
							// Code 52 is reported when the user backs out of two-step login; the
							// same code is used by the question and error dialogs for cancel.
							listener.loginFinished(52, mNewSession, mCommandResultController);
						}
						mEditDialog.dismiss();
					}
				});

				mEditDialog.show();
				try {
					// Set the width of the confirm dialog
					int width = QCL_ScreenUtil.getScreenWidth((Activity) mContext) * 8 / 10;
					mEditDialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		});

	}

	protected void show2StepVerificationQuestionDlg(final LoginServerStatusListener listener, final QCL_Server server,
			final String loginAgent) {
		if (mCommandResultController != null) {
			mCommandResultController.cancel();
		}
		if (mLoginThread != null) {
			mLoginThread.interrupt();
		}
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				LayoutInflater factory = LayoutInflater.from(mContext);
				final View viewEdit = factory.inflate(R.layout.qbu_login_dialog_two_step_verification_security_answer, null);
				if (mEditDialog != null) {
					mEditDialog.dismiss();
					mEditDialog = null;
				}

				mEditDialog = new Dialog(mContext);
				mEditDialog.setContentView(viewEdit);
				mEditDialog.setTitle(mContext.getResources().getString(R.string.two_step_verification));
				mTextViewSecurityQuestion = (TextView) mEditDialog.findViewById(R.id.textview_security_question);

				DebugLog.log("securityQuestion = " + securityQuestion);
				// The layout text acts as a format pattern with the question filled into it; the
				// view is used here before the null check below, and the pattern is only applied
				// when a question is known.
				String question = String.format(mTextViewSecurityQuestion.getText().toString(), securityQuestion);
				if (mTextViewSecurityQuestion != null && securityQuestion.length() > 0) {
					mTextViewSecurityQuestion.setText(question);
				}
				mEditTextSecurityAnswer = (EditText) mEditDialog.findViewById(R.id.edittext_SecurityAnswerInput);
				((Button) mEditDialog.findViewById(R.id.button_Login)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The answer dialog is closed first, so the error alert or the code dialog
						// shown next takes its place.
						if (mEditDialog != null) {
							mEditDialog.dismiss();
						}

						String security_answer = "";
						String errMsg = "";
						boolean isValid = true;
						if (mEditTextSecurityAnswer != null) {
							if (String.valueOf(mEditTextSecurityAnswer.getText()).length() > 0) {
								security_answer = String.valueOf(mEditTextSecurityAnswer.getText());
							}
						} else {
							isValid = false;
							errMsg += mContext.getResources().getString(R.string.failed_to_check_security_answer) + "\n";
						}
						QCL_ScreenUtil.hideSoftInput(mContext, mEditTextSecurityAnswer.getWindowToken());
						if (isValid) {
							NASLoginWithTwoStepVerification(listener, server, loginAgent, security_answer, 0);
						} else {
							// With the attempt limit reached, confirming returns to the
							// security-code dialog rather than retrying the question.
							if (Integer.parseInt(mCommandResultController.getEmergencyTryCount()) >= Integer
									.parseInt(mCommandResultController.getEmergencyTryLimit())) {
								// Text interface: Have reached the maximum
								String message = mContext.getResources().getString(R.string.have_reached_maximum);
								new AlertDialog.Builder(mContext).setMessage(message).setPositiveButton(
										mContext.getResources().getString(R.string.confirm),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												show2StepVerificationDlg(listener, server, loginAgent);
												dialog.dismiss();
											}
										}).setCancelable(false).create().show();
							} else {
								alarm(listener, errMsg, R.string.confirm, false, mView);
							}
						}
					}
				});
				((Button) mEditDialog.findViewById(R.id.button_Back)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (mEditDialog != null) {
							mEditDialog.dismiss();
						}
						// Back rebuilds the code dialog, which also cancels pending commands
						// again.
						show2StepVerificationDlg(listener, server, loginAgent);
					}
				});
				((Button) mEditDialog.findViewById(R.id.button_Cancel)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						QCL_ScreenUtil.hideSoftInput(mContext, mEditTextSecurityAnswer.getWindowToken());
						if (listener != null) {
							listener.loginFinished(52, mNewSession, mCommandResultController);
						}

						if (mEditDialog != null) {
							mEditDialog.dismiss();
						}
					}
				});

				mEditDialog.show();
				int width = 0;
				try {
					// Set the width of the confirm dialogue
					width = QCL_ScreenUtil.getScreenWidth((Activity) mContext) * 8 / 10;
					mEditDialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		});
	}

	protected void showLoginUsernamePasswordErrorDlg(final LoginServerStatusListener listener,
			final QCL_Server serverNew, final boolean showQID) {

		String mesage = "";
		if (showQID) {
			// The QID variant is built with a line break tag, so the dialog text is presumably
			// rendered as HTML.
			mesage = mContext.getResources().getString(R.string.incorrect_username_or_password_with_qid) + "<br />";
			mesage += mContext.getResources().getString(R.string.what_is_qid);
		} else {
			mesage = mContext.getResources().getString(R.string.incorrect_username_or_password);
		}

		final String message = mesage;

		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				CharSequence[] charSequences = { mContext.getResources().getString(R.string.modifynasinfo) };

				CharSequence[] qidCharSequences = {
						mContext.getResources().getString(R.string.modifynasinfo),
						mContext.getResources().getString(R.string.qid_signin) };

				// The choice index maps to result codes below: 0 always means edit the server
				// (54), 1 exists only with QID and means QID sign-in (60).
				CharSequence[] charSequencesTest = (showQID) ? qidCharSequences : charSequences;

				QBU_DialogManager.showChoiceDialog(mContext,
						mContext.getResources().getString(R.string.connection_failure), message, charSequencesTest,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// A fresh session carries the changed server back to the listener
								// instead of mNewSession.
								QCL_Session session = new QCL_Session();
								session.setServer(serverNew);
								switch (which) {
								case 0:
									// Show Server modification page
									if (listener != null) {
										listener.loginFinished(54, session, mCommandResultController);
									}
									break;

								case 1:
									if (listener != null) {
										listener.loginFinished(60, session, mCommandResultController);
									}
									break;
								}

							}
						}, new DialogInterface.OnKeyListener() {

							// Any key event, not just Back, reports cancel (52); returning false
							// lets the dialog still handle the key, so cancel can also fire
							// onCancel and report 52 twice.
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if (listener != null) {
									listener.loginFinished(52, mNewSession, mCommandResultController);
								}
								return false;
							}
						}, false, new DialogInterface.OnCancelListener() {

							public void onCancel(DialogInterface dialog) {
								if (listener != null) {
									listener.loginFinished(52, mNewSession, mCommandResultController);
								}
							}
						});
			}
		});
	}

	// 2 steps verification end

}
