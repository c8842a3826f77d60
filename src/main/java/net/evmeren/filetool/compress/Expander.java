/*
 * Declares adding named entries from input streams, whole or by offset and length, then closing.
 */
package net.evmeren.filetool.compress;

import java.io.IOException;
import java.io.InputStream;

public interface Expander {
	void addEntry(String entryName, InputStream in) throws IOException;
    void addEntry(String entryName, InputStream in, int offset, int length) throws IOException;
	void close() throws IOException;
}
