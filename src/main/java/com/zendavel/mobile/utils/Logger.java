/*
 * Static logging helpers that send messages to the Android log, tagged with the caller's class,
 * method and line, and optionally append them to a text file on external storage. The four level
 * wrappers each pass a fixed level to log. log emits nothing unless IS_DEBUG_BUILD has been set to
 * true.
 */
package com.zendavel.mobile.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

public class Logger {

	public static final int CURRENT_LOG_LEVEL = 5;
	/**
	 * Defaults to false, which silences log entirely, file output included.
	 */
	public static boolean IS_DEBUG_BUILD;
	public static final boolean  IS_LOGGABLE = true;
	public static final int  LOG_LEVEL_ERROR = 1;
	public static final int  LOG_LEVEL_INFO = 2;
	public static final int  LOG_LEVEL_DEBUG = 3;
	public static final int  LOG_LEVEL_VERBOSE = 4;
	public static final int  LOG_LEVEL_ALL = 5;
	/**
	 * Defaults to false and is checked both in log and again inside writeToFile.
	 */
	public static boolean writeLogsToFile;

	public static String logDir = "/QContactz";
	public static String logFileName = "/log.txt";


	// Utility Function for Log
	public static void log(String tag, String logInput, int logLevel) {
		String className;
		String methodName;
		String fileName;
		int LineNo;

		long tid = Thread.currentThread().getId();
		// Index 4 skips the stack-walking frames, log and the one-line wrapper such as debug, so
		// it names the wrapper's caller; calling log directly shifts this by one frame.
		className = Thread.currentThread().getStackTrace()[4].getClassName();
		fileName = className.substring(className.lastIndexOf(".") + 1);
		methodName = Thread.currentThread().getStackTrace()[4].getMethodName();
		LineNo = Thread.currentThread().getStackTrace()[4].getLineNumber();

		if (IS_DEBUG_BUILD) {
			// print to file
			if(writeLogsToFile){
				writeToFile(tag, logInput);
			}
			// Only error and debug add the caller location; a level outside 1 to 4, such as
			// LOG_LEVEL_ALL, matches no case and reaches only the file.
			switch (logLevel){
			case LOG_LEVEL_ERROR:
				Log.e(tag, "at "+ className +"."+ methodName + "("+fileName+".java:"+LineNo+") :\n"+ logInput);
				return;
			case LOG_LEVEL_INFO:
				Log.i(tag, logInput);
				return;
			case LOG_LEVEL_DEBUG:
				Log.d(tag, "at "+ className +"."+ methodName + "("+fileName+".java:"+LineNo+") :\n"+ logInput);
				return;
			case LOG_LEVEL_VERBOSE:
				Log.v(tag, logInput);
				return;
			}
		}
	}



	/**
	 * Opens the file in append mode for each call and writes "TAG date : message". Failures are
	 * printed, not thrown.
	 */
	public static void writeToFile(String TAG, String message) {
		if(!writeLogsToFile){
			return;
		}
		try {
			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File (sdCard.getAbsolutePath() + logDir);
			// The mkdirs result is not checked; if the directory is missing, the FileWriter throws
			// and the catch below absorbs it.
			dir.mkdirs();
			File file = new File(dir, logFileName);
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file, true), 8192));
			out.println(TAG + " " + new Date().toString() + " : " + message);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void verbose(String tag, String message) {
		log(tag, message, LOG_LEVEL_VERBOSE);
	}
	public static void debug(String tag, String message) {
		log(tag, message, LOG_LEVEL_DEBUG);
	}
	public static void error(String tag, String message) {
		log(tag, message, LOG_LEVEL_ERROR);
	}
	public static void info(String tag, String message) {
		log(tag, message, LOG_LEVEL_INFO);
	}

}
