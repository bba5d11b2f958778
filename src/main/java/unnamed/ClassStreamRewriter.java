/*
 * Rewrites the constant pool of a single class file held in a stream. A search string inside UTF-8
 * entries is replaced with a replacement string, except in entries that contain any excluded
 * string. rewriteClass stores the names and the stream in fields, then runs passes. In each pass
 * rewriteConstantPool walks the pool entry by entry, and copyBytes moves untouched bytes to a
 * fresh output buffer. Each pass's output becomes the next pass's input, so one instance handles
 * one class at a time. When no rewrite is requested and ArchiveRewriter.compress is off, the bytes
 * are copied through unchanged.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helper class used to access and perform changes on the classes of the jar archives.<br><br>
 */

public final class ClassStreamRewriter {

	private String searchName;
	private String replacementName;
	private String[] excludedNames;

	private InputStream input;
	private ByteArrayOutputStream output;
	/**
	 * Counts the entries rewritten in the current pass; rewriteClass keeps looping while a pass
	 * reports any.
	 */
	private int changeCount;

	/**
	 * Reads the input class file and copies the constant pool entries to the output.<br>
	 * Repeats the rewriting until no more changes are performed.<br><br>
	 */
	public InputStream rewriteClass(InputStream input, String search, String replace, String[] excluded, boolean rewrite) throws IOException {
		searchName = search;
		replacementName = replace;
		excludedNames = excluded;

		this.input = input;
		do {
			// The non-compress path replaces only the first occurrence in each entry, so passes
			// repeat until one finds nothing. The compress path never increments the count, so it
			// runs once.
			changeCount = 0;
			output = new ByteArrayOutputStream();
			if (rewrite) {
				rewriteConstantPool();
			} else if (ArchiveRewriter.compress) {
				rewriteConstantPool();
			} else {
				copyRemaining();
			}
			// The pass's output becomes the input of the next pass and, after the last pass, the
			// returned stream.
			this.input = new ByteArrayInputStream(this.output.toByteArray());
		} while (changeCount != 0);
		return this.input;
	}

	private final void copyRemaining() throws IOException {
		copyBytes(Integer.MAX_VALUE);
	}

	private final void rewriteConstantPool() throws IOException {
		// Copies the 8-byte header (magic number, minor and major version). An empty stream copies
		// 0 bytes and produces an empty output.
		if (copyBytes(8) == 0) {
			return;
		}
		int n, length;
		// Reads the big-endian two-byte constant pool count. For example, bytes 0x01 0x2C give
		// 300, so the loop runs 299 times, for i from 0 to 298.
		n = input.read();
		output.write(n);
		length = (n & 0xff) << 8;
		n = input.read();
		output.write(n);
		length += n & 0xff;

		// Each constant pool entry is copied according to its tag; UTF-8 entries may be rewritten
		for (int size = 0, i = 0, j = 0, k = 0, utfLength = 0, z = length - 1; i < z; i++) {
			int tag = input.read();
			output.write(tag);
			// Fixed-size tags only set how many payload bytes follow; those bytes are copied after
			// the switch. The sizes follow the JVM class file format.
			switch (tag) {
			case 7:
			case 8:
			case 16:
			case 19:
			case 20:
				size = 2;
				break;
			case 15:
				size = 3;
				break;
			case 3:
			case 4:
/*			Integer/Float*/
			case 9:
			case 10:
			case 11:
			case 12:
/*			Fieldref / Method ref / Interface method ref / Name and type*/
			case 17:
			case 18:
/*			Dynamic / InvokeDynamic*/
				size = 4;
				break;
			case 5:
			case 6:
/*			Long /Double*/
				size = 8;
				// Long and Double entries take two pool slots, so the counter skips the next one.
				i++;
				break;
			case 1:
				// A UTF-8 entry carries a two-byte big-endian length before its bytes.
				j = input.read();
				k = input.read();
				utfLength = (j & 0xff) << 8;
				utfLength += k & 0xff;

				byte[] name = new byte[utfLength];
				for (int pos = 0; pos < utfLength; pos++) {
					name[pos] = (byte) input.read();
				}
				String cls = new String(name, 0, utfLength, ConcatDecoder.concat(59 * 21, ""));

				k = cls.indexOf(searchName);
				boolean detected = false;
				// Any excluded substring anywhere in the entry leaves it untouched, even when the
				// search string also appears.
				for (int idx = 0; idx < excludedNames.length; idx++) {
					if (cls.indexOf(excludedNames[idx]) != -1) {
						detected = true;
						break;
					}
				}

				if (k != -1 && !detected) {
					if (!ArchiveRewriter.compress) {
						changeCount++;

						StringBuilder sb = new StringBuilder(cls);
						// Only the first occurrence is replaced here; later ones are handled by
						// the next pass. The length prefix is rewritten from the new byte count.
						sb.replace(k, k + searchName.length(), replacementName);
						name = sb.toString().getBytes(StringDecoder.substring("", 1143 / 204));

						output.write(name.length >>> 8 & 0xff);
						output.write(name.length & 0xff);
						output.write(name, 0, name.length);
					} else {
						StringBuilder sb = null;

						// Adjust the searched name, then replace every occurrence of it
						int p = 0;
						// Works on a copy of the search name, which the three loops below adjust
						// before matching.
						String s = searchName;

						p = 0;
						while (s.indexOf(StringDecoder.substring("", 43 * 53), p) > 0) {
							sb = new StringBuilder(s);
							sb.replace(s.indexOf(ConcatDecoder.concat(15 * 47, ""), p), s.indexOf(ConcatDecoder.concat(12 + 32, ""), p) + StringDecoder.substring("", 84 + 53).length(), StringDecoder.substring("", 19 * 3));
							s = sb.toString();
							p = s.indexOf(ConcatDecoder.concat(731 / 198, ""), p) + ConcatDecoder.concat(37 * 27, "").length();
						}

						p = 0;
						while (s.indexOf(ConcatDecoder.concat(684 / 208, ""), p) > 0) {
							sb = new StringBuilder(s);
							sb.replace(s.indexOf(StringDecoder.substring("", -60 - -34), p), s.indexOf(ConcatDecoder.concat(1283 / 217, ""), p) + StringDecoder.substring("", 398 / 90).length(), StringDecoder.substring("", -1 - 12));
							s = sb.toString();
							p = s.indexOf(ConcatDecoder.concat(-66 - -43, ""), p) + ConcatDecoder.concat(10 - -22, "").length();
						}

						 p = 0;
						while (s.indexOf(ConcatDecoder.concat(27 - 12, ""), p) > 0) {
							sb = new StringBuilder(s);
							sb.replace(s.indexOf(ConcatDecoder.concat(16 - -53, ""), p), s.indexOf(StringDecoder.substring("", 21 * 37), p) + StringDecoder.substring("", 478 / 100).length(), StringDecoder.substring("", 101 + 68));
							s = sb.toString();
							p = s.indexOf(ConcatDecoder.concat(61 * 47, ""), p) + StringDecoder.substring("", 39 * 63).length();
						}

						p = 0;
						// Replaces every occurrence in one pass. The search resumes just past each
						// inserted replacement, so the replacement text is not scanned again.
						while (cls.indexOf(s, p) >= 0) {
							sb = new StringBuilder(cls);
							sb.replace(cls.indexOf(s, p), cls.indexOf(s, p) + s.length(), replacementName);
							cls = sb.toString();
							p = cls.indexOf(replacementName, p) + replacementName.length();
						}

						name = cls.getBytes(ConcatDecoder.concat(-4 - -38, ""));
						output.write(name.length >>> 8 & 0xff);
						output.write(name.length & 0xff);
						output.write(name);
					}
				} else {
					// Unmatched entries are written back with their original length and bytes.
					output.write(utfLength >>> 8 & 0xff);
					output.write(utfLength & 0xff);
					output.write(name, 0, utfLength);
				}
				// The UTF-8 bytes are already written, so nothing more is copied for this entry.
				size = 0;
				break;
			default:
				// An unknown tag means the pool cannot be parsed further, so the whole class fails
				// with the tag in the message.
				throw new IOException(ConcatDecoder.concat(9 * 45, "") + tag + "");
			}
			if (size > 0) {
				copyBytes(size);
				size = 0;
			}
		}
		// Everything after the pool (access flags, fields, methods, attributes) is copied
		// verbatim.
		copyRemaining();
	}

	/**
	 * Copies up to size bytes and returns how many were copied. A result below size means the
	 * input ended first.
	 */
	public final int copyBytes(int size) throws IOException {
		int i = 0, b = 0;
		for (i = 0; i < size; i++) {
			if ((b = input.read()) == -1) {
				return i;
			}
			output.write(b);
		}
		return i;
	}

}
