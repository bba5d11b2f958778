package unnamed;

/**
 * Reads the expiry that {@link ArchiveRewriter} writes encrypted.
 */
public class LongDecoder {

    /**
     * @return the number, or -1 where it can't be read
     */
    public long decodeLong(String s) {
        try {
            return Long.parseLong(ArchiveRewriter.decryptFromHex(s));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
