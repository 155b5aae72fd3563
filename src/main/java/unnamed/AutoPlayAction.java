package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Turns the automatic play of the board game on (mode 1) or off (mode 2). The two timings are the
 * ones AutoSettingsScreen saves.
 */
public final class AutoPlayAction implements Action {
    public static boolean enabled;
    public static int moveDelay = 1000;
    public static int readyDelay = 5000;
    private final int mode;

    static {
        try {
            RecordStore store = RecordStore.openRecordStore(ToolTexts.autoPlayTexts[13], false);
            if (store.getNumRecords() >= 2) {
                moveDelay = Integer.parseInt(new String(store.getRecord(1)));
                readyDelay = Integer.parseInt(new String(store.getRecord(2)));
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public AutoPlayAction(int mode) {
        this.mode = mode;
    }

    public final void execute() {
        enabled = this.mode == 1;
    }
}
