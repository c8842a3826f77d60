/*
 * Fixed instances stand for archive formats, and getType picks one by matching the suffix of the
 * lower-cased file name, giving UNKNOWN for directories and for unmatched names. The constructor
 * is private, so only these six instances exist and callers such as FileArchiver compare them with
 * ==.
 */
package net.evmeren.filetool;

import java.io.File;

/**
 * アーカイブ種別を表します。
 */
public final class ArchiveType {

	/**
	 * ZIP形式を表す定数です。
	 */
	public static final ArchiveType ZIP = new ArchiveType("ZIP");

	/**
	 * TAR形式を表す定数です。
	 */
	public static final ArchiveType TAR = new ArchiveType("TAR");

	/**
	 * gzip圧縮TAR形式を表す定数です。
	 */
	public static final ArchiveType TGZ = new ArchiveType("TGZ");

	/**
	 * bzip2圧縮TAR形式を表す定数です。
	 */
	public static final ArchiveType TBZ = new ArchiveType("TBZ");

	/**
	 * LZH形式を表す定数です。
	 */
	public static final ArchiveType LZH = new ArchiveType("LZH");

	/**
	 * 不明な形式を表す定数です。
	 */
	public static final ArchiveType UNKNOWN = new ArchiveType("UNKNOWN");

	private final String typeName;

	private ArchiveType(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * 指定ファイルに基づき、アーカイブ種別を決定して返します。
	 * @param file ファイル
	 * @return アーカイブ種別
	 */
	static ArchiveType getType(File file) {
		// A directory is UNKNOWN whatever its name, so a folder called "x.zip" is not taken for a
		// ZIP archive.
		if (file.isDirectory() == false) {
			// Lower-casing lets "DATA.TAR.GZ" match ".tar.gz" and give TGZ.
			String fileName = file.getName().toLowerCase();
			if (fileName.endsWith(".zip")) {
				return ZIP;
			} else if (fileName.endsWith(".tar")) {
				return TAR;
			} else if (fileName.endsWith(".tar.gz") || fileName.endsWith(".tgz")) {
				return TGZ;
			} else if (fileName.endsWith(".tar.bz2") || fileName.endsWith(".tbz")) {
				return TBZ;
			} else if (fileName.endsWith(".lzh")) {
				return LZH;
			}
		}
		return UNKNOWN;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return "ArchiveType:" + typeName;
	}

}
