/*
 * Writes bzip2 data to the wrapped stream: the constructor first writes the two-byte "BZ" header
 * itself and then hands the stream to CBZip2OutputStream. Every later byte, whether from compress
 * or from the write methods, goes through that encoder. Because the class is also an OutputStream,
 * TarArchiver can write a tar stream through it.
 */
package net.evmeren.filetool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.tools.bzip2.CBZip2OutputStream;

/**
 * bzip2形式で圧縮を行う圧縮器です。
 */
public final class Bzip2Compressor extends OutputStream implements Compressor {

	private CBZip2OutputStream bos;

	/**
	 * {@code Bzip2Compressor}を生成します。
	 * @param out 出力ストリーム
	 * @throws IOException 入出力に失敗した場合
	 */
	public Bzip2Compressor(OutputStream out) throws IOException {
		// CBZip2OutputStream does not write the file identifier itself
		out.write(new byte[] { 'B', 'Z' });
		bos = new CBZip2OutputStream(out);
	}

	/**
	 * {@inheritDoc}
	 */
	public void compress(InputStream in) throws IOException {
		IOUtilities.transferAll(in, bos);
	}

	/**
	 * {@inheritDoc}
	 */
	public void write(int b) throws IOException {
		bos.write(b);
	}

	/**
	 * {@inheritDoc}
	 */
	public void write(byte[] b) throws IOException {
		bos.write(b);
	}

	/**
	 * {@inheritDoc}
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		bos.write(b, off, len);
	}

	/**
	 * {@inheritDoc}
	 */
	public void flush() throws IOException {
		bos.flush();
	}

	/**
	 * {@inheritDoc}
	 */
	public void close() throws IOException {
		try {
			// Closing the encoder writes out its last block; the base close still runs if that
			// fails.
			bos.close();
		} finally {
			super.close();
		}
	}

}
