package net.evmeren.filetool;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 展開を行う展開器の基本です。
 */
public interface Decompressor {

	/**
	 * 展開を行います
	 * @param out ストリーム
	 * @throws IOException 入出力に失敗した場合
	 */
	void decompress(OutputStream out) throws IOException;

	/**
	 * この展開器を閉じます。
	 * @throws IOException 入出力に失敗した場合
	 */
	void close() throws IOException;

}
