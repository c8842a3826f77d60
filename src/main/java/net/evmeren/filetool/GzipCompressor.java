/*
 * Compresses data to GZIP by wrapping GZIPOutputStream. It can pump a whole InputStream through
 * compress, or act as an OutputStream itself whose writes are forwarded.
 */
package net.evmeren.filetool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIPで圧縮するクラス。
 */
public final class GzipCompressor extends OutputStream implements Compressor {

    private GZIPOutputStream gzipOut;

    /**
     * コンストラクタ。
     *
     * @param out {@link OutputStream}
     * @throws {@link IOException}発生時
     */
    public GzipCompressor(OutputStream out) throws IOException {
        // GZIPOutputStream writes the GZIP header to out as soon as it is created.
        gzipOut = new GZIPOutputStream(out);
    }

    /**
     * Copies until in is exhausted and then flushes; the GZIP trailer is written only by close.
     */
    public void compress(InputStream in) throws IOException {
        IOUtilities.transferAll(in, gzipOut);
    }

    public void write(int c) throws IOException {
        gzipOut.write(c);
    }

    public void write(byte[] b) throws IOException {
        gzipOut.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        gzipOut.write(b, off, len);
    }

    public void flush() throws IOException {
        gzipOut.flush();
    }

    /**
     * Closing writes the remaining compressed data and the trailer, then closes the wrapped
     * stream.
     */
    public void close() throws IOException {
        try {
            gzipOut.close();
        }
        finally {
            super.close();
        }
    }

}
