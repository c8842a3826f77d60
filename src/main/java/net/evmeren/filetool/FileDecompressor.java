/*
 * Decompresses a single GZIP or BZIP2 file, either from code or from the command line. Each public
 * decompress overload settles a destination and a CompressType and then calls the three-argument
 * form. That form streams the data into a temporary file, then moves the file onto the destination
 * and copies the source's modification time. main passes one or two paths to these overloads and
 * turns failures into an exit status.
 */
package net.evmeren.filetool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * IOUtilitiesを使ってGZIPまたはBZIP2を解凍するユーティリティクラス。
 */
public final class FileDecompressor {

    /**
     * Writes next to the source, dropping the last 3 characters for GZIP or 4 for BZIP2; a GZIP
     * file named data.tar.gz (11 characters) becomes data.tar. Any other detected type raises
     * IllegalArgumentException before anything is read.
     */
    public static void decompress(File src) throws IOException {
        String name = src.getName();
        CompressType type = CompressType.getType(src);
        String dstName;
        if (type == CompressType.GZIP) {
            dstName = name.substring(0, name.length() - 3);
        }
        else if (type == CompressType.BZIP2) {
            dstName = name.substring(0, name.length() - 4);
        }
        else {
            throw new IllegalArgumentException("can't detect type by suffix");
        }
        decompress(src, new File(src.getParentFile(), dstName), type);
    }

    /**
     * Detects the type from the source alone; the destination is used exactly as given.
     */
    public static void decompress(File src, File dst) throws IOException {
        decompress(src, dst, CompressType.getType(src));
    }

    /**
     * Uses the caller's type instead of detecting it, so 3 or 4 characters are stripped whatever
     * the file is actually called.
     */
    public static void decompress(File src, CompressType type) throws IOException {
        File dst;
        if (type == CompressType.GZIP) {
            dst = new File(src.getParentFile(), src.getName().substring(0, src.getName().length() - 3));
        }
        else if (type == CompressType.BZIP2) {
            dst = new File(src.getParentFile(), src.getName().substring(0, src.getName().length() - 4));
        }
        else {
            throw new IllegalArgumentException();
        }
        decompress(src, dst, type);
    }

    public static void decompress(File src, File dst, CompressType type) throws IOException {
        // Output goes to a temporary file first, so the destination is only created once
        // decompression has finished without an exception.
        File f = Utilities.createTemporaryFile();
        Decompressor decompressor;
        if (type == CompressType.GZIP) {
            decompressor = new GzipDecompressor(new FileInputStream(src));
        }
        else if (type == CompressType.BZIP2) {
            decompressor = new Bzip2Decompressor(new FileInputStream(src));
        }
        else {
            throw new IllegalArgumentException();
        }
        // The output file is closed before the decompressor and its source stream, and both are
        // closed before the move, so the moved file is complete.
        try {
            OutputStream dstOut = new FileOutputStream(f);
            try {
                decompressor.decompress(dstOut);
            }
            finally {
                dstOut.close();
            }
        }
        finally {
            decompressor.close();
        }
        // Moves without overwriting: an existing destination raises IOException, after
        // decompression has already run.
        IOUtilities.move(f, dst, false);
        // The decompressed file takes the compressed file's modification time rather than the
        // current time.
        dst.setLastModified(src.lastModified());
    }

    // main

    private static void printUsage() {
        PrintStream out = System.err;
        out.println("FileDecompressor (evmeren-filetool)");
        out.println("usage : (command) src [dst]");
        out.println("options: none");
    }

    /**
     * With no arguments, or with -h or --help anywhere among them, only the usage text is printed
     * and the exit status stays 0.
     */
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
            // A second argument is the exact destination file; with one argument the name is
            // derived from the source's suffix; arguments past the second are ignored.
            if (args.length >= 2) {
                decompress(new File(args[0]), new File(args[1]));
            }
            else {
                decompress(new File(args[0]));
            }
        } catch (IOException e) {
            status = 1;
            System.out.println("FileDecompressor: " + e.getMessage());
        } catch (Exception e) {
            status = 255;
            System.out.println("FileDecompressor: " + e + Utilities.getFirstStackTrace(e, FileDecompressor.class));
        }
        if (status > 0) {
            System.exit(status);
        }
    }

}
