package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Turns the automatic play of the board game on (mode 1) or off (mode 2). The two timings are the
 * ones AutoSettingsScreen saves.
 */
public final class Class_4134 implements Action {
    public static boolean var_3dc;
    public static int var_439 = 1000;
    public static int var_494 = 5000;
    private final int mode;

    static {
        try {
            RecordStore store = RecordStore.openRecordStore(ToolTexts.autoPlayTexts[13], false);
            if (store.getNumRecords() >= 2) {
                var_439 = Integer.parseInt(new String(store.getRecord(1)));
                var_494 = Integer.parseInt(new String(store.getRecord(2)));
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public Class_4134(int mode) {
        this.mode = mode;
    }

    public final void execute() {
        var_3dc = this.mode == 1;
    }
}
