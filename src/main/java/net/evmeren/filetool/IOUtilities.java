/*
 * Shared file and stream helpers for moving files, copying files and copying bytes between
 * streams. All stream copying goes through transfer or transferAll. Each call allocates a fresh
 * buffer of the class-wide bufferSize and flushes the output but does not close it, leaving both
 * streams to the caller. move and copy create any missing parent directories of the target before
 * writing.
 */
package net.evmeren.filetool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ファイル操作に関するユーティリティクラス。
 * @see {@link File}
 * @see {@link InputStream}
 * @see {@link OutputStream}
 */
public final class IOUtilities {

    /**
     * Shared by all callers; a change made through setBufferSize applies to every later transfer.
     */
    private static int bufferSize = 8192;

    private IOUtilities() {}

    /**
     * バッファサイズを設定する。
     * @throws IllegalArgumentException バッファサイズが1より小さい
     */
    public static void setBufferSize(int size) {
        if (size < 1) {
            throw new IllegalArgumentException("invalid size: " + size);
        }
        bufferSize = size;
    }

    /**
     * ファイルを移動する。
     * fromで表されるファイルを強制的にtoの名前に変更する。 <br>
     * toが存在しても、overwriteをtrueにすれば強制的に上書きする。
     * @param from 移動前のファイル
     * @param to 移動後のファイル
     * @param overwrite 既に存在するファイルを上書きさせる場合はtrue
     * @return 正しく実行されればtrue
     * @throws {@link IOException}
     */
    public static boolean move(File from, File to, boolean overwrite)
        throws IOException {
        // With overwrite, an existing target is deleted first; without it, an IOException is
        // thrown. The result comes from renameTo, which returns false, without an exception, when
        // the rename does not happen.
        if (to.exists()) {
            if (overwrite) {
                to.delete();
            } else {
                throw new IOException("file already exists: " + to);
            }
        }
        // create parent-dir if not exists
        mkdirsIfNotExists(to);
        return from.renameTo(to);
    }

    /**
     * ファイルをコピーする。 <p>
     * @see #copy(File,File)
     * @throws {@link IOException}
     */
    public static void copy(File from, File to, boolean overwrite) throws IOException {
        // Only an existing target is checked; when overwrite is true, copy(File,File) truncates
        // it.
        if (to.exists() && !overwrite) {
            throw new IOException("file already exists: " + to);
        }
        copy(from, to);
    }

    /**
     * ファイルをコピーする。
     * @return コピーしたバイト数
     * @throws {@link IOException}
     */
    public static long copy(File from, File to) throws IOException {
        // The source's timestamp is read first and set on the target once all bytes are copied and
        // flushed.
        long lm = from.lastModified();
        mkdirsIfNotExists(to);
        // The target is opened before the source, so if opening the source fails the target has
        // already been created or truncated.
        OutputStream out = new FileOutputStream(to);
        try {
            InputStream in = new FileInputStream(from);
            try {
                long bc = transferAll(in, out);
                to.setLastModified(lm);
                return bc;
            } finally {
                in.close();
            }
        } finally {
            out.close();
        }
    }

    /**
     * 指定したバイト数のストリームをコピーする。
     * @throws {@link IOException}
     */
    public static long transfer(InputStream in, OutputStream out, long size)
        throws IOException {
        long remain = size;
        long count = 0L;
        byte[] buf = new byte[bufferSize];
        // Reads at most min(remain, bufferSize) bytes per pass; the int cast cannot overflow
        // because that minimum never exceeds bufferSize. With size 20000 and the default 8192
        // buffer, the reads are 8192, 8192 and 3616. End of input stops early, so the count can be
        // below size, and a size of 0 or less copies nothing.
        while (remain > 0L) {
            int n = in.read(buf, 0, (int) Math.min(remain, bufferSize));
            if (n < 0) {
                break;
            }
            out.write(buf, 0, n);
            remain -= n;
            count += n;
        }
        out.flush();
        return count;
    }

    /**
     * ストリームを最後までコピーする。
     * @return コピーしたバイト数
     */
    public static long transferAll(InputStream in, OutputStream out)
        throws IOException {
        long ttl = 0L;
        byte[] buf = new byte[bufferSize];
        int n;
        // Loops until read returns -1; a zero-length read just repeats. The total is a long, so
        // streams over 2 GB are counted correctly.
        while ((n = in.read(buf)) >= 0) {
            out.write(buf, 0, n);
            ttl += n;
        }
        out.flush();
        return ttl;
    }

    /**
     * A path with no parent, such as a bare file name, needs no directory; failure to create one
     * becomes an IOException.
     */
    private static void mkdirsIfNotExists(File f) throws IOException {
        File dir = f.getParentFile();
        if (dir != null && !dir.exists()) {
            if (!dir.mkdirs()) {
                throw new IOException("failed to mkdir: " + dir);
            }
        }
    }

}
