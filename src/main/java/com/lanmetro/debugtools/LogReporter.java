/*
 * LogReporter keeps one shared instance whose background thread repeatedly dumps this app's logcat
 * output into dated files under the external "Log" files directory, rolling to a new file when the
 * day changes or a file passes the size limit. The on/off flag lives in shared preferences;
 * isLogReorterEnabled and setLogReorter read or write it and then start or stop recording to
 * match. StartRecord and StopRecord coordinate through mThread and bCanceledThread, which the
 * writer thread polls. zipLogger packs every file in the Log directory into one zip in the
 * external cache and returns a content URI naming it, while cleanLoggerFile and isExistLoggerFile
 * delete or detect those files.
 */
package com.lanmetro.debugtools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogReporter {

	/**
	 * Log reporter service sharedInstance
	 */
	public static synchronized LogReporter sharedInstance() {
		// Creation is lazy and the method is synchronized on the class, so concurrent first calls
		// still get a single instance.
		if (mSingleInstance == null) {
			mSingleInstance = new LogReporter();
		}
		return mSingleInstance;
	}

	/**
	 * Return log report is enable
	 * @param context Context
	 */
	public static boolean isLogReorterEnabled(Context context) {
		// Reading the flag also starts or stops recording, so calling this at startup resumes
		// recording that was switched on earlier; it returns false when the key is absent or any
		// exception occurs.
		try {
			SharedPreferences preference = context.getSharedPreferences(
					LogReporter.PREFERENCE_LOGREPORT_NAME, Context.MODE_PRIVATE);
			// get current enable status
			boolean enable = preference.getBoolean(
					LogReporter.PREFERENCE_LOGREPORT_KEY, false); // default
																	// value is
																	// false
			if (enable	) {
				LogReporter.sharedInstance().StartRecord(context);
			} else {
				LogReporter.sharedInstance().StopRecord();
			}

			return enable;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * To enable log report function 
	 * @param context Context
	 * @param enable enable log report function
	 */
	public static boolean setLogReorter(Context context, boolean enable)
	{
		if(context == null) return false;
		try {
			SharedPreferences preference = context
					.getSharedPreferences(PREFERENCE_LOGREPORT_NAME,
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			editor.putBoolean(LogReporter.PREFERENCE_LOGREPORT_KEY, enable);
			editor.commit(); // write file

			if (enable	) {
				LogReporter.sharedInstance().StartRecord(context);
			} else {
				LogReporter.sharedInstance().StopRecord();
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
 
	/**
     * define shared preference name and key
     */
    public static final String PREFERENCE_LOGREPORT_NAME = "QBU_LOGREPORT_PROPERTY";
    public static final String PREFERENCE_LOGREPORT_KEY = "bEnableLogReport";

	private static final String processId = Integer
		.toString(android.os.Process.myPid());
	private static LogReporter mSingleInstance = null;
	/**
	 * 10*1024*1024 = 10,485,760, compared against mFileSize, which counts characters plus one per
	 * line break rather than encoded bytes.
	 */
	private static long	MAX_LOG_FILE_SIZE = 10*1024*1024; // 10M
	private String mLogFile = "";
	private Thread mThread = null;
	private boolean bCanceledThread = false;
	/**
	 * Shared by getLogFileName, which seeds it with the chosen file's existing length, and the
	 * writer loop, which adds to it per line.
	 */
	private long mFileSize = 0;
	Context mContext = null;
	
	/**
	 * write log runnable  
	 */
	private Runnable writeLogRunnable = new Runnable() {

		@Override
		public void run() {

			// StartRecord assigns mContext before starting the thread.
			if (mContext == null) {
				return;
			}

			// Each pass re-runs "logcat -d" and then clears the buffer, so the next pass only
			// picks up lines logged after the previous dump.
			while (!bCanceledThread) {
				try {
					// get log file name
					mLogFile = getLogFileName(mContext);

					String infoDate = "";
					SimpleDateFormat infoFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					Date date_now = new Date(System.currentTimeMillis());
					infoDate = infoFormat.format(date_now);

					FileWriter fr = null;
					BufferedWriter out = null;
					Process process = null;
					BufferedReader bis = null;
					try {

						// "-d" makes logcat dump the current buffer and exit, so the read loop
						// below ends when the dump is exhausted.
						String command[] = { "logcat", "-d",
								mContext.getPackageName() };

						fr = new FileWriter(mLogFile, true);
						out = new BufferedWriter(fr);

						process = Runtime.getRuntime().exec(command);

						bis = new BufferedReader(
								new InputStreamReader(process.getInputStream()));

						// read
						String line = "";
						while ((line = bis.readLine()) != null
								&& !bCanceledThread) {

							// check log file date
							Date date = new Date(System.currentTimeMillis());
							// The formatted day string is captured at the start of each pass; if
							// the clock crosses midnight mid-dump, the writer is closed and
							// reopened under the new day's file name with the count reset.
							if (infoDate.compareTo(infoFormat.format(date)) != 0) {
								out.flush();
								out.close();

								infoDate = infoFormat.format(date);

								// get new file name
								mLogFile = getLogFileName(mContext);
								mFileSize = 0;

								fr = new FileWriter(mLogFile, true);
								out = new BufferedWriter(fr);
							}
							// check log file size
							else if (mFileSize > MAX_LOG_FILE_SIZE) {
								out.flush();
								out.close();

								// get new file name
								mLogFile = getLogFileName(mContext);
								mFileSize = 0;

								fr = new FileWriter(mLogFile, true);
								out = new BufferedWriter(fr);
							}

							// skip some log not to record, like VM
							if (line.contains("dalvikvm")
									|| line.contains("AbsListView")) {
								continue;
							}
							out.append(line);
							out.newLine();
							// One extra for the newline, so an 80-character line adds 81.
							mFileSize += line.length() + 1;
						}

						out.flush();
						out.close();

						Process clear = Runtime.getRuntime().exec(
								new String[] { "logcat", "-c" });
						// Waiting for the clear to finish before sleeping keeps the next dump from
						// repeating lines already written.
						clear.waitFor();
						clear.destroy();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (bis != null) {
								bis.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							if (out != null) {
								out.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (process != null) {
							process.destroy();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// One-second pause between passes; StopRecord's interrupt wakes the sleep, and
					// the catch sets the cancel flag so the loop exits.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					bCanceledThread = true;
				}
			}
		}
	};
	
	/**
	 * get log file name
	 */
	  private String getLogFileName(Context context) {
		String appName = context.getString(context.getApplicationInfo().labelRes);
		File file = null;

		// get log file name
		SimpleDateFormat infoFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		// Base name is <app label>-<yyyy-MM-dd>.log inside the external "Log" directory.
		String logFile = context.getExternalFilesDir("Log") + "/" + appName + "-" + infoFormat.format(date) + ".log";
		file = new File(logFile);

		int i = 0;
		// While the candidate exists and exceeds the limit, a numbered suffix is tried: an 11 MB
		// base file leads to "-1", then "-2", and so on until a file that is missing or within the
		// limit is found.
		while (file.exists()) {
			// if file size larger than the maximum, create new file
			mFileSize = file.length();
			if (mFileSize > MAX_LOG_FILE_SIZE) {
				i++;
				logFile = context.getExternalFilesDir("Log") + "/" + appName + "-"+ infoFormat.format(date) + (i == 0 ? "" : "-" + i) + ".log";
				file = new File(logFile);
			} else {
				break;
			}
		}

		return logFile;
	}

	/**
	 * Start log record service and write log in to file
	 * @param context Context
	 */
	public synchronized boolean StartRecord(Context context) {
		// A live, uncancelled thread means recording is already running, so this returns false; a
		// cancelled thread that is still alive is joined first so two writers never share the file
		// and size fields.
		if (mThread != null && mThread.isAlive()) {
			if (!bCanceledThread) {
				return false;
			}
			try {
				mThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			}
		}

		mContext = context;
		mThread = new Thread(writeLogRunnable);
		// The flag is cleared before start so the new thread's loop runs.
		bCanceledThread = false;
		mThread.start();

		return true;
	}

	/**
	 * Stop log record service
	 */
	public synchronized boolean StopRecord() {

		try {
			if (mThread == null) {
				return false;
			}

			// The flag ends both the read loop and the outer loop; the interrupt only shortens the
			// sleep. The result is false only when no thread was ever started.
			bCanceledThread = true;
			mThread.interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Zip log file and return uri
	 * @param context Context
	 */
	public static Uri zipLogger(Context context) {
		try {
			String targetDir = context.getExternalFilesDir("Log") + "/";
			
			File[] files = new File(targetDir).listFiles();
			// If the directory is absent, listFiles yields null, the length check throws, and the
			// catch returns null.
			if (files.length == 0) {
				return null;
			}

			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String appName = context.getString(context.getApplicationInfo().labelRes);
			String appVersion = pInfo.versionName;
			
			// createTempFile adds unique characters between this prefix (app label, version,
			// manufacturer, model, OS release) and ".zip".
			File outFile = File.createTempFile(appName + "-" +appVersion + "-" + Build.MANUFACTURER + "." +  Build.MODEL +  "-" + Build.VERSION.RELEASE + "-Log-", ".zip", context.getExternalCacheDir() );

			FileOutputStream out = new FileOutputStream(outFile);
			ZipOutputStream zos = new ZipOutputStream(out);

			// Each log becomes a flat entry named by its file name, copied in 1024-byte chunks.
			for (int i = 0; i < files.length; i++) {
				byte[] buf = new byte[1024];
				FileInputStream in = new FileInputStream(files[i]);
				zos.putNextEntry(new ZipEntry(files[i].getName()));
				int len;
				while ((len = in.read(buf)) > 0) {
					zos.write(buf, 0, len);
				}
				zos.closeEntry();
				in.close();
			}

			zos.close();

			return  Uri.parse("content://" +  context.getPackageName() + "/SHARE/" + outFile.getAbsolutePath().substring(outFile.getAbsolutePath().lastIndexOf("/") + 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * clean logger file
	 */
	public static void cleanLoggerFile(Context context) {
		if(context == null) return ;
		
		// Delete results are not checked, so a file that cannot be removed simply stays.
		File[] rsLogger = context.getExternalFilesDir("Log").listFiles();
		for(File delLogger : rsLogger) {
			try {
				delLogger.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * check whether any logger file exists
	 */
	public static boolean isExistLoggerFile(Context context) {
		if(context == null ) return false;
		
		try {
			// True when at least one entry exists; a missing directory lists as null and yields
			// false.
			File[] rsLogger = context.getExternalFilesDir("Log").listFiles();
			if(rsLogger != null && rsLogger.length > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

}
