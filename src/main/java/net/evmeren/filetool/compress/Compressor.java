package net.evmeren.filetool.compress;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p/>
 * The interface for implementing compression with an implementation for a
 * single file.
 */
public interface Compressor {

    /**
     * <p/>
     *
     * @param in
     *            file data
     * @throws IOException
     */
    void compress(InputStream in) throws IOException;

    /**
     * <p/>
     *
     * @param in
     *            file data
     * @param offset
     *            offset begin to input
     * @param length
     *            length to input
     * @throws IOException
     */
    void compress(InputStream in, int offset, int length) throws IOException;

    /** Closes and finishes this compressor. */
    void close() throws IOException;

}
