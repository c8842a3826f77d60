/*
 * Sums file sizes per directory and prints each directory's size, its depth and its path. output
 * walks the tree depth first and prints a directory after its children, so its total is known. The
 * origin field makes depths relative to the starting path. lower and upper limit which depths are
 * printed, and a looser rule decides which directories get a scanning message on err. getSize adds
 * up the same sizes without printing and serves the --total option. main handles help, then invoke
 * parses the options and runs one of the two walks for each path.
 */
package net.evmeren.filetool;

import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * ディレクトリごとのディスク使用量を出力します。
 */
public class DiskUsage {

	private PrintWriter out;
	private PrintWriter err;
	/**
	 * When false, printMessage prints nothing.
	 */
	private boolean messageEnables;
	/**
	 * lower and upper form an inclusive depth range; setRange keeps 0 <= lower <= upper.
	 */
	private int lower;
	private int upper;
	/**
	 * 出力中の起点のパス深度。出力中でなければ-1。
	 */
	private int origin = -1;

	/**
	 * {@code DiskUsage}インスタンスを生成します。
	 */
	public DiskUsage() {
		this(new PrintWriter(System.out, true));
	}

	/**
	 * {@code DiskUsage}インスタンスを生成します。
	 * @param out 結果出力先
	 */
	public DiskUsage(PrintWriter out) {
		this(out, new PrintWriter(System.err, true));
	}

	/**
	 * {@code DiskUsage}インスタンスを生成します。
	 * @param out 結果出力先
	 * @param err メッセージの出力先
	 */
	public DiskUsage(PrintWriter out, PrintWriter err) {
		this.out = out;
		this.err = err;
		this.messageEnables = false;
		this.lower = 0;
		this.upper = Integer.MAX_VALUE;
	}

	/**
	 * 有効化フラグを取得します。
	 * @return 有効化フラグ
	 */
	public final boolean isMessageEnables() {
		return messageEnables;
	}

	/**
	 * 有効化フラグを設定します。
	 * @param flag 有効化フラグ
	 */
	public final void setMessageEnables(boolean flag) {
		this.messageEnables = flag;
	}

	/**
	 * 出力する深度の範囲を設定します。<br>
	 * 例えば(3, 5)は深度3以上5以下を有効にします。（(0, {@linkplain Integer#MAX_VALUE})がデフォルトです。）<br>
	 * 深度0は引数で指定された起点を表すので、(1, 1)は起点の子フォルダのみを出力します。
	 * @param lower 下限値
	 * @param upper 上限値
	 */
	public final void setRange(int lower, int upper) {
		// (3, 1) and (-1, 2) are both rejected; (2, 2) is accepted and prints a single level.
		if (lower <= upper && 0 <= lower && 0 <= upper) {
			this.lower = lower;
			this.upper = upper;
		} else {
			throw new IllegalArgumentException("range: " + lower + ',' + upper);
		}
	}

	/**
	 * ファイルの情報を出力します。
	 * @param size サイズ
	 * @param depth 深度
	 * @param file ファイル
	 */
	public void printInfo(long size, int depth, File file) {
		StringBuffer sb = new StringBuffer();
		// Right-aligns the size in 19 columns: a 4-digit size such as 1024 gets 15 leading spaces,
		// and a size of 19 or more digits gets none.
		int length = String.valueOf(size).length();
		if (length < 19) {
			sb.append("                   ".substring(length));
		}
		sb.append(size).append('\t');
		length = String.valueOf(depth).length();
		// The depth is right-aligned in 2 columns the same way, so 7 becomes " 7".
		if (length < 2) {
			sb.append("  ".substring(length));
		}
		sb.append(depth).append('\t');
		sb.append(file.getPath());
		out.println(sb);
	}

	/**
	 * メッセージを出力します。
	 * @param message メッセージ
	 */
	public void printMessage(Object message) {
		if (messageEnables) {
			err.println(" ... scanning " + message);
		}
	}

	/**
	 * {@code file}に対するメッセージや{@code long}値の出力が必要かどうかを判断します。
	 * @param out 出力先ライター
	 * @param file ファイル
	 * @param depth ファイルの位置
	 */
	protected boolean isOutputEnables(PrintWriter out, File file, int depth) {
		// The writer is matched by identity, and any other writer gives false. Result lines need
		// lower <= depth <= upper. Scanning messages appear at every depth when the range spans
		// fewer than two levels, and otherwise only for lower <= depth < upper: with the range
		// 0..3, messages appear at depths 0, 1 and 2.
		return ((out == this.out) && isInRange(depth)) || ((out == this.err)
				&& ((upper - lower) < 2 || (lower <= depth && depth < upper)));
	}

	/**
	 * 指定ファイルのパス深度を計算して返します。
	 * @param file 対象ファイル
	 * @return パス深度
	 */
	protected int getDepth(File file) {
		// Separators become '/' and one trailing slash is dropped before the slashes are counted,
		// so "a/b/c" and "a/b/c/" both give 2.
		String path = file.getPath().replace(File.separatorChar, '/');
		if (path.endsWith(String.valueOf('/'))) {
			path = path.substring(0, path.length() - 1);
		}
		int depth = 0;
		// indexOf finds the next slash from index, and index++ moves past it so the same slash is
		// not counted twice.
		for (int index = 0; (index = path.indexOf('/', index)) >= 0; index++) {
			depth++;
		}
		return depth;
	}

	/**
	 * {@code depth}がこのオブジェクトでの有効な範囲内かどうかを判断します。
	 * @param depth 深度
	 * @return 有効ならtrue
	 */
	protected final boolean isInRange(int depth) {
		return lower <= depth && depth <= upper;
	}

	/**
	 * ファイルまたは指定パスのファイル・サブディレクトリのデータ量を出力します。
	 * @param file 対象ファイル
	 * @return {@code file}のサイズ
	 */
	public final long output(File file) {
		if (file.isDirectory() == false) {
			// Plain files only add their length and are never printed, so result lines list
			// directories only.
			return file.length();
		}
		// Depths are counted from the argument, which is depth 0.
		boolean start = origin < 0;
		if (start) {
			origin = getDepth(file);
		}
		int depth = getDepth(file) - origin;
		long n = 0;
		// listFiles gives null for a directory that cannot be read; it then counts as 0 bytes but
		// is still printed.
		File[] children = file.listFiles();
		// The message is printed before recursing, so it shows progress as each directory is
		// entered.
		if (messageEnables && isOutputEnables(err, file, depth)) {
			printMessage(file);
		}
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				n += output(children[i]);
			}
		}
		// Printing comes after the children, so the deepest directories appear first and the
		// starting path last.
		if (isOutputEnables(out, file, depth)) {
			printInfo(n, depth, file);
		}
		if (start) {
			origin = -1;
		}
		return n;
	}

	/**
	 * ファイルまたは指定パス以下のファイル及びサブディレクトリのファイルのサイズの合計を返します。
	 * @param file 対象ファイル
	 * @return ファイルの合計サイズ
	 */
	public final long getSize(File file) {
		// Adds up the same sizes as output, but prints nothing and tracks no depth.
		if (file.isDirectory() == false) {
			return file.length();
		}
		long n = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				n += getSize(children[i]);
			}
		}
		return n;
	}

	private static void invoke(String[] args) {
		// main
		DiskUsage app = new DiskUsage();
		// analysis args
		app.setMessageEnables(true);
		// The defaults are messages on and depths 0 to 3; options are applied in order, so a later
		// -r replaces an earlier one.
		app.setRange(0, 3);
		boolean total = false;
		List paths = new ArrayList();
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.startsWith("-")) {
				if (arg.equals("-q") || arg.equals("--quit")) {
					app.setMessageEnables(false);
				} else if (arg.equals("--total")) {
					total = true;
				} else if (arg.equals("-r") || arg.equals("--range")) {
					i += 2;
					if (args.length <= i) {
						throw new IllegalArgumentException(
								"invalid option: range requires 2 parameters");
					}
					int lower, upper;
					try {
						lower = Integer.parseInt(args[i - 1]);
						upper = Integer.parseInt(args[i]);
					} catch (NumberFormatException e) {
						throw new IllegalArgumentException(
								"invalid range parameter: " + e.getMessage());
					}
					// setRange may throw IllegalArgumentException, for example for "-r 5 2"; main
					// reports it with exit code 255.
					app.setRange(lower, upper);
				} else {
					throw new IllegalArgumentException("invalid option: " + arg);
				}
			} else {
				paths.add(arg);
			}
		}
		// main flow
		File file;
		int size = paths.size();
		for (int i = 0; i < size; i++) {
			file = new File((String) paths.get(i));
			// --total prints one line per path with the size padded to 19 columns and no depth
			// column.
			if (total) {
				long length = app.getSize(file);
				StringBuffer sb = new StringBuffer();
				int l = String.valueOf(length).length();
				if (l < 19) {
					sb.append("                   ".substring(l));
				}
				sb.append(length).append('\t');
				sb.append(file.getPath());
				System.out.println(sb);
			} else {
				app.output(file);
			}
		}
	}

	private static void printUsage() {
		PrintStream out = System.err;
		out.println("DiskUsage (evmeren-filetool)");
		out.println("usage : (command) [path...]");
		out.println("options: ");
		out.println("  -q, --quit   suppress messages");
		out.println("  -r, --range  setting range to show infos and messages");
		out.println("      --total  do print total size only");
		out.println("  -h, --help   show (this) help");
	}

	/**
	 * @param args コマンドライン引数
	 */
	public static void main(String[] args) {
		// cli check
		if (args.length == 0) {
			printUsage();
			return;
		}
		// The help flag anywhere in the arguments wins, before any option is parsed.
		for (int i = 0; i < args.length; i++) {
			String p = args[i];
			if (p.equals("-h") || p.equals("--help")) {
				printUsage();
				return;
			}
		}
		int exitCode;
		try {
			invoke(args);
			exitCode = 0;
		} catch (Exception e) {
			System.out.println("DiskUsage: " + e + Utilities.getFirstStackTrace(e, DiskUsage.class));
			exitCode = 255;
		}
		if (exitCode > 0) {
			System.exit(exitCode);
		}
	}

}
