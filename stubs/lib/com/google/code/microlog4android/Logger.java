/*
 * Stand-in for microlog4android's Logger (no registry serves that library): only the members
 * com.lanmetro.debugtools.DebugLog calls. It appends each line to the file PropertyConfigurator chose.
 */
package com.google.code.microlog4android;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class Logger {
	private final File file;
	private Writer writer;

	Logger(File file) {
		this.file = file;
	}

	public synchronized void debug(String message) {
		if (file == null) return;
		try {
			if (writer == null) {
				File dir = file.getParentFile();
				if (dir != null) dir.mkdirs();
				writer = new FileWriter(file, true);
			}
			writer.write(message);
			writer.write('\n');
			writer.flush();
		} catch (IOException e) {
			writer = null;
		}
	}

	public synchronized void close() throws IOException {
		if (writer != null) {
			Writer w = writer;
			writer = null;
			w.close();
		}
	}
}
