package unnamed;

import java.io.File;

public class PathList {

    /**
     * @return the configured folders, split on the path separator
     */
    public static String[] split(String dirs) {
        return dirs.split(File.pathSeparator);
    }
}
