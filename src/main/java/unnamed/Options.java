/*
 * Singleton of five option digits read from the stored string "options". The second and third are
 * mirrored into the static touchPadOn and useWifi flags.
 */
package unnamed;

public final class Options {
    private static final String STORE = "options";
    public static boolean touchPadOn;
    public static boolean useWifi;
    public static BaseScreen screen;
    private static Options instance;
    public int[] values = new int[5];

    public static Options getInstance() {
        if (instance == null) {
            instance = new Options();
        }
        return instance;
    }

    public final void load() {
        String stored = Tools.loadString(STORE);
        if (stored != null) {
            for (int i = 0; i < this.values.length && i < stored.length(); ++i) {
                // Stores each character's offset from '0'. Extra characters are ignored and
                // missing ones keep their earlier values.
                this.values[i] = stored.charAt(i) - '0';
            }
        }
        touchPadOn = this.values[1] != 0;
        useWifi = this.values[2] != 0;
    }
}
