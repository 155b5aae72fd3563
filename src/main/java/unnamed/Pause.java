/*
 * Holds two static flags, active and ready, shared through the class.
 */
package unnamed;

public final class Pause {
    public static boolean active;
    public static boolean ready;
}
