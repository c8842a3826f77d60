package net.evmeren.filetool;

import java.io.IOException;
import java.io.InputStream;

/**
 * 圧縮を行う圧縮器の基本です。
 */
public interface Compressor {

	/**
	 * 圧縮を行います。
	 * @param in ストリーム
	 * @throws IOException 入出力に失敗した場合
	 */
	void compress(InputStream in) throws IOException;

	/**
	 * この圧縮器を閉じます。
	 * @throws IOException 入出力に失敗した場合
	 */
	void close() throws IOException;

}
