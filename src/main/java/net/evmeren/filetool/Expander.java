package net.evmeren.filetool;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 展開を行う展開器の基本です。
 */
public interface Expander {

	/**
	 * 次の{@link ArchiveEntry}を返します。
	 * @return 次の{@link ArchiveEntry}
	 * @throws IOException 入出力に失敗した場合
	 */
	ArchiveEntry nextEntry() throws IOException;

	/**
	 * {@link ArchiveEntry}を展開します。
	 * @param out 展開するデータの出力先
	 * @return 展開されたバイト数
	 * @throws IOException 入出力に失敗した場合
	 */
	long expand(OutputStream out) throws IOException;

	/**
	 * この展開器を閉じます。
	 * @throws IOException 入出力に失敗した場合
	 */
	void close() throws IOException;

}
