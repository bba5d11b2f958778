package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

public class JarSigner {

	/**
	 * Writes target as a copy of jar in which the entry packagePath/name of entryFile holds that file,
	 * replaced where it exists, else added.
	 */
	public void replaceJarEntry(String jar, String target, String entryFile, String packagePath) throws Exception {
		String entryName = packagePath + "/" + new File(entryFile).getName();
		try (JarFile in = new JarFile(jar); JarOutputStream out = new JarOutputStream(new FileOutputStream(target))) {
			for (JarEntry entry : Collections.list(in.entries())) {
				if (!entry.getName().equals(entryName)) {
					JarEntryWriter.addEntry(entry.getName(), in.getInputStream(entry), out);
				}
			}
			try (InputStream file = new FileInputStream(entryFile)) {
				JarEntryWriter.addEntry(entryName, file, out);
			}
		}
	}
}
