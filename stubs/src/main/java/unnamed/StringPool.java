// Stand-in for the program's hidden-string lookup: it decodes nothing, by the owner's rule.
// It hands back its text argument unchanged and ignores the number, so every hidden string reads as "".
package unnamed;

public class StringPool {

    public static String concat(int index, String text) {
        return text;
    }
}
