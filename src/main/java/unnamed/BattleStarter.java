package unnamed;

import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Runs a battle round on a separate thread, and the static running flag keeps a second round from
 * starting while one is in progress.
 */
public final class BattleStarter implements Action, Runnable {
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

        int myTeam = Class_c4.var_75;
        int unitCount = Class_c4.var_ed.size();
        int monsterCount = Class_c4.var_29f.size();

        // Make sure enough of these items are in stock
        Utils.waitFor(123, unitCount, Utils.MODE_ARMY);
        // Each waitFor blocks this thread until the stock request is answered or times out.
        Utils.waitFor(124, unitCount, Utils.MODE_ARMY);
        Utils.waitFor(121, monsterCount, Utils.MODE_ARMY);
        Utils.waitFor(120, monsterCount, Utils.MODE_ARMY);

        Vector flaggedUnits = new Vector();
        Vector flaggedMonsters = new Vector();

        // --- Local player's pending work ---
        if (GameMidlet.player.id == Class_c4.var_75) {
            if (Class_c4.var_c57.var_143 > 0) {
                HomeRequests.getInstance().flush();
            }
            if (Class_c4.var_1125 > 0) {
                Class_c4.sub_51().sub_fca();
                if (Class_c4.var_10d4 <= 0) {
                    Class_c4.sub_51().onChoice(2);
                }
                ItemListScreen.reset();
            }
        }

        // --- Unit processing ---
        for (int i = 0; i < unitCount || i < monsterCount; i++) {
            // Units
            if (i < unitCount) {
                Class_3e62 unit = (Class_3e62) Class_c4.var_ed.elementAt(i);

                if (unit.var_85e < 5) {
                    // Restore the default tile on the unit and on the board
                    if (unit.var_778 != 37 && unit.var_778 != 123) {
                        if (unit.var_835 == 2) {
                            unit.var_778 = 123;
                        } else {
                            unit.var_778 = 37;
                        }
                        unit.var_561 = false;
                        // The board is stored row-major, so cell (row 2, col 3) with 10 columns is
                        // index 23.
                        Scene.tiles[unit.var_2e7 * Scene.columns + unit.var_e0] = (short) unit.var_778;
                    }

                    FarmRequests.getInstance().useTool(myTeam, i, 100);

                    if (unit.var_622) {
                        FarmRequests.getInstance().useTool(myTeam, i, 123);
                    }
                    if (unit.var_5d6) {
                        FarmRequests.getInstance().useTool(myTeam, i, 124);
                    }
                }

                // Remember unfinished units whose time lies near their monster's start minute
                if (unit.var_34f != -1 && unit.var_71f < 100) {
                    Class_1fc6 md = Class_24e5.sub_40b(unit.var_34f);
                    // The monster record is used without a null check, so every monsterId other
                    // than -1 must resolve.
                    int eta = md.var_39e * 60 - 30;
                    int limit = md.var_39e * 60 + 15;
                    if (unit.var_44b > eta && unit.var_44b < limit) {
                        flaggedUnits.addElement(unit);
                    }
                }
            }

            // Monsters
            if (i < monsterCount) {
                Class_2485 m = (Class_2485) Class_c4.var_29f.elementAt(i);

                if (m.var_522) {
                    int skill = -1;
                    switch (m.var_588) {
                        case 50: skill = 117; break;
                        case 51: skill = 118; break;
                        case 52: skill = 118; break;
                        case 53: skill = 119; break;
                        case 54: skill = 116; break;
                        case 55: skill = 118; break;
                        case 56: skill = 117; break;
                    }

                    if (skill != -1) {
                        // Three items are requested per monster, as the worst case for this skill.
                        Utils.waitFor(skill, monsterCount * 3, Utils.MODE_ARMY);
                        FarmRequests.getInstance().useTool(myTeam, m.id, skill);
                        m.speechBubble = new Bubble(25, ToolTexts.careResultTexts[0][1], (byte) 0);
                        m.speechBubble.setPosition(m.var_14, m.var_77 - 45);
                    } else {
                        m.speechBubble = new Bubble(25, ToolTexts.careResultTexts[0][3], (byte) 0);
                        m.speechBubble.setPosition(m.var_14, m.var_77 - 45);
                    }
                }

                if (m.var_54e[0]) {
                    FarmRequests.getInstance().useTool(myTeam, m.id, 121);
                }
                if (m.var_54e[1]) {
                    FarmRequests.getInstance().useTool(myTeam, m.id, 120);
                }

                // Remember unfinished monsters near the end of their lifetime
                if (m.var_49a > Class_24e5.sub_3c9(m.var_588).var_2ac * 60 - 15 && m.var_4bf < 100) {
                    flaggedMonsters.addElement(m);
                }
            }
        }

        // --- Re-send 111 for the remembered units until acknowledged ---
        if (!flaggedUnits.isEmpty()) {
            int fSize = flaggedUnits.size();
            // A command is re-sent only when a unit's progress changed since the last send, and
            // the array starts at 0.
            int[] lastProgress = new int[fSize];
            Class_3e62 u;
            boolean retry = true;

            Utils.waitFor(111, fSize, Utils.MODE_ARMY);

            while (retry) {
                retry = false;

                for (int i = 0; i < fSize; i++) {
                    u = (Class_3e62) flaggedUnits.elementAt(i);

                    if (u.var_85e < 6 && u.var_34f != -1
                            && u.var_71f > 0 && u.var_71f < 100) {

                        if (lastProgress[i] != u.var_71f) {
                            lastProgress[i] = u.var_71f;
                            Flags.waitMove = true;
                            FarmRequests.getInstance().useTool(myTeam, Class_c4.var_ed.indexOf(u), 111);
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
                                    new Class_2d60());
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
        if (!flaggedMonsters.isEmpty()) {
            int fSize = flaggedMonsters.size();
            Class_2485 m;
            boolean retry = true;

            Utils.waitFor(122, fSize, Utils.MODE_ARMY);

            while (retry) {
                retry = false;

                for (int i = 0; i < fSize; i++) {
                    m = (Class_2485) flaggedMonsters.elementAt(i);
                    // Unlike the unit loop, this sends again on every pass while hp stays below
                    // 100, with no change check.
                    if (m.var_4bf < 100) {
                        Flags.waitCounter = true;
                        FarmRequests.getInstance().useTool(myTeam, m.id, 122);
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
                                    new Class_2d60());
                            return;
                        }
                    }
                    Utils.waitFor(122, fSize, Utils.MODE_ARMY);
                }
            }
        }

        // --- Send units in state 5 and wait for the acknowledgement ---
        if (GameMidlet.player.id == myTeam) {
            Cutscene cutscene = new Cutscene();
            cutscene.play();

            for (int i = 0; i < unitCount; i++) {
                Class_3e62 u = (Class_3e62) Class_c4.var_ed.elementAt(i);
                // Only units in state 5 attack, and any such send marks the round as having cast a
                // special.
                if (u.var_85e == 5) {
                    Flags.waitSpecial = true;
                    FarmRequests.getInstance().harvest(myTeam, i);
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
                                new Class_2d60());
                        return;
                    }
                }
            }
        }

        running = false;
        if (castedSpecial) {
            ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.taskMessages[1][4],
                    new Class_593a());
        } else {
            GameCanvas.showMessage(ToolTexts.taskMessages[1][6]);
        }
        // This return is the last statement, so it changes nothing.
        if (!started) return;
    }
}
