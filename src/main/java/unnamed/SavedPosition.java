/*
 * Static holder of one shared point and an active flag.
 */
package unnamed;

public final class SavedPosition {
    public static boolean active;
    public static Point point = new Point();
}
