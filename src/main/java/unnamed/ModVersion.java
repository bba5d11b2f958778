/*
 * An immutable value of four texts and three flags, set once in the constructor and afterwards
 * only read back through getters.
 */
package unnamed;

/**
 * One version of a mod as the repository reports it.
 */
public class ModVersion {
    /**
     * No field is checked, so any text may be null; Repository.getVersions pads a short line's
     * fields with null, so a line holding only "1.0" gives a null source, info and details.
     */
    private final String version;
    private final String source;
    private final String info;
    private final String details;
    /**
     * In Repository.getVersions, each flag is true when the line's comma-separated fifth field
     * names removed, hidden or plain, respectively.
     */
    private final boolean removed;
    private final boolean hidden;
    private final boolean plain;

    public ModVersion(String version, String source, String info, String details,
            boolean removed, boolean hidden, boolean plain) {
        this.version = version;
        this.source = source;
        this.info = info;
        this.details = details;
        this.removed = removed;
        this.hidden = hidden;
        this.plain = plain;
    }

    public String getVersion() {
        return version;
    }

    public String getSource() {
        return source;
    }

    public String getInfo() {
        return info;
    }

    public String getDetails() {
        return details;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isPlain() {
        return plain;
    }
}
