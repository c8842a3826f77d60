/*
 * Reads GZIP data by wrapping GZIPInputStream. decompress copies all of it to an OutputStream, and
 * the class can also serve as an InputStream so that a reader such as TarExpander can be stacked
 * on top. Every InputStream method forwards to the wrapped stream.
 */
package net.evmeren.filetool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * GZIPで解凍するクラス。
 */
public final class GzipDecompressor extends InputStream implements Decompressor {

    private GZIPInputStream gzipIn;

    /**
     * コンストラクタ。
     *
     * @param in {@link InputStream}
     * @throws {@link IOException}発生時。
     */
    public GzipDecompressor(InputStream in) throws IOException {
        // GZIPInputStream reads and checks the GZIP header here, so input that is not GZIP fails
        // at construction with an IOException.
        gzipIn = new GZIPInputStream(in);
    }

    /**
     * Copies every remaining decompressed byte to out and flushes it; out is left open.
     */
    public void decompress(OutputStream out) throws IOException {
        IOUtilities.transferAll(gzipIn, out);
    }

    public int available() throws IOException {
        return gzipIn.available();
    }

    public int read() throws IOException {
        return gzipIn.read();
    }

    public int read(byte[] b) throws IOException {
        return gzipIn.read(b);
    }

    public int read(byte[] b, int offset, int length) throws IOException {
        return gzipIn.read(b, offset, length);
    }

    public void mark(int readlimit) {
        gzipIn.mark(readlimit);
    }

    /**
     * GZIPInputStream has no mark support, so this returns false and reset throws IOException.
     */
    public boolean markSupported() {
        return gzipIn.markSupported();
    }

    public void reset() throws IOException {
        gzipIn.reset();
    }

    public long skip(long n) throws IOException {
        return gzipIn.skip(n);
    }

    /**
     * Closes the wrapped stream, and with it the source stream it was built on.
     */
    public void close() throws IOException {
        try {
            gzipIn.close();
        }
        finally {
            super.close();
        }
    }

}
