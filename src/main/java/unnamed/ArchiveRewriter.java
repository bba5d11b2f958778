/*
 * Rewrites the supported library jars found in a root directory into owner-prefixed copies whose
 * contents are moved under a chosen package, then rewrites a few side files beside that directory
 * the same way. The constructor checks the names unless prechecked and gathers jars through
 * accept, which also serves as the directory filter. startPatch then runs a JarPatcher, on a
 * BackgroundTask when a frame exists. JarPatcher sends each jar entry, by name, to a copy, a drop
 * or a chain of ClassStreamRewriter passes, then calls patchFiles. Volatile progress, message and
 * stop flags let a GUI thread poll while the work runs.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Implements FilenameFilter so that root.listFiles(this) in collectJarFiles picks candidate jars
 * by what they contain, not only by their names.
 */
public class ArchiveRewriter implements FilenameFilter
{
    private static String baseName = StringTable.substring("", 108 - 82);
    /**
     * Null in headless use; hasFrame is derived from it once in the constructor and decides
     * between dialogs and console output everywhere.
     */
    private JFrame frame;
    private String ownerName;
    private String packageName;
    private String packagePath;
    private String tag;
    private String footer;
    private String rootDir;
    private String replacement;
    private String originalName;
    private String lowerPackage;
    private String lowerPackagePath;
    private String tagLower;
    private String lowerReplacement;
    /**
     * When true the constructor skips name checks, and updateMode and rewriteReplacement instead
     * set the clean and compress flags from those same names.
     */
    private boolean prechecked;
    private boolean stripDebug;
    /**
     * When true, an existing target file is deleted before a new one is written, both for
     * rewritten jars and for patchFiles targets.
     */
    private boolean overwrite = false;
    /**
     * When true, patchJar deletes each source jar after its rewritten copy is complete.
     */
    private boolean strict = false;
    /**
     * Passed as the last argument of every ClassStreamRewriter.rewriteClass call; the rewrite
     * helpers set it right before each call, so its value between calls carries no meaning.
     */
    private boolean clean = true;
    /**
     * Static and public, so every instance shares it; the same helpers that set clean also set
     * this, and the last helper to run decides its value.
     */
    public static boolean compress = false;
    private String fileSeparator;
    private String lineSeparator;
    /**
     * Set by the constructor when a name fails its check; with a frame the constructor then
     * returns without collecting jars, so jarFiles stays null and callers need to check this
     * before startPatch.
     */
    public boolean invalid = false;
    /**
     * Volatile because the patch thread writes these flags while another thread reads them through
     * hasFailed, getProcessed and stop; stopped is also checked between jars and between entries,
     * so stop() takes effect at the next entry.
     */
    private volatile boolean stopped = false;
    private volatile boolean errored = false;
    /**
     * Incremented once for each jar entry read, dropped entries included, and reset to zero by
     * startPatch; compared against jarCount to show progress.
     */
    private volatile int processed = 0;
    /**
     * Sum of the entry counts of the matched jars; the resource file added to jarFiles is not
     * counted. Zero after collection means there is nothing to patch.
     */
    private int jarCount;
    /**
     * Holds the resource file first, if one was found, then the matching jars in listFiles order;
     * JarPatcher processes them in this order.
     */
    private File[] jarFiles;
    /**
     * Status text set by JarPatcher before each jar and read through getMessage.
     */
    private String message = "";
    private boolean hasFrame;
    /**
     * Lowercased once so that startsWith and equalsIgnoreCase checks against the lowercased
     * package, path, replacement and tag names ignore case.
     */
    public static final String ILLEGAL_PKG = StringPool.concat(-56 - 11, "").toLowerCase();
    public static final String ILLEGAL_PATH = StringPool.concat(216 / 39, "").toLowerCase();
    public static final String ILLEGAL_NAME = StringPool.concat(113 + 96, "").toLowerCase();
    /**
     * Entries whose names start with any of these, or with any OPTIONAL_EXCLUDED_ENTRIES value,
     * bypass the main routing in patchJar and are copied unchanged, or given the package-member
     * rewrite when they end with a fixed suffix.
     */
    public static final String[] EXCLUDED_ENTRIES = { StringTable.substring("", 54 - 5) };
    public static final String[] OPTIONAL_EXCLUDED_ENTRIES = { StringPool.concat(58 - 21, ""),
            StringTable.substring("", 207 / 46), StringTable.substring("", 964 / 245) };
    /**
     * Passed unchanged to every rewriteClass call.
     */
    private static final String[] SEARCH_DELIMITERS = { StringTable.substring("", 27 * 55),
            StringPool.concat(120 - 57, ""), StringTable.substring("", 45 * 37) };
    /**
     * Both paths are relative and joined to the root directory in collectJarFiles; the fallback is
     * checked only when no file exists under RESOURCE_DIR.
     */
    private static final String RESOURCE_DIR = File.separator + StringPool.concat(49 * 9, "") + File.separator
            + StringTable.substring("", 12 - -14);
    private static final String FALLBACK_RESOURCE_DIR = File.separator + StringTable.substring("", 444 / 78)
            + File.separator + StringPool.concat(-18 - -8, "") + File.separator + StringPool.concat(101 + 81, "");
    /**
     * Static and rebuilt on every initCipher call, so each encrypt and decrypt call uses a freshly
     * initialised cipher.
     */
    private static Cipher fgFFCipher;
    private static IvParameterSpec ivSpec;
    private static final byte[] fgIV = {};
    private static final byte[] fgFFKeyBytes = {};
    
    /**
     * The name fields and their lowercased forms are filled before the checks because both the
     * checks and the later rewrite helpers read them. Without a frame, a failed check prints a
     * message and ends the JVM; with a frame it shows a dialog and only sets invalid. An instance
     * that passes, or is prechecked, collects its jars at once, and that step can itself stop the
     * instance when the root directory or the jars are unusable.
     */
    public ArchiveRewriter(final JFrame frame, final String ownerName, final String packageName, final String replacement, final String tag, final String footer, final String rootDir, final String originalName, final boolean prechecked, final boolean stripDebug, final boolean overwrite, final boolean strict) {
        this.frame = frame;
        this.ownerName = ownerName;
        this.tag = tag;
        this.tagLower = this.tag.toLowerCase();
        this.footer = footer;
        this.rootDir = rootDir;
        this.originalName = originalName;
        if (packageName.endsWith("")) {
            this.packageName = packageName.substring(0, packageName.length() - 1);
        }
        else {
            this.packageName = packageName;
        }
        // The slash form is used for jar entry names and class-file references; the dotted form in
        // packageName is used for the manifest attribute and for dotted rewrites.
        this.packagePath = this.packageName.replace('.', '/');
        this.lowerPackage = this.packageName.toLowerCase();
        this.lowerPackagePath = this.packageName.replace('.', '/').toLowerCase();
        this.replacement = replacement;
        this.lowerReplacement = this.replacement.toLowerCase();
        this.prechecked = prechecked;
        this.stripDebug = stripDebug;
        this.overwrite = overwrite;
        this.strict = strict;
        this.hasFrame = (this.frame != null);
        // Checks run in order and stop at the first hit: prefix of the package name or path, a
        // fixed marker found past position zero in either form, then the replacement name, then
        // the tag.
        if (!this.prechecked) {
            // The test is indexOf > 0, not >= 0, so the marker is accepted at the very start of
            // the name and rejected only further in.
            if (this.lowerPackage.startsWith(ArchiveRewriter.ILLEGAL_PKG) || this.lowerPackagePath.startsWith(ArchiveRewriter.ILLEGAL_PATH) || this.lowerPackage.indexOf(StringTable.substring("", 76 + 2)) > 0 || this.lowerPackagePath.indexOf(StringPool.concat(53 - -24, "")) > 0) {
                this.invalid = true;
                if (this.hasFrame) {
                    JOptionPane.showMessageDialog(null, StringPool.concat(-35 - -26, ""), StringPool.concat(122 + 53, ""), JOptionPane.INFORMATION_MESSAGE);
                }
                else {
                    System.out.println(StringTable.substring("", 52 - -8));
                    // Headless runs end the JVM here with exit status 0.
                    System.exit(0);
                }
            }
            else if (this.lowerReplacement.startsWith(ArchiveRewriter.ILLEGAL_NAME)) {
                this.invalid = true;
                if (this.hasFrame) {
                    JOptionPane.showMessageDialog(null, StringTable.substring("", 57 * 29), StringTable.substring("", 51 * 39), JOptionPane.INFORMATION_MESSAGE);
                }
                else {
                    System.out.println(StringPool.concat(3 * 63, ""));
                    System.exit(0);
                }
            }
            else if (this.tagLower.startsWith(ArchiveRewriter.ILLEGAL_NAME)) {
                this.invalid = true;
                if (this.hasFrame) {
                    JOptionPane.showMessageDialog(null, StringPool.concat(-25 - -21, ""), StringPool.concat(41 - -11, ""), JOptionPane.INFORMATION_MESSAGE);
                }
                else {
                    System.out.println(StringPool.concat(61 * 53, ""));
                    System.exit(0);
                }
            }
            else {
                this.collectJarFiles();
            }
        }
        else {
            this.collectJarFiles();
        }
    }
    
    /**
     * Looks up each nibble in a 16-character table; b >> 4 sign-extends negative bytes, so the &
     * 0xF mask keeps only the high nibble. Example: b = (byte)0xA7 = -89; -89 >> 4 = -6, and -6 &
     * 0xF = 10 gives 'A'; -89 & 0xF = 7 gives '7'; the result is "A7".
     */
    public static final String toHex(final byte b) {
        final char[] array = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        return new String(new char[] { array[b >> 4 & 0xF], array[b & 0xF] });
    }
    
    /**
     * Modes 1 and 2 are Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE. The transformation and key
     * algorithm names come from the string tables, and the same static IV and key bytes serve both
     * directions, so decryptFromHex undoes encryptToHex.
     */
    private static void initCipher(final int mode) throws Exception {
        ArchiveRewriter.ivSpec = new IvParameterSpec(ArchiveRewriter.fgIV);
        ArchiveRewriter.fgFFCipher = Cipher.getInstance(StringPool.concat(439 / 109, ""));
        final SecretKeySpec secretKeySpec = new SecretKeySpec(ArchiveRewriter.fgFFKeyBytes, StringTable.substring("", -12 - 7));
        ArchiveRewriter.fgFFCipher.init(mode, secretKeySpec, ArchiveRewriter.ivSpec);
    }
    
    /**
     * Encrypts the platform-default-charset bytes of s and joins two uppercase hex digits per
     * cipher byte, so the output is twice as long as the ciphertext. Any failure prints the stack
     * trace and returns null; an empty ciphertext also leaves the result null.
     */
    private static String encryptToHex(final String s) {
        try {
            String s2 = null;
            initCipher(1);
            final byte[] bytes = s.getBytes();
            final byte[] doFinal = ArchiveRewriter.fgFFCipher.doFinal(bytes);
            for (int i = 0; i < doFinal.length; ++i) {
                if (i == 0) {
                    s2 = toHex(doFinal[i]);
                }
                else {
                    s2 += toHex(doFinal[i]);
                }
            }
            return s2;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Reads s two hex digits at a time; because the length is halved with integer division, an odd
     * trailing digit is ignored, e.g. "A7F" gives the single byte 0xA7. Bad hex or a failed
     * decryption prints the trace and returns null.
     */
    public static String decryptFromHex(final String s) {
        try {
            initCipher(2);
            final byte[] bytes = new byte[s.length() / 2];
            for (int i = 0; i < bytes.length; ++i) {
                bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(ArchiveRewriter.fgFFCipher.doFinal(bytes));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Derives the parent of rootDir and builds six source paths under a fixed subdirectory there,
     * plus six matching targets whose names carry the owner name. Each readable source is
     * rewritten line by line into its target and then deleted. IO failures are printed and
     * rethrown to JarPatcher, which then stops the run.
     */
    private final void patchFiles() throws Exception {
        try {
            final String fileSeparator = this.getFileSeparator();
            int index;
            // A trailing separator is skipped by searching from length - 2; e.g. rootDir
            // "/a/b/lib/" finds the slash at index 4 and yields "/a/b", the same result as
            // "/a/b/lib" without the trailing slash.
            if (this.rootDir.endsWith(fileSeparator)) {
                index = this.rootDir.lastIndexOf(fileSeparator, this.rootDir.length() - 2);
            }
            else {
                index = this.rootDir.lastIndexOf(fileSeparator);
            }
            // When there is no separator at all, the whole rootDir is taken as the parent.
            if (index < 0) {
                index = this.rootDir.length();
            }
            String substring = this.rootDir.substring(0, index);
            // When the parent contains a fixed marker, four more characters are cut from the end,
            // measured on rootDir.
            if (substring.contains(StringPool.concat(25 * 53, ""))) {
                substring = this.rootDir.substring(0, index - 4);
            }
            final String string = substring + fileSeparator + StringTable.substring("", 957 / 230) + fileSeparator;
            final String string2 = string + StringTable.substring("", 323 / 81);
            final String string3 = string + StringPool.concat(52 + 55, "");
            final String string4 = string + StringTable.substring("", -65 - -28);
            final String s = string + this.ownerName + StringTable.substring("", 685 / 98);
            final String s2 = string + this.ownerName + StringPool.concat(42 + 69, "");
            final String s3 = string + this.ownerName + StringPool.concat(15 - 52, "");
            final String string5 = string + StringPool.concat(123 - 37, "");
            final String string6 = string + StringPool.concat(8 - 40, "");
            final String string7 = string + StringPool.concat(-16 - 16, "");
            final String s4 = string + this.ownerName + StringPool.concat(44 - 31, "");
            final String s6 = string + this.ownerName + StringPool.concat(1157 / 203, "");
            final String s7 = string + this.ownerName + StringPool.concat(39 * 57, "");
            // sources[i] is written to targets[i], so the two arrays must stay the same length and
            // in matching order.
            final String[] sources = { string2, string3, string4, string5, string6, string7 };
            final String[] targets = { s, s2, s3, s4, s6, s7 };
            final String[] searchTerms = this.buildSearchTerms();
            for (int i = 0; i < sources.length; ++i) {
                final File source = new File(sources[i]);
                if (source.exists()) {
                    final File target = new File(targets[i]);
                    if (this.overwrite && target.exists()) {
                        target.delete();
                    }
                    // An existing but unreadable source is left in place and not deleted; a
                    // missing source is skipped without any message.
                    if (source.canRead()) {
                        // RandomAccessFile.readLine maps each byte to one char and writeBytes
                        // writes each char's low byte, so line content round-trips byte for byte
                        // apart from the rewrites; every line is ended with the platform line
                        // separator.
                        try (final RandomAccessFile in = new RandomAccessFile(source, "");
                                final RandomAccessFile out = new RandomAccessFile(target, StringPool.concat(35 * 51, ""))) {
                            String line;
                            while ((line = in.readLine()) != null) {
                                // The placeholder replacement is skipped when the target package
                                // equals a fixed default, ignoring case.
                                if (!StringTable.substring("", -85 + 114).equalsIgnoreCase(this.packageName)) {
                                    int n = 0;
                                    while (line.indexOf(StringPool.concat(63 - 36, ""), n) >= 0) {
                                        line = new StringBuffer(line).replace(line.indexOf(StringPool.concat(-56 - -25, ""), n), line.indexOf(StringPool.concat(342 / 59, ""), n) + StringPool.concat(41 + 86, "").length(), this.packageName).toString();
                                        // n moves past the inserted package name so that a name
                                        // which itself contains the placeholder is not scanned
                                        // again; e.g. with the placeholder written as P and the
                                        // package "P.q", the line "x P y" becomes "x P.q y" and
                                        // the next search starts after "P.q".
                                        n = line.indexOf(this.packageName, n) + this.packageName.length();
                                    }
                                }
                                // Same scheme as the package placeholder, applied to the
                                // replacement name and skipped when that name equals a fixed
                                // default.
                                if (!StringTable.substring("", 31 + 4).equalsIgnoreCase(this.replacement)) {
                                    int n = 0;
                                    while (line.indexOf(StringTable.substring("", 49 * 63), n) >= 0) {
                                        line = new StringBuffer(line).replace(line.indexOf(StringTable.substring("", 541 / 136), n), line.indexOf(StringTable.substring("", 9 * 27), n) + StringTable.substring("", -53 - -51).length(), this.replacement).toString();
                                        n = line.indexOf(this.replacement, n) + this.replacement.length();
                                    }
                                }
                                // Terms are applied in buildSearchTerms order, and each inner
                                // search restarts at index 0 of the updated line.
                                for (int j = 0; j < searchTerms.length; ++j) {
                                    // prefix every occurrence of the term (after its first character) with the owner name
                                    while (line.indexOf(searchTerms[j], 0) >= 0) {
                                        line = new StringBuffer(line).replace(line.indexOf(searchTerms[j], 0) + 1, line.indexOf(searchTerms[j], 0) + searchTerms[j].length(), this.ownerName + searchTerms[j].substring(1)).toString();
                                    }
                                }
                                out.writeBytes(line + this.getLineSeparator());
                            }
                            // Only two source file names, compared without regard to case, get the
                            // footer appended after their last line, preceded by a fixed separator
                            // and with no trailing line separator.
                            if (source.getName().equalsIgnoreCase(StringPool.concat(5 + 106, "")) || source.getName().equalsIgnoreCase(StringTable.substring("", 56 - 46))) {
                                out.writeBytes(StringPool.concat(5 - -17, "") + this.footer);
                            }
                        }
                        // The source is deleted only after try-with-resources has closed both
                        // files; an exception while rewriting skips this line and keeps the
                        // source.
                        source.delete();
                    }
                }
            }
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
            throw ex;
        }
        catch (IOException ex2) {
            ex2.printStackTrace();
            throw ex2;
        }
    }
    
    /**
     * Builds two entries for each supported jar name, each being the name plus a fixed suffix,
     * then adds four fixed terms; e.g. three supported names give 3 * 2 + 4 = 10 entries.
     * patchFiles applies them in this order.
     */
    private final String[] buildSearchTerms() {
        final String[] supportList = JarHandling.supportList;
        final String[] array = new String[(supportList.length << 1) + 4];
        int n = 0;
        for (final String s : supportList) {
            array[n++] = "" + s + StringPool.concat(23 - 33, "");
            array[n++] = "" + s + StringTable.substring("", 704 / 141);
        }
        array[n++] = StringPool.concat(13 * 15, "");
        array[n++] = StringTable.substring("", 57 * 55);
        array[n++] = StringTable.substring("", 20 - -54);
        array[n++] = StringPool.concat(57 * 59, "");
        return array;
    }
    
    /**
     * Stops the instance with an error message when rootDir is not a directory, when counting a
     * jar's entries throws, or when the supported jars hold no entries at all; only the path that
     * passes every check assigns jarFiles.
     */
    private final void collectJarFiles() {
        this.jarCount = 0;
        final File root = new File(this.rootDir);
        if (!root.exists() || !root.isDirectory()) {
            this.showMessage(StringPool.concat(9 * 49, "") + this.rootDir + StringPool.concat(57 + 6, ""), StringPool.concat(857 / 124, ""), JOptionPane.ERROR_MESSAGE);
            this.stopped = true;
            return;
        }
        final String[] supportList = JarHandling.supportList;
        // Calls accept for every name in the directory, which opens and scans each candidate jar.
        final File[] allJars = root.listFiles(this);
        final List<File> list = new ArrayList<>();
        // The resource file goes into the list first, so it is processed before any jar.
        final File resource = new File(root + ArchiveRewriter.RESOURCE_DIR, StringPool.concat(59 * 63, ""));
        if (resource.exists()) {
            list.add(resource);
        }
        else {
            final File fallbackResource = new File(root + ArchiveRewriter.FALLBACK_RESOURCE_DIR, StringPool.concat(118 + 56, ""));
            if (fallbackResource.exists()) {
                list.add(fallbackResource);
            }
        }
        try {
            for (final File jar : allJars) {
                // Only jars whose base name exactly matches an entry of JarHandling.supportList
                // are kept; break stops at the first match, so each jar is added and counted once.
                final String jarName = JarLibraries.getJarBaseName(jar);
                for (final String supported : supportList) {
                    if (supported.equals(jarName)) {
                        list.add(jar);
                        // Called only for kept jars; an exception here is caught below and stops
                        // the instance.
                        this.jarCount += IoUtils.countJarEntries(jar);
                        break;
                    }
                }
            }
        }
        catch (Exception ex) {
            this.showMessage(ex.getMessage(), StringPool.concat(74 + 24, ""), JOptionPane.ERROR_MESSAGE);
            this.stopped = true;
            return;
        }
        if (this.jarCount == 0) {
            this.showMessage(StringTable.substring("", -8 - -56) + this.rootDir + '.', StringTable.substring("", 47 * 25), JOptionPane.ERROR_MESSAGE);
            this.stopped = true;
            return;
        }
        this.jarFiles = list.toArray(new File[0]);
    }
    
    /**
     * Accepts only names with a fixed suffix whose jar holds at least one file entry under either
     * of two fixed prefixes, and stops scanning at the first such entry. A name containing a fixed
     * marker is rejected on the first entry read, and any read failure, such as a file that is not
     * a valid jar, rejects it too.
     */
    @Override
    public boolean accept(final File parent, final String name) {
        if (name.endsWith(StringTable.substring("", -34 - 5))) {
            JarInputStream jarInputStream = null;
            boolean accepted = false;
            try {
                jarInputStream = new JarInputStream(new FileInputStream(new File(parent, name)));
                while (true) {
                    final JarEntry nextJarEntry = jarInputStream.getNextJarEntry();
                    if (nextJarEntry == null) {
                        break;
                    }
                    final boolean isFile = !nextJarEntry.isDirectory();
                    final String entryName = nextJarEntry.getName();
                    if (name.indexOf(StringPool.concat(17 * 5, "")) > -1) {
                        accepted = false;
                        break;
                    }
                    if (isFile && (entryName.startsWith(StringPool.concat(47 * 15, "")) || entryName.startsWith(StringPool.concat(9 * 7, "")))) {
                        accepted = true;
                        break;
                    }
                }
            }
            catch (Exception ex) {
                accepted = false;
            }
            finally {
                IoUtils.closeQuietly(jarInputStream);
            }
            return accepted;
        }
        return false;
    }
    
    /**
     * With a frame the work runs on a BackgroundTask, leaving the caller's thread free; without
     * one, JarPatcher runs to completion before startPatch returns. processed is reset first so
     * progress starts from zero on each run.
     */
    public void startPatch(final String entryFile) {
        this.processed = 0;
        if (this.hasFrame) {
            new BackgroundTask() {
                @Override
                public Object compute() {
                    // JarPatcher does all of its work in its constructor; the object returned is
                    // only the task's result.
                    return new JarPatcher(entryFile);
                }
            }.start();
        }
        else {
            new JarPatcher(entryFile);
        }
    }
    
    public int getJarCount() {
        return this.jarCount;
    }
    
    public int getProcessed() {
        return this.processed;
    }
    
    /**
     * True once stop(), a failure or setStopped has set stopped, or once errored has been set.
     */
    public boolean hasFailed() {
        return this.stopped || this.errored;
    }
    
    public void stop() {
        this.stopped = true;
    }
    
    public String getMessage() {
        return this.message;
    }
    
    /**
     * With a frame the message is both printed and shown in a modal dialog on that frame; headless
     * output is the title, a fixed separator and the message on one line.
     */
    private final void showMessage(final String message, final String title, final int messageType) {
        if (this.hasFrame) {
            System.out.println(message);
            JOptionPane.showMessageDialog(this.frame, message, title, messageType);
        }
        else {
            System.out.print(title + StringPool.concat(715 / 113, ""));
            System.out.println(message);
        }
    }
    
    /**
     * Read once from a system property and cached; getLineSeparator works the same way.
     */
    public String getFileSeparator() {
        if (this.fileSeparator == null) {
            this.fileSeparator = System.getProperty(StringPool.concat(121 + 12, ""));
        }
        return this.fileSeparator;
    }
    
    public String getLineSeparator() {
        if (this.lineSeparator == null) {
            this.lineSeparator = System.getProperty(StringPool.concat(162 / 31, ""));
        }
        return this.lineSeparator;
    }
    
    /**
     * JarPatcher reads and updates the outer instance through these static accessors.
     */
    public static File[] jarFilesOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.jarFiles;
    }
    
    public static boolean isStopped(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.stopped;
    }
    
    public static String setMessage(final ArchiveRewriter archiveRewriter, final String message) {
        archiveRewriter.message = message;
        return message;
    }
    
    public static boolean hasFrameOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.hasFrame;
    }
    
    public static String messageOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.message;
    }
    
    public static boolean overwriteOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.overwrite;
    }
    
    public static boolean strictOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.strict;
    }
    
    public static void runPatchFiles(final ArchiveRewriter archiveRewriter) throws Exception {
        archiveRewriter.patchFiles();
    }
    
    public static boolean setStopped(final ArchiveRewriter archiveRewriter, final boolean stopped) {
        archiveRewriter.stopped = stopped;
        return stopped;
    }
    
    public static void report(final ArchiveRewriter archiveRewriter, final String s, final String s2, final int n) {
        archiveRewriter.showMessage(s, s2, n);
    }
    
    public static boolean setErrored(final ArchiveRewriter archiveRewriter, final boolean errored) {
        archiveRewriter.errored = errored;
        return errored;
    }
    
    public static String rootDirOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.rootDir;
    }
    
    public static String ownerNameOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.ownerName;
    }
    
    public static String replacementOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.replacement;
    }
    
    public static String packageNameOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.packageName;
    }
    
    /**
     * Returns the count as it was before the increment.
     */
    public static int incrementProcessed(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.processed++;
    }
    
    public static String packagePathOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.packagePath;
    }
    
    public static String footerOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.footer;
    }
    
    public static String encrypt(final String s) {
        return encryptToHex(s);
    }
    
    public static String originalNameOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.originalName;
    }
    
    public static boolean stripDebugOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.stripDebug;
    }
    
    public static String[] getSearchDelimiters() {
        return ArchiveRewriter.SEARCH_DELIMITERS;
    }
    
    public static boolean cleanOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.clean;
    }
    
    public static boolean precheckedOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.prechecked;
    }
    
    public static String lowerPackageOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.lowerPackage;
    }
    
    public static boolean setClean(final ArchiveRewriter archiveRewriter, final boolean clean) {
        archiveRewriter.clean = clean;
        return clean;
    }
    
    public static String tagLowerOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.tagLower;
    }
    
    public static String tagOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.tag;
    }
    
    public static String lowerReplacementOf(final ArchiveRewriter archiveRewriter) {
        return archiveRewriter.lowerReplacement;
    }
    
    /**
     * Performs one whole patch run in its constructor: each jar in jarFiles is rewritten, entry by
     * entry, into an owner-prefixed copy and optionally re-signed, then patchFiles handles the
     * side files. Its helpers turn one entry's input into a rewritten in-memory stream by chaining
     * ClassStreamRewriter passes.
     */
    class JarPatcher
    {
        /**
         * Suffix lists read from JarHandling.registry when the JarPatcher is created; an entry key
         * that ends with any of them gets the owner-name or tag rewrite.
         */
        private final String[] ownerNameSuffixes = JarHandling.registry.getStringArray(StringTable.substring("", 865 / 219));
        private final String[] tagSuffixes = JarHandling.registry.getStringArray(StringTable.substring("", 449 / 114));
        
        /**
         * Stops between jars once the stopped flag is set. A JarSigner is passed to patchJar only
         * when entryFile is given. The names of jars whose patchJar returned false are joined for
         * the closing report. patchFiles runs even after the jar loop has stopped, and an
         * exception from it stops the instance.
         */
        public JarPatcher(final String entryFile) {
            final StringBuilder sb = new StringBuilder();
            boolean nothingListed = true;
            final JarSigner jarSigner = new JarSigner();
            for (int i = 0; i < jarFilesOf(ArchiveRewriter.this).length && !isStopped(ArchiveRewriter.this); ++i) {
                final String name = jarFilesOf(ArchiveRewriter.this)[i].getName();
                // Set before each jar so that a polling GUI can show which jar is in progress;
                // headless runs print it instead.
                setMessage(ArchiveRewriter.this, StringPool.concat(-37 - -64, "") + name);
                if (!hasFrameOf(ArchiveRewriter.this)) {
                    System.out.println(messageOf(ArchiveRewriter.this));
                }
                boolean failed;
                if (entryFile == null) {
                    failed = this.patchJar(jarFilesOf(ArchiveRewriter.this)[i], overwriteOf(ArchiveRewriter.this), strictOf(ArchiveRewriter.this), null, null);
                }
                else {
                    failed = this.patchJar(jarFilesOf(ArchiveRewriter.this)[i], overwriteOf(ArchiveRewriter.this), strictOf(ArchiveRewriter.this), jarSigner, entryFile);
                }
                // patchJar returns the shared stopped flag, so once one jar fails, every later
                // result is a failure too and the loop ends.
                if (!failed) {
                    // The separator goes before every name except the first; e.g. jars a, b and c
                    // give a, S, b, S, c, where S is the fixed separator.
                    if (!nothingListed) {
                        sb.append(StringPool.concat(-37 + 42, ""));
                    }
                    sb.append(name);
                    nothingListed = false;
                }
            }
            try {
                runPatchFiles(ArchiveRewriter.this);
            }
            catch (Exception ex) {
                System.out.println(String.valueOf(ex));
                setStopped(ArchiveRewriter.this, true);
            }
            if (!nothingListed) {
                report(ArchiveRewriter.this, sb + StringTable.substring("", 11 * 41), StringPool.concat(13 * 5, ""), JOptionPane.INFORMATION_MESSAGE);
            }
            // This final report is shown only when nothing stopped the run.
            if (!isStopped(ArchiveRewriter.this)) {
                report(ArchiveRewriter.this, StringTable.substring("", 760 / 154), StringTable.substring("", 9 * 3), JOptionPane.INFORMATION_MESSAGE);
                setErrored(ArchiveRewriter.this, true);
            }
        }
        
        /**
         * Writes the rewritten copy to an owner-prefixed target, routes every entry by name, and
         * adds a built properties entry and resource files where the flags call for them. It then
         * optionally deletes the source and re-signs when entryFile is given. Any IOException or
         * NullPointerException stops the whole run and is reported; the return value is the shared
         * stopped flag, so true means failure.
         */
        public boolean patchJar(final File file, final boolean overwrite, final boolean strict, final JarSigner jarSigner, final String entryFile) {
            final String fileName = file.getName();
            // jarBaseName is the file name up to the first occurrence of a fixed marker.
            final String jarBaseName = fileName.substring(0, fileName.indexOf(StringTable.substring("", -47 - -43)));
            JarInputStream jarInputStream = null;
            File target = null;
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            JarOutputStream jarOutputStream = null;
            boolean b3 = false;
            String s2 = null;
            try {
                // One fixed file name is looked up by its library base name; every other jar is
                // looked up by the file itself.
                final PrefixedProperties prefixedProperties = !fileName.equals(StringPool.concat(530 / 132, "")) ? new PrefixedProperties(file, JarHandling.registry) : new PrefixedProperties(JarLibraries.getJarBaseName(file), JarHandling.registry);
                fileInputStream = new FileInputStream(file);
                // Opened with verification on, so signed entries are checked as they are read.
                jarInputStream = new JarInputStream(fileInputStream, true);
                // That fixed file name gets its owner-prefixed copy next to the source; every
                // other jar is written into rootDir.
                if (fileName.equals(StringTable.substring("", 899 / 168))) {
                    target = new File(file.getAbsolutePath().replace(fileName, ownerNameOf(ArchiveRewriter.this) + fileName));
                }
                else {
                    target = new File(rootDirOf(ArchiveRewriter.this), ownerNameOf(ArchiveRewriter.this) + fileName);
                }
                if (overwrite && target.exists()) {
                    target.delete();
                }
                fileOutputStream = new FileOutputStream(target);
                // For a jar without a manifest, getManifest returns null; the NullPointerException
                // that follows is caught below and stops the run.
                final Manifest manifest = jarInputStream.getManifest();
                final Attributes mainAttributes = manifest.getMainAttributes();
                final String value = mainAttributes.getValue(StringTable.substring("", 52 - 11));
                if (value != null) {
                    // replaceFirst takes a regex, and it treats '$' and '\' in the package name as
                    // replacement syntax.
                    final String replaceFirst = value.replaceFirst(StringPool.concat(6 - 53, ""), packageNameOf(ArchiveRewriter.this));
                    mainAttributes.putValue(StringPool.concat(31 * 51, ""), replaceFirst);
                }
                // The edited manifest is written first by the JarOutputStream constructor;
                // JarInputStream consumes the manifest itself, so it is not returned again as an
                // entry.
                jarOutputStream = new JarOutputStream(fileOutputStream, manifest);
                final boolean legacy = JarFileUtils.isLegacy(file);
                // The stopped check lets stop() interrupt a jar partway through; the remaining
                // entries are then left out.
                for (JarEntry jarEntry = jarInputStream.getNextJarEntry(); jarEntry != null && !isStopped(ArchiveRewriter.this); jarEntry = jarInputStream.getNextJarEntry()) {
                    // Counted before any routing, so dropped entries still advance progress.
                    incrementProcessed(ArchiveRewriter.this);
                    String name = jarEntry.getName();
                    // In legacy jars, entries with a fixed suffix are dropped without being read;
                    // getNextJarEntry skips their data.
                    if (legacy && name.endsWith(StringTable.substring("", 25 * 17))) {
                        continue;
                    }
                    // Entries under this prefix keep their names: one suffix gets the two-pass
                    // package rewrite, two others get the text name replacement, and the rest are
                    // copied byte for byte.
                    if (name.startsWith(StringTable.substring("", 6 - -8))) {
                        InputStream entryStream;
                        if (name.endsWith(StringTable.substring("", 958 / 172))) {
                            entryStream = this.rewriteStream(jarInputStream);
                        }
                        else if (!name.endsWith(StringPool.concat(67 + 82, "")) && !name.endsWith(StringPool.concat(61 * 59, ""))) {
                            entryStream = jarInputStream;
                        }
                        else {
                            entryStream = this.replaceNames(jarInputStream);
                        }
                        JarEntryWriter.addEntry(name, entryStream, jarOutputStream);
                    }
                    else if (legacy && name.startsWith(StringPool.concat(4 + 66, "")) && name.endsWith(StringPool.concat(47 - -13, ""))) {
                        final InputStream entryStream = this.replaceColons(jarInputStream);
                        JarEntryWriter.addEntry(packagePathOf(ArchiveRewriter.this) + name.substring(StringPool.concat(11 * 29, "").length()), entryStream, jarOutputStream);
                        entryStream.close();
                    }
                    else if (!name.startsWith(StringPool.concat(39 * 13, "")) && !name.startsWith(StringPool.concat(178 / 47, "")) && !name.startsWith(StringPool.concat(45 * 5, "")) && !name.startsWith(StringPool.concat(4 - -62, "")) && !name.startsWith(StringTable.substring("", -15 - -20)) && !name.startsWith(StringTable.substring("", 681 / 162)) && !Stream.concat(Arrays.stream(ArchiveRewriter.EXCLUDED_ENTRIES), Arrays.stream(ArchiveRewriter.OPTIONAL_EXCLUDED_ENTRIES)).anyMatch(name::startsWith)) {
                        // Copied unchanged only when this jar's PrefixedProperties is enabled;
                        // otherwise the entry moves on down the chain.
                        if (name.startsWith(StringPool.concat(95 + 36, "")) && prefixedProperties.isEnabled()) {
                            JarEntryWriter.addEntry(name, jarInputStream, jarOutputStream);
                        }
                        else if (name.startsWith(StringTable.substring("", 789 / 237)) && !name.endsWith(StringPool.concat(29 * 5, ""))) {
                            this.skipStream(jarInputStream);
                        }
                        else if (legacy && name.endsWith(StringPool.concat(57 + 100, ""))) {
                            // s2 is kept after this entry because the fallback name built after
                            // the loop checks the same markers in it.
                            s2 = name.replace(StringTable.substring("", -44 - -52), "");
                            String s3 = packagePathOf(ArchiveRewriter.this) + "" + StringTable.substring("", -2 - -63) + this.findVersionToken(name) + StringTable.substring("", 467 / 87);
                            if (s2.contains(StringPool.concat(30 + 125, ""))) {
                                s3 = packagePathOf(ArchiveRewriter.this) + "" + jarBaseName + "" + StringPool.concat(1033 / 155, "") + StringTable.substring("", 1150 / 166) + StringTable.substring("", 42 + 24);
                            }
                            final String s4 = StringTable.substring("", 1187 / 192) + jarBaseName + "" + StringPool.concat(620 / 143, "");
                            if (s2.contains(s4)) {
                                s3 = packagePathOf(ArchiveRewriter.this) + "" + s4 + StringPool.concat(86 + 73, "");
                            }
                            this.writeProperties(s3, jarInputStream, jarOutputStream, entryFile);
                            b3 = true;
                        }
                        else if (legacy && name.endsWith(StringTable.substring("", 107 - 82))) {
                            this.writeReplaced(StringTable.substring("", -14 - 12) + this.findVersionToken(name) + StringTable.substring("", 51 + 86), jarInputStream, jarOutputStream);
                        }
                        else if (!legacy && name.endsWith(StringTable.substring("", 13 * 41)) && !footerOf(ArchiveRewriter.this).equals(StringPool.concat(59 * 17, ""))) {
                            this.skipStream(jarInputStream);
                        }
                        else if (!name.startsWith(StringPool.concat(47 - 25, "")) && !name.startsWith(StringPool.concat(20 + 61, ""))) {
                            // Entries without the fixed suffix are placed under the package path
                            // by JarHandling.resolveEntryPath; an empty result means the entry is
                            // dropped.
                            if (!name.endsWith(StringPool.concat(20 - -29, ""))) {
                                // s2 records the stripped name of each entry with this suffix, so
                                // the fallback after the loop sees the last such name.
                                if (name.endsWith(StringPool.concat(630 / 181, ""))) {
                                    s2 = name.replace(StringTable.substring("", 757 / 222), "");
                                }
                                final String entryPath = JarHandling.resolveEntryPath(packagePathOf(ArchiveRewriter.this), jarEntry);
                                try {
                                    if (!entryPath.equals("")) {
                                        JarEntryWriter.addEntry(entryPath, jarInputStream, jarOutputStream);
                                    }
                                    else {
                                        this.skipStream(jarInputStream);
                                    }
                                }
                                catch (IOException ex2) {
                                    // Only an IOException whose text contains a fixed marker is
                                    // tolerated: the entry's data is drained and the loop goes on.
                                    // Any other IOException ends the jar and stops the run.
                                    if (ex2.toString().indexOf(StringPool.concat(-39 - 38, "")) <= -1) {
                                        throw ex2;
                                    }
                                    this.skipStream(jarInputStream);
                                }
                            }
                            else if (legacy && name.endsWith(StringPool.concat(3 * 57, ""))) {
                                final InputStream entryStream = this.rewriteWithKey(this.rewriteStream(jarInputStream));
                                JarEntryWriter.addEntry(StringPool.concat(41 * 61, ""), entryStream, jarOutputStream);
                                entryStream.close();
                            }
                            else {
                                String key;
                                // Names ending with either fixed suffix keep their path; the rest
                                // move under the package path with the length of a fixed prefix
                                // cut off, e.g. if that prefix is 4 characters long, "1234A.c"
                                // becomes packagePath + "A.c".
                                if (!name.endsWith(StringPool.concat(84 - 62, "")) && !jarEntry.getName().endsWith(StringPool.concat(106 + 126, ""))) {
                                    key = packagePathOf(ArchiveRewriter.this) + name.substring(StringPool.concat(35 * 19, "").length());
                                }
                                else {
                                    key = name;
                                }
                                // Keys with this suffix are dropped.
                                if (key.endsWith(StringPool.concat(19 * 5, ""))) {
                                    this.skipStream(jarInputStream);
                                }
                                else {
                                    // Each helper wraps the stream returned by the one before, so
                                    // the passes apply in this order: package rewrite, tag, owner
                                    // name, replacement for four suffixes, key rewrite, then
                                    // package members. Each helper resets the clean and compress
                                    // flags before its own rewriteClass call.
                                    InputStream entryStream = this.rewriteStream(jarInputStream);
                                    if (this.endsWithTagSuffix(key)) {
                                        entryStream = this.rewriteTag(entryStream);
                                    }
                                    if (this.endsWithOwnerNameSuffix(key)) {
                                        entryStream = this.rewriteOwnerName(entryStream);
                                    }
                                    if (key.endsWith(StringPool.concat(33 * 25, "")) || key.endsWith(StringPool.concat(975 / 202, "")) || key.endsWith(StringTable.substring("", 9 + 46)) || key.endsWith(StringTable.substring("", -40 - -64))) {
                                        entryStream = this.rewriteReplacement(entryStream);
                                    }
                                    final InputStream rewritten = this.rewritePackageMembers(this.rewriteWithKey(entryStream));
                                    JarEntryWriter.addEntry(key, rewritten, jarOutputStream);
                                    rewritten.close();
                                }
                            }
                        }
                        else if (name.startsWith(StringPool.concat(6 + 97, ""))) {
                            JarEntryWriter.addEntry(name, jarInputStream, jarOutputStream);
                        }
                        else {
                            // Remaining entries get the text name replacement; under one prefix,
                            // the entry name itself also has a fixed regex replaced by a fixed
                            // prefix plus the package name.
                            final InputStream entryStream = this.replaceNames(jarInputStream);
                            if (name.startsWith(StringTable.substring("", 119 + 34))) {
                                name = name.replaceAll(StringTable.substring("", 65 - 4), StringPool.concat(1323 / 198, "") + packageNameOf(ArchiveRewriter.this));
                            }
                            JarEntryWriter.addEntry(name, entryStream, jarOutputStream);
                            entryStream.close();
                        }
                    }
                    else if (!name.endsWith(StringTable.substring("", 198 / 41))) {
                        JarEntryWriter.addEntry(name, jarInputStream, jarOutputStream);
                    }
                    else {
                        final InputStream entryStream = this.rewritePackageMembers(this.rewriteStream(jarInputStream));
                        JarEntryWriter.addEntry(name, entryStream, jarOutputStream);
                        entryStream.close();
                    }
                }
                // A legacy jar without a properties entry of its own still receives one, built
                // from null input so it holds only the values writeProperties adds; its name
                // follows the same marker rules, checked against the last s2 seen.
                if (legacy && !b3) {
                    String s7 = packagePathOf(ArchiveRewriter.this) + "" + StringPool.concat(57 - -47, "") + jarBaseName + StringTable.substring("", 66 - 26) + StringTable.substring("", 1153 / 235);
                    if (s2 != null && s2.contains(StringTable.substring("", 35 * 43))) {
                        s7 = packagePathOf(ArchiveRewriter.this) + "" + jarBaseName + "" + StringTable.substring("", 57 * 3) + StringPool.concat(48 - 17, "") + StringTable.substring("", 5 * 21);
                    }
                    final String s8 = StringPool.concat(566 / 104, "") + jarBaseName + "" + StringTable.substring("", 23 * 35);
                    if (s2 != null && s2.contains(s8)) {
                        s7 = packagePathOf(ArchiveRewriter.this) + "" + s8 + StringTable.substring("", 41 * 7);
                    }
                    this.writeProperties(s7, null, jarOutputStream, entryFile);
                }
                // When the footer equals a fixed value, files from each subdirectory of
                // rootDir/jarBaseName are added under a fixed entry prefix, and the count for each
                // directory is printed.
                if (footerOf(ArchiveRewriter.this).equals(StringTable.substring("", 17 + 7))) {
                    final File resourceDir = new File(rootDirOf(ArchiveRewriter.this), jarBaseName);
                    if (resourceDir.exists() && resourceDir.isDirectory()) {
                        final File[] listFiles = resourceDir.listFiles(File::isDirectory);
                        for (final File dir : listFiles) {
                            final String dirName = dir.getName();
                            final int count = this.addResourceFiles(jarOutputStream, resourceDir, dirName, StringPool.concat(26 + 111, ""));
                            System.out.println(StringTable.substring("", 94 + 21) + dirName + StringTable.substring("", -30 - 43) + count + StringPool.concat(45 * 51, ""));
                        }
                    }
                }
                // The input stream is closed and set to null before deletion, so the file is no
                // longer held open and the finally block does not close it again.
                if (strict && file.exists()) {
                    jarInputStream.close();
                    jarInputStream = null;
                    file.delete();
                }
            }
            catch (IOException ex) {
                setStopped(ArchiveRewriter.this, true);
                report(ArchiveRewriter.this, ex.toString(), StringTable.substring("", 475 / 133), JOptionPane.ERROR_MESSAGE);
            }
            catch (NullPointerException ex) {
                setStopped(ArchiveRewriter.this, true);
                report(ArchiveRewriter.this, ex.toString(), StringTable.substring("", 45 - -62), JOptionPane.ERROR_MESSAGE);
            }
            finally {
                // Close failures also stop the run; closing the JarOutputStream writes the
                // archive's central directory, so a failure there leaves the target unusable.
                if (jarInputStream != null) {
                    try {
                        jarInputStream.close();
                    }
                    catch (IOException ex) {
                        setStopped(ArchiveRewriter.this, true);
                        report(ArchiveRewriter.this, ex.toString(), StringPool.concat(37 * 15, ""), JOptionPane.ERROR_MESSAGE);
                    }
                }
                if (jarOutputStream != null) {
                    try {
                        jarOutputStream.close();
                    }
                    catch (IOException ex) {
                        setStopped(ArchiveRewriter.this, true);
                        report(ArchiveRewriter.this, ex.toString(), StringPool.concat(11 * 27, ""), JOptionPane.ERROR_MESSAGE);
                    }
                }
                // closeQuietly covers the raw file streams as well as the jar streams wrapped
                // around them.
                IoUtils.closeQuietly(fileInputStream);
                IoUtils.closeQuietly(fileOutputStream);
                // With entryFile set, JarSigner writes a copy with a fixed name prefix into
                // rootDir from the unsigned target. The unsigned target is then deleted and the
                // copy renamed to the owner-prefixed name; the rename result only decides which
                // fixed line is printed. Any exception here, including a null target after an
                // early failure, stops the run.
                if (entryFile != null) {
                    final File signed = new File(rootDirOf(ArchiveRewriter.this), StringTable.substring("", 20 - 10) + fileName);
                    try {
                        jarSigner.replaceJarEntry(target.getAbsolutePath(), signed.getAbsolutePath(), entryFile, packagePathOf(ArchiveRewriter.this));
                        target.delete();
                        if (signed.renameTo(new File(rootDirOf(ArchiveRewriter.this), ownerNameOf(ArchiveRewriter.this) + fileName).getAbsoluteFile())) {
                            System.out.println(StringPool.concat(67 - 10, ""));
                        }
                        else {
                            System.out.println(StringTable.substring("", 857 / 230));
                        }
                    }
                    catch (Exception ex) {
                        setStopped(ArchiveRewriter.this, true);
                        report(ArchiveRewriter.this, ex.toString(), StringTable.substring("", 58 - 20), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
            // Reads the shared flag, so a failure in an earlier jar also makes this call return
            // true.
            return isStopped(ArchiveRewriter.this);
        }
        
        /**
         * Adds up to four fixed-named files from parent/name to the jar under key + name + '/',
         * and returns how many existed, from 0 to 4; a missing parent or subdirectory gives 0.
         * E.g. key "r/" and name "d" put the files at "r/d/" followed by each file name.
         */
        private final int addResourceFiles(final JarOutputStream jarOutputStream, final File parent, final String name, final String key) throws IOException {
            int i = 0;
            boolean exists = true;
            File dir = null;
            if (!parent.exists()) {
                exists = false;
            }
            if (exists) {
                dir = new File(parent, name);
                if (!dir.exists() || !dir.isDirectory()) {
                    exists = false;
                }
            }
            if (exists) {
                final String entryPrefix = key + name + '/';
                final File file3 = new File(dir, StringTable.substring("", 55 - -8));
                if (this.addFile(jarOutputStream, file3, entryPrefix + file3.getName())) {
                    ++i;
                }
                final File file4 = new File(dir, StringPool.concat(990 / 229, ""));
                if (this.addFile(jarOutputStream, file4, entryPrefix + file4.getName())) {
                    ++i;
                }
                final File file5 = new File(dir, StringPool.concat(-64 - -2, ""));
                if (this.addFile(jarOutputStream, file5, entryPrefix + file5.getName())) {
                    ++i;
                }
                final File file6 = new File(dir, StringPool.concat(29 * 9, ""));
                if (this.addFile(jarOutputStream, file6, entryPrefix + file6.getName())) {
                    ++i;
                }
            }
            return i;
        }
        
        /**
         * Returns false without touching the jar when the file is missing; try-with-resources
         * closes the input stream even if writing fails.
         */
        private final boolean addFile(final JarOutputStream jarOutputStream, final File file, final String name) throws IOException {
            boolean b = false;
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    JarEntryWriter.addEntry(name, in, jarOutputStream);
                }
                b = true;
            }
            return b;
        }
        
        /**
         * A linear scan over the registry suffixes; an empty list never matches.
         */
        private final boolean endsWithTagSuffix(final String key) {
            for (final String suffix : this.tagSuffixes) {
                if (key.endsWith(suffix)) {
                    return true;
                }
            }
            return false;
        }
        
        private final boolean endsWithOwnerNameSuffix(final String s) {
            for (final String suffix : this.ownerNameSuffixes) {
                if (s.endsWith(suffix)) {
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Returns the first token that contains a fixed substring, looking at and after the token
         * equal to a fixed marker (ignoring case); the marker token is tested as well. Returns ""
         * when no such token exists.
         */
        private final String findVersionToken(final String name) {
            final String s2 = "";
            final StringTokenizer stringTokenizer = new StringTokenizer(name, "", false);
            boolean afterMarker = false;
            while (stringTokenizer.hasMoreTokens()) {
                final String token = stringTokenizer.nextToken();
                if (token.equalsIgnoreCase(StringPool.concat(43 * 21, ""))) {
                    afterMarker = true;
                }
                if (afterMarker && token.indexOf(StringTable.substring("", 1291 / 242)) > -1) {
                    return token;
                }
            }
            return s2;
        }
        
        /**
         * Opens the named entry before anything else, so the properties land in that entry even
         * when nothing is loaded. Keys with either of two fixed suffixes are dropped; removing
         * them during the loop is allowed because stringPropertyNames returns a separate set. The
         * footer is stored encrypted only when s is non-null. A counter is stored encrypted, as -1
         * or as 0 for one fixed original name. If encrypt returns null, setProperty throws
         * NullPointerException, and patchJar catches it and stops the run.
         */
        private final void writeProperties(final String name, final InputStream inputStream, final JarOutputStream jarOutputStream, final String s) throws FileNotFoundException, IOException {
            long n = -1L;
            jarOutputStream.putNextEntry(new JarEntry(name));
            final Properties properties = new Properties();
            if (inputStream != null) {
                properties.load(inputStream);
            }
            for (final String key : properties.stringPropertyNames()) {
                if (key.endsWith(StringTable.substring("", -14 - 55))) {
                    properties.remove(key);
                }
                if (key.endsWith(StringTable.substring("", 63 * 3))) {
                    properties.remove(key);
                }
            }
            if (s != null) {
                properties.setProperty(encrypt(StringTable.substring("", -24 - 30)), encrypt(footerOf(ArchiveRewriter.this)));
            }
            else {
                properties.setProperty(StringPool.concat(25 + 52, ""), footerOf(ArchiveRewriter.this));
            }
            if (originalNameOf(ArchiveRewriter.this).equalsIgnoreCase(StringPool.concat(866 / 214, ""))) {
                n = 0L;
            }
            properties.setProperty(encrypt(StringTable.substring("", 23 * 11)), encrypt(String.valueOf(n)));
            if (stripDebugOf(ArchiveRewriter.this)) {
                properties.setProperty(StringTable.substring("", 34 - 55), "");
            }
            // Properties.store writes ISO 8859-1 text with a timestamp comment line; only the
            // entry is closed, and the JarOutputStream stays open.
            properties.store(jarOutputStream, null);
            jarOutputStream.closeEntry();
        }
        
        /**
         * Reads the whole entry as bytes mapped to chars 0 to 255, replaces the first match of a
         * fixed regex, and writes the result back through ISO 8859-1, so bytes outside the match
         * are kept exactly.
         */
        private final void writeReplaced(final String name, final InputStream inputStream, final JarOutputStream jarOutputStream) throws FileNotFoundException, IOException {
            jarOutputStream.putNextEntry(new JarEntry(name));
            final BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final StringBuffer buffer = new StringBuffer();
            final String replaceAll = packagePathOf(ArchiveRewriter.this).replaceAll("", "");
            int n = bufferedInputStream.read();
            while (n != -1) {
                buffer.append((char)n);
                n = bufferedInputStream.read();
            }
            byteArrayOutputStream.write(buffer.toString().replaceFirst(StringTable.substring("", 29 * 7), replaceAll).getBytes(StandardCharsets.ISO_8859_1));
            byteArrayOutputStream.writeTo(jarOutputStream);
            jarOutputStream.closeEntry();
        }
        
        /**
         * Buffers the whole entry in memory; the replacement is literal rather than a regex, and
         * every occurrence is replaced.
         */
        private final InputStream replaceColons(final InputStream inputStream) throws IOException {
            final BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            final StringBuilder builder = new StringBuilder();
            int n = bufferedInputStream.read();
            while (n != -1) {
                builder.append((char)n);
                n = bufferedInputStream.read();
            }
            final String replace = builder.toString().replace(StringPool.concat(-26 - 47, ""), ':' + replacementOf(ArchiveRewriter.this) + ':');
            return new ByteArrayInputStream(replace.getBytes(StandardCharsets.ISO_8859_1));
        }
        
        /**
         * Applies two regex replacements in turn over the whole entry, the second of which inserts
         * the package path; because the byte-to-char mapping round-trips, all other bytes stay
         * unchanged.
         */
        private final InputStream replaceNames(final InputStream inputStream) throws FileNotFoundException, IOException {
            final BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            final StringBuffer buffer = new StringBuffer();
            final String replaceAll = packagePathOf(ArchiveRewriter.this).replaceAll("", "");
            int n = bufferedInputStream.read();
            while (n != -1) {
                buffer.append((char)n);
                n = bufferedInputStream.read();
            }
            final String replaceAll2 = buffer.toString().replaceAll(StringTable.substring("", -64 - -16), replaceAll).replaceAll(StringPool.concat(11 * 63, ""), packagePathOf(ArchiveRewriter.this));
            return new ByteArrayInputStream(replaceAll2.getBytes(StandardCharsets.ISO_8859_1));
        }
        
        /**
         * Drains the current entry byte by byte; JarInputStream signals end of data at the end of
         * the entry, so the next entry is left untouched.
         */
        private final void skipStream(final InputStream inputStream) throws IOException {
            int n = inputStream.read();
            while (n != -1) {
                n = inputStream.read();
            }
        }
        
        /**
         * updateMode runs before the rewriter calls because the clean flag they receive is read at
         * the moment of the call. The inner pass maps a fixed slash-form name to the package path;
         * the outer pass maps a fixed dotted name to the package name.
         */
        private final InputStream rewriteStream(final InputStream inputStream) throws IOException {
            final ClassStreamRewriter classStreamRewriter = new ClassStreamRewriter();
            this.updateMode();
            return classStreamRewriter.rewriteClass(classStreamRewriter.rewriteClass(inputStream, StringTable.substring("", 39 * 45), packagePathOf(ArchiveRewriter.this), getSearchDelimiters(), cleanOf(ArchiveRewriter.this)), StringTable.substring("", 396 / 66), packageNameOf(ArchiveRewriter.this), getSearchDelimiters(), cleanOf(ArchiveRewriter.this));
        }
        
        /**
         * Outcomes: if not prechecked, or if the package does not start with ILLEGAL_PKG, clean is
         * true and compress false; if prechecked and the package equals ILLEGAL_PKG, clean is
         * false and compress false; if prechecked and the package is longer but starts with it,
         * clean is false and compress true.
         */
        public final void updateMode() {
            if (precheckedOf(ArchiveRewriter.this)) {
                if (lowerPackageOf(ArchiveRewriter.this).startsWith(ArchiveRewriter.ILLEGAL_PKG)) {
                    setClean(ArchiveRewriter.this, false);
                    if (lowerPackageOf(ArchiveRewriter.this).equalsIgnoreCase(ArchiveRewriter.ILLEGAL_PKG)) {
                        ArchiveRewriter.compress = false;
                    }
                    else {
                        ArchiveRewriter.compress = true;
                    }
                }
                else {
                    setClean(ArchiveRewriter.this, true);
                    ArchiveRewriter.compress = false;
                }
            }
            else {
                setClean(ArchiveRewriter.this, true);
                ArchiveRewriter.compress = false;
            }
        }
        
        /**
         * Resets the flags with updateMode, then makes two passes that map a name under the
         * package path and one under the dotted package name to fixed strings.
         */
        private final InputStream rewriteWithKey(final InputStream inputStream) throws IOException {
            final ClassStreamRewriter classStreamRewriter = new ClassStreamRewriter();
            this.updateMode();
            return classStreamRewriter.rewriteClass(classStreamRewriter.rewriteClass(inputStream, packagePathOf(ArchiveRewriter.this) + "" + StringPool.concat(-4 - -19, ""), StringTable.substring("", 46 - 8), getSearchDelimiters(), cleanOf(ArchiveRewriter.this)), packageNameOf(ArchiveRewriter.this) + '.' + StringPool.concat(43 - 40, ""), StringPool.concat(-5 - 20, ""), getSearchDelimiters(), cleanOf(ArchiveRewriter.this));
        }
        
        /**
         * Six nested passes in three pairs; each pair maps a slash-form member under the package
         * path and its dotted form under the package name to fixed strings. The innermost call is
         * applied first.
         */
        private final InputStream rewritePackageMembers(final InputStream inputStream) throws IOException {
            final ClassStreamRewriter classStreamRewriter = new ClassStreamRewriter();
            this.updateMode();
            return classStreamRewriter.rewriteClass(classStreamRewriter.rewriteClass(classStreamRewriter.rewriteClass(classStreamRewriter.rewriteClass(classStreamRewriter.rewriteClass(classStreamRewriter.rewriteClass(inputStream, packagePathOf(ArchiveRewriter.this) + "" + StringTable.substring("", 194 / 31), StringPool.concat(55 - -41, ""), getSearchDelimiters(), cleanOf(ArchiveRewriter.this)), packageNameOf(ArchiveRewriter.this) + '.' + StringTable.substring("", 7 * 11), StringPool.concat(13 * 51, ""), getSearchDelimiters(), cleanOf(ArchiveRewriter.this)), packagePathOf(ArchiveRewriter.this) + "" + StringTable.substring("", 39 * 39), StringTable.substring("", 16 + 59), getSearchDelimiters(), cleanOf(ArchiveRewriter.this)), packageNameOf(ArchiveRewriter.this) + '.' + StringTable.substring("", 867 / 146), StringTable.substring("", -65 - 35), getSearchDelimiters(), cleanOf(ArchiveRewriter.this)), packagePathOf(ArchiveRewriter.this) + "" + StringPool.concat(1347 / 218, ""), StringPool.concat(7 * 33, ""), getSearchDelimiters(), cleanOf(ArchiveRewriter.this)), packageNameOf(ArchiveRewriter.this) + '.' + StringPool.concat(35 - -62, ""), StringPool.concat(63 * 15, ""), getSearchDelimiters(), cleanOf(ArchiveRewriter.this));
        }
        
        /**
         * Sets the flags from the tag instead of calling updateMode. By default clean is true and
         * compress false. When ILLEGAL_NAME contains the non-empty tag without equalling it, clean
         * is false and compress true; when the tag is empty or equals ILLEGAL_NAME, both are
         * false. The next helper's updateMode call resets them.
         */
        private final InputStream rewriteTag(final InputStream inputStream) throws IOException {
            final ClassStreamRewriter classStreamRewriter = new ClassStreamRewriter();
            setClean(ArchiveRewriter.this, true);
            ArchiveRewriter.compress = false;
            if (tagLowerOf(ArchiveRewriter.this).length() != 0 && !tagLowerOf(ArchiveRewriter.this).equalsIgnoreCase(ArchiveRewriter.ILLEGAL_NAME)) {
                if (ArchiveRewriter.ILLEGAL_NAME.contains(tagLowerOf(ArchiveRewriter.this))) {
                    setClean(ArchiveRewriter.this, false);
                    ArchiveRewriter.compress = true;
                }
            }
            else {
                setClean(ArchiveRewriter.this, false);
                ArchiveRewriter.compress = false;
            }
            return classStreamRewriter.rewriteClass(inputStream, StringTable.substring("", 43 + 70), "" + tagOf(ArchiveRewriter.this) + "", getSearchDelimiters(), cleanOf(ArchiveRewriter.this));
        }
        
        /**
         * Always rewrites with clean true and compress false, replacing a fixed string with the
         * owner name.
         */
        private final InputStream rewriteOwnerName(final InputStream inputStream) throws IOException {
            final ClassStreamRewriter classStreamRewriter = new ClassStreamRewriter();
            setClean(ArchiveRewriter.this, true);
            ArchiveRewriter.compress = false;
            return classStreamRewriter.rewriteClass(inputStream, StringPool.concat(923 / 153, ""), "" + ownerNameOf(ArchiveRewriter.this) + "", getSearchDelimiters(), cleanOf(ArchiveRewriter.this));
        }
        
        /**
         * Works like updateMode but tests the lowercased replacement name against ILLEGAL_NAME,
         * then replaces a fixed string with the replacement name.
         */
        private final InputStream rewriteReplacement(final InputStream inputStream) throws IOException {
            final ClassStreamRewriter classStreamRewriter = new ClassStreamRewriter();
            if (precheckedOf(ArchiveRewriter.this)) {
                if (lowerReplacementOf(ArchiveRewriter.this).startsWith(ArchiveRewriter.ILLEGAL_NAME)) {
                    setClean(ArchiveRewriter.this, false);
                    if (lowerReplacementOf(ArchiveRewriter.this).equalsIgnoreCase(ArchiveRewriter.ILLEGAL_NAME)) {
                        ArchiveRewriter.compress = false;
                    }
                    else {
                        ArchiveRewriter.compress = true;
                    }
                }
                else {
                    setClean(ArchiveRewriter.this, true);
                    ArchiveRewriter.compress = false;
                }
            }
            else {
                setClean(ArchiveRewriter.this, true);
                ArchiveRewriter.compress = false;
            }
            return classStreamRewriter.rewriteClass(inputStream, StringPool.concat(3 * 63, ""), replacementOf(ArchiveRewriter.this), getSearchDelimiters(), cleanOf(ArchiveRewriter.this));
        }
    }
}
