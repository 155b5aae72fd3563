package unnamed;

public final class Class_3eb {
    public static int var_111;

    public static String sub_80(String text) {
        if (text.length() > var_111) {
            return text.substring(0, var_111);
        }
        return text;
    }
}
