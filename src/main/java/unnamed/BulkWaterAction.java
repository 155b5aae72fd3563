/*
 * Waters every farm animal whose water is below 100 by sending tool 122 for each one, on a
 * separate thread, and repeats in rounds until a round sends nothing. The static running flag
 * stops a second start while a run is active, and AnimalTaskState.running is raised for the whole
 * run. Flags.waitCounter is set before each request, and the thread waits for it to clear; after
 * 20 seconds it gives up and shows a timeout dialog.
 */
package unnamed;

import main.GameCanvas;

final class BulkWaterAction implements Action, Runnable {

    // Set while a run is in progress.
    private static boolean running = false;

    public final void execute() {
        if (running) return;
        running = true;
        (new Thread(this)).start();
    }

    public final void run() {
        AnimalTaskState.running = true;
        int farmId = FarmScreen.farmId;

        // The count is read once, so animals added during the run are not visited.
        int animalCount = FarmScreen.animals.size();
        FarmAnimal animal;
        boolean sent = false;

        int value = 122;

        Utils.waitFor(value, animalCount, 1);
        while (true) {
            for (int i = 0; i < animalCount; ++i) {
                animal = (FarmAnimal) FarmScreen.animals.elementAt(i);

                if (animal.water < 100) {
                    Flags.waitCounter = true;
                    FarmRequests.getInstance().useTool(farmId, animal.id, 122);
                    sent = true;

                }
            }


            // If no animal needed water in this round, waitCounter was never set, so the rounds
            // end here.
            if (!Flags.waitCounter) break;
            // Wait up to 20 seconds for the pending request to finish.
            long startTime = System.currentTimeMillis();
            while (Flags.waitCounter) {
                Utils.sleep(10);
                if (System.currentTimeMillis() - startTime >= 20000L) {
                    running = false;
                    AnimalTaskState.running = false;
                    Flags.waitCounter = false;
                    ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.timeoutTexts[1], new CloseDialogAction());
                    return;
                }
            }
            Utils.waitFor(value, animalCount, 1);
        }

        // Both flags are cleared on normal exit as well as on timeout, so a later run can start.
        running = false;
        AnimalTaskState.running = false;
        // sent records whether any round sent a request, and it picks which of the two result
        // messages is shown.
        if (sent) {
            GameCanvas.showMessage(ToolTexts.careResultTexts[0][4]);
        } else {
            GameCanvas.showMessage(ToolTexts.careResultTexts[0][5]);
        }
    }
}
