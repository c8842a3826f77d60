package net.evmeren.filetool;

import java.io.IOException;
import java.io.InputStream;

/**
 * アーカイバの基本です。
 */
public interface Archiver {

	/**
	 * エントリを追加します。
	 * @param entry エントリ
	 * @param inputStream データの入力ストリーム
	 * @param archivedSize アーカイブのデータ長
	 * @throws IOException 入出力に失敗した場合
	 */
	void addEntry(ArchiveEntry entry, InputStream inputStream, long archivedSize) throws IOException;

	/**
	 * このオブジェクトを閉じます。
	 * @throws IOException 入出力に失敗した場合
	 */
	void close() throws IOException;

}
