/*
 * Reads a zip file entry by entry: nextEntry steps through the entries, remembers the current one
 * and returns its name and time, or ArchiveEntry.EMPTY when none remain. expand then opens a fresh
 * stream for that remembered entry and copies all its data, so it needs a prior nextEntry call and
 * can be repeated for the same entry.
 */
package net.evmeren.filetool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * For zip.
 */
public final class ZipExpander implements Expander {

	private ZipFile zipFile;
	private Enumeration entries;
	private ZipEntry currentEntry;

	/**
	 * Constructs with given file by argument.
	 * @param file zip file to expand.
	 * @throws IOException error occurred
	 */
	public ZipExpander(File file) throws IOException {
		this.zipFile = new ZipFile(file);
		this.entries = zipFile.getEntries();
	}

	public ArchiveEntry nextEntry() throws IOException {
		if (! entries.hasMoreElements()) {
			return ArchiveEntry.EMPTY;
		}
		ZipEntry zipEntry = (ZipEntry) entries.nextElement();
		ArchiveEntry entry = new ArchiveEntry(zipEntry.getName());
		entry.setLastModified(zipEntry.getTime());
		currentEntry = zipEntry;
		return entry;
	}

	public long expand(OutputStream outputStream) throws IOException {
		InputStream inputStream = zipFile.getInputStream(currentEntry);
		try {
			return IOUtilities.transferAll(inputStream, outputStream);
		} finally {
			inputStream.close();
		}
	}
	
	public void close() throws IOException {
		zipFile.close();
	}
	
}
