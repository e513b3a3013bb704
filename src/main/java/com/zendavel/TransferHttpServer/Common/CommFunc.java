package com.zendavel.TransferHttpServer.Common;

import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.net.URLConnection;

/**
 * File and logging helpers of the transfer server. A file being cached is written under its temp
 * name (the cache file name plus TEMP_CACHE_FILE_SUFFIX) and renamed once it is complete.
 */
public class CommFunc {

	public static final String TEMP_CACHE_FILE_SUFFIX = ".tmp";

	public static void log(String msg) {
		DebugLog.log("[TransferHttpServer] " + msg);
	}

	/**
	 * null for a null name.
	 */
	public static String getTempCacheFileName(String cacheFileName) {
		if (cacheFileName == null) {
			return null;
		}
		return cacheFileName + TEMP_CACHE_FILE_SUFFIX;
	}

	/**
	 * 0 when the path is null or names no file.
	 */
	public static long getFileSize(String filePath) {
		if (filePath == null) {
			return 0;
		}
		File file = new File(filePath);
		// A directory also gives 0.
		return file.isFile() ? file.length() : 0;
	}

	/**
	 * Replaces any file already at the new name.
	 */
	public static boolean renameFile(String fromPath, String toPath) {
		if (fromPath == null || toPath == null) {
			return false;
		}
		File from = new File(fromPath);
		File to = new File(toPath);
		if (!from.exists()) {
			return false;
		}
		// renameTo need not replace an existing target, so the target is deleted first. The delete
		// result is not checked; if the delete fails, the rename shows false.
		if (to.exists()) {
			to.delete();
		}
		boolean result = from.renameTo(to);
		log("renameFile: " + fromPath + " -> " + toPath + " : " + result);
		return result;
	}

	public static boolean deleteFile(String filePath) {
		if (filePath == null) {
			return false;
		}
		File file = new File(filePath);
		// Also false when there was nothing to delete.
		return file.exists() && file.delete();
	}

	/**
	 * The MIME type the file name's extension stands for; null when it is not known.
	 */
	public static String getContentType(File file) {
		if (file == null) {
			return null;
		}
		// Only the name is used; the file need not exist.
		return URLConnection.guessContentTypeFromName(file.getName());
	}
}
