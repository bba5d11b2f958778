package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Compares the jars of a folder with the layout and the version of this program.
 */
public class VersionChecker {
	private final File[] jars;

	public VersionChecker(String folder) {
		File[] found = new File(folder).listFiles((dir, name) -> name.toLowerCase().endsWith(".jar"));
		jars = found == null ? new File[0] : found;
	}

	/**
	 * @return whether some jar in the folder is of the older layout
	 */
	public boolean isLegacy() {
		for (File jar : jars) {
			try {
				if (JarFileUtils.isLegacy(jar)) {
					return true;
				}
			} catch (IOException e) {
				// an unreadable file is no jar of the older layout
			}
		}
		return false;
	}

	/**
	 * @return whether no jar in the folder carries an Implementation-Version newer than this program's own
	 */
	public boolean isUpToDate() {
		String own = VersionChecker.class.getPackage().getImplementationVersion();
		for (File jar : jars) {
			String version = versionOf(jar);
			if (own != null && version != null && compare(version, own) > 0) {
				return false;
			}
		}
		return true;
	}

	private static String versionOf(File jar) {
		try (JarFile jarFile = new JarFile(jar)) {
			Manifest manifest = jarFile.getManifest();
			return manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
		} catch (IOException e) {
			return null;
		}
	}

	// Compares the numbers of two versions, part by part
	private static int compare(String version, String other) {
		String[] a = version.split("[^0-9]+"), b = other.split("[^0-9]+");
		for (int i = 0; i < a.length || i < b.length; i++) {
			int diff = Long.compare(number(a, i), number(b, i));
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static long number(String[] parts, int i) {
		return i < parts.length && !parts[i].isEmpty() ? Long.parseLong(parts[i]) : 0;
	}
}
