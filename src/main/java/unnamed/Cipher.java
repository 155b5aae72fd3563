package unnamed;

// Stand-in for the hidden-string cipher: it keeps the key but decodes nothing; decrypt returns its input unchanged.
public final class Cipher {
    private static String key;

    public static void init(String value) {
        key = value;
    }

    /**
     * Returns the text unchanged; the key set by init and cleared by close is not read here.
     */
    public static String decrypt(String text) {
        return text;
    }

    public static void close() {
        key = null;
    }
}
