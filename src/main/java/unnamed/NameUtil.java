package unnamed;

import java.util.regex.Matcher;

public class NameUtil {

    /**
     * @param name the mod's name
     * @param separator put in place of each run of characters other than letters and digits
     * @return the id that prefixes the mod's keys
     */
    public static String nameToId(String name, String separator) {
        return name.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", Matcher.quoteReplacement(separator));
    }
}
