/*
 * Writes tar archives entry by entry through one TarOutputStream wrapping the caller's stream.
 * Directories, unless turned off with setIncludesDirectory, become empty entries with Unix mode
 * 0040755, a directory the owner may write and all may enter; files get a header, then all bytes
 * of their stream. close finishes the archive.
 */
package net.evmeren.filetool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;

/**
 * For tar archive.
 */
public final class TarArchiver implements Archiver {
	
	private TarOutputStream tarStream;
	private boolean includesDirectory;
	
	/**
	 * Constructs object with {@link OutputStream} to output generated data.
	 * @param outputStream OutputStream to output
	 */
	public TarArchiver(OutputStream outputStream) {
		tarStream = new TarOutputStream(outputStream);
		includesDirectory = true;
	}

	public void setIncludesDirectory(boolean includesDirectory) {
		this.includesDirectory = includesDirectory;
	}

	public void addEntry(
		ArchiveEntry entry,
		InputStream inputStream,
		long length
	) throws IOException {
		if (entry.isDirectory()) {
			if (! includesDirectory) {
				return;
			}
			TarEntry tarEntry = new TarEntry(entry.getName());
			tarEntry.setMode(0040755);
			tarEntry.setModTime(entry.getLastModified());
			tarStream.putNextEntry(tarEntry);
			tarStream.closeEntry();
		} else {
			TarEntry tarEntry = new TarEntry(entry.getName());
			// The size goes into the header before the data, so length must equal the bytes the
			// stream yields.
			tarEntry.setSize(length);
			tarEntry.setModTime(entry.getLastModified());
			tarStream.putNextEntry(tarEntry);
			IOUtilities.transferAll(inputStream, tarStream);
			tarStream.closeEntry();
		}
	}

	public void close() throws IOException {
		tarStream.close();
	}

}
