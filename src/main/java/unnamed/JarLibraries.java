package unnamed;

import static unnamed.IoUtils.closeQuietly;
import static unnamed.IoUtils.requireNonNull;
import static unnamed.StringPool.concat;
import static unnamed.StringTable.substring;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;

public class JarLibraries {

    private static final JarContainsFilter jarFilter = new JarContainsFilter(NameMatchFilter.INSTANCE);
    private static final String fileSeparator = System.getProperty(concat(-7 - -54, ""));

    public static File resolveFile(String relativeParent, String defaultName) {
        String s = relativeParent + fileSeparator + substring("", 783);
        String originalEntry = fileSeparator + defaultName;
        File file = new File(s + fileSeparator + substring("", -102)
                + fileSeparator + defaultName);
        if (file.exists()) {
            return file;
        }
        defaultName = defaultName.replaceFirst(substring("", 399), concat(541 / 93, ""));
        file = new File(s + fileSeparator + concat(113 - 92, "") + fileSeparator + defaultName);
        if (file.exists()) {
            return file;
        }
        file = new File(s + fileSeparator + defaultName);
        if (file.exists()) {
            return file;
        }
        file = new File(s + fileSeparator + substring("", 316 / 91) + originalEntry);
        return file;
    }

    /**
     * Surrounds the value, written twice, with a fixed prefix and suffix. Two
     * special values are replaced before that.
     *
     * @param value must not be {@code null}
     * @return the built string
     */
    public static String quote(String value) {
        if (value.equals(concat(49, ""))) {
            value = concat(31, "");
        } else if (value.equals(substring("", 9))) {
            value = substring("", 203);
        }

        return substring("", 357 / 54) + value + "" + value
                + substring("", 1677);
    }

    /**
     * Extracts the base name of the specified JAR.
     *
     * @param path must not be {@code null}
     * @return base name of the specified JAR, or {@code null} if none
     */
    public static String getJarBaseName(File path) {
        String fileName = requireNonNull(path, substring("", -44)).getName();
        int end = fileName.toLowerCase().indexOf(concat(87, ""));
        if (end != -1) {
            return fileName.substring(0, end);
        }
        return null;
    }

    /**
     * Enumerates all JAR files in a specified directory that contain an entry
     * matching their own name.
     *
     * @param parentDir must not be {@code null}.
     * @return list of JAR files in a given directory
     */
    public static File[] listJars(File parentDir) {
        return listFiles(parentDir, NameMatchFilter.INSTANCE);
    }

    /**
     * Lists all files in a specified parent directory that contain an entry
     * accepted by the given filter.
     *
     * @param parentDir the directory to scan, must not be {@code null}.
     * @param fileFilter the filter to be applied to the entries of the scanned
     *                 files, must not be {@code null}.
     * @return list of file entries in a given directory filtered according to
     * their entries
     */
    public static File[] listFiles(File parentDir, EntryFilter fileFilter) {
        requireNonNull(parentDir, concat(539, ""));
        requireNonNull(fileFilter, concat(104, ""));

        if (!parentDir.isDirectory()) {
            throw new IllegalArgumentException(substring("", 139));
        }
        return (fileFilter == NameMatchFilter.INSTANCE) ? parentDir.listFiles(jarFilter)
                : parentDir.listFiles(new JarContainsFilter(fileFilter));
    }

    /**
     * Collects the keys of the specified properties, or of their defaults when
     * present, that contain a fixed marker, each without its last five
     * characters.
     *
     * @param libs must be a {@link TypedProperties} instance.
     * @return array of the collected library names
     * @see #getUnexcludedNames(Properties)
     */
    public static String[] getLibraryNames(Properties libs) {
        TypedProperties typedLibs = (TypedProperties) libs;
        Set<Object> libNames = (typedLibs.getDefaults() == null) ? typedLibs.keySet()
                : typedLibs.getDefaults().keySet();
        Set<String> resolvedLibNames = new HashSet();
        for (Object library : libNames) {
            String libraryKey = (String) library;
            if (libraryKey.contains(substring("", 192))) {
                resolvedLibNames.add(libraryKey.substring(0, libraryKey.length() - 5));
            }
        }
        return resolvedLibNames.toArray(new String[resolvedLibNames.size()]);
    }

    /**
     * Resolves all library names in a specified {@code libs} map and returns
     * those that are not listed, ignoring case, in its exclusion property.
     *
     * @param libs must be a {@link TypedProperties} instance
     * @see #getLibraryNames(Properties)
     */
    public static Set<String> getUnexcludedNames(Properties libs) {
        String[] libraryNames = getLibraryNames(libs);
        String[] excludedLibs = TypedProperties.splitProperty(libs,
                concat(104, ""), new String[0]);
        Set<String> unexcluded = new HashSet();
        for (String library : libraryNames) {
            if (!containsIgnoreCase(library, excludedLibs)) {
                unexcluded.add(library);
            }
        }
        return unexcluded;
    }

    private static boolean containsIgnoreCase(String value, String[] ignoreList) {
        for (String ignore : ignoreList) {
            if (ignore.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the property map set up from the specified JAR file.
     *
     * @param jar a JAR file to read the properties from, must not be {@code
     * null}
     * @param props the map to fill, or {@code null} to create a new one
     */
    public static PrefixedProperties loadProperties(File jar, PrefixedProperties props)
            throws IOException {
        // the entry is named after the base name of the JAR
        String propName = getJarBaseName(jar);
        if (propName == null) {
            throw new IllegalArgumentException(jar + concat(-28, ""));
        }
        propName = propName.toLowerCase();
        // retrieve and read the properties entry
        InputStream in = IoUtils.openStream(buildEntryUrl(jar, propName));
        try {
            Properties entryProps = new Properties();
            entryProps.load(in);
            if (props == null) {
                props = new PrefixedProperties(propName);
            }
            for (String propertyName : entryProps.stringPropertyNames()) {
                props.setProperty(propertyName, entryProps.getProperty(propertyName));
            }
            return props;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Compares, ignoring case, the {@code entryName} with the quoted form of
     * the {@code jarName}.
     *
     * @param entryName the name of the JAR entry
     * @param jarName the base name of the JAR
     * @return {@code true} if both names match
     */
    public static boolean sameName(String entryName, String jarName) {
        return entryName.equalsIgnoreCase(quote(jarName));
    }

    public static boolean accept(File pathname) {
        return jarFilter.accept(pathname);
    }

    private static String buildEntryUrl(File jarFile, String entryName) {
        return concat(80, "") + jarFile.toURI() + concat(34, "")
                + quote(entryName);
    }

    static class NameMatchFilter extends EntryFilter {

        public final static EntryFilter INSTANCE = new NameMatchFilter();

        public NameMatchFilter() {
        }

        @Override
        public boolean matches(File jar, ZipEntry entry) {
            return sameName(entry.getName(), JarLibraries.getJarBaseName(jar));
        }

    }
}
