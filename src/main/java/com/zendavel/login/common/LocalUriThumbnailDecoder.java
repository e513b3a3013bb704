/*
 * Turns an image URI into a Bitmap for Universal Image Loader. URIs ending in ".svg" are parsed
 * with AndroidSVG and rendered onto a new bitmap sized from the viewBox. Any other URI goes to the
 * base decoder first, then to a MediaStore video thumbnail found by file path, then to a frame
 * taken from the file itself. A non-SVG result of an odd size is swapped for the video file-type
 * icon. The static bitmapOverlay stacks two bitmaps and scales them to the target size.
 */
package com.zendavel.login.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.zendavel.qtshttp.R;
import com.lanmetro.debugtools.DebugLog;

import java.io.IOException;

public class LocalUriThumbnailDecoder extends BaseImageDecoder{
	
	/**
	 * Used only by the non-SVG fallbacks of decode; the one-argument constructor leaves it null.
	 */
	private Context context = null;
	
	public LocalUriThumbnailDecoder(boolean loggingEnabled) {
		super(loggingEnabled);
	}
	
	public LocalUriThumbnailDecoder(boolean loggingEnabled, Context context){
		this(loggingEnabled);
		this.context = context;
	}
	
	@SuppressWarnings("null")
	@Override
	public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
		Bitmap bitmap = null;
		
		// This is a case-sensitive suffix test on the whole URI, so "a.SVG" goes down the bitmap
		// branch.
		if(imageDecodingInfo.getImageUri().endsWith(".svg")){
			/*parse svg*/
			SVG svg;
			try {
				svg = SVG.getFromInputStream(getImageStream(imageDecodingInfo));
			} catch (SVGParseException e) {
				e.printStackTrace();
				return null;
			}
			
			DebugLog.log("SVG Info Path : " + imageDecodingInfo.getImageUri());
			DebugLog.log("SVG Info ImageViewSize : " + imageDecodingInfo.getTargetSize().toString());
			DebugLog.log("SVG Info SVG Size : " + svg.getDocumentWidth() + ", " + svg.getDocumentHeight());
			DebugLog.log("SVG Info SVG aspectRatio : " + svg.getDocumentAspectRatio());
			DebugLog.log("SVG Info SVG description : " + svg.getDocumentDescription());
			
			/*create bitmap*/
			RectF viewBox = svg.getDocumentViewBox();
			float bmpWidth = viewBox != null ? viewBox.width() : svg.getDocumentWidth();
			float bmpHeight = viewBox != null ? viewBox.height() : svg.getDocumentHeight();
			// A size under 1 truncates to 0, which createBitmap rejects, so a 0.5 by 40 box yields
			// null.
			if(bmpWidth < 1 || bmpHeight < 1){
				return null;
			}
			bitmap = Bitmap.createBitmap((int)bmpWidth, (int)bmpHeight, Bitmap.Config.ARGB_8888);
			// The bitmap size comes from the viewBox (or the document size without one), truncated
			// to int, so a 24.7 by 24.7 box gives a 24 by 24 bitmap.
			Canvas bmpcanvas = new Canvas(bitmap);/*canvas co-work with bitmap*/
			bmpcanvas.drawARGB(0,255,255,255);/*clear canvas to transparent*/
			
			/*draw to canvas*/
			RenderOptions rendOpts = RenderOptions.create();
			rendOpts.preserveAspectRatio(PreserveAspectRatio.LETTERBOX);/*enable preserve aspect ratio*/
			svg.renderToCanvas(bmpcanvas,rendOpts);/*render to canvas*/
			
		}else{
		
			try {
				// Decode errors are only logged, leaving bitmap null so the video fallbacks below
				// still run.
				bitmap = super.decode(imageDecodingInfo);
			}catch (IOException e) {
				DebugLog.log(e);
			}
		
			String path = imageDecodingInfo.getImageUri().replace("file://", "");
		
	        if(bitmap == null){
				int videoId = -1;
				String[] projection = {MediaStore.Video.Media._ID};
				String selection = MediaStore.Video.Media.DATA + "=? ";
				String[] selectionArgs = {path};
				Cursor cursor = null;
				try{
					cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
					if(cursor != null){
						if(cursor.moveToFirst()){
							videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
						}
						cursor.close();
					}
					// The value stays -1 only when no row matched or the query returned no cursor.
					if(videoId > -1){
						bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
					}
				} catch(Exception e){
					DebugLog.log(e);
				}
	        }
	        
			if(bitmap == null){
		        bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
	        }
	        // A width of exactly 1, a width over 1000 or a height over 2000 swaps in the icon, so
	        // a 1920 by 1080 frame is replaced while a 96 by 96 thumbnail is kept.
	        if(bitmap != null && (bitmap.getWidth() == 1 || bitmap.getWidth() > 1000 || bitmap.getHeight() > 2000)){
	    		bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.qbu_ic_filetype_video);
	        }
		}

		return bitmap;
    }
	
	
	/*combine bitmap*/
	public static Bitmap bitmapOverlay(Bitmap bmp1, Bitmap bmp2, ImageDecodingInfo info) {
	    // bmp2 is stretched, unfiltered, to bmp1's size and drawn over it on a new bitmap; any
	    // exception, such as a null input, is logged and gives null.
	    try{
            Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp2, bmp1.getWidth(), bmp1.getHeight(), false);
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bmp1, 0, 0, null);
            canvas.drawBitmap(resizedBitmap, 0, 0, null);
            // bmp2 recycle
            resizedBitmap.recycle();

            // Scaling ignores aspect ratio, so a 200 by 100 composite with a 100 by 100 target
            // comes out squashed.
            Bitmap returnBmp = Bitmap.createScaledBitmap(bmOverlay, info.getTargetSize().getWidth(), info.getTargetSize().getHeight(), false);
            return returnBmp;
	    }catch(Exception e){
	        DebugLog.log(e);
	    }

	    return null;
    }
	
}
