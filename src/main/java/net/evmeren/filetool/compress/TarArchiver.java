/*
 * Writes tar archives through an Apache tar output stream, putting one header per entry and
 * copying each file's data after its header.
 */
package net.evmeren.filetool.compress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.evmeren.filetool.IOUtilities;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;

/**
 * <p/> This is a class to archive several contents in 'Tar-tar' format.
 */
@SuppressWarnings("deprecation")
public final class TarArchiver implements Archiver {

    private final TarOutputStream tos;
    private boolean includesDirectory;

    /** Constructor */
    public TarArchiver(OutputStream os) {
        this.tos = new TarOutputStream(os);
        // Directory entries are written unless setIncludesDirectory(false) is called before they
        // are added.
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
                TarEntry te = new TarEntry(entry.getName());
                te.setModTime(entry.getLastModified());
                tos.putNextEntry(te);
                tos.closeEntry();
            }
        } else {
            // regard as a file
            TarEntry te = new TarEntry(entry.getName());
            // Tar records the size in the header ahead of the data, so it is set before
            // putNextEntry and must match the bytes the stream yields.
            te.setSize(size);
            te.setModTime(entry.getLastModified());
            tos.putNextEntry(te);
            // Copies until the stream ends; closeEntry then pads the data out to the tar block
            // size.
            IOUtilities.transferAll(in, tos);
            tos.closeEntry();
        }
    }

    public void close() throws IOException {
        tos.close();
    }

}
