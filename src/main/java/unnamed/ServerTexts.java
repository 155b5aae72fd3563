package unnamed;

// Stand-in for the hidden server texts: nothing is decoded, and every getter returns a value no message contains, so no check against them matches.
public final class ServerTexts {
    /**
     * Every getter returns this same constant, so checks against two different getters cannot tell
     * them apart.
     */
    private static final String NONE = "\uffff";

    public static String purchaseConfirmation() {
        return NONE;
    }

    public static String sub_42d() {
        return NONE;
    }

    public static String animalToolReply() {
        return NONE;
    }

    public static String plotToolReply() {
        return NONE;
    }

    public static String sub_4e1() {
        return NONE;
    }

    public static String sub_52c() {
        return NONE;
    }

    public static String sub_53c() {
        return NONE;
    }

    public static String sub_58c() {
        return NONE;
    }

    public static String sub_5a7() {
        return NONE;
    }

    public static String sub_60b() {
        return NONE;
    }

    public static String sub_61c() {
        return NONE;
    }

    public static String sub_6bd() {
        return NONE;
    }

    public static String sub_713() {
        return NONE;
    }

    public static String sub_757() {
        return NONE;
    }

    public static String sub_78d() {
        return NONE;
    }
}
