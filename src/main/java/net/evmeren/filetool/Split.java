/*
 * Splits a stream into chunk files of at most size bytes each. main checks for help flags, invoke
 * parses options and the input and prefix arguments, and execute copies each chunk into a
 * temporary file, then moves it to the name getFileName derives from the prefix and the chunk's
 * zero-based index. The index is local to each execute call, so every call starts again from the
 * first suffix.
 */
package net.evmeren.filetool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Split.
 */
public class Split {

	/**
	 * Maximum chunk length in bytes, at least 1 by the constructor's check.
	 */
	private final long size;
	private final String prefix;
	/**
	 * Width a suffix is padded to; for alphabetic suffixes it also caps how many chunks fit, 26 to
	 * the power of this value.
	 */
	private final int suffixLength;
	private final boolean numericSuffix;

	private boolean verbose;

	/**
	 * Constructor.
	 * @param size size
	 * @param prefix prefix
	 * @param suffixLength suffix length
	 * @param numericSuffix whether use numeric suffix
	 */
	public Split(long size, String prefix, int suffixLength, boolean numericSuffix) {
		if (size < 1) {
			throw new IllegalArgumentException("size: " + size);
		}
		if (prefix == null) {
			throw new IllegalArgumentException("prefix: null");
		}
		this.size = size;
		this.prefix = prefix;
		this.suffixLength = suffixLength;
		this.numericSuffix = numericSuffix;
		verbose = false;
	}

	/**
	 * isVerbose.
	 * @return verbose
	 */
	public final boolean isVerbose() {
		return verbose;
	}

	/**
	 * setVerbose.
	 * @param verbose
	 */
	public final void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	/**
	 * @param o o
	 */
	protected void printInfo(Object o) {
		System.out.println(o);
	}

	/**
	 * @param index index
	 * @return file name
	 * @throws IOException IOException
	 */
	protected String getFileName(int index) throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append(prefix);
		if (numericSuffix) {
			// Zero padding fills up to suffixLength digits, so index 7 with length 2 gives the
			// prefix plus "07"; an index with more digits than suffixLength is appended unpadded,
			// with no error.
			final int length = suffixLength - String.valueOf(index).length();
			for (int i = 0; i < length; i++) {
				sb.append('0');
			}
			sb.append(index);
		} else {
			// create alphabetical suffix
			final StringBuffer suffix = new StringBuffer();
			// Base 26 digits come out as 0-9 then a-p; the loop below shifts them onto a-z, digits
			// by 49 to a-j and letters by 10 to k-z, so index 27, which is "11" in base 26,
			// becomes "bb".
			suffix.append(Integer.toString(index, 26));
			int length = suffix.length();
			for (int i = 0; i < length; i++) {
				char c = suffix.charAt(i);
				if ('0' <= c && c <= '9') {
					c = (char) (c + 49);
				} else if ('a' <= c && c <= 'z') {
					c = (char) (c + 10);
				}
				suffix.setCharAt(i, c);
			}
			// With suffixLength 2 the last usable index is 675, "zz"; index 676 needs three
			// letters and fails here.
			if (suffix.length() > suffixLength) {
				throw new IOException("Output file suffixes exhausted");
			}
			// Padding with 'a', the letter for zero, keeps the value, so index 1 with length 2
			// becomes "ab".
			length = suffixLength - suffix.length();
			for (int i = 0; i < length; i++) {
				suffix.insert(0, 'a');
			}
			sb.append(suffix);
		}
		return sb.toString();
	}

	/**
	 * execute.
	 * @param in input stream
	 * @throws IOException IOException
	 */
	public final void execute(InputStream in) throws IOException {
		long bytes;
		int index = 0;
		// Each round copies up to size bytes into a temporary file. Only a non-empty chunk is
		// moved to the next name. A chunk shorter than size ends the loop. If the input is an
		// exact multiple of size, the last round reads nothing, and its temporary file is removed
		// on exit.
		do {
			final File file = File.createTempFile("split", ".tmp");
			file.deleteOnExit();
			final OutputStream out = new FileOutputStream(file);
			try {
				// The returned count decides both whether a file is produced and, in the loop
				// condition, whether another round follows.
				bytes = IOUtilities.transfer(in, out, size);
			} finally {
				out.close();
			}
			if (bytes > 0) {
				final String fileName = getFileName(index);
				if (verbose) {
					final StringBuffer sb = new StringBuffer();
					sb.append("file=").append(fileName);
					sb.append(", ").append(bytes).append(" bytes");
					printInfo(sb.toString());
				}
				File newFile = new File(fileName);
				if (newFile.exists()) {
					newFile.delete();
				}
				// A rename fails when the temporary folder is on another filesystem; the chunk is
				// then copied.
				if (!file.renameTo(newFile)) {
					IOUtilities.copy(file, newFile);
					file.delete();
				}
				// The index advances only for written chunks, so output names run without gaps.
				index++;
			}
		} while (bytes >= size);
	}

	/**
	 * Invokes by option parameters.
	 * @param args parameters
	 * @throws IOException IOException
	 */
	private static void invoke(String[] args) throws IOException {
		long size = 1024L;
		String prefix = "x";
		int suffixLength = 2;
		boolean numericSuffix = false;
		boolean verbose = false;

		String arg1 = "";
		int paramCount = 0;
		for (int i = 0; i < args.length; i++) {
			final String arg = args[i];
			// A lone "-" fails the length test and is taken as a positional argument, which later
			// means standard input.
			if (arg.startsWith("-") && arg.length() > 1) {
				if (arg.equals("-a") || arg.equals("--suffix-length")) {
					i++;
					if (args.length <= i) {
						throw new IllegalArgumentException("option '"
								+ arg + "' require 1 parameter");
					}
					boolean error = false;
					try {
						suffixLength = Integer.parseInt(args[i]);
					} catch (NumberFormatException e) {
						error = true;
					}
					// A parse failure leaves suffixLength unchanged but sets error, so bad text
					// and values below 1 give the same message.
					if (suffixLength < 1) {
						error = true;
					}
					if (error) {
						throw new IllegalArgumentException("invalid option: "
								+ arg + ' ' + args[i]);
					}
				} else if (arg.equals("-b") || arg.equals("--bytes")) {
					i++;
					if (args.length <= i) {
						throw new IllegalArgumentException("option '"
								+ arg + "' require 1 parameter");
					}
					size = FileSize.toLong(args[i]);
				} else if (arg.equals("-d") || arg.equals("--numeric-suffixes")) {
					numericSuffix = true;
				} else if (arg.equals("--verbose")) {
					verbose = true;
				} else {
					throw new IllegalArgumentException("invalid option: " + arg);
				}
			} else {
				// Positionals are counted past two so the check after the loop can report too
				// many; only the first two are kept, as input and prefix.
				paramCount++;
				if (paramCount == 1) {
					arg1 = arg;
				} else if (paramCount == 2) {
					prefix = arg;
				}
			}
		}
		if (paramCount < 1) {
			throw new IllegalArgumentException("requre input file");
		} else if (paramCount > 2) {
			throw new IllegalArgumentException("too much arguments: ");
		}
		Split split = new Split(size, prefix, suffixLength, numericSuffix);
		split.setVerbose(verbose);
		if (arg1.equals("-")) {
			split.execute(System.in);
		} else {
			File file = new File(arg1);
			if (file.exists() && file.isFile()) {
				final InputStream in = new FileInputStream(file);
				try {
					split.execute(in);
				} finally {
					in.close();
				}
			} else {
				throw new FileNotFoundException(arg1);
			}
		}
	}

	/**
	 * printUsage.
	 */
	private static void printUsage() {
		PrintStream out = System.err;
		out.println("Split (evmeren-filetool)");
		out.println("usage : (command) [options] input [prefix]");
		out.println("options: ");
		out.println("  -a, --suffix-length=N   set suffix length (2)");
		out.println("  -b, --bytes=SIZE        split by SIZE bytes");
		out.println("  -d, --numeric-suffixes  use numeric suffix instead of alphabetic");
		out.println("      --verbose           verbose message mode");
		out.println("  -h, --help              show (this) help");
	}

	/**
	 * @param args args
	 */
	public static void main(String[] args) {
		if (args.length == 0) {
			printUsage();
			return;
		}
		// Help anywhere in the arguments wins before any other parsing, so "-h" after a bad option
		// still prints usage.
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.equals("-h") || arg.equals("--help")) {
				printUsage();
				return;
			}
		}
		// Argument errors and I/O errors exit with 1, anything else with 255 plus the first stack
		// line that mentions Split; success returns without calling System.exit.
		int exitStatus;
		try {
			invoke(args);
			exitStatus = 0;
		} catch (IllegalArgumentException e) {
			System.err.println("Split: " + e.getMessage());
			exitStatus = 1;
		} catch (IOException e) {
			System.out.println("Split: " + e.getMessage());
			exitStatus = 1;
		} catch (Exception e) {
			System.out.println("Split: " + e + Utilities.getFirstStackTrace(e, Split.class));
			exitStatus = 255;
		}
		if (exitStatus > 0) {
			System.exit(exitStatus);
		}
	}

}
