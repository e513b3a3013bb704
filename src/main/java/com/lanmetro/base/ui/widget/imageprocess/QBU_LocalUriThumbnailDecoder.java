/*
 * Decodes a thumbnail for a local file URI by trying several sources in turn and keeping the first
 * non-null bitmap: the image loader's standard decode, then the media store's micro video
 * thumbnail found by file path, then a micro thumbnail made from the video file, then any picture
 * embedded in the media file. Failures are logged and swallowed, so decode returns null instead of
 * throwing when no source yields a bitmap. The media store, thumbnail and embedded-picture steps
 * rely on the context set by the two-argument constructor. A separate static helper draws one
 * bitmap over another and scales the result to the decoding target size.
 */
package com.lanmetro.base.ui.widget.imageprocess;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;

public class QBU_LocalUriThumbnailDecoder extends BaseImageDecoder {
	/**
	 * Application context, set only by the two-argument constructor; the one-argument constructor
	 * leaves it null.
	 */
	private Context context;
	public QBU_LocalUriThumbnailDecoder(boolean loggingEnabled) {
		super(loggingEnabled);
	}

	public QBU_LocalUriThumbnailDecoder(boolean loggingEnabled, Context context) {
		this(loggingEnabled);
		this.context = context.getApplicationContext();
	}

	@Override
	public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
		Bitmap bitmap= null;
		
		try{
			// Decode errors are logged rather than rethrown so the fallbacks below still run with
			// bitmap left null.
			bitmap = super.decode(imageDecodingInfo);
		}catch (SocketTimeoutException e) {
			DebugLog.log(e);
		}catch (IOException e) {
			DebugLog.log(e);
		}
		String filePath = imageDecodingInfo.getImageUri().replace("file://", "");
		// Fall back to the media store video thumbnail
		if (null == bitmap) {
			try {
				ContentResolver cr = context.getContentResolver();
				Cursor cursor = cr.query(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Video.Media._ID },
						MediaStore.Video.Media.DATA + "=? ",
						new String[] { filePath }, null);
				// Stays -1 when the cursor is null or has no row, which skips the thumbnail
				// lookup.
				int videoId = -1;
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
					}
					cursor.close();
				}
				if (videoId > -1)
					bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}
		if(null == bitmap){
			try{
				// Reached when the media store had no row for the path or returned no thumbnail.
				bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
		// Last resort: embedded picture such as audio cover art
		if (null == bitmap) {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			try {
				Uri uri = Uri.fromFile(new File(filePath));
				BitmapFactory.Options opt = new BitmapFactory.Options();
				mmr.setDataSource(context, uri);
				byte[] data = mmr.getEmbeddedPicture();
				if(data!=null)
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			} catch (IllegalArgumentException e) {
				DebugLog.log(e);
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				try {
					// Released in finally so the retriever is freed whether or not a picture was
					// found.
					mmr.release();
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		}
		return bitmap;
	}

	
	/**
	 * Makes a new bitmap the size and config of background, draws background and then foreground
	 * stretched to that size, and scales the result to the target size of imageDecodingInfo. Any
	 * exception is logged and null is returned.
	 */
	public static Bitmap bitmapOverlay(Bitmap background, Bitmap foreground, ImageDecodingInfo imageDecodingInfo) {
		try{
			int height = background.getHeight();
			int width = background.getWidth();
			Bitmap croppedBitmap = Bitmap.createBitmap(width, height,background.getConfig());
	    	Bitmap scaledForeground = Bitmap.createScaledBitmap(foreground, background.getWidth(), background.getHeight(), false);
	        Canvas cavas = new Canvas(croppedBitmap);
	        cavas.drawBitmap(background, 0, 0, null);
	        cavas.drawBitmap(scaledForeground, 0, 0, null);
	        // The scaled bitmap is recycled only when scaling made a new object; when sizes
	        // already match, the same foreground instance comes back and must not be recycled.
	        if (scaledForeground != foreground)
	        	scaledForeground.recycle();
	        return Bitmap.createScaledBitmap(croppedBitmap, imageDecodingInfo.getTargetSize().getWidth(), imageDecodingInfo.getTargetSize().getHeight(), false);
		}catch(Exception e){
			DebugLog.log(e);
			return null;
		}
	}
	
	
	
}
