package com.lanmetro.common.library.util;

import java.io.File;
import java.io.FileInputStream;

/**
 * This class provide a tool to convert the file size to a readable format.
 * For example:
 * 12 KB, 3.5 MB, 4.8 GB
 */
public class QCL_FileSizeConvert {
	private static final long K = 1024;
	private static final long M = K * K;
	private static final long G = M * K;
	private static final long T = G * K;

	/**
	 * Dividers go from largest to smallest, so the first one that is no greater than the size
	 * picks the unit; units must keep the same order.
	 */
	private static final long[] dividers = new long[] { T, G, M, K, 1 };
	private static final String[] units = new String[] { "TB", "GB", "MB", "KB", "B" };

	/**
	 * This function will convert the file size input (B) to the human readable format.
	 * For example:
	 * 12 KB, 3.5 MB, 4.8 GB
	 * @param size Input file size. 
	 * @return If the size is less than 1, if will return "0KB".
	 * If the file size is large or equal than 1, it will convert to a string (readable) with size and unit.
	 */
	public static String convertToStringRepresentation(final long size){
		// Zero and negative sizes return "0KB", with no space, unlike the other results.
		if (size < 1) return "0KB";
		String return_string = null;

		for (int i = 0; i < dividers.length; i++) {
			final long divider = dividers[i];
			if (size >= divider) {
				return_string = format(size, divider, units[i]);
				break;
			}
		}

		return return_string;
	}

	private static String format(final long value, final long divider, final String unit){
		// Example: 3670016 bytes / M = 3.5, giving "3.5 MB"; KB and B are truncated, so 1536 gives
		// "1 KB".
		final double result = divider > 1 ? (double) value / (double) divider : (double) value;
		if(unit.equals("KB") || unit.equals("B"))
			return String.format("%d %s",(int)result, unit);
		else
			return String.format("%.1f %s", result, unit);
	}

	/**
	 * Get the file size (in bytes). A missing file is created and 0 is returned.
	 * @param f File object.
	 * @return The size of a single file.
	 */
	public static long getFileSize(File f) throws Exception{ 
		long size = 0; 
		FileInputStream fis = null; 

		try { 
			if(f.exists()){
				fis = new FileInputStream(f); 
				// length() returns the full file size in bytes as a long, so large files are
				// reported correctly.
				size = f.length(); 
			}
			else{ 
				// Querying a missing file creates it as an empty file and returns 0.
				f.createNewFile(); 
			} 
		} catch(Exception e) { 
			// return the size read so far
		} finally{ 
			if(fis != null) 
				fis.close(); 
		} 

		return size; 
	}

	/**
	 * Get size of a folder.
	 * @param f A folder object.
	 * @return The size of a single folder.
	 */
	public static long getFileListSize(File f) throws Exception			
	{ 
		long size = 0; 

		// listFiles returns null for non-directories and unreadable folders, and those count as 0.
		File flist[] = f.listFiles(); 
		for (int i = 0; flist != null && i < flist.length; i++) 
		{ 
			if (flist[i].isDirectory()) { 
				// The recursion follows directory links, so a cyclic link can loop until the stack
				// overflows.
				size = size + getFileListSize (flist[i]); 
			} else { 
				size = size + flist[i].length(); 
			} 
		} 

		return size; 

	}
}
