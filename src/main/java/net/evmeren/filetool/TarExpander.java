/*
 * Reads a tar stream one entry at a time: nextEntry advances to the next header and returns its
 * name and modification time, or ArchiveEntry.EMPTY at the end, and expand copies the data of the
 * entry nextEntry last reached, since both work on the one TarInputStream.
 */
package net.evmeren.filetool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

/**
 * For tar.
 */
public final class TarExpander implements Expander {

	private TarInputStream tarStream;

	/**
	 * Constructs with given stream by argument.
	 * @param inputStream tar data to expand.
	 */
	public TarExpander(InputStream inputStream) {
		tarStream = new TarInputStream(inputStream);
	}

	public ArchiveEntry nextEntry() throws IOException {
		final TarEntry tarEntry = tarStream.getNextEntry();
		if (tarEntry == null) {
			return ArchiveEntry.EMPTY;
		}
		ArchiveEntry entry = new ArchiveEntry(tarEntry.getName());
		entry.setLastModified(tarEntry.getModTime().getTime());
		return entry;
	}

	public long expand(OutputStream outputStream) throws IOException {
		return IOUtilities.transferAll(tarStream, outputStream);
	}
	
	public void close() throws IOException {
		tarStream.close();
	}
	
}
