package net.evmeren.filetool;

/**
 * アーカイブのエントリを表します。
 */
public class ArchiveEntry {

	/**
	 * アーカイブの終端を表す定数です。同一性で比較されます。
	 */
	public static final ArchiveEntry EMPTY = new ArchiveEntry("");

	private final String name;

	private long lastModified;

	/**
	 * {@code ArchiveEntry}を生成します。
	 * @param name エントリ名（ディレクトリは'/'で終わる）
	 */
	public ArchiveEntry(String name) {
		this.name = name;
	}

	/**
	 * エントリ名を返します。
	 * @return エントリ名
	 */
	public final String getName() {
		return name;
	}

	/**
	 * 最終更新日時を返します。
	 * @return 最終更新日時
	 */
	public final long getLastModified() {
		return lastModified;
	}

	/**
	 * 最終更新日時を設定します。
	 * @param lastModified 最終更新日時
	 */
	public final void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * ディレクトリかどうかを返します。
	 * @return 名前が'/'で終わればtrue
	 */
	public final boolean isDirectory() {
		return name.endsWith("/");
	}

}
