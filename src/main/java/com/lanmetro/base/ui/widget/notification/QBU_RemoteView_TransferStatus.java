/*
 * Builds the remote view for a transfer status summary notification and formats its message from
 * download, upload and auto upload counts. One overload shows done/total pairs, the other single
 * counts. Sections appear in the fixed order download, upload, auto upload and are joined by a
 * comma and two spaces. Each section is left out when its numbers fail its check, and when every
 * section is left out the message is empty.
 */
package com.lanmetro.base.ui.widget.notification;

import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import com.lanmetro.base.ui.R;

public class QBU_RemoteView_TransferStatus {
	/**
	 * The title always comes from the str_transfer_status resource; only the message and icon
	 * vary. On an exception the error is logged and null is returned, or the partly filled view if
	 * construction had already succeeded.
	 */
	public static RemoteViews createRemoteView(Context context, String message, int QIconDrawable) {
		RemoteViews remoteView = null;
		try {
			remoteView = new RemoteViews(context.getPackageName(), R.layout.qbu_notification_base_transfer_status_summary);
			
			remoteView.setTextViewText(R.id.qbu_base_notification_transferStatus_textView_Title, context.getString(R.string.str_transfer_status));
			remoteView.setTextViewText(R.id.qbu_base_notification_transferStatus_textView_Message, message);
			
			remoteView.setImageViewResource(R.id.qbu_base_notification_transferStatus_imageView_Qicon, QIconDrawable);
		
		} catch(Exception e){
			Log.e("QBU_TransferStatusView", "Create Fail, Exception :"+ e);
		}
		
		return remoteView;
	}
	
	public static String getTransferStatusMessageString(Context context, int downloadTotal, int downloadDone,
			int uploadTotal, int uploadDone, int autoUploadTotal, int autoUploadDone) {
    	String messageStr = "";
    	
    	// A section needs a positive total and a done count of zero or more; done above total is
    	// not checked. Example: 3 of 5 downloads give the download label, the comma resource, a
    	// space, then "3/5".
    	if (downloadTotal > 0 && downloadDone >= 0) {
         	StringBuilder downloadString = new StringBuilder()
    		.append(context.getResources().getString(R.string.download))
    		.append(context.getResources().getString(R.string.comma))
    		.append(" ")
    		.append(downloadDone)
    		.append("/")
    		.append(downloadTotal);
         	
         	messageStr +=downloadString.toString();
    	}
    	
    	if (uploadTotal > 0 && uploadDone >= 0) {
         	StringBuilder uploadString = new StringBuilder()
    		.append(context.getResources().getString(R.string.upload))
    		.append(context.getResources().getString(R.string.comma))
    		.append(" ")
    		.append(uploadDone)
    		.append("/")
    		.append(uploadTotal);
         	
         	// The separator is added only when an earlier section exists, so a message holding
         	// only the upload section has no leading separator. Example: download 3/5 and upload
         	// 0/2 give the download part, a comma and two spaces, then the upload part ending in
         	// "0/2".
         	if (!messageStr.equals(""))
         		messageStr += ",  ";
         	
         	messageStr +=uploadString.toString();
    	}
    	
    	if (autoUploadTotal > 0 && autoUploadDone >= 0) {
         	StringBuilder autoUploadStrBuilder = new StringBuilder()
    		.append(context.getResources().getString(R.string.auto_upload))
    		.append(context.getResources().getString(R.string.comma))
    		.append(" ")
    		.append(autoUploadDone)
    		.append("/")
    		.append(autoUploadTotal);
         	
         	if (!messageStr.equals(""))
         		messageStr += ",  ";
         	
         	messageStr +=autoUploadStrBuilder.toString();
    	}

    	return messageStr;
	}
	
	/**
	 * Same layout as the overload above, but each section shows one count and is kept only when
	 * that count is above zero, so 0 downloads with 2 uploads yields only the upload part.
	 */
	public static String getTransferStatusMessageString(Context context, int downloadCount,
			int uploadCount, int autoUploadCount) {
    	String messageStr = "";
    	
    	if (downloadCount > 0) {
         	StringBuilder downloadString = new StringBuilder()
    		.append(context.getResources().getString(R.string.download))
    		.append(context.getResources().getString(R.string.comma))
    		.append(" ")
    		.append(downloadCount);
         	
         	messageStr +=downloadString.toString();
    	}
    	
    	if (uploadCount > 0) {
         	StringBuilder uploadString = new StringBuilder()
    		.append(context.getResources().getString(R.string.upload))
    		.append(context.getResources().getString(R.string.comma))
    		.append(" ")
    		.append(uploadCount);
         	
         	if (!messageStr.equals(""))
         		messageStr += ",  ";
         	
         	messageStr +=uploadString.toString();
    	}
    	
    	if (autoUploadCount > 0) {
         	StringBuilder autoUploadStrBuilder = new StringBuilder()
    		.append(context.getResources().getString(R.string.auto_upload))
    		.append(context.getResources().getString(R.string.comma))
    		.append(" ")
    		.append(autoUploadCount);
         	
         	if (!messageStr.equals(""))
         		messageStr += ",  ";
         	
         	messageStr +=autoUploadStrBuilder.toString();
    	}

    	return messageStr;
	}

}
