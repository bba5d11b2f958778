/*
 * Tests the settings and jar-reading helpers: prefixed and typed properties, a jar scanner driven
 * by two handlers, a filter on jar contents, and IoUtils' property loading and entry counting. The
 * jars are written by TestJars into a temporary folder, so each holds a manifest plus the named
 * entries.
 */
package unnamed.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.EntryFilter;
import unnamed.IoUtils;
import unnamed.JarContainsFilter;
import unnamed.JarScanner;
import unnamed.PrefixedProperties;
import unnamed.TypedProperties;

public class SettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void prefixedPropertiesStoreUnderTheirPrefixAndFallBackToThePlainKey() {
        Properties defaults = new Properties();
        defaults.setProperty("colour", "red");
        PrefixedProperties props = new PrefixedProperties("My Mod", defaults);
        props.setProperty("size", "3");

        assertEquals("3", props.getProperty("size"));
        // getProperty finds "size" but get with the plain key does not, so the test expects the
        // value to be stored under a prefixed key, while "colour", set only in the defaults, is
        // still found.
        assertNull(props.get("size"));
        assertEquals("red", props.getProperty("colour"));

        // the prefix comes from the name, whatever its case and punctuation
        PrefixedProperties sameMod = new PrefixedProperties("my-mod");
        sameMod.setProperty("size", "3");
        PrefixedProperties otherMod = new PrefixedProperties("Other");
        otherMod.setProperty("size", "3");
        // Equality is checked on contents, so matching prefixes give equal objects and different
        // prefixes unequal ones.
        assertEquals(props, sameMod);
        assertNotEquals(props, otherMod);
    }

    @Test
    public void jarScannerDropsAHandlerOnceItIsDone() throws IOException {
        File jar = TestJars.write(tmp.newFile("lib.jar"), null, "a.txt", "b.txt", "c.txt");
        JarScanner scanner = new JarScanner(
                (scan, entry) -> {
                    scan.put("first", entry.getName());
                    // Returning false ends this handler's part, so the test expects "first" to
                    // stay at a.txt, the first entry after the manifest, instead of moving on to
                    // c.txt.
                    return false;
                },
                (scan, entry) -> {
                    scan.put("last", entry.getName());
                    // Returning true keeps this handler in, so "last" is overwritten entry by
                    // entry and ends at c.txt.
                    return true;
                });
        Properties found = new Properties();
        // PropertiesSink passes the handlers' put calls into found, which the assertions then
        // read.
        scanner.scan(jar, new JarScanner.PropertiesSink(found));

        assertEquals("a.txt", found.getProperty("first"));
        assertEquals("c.txt", found.getProperty("last"));
    }

    @Test
    public void jarContainsFilterAcceptsOnlyAJarWithAMatchingEntry() throws IOException {
        JarContainsFilter filter = new JarContainsFilter(new EntryFilter() {
            @Override
            public boolean matches(File jar, ZipEntry entry) {
                return entry.getName().endsWith(".txt");
            }
        });
        // The test expects accept to be true when at least one entry matches among others, and
        // false when none does.
        assertTrue(filter.accept(TestJars.write(tmp.newFile("text.jar"), null, "a.class", "b.txt")));
        assertFalse(filter.accept(TestJars.write(tmp.newFile("code.jar"), null, "a.class")));
    }

    @Test
    public void typedPropertiesReadANumberAndFallBackOnGarbage() {
        TypedProperties props = new TypedProperties();
        props.setProperty("count", "42");
        props.setProperty("garbage", "4x2");
        assertEquals(42, props.getInt("count", -1));
        // "4x2" is no whole number, so getInt is expected to return the given default -1 instead
        // of failing.
        assertEquals(-1, props.getInt("garbage", -1));
    }

    @Test
    public void ioUtilsLoadPropertiesFromAFileUrlAndCountJarEntries() throws IOException {
        File file = tmp.newFile("settings.properties");
        Files.writeString(file.toPath(), "key=value\n");
        // loadProperties takes a URL string: a file URL of an existing file loads its keys, and
        // one of a missing file is expected to throw IOException.
        assertEquals("value", IoUtils.loadProperties(file.toURI().toString(), null).getProperty("key"));
        assertThrows(IOException.class,
                () -> IoUtils.loadProperties(new File(tmp.getRoot(), "missing").toURI().toString(), null));

        // two entries and the manifest
        assertEquals(3, IoUtils.countJarEntries(TestJars.write(tmp.newFile("lib.jar"), null, "a.txt", "b.txt")));
        // The properties file is no zip, so countJarEntries is expected to return 0 rather than
        // throw.
        assertEquals(0, IoUtils.countJarEntries(file));
    }
}
