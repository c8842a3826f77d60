/*
 * Reads an LHA archive through LhaInputStream for FileExpander. nextEntry turns the next LhaHeader
 * into an ArchiveEntry carrying its path and timestamp, and expand copies that entry's data to an
 * output stream.
 */
package net.evmeren.filetool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.gr.java_conf.dangan.util.lha.LhaHeader;
import jp.gr.java_conf.dangan.util.lha.LhaInputStream;

/**
 * LHA(LHArc)解凍機。
 */
public final class LhaExpander implements Expander {

    private LhaInputStream lhaIn;

    public LhaExpander(InputStream in) {
        lhaIn = new LhaInputStream(in);
    }

    public ArchiveEntry nextEntry() throws IOException {
        LhaHeader lh = lhaIn.getNextEntry();
        // A null header means there are no more entries, which is reported as the
        // ArchiveEntry.EMPTY sentinel that callers loop on.
        if (lh == null) {
            return ArchiveEntry.EMPTY;
        }
        ArchiveEntry entry = new ArchiveEntry(lh.getPath());
        entry.setLastModified(lh.getLastModified().getTime());
        return entry;
    }

    /**
     * Copies the current entry's data until the stream reports its end; call it only after
     * nextEntry.
     */
    public long expand(OutputStream out) throws IOException {
        return IOUtilities.transferAll(lhaIn, out);
    }

    public void close() throws IOException {
        // A NullPointerException raised while closing is swallowed so close returns normally; an
        // IOException still propagates.
        try {
            lhaIn.close();
        }
        catch (NullPointerException e) {
            // ignore
        }
    }

}
