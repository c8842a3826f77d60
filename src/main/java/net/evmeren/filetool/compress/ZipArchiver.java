package net.evmeren.filetool.compress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import net.evmeren.filetool.IOUtilities;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

/**
 * <p/> This is a class to archive several contents in 'Zip-zip' format.
 */
public final class ZipArchiver implements Archiver {

    private final ZipOutputStream zos;
    /**
     * Left at false, so directory entries are skipped unless setIncludesDirectory(true) is called,
     * unlike the tar and lzh archivers.
     */
    private boolean includesDirectory;

    public ZipArchiver(OutputStream os) {
        zos = new ZipOutputStream(os);
    }

    public void setIncludesDirectory(boolean value) {
        includesDirectory = value;
    }

    public void addEntry(ArchiverEntry entry, InputStream in, long size)
            throws IOException {
        if (entry.isDirectory()) {
            // regard as a directory
            if (includesDirectory) {
                ZipEntry ze = new ZipEntry(entry.getName());
                // A directory has no data, so it is stored with a zero CRC and zero sizes; they
                // are set before putNextEntry, which writes them into the local header.
                ze.setMethod(ZipEntry.STORED);
                ze.setCrc(0);
                ze.setSize(0L);
                ze.setCompressedSize(0L);
                ze.setTime(entry.getLastModified());
                zos.putNextEntry(ze);
                zos.closeEntry();
            }
        } else {
            // regard as a file
            ZipEntry ze = new ZipEntry(entry.getName());
            ze.setTime(entry.getLastModified());
            zos.putNextEntry(ze);
            final CheckedInputStream cis = new CheckedInputStream(in,
                    new CRC32());
            // compressedSize holds the number of bytes read from in; the size argument is not
            // used.
            long compressedSize = IOUtilities.transferAll(cis, zos);
            // The CRC covers the bytes exactly as read from the source.
            ze.setCrc(cis.getChecksum().getValue());
            ze.setSize(compressedSize);
            ze.setCompressedSize(compressedSize);
            zos.closeEntry();
        }
    }

    public void close() throws IOException {
        zos.close();
    }

}
