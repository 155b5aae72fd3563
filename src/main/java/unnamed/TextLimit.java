/*
 * Cuts text to the static maxLength characters; text at or under the limit is returned unchanged.
 */
package unnamed;

public final class TextLimit {
    public static int maxLength;

    public static String truncate(String text) {
        if (text.length() > maxLength) {
            return text.substring(0, maxLength);
        }
        return text;
    }
}
