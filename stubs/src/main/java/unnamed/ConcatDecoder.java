// Stand-in for the program's hidden-string lookup: it decodes nothing, by the owner's rule.
// Its concat is StringPool's, which hands back the text unchanged, so every hidden string reads as "".
package unnamed;

public class ConcatDecoder extends StringPool {
}
