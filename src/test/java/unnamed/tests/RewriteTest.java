/*
 * Tests the jar-rewriting helpers on files in a temporary folder: the class stream rewriter with
 * rewriting off, two chained entry replacements by JarSigner, error passing in JarEntryWriter,
 * VersionChecker on three folders, and the length cap of LimitedDocument.
 */
package unnamed.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.swing.text.BadLocationException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ClassStreamRewriter;
import unnamed.JarEntryWriter;
import unnamed.JarSigner;
import unnamed.LimitedDocument;
import unnamed.VersionChecker;

public class RewriteTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void classFileComesBackUnchangedWhenNotRewriting() throws IOException {
        byte[] original;
        // Uses the rewriter's own compiled class, read from the classpath, as real class-file
        // input.
        try (InputStream in = ClassStreamRewriter.class.getResourceAsStream("ClassStreamRewriter.class")) {
            original = in.readAllBytes();
        }
        // With the last argument false, the test expects the exact input bytes back, even though
        // old and new package names are given.
        InputStream result = new ClassStreamRewriter().rewriteClass(new ByteArrayInputStream(original),
                "unnamed", "renamed", new String[0], false);
        assertArrayEquals(original, result.readAllBytes());
    }

    @Test
    public void jarSignerReplacesOneEntryAndAddsAnother() throws Exception {
        // TestJars makes each entry hold its own name as text, so reading "pkg/keep.txt" back
        // proves the entry was copied unchanged.
        File jar = TestJars.write(tmp.newFile("lib.jar"), "1.0", "pkg/a.txt", "pkg/keep.txt");
        File a = tmp.newFile("a.txt");
        File b = tmp.newFile("b.txt");
        Files.writeString(a.toPath(), "new a");
        Files.writeString(b.toPath(), "new b");
        File step = new File(tmp.getRoot(), "step.jar");
        File target = new File(tmp.getRoot(), "target.jar");

        // The first call replaces pkg/a.txt and writes step.jar; the second adds pkg/b.txt, which
        // the jar lacks, and writes target.jar.
        new JarSigner().replaceJarEntry(jar.getPath(), step.getPath(), a.getPath(), "pkg");
        new JarSigner().replaceJarEntry(step.getPath(), target.getPath(), b.getPath(), "pkg");

        try (JarFile result = new JarFile(target)) {
            assertEquals("new a", read(result, "pkg/a.txt"));
            assertEquals("new b", read(result, "pkg/b.txt"));
            assertEquals("pkg/keep.txt", read(result, "pkg/keep.txt"));
            assertEquals("1.0", result.getManifest().getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION));
            // Four entries: the manifest, copied like any other entry so its version survives,
            // plus a.txt, keep.txt and b.txt.
            assertEquals(4, result.size());
        }
    }

    @Test
    public void addEntryPassesOnAReadError() throws IOException {
        // Only the single-byte read is overridden; the array read used by the copy falls back to
        // it through InputStream's default, so the first read throws.
        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("read error");
            }
        };
        try (JarOutputStream out = new JarOutputStream(new ByteArrayOutputStream())) {
            // The test expects the very IOException with its message to come out of addEntry, not
            // a wrapped or replacement one.
            IOException error = assertThrows(IOException.class, () -> JarEntryWriter.addEntry("a.txt", failing, out));
            assertEquals("read error", error.getMessage());
        }
    }

    private static String read(JarFile jar, String entry) throws IOException {
        try (InputStream in = jar.getInputStream(jar.getEntry(entry))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void versionCheckerTellsLegacyNewerAndCurrentFoldersApart() throws IOException {
        // The program's own version is only present when the classes are loaded from the packaged
        // jar with a manifest, so the test needs that setup.
        String own = VersionChecker.class.getPackage().getImplementationVersion();
        assertNotNull("the tests run on the packaged jar", own);
        File legacy = tmp.newFolder("legacy");
        // The "legacy" folder holds one jar with the program's version and one with none; isLegacy
        // is true as soon as any jar lacks the version.
        TestJars.write(new File(legacy, "current.jar"), own);
        TestJars.write(new File(legacy, "old.jar"), null);
        File newer = tmp.newFolder("newer");
        // Appending ".1" makes a higher version part by part: 1.2 against 1.2.1 ties on 1 and 2,
        // then 1 beats the missing third part read as 0.
        TestJars.write(new File(newer, "next.jar"), own + ".1");
        File current = tmp.newFolder("current");
        TestJars.write(new File(current, "current.jar"), own);
        // older.jar counts against being up to date only if 0.1 compares above the program's own
        // version.
        TestJars.write(new File(current, "older.jar"), "0.1");

        assertTrue(new VersionChecker(legacy.getPath()).isLegacy());
        assertFalse(new VersionChecker(newer.getPath()).isLegacy());
        assertFalse(new VersionChecker(newer.getPath()).isUpToDate());
        assertFalse(new VersionChecker(current.getPath()).isLegacy());
        assertTrue(new VersionChecker(current.getPath()).isUpToDate());
    }

    @Test
    public void limitedDocumentRefusesTextPastItsLimit() throws BadLocationException {
        // With limit 3, "ab" fits at length 2, "cd" would make 4 and is refused whole, and "c"
        // then reaches exactly 3.
        LimitedDocument document = new LimitedDocument(3);
        document.insertString(0, "ab", null);
        document.insertString(2, "cd", null);
        assertEquals("ab", document.getText(0, document.getLength()));
        document.insertString(2, "c", null);
        assertEquals("abc", document.getText(0, document.getLength()));
    }
}
