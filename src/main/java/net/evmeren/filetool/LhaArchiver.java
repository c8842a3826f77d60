/*
 * Writes entries into an LHA archive through LhaOutputStream. addEntry turns each ArchiveEntry
 * into an LhaHeader. Directories become -lhd- entries without data when includesDirectory is set,
 * and files are streamed in while a CRC32 is computed. close finishes the archive, so every entry
 * must be added before it.
 */
package net.evmeren.filetool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import jp.gr.java_conf.dangan.util.lha.LhaHeader;
import jp.gr.java_conf.dangan.util.lha.LhaOutputStream;

/**
 * LHA(LHArc)アーカイバ実装クラス。
 */
public final class LhaArchiver implements Archiver {

    private LhaOutputStream lhaOut;

    /**
     * Whether directory entries are written; true unless setIncludesDirectory turns it off.
     */
    private boolean includesDirectory;

    public LhaArchiver(OutputStream out) {
        lhaOut = new LhaOutputStream(out);
        includesDirectory = true;
    }

    public void setIncludesDirectory(boolean b) {
        includesDirectory = b;
    }

    public void addEntry(ArchiveEntry entry, InputStream in, long size) throws IOException {
        // A directory gets only a header, with its CRC and sizes set to zero, and is opened and
        // closed at once.
        if (entry.isDirectory()) {
            if (includesDirectory) {
                LhaHeader header = new LhaHeader(entry.getName());
                header.setCompressMethod("-lhd-");
                header.setCRC(0);
                header.setOriginalSize(0L);
                header.setCompressedSize(0L);
                header.setLastModified(new Date(entry.getLastModified()));
                lhaOut.putNextEntry(header);
                lhaOut.closeEntry();
            }
        }
        else {
            LhaHeader header = new LhaHeader(entry.getName());
            header.setLastModified(new Date(entry.getLastModified()));
            lhaOut.putNextEntry(header);
            // The CRC and byte count are known only after the data has passed through, so they are
            // set on the header after the copy and before closeEntry.
            CheckedInputStream cin = new CheckedInputStream(in, new CRC32());
            long bc = IOUtilities.transferAll(cin, lhaOut);
            header.setCRC((int) cin.getChecksum().getValue());
            header.setOriginalSize(bc);
            header.setCompressedSize(bc);
            lhaOut.closeEntry();
        }
    }

    public void close() throws IOException {
        lhaOut.close();
    }

}
