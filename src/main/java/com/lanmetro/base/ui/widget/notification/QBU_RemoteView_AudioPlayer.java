/*
 * Builds the remote view for an audio player notification from a fixed layout: which controls
 * show, the status, title and album text, the icon, and the click intents of its buttons. Any
 * exception is logged; the method then returns null, or the partly filled view if construction had
 * already succeeded.
 */
package com.lanmetro.base.ui.widget.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.lanmetro.base.ui.R;

public class QBU_RemoteView_AudioPlayer {
	
	public static RemoteViews createRemoteView(Context context, boolean status, boolean bAppPlaying, int QIconDrawable, String title, String link, String albumAuthor,
			PendingIntent preIntent, PendingIntent nextIntent, PendingIntent playIntent, PendingIntent cancelIntent) {
		RemoteViews remoteView=null;
		
		try{
			remoteView = new RemoteViews(context.getPackageName(), R.layout.qbu_notification_base_audioplayer);
			// Below Lollipop the button images are replaced with white variants; from Lollipop on,
			// the layout's own images stay.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
				remoteView.setImageViewResource(R.id.qbu_base_notification_audioplayer_btn_cancel, R.drawable.qbu_btn_notification_delete_white);
				remoteView.setImageViewResource(R.id.qbu_base_notification_imageButton_Previous, R.drawable.qbu_btn_notification_previous_white);
				remoteView.setImageViewResource(R.id.qbu_base_notification_imageButton_Next, R.drawable.qbu_btn_notification_next_white);
				remoteView.setImageViewResource(R.id.qbu_base_notification_imageButton_Play, R.drawable.qbu_btn_notification_play_white);
				remoteView.setImageViewResource(R.id.qbu_base_notification_imageButton_Pause, R.drawable.qbu_btn_notification_pause_white);
			}
	
			// While status is true only the progress bar shows; the control row is hidden and its
			// status, title and album text are left unset.
			if(status == true){
				remoteView.setViewVisibility(R.id.qbu_base_notification_audioplayer_PlayCtrl, View.GONE);
				remoteView.setViewVisibility(R.id.qbu_base_notification_audioplayer_progressBar, View.VISIBLE);
			}else{
				remoteView.setViewVisibility(R.id.qbu_base_notification_audioplayer_PlayCtrl, View.VISIBLE);
				remoteView.setViewVisibility(R.id.qbu_base_notification_audioplayer_progressBar, View.GONE);
				
				// Play and pause share one place: when bAppPlaying is true the pause button shows,
				// otherwise the play button.
				if(bAppPlaying == true){
					remoteView.setViewVisibility(R.id.qbu_base_notification_imageButton_Play, View.GONE);
					remoteView.setViewVisibility(R.id.qbu_base_notification_imageButton_Pause, View.VISIBLE);
				}
				else{
					remoteView.setViewVisibility(R.id.qbu_base_notification_imageButton_Play, View.VISIBLE);
					remoteView.setViewVisibility(R.id.qbu_base_notification_imageButton_Pause, View.GONE);
				}
		
				remoteView.setTextViewText(R.id.qbu_base_notification_textView_CurrentStatus, bAppPlaying?"Play:":"Pause:");
				// An empty title falls back to link; a null title throws here, and the exception
				// handler returns the view as built so far.
				remoteView.setTextViewText(R.id.qbu_base_notification_textView_Title, title.equals("")? link:title);
				remoteView.setTextViewText(R.id.qbu_base_notification_textView_AlbumAtristInfo, albumAuthor);
			}
	
			remoteView.setImageViewResource(R.id.qbu_base_notification_audioplayer_imageView_Qicon, QIconDrawable);
	
			remoteView.setOnClickPendingIntent(R.id.qbu_base_notification_imageButton_Previous, preIntent);
			remoteView.setOnClickPendingIntent(R.id.qbu_base_notification_imageButton_Next, nextIntent);
			remoteView.setOnClickPendingIntent(R.id.qbu_base_notification_imageButton_Play, playIntent);
			// Play and pause fire the same playIntent, so the receiver cannot tell from the intent
			// which of the two was pressed.
			remoteView.setOnClickPendingIntent(R.id.qbu_base_notification_imageButton_Pause, playIntent);
			remoteView.setOnClickPendingIntent(R.id.qbu_base_notification_audioplayer_btn_cancel, cancelIntent);
		}catch(Exception e){
			Log.e("QBU_RV_AudioPlayer", "Create Fail, Exception :"+ e);
		}   
		return remoteView;
	}


}
