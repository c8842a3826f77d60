package net.evmeren.filetool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

/**
 * For zip archive.
 */
public final class ZipArchiver implements Archiver {
	
	/**
	 * Writes archive entries as zip. Unlike TarArchiver, directory entries are left out unless
	 * setIncludesDirectory(true) is called.
	 */
	private ZipOutputStream zipStream;
	private boolean includesDirectory;
	
	/**
	 * Constructs object with {@link OutputStream} to output generated data.
	 * @param outputStream OutputStream to output
	 */
	public ZipArchiver(OutputStream outputStream) {
		zipStream = new ZipOutputStream(outputStream);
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
			ZipEntry zipEntry = new ZipEntry(entry.getName());
			// Directory entries carry no data, so they are stored with zero CRC and sizes. These
			// are set before putNextEntry, which writes them into the local header.
			zipEntry.setMethod(ZipEntry.STORED);
			zipEntry.setCrc(0L);
			zipEntry.setSize(0L);
			zipEntry.setCompressedSize(0L);
			zipEntry.setTime(entry.getLastModified());
			zipStream.putNextEntry(zipEntry);
			zipStream.closeEntry();
		} else {
			ZipEntry zipEntry = new ZipEntry(entry.getName());
			zipEntry.setTime(entry.getLastModified());
			zipStream.putNextEntry(zipEntry);
			CheckedInputStream checkedInputStream =
				new CheckedInputStream(inputStream, new CRC32());
			long size = IOUtilities.transferAll(checkedInputStream, zipStream);
			zipEntry.setCrc(checkedInputStream.getChecksum().getValue());
			zipEntry.setSize(size);
			zipEntry.setCompressedSize(size);
			zipStream.closeEntry();
		}
	}

	public void close() throws IOException {
		zipStream.close();
	}

}
