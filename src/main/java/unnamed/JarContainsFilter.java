/*
 * Accepts a file when reading it as a JAR yields at least one entry that the wrapped EntryFilter
 * matches, stopping at the first match.
 */
package unnamed;

import static unnamed.IoUtils.closeQuietly;
import static unnamed.IoUtils.requireNonNull;
import static unnamed.StringTable.substring;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;

public class JarContainsFilter implements FileFilter {

    private final EntryFilter filter;

    public JarContainsFilter(EntryFilter filter) {
        this.filter = requireNonNull(filter, substring("", 3));
    }

    @Override
    public boolean accept(File file) {
        JarInputStream jis = null;
        // Any IOException while opening or reading makes the file rejected; the finally block
        // closes the stream on every path, including the early return.
        try {
            jis = new JarInputStream(new FileInputStream(file));
            ZipEntry entry = jis.getNextEntry();
            while (entry != null) {
                if (filter.matches(file, entry)) {
                    return true;
                }
                entry = jis.getNextEntry();
            }
        } catch (IOException e) {
            // unreadable files are not accepted
        } finally {
            closeQuietly(jis);
        }
        return false;
    }
}
