/*
 * Copies a whole input stream into a new entry of a jar being written: it opens the entry, copies
 * in 16 KiB chunks until end of stream, then closes the entry.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

public class JarEntryWriter {
	public static void addEntry(String entryFile, InputStream ins, JarOutputStream jout) throws IOException {
		jout.putNextEntry(new JarEntry(entryFile));
		try {
			copyStream(ins, jout);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
			throw ex;
		}
		jout.closeEntry();
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[16384];
		int len = in.read(buffer, 0, buffer.length);
		while (len != -1) {
			out.write(buffer, 0, len);
			len = in.read(buffer, 0, buffer.length);
		}
	}
}
