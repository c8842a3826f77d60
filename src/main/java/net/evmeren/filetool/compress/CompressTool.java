/*
 * Writes a file or a whole directory tree into one archive, choosing ZIP, TAR or LZH from the
 * output file's extension or from an explicit type. The constructor opens the output file and
 * wraps it in the matching Archiver. archive walks the source depth-first, adding each directory
 * before its children and naming every entry by its path relative to the source's parent. Callers
 * may call archive several times but must finish with close.
 */
package net.evmeren.filetool.compress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p/> An archiver-tool like {@code tar} or {@code zip} for only file and
 * directories.
 */
@SuppressWarnings("synthetic-access")
public class CompressTool {

    /**
     * Typed constants with a private constructor, so these four are the only instances and the
     * constructor can compare them by identity.
     */
    static class ArchiverType {

        public static final ArchiverType ZIP = new ArchiverType("ZIP");
        public static final ArchiverType TAR = new ArchiverType("TAR");
        public static final ArchiverType LZH = new ArchiverType("LZH");
        public static final ArchiverType UNKNOWN = new ArchiverType("UNKNOWN");
        private String typeName;

        private ArchiverType(String typeName) {
            this.typeName = typeName;
        }

        /**
         * The suffix check ignores case, so "Backup.ZIP" gives ZIP; a directory or any other
         * suffix gives UNKNOWN.
         */
        static ArchiverType getType(File file) {
            if (!file.isDirectory()) {
                String lowerName = file.getName().toLowerCase();
                if (lowerName.endsWith(".zip")) {
                    return ZIP;
                }
                if (lowerName.endsWith(".tar")) {
                    return TAR;
                }
                if (lowerName.endsWith(".lzh")) {
                    return LZH;
                }
            }
            return UNKNOWN;
        }

        @Override
        public String toString() {
            return "ArchiverType:" + typeName;
        }
    }

    /** Target archiver */
    private final Archiver archiver;

    /** Constructor */
    public CompressTool(File outputFile) throws IOException {
        this(outputFile, ArchiverType.getType(outputFile));
    }

    /** Constructor */
    public CompressTool(File outputFile, ArchiverType type) throws IOException {
        // The output file is opened, and so created or truncated, before the type is checked; an
        // unknown type closes it again and throws.
        FileOutputStream os = new FileOutputStream(outputFile);
        Archiver arc;
        if (type == ArchiverType.ZIP) {
            arc = new ZipArchiver(os);
        } else if (type == ArchiverType.TAR) {
            arc = new TarArchiver(os);
        } else if (type == ArchiverType.LZH) {
            arc = new LhaArchiver(os);
        } else {
            // unknown archiver format
            os.close();
            throw new IllegalStateException("ArchiverType: " + type);
        }
        this.archiver = arc;
    }

    /** Closes this tool. */
    public void close() throws IOException {
        archiver.close();
    }

    /** Archives file or dir (with sub dir) */
    public void archive(File src) throws IOException {
        // The root is the source's parent, so names begin with the source's own name: archiving
        // /data/docs gives root "/data/" and entries "docs/" and "docs/a.txt".
        archive(src, getRootPath(src));
    }

    /** Archives file or dir (with sub dir) */
    private void archive(File src, String addRelPath) throws IOException {
        final boolean isDir = src.isDirectory();
        final String name = getEntryName(src, addRelPath, isDir);
        final ArchiverEntry ae = new ArchiverEntry(name);
        ae.setLastModified(src.lastModified());
        if (isDir) {
            // regard as a directory
            archiver.addEntry(ae, null, 0L);
            // Entry order follows listFiles, which promises no particular order; it gives null
            // for a directory that cannot be read.
            final File[] children = src.listFiles();
            if (children == null) {
                throw new IOException("failed to list: " + src);
            }
            for (File child : children) {
                archive(child, addRelPath);
            }
        } else {
            // regard as a file
            InputStream is = new FileInputStream(src);
            try {
                // The finally closes the file stream even when the archiver fails partway.
                archiver.addEntry(ae, is, src.length());
            } finally {
                is.close();
            }
        }
    }

    /** Calculates the root path */
    private static String getRootPath(File file) {
        String s = normalizePath(file.getAbsoluteFile().getParent());
        // A parent such as "/data" gains a trailing slash so it strips off as a whole prefix; one
        // already ending in '/' is left alone.
        if (!s.endsWith(String.valueOf('/'))) {
            s = s + '/';
        }
        return s;
    }

    /** Calculates the entry name */
    private static String getEntryName(
            File src, String addRelPath, boolean isDir) {
        final String srcpath = normalizePath(src.getAbsolutePath());
        String name;
        // Paths under the archived source begin with the root; any other path falls back to the
        // bare file name.
        if (srcpath.startsWith(addRelPath)) {
            name = srcpath.substring(addRelPath.length());
            // Directory names get a trailing '/', so "docs" becomes "docs/".
            if (src.isDirectory() && !name.endsWith(String.valueOf('/'))) {
                name = name + '/';
            }
        } else {
            name = src.getName();
        }
        return name;
    }

    /** Normalizes path */
    private static String normalizePath(String s) {
        // Unifies separators so names and root compare alike: "C:\data\a.txt" becomes
        // "C:/data/a.txt".
        return s.replace('\\', '/');
    }

}
