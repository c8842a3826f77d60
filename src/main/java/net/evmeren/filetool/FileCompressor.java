/*
 * Compresses one file with gzip or bzip2. Each compress overload ends in the three-argument form.
 * That form writes the compressed data to a temporary file and moves it onto the destination only
 * after compression finishes. The type comes from the caller, or in the two-file form from the
 * destination name; main uses that form with a source and a destination argument.
 */
package net.evmeren.filetool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * ファイルの圧縮を助けます。
 */
public final class FileCompressor {

	/**
	 * 圧縮ファイル名を自動的に生成して圧縮を行います。
	 * @param src ファイル
	 * @param compressType 圧縮形式
	 * @throws IOException source,destが不正な場合 もしくは 圧縮に失敗した場合
	 */
	public static void compress(File src, CompressType compressType) throws IOException {
		File dst;
		if (compressType == CompressType.GZIP) {
			// "data.txt" becomes "data.txt.gz" in the same directory.
			dst = new File(src.getParentFile(), src.getName() + ".gz");
		} else if (compressType == CompressType.BZIP2) {
			dst = new File(src.getParentFile(), src.getName() + ".bz2");
		} else {
			// UNKNOWN is rejected here, before any file is created.
			throw new IllegalArgumentException();
		}
		compress(src, dst, compressType);
	}

	/**
	 * 圧縮を行います。
	 * @param src ファイル
	 * @param dst 圧縮ファイル
	 * @throws IOException source,destが不正な場合 もしくは 圧縮に失敗した場合
	 */
	public static void compress(File src, File dst) throws IOException {
		// "x.bz2" selects BZIP2; "x.zip" gives UNKNOWN, which the three-argument form rejects with
		// IllegalArgumentException.
		compress(src, dst, CompressType.getType(dst));
	}

	/**
	 * 圧縮を行います。
	 * @param src ファイル
	 * @param dst 圧縮ファイル
	 * @param compressType 圧縮形式
	 * @throws IOException source,destが不正な場合 もしくは 圧縮に失敗した場合
	 */
	public static void compress(File src, File dst, CompressType compressType) throws IOException {
		File file = Utilities.createTemporaryFile();
		Compressor compressor;
		if (compressType == CompressType.GZIP) {
			compressor = new GzipCompressor(new FileOutputStream(file));
		} else if (compressType == CompressType.BZIP2) {
			compressor = new Bzip2Compressor(new FileOutputStream(file));
		} else {
			throw new IllegalArgumentException();
		}
		// The input closes first, then the compressor closes and writes its trailing data; an
		// exception from either skips the move.
		try {
			InputStream in = new FileInputStream(src);
			try {
				compressor.compress(in);
			} finally {
				in.close();
			}
		} finally {
			compressor.close();
		}
		// If compression fails, the move is never reached and the destination is left untouched.
		IOUtilities.move(file, dst, false);
	}

	private static void printUsage() {
		PrintStream out = System.err;
		out.println("FileCompressor (evmeren-filetool)");
		out.println("usage : (command) src dst");
		out.println("options: none");
	}

	/**
	 * @param args 圧縮対象ファイル 圧縮ファイル
	 */
	public static void main(String[] args) {
		if (args.length < 2) {
			printUsage();
			return;
		}
		for (int i = 0; i < args.length; i++) {
			String s = args[i];
			if (s.equals("-h") || s.equals("--help")) {
				printUsage();
				return;
			}
		}
		int exitCode;
		try {
			compress(new File(args[0]), new File(args[1]));
			exitCode = 0;
		} catch (IOException ioe) {
			System.out.println("FileCompressor: " + ioe.getMessage());
			exitCode = 1;
		} catch (Exception e) {
			System.out.println("FileCompressor: " + e + Utilities.getFirstStackTrace(e, FileCompressor.class));
			exitCode = 255;
		}
		if (exitCode > 0) {
			System.exit(exitCode);
		}
	}

}
