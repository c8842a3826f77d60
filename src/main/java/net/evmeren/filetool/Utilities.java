/*
 * Helpers shared by the tools: a temporary file scheduled for deletion at JVM exit, and a lookup
 * that renders a throwable's stack trace as text and returns its first line containing the given
 * class name, or an empty string when none does.
 */
package net.evmeren.filetool;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * Utilities.
 */
final class Utilities {

	private Utilities() {
	}

	static File createTemporaryFile() throws IOException {
		File file = File.createTempFile("evmeren-filetool-", ".tmp");
		file.deleteOnExit();
		return file;
	}

	static String getFirstStackTrace(Throwable e, Class cls) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		try {
			BufferedReader br =
				new BufferedReader(new StringReader(sw.toString()));
			try {
				String className = cls.getName();
				String line;
				while ((line = br.readLine()) != null) {
					if (line.indexOf(className) >= 0) {
						return line;
					}
				}
				return "";
			} finally {
				br.close();
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex.toString());
		}
	}
	
}
