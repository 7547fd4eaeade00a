/*
 * Shortens text to at most limit characters, replacing the cut tail with suffix; null and short
 * text come back unchanged.
 */
package contest.util.file;

public class TextTrim {

    public static String suppress(String text, int limit, String suffix){
        if(text == null){
            return text;
        }
        if(text.length() <= limit){
            return text;
        }
        // E.g. "hogehoge", 5, "..." keeps 2 characters and gives "ho..."; a limit below the suffix
        // length makes the end index negative and throws.
        return text.substring(0, limit - suffix.length()) + suffix;
    }

    /**
     * Prints "foob", "ho..." and "abc".
     */
    public static void main(String[] args) {
        System.out.println(suppress("foobar", 4, ""));
        System.out.println(suppress("hogehoge", 5, "..."));
        System.out.println(suppress("abc", 5, ""));
    }
}
