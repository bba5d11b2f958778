package unnamed;

public class PatchConfig {

    /** Separator of the parts of the log path */
    public static final String separator = "/";
}
