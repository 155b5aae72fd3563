/*
 * Sets the shared static active flag to the value fixed at construction, so one instance can
 * switch it on and another off.
 */
package unnamed;

public final class SwitchAction implements Action {
    public static boolean active = false;
    private final boolean on;

    public SwitchAction(boolean on) {
        this.on = on;
    }

    public final void execute() {
        active = this.on;
    }
}
