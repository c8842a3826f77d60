/*
 * Reads bzip2 data. The constructor consumes the two-byte "BZ" header, rejects any other start,
 * and wraps the rest of the stream in CBZip2InputStream. Callers can copy everything at once
 * through decompress or read piece by piece through the InputStream methods, all of which pass
 * straight to that decoder.
 */
package net.evmeren.filetool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.tools.bzip2.CBZip2InputStream;

/**
 * bzip2で圧縮されたファイルを展開します。
 */
public final class Bzip2Decompressor extends InputStream implements Decompressor {

	private CBZip2InputStream bis;

	/**
	 * {@code Bzip2Decompressor}を生成します。
	 * @param in ストリーム
	 * @throws IOException 入出力に失敗した場合
	 */
	public Bzip2Decompressor(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Exactly two bytes are taken, so the decoder starts right after the header that
		// Bzip2Compressor writes by hand.
		IOUtilities.transfer(in, out, 2L);
		// ISO8859-1 maps each byte to one char, so the comparison with "BZ" is byte for byte.
		String identifier = new String(out.toByteArray(), "ISO8859-1");
		if (identifier.equals("BZ") == false) {
			throw new IOException("bad file identifier: " + identifier);
		}
		bis = new CBZip2InputStream(in);
	}

	/**
	 * {@inheritDoc}
	 */
	public void decompress(OutputStream out) throws IOException {
		IOUtilities.transferAll(bis, out);
	}

	/**
	 * {@inheritDoc}
	 */
	public int available() throws IOException {
		return bis.available();
	}

	/**
	 * {@inheritDoc}
	 */
	public int read() throws IOException {
		return bis.read();
	}

	/**
	 * {@inheritDoc}
	 */
	public int read(byte[] b) throws IOException {
		return bis.read(b);
	}

	/**
	 * {@inheritDoc}
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		return bis.read(b, off, len);
	}

	/**
	 * {@inheritDoc}
	 */
	public void mark(int readlimit) {
		bis.mark(readlimit);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean markSupported() {
		return bis.markSupported();
	}

	/**
	 * {@inheritDoc}
	 */
	public void reset() throws IOException {
		bis.reset();
	}

	/**
	 * {@inheritDoc}
	 */
	public long skip(long n) throws IOException {
		return bis.skip(n);
	}

	/**
	 * {@inheritDoc}
	 */
	public void close() throws IOException {
		try {
			bis.close();
		} finally {
			super.close();
		}
	}

}
