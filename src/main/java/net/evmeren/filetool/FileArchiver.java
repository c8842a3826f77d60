/*
 * Builds an archive file from files and directory trees. The constructor opens the target file and
 * picks an Archiver for the format, either from the file name or from an explicit type: TAR, ZIP
 * and LZH directly, or TAR written through a gzip or bzip2 compressor. archive walks each target
 * recursively and adds entries named relative to the target's parent directory. close must come
 * last to finish the archive; main takes the destination first and the sources after it.
 */
package net.evmeren.filetool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * ファイルのアーカイブ生成を助けます。
 */
public final class FileArchiver {

	private Archiver archiver;

	/**
	 * ファイル名から判定したアーカイブ形式で{@code FileArchiver}を生成します。
	 * @param archiveFile アーカイブ保存先
	 * @throws IOException 指定ファイルの生成に失敗した場合
	 */
	public FileArchiver(File archiveFile) throws IOException {
		// With the type taken from the name, "out.tgz" gives a tar archive wrapped in gzip; an
		// unknown suffix reaches the constructor's failure branch.
		this(archiveFile, ArchiveType.getType(archiveFile));
	}

	/**
	 * {@code FileArchiver}を生成します。
	 * @param archiveFile アーカイブ保存先
	 * @param type アーカイブ種別
	 * @throws IOException 入出力に失敗した場合
	 */
	public FileArchiver(File archiveFile, ArchiveType type) throws IOException {
		FileOutputStream out = new FileOutputStream(archiveFile);
		if (type == ArchiveType.TAR) {
			archiver = new TarArchiver(out);
		} else if (type == ArchiveType.TGZ) {
			archiver = new TarArchiver(new GzipCompressor(out));
		} else if (type == ArchiveType.TBZ) {
			archiver = new TarArchiver(new Bzip2Compressor(out));
		} else if (type == ArchiveType.ZIP) {
			archiver = new ZipArchiver(out);
		} else if (type == ArchiveType.LZH) {
			archiver = new LhaArchiver(out);
		} else {
			// FileOutputStream has already created or emptied the file, so the stream is closed
			// before the exception is thrown.
			out.close();
			throw new IllegalStateException("ArchiverType: " + type);
		}
	}

	/**
	 * このオブジェクトを閉じます。
	 * @throws IOException 入出力に失敗した場合
	 */
	public void close() throws IOException {
		archiver.close();
	}

	/**
	 * アーカイブします。
	 * @param target アーカイブ対象ファイル
	 * @throws IOException 入出力に失敗した場合
	 */
	public void archive(File target) throws IOException {
		// The root is worked out once from the top target, and every nested entry is named
		// relative to it.
		archive(target, getRootPath(target));
	}

	private void archive(File target, String rootPath) throws IOException {
		InputStream in;
		boolean dir = target.isDirectory();
		String path = getEntryName(target, rootPath, dir);
		ArchiveEntry entry = new ArchiveEntry(path);
		entry.setLastModified(target.lastModified());
		if (dir) {
			// A directory becomes an entry with no data and size 0, added before its children, so
			// the archive lists it ahead of its contents.
			archiver.addEntry(entry, null, 0);
			File[] list = target.listFiles();
			// listFiles gives null for a directory that cannot be read.
			if (list == null) {
				throw new IOException("failed to list: " + target);
			}
			for (File f : list) {
				archive(f, rootPath);
			}
			return;
		}
		in = new FileInputStream(target);
		try {
			archiver.addEntry(entry, in, target.length());
		} finally {
			in.close();
		}
	}

	private static String getRootPath(File target) {
		// For "/home/u/docs" this yields "/home/u/", with '/' separators and a trailing slash,
		// ready for prefix matching.
		String path = normalizePath(target.getAbsoluteFile().getParent());
		if (path.endsWith(String.valueOf('/')) == false) {
			path = path + '/';
		}
		return path;
	}

	private static String getEntryName(File target, String rootPath,
			boolean directory) {
		String s = normalizePath(target.getAbsolutePath());
		String entryName;
		if (s.startsWith(rootPath)) {
			// With root "/home/u/", the file "/home/u/docs/a.txt" becomes "docs/a.txt" and the
			// directory "/home/u/docs" becomes "docs/".
			entryName = s.substring(rootPath.length());
			if (target.isDirectory()) {
				if (entryName.endsWith(String.valueOf('/')) == false) {
					entryName += '/';
				}
			}
		} else {
			// A path outside the root falls back to its bare file name.
			entryName = target.getName();
		}
		return entryName;
	}

	private static String normalizePath(String path) {
		return path.replace('\\', '/');
	}

	private static void printUsage() {
		PrintStream out = System.err;
		out.println("FileArchiver (evmeren-filetool)");
		out.println("usage : (command) dst src...");
		out.println("options: none");
	}

	/**
	 * @param args 圧縮ファイル名 生成対象ファイル
	 */
	public static void main(String[] args) {
		// At least a destination and one source are needed.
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
			File dst = new File(args[0]);
			FileArchiver archiver = new FileArchiver(dst);
			try {
				for (int i = 1; i < args.length; i++) {
					archiver.archive(new File(args[i]));
				}
			} finally {
				// close runs in finally, so the archive stream is closed even when a source fails.
				archiver.close();
			}
			exitCode = 0;
		} catch (IOException ioe) {
			System.out.println("FileArchiver: " + ioe.getMessage());
			exitCode = 1;
		} catch (Exception e) {
			System.out.println("FileArchiver: " + e + Utilities.getFirstStackTrace(e, FileArchiver.class));
			exitCode = 255;
		}
		if (exitCode > 0) {
			System.exit(exitCode);
		}
	}

}
