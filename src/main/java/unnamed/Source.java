package unnamed;

/**
 * A known source of mods: its label, its file name and its name.
 */
public class Source {
    private final String label;
    private final String fileName;
    private final String name;

    public Source(String label, String fileName, String name) {
        this.label = label;
        this.fileName = fileName;
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public String getFileName() {
        return fileName;
    }

    public String getName() {
        return name;
    }
}
