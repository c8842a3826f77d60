/*
 * Creates an empty file in the default temporary folder, named with a fixed prefix and ".tmp", and
 * marks it for deletion when the JVM exits normally.
 */
package net.evmeren.filetool;

import java.io.File;
import java.io.IOException;

/** Temporary file */
final class TemporaryFile {
	
	private static final String PREFIX = "evmeren-filetool-";
	private static final String SUFFIX = ".tmp";
	
	private TemporaryFile() {
	}
	
	static File create() throws IOException {
		File file = File.createTempFile(PREFIX, SUFFIX);
		file.deleteOnExit();
		return file;
	}
	
}
