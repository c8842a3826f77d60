/*
 * Checks the parsing, naming, range and type rules of the jobs and the ways they refuse bad input.
 * Each test builds its own objects and, where it needs files, works in a fresh temporary folder.
 * Good cases are checked against parallel arrays by index, and a refusal passes only when the
 * expected exception is thrown.
 */
package net.evmeren.filetool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.zip.ZipInputStream;

import net.evmeren.filetool.compress.ArchiverEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules and error paths that the jobs rest on.
 */
public class RulesTest {

	/**
	 * JUnit creates this folder before each test and removes it afterwards, so no test sees
	 * another's files.
	 */
	@TempDir
	File dir;

	@Test
	void fileSizeToLong() {
		// The values show the units: a bare number is bytes, B counts 512 (128B is 65536), k and M
		// count 1000 and 1000000, kb and MB count 1024 and 1048576, and fractions pass when the
		// result is whole (1.5B is 768, 2.00 is 2).
		String[] exprs = { "128", "128B", "128b", "128k", "128kb", "128KB", "128M", "128MB",
				"1.5k", "1.5B", "2.00" };
		long[] values = { 128L, 65536L, 65536L, 128000L, 131072L, 131072L, 128000000L,
				134217728L, 1500L, 768L, 2L };
		for (int i = 0; i < exprs.length; i++) {
			assertEquals(values[i], FileSize.toLong(exprs[i]), exprs[i]);
		}
		// A unit with no number, a fraction that leaves part of a byte, two points and unknown
		// letters are all refused.
		String[] rejected = { "k", "2.5", "1.2.3", "12q", "10E" };
		for (int i = 0; i < rejected.length; i++) {
			try {
				FileSize.toLong(rejected[i]);
				fail(rejected[i]);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	void splitFileNames() throws IOException {
		// With two alphabetic letters, 27 is 1*26+1, giving bb; 676 is 26*26, one past xzz, so it
		// throws.
		Split alphabetic = new Split(1L, "x", 2, false);
		assertEquals("xaa", alphabetic.getFileName(0));
		assertEquals("xbb", alphabetic.getFileName(27));
		try {
			alphabetic.getFileName(676);
			fail();
		} catch (IOException expected) {
		}
		// Numeric suffixes are zero-padded to the given width.
		assertEquals("x07", new Split(1L, "x", 2, true).getFileName(7));
	}

	@Test
	void diskUsageDepthRangeAndMessages() {
		PrintWriter out = new PrintWriter(new StringWriter());
		PrintWriter err = new PrintWriter(new StringWriter());
		DiskUsage du = new DiskUsage(out, err);
		// A trailing slash adds no level, since File drops it.
		assertEquals(2, du.getDepth(new File("a/b/c")));
		assertEquals(1, du.getDepth(new File("a/b/")));
		// A lower bound above the upper one, or a negative lower bound, is refused.
		int[][] bad = { { 3, 1 }, { -1, 2 } };
		for (int i = 0; i < bad.length; i++) {
			try {
				du.setRange(bad[i][0], bad[i][1]);
				fail(bad[i][0] + "," + bad[i][1]);
			} catch (IllegalArgumentException expected) {
			}
		}
		du.setRange(0, 3);
		File f = new File("a");
		// Messages to err stop below the upper bound, results to out stop after it.
		for (int depth = 0; depth <= 3; depth++) {
			assertEquals(depth < 3, du.isOutputEnables(err, f, depth), "message at " + depth);
			assertTrue(du.isOutputEnables(out, f, depth), "result at " + depth);
		}
		assertFalse(du.isOutputEnables(out, f, 4));
	}

	@Test
	void archiveAndCompressTypes() throws IOException {
		// Suffixes match without regard to case, and the long and short forms of a compressed tar
		// map to one type.
		String[] names = { "a.zip", "a.tar", "a.tar.gz", "a.tgz", "a.tar.bz2", "a.tbz", "a.lzh",
				"A.ZIP", "a.txt" };
		ArchiveType[] types = { ArchiveType.ZIP, ArchiveType.TAR, ArchiveType.TGZ, ArchiveType.TGZ,
				ArchiveType.TBZ, ArchiveType.TBZ, ArchiveType.LZH, ArchiveType.ZIP,
				ArchiveType.UNKNOWN };
		for (int i = 0; i < names.length; i++) {
			assertSame(types[i], ArchiveType.getType(new File(dir, names[i])), names[i]);
		}
		assertSame(CompressType.GZIP, CompressType.getType(new File(dir, "a.gz")));
		assertSame(CompressType.BZIP2, CompressType.getType(new File(dir, "A.BZ2")));
		assertSame(CompressType.UNKNOWN, CompressType.getType(new File(dir, "a.zip")));
		// A folder is UNKNOWN to both detectors, whatever its name ends with.
		File folder = new File(dir, "d.zip.gz");
		folder.mkdir();
		assertSame(ArchiveType.UNKNOWN, ArchiveType.getType(folder));
		assertSame(CompressType.UNKNOWN, CompressType.getType(folder));
		try {
			new FileArchiver(new File(dir, "a.rar"));
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	void fileExpanderRefusesEscapingEntriesAndExistingFiles() throws IOException {
		File tar = new File(dir, "a.tar");
		TarArchiver archiver = new TarArchiver(new FileOutputStream(tar));
		// The entry name climbs out of the target, so expansion must fail without creating x one
		// level up.
		archiver.addEntry(new ArchiveEntry("../x"), new ByteArrayInputStream(new byte[3]), 3);
		archiver.close();
		File target = new File(dir, "target");
		target.mkdir();
		try {
			new FileExpander(tar).expand(target);
			fail();
		} catch (IOException expected) {
		}
		assertFalse(new File(dir, "x").exists());

		File zip = new File(dir, "a.zip");
		ZipArchiver zipArchiver = new ZipArchiver(new FileOutputStream(zip));
		zipArchiver.addEntry(new ArchiveEntry("y"), new ByteArrayInputStream(new byte[] { 1 }), 1);
		zipArchiver.close();
		new FileExpander(zip).expand(target);
		// The first expansion wrote y, so the second finds it and throws rather than overwrite.
		try {
			new FileExpander(zip).expand(target);
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	void zipArchiversStoreDirectoryEntries() throws IOException {
		File zip = new File(dir, "a.zip");
		ZipArchiver archiver = new ZipArchiver(new FileOutputStream(zip));
		// Directory entries are kept only with this on; d/ is passed with no stream and length 0.
		archiver.setIncludesDirectory(true);
		archiver.addEntry(new ArchiveEntry("d/"), null, 0);
		archiver.addEntry(new ArchiveEntry("d/f"), new ByteArrayInputStream(new byte[] { 1 }), 1);
		archiver.close();
		File other = new File(dir, "b.zip");
		net.evmeren.filetool.compress.ZipArchiver compress =
				new net.evmeren.filetool.compress.ZipArchiver(new FileOutputStream(other));
		compress.setIncludesDirectory(true);
		compress.addEntry(new ArchiverEntry("d/"), null, 0);
		compress.addEntry(new ArchiverEntry("d/f"), new ByteArrayInputStream(new byte[] { 1 }), 1);
		compress.close();
		File[] zips = { zip, other };
		for (int i = 0; i < zips.length; i++) {
			// ZipInputStream reads the local headers.
			ZipInputStream in = new ZipInputStream(new FileInputStream(zips[i]));
			try {
				assertEquals("d/", in.getNextEntry().getName());
				assertEquals("d/f", in.getNextEntry().getName());
				assertEquals(1, in.read());
				assertNull(in.getNextEntry());
			} finally {
				in.close();
			}
		}
	}

	@Test
	void ioUtilitiesMoveAndBufferSize() throws IOException {
		File from = ToolTest.write(new File(dir, "from"), new byte[] { 1 });
		File to = ToolTest.write(new File(dir, "to"), new byte[] { 2 });
		try {
			// The target exists and overwrite is off, so the move throws.
			IOUtilities.move(from, to, false);
			fail();
		} catch (IOException expected) {
		}
		assertTrue(IOUtilities.move(from, to, true));
		assertArrayEquals(new byte[] { 1 }, ToolTest.read(to));
		assertFalse(from.exists());
		try {
			IOUtilities.setBufferSize(0);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	void bzip2DecompressorRefusesMissingIdentifier() {
		try {
			// The first two bytes are not the expected identifier, and the message quotes them.
			new Bzip2Decompressor(new ByteArrayInputStream("XYh91AY".getBytes()));
			fail();
		} catch (IOException expected) {
			assertEquals("bad file identifier: XY", expected.getMessage());
		}
	}

	@Test
	void fileDecompressorNamesOutputBySuffix() throws IOException {
		File src = ToolTest.write(new File(dir, "a.txt"), ToolTest.random(300));
		String[] suffixes = { ".gz", ".bz2" };
		CompressType[] types = { CompressType.GZIP, CompressType.BZIP2 };
		for (int i = 0; i < suffixes.length; i++) {
			// The output name drops the compression suffix, so p0.txt.gz becomes p0.txt, and it
			// takes the packed file's modification time.
			File packed = new File(dir, "p" + i + ".txt" + suffixes[i]);
			FileCompressor.compress(src, packed);
			packed.setLastModified(1000000000000L);
			FileDecompressor.decompress(packed);
			File back = new File(dir, "p" + i + ".txt");
			assertArrayEquals(ToolTest.read(src), ToolTest.read(back));
			assertEquals(1000000000000L, back.lastModified());
			back.delete();
			FileDecompressor.decompress(packed, types[i]);
			assertArrayEquals(ToolTest.read(src), ToolTest.read(back));
		}
		try {
			// A name with no known suffix and no type given is refused.
			FileDecompressor.decompress(src);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

}
