/*
 * Runs a round screen on top of RoomScreen with six slots laid out as two rows of three. The local
 * player taps a slot or steers a cursor to it, first to add markers and then, once onPick switches
 * the screen into selecting mode, to pick two slots that are sent through RoomRequests. Calls such
 * as beginRound, onPick, markPlaced, startMove, setOrder, applyCounts and spawnProjectile change
 * the shared RoomScreen flags and this screen's vectors. Each frame, animate and draw read that
 * state back. For every frame of a round, tick checks the turn timer, eases badges, rolls the dice
 * and steers projectiles. The room owner only watches: update returns at once for the owner, and
 * the soft keys and the cursor frame are set only for other players.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class FormationScreen extends RoomScreen {

    public static FormationScreen instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     * Fields such as layout and placed therefore carry over until clearRoundOnly or resetBattle
     * clears them.
     */
    public static RoomScreen getInstance() {
        if (instance == null) {
            instance = new FormationScreen();
        }
        return instance;
    }

    /**
     * Top-left corner of the slot grid. buildSlots computes it, and drawContent reuses it to place
     * the highlight rectangles and the cursor frame.
     */
    private int slotsX, slotsY;
    /**
     * Cell size is chosen in the constructor from the screen width. It is shared by hit testing,
     * slot drawing and badge placement.
     */
    private static int cellWidth, cellHeight;
    private Image frameImage;
    /**
     * Index 0 to 5 into slots. The column is cursor % 3 and the row is cursor / 3.
     */
    private byte cursor;
    /**
     * selecting is false while markers are being placed and becomes true when onPick hands the
     * turn to the local player. moving stays true from startMove until the moving badge arrives in
     * tick.
     */
    private boolean selecting, moving;
    /**
     * ordered is set by applyCounts. Once it is set, tick pins every die face to the matching
     * entry of order.
     */
    private boolean hintShown, ordered;
    /**
     * Counts frames since the start hint was enabled. drawContent caps it at 100 and shows the
     * hint only while it is below 50.
     */
    private byte introTicks = 0;
    /**
     * When true, update ignores taps. It is set when a request is sent or the turn timer runs out,
     * and cleared by onPick and clearRoundOnly.
     */
    public boolean busy;

    /**
     * Particle objects created by spawnProjectile. tick steers them and removes each one once it
     * is within one step of its target.
     */
    private Vector projectiles = new Vector();

    private Vector markers = new Vector();
    private Vector badges = new Vector();
    /**
     * Player indexes of every non-owner player, stored as decimal strings in player order.
     * indexOfSlot turns a player index into its position in this list.
     */
    private Vector slotIds = new Vector();
    private Vector buttons = new Vector();
    private Vector slots = new Vector();
    public static int badgeWidth, badgeHeight;
    /**
     * Move and placement parameters: startMove sets all three, and markPlaced sets team.
     */
    private byte fromSlot, toSlot, team;
    /**
     * Three die face values. clearLayout fills them with -1, and setOrder replaces the array with
     * the one it receives.
     */
    private byte[] order = new byte[3];
    /**
     * Per-player values from applyCounts, indexed by player position 0 to 4. It is null outside a
     * finished round.
     */
    private int[] counts;
    /**
     * Counts placement attempts. Markers are added only while it is below 6, but it keeps counting
     * after that.
     */
    private byte placeTries;
    /**
     * One flag per player position, indexed through indexOfPlayer. A set flag makes update ignore
     * that player's input.
     */
    private boolean[] placed = new boolean[6];

    private MenuItem battleMenu;
    private MenuItem doneMenu;

    private byte stage; // 0 = idle, 1 = placement sent, 2 = picking, 3 = done
    /**
     * Indexed as layout[team][slot]. clearLayout zeroes it, and its entries are passed into each
     * TeamBadge built by refreshSlotMarks and by the move arrival in tick.
     */
    public byte[][] layout = new byte[5][6];
    /**
     * Slot indexes picked in selecting mode. -1 means that pick has not been made yet.
     */
    private byte firstPick = -1, secondPick = -1;
    /**
     * onPick copies this into RoomScreen.turnSeconds whenever a new turn starts.
     */
    public byte roundSeconds;

    private MenuItem chooseMenu;

    /**
     * Commands 7, 8 and 9 are the ones carried by chooseMenu, battleMenu and doneMenu. After the
     * local handling, every command is also passed to the superclass.
     */
    public final void onCommand(int command, int arg) {
        switch (command) {
            case 8:
                resetBattle();
                break;
            case 7:
                finishPlacement();
                break;
            case 9:
                onSelect();
                break;
        }
        super.onCommand(command, arg);
    }

    /**
     * Clears battle leftovers after returning to the lobby: flags, counts, projectiles, markers,
     * badges and picks. layout, placed and the slot counts are left for clearRoundOnly.
     */
    private void resetBattle() {
        returnToLobby();
        projectiles.removeAllElements();
        RoomScreen.finished = false;
        RoomScreen.playing = false;
        RoomScreen.transitioning = false;
        activePlayerId = -1;
        counts = null;
        markers.removeAllElements();
        badges.removeAllElements();
        firstPick = -1;
        secondPick = -1;
    }

    /**
     * In selecting mode this undoes the first pick and restores the choose keys, and it does
     * nothing if no slot is picked yet. Outside selecting mode, if the local player has not placed
     * yet, it moves to stage 1 and sends the slots.
     */
    private void onSelect() {
        if (selecting) {
            if (firstPick == -1) {
                return;
            }
            firstPick = -1;
            centerSoftKey.label = "Chọn";
            rightSoftKey = chooseMenu;
        } else if (!placed[RoomScreen.indexOfPlayer(GameMidlet.player.id)]) {
            stage = 1;
            showSlots();
        }
    }

    public final void layoutScreen() {
        super.layoutScreen();
        // Team spec positions depend on screen width; wide screens scale the offsets by scale.
        if (GameCanvas.screenWidth > 150) {
            // With View.scale 2, the first point works out to (40, 110), since 20 * 2 = 40 and 50
            // + 30 * 2 = 110.
            teamSpecs = new Point[5];
            teamSpecs[0] = new Point(20 * View.scale, 50 + 30 * View.scale, 6);
            teamSpecs[1] = new Point(20 * View.scale, GameCanvas.centerY + 60, 6);
            teamSpecs[2] = new Point(GameCanvas.centerX, GameCanvas.clipHeight - GameCanvas.bottomOffset - 10, 33);
            teamSpecs[3] = new Point(GameCanvas.screenWidth - 14 * View.scale, GameCanvas.centerY + 60, 10);
            teamSpecs[4] = new Point(GameCanvas.screenWidth - 14 * View.scale, 50 + 30 * View.scale,10 );
        } else {
            teamSpecs = new Point[5];
            teamSpecs[0] = new Point(20, 13, 6);
            teamSpecs[1] = new Point(20, GameCanvas.centerY - 5, 6);
            teamSpecs[2] = new Point(GameCanvas.centerX, GameCanvas.clipHeight - GameCanvas.bottomOffset - 10, 33);
            teamSpecs[3] = new Point(GameCanvas.screenWidth - 14, GameCanvas.centerY - 5, 10);
            teamSpecs[4] = new Point(GameCanvas.screenWidth - 14, 13, 10);
        }
        // slotPositions now refers to the same array object as teamSpecs, not a copy.
        slotPositions = teamSpecs;


    }

    /**
     * Five screen positions indexed by slotOrder values in applyTeamSpecs. layoutScreen builds
     * them, and show calls layoutScreen before super.show.
     */
    private static Point[] teamSpecs;

    /**
     * If loading the frame image throws IOException, the stack trace is printed and frameImage
     * stays null. The menu items carry command codes 7, 8 and 9 for onCommand.
     */
    public FormationScreen() {
        try {
            frameImage = Image.createImage(UiTexts.scaleDir() + "/on/p.on");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        clearLayout();
        counts = null;
        chooseMenu = new MenuItem(UiTexts.play, 7);
        battleMenu = new MenuItem(UiTexts.invite, 8);
        doneMenu = new MenuItem(UiTexts.play, 9);

        // For example, on a 240-wide screen at scale 2 the cells become 96 by 96 and the badges 23
        // by 23. Screens 200 wide or narrower get 32-pixel cells.
        if (GameCanvas.screenWidth > 200) {
            badgeHeight = 23;
            badgeWidth = 23;
            cellHeight = 48;
            cellWidth = 48;
            if (View.scale == 2) {
                cellHeight *= 2;
                cellWidth *= 2;
            }
        } else {
            badgeHeight = 12;
            badgeWidth = 12;
            cellHeight = 32;
            cellWidth = 32;
        }

        // This has to run after the cell size is set, because slot coordinates are computed from
        // cellWidth and cellHeight.
        buildSlots();
    }

    /**
     * Resets order to -1, placed to false and layout to zero, ready for a new round.
     */
    private void clearLayout() {
        for (int i = 0; i < order.length; i++) {
            order[i] = -1;
        }
        for (int i = 0; i < placed.length; i++) {
            placed[i] = false;
        }

        for (int i = 0; i < layout.length; i++) {
            for (int j = 0; j < layout[i].length; j++) {
                layout[i][j] = (byte) 0;
            }
        }
    }

    /**
     * settingsState is a shared RoomScreen object. Changing its label here changes it everywhere
     * that object is shown.
     */
    public final void showDoneMenu() {
        centerSoftKey = RoomScreen.settingsState;
        rightSoftKey = doneMenu;
        centerSoftKey.label = "Đặt";
        rightSoftKey.label = "Xong";
    }

    private void showRetryMenu() {
        rightSoftKey = doneMenu;
        rightSoftKey.label = "Chọn lại";
    }

    /**
     * Linear search comparing each stored string with the decimal form of teamId. It returns the
     * list position, or -1 if no entry matches. For example, with slotIds ["0", "2", "3"], teamId
     * 2 gives 1.
     */
    private static int indexOfSlot(Vector v, int teamId) {
        for (int i = 0; i < v.size(); i++) {
            if (v.elementAt(i).equals(String.valueOf(teamId))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Input is ignored entirely for the room owner and for a local player already marked placed.
     * onPick clears that flag, which is what lets the picking phase take input.
     */
    public final void update() {
        super.update();
        if (placed[RoomScreen.indexOfPlayer(GameMidlet.player.id)] || GameMidlet.player.id == RoomScreen.ownerId) {
            return;
        }
        if (!busy && RoomScreen.playing && !RoomScreen.finished
                && slots.size() > 0 && GameCanvas.pointerPressed) {
            // Clearing the flag means each tap is handled once, even if the loop finds no slot.
            GameCanvas.pointerPressed = false;
            for (int i = 0; i < slots.size(); i++) {
                FormationSlot slot = (FormationSlot) slots.elementAt(i);
                // Hit test on the slot rectangle, edges inclusive. Slot geometry comes from
                // buildSlots and must stay in step with the drawing in drawContent.
                if (GameCanvas.pointerX >= slot.x
                        && GameCanvas.pointerX <= slot.x + cellWidth
                        && GameCanvas.pointerY >= slot.y
                        && GameCanvas.pointerY <= slot.y + cellHeight) {
                    cursor = (byte) i;
                    if (!selecting) {
                        // This repeats the placed check made at the top. When it holds, the tap
                        // only moves the cursor.
                        if (placed[RoomScreen.indexOfPlayer(GameMidlet.player.id)]) {
                            break;
                        }
                        // Only the first six attempts add markers, while placeTries keeps counting
                        // every tap.
                        if (placeTries < 6) {
                            addMarkers();
                        }
                        placeTries++;
                    } else if (secondPick == -1) {
                        // The first tap records firstPick and swaps the keys to the retry menu.
                        // The second tap records secondPick and submits both, and later taps do
                        // nothing until a pick is reset.
                        if (firstPick == -1) {
                            firstPick = cursor;
                            centerSoftKey.label = "Tả";
                            showRetryMenu();
                        } else {
                            secondPick = cursor;
                            submitChoice();
                        }
                    }
                    break;
                }
            }
        }

        // Keys 6 and 4 step through all six slots, wrapping 5 to 0 and 0 to 5. Keys 8 and 2 move
        // one row down or up, but only from the top or bottom row. For example, key 8 moves cursor
        // 1 to 4, while at cursor 4 it returns and leaves the cursor unchanged.
        if (GameCanvas.consumeKey(6)) {
            cursor += 1;
            if (cursor > 5) {
                cursor = 0;
            }
        } else if (GameCanvas.consumeKey(4)) {
            cursor -= 1;
            if (cursor < 0) {
                cursor = 5;
            }
        } else if (GameCanvas.consumeKey(8)) {
            if (cursor / 3 > 0) {
                return;
            }
            cursor += 3;
        } else if (GameCanvas.consumeKey(2)) {
            if (cursor <= 2) {
                return;
            }
            cursor -= 3;
        }
    }

    /**
     * Key-driven version of the tap logic in update, acting on the current cursor. Unlike update,
     * it does not check busy or playing.
     */
    public final void playMove() {
        if (!selecting) {
            if (!placed[RoomScreen.indexOfPlayer(GameMidlet.player.id)]) {
                if (placeTries < 6) {
                    addMarkers();
                }
                placeTries++;
            }
        } else if (secondPick == -1) {
            if (firstPick == -1) {
                firstPick = cursor;
                centerSoftKey.label = "Tả";
                showRetryMenu();
            } else {
                secondPick = cursor;
                submitChoice();
            }
        }
    }

    /**
     * Resets the per-round state: picks, move data, flags, markers, badges, dice, stage, the
     * layout and each slot's count. It also sets RoomScreen.playing to false. counts and
     * projectiles are left alone.
     */
    private void clearRoundOnly() {
        firstPick = -1;
        secondPick = -1;
        fromSlot = 0;
        toSlot = 0;
        team = 0;
        selecting = false;
        moving = false;
        hintShown = false;
        introTicks = 0;
        busy = false;
        markers.removeAllElements();
        badges.removeAllElements();
        buttons.removeAllElements();
        placeTries = 0;
        ordered = false;
        RoomScreen.playing = false;
        activePlayerId = -1;
        stage = 0;
        RoomScreen.transitioning = false;
        clearLayout();
        for (int i = 0; i < slots.size(); i++) {
            ((FormationSlot) slots.elementAt(i)).count = 0;
        }
    }

    /**
     * Per-round state is cleared only when no round is playing or transitioning, so toggling ready
     * mid-round keeps the board.
     */
    protected final void toggleReady() {
        super.toggleReady();
        if (!RoomScreen.playing && !RoomScreen.transitioning) {
            clearRoundOnly();
        }
    }

    /**
     * Runs layoutScreen first so that teamSpecs exists before the superclass shows the screen.
     */
    public final void show() {
        layoutScreen();
        super.show();
    }

    /**
     * While idle, only the room buttons update. During a round or a transition, tick drives the
     * timer and all animations.
     */
    public final void animate() {
        super.animate();
        if (!RoomScreen.playing && !RoomScreen.transitioning) {
            updateButtons();
            return;
        } else {
            tick();
        }
    }

    private void tick() {
        // Whole seconds elapsed since lastTime. For example, with turnSeconds 15, lastTime 100 and
        // a current time of 116, startTime is 16 and the remaining time is -1, so the timeout
        // branch runs.
        RoomScreen.startTime = (int) ((System.currentTimeMillis() / 1000) - RoomScreen.lastTime);
        if (RoomScreen.playing && !RoomScreen.finished && !RoomScreen.transitioning && (RoomScreen.turnSeconds - RoomScreen.startTime < 0)) {
            busy = true;
            // On timeout, a non-owner in stage 0 is moved to stage 1 and its slots are sent, while
            // one in stage 2 is moved to stage 3 and placement is finished. The two checks cannot
            // both fire in the same tick, because stage 1 matches neither.
            if (GameMidlet.player.id != RoomScreen.ownerId) {
                if (stage == 0) {
                    stage = 1;
                    showSlots();
                }
                if (stage == 2) {
                    stage = 3;
                    finishPlacement();
                }
            }
        }

        if (badges.size() > 0 && slots.size() > 0) {
            for (int i = 0; i < badges.size(); i++) {
                TeamBadge badge = (TeamBadge) badges.elementAt(i);
                TeamBadge e = badge;
                TeamBadge b = e;

                // ease the badge halfway toward its target each tick
                if (e.x != b.targetX) {
                    // For example, with a distance of 7 the badge moves 3, then 2, then 1. Once
                    // the halved distance is 0 it snaps onto the target. A distance of -1 shifts
                    // to -1 and steps straight onto the target.
                    int distX = b.targetX - b.x;
                    if ((distX >> 1) == 0) {
                        b.x = b.targetX;
                    } else {
                        b.x += (b.targetX - b.x) >> 1;
                    }
                }

                if (b.y != b.targetY) {
                    int distY = b.targetY - b.y;
                    if ((distY >> 1) == 0) {
                        b.y = b.targetY;
                    } else {
                        b.y += (b.targetY - b.y) >> 1;
                    }
                }

                // Only badges flagged as moving can be marked arrived. The stationary badges from
                // refreshSlotMarks just sit at their target.
                if (b.moving) {
                    if (b.x == b.targetX) {
                        if (b.y == b.targetY) {
                            b.arrived = true;
                        }
                    }
                }

                // An arrived badge is dropped. If a move is in progress, a stationary badge is put
                // at toSlot with layout[team][toSlot], and the move ends.
                if (e.arrived) {
                    badges.removeElement(e);

                    if (moving) {
                        FormationSlot slot = (FormationSlot) slots.elementAt(toSlot);
                        int pid = indexOfSlot(slotIds, team);
                        addBadge(
                                slot.x, 
                                slot.y, 
                                slot.x, 
                                slot.y,
                                layout[team][toSlot], 
                                toDirection(pid), 
                                toSlot, 
                                toSlot
                        );
                        moving = false;
                    }
                }
            }

            // While a move is running, every badge that started on fromSlot is retargeted to the
            // destination slot and flagged as moving. From then on the easing above carries it
            // across.
            FormationSlot slot = (FormationSlot) slots.elementAt(toSlot);
            if (moving) {
                for (int j = 0; j < badges.size(); j++) {
                    TeamBadge b = (TeamBadge) badges.elementAt(j);
                    if (b.fromSlot == fromSlot) {
                        b.targetX = slot.x;
                        b.targetY = slot.y;
                        b.moving = true;
                    }
                }
            }

        }

        // Each die rolls every tick. After applyCounts sets ordered, each die is forced to show
        // order[k] and stopped. buildButtons creates three dice, matching the length of order.
        if (buttons.size() > 0) {
            for (int k = 0; k < buttons.size(); k++) {
                Die btn = (Die) buttons.elementAt(k);
                btn.roll();
                if (ordered) {
                    btn.face = order[k];
                    btn.stopped = true;
                }
            }
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.elementAt(i);
            // Bearing from the particle to its target, with y negated so that angles grow upward
            // on screen.
            int turn = Tools.angleOf(p.targetX - p.x, -(p.targetY - p.y));
            // While the heading is more than 10 off the bearing, it turns by turnRate times the
            // var_160 multiplier set at spawn. Once it is close enough, it locks onto the bearing
            // and the speed rises by 2 each tick.
            if (Tools.abs(turn - p.var_1cc) > 10) {
                p.var_1cc -= (p.turnRate * p.var_160);
                p.var_1cc = Tools.normalizeAngle(p.var_1cc);
            } else {
                p.var_1cc = turn;
                p.var_346 += 2;
            }

            // var_1e8 cycles through 1, 2, 3 and 4.
            if (p.var_1e8 >= 4) {
                p.var_1e8 = 0;
            }
            p.var_1e8++;

            // Velocity is the speed times the Tools cos and sin values, and the shift by 10
            // divides the product by 1024.
            int x = (p.var_346 * Tools.cos(p.var_1cc)) >> 10;
            int y = -(p.var_346 * Tools.sin(p.var_1cc)) >> 10;

            int dist = Tools.distance(p.x, p.y, p.targetX, p.targetY);
            // The particle is removed once the remaining distance is shorter than its speed, so it
            // does not step past the target.
            if (dist >= p.var_346) {
                p.x += x;
                p.y += y;
            } else {
                projectiles.removeElement(p);
            }

        }

    }

    /**
     * Ends the round. The center key becomes battleMenu, whose command 8 leads to resetBattle.
     * Each occupied player position gets its value shown and added to its displayed total. The
     * loop reads five entries, so counts and players need at least five.
     */
    public final void applyCounts(int[] counts) {
        this.counts = counts;
        ordered = true;
        RoomScreen.finished = true;
        rightSoftKey = null;
        hintShown = false;
        introTicks = 0;

        centerSoftKey = battleMenu;

        for (byte i = 0; i < 5; i++) {
            Unit group = (Unit) players.elementAt(i);
            if (group.id != -1) {
                RoomScreen.showMessage(group.id, String.valueOf(this.counts[i]));
                group.setDisplayValue(group.getDisplayValue() + this.counts[i]);
            }
        }
    }

    private void buildSlots() {
        byte slotIndex;
        slots.removeAllElements();
        // For example, on a 240 by 320 screen with 48-pixel cells, slotsX = 120 - 48 - 24 - 10 =
        // 38 and slotsY = 160 - 48 - 12 = 100. Slot 4 (row 1, column 1) then lands at (96, 156).
        slotsX = GameCanvas.screenWidth / 2 - cellWidth - cellWidth / 2 - 10;
        slotsY = GameCanvas.screenHeight / 2 - cellHeight - 12;
        for (int i = 0; i < 6; i++) {
            FormationSlot slot = new FormationSlot();
            slotIndex = (byte) i;
            slot.index = slotIndex;
            slot.x = slotsX + i % 3 * (cellWidth + 10);
            slot.y = slotsY + (i / 3) * (cellHeight + 8);
            slots.addElement(slot);
        }
    }

    private void buildButtons() {
        // The dice are built once per round, since clearRoundOnly empties buttons.
        if (buttons.size() > 0) {
            return;
        }
        if (GameCanvas.screenWidth > 200) {
            // Dice are spaced 64 * scale apart. For example, width 240 at scale 1 gives x = 56,
            // 120 and 184.
            int left = GameCanvas.screenWidth / 2 - 32 * 2 * View.scale;
            for (int k = 0; k < 3; k++) {
                addButton(left + (k << 6) * View.scale, 10, k, k);
            }
        } else {
            // On narrow screens the spacing is 49, so width 176 gives x = 39, 88 and 137.
            int left = (GameCanvas.screenWidth / 2 - 49);
            for (int k = 0; k < 3; k++) {
                addButton(left + k * 49, 0, k, k);
            }
        }
    }

    private void submitChoice() {
        // No choice is sent while a move animation is running; the second slot is picked again.
        if (moving) {
            secondPick = -1;
            return;
        }
        // Sends the two picked slot indexes, blocks further taps and enters the transitioning
        // state. The active player marker is cleared until the next onPick.
        RoomScreen.showExitSoftkey();
        busy = true;
        RoomRequests.getInstance().moveBet(firstPick, secondPick);
        RoomScreen.transitioning = true;
        activePlayerId = -1;
    }

    /**
     * Asks the server to end picking and marks the screen as transitioning. Callers set stage
     * themselves.
     */
    private static void finishPlacement() {
        RoomScreen.showExitSoftkey();
        RoomScreen.transitioning = true;
        RoomRequests.getInstance().finishPicking();
    }

    /**
     * Adds one to the count of the slot under the cursor. It then appends a marker for each of the
     * six slots, carrying that slot's current count and the direction for the local player's
     * position in slotIds. Markers whose count is 0 are not drawn.
     */
    private void addMarkers() {
        FormationSlot slot = (FormationSlot) slots.elementAt(cursor);
        slot.count++;
        for (int i = 0; i < 6; i++) {
            slot = (FormationSlot) slots.elementAt(i);
            int meId = indexOfPlayer(GameMidlet.player.id);
            int pid = indexOfSlot(slotIds, meId);
            markers.addElement(new SlotMarker(slot.x + cellWidth / 2, slot.y + cellHeight / 2, slot.count, toDirection(pid)));
        }
    }

    /**
     * Appends six stationary badges, one per slot, for the current team, each built from
     * layout[team][i].
     */
    private void refreshSlotMarks() {
        for (int i = 0; i < 6; i++) {
            FormationSlot slot = (FormationSlot) slots.elementAt(i);
            int pid = indexOfSlot(slotIds, team);
            addBadge(
                    slot.x, 
                    slot.y, 
                    slot.x, 
                    slot.y, 
                    layout[team][i],
                    toDirection(pid), 
                    i, 
                    i
            );
        }
    }

    private void drawButtons(Graphics g) {
        if (buttons.size() > 0) {
            for (int i = 0; i < buttons.size(); i++) {
                ((Die) buttons.elementAt(i)).paint(g);
            }
        }
    }

    /**
     * Maps the positions 0 to 3 in slotIds to 3, 0, 1 and 2, and any other value to -1.
     * drawContent uses the result as the row of the 12-pixel icon strip.
     */
    private static int toDirection(int positionIndex) {
        switch (positionIndex) {
            case 0:
                return 3;
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return -1;
        }
    }

    private void addButton(int x, int y, int place, int unit) {
        Die btn = new Die(x, y, place, unit, false);
        buttons.addElement(btn);
    }

    private void addBadge(int fromX, int fromY, int toX, int toY, byte teamId, int positionIndex, int fromSlot, int toSlot) {
        TeamBadge badge = new TeamBadge(fromX, fromY, toX, toY, teamId, positionIndex, fromSlot, false);
        badges.addElement(badge);
    }

    /**
     * pick is the index of the player whose turn starts. When it is the local player, input
     * reopens: placed is cleared, selecting mode begins, stage becomes 2 and busy is lifted. The
     * turn timer restarts from roundSeconds for everyone.
     */
    public final void onPick(byte pick) {
        int teamId = indexOfPlayer(GameMidlet.player.id);
        Unit group = (Unit) players.elementAt(pick);
        if (teamId == pick) {
            placed[teamId] = false;
            selecting = true;
            rightSoftKey = null;
            stage = 2;
            busy = false;
        }

        activePlayerId = group.id;
        RoomScreen.turnSeconds = roundSeconds;
        RoomScreen.lastTime = GameCanvas.currentSeconds();
        // The start hint is enabled once here. introTicks is only reset by clearRoundOnly and
        // applyCounts, so later turns do not show it again.
        if (!hintShown) {
            hintShown = true;
        }
        if (GameMidlet.player.id != RoomScreen.ownerId) {
            if (teamId == pick) {
                centerSoftKey = RoomScreen.settingsState;
                centerSoftKey.label = "Chọn";
                rightSoftKey = chooseMenu;
            }
        }
    }

    /**
     * Draws the board first, then each particle as a "+value" label, then the superclass layer on
     * top.
     */
    public final void draw(Graphics g) {
        drawContent(g);
        GameCanvas.resetClip(g);
        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.elementAt(i);
            if (p.var_346 >= 0) {
                GameCanvas.font4.drawString(g, "+" + p.var_511, p.x, p.y, 2);
            }
        }
        super.draw(g);
    }

    public final void drawContent(Graphics g) {
        super.drawContent(g);
        if (RoomScreen.playing || RoomScreen.transitioning) {
            GameCanvas.resetClip(g);
            if (slots.size() > 0) {
                if (firstPick != -1) {
                    g.setColor(16777215);
                    // Both pick highlights blink, showing on 9 of every 20 ticks (tick values 11
                    // to 19 mod 20).
                    if (GameCanvas.tickCount % 20 > 10) {
                        g.fillRect(
                                slotsX + firstPick % 3 * (cellWidth + 10), 
                                slotsY + (firstPick / 3) * (cellHeight + 8), 
                                cellWidth, 
                                cellHeight
                        );
                    }
                }

                if (secondPick != -1) {
                    g.setColor(1112500);
                    if (GameCanvas.tickCount % 20 > 10) {
                        g.fillRect(
                                slotsX + secondPick % 3 * (cellWidth + 10), 
                                slotsY + (secondPick / 3) * (cellHeight + 8), 
                                cellWidth, 
                                cellHeight
                        );
                    }
                }
                for (int i = 0; i < slots.size(); i++) {
                    FormationSlot slot = (FormationSlot) slots.elementAt(i);

                    // Each slot draws row slot.index of the icon strip, cut to cell size. The slot
                    // is skipped while the icon's status is -1.
                    if (!(GameData.getIcon((short) (GameCanvas.screenWidth > 200 ? 872 : 873)).status == -1)) {
                        g.drawRegion(GameData.getIcon((short) (GameCanvas.screenWidth > 200 ? 872 : 873)).image, 0, cellHeight * slot.index, cellWidth, cellHeight, 0, slotsX + (i % 3) * (cellWidth + 10), slotsY + (i / 3) * (cellHeight + 8), 0);
                    }
                }
            }

        }
        paintPlayers(g);
        if (RoomScreen.playing || RoomScreen.transitioning) {
            GameCanvas.resetClip(g);
            for (int i = 0; i < players.size(); i++) {
                Unit group = (Unit) players.elementAt(i);

                if ((group.id == RoomScreen.ownerId) || (group.id != -1)) {
                    // The active player's total blinks, hidden on ticks 0 to 4 mod 10. Every other
                    // occupied player's total stays steady.
                    if (activePlayerId != group.id || GameCanvas.tickCount % 10 >= 5) {
                        GameCanvas.font5.drawString(g, String.valueOf(group.getDisplayValue()) + UiTexts.currencySuffix(), group.x, group.y + 5, 2);
                    }
                    
                    // The direction icon is drawn only for players found in slotIds, which
                    // excludes the room owner.
                    int pid = indexOfSlot(slotIds, indexOfPlayer(group.id));
                    if (pid != -1) {
                        if (!(GameData.getIcon((short) 871).status == -1)) {
                            g.drawRegion(GameData.getIcon((short) 871).image, 0, toDirection(pid) * 12, 12, 12, 0, group.x, group.y + 5 + View.font5Height, Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                    
                }
            }
            if (RoomScreen.playing || RoomScreen.transitioning) {
                int timer = (int) (RoomScreen.turnSeconds - RoomScreen.startTime);
                // The countdown is hidden once it reaches 0, after the round is finished, and
                // while dice are on screen.
                if (timer > 0 && !RoomScreen.finished && buttons.size() <= 0) {
                    GameCanvas.font4.drawString(g, String.valueOf(timer), GameCanvas.centerX, 10, 2);
                }

                if (hintShown) {
                    if (introTicks < 100) {
                        introTicks++;
                    } else {
                        introTicks = 100;
                    }

                    if (introTicks < 50) {
                        GameCanvas.font1.drawString(g, "Bắt đầu tả", GameCanvas.centerX, slotsY - 40, 2);
                    }
                }
            }
            if (markers.size() > 0) {
                for (int i = 0; i < markers.size(); i++) {
                    SlotMarker marker = (SlotMarker) markers.elementAt(i);
                    if (marker.count > 0) {
                        marker.paint(g);
                    }
                }
            }

            if (badges.size() > 0) {
                for (int i = 0; i < badges.size(); i++) {
                    TeamBadge badge = (TeamBadge) badges.elementAt(i);
                    if (badge.count > 0) {
                        if (badge.arrived) {
                            continue;
                        }

                        GameFont font = GameCanvas.screenWidth <= 200 ? GameCanvas.font5 : GameCanvas.font4;
                        if (GameCanvas.initFlag > 0) {
                            font = GameCanvas.font0;
                        }
                        // corner selects the quarter of the cell: corner % 2 picks the column and
                        // corner / 2 the row. For example, with 48-pixel cells, corner 3 gives cx
                        // = x + 12 + 24 = x + 36.
                        int cx = badge.x + cellWidth / 4 + (badge.corner % 2) * cellWidth / 2;
                        int cy = badge.y + cellHeight / 4 + (badge.corner / 2) * cellHeight / 2;

                        if (!(GameData.getIcon((short) (GameCanvas.screenWidth > 200 ? 870 : 871)).status == -1)) {
                            g.drawRegion(GameData.getIcon((short) (GameCanvas.screenWidth > 200 ? 870 : 871)).image, 0, badge.corner * badgeHeight, badgeWidth, badgeHeight, 0, cx, cy, Graphics.VCENTER | Graphics.HCENTER);
                        }
                        font.drawString(g, String.valueOf(badge.count), cx, cy - font.getHeight() / 2, 2);
                    }
                }
            }

            if ((GameMidlet.player.id != RoomScreen.ownerId) && RoomScreen.playing) {
                if (buttons.size() == 0) {
                    // The cursor frame bobs down by 5 to 8 pixels with tickCount % 4, and is
                    // hidden once dice are shown.
                    g.drawImage(frameImage, slotsX + cellWidth / 2 + (cursor % 3) * (cellWidth + 10), slotsY + cellHeight / 2 + (cursor / 3) * (cellHeight + 8) + GameCanvas.tickCount % 4 + 5, Graphics.VCENTER | Graphics.HCENTER);
                }
            }

            drawButtons(g);
        }
    }

    /**
     * Sends the current slots and their counts, blocks input, and clears the local markers.
     */
    private void showSlots() {
        RoomScreen.showExitSoftkey();
        busy = true;
        RoomRequests.getInstance().markSlots(slots);
        markers.removeAllElements();
    }

    /**
     * A damage of 0 spawns nothing. The particle starts 10 pixels from the attacker along a
     * heading that is the direct bearing turned by var_160 times 90 degrees. tick then turns it
     * toward the target.
     */
    public final void spawnProjectile(byte attackerId, byte targetId, int damage) {
        if (damage == 0) {
            return;
        }

        Unit attacker = (Unit) players.elementAt(attackerId);
        Unit target = (Unit) players.elementAt(targetId);

        Particle projectile = new Particle(attacker.x, attacker.y);
        projectile.var_511 = (short) damage;

        projectile.var_1e8 = Tools.randomInt(3);
        projectile.var_8a = Tools.angleOf(target.x - attacker.x, -(target.y - attacker.y));
        projectile.var_160 = (byte) Tools.randomBetween(-1, 1);
        projectile.var_1cc = Tools.normalizeAngle(projectile.var_8a + projectile.var_160 * 90);
        
        int x = (10 * Tools.cos(projectile.var_1cc)) >> 10;
        int y = -(10 * Tools.sin(projectile.var_1cc)) >> 10;
        
        projectile.targetX = (short) target.x;
        projectile.targetY = (short) target.y;
        projectile.x += x;
        projectile.y += y;
        projectile.var_1e8 = 0;
        projectile.var_346 = (byte) (Tools.randomInt(4) + 2);
        projectile.turnRate = (short) (8 + Tools.randomInt(5));

        projectiles.addElement(projectile);
    }

    /**
     * Marks the team as placed and shows its six slot badges from layout.
     */
    public final void markPlaced(byte teamId) {
        team = teamId;
        placed[team] = true;
        refreshSlotMarks();
    }

    /**
     * A move to the same slot is ignored. Otherwise the move is recorded for tick to animate, and
     * stage becomes 3.
     */
    public final void startMove(byte pid, byte from, byte to) {
        if (from == to) {
            return;
        }
        team = pid;
        fromSlot = from;
        toSlot = to;
        moving = true;
        stage = 3;
    }

    /**
     * Sends six fresh slots in which only slot order[0] has count 6, then builds the dice. tick
     * later uses pos for three dice faces, so pos needs at least three entries.
     */
    public final void setOrder(byte[] pos) {
        order = pos;
        Vector whitelist = new Vector();
        for (int i = 0; i < 6; i++) {
            FormationSlot slot = new FormationSlot();
            if (i == order[0]) {
                slot.count = 6;
            }
            whitelist.addElement(slot);
        }
        RoomRequests.getInstance().markSlots(whitelist);
        buildButtons();
    }

    public final void applyTeamSpecs() {
        // Each occupied player is reset to state 0 and moved to the teamSpecs point chosen by its
        // slotOrder entry. teamSpecs must already be built by layoutScreen.
        for (int i = 0; i < maxPlayers; i++) {
            Unit group = (Unit) players.elementAt(i);
            if (group.id != -1) {
                group.offsetY = 0;
                group.setStateValue((byte) 0);
                group.setFrameFromState(group.animState);
                group.setPosition(teamSpecs[slotOrder[i]].x, teamSpecs[slotOrder[i]].y);

                // Spec positions 2, 3 and 4 get the shared faceRight value; every other position is
                // reset to 0.
                if (!((slotOrder[i] == 2) || (slotOrder[i] == 3) || (slotOrder[i] == 4))) {
                    group.restFacing = 0;
                    group.heading = 0;
                } else {
                    group.restFacing = Actor.faceRight;
                    group.heading = Actor.faceRight;
                }
            }
        }
    }

    /**
     * Rebuilds slotIds after the superclass reorders the players, so indexOfSlot matches the new
     * order.
     */
    public final void updateSlotOrder() {
        super.updateSlotOrder();
        slotIds.removeAllElements();
        for (int i = 0; i < players.size(); i++) {
            Unit group = (Unit) players.elementAt(i);
            if (group.id != RoomScreen.ownerId) {
                slotIds.addElement(String.valueOf(i));
            }
        }
    }

    /**
     * The order of these steps matters. clearRoundOnly sets playing to false, and it is set back
     * to true only at the end, after slotIds and the players are rebuilt. The owner gets no soft
     * keys, and other players get the done menu.
     */
    public final void beginRound(byte seconds) {
        super.prepareRound();
        GameCanvas.closeDialog();
        clearRoundOnly();
        RoomScreen.clearReady();
        slotIds.removeAllElements();
        applyTeamSpecs();
        for (int i = 0; i < players.size(); i++) {
            Unit group = (Unit) players.elementAt(i);
            if (group.id != RoomScreen.ownerId) {
                slotIds.addElement(String.valueOf(i));
            }
        }

        if (GameMidlet.player.id != RoomScreen.ownerId) {
            showDoneMenu();
        } else {
            centerSoftKey = null;
            rightSoftKey = null;
        }
        RoomScreen.finished = false;
        RoomScreen.playing = true;

        RoomScreen.turnSeconds = seconds;
        RoomScreen.lastTime = GameCanvas.currentSeconds();
    }

    /**
     * Leaves playing and enters transitioning, so drawContent still draws the board. It rebuilds
     * slotIds, shows the current team's badges and puts the exit key in the center.
     */
    public final void onReady() {
        RoomScreen.playing = false;
        RoomScreen.transitioning = true;
        slotIds.removeAllElements();
        applyTeamSpecs();
        for (int i = 0; i < players.size(); i++) {
            Unit group = (Unit) players.elementAt(i);
            if (group.id != RoomScreen.ownerId) {
                slotIds.addElement(String.valueOf(i));
            }
        }
        refreshSlotMarks();
        centerSoftKey = RoomScreen.exitState;
    }
}
