/*
 * A single static flag, running, that any code can set and read.
 */
package unnamed;

public final class PlotTaskState {
    public static boolean running;
}
