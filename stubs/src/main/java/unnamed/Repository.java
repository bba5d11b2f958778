// Stand-in for the mod repository server, which can't be had here: it reads a local folder instead.
// The folder is named by the system property "repository.dir"; the versions of mod M are the lines of M.txt
// there, one a line: version|source|info|details|flags, flags a comma list of removed, hidden and plain.
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Repository {

    private static String lastError = null;

    /**
     * @param mod the mod's name
     * @param source only versions of this source, or {@code null} for all
     * @param limit at most this many versions, or 0 for all
     * @return the versions, or {@code null} with {@link #getLastError()} saying why
     */
    public static List<ModVersion> getVersions(String mod, String source, int limit) {
        lastError = null;
        String folder = System.getProperty("repository.dir");
        if (folder == null) {
            lastError = "no repository folder set (repository.dir)";
            return null;
        }
        File file = new File(folder, mod + ".txt");
        if (!file.isFile()) {
            lastError = "no such mod: " + mod;
            return null;
        }
        List<ModVersion> versions = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(file.toPath())) {
                String[] f = Arrays.copyOf(line.split("\\|", -1), 5);
                List<String> flags = f[4] == null ? List.of() : Arrays.asList(f[4].split(","));
                if (!line.isBlank() && (source == null || source.equals(f[1])) && (limit == 0 || versions.size() < limit)) {
                    versions.add(new ModVersion(f[0], f[1], f[2], f[3], flags.contains("removed"), flags.contains("hidden"), flags.contains("plain")));
                }
            }
        } catch (IOException e) {
            lastError = e.getMessage();
            return null;
        }
        return versions;
    }

    public static String getLastError() {
        return lastError;
    }
}
