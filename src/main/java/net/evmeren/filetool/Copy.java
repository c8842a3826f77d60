/*
 * Checks copy-style command-line options. "-q", "--quit" and "--total" are accepted and do
 * nothing, "-r"/"--range" must be followed by two integers, and every other argument goes into a
 * path list. Any error prints a message to standard error and returns.
 */
package net.evmeren.filetool;

import java.util.ArrayList;
import java.util.List;

public final class Copy {

	public static void main(String[] args) {
		List paths = new ArrayList();
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.startsWith("-")) {
				if (arg.equals("-q") || arg.equals("--quit") || arg.equals("--total")) {
					;
				} else if (arg.equals("-r") || arg.equals("--range")) {
					// Skips past both range values: for "-r 1 3", i ends on "3", so args[i - 1]
					// and args[i] are the two numbers.
					i += 2;
					if (args.length <= i) {
						System.err.println("invalid option: range requires 2 parameters");
						return;
					}
					try {
						Integer.parseInt(args[i - 1]);
						Integer.parseInt(args[i]);
					} catch (NumberFormatException e) {
						System.err.println("invalid range parameter: " + e.getMessage());
						return;
					}
				} else {
					System.err.println("invalid option: " + arg);
					return;
				}
			} else {
				paths.add(arg);
			}
		}
	}

}
