/*
 * Tests two paths of the mod checker: hasEntry on a zip that lacks the named entry and on a
 * cut-off copy of it, and scanFiles on a plain text file. A reporter records each message prefixed
 * by its level, so the tests can check both the count and the text of what was reported.
 */
package unnamed.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ModChecker;
import unnamed.Reporter;

public class ModCheckerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds the recorded messages in call order; JUnit makes a new test instance for each method,
     * so each test starts with an empty list.
     */
    private final List<String> messages = new ArrayList<>();

    private final Reporter reporter = new Reporter() {
        @Override
        public void fatal(String message) {
            messages.add("fatal " + message);
        }

        @Override
        public void warn(String message) {
            messages.add("warn " + message);
        }

        @Override
        public void info(String message) {
            messages.add("info " + message);
        }
    };

    @Test
    public void hasEntryIsFalseWithoutTheEntryAndThrowsOnATruncatedZip() throws IOException {
        File zip = TestJars.write(tmp.newFile("pack.zip"), null, "docs/readme.txt");
        assertFalse(ModChecker.getInstance().hasEntry(zip, "mymod"));

        File truncated = tmp.newFile("truncated.zip");
        // Keeping only the first 40 bytes drops the central directory at the end of the zip, so
        // the test expects hasEntry to fail with IOException rather than return false.
        Files.write(truncated.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), 40));
        assertThrows(IOException.class, () -> ModChecker.getInstance().hasEntry(truncated, "mymod"));
    }

    @Test
    public void scanFilesReportsAFileThatIsNoPackageArchive() throws IOException {
        File notes = tmp.newFile("notes.txt");
        List<String> valid = new ArrayList<>();
        List<String> invalid = new ArrayList<>();
        ModChecker checker = ModChecker.getInstance();
        // The reporter is set on the instance from getInstance before the scan, because the
        // assertions read the messages it collected.
        checker.setReporter(reporter);
        checker.scanFiles(new File[] { notes }, valid, invalid);

        // For a file that is no package archive, the test expects exactly one info message ending
        // in the file's name, and neither list filled.
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith("info ") && messages.get(0).endsWith("notes.txt"));
        assertTrue(valid.isEmpty() && invalid.isEmpty());
    }
}
