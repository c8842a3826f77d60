package net.evmeren.filetool.compress;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <p/>
 * The interface for implementing decompression with an implementation for a
 * single file.
 */
public interface Decompressor {
	/**
	 * Writes the decompressed data of a single file to the given stream.
	 */
	void decompress(OutputStream out) throws IOException;
    void decompress(OutputStream out, int offset, int length) throws IOException;
    void close() throws IOException;
}
