package unnamed;

import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Runs a battle round on a separate thread, and the static running flag keeps a second round from
 * starting while one is in progress.
 */
public final class AutoFarmTask implements Action, Runnable {
    private static boolean started = false;
    public  static boolean running = false;

    @Override
    public final void execute() {
        if (running) return;
        running = true;
        new Thread(this).start();
    }

    @Override
    public final void run() {
        // Every early return below must clear this flag, or no later round can start.
        boolean castedSpecial = false;

        int farmId = FarmScreen.farmId;
        int plotCount = FarmScreen.plots.size();
        int animalCount = FarmScreen.animals.size();

        // Make sure enough of these items are in stock
        Utils.waitFor(123, plotCount, Utils.MODE_ARMY);
        // Each waitFor blocks this thread until the stock request is answered or times out.
        Utils.waitFor(124, plotCount, Utils.MODE_ARMY);
        Utils.waitFor(121, animalCount, Utils.MODE_ARMY);
        Utils.waitFor(120, animalCount, Utils.MODE_ARMY);

        Vector flaggedPlots = new Vector();
        Vector flaggedAnimals = new Vector();

        // --- Local player's pending work ---
        if (GameMidlet.player.id == FarmScreen.farmId) {
            if (FarmScreen.storehouse.waiting > 0) {
                HomeRequests.getInstance().flush();
            }
            if (FarmScreen.activityId > 0) {
                FarmScreen.getInstance().showActivities();
                if (FarmScreen.activitySeconds <= 0) {
                    FarmScreen.getInstance().onChoice(2);
                }
                ItemListScreen.reset();
            }
        }

        // --- Unit processing ---
        for (int i = 0; i < plotCount || i < animalCount; i++) {
            // Units
            if (i < plotCount) {
                FarmPlot plot = (FarmPlot) FarmScreen.plots.elementAt(i);

                if (plot.stage < 5) {
                    // Restore the default tile on the unit and on the board
                    if (plot.tile != 37 && plot.tile != 123) {
                        if (plot.level == 2) {
                            plot.tile = 123;
                        } else {
                            plot.tile = 37;
                        }
                        plot.needsWater = false;
                        // The board is stored row-major, so cell (row 2, col 3) with 10 columns is
                        // index 23.
                        Scene.tiles[plot.row * Scene.columns + plot.column] = (short) plot.tile;
                    }

                    FarmRequests.getInstance().useTool(farmId, i, 100);

                    if (plot.hasWeeds) {
                        FarmRequests.getInstance().useTool(farmId, i, 123);
                    }
                    if (plot.hasPests) {
                        FarmRequests.getInstance().useTool(farmId, i, 124);
                    }
                }

                // Remember unfinished units whose time lies near their monster's start minute
                if (plot.seedId != -1 && plot.fertility < 100) {
                    CropInfo crop = FarmData.getCrop(plot.seedId);
                    // The monster record is used without a null check, so every monsterId other
                    // than -1 must resolve.
                    int eta = crop.growHours * 60 - 30;
                    int limit = crop.growHours * 60 + 15;
                    if (plot.age > eta && plot.age < limit) {
                        flaggedPlots.addElement(plot);
                    }
                }
            }

            // Monsters
            if (i < animalCount) {
                FarmAnimal animal = (FarmAnimal) FarmScreen.animals.elementAt(i);

                if (animal.hasProduct) {
                    int tool = -1;
                    switch (animal.kind) {
                        case 50: tool = 117; break;
                        case 51: tool = 118; break;
                        case 52: tool = 118; break;
                        case 53: tool = 119; break;
                        case 54: tool = 116; break;
                        case 55: tool = 118; break;
                        case 56: tool = 117; break;
                    }

                    if (tool != -1) {
                        // Three items are requested per monster, as the worst case for this skill.
                        Utils.waitFor(tool, animalCount * 3, Utils.MODE_ARMY);
                        FarmRequests.getInstance().useTool(farmId, animal.id, tool);
                        animal.speechBubble = new Bubble(25, ToolTexts.careResultTexts[0][1], (byte) 0);
                        animal.speechBubble.setPosition(animal.x, animal.y - 45);
                    } else {
                        animal.speechBubble = new Bubble(25, ToolTexts.careResultTexts[0][3], (byte) 0);
                        animal.speechBubble.setPosition(animal.x, animal.y - 45);
                    }
                }

                if (animal.needs[0]) {
                    FarmRequests.getInstance().useTool(farmId, animal.id, 121);
                }
                if (animal.needs[1]) {
                    FarmRequests.getInstance().useTool(farmId, animal.id, 120);
                }

                // Remember unfinished monsters near the end of their lifetime
                if (animal.age > FarmData.findAnimal(animal.kind).growHours * 60 - 15 && animal.water < 100) {
                    flaggedAnimals.addElement(animal);
                }
            }
        }

        // --- Re-send 111 for the remembered units until acknowledged ---
        if (!flaggedPlots.isEmpty()) {
            int fSize = flaggedPlots.size();
            // A command is re-sent only when a unit's progress changed since the last send, and
            // the array starts at 0.
            int[] lastProgress = new int[fSize];
            FarmPlot plot;
            boolean retry = true;

            Utils.waitFor(111, fSize, Utils.MODE_ARMY);

            while (retry) {
                retry = false;

                for (int i = 0; i < fSize; i++) {
                    plot = (FarmPlot) flaggedPlots.elementAt(i);

                    if (plot.stage < 6 && plot.seedId != -1
                            && plot.fertility > 0 && plot.fertility < 100) {

                        if (lastProgress[i] != plot.fertility) {
                            lastProgress[i] = plot.fertility;
                            Flags.waitMove = true;
                            FarmRequests.getInstance().useTool(farmId, FarmScreen.plots.indexOf(plot), 111);
                        }
                    }
                }

                if (Flags.waitMove) {
                    retry = true;
                    long timer = System.currentTimeMillis();
                    while (Flags.waitMove) {
                        Utils.sleep(10);
                        long elapsed = System.currentTimeMillis() - timer;
                        // After 20 seconds without an acknowledgement, the round is abandoned with
                        // an exit popup, and running is cleared so a new round can start.
                        if (elapsed >= 20000L) {
                            running = false;
                            Flags.waitMove = false;
                            ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.timeoutTexts[1],
                                    new CloseDialogAction());
                            return;
                        }
                    }
                    // Stock is topped up again before the next pass, since each send may use an
                    // item.
                    Utils.waitFor(111, fSize, Utils.MODE_ARMY);
                }
            }
        }

        // --- Re-send 122 for the remembered monsters until acknowledged ---
        if (!flaggedAnimals.isEmpty()) {
            int fSize = flaggedAnimals.size();
            FarmAnimal animal;
            boolean retry = true;

            Utils.waitFor(122, fSize, Utils.MODE_ARMY);

            while (retry) {
                retry = false;

                for (int i = 0; i < fSize; i++) {
                    animal = (FarmAnimal) flaggedAnimals.elementAt(i);
                    // Unlike the unit loop, this sends again on every pass while hp stays below
                    // 100, with no change check.
                    if (animal.water < 100) {
                        Flags.waitCounter = true;
                        FarmRequests.getInstance().useTool(farmId, animal.id, 122);
                    }
                }

                if (Flags.waitCounter) {
                    retry = true;
                    long timer = System.currentTimeMillis();
                    while (Flags.waitCounter) {
                        Utils.sleep(10);
                        long elapsed = System.currentTimeMillis() - timer;
                        if (elapsed >= 20000L) {
                            running = false;
                            Flags.waitCounter = false;
                            ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.timeoutTexts[1],
                                    new CloseDialogAction());
                            return;
                        }
                    }
                    Utils.waitFor(122, fSize, Utils.MODE_ARMY);
                }
            }
        }

        // --- Send units in state 5 and wait for the acknowledgement ---
        if (GameMidlet.player.id == farmId) {
            Cutscene cutscene = new Cutscene();
            cutscene.play();

            for (int i = 0; i < plotCount; i++) {
                FarmPlot plot = (FarmPlot) FarmScreen.plots.elementAt(i);
                // Only units in state 5 attack, and any such send marks the round as having cast a
                // special.
                if (plot.stage == 5) {
                    Flags.waitSpecial = true;
                    FarmRequests.getInstance().harvest(farmId, i);
                    castedSpecial = true;
                }
            }

            if (Flags.waitSpecial) {
                long timer = System.currentTimeMillis();
                while (Flags.waitSpecial) {
                    Utils.sleep(10);
                    long elapsed = System.currentTimeMillis() - timer;
                    if (elapsed >= 20000L) {
                        running = false;
                        Flags.waitSpecial = false;
                        ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.timeoutTexts[1],
                                new CloseDialogAction());
                        return;
                    }
                }
            }
        }

        running = false;
        if (castedSpecial) {
            ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.taskMessages[1][4],
                    new ContinueAction());
        } else {
            GameCanvas.showMessage(ToolTexts.taskMessages[1][6]);
        }
        // This return is the last statement, so it changes nothing.
        if (!started) return;
    }
}
