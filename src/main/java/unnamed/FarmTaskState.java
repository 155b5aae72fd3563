/*
 * Static holder for one global flag, running, that any code may read or set.
 */
package unnamed;

public final class FarmTaskState {
    public static boolean running;
}
