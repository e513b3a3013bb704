package com.lanmetro.debugtools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static-only debug helper; DEBUG gates logcat output and DEBUGLOGFile gates writing through the
 * microlog4android logger, and the two flags are independent.
 */
public class DebugLog {
	//Define debug enable status 
	//enable this in debug mode
	private static boolean DEBUG = false;
	
	//enable this when you want to save log into file
	private static boolean DEBUGLOGFile = false;
	
	//Enable keyword, use it for all PrintLog class
	/////////////////////////////////////////////////////
	public final static String PREFIX_DBG = "[DBG]";
	
	//Setup SharedPreferences file name for debug information
	/////////////////////////////////////////////////////
	private static String fileDir = "";
	public static final String PREFERENCES_NAME = "qbu_preferences";
	//for test case, do we have internal debug menu
	public static final String PREFERENCE_DIAGNOSTIC_LOG_ENABLE_INTERNAL_DEBUG_MODE = "diagnostic_log_enable_internal_debug_mode";

	/**
	 * Stays null until setEnable(Context, boolean) runs with DEBUGLOGFile true; every write checks
	 * for null, so file lines are silently dropped before that.
	 */
	private static Logger logger = null;
	
	/**
	 * Debug purpose only, after set to true then we can use all required Log API
	 * <br><br>
	 * DEBUG class only for debug mode, it will disable all debug information and disable FILE I/O when call setEnable(false) API
	 * and enable those function while call setEnable(true) API
	 * <p>
	 * @param enable set to true then you can use all required debug API in this debug class; 
	 * set false then all debug API will disable at production mode.  
	*/
	public static void setEnable(boolean enable) {
		DEBUG = enable;
	}
	
	/**
	 * Debug purpose only, after set to true then we can use all required Log API, please set this when you want to save log into file
	 * <br><br>
	 * DEBUG class only for debug mode, it will disable all debug information and disable FILE I/O when call setEnable(false) API
	 * and enable those function while call setEnable(true) API
	 * <p>
	 * @param context Context
	 * @param enable set to true then you can use all required debug API in this debug class; 
	 * set false then all debug API will disable at production mode.  
	*/
	public static void setEnable(Context context, boolean enable) {
		// The DEBUG flag is updated before the logger is configured, so logcat output works even
		// when file logging stays off.
		DebugLog.setEnable(enable);
		fileDir = context.getFilesDir().getAbsolutePath();
		if(DEBUGLOGFile)
		{
			// Configuration only happens on this path; calling setEnable(false) here still
			// configures the logger if DEBUGLOGFile is on.
			PropertyConfigurator.getConfigurator(context).configure();
			logger = LoggerFactory.getLogger();
		}
	}

	/**
	 * To get the DEBUG status then you can write some purpose debug code to for your application developer 
	 * <br><br>
	 * after you have setEnable(true) then we can use this function to get the DEBUG status and write some specific code for debug only
	 *  
	*/
	public static boolean getEnable() {
		return DEBUG;
	}
	
	/**
	 * write message in the log, you can use the Log tag directly like call Log.d("]tag[", "message");  
	 * but this function can auto attached the tag from Thread and output the thread id and line number on your message, easy for debugging.
	 * <br><br>
	 * call this function when you want to debug application or issue, please make sure call "setEnable(true);" before your Activity::onCreate()
	 * <p>
	 * @param message write your message in logs 
	*/
	public static void log(String message) {
		// Returns before any stack walk, so a disabled build pays almost nothing per call.
		if( !(DEBUG||DEBUGLOGFile) ) return;
		try
		{
			long	tid = Thread.currentThread().getId();
			// Index 3 skips getStackTrace, currentThread's frame and this method, landing on the
			// caller; any wrapper added around log() would shift this index and report the wrong
			// caller.
			String	cls = Thread.currentThread().getStackTrace()[3].getClassName(); 
			// Strips the package; with no dot, lastIndexOf gives -1 and the substring starts at 0,
			// keeping the whole name.
			cls = cls.substring(cls.lastIndexOf(".") + 1); 
	 		String	method = Thread.currentThread().getStackTrace()[3].getMethodName(); 
	 		int		line = Thread.currentThread().getStackTrace()[3].getLineNumber(); 
	 		if(DEBUG)
	 			Log.d(PREFIX_DBG+"thread: "+tid+" - "+cls+"."+method+"():"+line, "at "+Thread.currentThread().getStackTrace()[3].getClassName()+"."+method+"("+cls+".java:"+line+")\n[ "+message+" ]");
	 		if (DEBUGLOGFile)
	 		{
				String date = getCurrentDate();
		 		String logMsg = "["+ date +"] thread: "+tid+" - "+cls+"."+method+"():"+line+" at "+Thread.currentThread().getStackTrace()[3].getClassName()+"."+method+"("+cls+".java:"+line+")";
		 		String logMsg2 = "["+ date +"] [ "+message+" ]";
		 		if(logger != null)
		 		{
			 		logger.debug(PREFIX_DBG+logMsg);
			 		logger.debug(PREFIX_DBG+logMsg2);
		 		}
	 		}
		}
 		catch(Exception e){
 			// Routes to log(Throwable), not back to this method, so a failure here cannot recurse.
 			DebugLog.log(e);
 		}
	}
	
	/**
	 * write an error message in the log, you can use the Log tag directly like call Log.e("]tag[", "message");  
	 * but this function can auto attached the tag from Thread and output the thread id and line number on your message, easy for debugging.
	 * <br><br>
	 * call this function when you want to debug application or issue
	 * <p>
	 * @param message write your message in logs 
	*/
	public static void logE(String message) {
		// Unlike log(), this has no enable check: errors always reach logcat, even in production.
		try
		{
			long	tid = Thread.currentThread().getId();
			String	cls = Thread.currentThread().getStackTrace()[3].getClassName(); 
			cls = cls.substring(cls.lastIndexOf(".") + 1);
	 		String	method = Thread.currentThread().getStackTrace()[3].getMethodName();
	 		int		line = Thread.currentThread().getStackTrace()[3].getLineNumber();
			Log.e(PREFIX_DBG+""+cls+"."+method+"():"+line, "at "+Thread.currentThread().getStackTrace()[3].getClassName()+"."+method+"("+cls+".java:"+line+")\n[ "+message+" ]");
			if(DEBUGLOGFile)
	 		{
				String date = getCurrentDate();
		 		String logMsg = "["+ date +"] thread: "+tid+" - "+cls+"."+method+"():"+line+" at "+Thread.currentThread().getStackTrace()[3].getClassName()+"."+method+"("+cls+".java:"+line+")";
		 		String logMsg2 = "["+ date +"] [ "+message+" ]";
		 		if(logger != null)
		 		{
			 		// Unlike log(), these file lines carry no PREFIX_DBG, so error entries can be
			 		// told apart in the file.
			 		logger.debug(logMsg);
			 		logger.debug(logMsg2);
		 		}
	 		}
		}
 		catch(Exception e){
 			DebugLog.log(e);
 		}
	}

	/**
	 * StrictMode helper for debug only 
	*/
	public static void strictMode() {
		if(DEBUG)
		{
			// The thread policy only logs; the VM policy also has penaltyDeath, so a leaked SQLite
			// object kills the process.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads()
				.detectDiskWrites()
				.detectNetwork()   // or .detectAll() for all detectable problems
				.penaltyLog()
				.build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects()
				.penaltyLog()
				.penaltyDeath()
				.build());
		}
	}
	
	/**
	 * Close the log service and flush content to file  
	*/
	public static void close(){
		if(logger != null)
		{
			try {
				logger.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * use this to output the reason why we have an exception, only output the stack trace when enable debug mode, 
	 * and write the detail stack trace into the file with timestamp when file logging is enabled. <br><br>
	 * call this function when you got an exception, but it will not print stack trace in production mode.
	 * <p>
	 * @param tr call this function to record the exception stack trace when you got an exception
	 * 
	*/
	public static void log(Throwable tr) {
		// A null throwable is ignored rather than logged as "null".
		if(tr == null ) return ;
		if (DEBUG)
		{
			tr.printStackTrace();	
		}
		if (DEBUGLOGFile)
		{
			String date = getCurrentDate();
			String logThreadId = "["+ date +"] thread: "+Thread.currentThread().getId();
			if(logger != null)
			{
				logger.debug("["+ date +"] -----stack trace begin: "+logThreadId);
				logger.debug("["+ date +"] "+ tr.toString());
				StackTraceElement[] elements = tr.getStackTrace();
				if (elements != null)
				{
					int pos = 0;
					int len = elements.length;
					// Walks every frame in order; an empty trace writes only the begin and end
					// markers.
					do 
					{
						if (pos >= len) break;
						logger.debug("["+ date +"] at " + elements[pos]);
						pos++;
					}
					while (true);
				}
				logger.debug("["+ date +"] -----stack trace end: "+logThreadId);
			}
		}
	}

	/**
	 * The method to get current date  
	*/
	 private static String getCurrentDate() {
		// "hh" is the 12-hour clock with no AM/PM, so 09:05 and 21:05 both print as 09.05; "S" is
		// milliseconds without padding.
		SimpleDateFormat df = new SimpleDateFormat ("yyyy-MM-dd hh.mm.ss.S");
		Date curDate = new Date(System.currentTimeMillis());
		return  df.format(curDate);
	}
	
	/**
	 * Read value from file, usually used for debug purpose , store value of properties for debug 
	 * <br><br>
	 * only implement this when debug mode, don't read file in product mode
	 * <p>
	 * @param name the filename to read the value
	 * 
	*/
	 public static String getFileValue(String name) {
		 String fileValue = null;
		// Returns null both when DEBUG is off and when the file is missing, so callers cannot tell
		// the two apart.
		if (!DEBUG) 
		{
			return fileValue;
		}
		
		try {
			// open the file for reading
			StringBuffer sb = new StringBuffer();
			File file = new File(fileDir, name);
			if(file.exists())
			{
				// if file the available for reading
				FileInputStream fIn = new FileInputStream(file);
				InputStreamReader isr = new InputStreamReader(fIn);
				BufferedReader bufferedReader = new BufferedReader(isr);
				String readString = null;
				while ((readString = bufferedReader.readLine()) != null) 
				{
					sb.append(readString);
					// Each line gets a "\n" appended, including the last, so "a" stored alone
					// reads back as "a\n".
					sb.append("\n");
				}
				bufferedReader.close();
				fileValue = sb.toString();
			}
		} catch (IOException e) {
		}
		return fileValue;
	 }
	
	/**
	 * Append value into file, usually used for debug purpose , store value of properties for debug 
	 * <br><br>
	 * only implement this when debug mode, don't read file in product mode
	 * <p>
	 * @param name the filename to read the value
	 * @param value the value writhe into file
	 * 
	*/
	 public static boolean appendFileValue(String name, String value)
	 {
		 // Context.MODE_APPEND is only used as a flag here; writeToFile turns it into FileWriter's
		 // append argument.
		 return writeToFile(name, value, Context.MODE_APPEND);
	 }

	/**
	 * Set the value to specific file, usually used for debug purpose , store value of properties for debug 
	 * <br><br>
	 * only implement this when debug mode, don't read file in product mode
	 * <p>
	 * @param name the filename to read the value
	 * @param value the value writhe into file
	 * 
	*/
	 public static boolean setFileValue(String name, String value)
	 {
		 return writeToFile(name, value, Context.MODE_PRIVATE);
	 }
	
	 /**
	  * Dump the system log to sdcard for debug  
	  * @param context Context
	  * 
	 */
	 public static void dumpLog(Context context) {
		// Falls back to internal cache when external storage is unavailable.
		File sd_root = context.getExternalCacheDir();
		if(sd_root == null)
		{
			sd_root = context.getCacheDir();
		}
		
		String fileName = "logcat_" + DateFormat.format("yyyy_MM_dd_hh_mm_ss", System.currentTimeMillis()) + ".txt";
        File logFile = new File(sd_root, fileName);
	        
		// The dialog shows the path before the dump is written, and the dialog appears even if the
		// dump then fails.
		new AlertDialog.Builder(context)
			.setMessage("the log file is "+logFile.getAbsolutePath())
			.setPositiveButton("ok", null)
			.show();
				
		try {
		    // "-d" dumps the current buffer and exits, so the read loop ends; without it logcat
		    // would stream and this would block.
		    Process process = Runtime.getRuntime().exec("logcat -d");
		    BufferedReader bufferedReader = new BufferedReader(
		    new InputStreamReader(process.getInputStream()));
	
		    StringBuilder log=new StringBuilder();
		    String line;
		    while ((line = bufferedReader.readLine()) != null) {
		      log.append(line+"\n");
		    }
	
		    OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(logFile));
		    writer.write(log.toString());
		    writer.flush();
		    writer.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}

	 }
	 
	 /**
	 * Write the content in to internal or external SDCard  
	 * <p>
	 * @param filename the filename to read the value
	 * @param value the value writhe into file
	 * @param mode the mode to write file 
	 * 
	 */
	public static boolean writeToFile(String filename, String value, int mode)
	{
		// All writes are no-ops returning false unless DEBUG is on.
		if (!DEBUG) 
		{
			return false;
		}
		// Only these two modes are accepted; any other value is rejected instead of being guessed
		// at.
		if (mode != Context.MODE_PRIVATE && mode != Context.MODE_APPEND) {
			return false;
		}
		try {
			// open the file for writing
			File file = new File(fileDir, filename);
			if(!file.exists())
			{
				file.createNewFile();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			sb.append( getCurrentDate() );
			sb.append("] ");
			sb.append(value);
			try {
	            BufferedWriter mout = new BufferedWriter(new FileWriter(file, mode==Context.MODE_APPEND));
	            mout.write(sb.toString());
	            mout.newLine();
	            mout.flush();
	            mout.close();
	            
	        } catch (IOException e ) {
	            return false;
	        }	
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Delete file if it is existed  
	 * <p>
	 * @param name the filename to delete file
	 * 
	 */
	public static void deleteFile(String name)
	{
		File file = new File(fileDir, name);
		if(file.exists())
		{
			file.delete();
		}
	}
	
	
	/**
	 * Read internal debug property for APP from shared preferences 
	 * and the APP that need application to enable debug facility with default value of DebugLog value.
	 * <br><br>
	 * This function will read property from shared preferences "qbu_preferences" by key "diagnostic_log_enable_internal_debug_mode".
	 * <br>
	 * <br>
	  * note : must create SharedPreferences  with constant value "qbu_preferences"
	  * and define this function is a method APP to implement their own internal debug property
	 * <p>
	 * @param context APP Context
	 * @param defaultValue default value of DebugLog value, usually write like DebugLog.getEnable()
	 * 
	 */
	public static boolean isEnableDebugMode(Context context, boolean defaultValue)
	{
 		SharedPreferences preference = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
 		// With no key the caller's default is returned.
 		if(preference.contains(PREFERENCE_DIAGNOSTIC_LOG_ENABLE_INTERNAL_DEBUG_MODE))
 		{
 	 		defaultValue = preference.getBoolean(PREFERENCE_DIAGNOSTIC_LOG_ENABLE_INTERNAL_DEBUG_MODE, defaultValue);
 		}
		return defaultValue;
	}

}
