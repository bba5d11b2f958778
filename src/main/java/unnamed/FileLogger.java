/*
 * Opens a log file in a directory built from a caller-supplied output path, falls back to a
 * directory named by a system property if that fails, and then records a block of system-property
 * values and the processor count. Messages go to standard output through printConsole, to the file
 * through writeLine, or to both through logLine. The shared PrintStream field is what every write
 * method checks, so writes silently do nothing before a successful open and after close.
 */
package unnamed;

import java.io.File;
import java.io.PrintStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {
    /**
     * Stays null until open creates a file and is set back to null by close.
     */
    private PrintStream stream = null;
    /**
     * Set true only after a stream is created and never cleared by close, so isOpen still returns
     * true after close.
     */
    private boolean opened = false;

    public void open(String logOutput) {
        // A null or empty logOutput throws here, before the try block, so that exception reaches
        // the caller.
        if (logOutput.charAt(logOutput.length() - 1) != '/') {
            logOutput += PatchConfig.separator;
        }
        String logsPath = logOutput + StrSlice.substring("", 74 - 61) + PatchConfig.separator + StrSlice.substring("", 60 - 50) + PatchConfig.separator + StrSlice.substring("", -51 - 3);

        // The timestamp is formatted once, so the primary attempt and the fallback both use the
        // same file name.
        String logFile = StrConcat.concat(1573/250, "") + new SimpleDateFormat(StrSlice.substring("", 15*49))
                .format(new Date());
        boolean success = true;
        try {
            File logsDir = new File(logsPath);
            if (!logsDir.exists()) {
                // A failed mkdirs does not abort the method; clearing success sends control to the
                // fallback directory below.
                if (!logsDir.mkdirs()) {
                    success = false;
                    printConsole(StrConcat.concat(451/87, "")+logsPath+StrSlice.substring("", 35*31));
                }
            }
            if (success) {
                String logName = logFile;
                // logName keeps the bare file name so that, if the stream cannot be created, it
                // can be restored and joined to the fallback directory instead.
                logFile = logsPath + PatchConfig.separator + logFile;

                try {
                    // The PrintStream(File) constructor creates the file or truncates an existing
                    // one.
                    stream = new PrintStream(new File(logFile));
                } catch (Exception e) {
                    success = false;
                    logFile = logName;
                    printConsole(StrSlice.substring("", 861/125)+logsPath + StrSlice.substring("", 51*9)+e.getMessage());
                }
            }

            // Fall back to a directory taken from a system property
            if (!success) {
                // If the property is unset, this is null and new File(null) throws
                // NullPointerException, which the outer catch reports, leaving opened false.
                logsPath = System.getProperty(StrConcat.concat(51*55, ""));
                File fallbackDir = new File(logsPath);
                if (!fallbackDir.exists()) {
                    if (!fallbackDir.mkdirs()) {
                        printConsole(StrConcat.concat(270/64, "")+logsPath+StrSlice.substring("", 29*9));
                        // Returning here leaves stream null and opened false, so later writes are
                        // no-ops.
                        return;
                    }
                }
                logFile = logsPath + PatchConfig.separator + logFile;

                try {
                    stream = new PrintStream(new File(logFile));
                } catch (Exception e) {
                    printConsole(StrSlice.substring("", -19+102) + logsPath + StrConcat.concat(123+64, "")+ e.getMessage());
                    return;
                }
            }

            // Both the primary and the fallback paths reach this line, with logFile holding the
            // full path.
            printConsole(StrConcat.concat(-5-17, "") + logFile);
            opened = true;

            // The separator-terminated logOutput is passed here, not the resolved logsPath.
            writeSystemInfo(logOutput);
        } catch (Exception e) {
            printConsole(StrConcat.concat(51-13, "")+logsPath+StrSlice.substring("", 620/126)+e.getMessage());
        }
    }

    /**
     * Each line is a label followed by a value. A property that is missing or unreadable comes
     * back as null and is written as the text "null".
     */
    private final void writeSystemInfo(String logOutput) {
        writeLine(StrSlice.substring("", 28 - -4)+ logOutput);
        writeLine("");
        writeLine(StrSlice.substring("", -31 - -42)+ readSystemProperty(StrSlice.substring("", 59-62)));
        writeLine(StrConcat.concat(122-13, "")+ readSystemProperty(StrSlice.substring("", 412/99)));
        writeLine(StrConcat.concat(53*35, "")+ readSystemProperty(StrSlice.substring("", 13*31)));
        writeLine(StrConcat.concat(33 - -40, "")+ readSystemProperty(StrConcat.concat(-45 - -15, "")));
        writeLine(StrSlice.substring("", 17 - 11)+ readSystemProperty(StrSlice.substring("", 232/73)));
        writeLine(StrSlice.substring("", 698 / 161)+ readSystemProperty(StrConcat.concat(111-26, "")));
        writeLine(StrConcat.concat(39*27, "")+ readSystemProperty(StrConcat.concat(13*53, "")));
        writeLine(StrConcat.concat(9-59, "")+ readSystemProperty(StrSlice.substring("", 42 - -54)));
        writeLine(StrSlice.substring("", 39 + 59)+ readSystemProperty(StrSlice.substring("", 59*57)));
        writeLine(StrSlice.substring("", 78 + 53)+ readSystemProperty(StrConcat.concat(53*21, "")));
        writeLine(StrSlice.substring("", 48-7)+ readSystemProperty(StrSlice.substring("", 59*27)));
        writeLine(StrSlice.substring("", 66-61)+ readSystemProperty(StrConcat.concat(1508/239, "")));
        writeLine(StrSlice.substring("", 20-36)+ readSystemProperty(StrSlice.substring("", 56-17)));
        writeLine(StrSlice.substring("", -41-30)+ readSystemProperty(StrConcat.concat(19*3, "")));
        writeLine(StrConcat.concat(90 + 46, "") + readSystemProperty(StrSlice.substring("", 85+60)));
        writeLine(StrConcat.concat(352/56, "") + readSystemProperty(StrSlice.substring("", 852/166)));
        writeLine(StrSlice.substring("", 100 + 54)+ readSystemProperty(StrSlice.substring("", -29-60)));
        writeLine(StrConcat.concat(11 + 97, "")+ readSystemProperty(StrConcat.concat(-42-56, "")));
        writeLine(StrSlice.substring("", 701/123)+ readSystemProperty(StrConcat.concat(15-12, "")));
        writeLine(StrSlice.substring("", 27*63)+ readSystemProperty(StrSlice.substring("", 25-32)));
        writeLine(StrSlice.substring("", 108+95)+ readSystemProperty(StrSlice.substring("", 94+48)));
        writeLine(StrConcat.concat(894/225, "")+ readSystemProperty(StrSlice.substring("", 827/183)));
        writeLine(StrSlice.substring("", 9+26)+ readSystemProperty(StrSlice.substring("", 126-50)));
        writeLine(StrConcat.concat(89-37, "")+ readSystemProperty(StrSlice.substring("", -63 - -16)));
        writeLine(StrSlice.substring("", 76 - 42)+ readSystemProperty(StrConcat.concat(86+60, "")));
        // The processor count comes from Runtime rather than from a system property.
        writeLine(StrConcat.concat(249/37, "")+Runtime.getRuntime().availableProcessors());
        writeLine(StrConcat.concat(1050/228, ""));
        writeLine("");
    }

    /**
     * Any Throwable is caught, including a SecurityException from the check or an exception from a
     * null or empty key, so callers get null instead of a failure.
     */
    private static String readSystemProperty(String prop)  {
        try {
            return AccessController.doPrivileged(new PrivilegedAction<String>(){
                @Override
                public String run() {
                    return System.getProperty(prop);
                }
            });
        } catch(Throwable t) {
            return null;
        }
    }

    public void logLine(String msg) {
        printConsole(msg);
        writeLine(msg);
    }

    public void printConsole(String msg) {
        // println adds its own line terminator after the appended newline, so every console
        // message is followed by a blank line.
        System.out.println(msg + "\n");
    }

    public void writeLine(String string) {
        if (stream != null) {
            // Each entry is preceded by a blank line and flushed at once, so the file holds
            // everything written so far even if close is never called.
            stream.println();
            stream.println(string);
            stream.flush();
        }
    }

    public void logException(Exception e) {
        if (stream != null) {
            // A null exception is ignored; otherwise a header line is written before the stack
            // trace.
            if (e != null) {
                stream.println();
                stream.println(StrSlice.substring("", 447/79));
                e.printStackTrace(stream);
                stream.flush();
            }
        }
    }

    public void close() {
        if (stream != null) {
            stream.close();
            // Clearing the field makes later writes no-ops and makes a second close harmless.
            stream = null;
        }
    }

    public boolean isOpen() {
        return opened;
    }
}
