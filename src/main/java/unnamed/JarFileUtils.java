package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class JarFileUtils {

    /**
     * @return whether the jar is of the older layout: its manifest has no Implementation-Version
     */
    public static boolean isLegacy(final File jar) throws IOException {
        try (JarFile jarFile = new JarFile(jar)) {
            final Manifest manifest = jarFile.getManifest();
            return manifest == null || manifest.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION) == null;
        }
    }
}
