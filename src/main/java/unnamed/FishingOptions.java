/*
 * Two static flags, autoFish and showHint, kept as global settings.
 */
package unnamed;

public final class FishingOptions {
    public static boolean autoFish;
    public static boolean showHint;
}
