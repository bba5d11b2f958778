/*
 * Streams a JAR's entries once and offers each entry to every EntryHandler still in the chain; a
 * handler that returns false is dropped and sees no later entries. The scan ends when the entries
 * or the handlers run out. Handlers report results through put, which reaches the Sink only while
 * scanStream runs, and scan exposes its open stream through getCurrentStream.
 */
package unnamed;

import static unnamed.IoUtils.closeQuietly;
import static unnamed.IoUtils.requireNonNull;
import static unnamed.StringPool.concat;
import static unnamed.StringTable.substring;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class JarScanner {

    private final List<EntryHandler> handlers;
    private JarInputStream currentStream;
    private Sink sink = null;

    public JarScanner(EntryHandler... handlers) {
        // Arrays.asList wraps the varargs array, so the handler list is fixed-size.
        this.handlers = Arrays.asList(requireNonNull(handlers, substring("", 3)));
    }


    public void scan(File jarFile, Sink sink) throws IOException {
        requireNonNull(jarFile, substring("", 35));
        try {
            currentStream = new JarInputStream(new FileInputStream(jarFile));
            scanStream(currentStream, sink);
        } finally {
            closeQuietly(currentStream);
            this.currentStream = null;
        }
    }

    public final void scanStream(JarInputStream jis, Sink sink) throws IOException {
        try {
            this.sink = sink;
            // A working copy, so dropping finished handlers leaves the configured list intact for
            // later scans.
            List<EntryHandler> handlersChain = new ArrayList<>(handlers);
            List<EntryHandler> finishedHandlers = new ArrayList<>();
            JarEntry entry = jis.getNextJarEntry();
            while (entry != null && !handlersChain.isEmpty()) {
                for (EntryHandler handler : handlersChain) {
                    if (!handler.handle(this, entry)) {
                        // Finished handlers are gathered here and removed after the loop, since
                        // removing inside the for-each would throw
                        // ConcurrentModificationException.
                        finishedHandlers.add(handler);
                    }
                }
                if (!finishedHandlers.isEmpty()) {
                    handlersChain.removeAll(finishedHandlers);
                    finishedHandlers.clear();
                }
                entry = jis.getNextJarEntry();
            }
        } finally {
            // The sink is cleared even on failure, so a put after the scan throws
            // NullPointerException.
            this.sink = null;
        }
    }

    public JarInputStream getCurrentStream() {
        return currentStream;
    }

    public void put(String key, Object value) {
        requireNonNull(sink, substring("", -79)).put(key, value);
    }

    public interface Sink {

        void put(String key, Object value);
    }

    public interface EntryHandler {

        boolean handle(JarScanner scanner, JarEntry entry);
    }


    public static class PropertiesSink implements Sink {

        private final Properties properties;

        public PropertiesSink() {
            this(new Properties());
        }

        public PropertiesSink(Properties properties) {
            this.properties = requireNonNull(properties, concat(60, ""));
        }

        @Override
        public void put(String key, Object value) {
            // Null values are skipped, because Properties cannot store them.
            if (value != null) {
                properties.setProperty(key, value.toString());
            }
        }
    }


}
