/*
 * Stand-in for microlog4android's LoggerFactory: hands out the one logger that writes to the file
 * PropertyConfigurator.configure() set up.
 */
package com.google.code.microlog4android;

import java.io.File;

public class LoggerFactory {
	private static File logFile;
	private static Logger logger;

	public static synchronized void setLogFile(File file) {
		if (logger != null && file != null && file.equals(logFile)) return;
		logFile = file;
		logger = null;
	}

	public static synchronized Logger getLogger() {
		if (logger == null) logger = new Logger(logFile);
		return logger;
	}
}
