package net.evmeren.filetool.compress;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p/> The interface that provides an implementation to store files and its sub
 * directories.
 */
public interface Archiver {

    /**
     * <p/> Adds the file or directory by a stream to this archiver.
     *
     * @param entry entry with the file path relative under the archiver
     * @param in an input stream by the file data (if null then this entry
     *            regards directory)
     * @param size size of the file data
     * @throws IOException io error occurred
     */
    void addEntry(ArchiverEntry entry, InputStream in, long size) throws IOException;

    /** Closes this archiver. */
    void close() throws IOException;

}
