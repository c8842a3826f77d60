package net.evmeren.filetool.compress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import jp.gr.java_conf.dangan.util.lha.LhaHeader;
import jp.gr.java_conf.dangan.util.lha.LhaOutputStream;

import net.evmeren.filetool.IOUtilities;

/**
 * <p/>
 * This is a class to archive several contents in 'LHA-Zip' (*.lzh) format.
 */
public final class LhaArchiver implements Archiver {

    private final LhaOutputStream los;
    private boolean includesDirectory;

    /** Constructor */
    public LhaArchiver(OutputStream os) {
        this.los = new LhaOutputStream(os);
        // Directories are included unless setIncludesDirectory(false) is called.
        this.includesDirectory = true;
    }

    public void setIncludesDirectory(boolean value) {
        this.includesDirectory = value;
    }

    public void addEntry(ArchiverEntry entry, InputStream in, long size)
            throws IOException {
        if (entry.isDirectory()) {
            // regard as a directory
            if (includesDirectory) {
                LhaHeader header = new LhaHeader(entry.getName());
                // A directory has no data, so its CRC and both sizes are zero.
                header.setCRC(0);
                header.setOriginalSize(0);
                header.setCompressedSize(0);
                header.setLastModified(new Date(entry.getLastModified()));
                los.putNextEntry(header);
                los.closeEntry();
            }
        } else {
            // regard as a file
            LhaHeader header = new LhaHeader(entry.getName());
            // The time is set before the header is put; its CRC and sizes are filled in after the
            // data is written; the size argument is not used here.
            header.setLastModified(new Date(entry.getLastModified()));
            los.putNextEntry(header);
            CheckedInputStream cis = new CheckedInputStream(in, new CRC32());
            long bytes = IOUtilities.transferAll(cis, los);
            // CRC32 yields a 32-bit value in a long; the cast keeps exactly those 32 bits.
            header.setCRC((int) cis.getChecksum().getValue());
            header.setOriginalSize(bytes);
            // Both sizes are set to the number of bytes read from in.
            header.setCompressedSize(bytes);
            los.closeEntry();
        }
    }

    public void close() throws IOException {
        los.close();
    }

}
