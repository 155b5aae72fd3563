package unnamed;

import main.GameCanvas;

final class BulkWaterAction implements Action, Runnable {

    // Set while a run is in progress.
    private static boolean anyFailed = false;

    public final void execute() {
        if (anyFailed) return;
        anyFailed = true;
        (new Thread(this)).start();
    }

    public final void run() {
        Class_3213.var_137 = true;
        int land = Class_c4.var_75;

        int treeCount = Class_c4.var_29f.size();
        Class_2485 maytree;
        boolean hasFailed = false;

        int value = 122;

        Utils.waitFor(value, treeCount, 1);
        while (true) {
            for (int i = 0; i < treeCount; ++i) {
                maytree = (Class_2485) Class_c4.var_29f.elementAt(i);

                if (maytree.var_4bf < 100) {
                    Flags.waitCounter = true;
                    FarmRequests.getInstance().useTool(land, maytree.id, 122);
                    hasFailed = true;

                }
            }


            if (!Flags.waitCounter) break;
            // Wait up to 20 seconds for the pending request to finish.
            long startTime = System.currentTimeMillis();
            while (Flags.waitCounter) {
                Utils.sleep(10);
                if (System.currentTimeMillis() - startTime >= 20000L) {
                    anyFailed = false;
                    Class_3213.var_137 = false;
                    Flags.waitCounter = false;
                    ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.timeoutTexts[1], new Class_2d60());
                    return;
                }
            }
            Utils.waitFor(value, treeCount, 1);
        }

        anyFailed = false;
        Class_3213.var_137 = false;
        if (hasFailed) {
            GameCanvas.showMessage(ToolTexts.careResultTexts[0][4]);
        } else {
            GameCanvas.showMessage(ToolTexts.careResultTexts[0][5]);
        }
    }
}
