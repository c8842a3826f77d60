package net.evmeren.filetool.compress;

import net.evmeren.filetool.ArchiveEntry;

/**
 * <p/> An entry of an archive; the same thing as {@link ArchiveEntry}.
 */
public class ArchiverEntry extends ArchiveEntry {

    /** Constructor */
    public ArchiverEntry(String name) {
        super(name);
    }

}
