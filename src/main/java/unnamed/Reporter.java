package unnamed;

/**
 * Receives the messages of the {@link ModChecker}; its caller hands one in.
 */
public interface Reporter {

    void fatal(String message);

    void warn(String message);

    void info(String message);
}
