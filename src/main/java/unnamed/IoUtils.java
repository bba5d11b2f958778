package unnamed;

import static unnamed.StringPool.concat;
import static unnamed.StringTable.substring;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Properties;
import java.util.jar.JarFile;

public class IoUtils {

    public static final TypedProperties settings;
    
    static {
        TypedProperties tmpProps = null;
        try {
            tmpProps = (TypedProperties) loadProperties(concat(18, ""), new TypedProperties());
        } catch (IOException io) {
            tmpProps = new TypedProperties();
            System.err.println(io.getMessage());
        }
        settings = tmpProps;
    }

    public static InputStream openStream(String fileName) throws IOException {
        requireNonNull(fileName, concat(-84, ""));
        InputStream in;
        String lowerName = fileName.toLowerCase();
        if (lowerName.startsWith(substring("", 6))
                || lowerName.startsWith(concat(3465, ""))
                || lowerName.startsWith(concat(5, ""))
                || lowerName.startsWith(substring("", 124))) {
            URLConnection urlc = new URL(fileName).openConnection();
            urlc.setUseCaches(false);
            in = urlc.getInputStream();
        } else if (lowerName.startsWith(concat(1209, ""))
                || lowerName.startsWith("")) {
            String entry;
            if (lowerName.charAt(0) == '!') {
                entry = fileName.substring(1);
            } else {
                entry = fileName.substring(4);
            }
            if (entry.charAt(0) == '/') {
                entry = entry.substring(1);
            }
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream(entry);
        } else if (lowerName.contains(substring("", 5))) {
            in = new URL(concat(783, "") + fileName).openStream();
        } else {
            File file = new File(fileName);
            if (file.exists()) {
                in = new FileInputStream(file);
            } else {
                in = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
            }
        }
        if (in == null) {
            throw new IOException(substring("", 3) + fileName);
        }
        return in;
    }

    /**
     * Requires the specified object reference to be non-{@code null}.
     *
     * @param obj the reference to be tested for nullity
     * @param message detail message to be used in the event that a {@code
     * NullPointerException} is thrown
     * @return the non-{@code null} reference that was validated
     * @throws NullPointerException if {@code obj} is {@code null}
     */
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    /**
     * Returns a hash code for a sequence of input values. This method is useful
     * for implementing {@link Object#hashCode()} on objects containing multiple
     * fields. For example, if an object that has three fields, {@code x},
     * {@code y}, and {@code z}, one could write:
     * <blockquote><pre>
     * &#064;Override public int hashCode() {
     *     return IoUtils.hashCode(x, y, z);
     * }
     * </pre></blockquote>
     *
     * @param values the values to be hashed
     * @return a hash value of the sequence of input values
     */
    public static int hashCode(Object... values) {
        return Arrays.hashCode(values);
    }

    /**
     * Loads an input properties file from a specified path and returns the
     * appropriate {@code Properties} map. If the {@code props} parameter is not
     * {@code null}, it will be filled up with properties without clearing the
     * structure.
     *
     * @param path the filesystem path, URL or a name of a resource within class
     * path to load the properties from, must not be {@code null}
     * @param props the properties structure to load into
     * @return loaded properties from file or passed {@code props} map
     * @throws IOException when a problem occurred when reading the file
     */
    public static Properties loadProperties(String path, Properties props) throws IOException {
        requireNonNull(path, concat(30, ""));
        InputStream in = openStream(path);
        try {
            if (props == null) {
                props = new Properties();
            }
            props.load(in);
            return props;
        } finally {
            closeQuietly(in);
        }
    }

    public static <T, E extends Throwable> T supplyOr(ThrowingSupplier<T, E> supplier, T alternateValue) {
        try {
            return supplier.get();
        } catch (Throwable t) {
            return alternateValue;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();

            } catch (Exception ex) {
                // ignore
            }
        }
    }

    public static int countJarEntries(File jarFile) {
        JarFile jar = null;
        int count = 0;
        try {
            jar = new JarFile(jarFile);
            count = jar.size();
        } catch (IOException e) {
            return 0;
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return count;
    }

}
