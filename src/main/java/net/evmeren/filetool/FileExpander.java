/*
 * Unpacks a TAR, gzip- or bzip2-compressed TAR, ZIP or LHA archive into a directory. The
 * constructor picks an Expander for the ArchiveType, stacking GzipDecompressor or
 * Bzip2Decompressor under TarExpander for compressed TARs. expand then walks the entries until the
 * ArchiveEntry.EMPTY sentinel, writes each file entry to a temporary file and moves it into place.
 * expand closes the Expander whether it finishes or fails, so each instance extracts once. main
 * runs this with an optional target directory that defaults to the current one.
 */
package net.evmeren.filetool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * IOUtilitiesを使って圧縮ファイルを解凍するユーティリティクラス。
 */
public final class FileExpander {

    /**
     * The format-specific reader; expand is called right after nextEntry and copies the data of
     * the entry just returned.
     */
    private Expander expander;

    public FileExpander(File src) throws IOException {
        this(src, ArchiveType.getType(src));
    }

    /**
     * The source file is opened immediately, so an unreadable file fails here; ZIP takes the File
     * itself rather than a stream. Any other type, including null, raises IllegalStateException.
     */
    public FileExpander(File src, ArchiveType t) throws IOException {
        if (t == ArchiveType.TAR) {
            expander = new TarExpander(new FileInputStream(src));
        }
        else if (t == ArchiveType.TGZ) {
            expander = new TarExpander(new GzipDecompressor(new FileInputStream(src)));
        }
        else if (t == ArchiveType.TBZ) {
            expander = new TarExpander(new Bzip2Decompressor(new FileInputStream(src)));
        }
        else if (t == ArchiveType.ZIP) {
            expander = new ZipExpander(src);
        }
        else if (t == ArchiveType.LZH) {
            expander = new LhaExpander(new FileInputStream(src));
        }
        else {
            throw new IllegalStateException("ArchiverType: " + t);
        }
    }

    public void expand(File dir) throws IOException {
        // The target must already exist as a directory; it is not created.
        if (!dir.isDirectory()) {
            throw new IllegalArgumentException("not a directory: " + dir);
        }
        try {
            ArchiveEntry entry;
            // The loop ends on the EMPTY sentinel, compared by identity, not on null.
            while ((entry = expander.nextEntry()) != ArchiveEntry.EMPTY) {
                // Directory entries are skipped; parent directories of file entries are created
                // later by IOUtilities.move.
                if (entry.isDirectory()) {
                    continue;
                }
                // Each entry's data is first written to its own temporary file, which is deleted
                // when the JVM exits if it is still there.
                File f = File.createTempFile("filetool-expand-", ".tmp");
                f.deleteOnExit();
                String s = entry.getName();
                OutputStream out = new FileOutputStream(f);
                try {
                    expander.expand(out);
                }
                finally {
                    out.close();
                }
                File dst = new File(dir, s);
                // If a directory already has the entry's name, the entry is skipped and its data
                // stays in the temporary file.
                if (dst.isDirectory()) {
                    continue;
                }
                // 展開先ディレクトリの外へ書き出すエントリは拒否する
                String base = dir.getCanonicalPath();
                // The trailing separator stops a sibling such as /tmp/output from matching the
                // prefix /tmp/out. With dir /tmp/out, an entry ../etc/x resolves to /tmp/etc/x,
                // fails the test and ends the whole extraction with an IOException.
                if (!base.endsWith(File.separator)) {
                    base += File.separator;
                }
                if (!dst.getCanonicalPath().startsWith(base)) {
                    throw new IOException("illegal entry path: " + s);
                }
                // Moves without overwriting, so an existing file at the target, or a second entry
                // with the same name, raises IOException and stops extraction. The entry's own
                // timestamp is then applied.
                IOUtilities.move(f, dst, false);
                dst.setLastModified(entry.getLastModified());
            }
        }
        finally {
            // Closes the Expander and its source stream whether or not extraction succeeded.
            expander.close();
        }
    }

    /**
     * Closes the underlying Expander; needed when expand is never called.
     */
    public void close() throws IOException {
        expander.close();
    }

    // main

    private static void printUsage() {
        PrintStream out = System.err;
        out.println("FileExpander (evmeren-filetool)");
        out.println("usage : (command) src [dst]");
        out.println("options: none");
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            printUsage();
            return;
        }
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals("-h") || arg.equals("--help")) {
                printUsage();
                return;
            }
        }
        int status = 0;
        try {
            File src = new File(args[0]);
            // The optional second argument is the target directory, which defaults to the current
            // directory.
            File dst = new File(args.length >= 2 ? args[1] : ".");
            FileExpander expander = new FileExpander(src);
            try {
                expander.expand(dst);
            }
            finally {
                expander.close();
            }
        } catch (IOException e) {
            status = 1;
            System.out.println("FileExpander: " + e.getMessage());
        } catch (Exception e) {
            status = 255;
            System.out.println("FileExpander: " + e + Utilities.getFirstStackTrace(e, FileExpander.class));
        }
        if (status > 0) {
            System.exit(status);
        }
    }

}
