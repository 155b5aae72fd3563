package unnamed;

import java.util.Vector;

import main.Ui;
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
        // This check and the assignment in run() are not atomic, so two quick calls can still
        // start two threads.
        if (running) return;
        new Thread(this).start();
    }

    @Override
    public final void run() {
        // Every early return below must clear this flag, or no later round can start.
        running = true;
        boolean castedSpecial = false;

        int myTeam = Battle.myTeam;
        int unitCount = Battle.units.size();
        int monsterCount = Battle.monsters.size();

        // Make sure enough of these items are in stock
        Utils.waitFor(123, unitCount, Utils.MODE_ARMY);
        // Each waitFor blocks this thread until the stock request is answered or times out.
        Utils.waitFor(124, unitCount, Utils.MODE_ARMY);
        Utils.waitFor(121, monsterCount, Utils.MODE_ARMY);
        Utils.waitFor(120, monsterCount, Utils.MODE_ARMY);

        Vector flaggedUnits = new Vector();
        Vector flaggedMonsters = new Vector();

        // --- Local player's pending work ---
        if (GameMidlet.player.team == Battle.myTeam) {
            if (Battle.pending.queued > 0) {
                HeroManager.get().flush();
            }
            if (Battle.pendingTurns > 0) {
                Battle.controller().start();
                if (Battle.turnsLeft <= 0) {
                    Battle.controller().setPhase(2);
                }
                Game.get().reset();
            }
        }

        // --- Unit processing ---
        for (int i = 0; i < unitCount || i < monsterCount; i++) {
            // Units
            if (i < unitCount) {
                BattleUnit unit = (BattleUnit) Battle.units.elementAt(i);

                if (unit.state < 5) {
                    // Restore the default tile on the unit and on the board
                    if (unit.tile != 37 && unit.tile != 123) {
                        if (unit.kind == 2) {
                            unit.tile = 123;
                        } else {
                            unit.tile = 37;
                        }
                        unit.moved = false;
                        // The board is stored row-major, so cell (row 2, col 3) with 10 columns is
                        // index 23.
                        Board.tiles[unit.row * Board.columns + unit.col] = (short) unit.tile;
                    }

                    Net.get().send(myTeam, i, 100);

                    if (unit.hasBuffA) {
                        Net.get().send(myTeam, i, 123);
                    }
                    if (unit.hasBuffB) {
                        Net.get().send(myTeam, i, 124);
                    }
                }

                // Remember unfinished units whose time lies near their monster's start minute
                if (unit.monsterId != -1 && unit.progress < 100) {
                    MonsterData md = MonsterDb.get(unit.monsterId);
                    // The monster record is used without a null check, so every monsterId other
                    // than -1 must resolve.
                    int eta = md.startMinute * 60 - 30;
                    int limit = md.startMinute * 60 + 15;
                    if (unit.time > eta && unit.time < limit) {
                        flaggedUnits.addElement(unit);
                    }
                }
            }

            // Monsters
            if (i < monsterCount) {
                Monster m = (Monster) Battle.monsters.elementAt(i);

                if (m.active) {
                    int skill = -1;
                    switch (m.type) {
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
                        Net.get().send(myTeam, m.index, skill);
                        m.label = new Bubble(25, Texts.bubbleTexts[0][1], (byte) 0);
                        m.label.setPosition(m.x, m.y - 45);
                    } else {
                        m.label = new Bubble(25, Texts.bubbleTexts[0][3], (byte) 0);
                        m.label.setPosition(m.x, m.y - 45);
                    }
                }

                if (m.flags[0]) {
                    Net.get().send(myTeam, m.index, 121);
                }
                if (m.flags[1]) {
                    Net.get().send(myTeam, m.index, 120);
                }

                // Remember unfinished monsters near the end of their lifetime
                if (m.age > MonsterDb.getType(m.type).lifetime * 60 - 15 && m.hp < 100) {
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
            BattleUnit u;
            boolean retry = true;

            Utils.waitFor(111, fSize, Utils.MODE_ARMY);

            while (retry) {
                retry = false;

                for (int i = 0; i < fSize; i++) {
                    u = (BattleUnit) flaggedUnits.elementAt(i);

                    if (u.state < 6 && u.monsterId != -1
                            && u.progress > 0 && u.progress < 100) {

                        if (lastProgress[i] != u.progress) {
                            lastProgress[i] = u.progress;
                            Flags.waitMove = true;
                            // This sends the position in the flagged list as the unit index, not
                            // the unit's index in Battle.units.
                            Net.get().send(myTeam, i, 111);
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
                            Popups.show(Texts.buttonTexts[2], Texts.titleTexts[1],
                                    new ExitAction());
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
            Monster m;
            boolean retry = true;

            Utils.waitFor(122, fSize, Utils.MODE_ARMY);

            while (retry) {
                retry = false;

                for (int i = 0; i < fSize; i++) {
                    m = (Monster) flaggedMonsters.elementAt(i);
                    // Unlike the unit loop, this sends again on every pass while hp stays below
                    // 100, with no change check.
                    if (m.hp < 100) {
                        Flags.waitCounter = true;
                        Net.get().send(myTeam, m.index, 122);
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
                            Popups.show(Texts.buttonTexts[2], Texts.titleTexts[1],
                                    new ExitAction());
                            return;
                        }
                    }
                    Utils.waitFor(122, fSize, Utils.MODE_ARMY);
                }
            }
        }

        // --- Send units in state 5 and wait for the acknowledgement ---
        if (GameMidlet.player.team == myTeam) {
            Cutscene cutscene = new Cutscene();
            cutscene.play();

            for (int i = 0; i < unitCount; i++) {
                BattleUnit u = (BattleUnit) Battle.units.elementAt(i);
                // Only units in state 5 attack, and any such send marks the round as having cast a
                // special.
                if (u.state == 5) {
                    Flags.waitSpecial = true;
                    Net.get().sendAttack(myTeam, i);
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
                        Popups.show(Texts.buttonTexts[2], Texts.titleTexts[1],
                                new ExitAction());
                        return;
                    }
                }
            }
        }

        running = false;
        if (castedSpecial) {
            Popups.show(Texts.buttonTexts[2], Texts.messages[1][4],
                    new ContinueAction());
        } else {
            Ui.showMessage(Texts.messages[1][6]);
        }
        // This return is the last statement, so it changes nothing.
        if (!started) return;
    }
}
