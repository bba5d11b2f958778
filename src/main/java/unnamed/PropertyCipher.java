package unnamed;

/**
 * Encrypts and decrypts the keys and values that {@link ArchiveRewriter} writes.
 */
public class PropertyCipher {

    public String encrypt(String s) {
        return ArchiveRewriter.encrypt(s);
    }

    /**
     * @return the text of the hex string, or {@code null} on failure
     */
    public String decrypt(String hex) {
        return ArchiveRewriter.decryptFromHex(hex);
    }
}
