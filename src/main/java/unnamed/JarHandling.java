package unnamed;

import java.util.jar.JarEntry;

/**
 * The settings that the rewrite of the jar libraries reads.
 */
public class JarHandling {

    /** The program's settings */
    public static final TypedProperties registry = IoUtils.settings;
    /** Base names of the libraries to rewrite */
    public static final String[] supportList = JarLibraries.getUnexcludedNames(registry).toArray(new String[0]);

    /**
     * @return where a kept entry goes in the rewritten jar: its name under the package path, or "" for a directory
     */
    public static String resolveEntryPath(final String packagePath, final JarEntry entry) {
        return entry.isDirectory() ? "" : packagePath + '/' + entry.getName();
    }
}
