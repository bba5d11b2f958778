package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The known sources, from the setting "sources": a comma list of label:fileName:name.
 */
public class Sources {

    public static List<Source> all() {
        List<Source> sources = new ArrayList<>();
        for (String entry : IoUtils.settings.getProperty("sources", "").split(",")) {
            String[] parts = entry.trim().split(":");
            if (parts.length == 3) {
                sources.add(new Source(parts[0], parts[1], parts[2]));
            }
        }
        return sources;
    }

    /**
     * @return the source with that file name, ignoring case, or {@code null}
     */
    public static Source get(String fileName) {
        for (Source source : all()) {
            if (source.getFileName().equalsIgnoreCase(fileName)) {
                return source;
            }
        }
        return null;
    }

    /**
     * @return the source with that name, or {@code null}
     */
    public static Source find(String name) {
        for (Source source : all()) {
            if (source.getName().equals(name)) {
                return source;
            }
        }
        return null;
    }
}
