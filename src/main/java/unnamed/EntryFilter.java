package unnamed;

import java.io.File;
import java.util.zip.ZipEntry;

/**
 * Filters JAR file entries by utilizing file name and possibly additional data
 * of the JAR file.
 *
 * @see JarLibraries
 */
public abstract class EntryFilter {

    /**
     * Determines whether the given entry matches the filter.
     *
     * @param jar the JAR file to filter, may be or may not be required,
     * depending on filter implementation
     * @param entry the entry of the JAR
     * @return {@code true} if this entry matches the filter.
     */
    public abstract boolean matches(File jar, ZipEntry entry);
}
