/*
 * Three fixed instances stand for compression formats. getType gives GZIP for names ending in
 * ".gz", BZIP2 for ".bz2" (case ignored), and UNKNOWN for directories and any other name.
 * FileCompressor uses the result to choose the codec from the target name.
 */
package net.evmeren.filetool;

import java.io.File;

/**
 * 圧縮種別を表します。
 */
public final class CompressType {

	/**
	 * GZIP形式を表す定数です。
	 */
	public static final CompressType GZIP = new CompressType("GZ");

	/**
	 * BZIP2形式を表す定数です。
	 */
	public static final CompressType BZIP2 = new CompressType("BZIP2");

	/**
	 * 不明な形式を表す定数です。
	 */
	public static final CompressType UNKNOWN = new CompressType("UNKNOWN");

	private final String typeName;

	private CompressType(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * 指定ファイルに基づき、圧縮種別を決定して返します。
	 * @param file ファイル
	 * @return 圧縮種別
	 */
	static CompressType getType(File file) {
		if (file.isDirectory() == false) {
			String fileName = file.getName().toLowerCase();
			if (fileName.endsWith(".gz")) {
				return GZIP;
			} else if (fileName.endsWith(".bz2")) {
				return BZIP2;
			}
		}
		return UNKNOWN;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return "CompressType:" + typeName;
	}

}
