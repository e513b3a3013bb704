/*
 * Collects stateless helpers for formatting durations, dates, file sizes and file names, for
 * screen measurements, and for opening HTTP or HTTPS connections for a server session. It also
 * configures the shared image loader singleton once, with a connection manager whose ports follow
 * the given server. Two static fields keep a current folder path that callers share across
 * screens.
 */
package com.zendavel.login.util;

import android.content.Context;
import android.os.Environment;
import android.util.TypedValue;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.HttpClientImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zendavel.login.common.CommonResource;
import com.zendavel.login.common.LocalUriThumbnailDecoder;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_EasySSLSocketFactory;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class Utils {

	public static final int VIDEO_HD_VALUE	= 720;


	/**
	 * Replaces every plus sign with %20, so a+b becomes a%20b; a null text throws
	 * NullPointerException.
	 */
	public static String replaceBlank(String text) {
		String str = text;
		if (text.contains("+"))
			str = text.replace("+", "%20");
		return str;
	}

	/**
	 * Formats as MM:SS and prefixes HH: only when there is at least one hour: 3725 gives hours 1,
	 * rest 125, minutes 2, seconds 5, so 01:02:05, while 65 gives 01:05 and a negative input gives
	 * 00:00.
	 */
	public static String convertDuration(int totalSeconds) {
		String secondText;
		String minuteText;
		String result;
		long total = totalSeconds;
		if (total < 0L)
			total = 0L;
		long hours = 0L;
		long rest;
		long minutes;
		long seconds;
		if (total >= 3600L)
			hours = total / 3600L;
		rest = total - 3600L * hours;
		minutes = rest / 60L;
		if (minutes < 0L)
			minutes = 0L;
		if (hours < 0L)
			hours = 0L;
		seconds = rest - 60L * minutes;
		if (seconds < 0L)
			seconds = 0L;
		if (seconds < 10L)
			secondText = "0" + String.valueOf(seconds);
		else
			secondText = String.valueOf(seconds);
		if (minutes < 10L)
			minuteText = "0" + String.valueOf(minutes);
		else
			minuteText = String.valueOf(minutes);
		result = minuteText + ":" + secondText;
		if (hours > 0L)
			result = (hours < 10L ? "0" + hours : String.valueOf(hours)) + ":" + result;

		return result;
	}

	/**
	 * Returns at once when the loader is already initialized, so the first call's server decides
	 * the ports for the rest of the process.
	 */
	public static void initImageLoader(Context context, QCL_Server server) {
		try {
			
			if(ImageLoader.getInstance().isInited()){
				return;
			}
			
			File cacheDir = StorageUtils.getCacheDirectory(context);
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
			// Connection and read timeouts are 30000 ms, and redirects are not followed.
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			HttpConnectionParams.setSocketBufferSize(httpParams, 32768);
			HttpClientParams.setRedirecting(httpParams, false);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Without a server, plain HTTP uses port 8080 and HTTPS port 443; with one, both
			// schemes use the server's port.
			if (server == null) {
				schemeRegistry.register(new Scheme("http",
						PlainSocketFactory.getSocketFactory(), 8080));
				schemeRegistry.register(new Scheme(
						"https",
						new QCL_EasySSLSocketFactory(context, ""),
						443));
			} else {
				schemeRegistry.register(new Scheme("http",
						PlainSocketFactory.getSocketFactory(), server
								.getPortInt()));
				schemeRegistry.register(new Scheme("https",
						new QCL_EasySSLSocketFactory(context,
								server.getUniqueID()), server
								.getPortInt()));
			}
			ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(
					httpParams, schemeRegistry);
			// The memory cache is limited to 4 MB, two loader threads run below normal priority,
			// and LIFO order loads the most recently requested image first.
			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
					context)
					.memoryCacheExtraOptions(100, 100)
					.threadPoolSize(2)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(
							new UsingFreqLimitedMemoryCache(
									4 * 1024 * 1024))
					.discCache(new UnlimitedDiscCache(cacheDir))
					.imageDownloader(
							new HttpClientImageDownloader(
									context, new DefaultHttpClient(
											connManager,
											httpParams)))
					.imageDecoder(new LocalUriThumbnailDecoder(false, context))
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.defaultDisplayImageOptions(
							DisplayImageOptions.createSimple()).build();
			ImageLoader.getInstance().init(configuration);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * clip.mp4 gives clip; a dot at index 0 or as the last character leaves the path unchanged, as
	 * does a path with no dot.
	 */
	public static String removeExtention(String filePath) {
		String separator = ".";
		String filename;

		// Cut off the text after the last dot, if there is any.
		int lastSeparatorIndex = filePath.lastIndexOf(separator);
		if (lastSeparatorIndex > 0
				&& (lastSeparatorIndex < filePath.length() - 1)) {
			filename = filePath.substring(0, lastSeparatorIndex);
		} else {
			return filePath;
		}
		return filename;
	}
	
	
	/**
	 * Shared by all callers; the setter stores the given list itself, not a copy.
	 */
	public static LinkedList<String> currentFolderPath = new LinkedList<String>();
	public static String FOLDERVIEW_CURRENT_PATH = "";
	
	public static void setCurrentFolderPath(LinkedList<String> folderPath){
		currentFolderPath = folderPath;
	}
	
	public static LinkedList<String> getCurrentFolderPath(){
		return currentFolderPath;
	}
	
	public static String convertTimeToDate(long seconds) {
		// Seconds are multiplied by 1000 for the millisecond Date constructor and formatted in the
		// device's default time zone.
		Date date = new Date(1000*seconds);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date).toString();
	}
	
	public static String convertTimeOfYearAndMonth(long seconds) {
		Date date = new Date(1000*seconds);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date).toString();
	}

	public static String convertTimeOfDay(long seconds) {
		Date date = new Date(1000*seconds);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(date).toString();
	}

	/**
	 * Picks the unit from the base-1024 logarithm: 1536 gives a ratio of about 1.06, so group 1,
	 * 1536 / 1024 = 1.5 and the text 1.5 KB; zero or negative sizes give 0.
	 */
	public static String readableFileSize(long size) {
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size
				/ Math.pow(1024, digitGroups))
				+ " " + units[digitGroups];
	}
	
	public static boolean isStringEmpty(String text)
	{
	    // Treats null, blank text and the literal word null, after trimming, as empty.
	    return (text == null) || ("".equals(text.trim())) ||("null".equals(text.trim()));
	}
	
	public static String getVideoExtention(String fileName)
	{
	    String str = "";
	    if (fileName == null)
	      return str;
	    // Returns the text after the last dot, so a.b.mkv gives mkv; null or dotless names give an
	    // empty string.
	    int i = fileName.lastIndexOf(".");
	    if (i >= 0)
	      str = fileName.substring(i + 1);
        return str;
	}

	public static float dipToPx(int dip, Context ctx)
	{
		// Converts using the current display density.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, ctx.getResources().getDisplayMetrics());
	}

	public static int getActionBarHeight(Context context) 
	{
		return 0;
	}
	public static int getStatusBarHeight(Context context){  
	     int result = 0;
	     // Looks up the platform's status_bar_height dimension by name; when it is not found the
	     // height stays 0.
	     int resourceId = context.getResources().getIdentifier("status_bar_height","dimen", "android");
	     if (resourceId > 0) { 
	       result = context.getResources().getDimensionPixelSize(resourceId);        
	     }  
	     return result;
	    }
	
	/**
	 * Checks .mp4, .mkv and .avi in that order, case-sensitively, and replaces every occurrence of
	 * the first match with .JPG, so a.mkv becomes a.JPG.
	 */
	public static String changeVideoFileName(String fileName)
	{
		   String[] extensions = new String[3];
		    extensions[0] = ".mp4";
		    extensions[1] = ".mkv";
		    extensions[2] = ".avi";
		    
		    for (int i = 0; i < extensions.length; i++)
		    {
		      if (fileName.contains(extensions[i]))
		        return fileName.replace(extensions[i], ".JPG");
		    }
		    return fileName;
	}
	
	public static boolean checkMenuIsSelect(boolean selected,int menuId)
	{
		boolean istrue = true;
		// The result is true only when menuId equals the highlighted menu recorded in
		// CommonResource.
		if (menuId != CommonResource.CURRENT_HIGHLIGHT_SELECT_MENU)
			istrue = false;
	    return istrue;
	}
	
	public static HttpURLConnection getAndGetConnection(
			String baseUrl, QCL_Session qcl_Session) throws IOException {
		DebugLog.log("[QNAP]---getAndGetConnection url: " + baseUrl);
		HttpURLConnection conn = null;
		if (qcl_Session.getSSL().equals("http://")) {
			conn = (HttpURLConnection) new URL(baseUrl).openConnection();
		} else {
			DebugLog.log("[QNAP]---getAndGetConnection ssl");
			conn = (HttpsURLConnection) new URL(baseUrl).openConnection();
			QCL_QNAPCommonResource.setConnectionInfo(
					(HttpsURLConnection) conn, qcl_Session.getServer()
							.getUniqueID(), qcl_Session.getServer()
							.isSslCertificatePass(), null);
		}
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("GET");
		// Login methods 5 and 6 get a longer timeout
		if (qcl_Session.getLoginMethod() == 5
				|| qcl_Session.getLoginMethod() == 6) {
			conn.setReadTimeout(120000);
			conn.setConnectTimeout(120000);
		} else {
			conn.setReadTimeout(60000);
			conn.setConnectTimeout(60000);
		}
		// Connects before returning, so connection failures reach the caller here as IOException.
		conn.connect();
		return conn;
   }

	public static String getDownloadFolder(Context context) {
		// Builds the path under the external storage root with a trailing slash, without creating
		// the folder.
		String Path = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Qcontactz/localfolder/";
		DebugLog.log("[QNAP]---Only Path: " + Path);
		return Path;
	}

	
	
	
}
