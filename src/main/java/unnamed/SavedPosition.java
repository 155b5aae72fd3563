package unnamed;

public final class SavedPosition {
    public static boolean active;
    public static Class_3b5a point = new Class_3b5a();
}
