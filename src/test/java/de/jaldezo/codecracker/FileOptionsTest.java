/*
 * Checks the static FileOptions helpers on real files in the app's private directory: one test
 * fixes what a missing name returns, the other walks a single file "f" through every helper, each
 * assertion depending on what the step before left in it.
 */
package de.jaldezo.codecracker;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** FileOptions' public calls on the app's private files. */
@RunWith(RobolectricTestRunner.class)
public class FileOptionsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void aMissingFileReadsAsNothing() {
		assertFalse(FileOptions.Exists(app, "missing"));
		assertEquals(0, FileOptions.ReadSingleIntFromFile(app, "missing"));
		assertNull(FileOptions.ReadFileAsIntArray(app, "missing"));
		assertNull(FileOptions.ReadFirstLine(app, "missing"));
	}

	@Test
	public void theHelpersWriteAndReadThePrivateFiles() {
		FileOptions.Create(app, "f");
		assertTrue(FileOptions.Exists(app, "f"));
		FileOptions.writeInFile(app, "f", 3);
		FileOptions.writeInFile(app, "f", 4);
		FileOptions.writeInFile(app, "f", "word");
		// writeInFile appends, so "f" now holds 3, 4 and word: the single read returns the first
		// value and the int array leaves the word out.
		assertEquals(3, FileOptions.ReadSingleIntFromFile(app, "f"));
		assertArrayEquals(new int[] {3, 4}, FileOptions.ReadFileAsIntArray(app, "f"));

		FileOptions.RewriteFile(app, "f", new int[] {7, 8, 9});
		assertArrayEquals(new int[] {7, 8, 9}, FileOptions.ReadFileAsIntArray(app, "f"));
		FileOptions.RewriteFile(app, "f", "one line");
		assertEquals("one line", FileOptions.ReadFirstLine(app, "f"));

		// CreateNew empties an existing file, so its first line reads as null, the same as for a
		// missing file.
		FileOptions.CreateNew(app, "f");
		assertTrue(FileOptions.Exists(app, "f"));
		assertNull(FileOptions.ReadFirstLine(app, "f"));
		FileOptions.writeInFile(app, "f", 1.5f);
		assertEquals("1.5", FileOptions.ReadFirstLine(app, "f"));
		FileOptions.Delete(app, "f");
		assertFalse(FileOptions.Exists(app, "f"));

		// MkExtDir takes no Context, and the folder is made under the external storage root, not
		// among the private files.
		FileOptions.MkExtDir("codes");
		assertTrue(new File(Environment.getExternalStorageDirectory(), "codes").isDirectory());
	}
}
