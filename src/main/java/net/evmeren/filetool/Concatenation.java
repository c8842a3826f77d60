/*
 * A command-line tool that copies each named file, in order, to standard output. With no arguments
 * it prints usage. An IOException exits with code 1, any other exception exits with 255, and
 * success returns without calling exit.
 */
package net.evmeren.filetool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public final class Concatenation {

	/**
	 * 入力ファイルの内容を連結します。
	 * @param files 入力ファイルパス
	 * @throws IOException 入出力に失敗した場合
	 */
	private static void invoke(String[] files) throws IOException {
		for (int i = 0; i < files.length; i++) {
			InputStream in = new FileInputStream(files[i]);
			// Each file is closed before the next one opens; a failure stops the run after the
			// earlier files' bytes have already been written.
			try {
				IOUtilities.transferAll(in, System.out);
			} finally {
				in.close();
			}
		}
	}

	/**
	 * 使用法を表示します。
	 */
	private static void printUsage() {
		PrintStream out = System.err;
		out.println("Concat (evmeren-filetool)");
		out.println("usage : (command) [files...]");
		out.println("options: none");
	}

	/**
	 * コンソールから起動します。
	 * @param args 連結対象ファイル
	 */
	public static void main(String[] args) {
		if (args.length == 0) {
			printUsage();
			return;
		}
		int exitCode = 0;
		try {
			invoke(args);
		} catch (IOException ioe) {
			System.out.println("Concatenation: " + ioe.getMessage());
			exitCode = 1;
		} catch (Exception e) {
			System.out.println("Concatenation: " + e + Utilities.getFirstStackTrace(e, Concatenation.class));
			exitCode = 255;
		}
		if (exitCode > 0) {
			System.exit(exitCode);
		}
	}

}
