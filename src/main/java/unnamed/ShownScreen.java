/*
 * Holds one publicly writable static reference to a BaseScreen, with no logic.
 */
package unnamed;

public final class ShownScreen {
    public static BaseScreen last;
}
