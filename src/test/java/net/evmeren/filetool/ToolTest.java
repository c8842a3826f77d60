/*
 * Runs each job through its main method on files in a temporary folder and checks what lands on
 * disk and on the standard streams. Before each test the standard output and error are swapped for
 * in-memory buffers, and after it the saved streams are put back, so out and err hold only that
 * test's text. The static helpers write and read files, make repeatable data and build a small
 * tree, and assertSameTree compares two trees by sorted names, bytes and modification times;
 * RulesTest uses them too.
 */
package net.evmeren.filetool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import net.evmeren.filetool.compress.CompressTool;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * One test a job, each started through the tool's main.
 */
public class ToolTest {

	@TempDir
	File dir;

	private PrintStream stdout;
	private PrintStream stderr;
	/**
	 * JUnit makes a new instance per test, so these buffers start empty each time.
	 */
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ByteArrayOutputStream err = new ByteArrayOutputStream();

	@BeforeEach
	void capture() {
		stdout = System.out;
		stderr = System.err;
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
	}

	@AfterEach
	void restore() {
		System.setOut(stdout);
		System.setErr(stderr);
	}

	static File write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	static byte[] random(int size) {
		byte[] b = new byte[size];
		// Seeding with the size makes each size give the same bytes on every run.
		new Random(size).nextBytes(b);
		return b;
	}

	static byte[] read(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/** A folder with a file dated 2020-01-02 and a subfolder with a file. */
	static File tree(File parent) throws IOException {
		File src = new File(parent, "src");
		write(new File(src, "a.txt"), "hello\n".getBytes("UTF-8")).setLastModified(1577966400000L);
		write(new File(src, "sub/b.bin"), random(5000));
		return src;
	}

	static void assertSameTree(File expected, File actual) throws IOException {
		// Both listings are sorted because File.list gives names in no set order.
		String[] names = expected.list();
		String[] actualNames = actual.list();
		Arrays.sort(names);
		Arrays.sort(actualNames);
		assertArrayEquals(names, actualNames, actual.getPath());
		for (int i = 0; i < names.length; i++) {
			File e = new File(expected, names[i]);
			File a = new File(actual, names[i]);
			if (e.isDirectory()) {
				assertSameTree(e, a);
			} else {
				assertArrayEquals(read(e), read(a), a.getPath());
				// .zip keeps only even seconds.
				assertEquals(e.lastModified(), a.lastModified(), 2000, a.getPath());
			}
		}
	}

	@Test
	void concatenationWritesFilesInOrder() throws IOException {
		File a = write(new File(dir, "a"), "one\n".getBytes("UTF-8"));
		File b = write(new File(dir, "b"), "two\n".getBytes("UTF-8"));
		Concatenation.main(new String[] { a.getPath(), b.getPath() });
		assertEquals("one\ntwo\n", out.toString("UTF-8"));
	}

	@Test
	void copyChecksItsOptions() throws IOException {
		// Each bad call reports on err and returns; the second message carries the number parser's
		// own text for x.
		Copy.main(new String[] { "-q", "-x" });
		Copy.main(new String[] { "-r", "1", "x" });
		assertEquals("invalid option: -x\ninvalid range parameter: For input string: \"x\"\n",
				err.toString("UTF-8").replace("\r", ""));
	}

	@Test
	void diskUsagePrintsFoldersInRangeAndTotals() throws IOException {
		File root = new File(dir, "root");
		write(new File(root, "f"), new byte[10]);
		write(new File(root, "a/f"), new byte[20]);
		write(new File(root, "a/b/f"), new byte[30]);
		write(new File(root, "a/b/c/f"), new byte[40]);
		DiskUsage.main(new String[] { "-q", "-r", "1", "2", root.getPath() });
		DiskUsage.main(new String[] { "-q", "--total", root.getPath() });
		// Sizes include everything below a folder: a/b holds 30 and 40 for 70, a adds 20 for 90,
		// root adds 10 for 100. The ranged run prints depths 1 and 2, deepest first, and --total
		// prints only the root's sum without a depth column.
		String expected = String.format("%19d\t%2d\t%s%n%19d\t%2d\t%s%n%19d\t%s%n",
				70, 2, new File(root, "a/b").getPath(),
				90, 1, new File(root, "a").getPath(), 100, root.getPath());
		assertEquals(expected, out.toString("UTF-8"));
		assertEquals("", err.toString("UTF-8"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "zip", "tar", "tar.gz", "tar.bz2", "lzh" })
	void fileArchiverThenFileExpanderGivesTheTreeBack(String suffix) throws IOException {
		File src = tree(dir);
		File archive = new File(dir, "out." + suffix);
		File target = new File(dir, "x");
		target.mkdir();
		FileArchiver.main(new String[] { archive.getPath(), src.getPath() });
		FileExpander.main(new String[] { archive.getPath(), target.getPath() });
		assertSameTree(src, new File(target, "src"));
		// Only the archived tree may appear in the target.
		assertArrayEquals(new String[] { "src" }, target.list());
	}

	@Test
	void fileCompressorThenFileDecompressorRoundTrips() throws IOException {
		byte[] data = random(20000);
		File src = write(new File(dir, "data"), data);
		String[] suffixes = { ".gz", ".bz2" };
		for (int i = 0; i < suffixes.length; i++) {
			File packed = new File(dir, "data" + suffixes[i]);
			File back = new File(dir, "back" + suffixes[i]);
			FileCompressor.main(new String[] { src.getPath(), packed.getPath() });
			FileDecompressor.main(new String[] { packed.getPath(), back.getPath() });
			assertArrayEquals(data, read(back), suffixes[i]);
		}
		File foreign = new File(dir, "foreign.gz");
		GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(foreign));
		gz.write(data);
		gz.close();
		// With no output name, a gzip file written by java.util.zip is expanded beside it with .gz
		// dropped.
		FileDecompressor.main(new String[] { foreign.getPath() });
		assertArrayEquals(data, read(new File(dir, "foreign")));
	}

	@Test
	void splitCutsIntoChunks() throws IOException {
		byte[] data = random(2500);
		File in = write(new File(dir, "in"), data);
		// Here 1k is 1000 bytes, so 2500 bytes become chunks of 1000, 1000 and 500.
		Split.main(new String[] { "-b", "1k", in.getPath(), new File(dir, "x").getPath() });
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		String[] names = { "xaa", "xab", "xac" };
		int[] sizes = { 1000, 1000, 500 };
		for (int i = 0; i < names.length; i++) {
			byte[] chunk = read(new File(dir, names[i]));
			assertEquals(sizes[i], chunk.length);
			joined.write(chunk);
		}
		assertFalse(new File(dir, "xad").exists());
		assertArrayEquals(data, joined.toByteArray());
		// /dev/shm is another filesystem than the temporary folder, so the chunk cannot be renamed.
		File shm = Files.createTempDirectory(new File("/dev/shm").toPath(), "split").toFile();
		try {
			// 3G exceeds the file, so one chunk holds everything, and the listing shows no other
			// file left behind.
			Split.main(new String[] { "-b", "3G", in.getPath(), new File(shm, "y").getPath() });
			assertArrayEquals(data, read(new File(shm, "yaa")));
			assertArrayEquals(new String[] { "yaa" }, shm.list());
		} finally {
			new File(shm, "yaa").delete();
			shm.delete();
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "zip", "tar", "lzh" })
	void compressToolArchivesForFileExpander(String suffix) throws IOException {
		File src = tree(dir);
		File archive = new File(dir, "out." + suffix);
		CompressTool tool = new CompressTool(archive);
		tool.archive(src);
		tool.close();
		File target = new File(dir, "x");
		target.mkdir();
		// The archive CompressTool wrote must expand through FileExpander to the same tree.
		new FileExpander(archive).expand(target);
		assertSameTree(src, new File(target, "src"));
	}

}
