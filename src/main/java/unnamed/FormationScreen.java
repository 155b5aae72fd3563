package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class FormationScreen extends RoomScreen {

    public static FormationScreen instance;

    public static RoomScreen getInstance() {
        if (instance == null) {
            instance = new FormationScreen();
        }
        return instance;
    }

    private int slotsX, slotsY;
    private static int cellWidth, cellHeight;
    private Image frameImage;
    private byte cursor;
    private boolean selecting, moving;
    private boolean hintShown, ordered;
    private byte introTicks = 0;
    public boolean busy;

    private Vector projectiles = new Vector();

    private Vector markers = new Vector();
    private Vector badges = new Vector();
    private Vector slotIds = new Vector();
    private Vector buttons = new Vector();
    private Vector slots = new Vector();
    public static int badgeWidth, badgeHeight;
    private byte fromSlot, toSlot, team;
    private byte[] order = new byte[3];
    private int[] counts;
    private byte placeTries;
    private boolean[] placed = new boolean[6];

    private MenuItem battleMenu;
    private MenuItem doneMenu;

    private byte stage; // 0 = idle, 1 = placement sent, 2 = picking, 3 = done
    public byte[][] layout = new byte[5][6];
    private byte firstPick = -1, secondPick = -1;
    public byte roundSeconds;

    private MenuItem chooseMenu;

    /**
     * Handles this screen's command ids, then always passes the command to the base class.
     */
    public final void onCommand(int commandId, int arg1) {
        switch (commandId) {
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
        super.onCommand(commandId, arg1);
    }

    private void resetBattle() {
        sub_35e();
        projectiles.removeAllElements();
        RoomScreen.finished = false;
        RoomScreen.playing = false;
        RoomScreen.transitioning = false;
        queuedSlot = -1;
        counts = null;
        markers.removeAllElements();
        badges.removeAllElements();
        firstPick = -1;
        secondPick = -1;
    }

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

    public final void sub_13e() {
        super.sub_13e();
        // Team spec positions depend on screen width; wide screens scale the offsets by var_30.
        if (GameCanvas.screenWidth > 150) {
            teamSpecs = new Class_3b5a[5];
            teamSpecs[0] = new Class_3b5a(20 * View.scale, 50 + 30 * View.scale, 6);
            teamSpecs[1] = new Class_3b5a(20 * View.scale, GameCanvas.centerY + 60, 6);
            teamSpecs[2] = new Class_3b5a(GameCanvas.centerX, GameCanvas.clipHeight - GameCanvas.bottomOffset - 10, 33);
            teamSpecs[3] = new Class_3b5a(GameCanvas.screenWidth - 14 * View.scale, GameCanvas.centerY + 60, 10);
            teamSpecs[4] = new Class_3b5a(GameCanvas.screenWidth - 14 * View.scale, 50 + 30 * View.scale,10 );
        } else {
            teamSpecs = new Class_3b5a[5];
            teamSpecs[0] = new Class_3b5a(20, 13, 6);
            teamSpecs[1] = new Class_3b5a(20, GameCanvas.centerY - 5, 6);
            teamSpecs[2] = new Class_3b5a(GameCanvas.centerX, GameCanvas.clipHeight - GameCanvas.bottomOffset - 10, 33);
            teamSpecs[3] = new Class_3b5a(GameCanvas.screenWidth - 14, GameCanvas.centerY - 5, 10);
            teamSpecs[4] = new Class_3b5a(GameCanvas.screenWidth - 14, 13, 10);
        }
        slotPositions = teamSpecs;


    }

    private static Class_3b5a[] teamSpecs;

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

        // Large screens (wider than 200) use 48px cells, doubled at scale 2; small screens use
        // 32px cells. Cell size must be set before buildSlots.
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

        buildSlots();
    }

    /**
     * Resets the order to -1, the placed flags and every layout count to zero.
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
     * slotIds stores indices as strings, so the id is compared as a string. Returns the position
     * in the list, or -1 if absent.
     */
    private static int indexOfSlot(Vector v, int teamId) {
        for (int i = 0; i < v.size(); i++) {
            if (v.elementAt(i).equals(String.valueOf(teamId))) {
                return i;
            }
        }
        return -1;
    }

    public final void update() {
        super.update();
        if (placed[RoomScreen.indexOfPlayer(GameMidlet.player.id)] || GameMidlet.player.id == RoomScreen.ownerId) {
            return;
        }
        if (!busy && RoomScreen.playing && !RoomScreen.finished
                && slots.size() > 0 && GameCanvas.pointerPressed) {
            GameCanvas.pointerPressed = false;
            for (int i = 0; i < slots.size(); i++) {
                Class_199f slot = (Class_199f) slots.elementAt(i);
                // Hit test on the slot rectangle, edges inclusive. Slot geometry comes from
                // buildSlots and must stay in step with the drawing in sub_721.
                if (GameCanvas.pointerX >= slot.var_16c
                        && GameCanvas.pointerX <= slot.var_16c + cellWidth
                        && GameCanvas.pointerY >= slot.var_1c5
                        && GameCanvas.pointerY <= slot.var_1c5 + cellHeight) {
                    cursor = (byte) i;
                    if (!selecting) {
                        if (placed[RoomScreen.indexOfPlayer(GameMidlet.player.id)]) {
                            break;
                        }
                        // Only the first six taps add markers, but placeTries keeps counting so
                        // later taps are ignored.
                        if (placeTries < 6) {
                            addMarkers();
                        }
                        placeTries++;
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
                    break;
                }
            }
        }

        // Cursor moves over a 3x2 grid of slots 0..5. Left and right wrap across the whole range;
        // up and down only move between rows and do nothing at an edge.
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
            // Row is cursor / 3; only row 0 may move down a row (+3).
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

    public final void sub_665() {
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
        queuedSlot = -1;
        stage = 0;
        RoomScreen.transitioning = false;
        clearLayout();
        for (int i = 0; i < slots.size(); i++) {
            ((Class_199f) slots.elementAt(i)).var_ef = 0;
        }
    }

    /**
     * Round state is cleared only when neither placement nor picking is active, so re-entering
     * mid-round keeps progress.
     */
    protected final void sub_153() {
        super.sub_153();
        if (!RoomScreen.playing && !RoomScreen.transitioning) {
            clearRoundOnly();
        }
    }

    public final void show() {
        sub_13e();
        super.show();
    }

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
        // Elapsed whole seconds since the round start stored in var_8c4.
        RoomScreen.startTime = (int) ((System.currentTimeMillis() / 1000) - RoomScreen.lastTime);
        // When the countdown passes zero during placement, a non-spectator is forced forward: idle
        // sends the slots, picking finishes placement. stage guards each step so it runs once.
        if (RoomScreen.playing && !RoomScreen.finished && !RoomScreen.transitioning && (RoomScreen.var_8f7 - RoomScreen.startTime < 0)) {
            busy = true;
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
                Class_3fe8 badge = (Class_3fe8) badges.elementAt(i);
                Class_3fe8 e = badge;
                Class_3fe8 b = e;

                // ease the badge halfway toward its target each tick
                if (e.var_2b7 != b.var_647) {
                    int distX = b.var_647 - b.var_2b7;
                    if ((distX >> 1) == 0) {
                        // Halving steps the badge toward its target; once the remaining gap halves
                        // to zero (one pixel or less) it snaps exactly, so x always reaches the
                        // target instead of stalling. Example: gap 9 moves 4, then 2, then 1, then
                        // snaps the last pixel.
                        b.var_2b7 = b.var_647;
                    } else {
                        b.var_2b7 += (b.var_647 - b.var_2b7) >> 1;
                    }
                }

                if (b.var_3cb != b.var_666) {
                    int distY = b.var_666 - b.var_3cb;
                    // Same halving-then-snap rule on the vertical axis; e.g. gap 5 moves 2, then
                    // 1, then the last pixel snaps.
                    if ((distY >> 1) == 0) {
                        b.var_3cb = b.var_666;
                    } else {
                        b.var_3cb += (b.var_666 - b.var_3cb) >> 1;
                    }
                }

                // Only badges flagged as moving are retired on arrival; static badges sit at their
                // target from creation and must not be removed.
                if (b.var_703) {
                    if (b.var_2b7 == b.var_647) {
                        if (b.var_3cb == b.var_666) {
                            b.var_6a1 = true;
                        }
                    }
                }

                if (e.var_6a1) {
                    // Removing inside the index loop shifts later elements down, so the badge
                    // after this one is skipped for the current tick and handled on the next.
                    badges.removeElement(e);

                    // The arriving moved badge is replaced by a fresh static badge at the
                    // destination slot showing the team's current count for that slot; clearing
                    // moving stops the retargeting below.
                    if (moving) {
                        Class_199f slot = (Class_199f) slots.elementAt(toSlot);
                        int pid = indexOfSlot(slotIds, team);
                        addBadge(
                                slot.var_16c, 
                                slot.var_1c5, 
                                slot.var_16c, 
                                slot.var_1c5,
                                layout[team][toSlot], 
                                toDirection(pid), 
                                toSlot, 
                                toSlot
                        );
                        moving = false;
                    }
                }
            }

            // Retargeting runs every tick while moving, so any badge still at fromSlot is
            // redirected to toSlot until it arrives.
            Class_199f slot = (Class_199f) slots.elementAt(toSlot);
            if (moving) {
                for (int j = 0; j < badges.size(); j++) {
                    Class_3fe8 b = (Class_3fe8) badges.elementAt(j);
                    if (b.var_5e6 == fromSlot) {
                        b.var_647 = slot.var_16c;
                        b.var_666 = slot.var_1c5;
                        b.var_703 = true;
                    }
                }
            }

        }

        if (buttons.size() > 0) {
            for (int k = 0; k < buttons.size(); k++) {
                Class_1644 btn = (Class_1644) buttons.elementAt(k);
                btn.sub_93();
                if (ordered) {
                    btn.var_28c = order[k];
                    btn.var_3a1 = true;
                }
            }
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Class_193f p = (Class_193f) projectiles.elementAt(i);
            int turn = Tools.angleOf(p.var_4e5 - p.var_14, -(p.var_4c9 - p.var_77));
            // While the heading is more than 10 off the line to the target, the projectile keeps
            // curving by its turn rate in its chosen direction; once within 10 it locks on and
            // speeds up by 2 per tick.
            if (Tools.abs(turn - p.var_1cc) > 10) {
                p.var_1cc -= (p.var_1be * p.var_160);
                p.var_1cc = Tools.normalizeAngle(p.var_1cc);
            } else {
                p.var_1cc = turn;
                p.var_346 += 2;
            }

            if (p.var_1e8 >= 4) {
                p.var_1e8 = 0;
            }
            p.var_1e8++;

            // Velocity from speed and heading; the trig helpers are scaled by 1024, so the shift
            // by 10 returns pixels. y is negated because screen y grows downward.
            int x = (p.var_346 * Tools.cos(p.var_1cc)) >> 10;
            int y = -(p.var_346 * Tools.sin(p.var_1cc)) >> 10;

            int dist = Tools.distance(p.var_14, p.var_77, p.var_4e5, p.var_4c9);
            // The projectile is removed once the next step would reach or pass the target, so it
            // never overshoots.
            if (dist >= p.var_346) {
                p.var_14 += x;
                p.var_77 += y;
            } else {
                projectiles.removeElement(p);
            }

        }

    }

    /**
     * Adds each group's received count to its total and shows it. Entries 0..4 are read, so counts
     * needs at least five elements.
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
        // Slots form a 3-column, 2-row grid centred on screen with 10px column gaps and 8px row
        // gaps. Example: width 240 and cell 48 give slotsX = 120 - 48 - 24 - 10 = 38.
        slotsX = GameCanvas.screenWidth / 2 - cellWidth - cellWidth / 2 - 10;
        slotsY = GameCanvas.screenHeight / 2 - cellHeight - 12;
        for (int i = 0; i < 6; i++) {
            Class_199f slot = new Class_199f();
            slotIndex = (byte) i;
            slot.var_be = slotIndex;
            // Slot i sits at column i % 3, row i / 3. The same formula is used for drawing and the
            // cursor.
            slot.var_16c = slotsX + i % 3 * (cellWidth + 10);
            slot.var_1c5 = slotsY + (i / 3) * (cellHeight + 8);
            slots.addElement(slot);
        }
    }

    private void buildButtons() {
        if (buttons.size() > 0) {
            return;
        }
        if (GameCanvas.screenWidth > 200) {
            int left = GameCanvas.screenWidth / 2 - 32 * 2 * View.scale;
            for (int k = 0; k < 3; k++) {
                addButton(left + (k << 6) * View.scale, 10, k, k);
            }
        } else {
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
        RoomScreen.showExitSoftkey();
        busy = true;
        RoomRequests.getInstance().moveBet(firstPick, secondPick);
        RoomScreen.transitioning = true;
        queuedSlot = -1;
    }

    private static void finishPlacement() {
        RoomScreen.showExitSoftkey();
        RoomScreen.transitioning = true;
        RoomRequests.getInstance().finishPicking();
    }

    private void addMarkers() {
        // Each tap bumps the tapped slot's counter, then one marker is added for every slot, so
        // markers accumulate per tap.
        Class_199f slot = (Class_199f) slots.elementAt(cursor);
        slot.var_ef++;
        for (int i = 0; i < 6; i++) {
            slot = (Class_199f) slots.elementAt(i);
            int meId = indexOfPlayer(GameMidlet.player.id);
            int pid = indexOfSlot(slotIds, meId);
            markers.addElement(new Class_43b1(slot.var_16c + cellWidth / 2, slot.var_1c5 + cellHeight / 2, slot.var_ef, toDirection(pid)));
        }
    }

    private void refreshSlotMarks() {
        for (int i = 0; i < 6; i++) {
            Class_199f slot = (Class_199f) slots.elementAt(i);
            int pid = indexOfSlot(slotIds, team);
            addBadge(
                    slot.var_16c, 
                    slot.var_1c5, 
                    slot.var_16c, 
                    slot.var_1c5, 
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
                ((Class_1644) buttons.elementAt(i)).sub_1b(g);
            }
        }
    }

    /**
     * Maps the position index 0..3 to a sprite row (3, 0, 1, 2); any other value, including -1
     * from a failed lookup, gives -1.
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
        Class_1644 btn = new Class_1644(x, y, place, unit, false);
        buttons.addElement(btn);
    }

    private void addBadge(int fromX, int fromY, int toX, int toY, byte teamId, int positionIndex, int fromSlot, int toSlot) {
        Class_3fe8 badge = new Class_3fe8(fromX, fromY, toX, toY, teamId, positionIndex, fromSlot, false);
        badges.addElement(badge);
    }

    /**
     * Only the picking team enters the selecting stage and gets the choose menu. Every team resets
     * the countdown and highlights the picked group.
     */
    public final void onPick(byte pick) {
        int teamId = indexOfPlayer(GameMidlet.player.id);
        Unit group = (Unit) players.elementAt(pick);
        // teamId and pick are compared as the same kind of index, so pick must be within var_587.
        if (teamId == pick) {
            placed[teamId] = false;
            selecting = true;
            rightSoftKey = null;
            stage = 2;
            busy = false;
        }

        queuedSlot = group.id;
        RoomScreen.var_8f7 = roundSeconds;
        RoomScreen.lastTime = GameCanvas.currentSeconds();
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

    public final void draw(Graphics g) {
        drawContent(g);
        GameCanvas.resetClip(g);
        for (int i = 0; i < projectiles.size(); i++) {
            Class_193f p = (Class_193f) projectiles.elementAt(i);
            if (p.var_346 >= 0) {
                GameCanvas.font4.drawString(g, "+" + p.var_511, p.var_14, p.var_77, 2);
            }
        }
        super.draw(g);
    }

    public final void drawContent(Graphics g) {
        super.drawContent(g);
        if (RoomScreen.playing || RoomScreen.transitioning) {
            GameCanvas.resetClip(g);
            if (slots.size() > 0) {
                // Picked slots blink: they are filled on 10 of every 20 frames.
                if (firstPick != -1) {
                    g.setColor(16777215);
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
                    Class_199f slot = (Class_199f) slots.elementAt(i);

                    if (!(GameData.getIcon((short) (GameCanvas.screenWidth > 200 ? 872 : 873)).status == -1)) {
                        g.drawRegion(GameData.getIcon((short) (GameCanvas.screenWidth > 200 ? 872 : 873)).image, 0, cellHeight * slot.var_be, cellWidth, cellHeight, 0, slotsX + (i % 3) * (cellWidth + 10), slotsY + (i / 3) * (cellHeight + 8), 0);
                    }
                }
            }

        }
        sub_4bf(g);
        if (RoomScreen.playing || RoomScreen.transitioning) {
            GameCanvas.resetClip(g);
            for (int i = 0; i < players.size(); i++) {
                Unit group = (Unit) players.elementAt(i);

                if ((group.id == RoomScreen.ownerId) || (group.id != -1)) {
                    // The active group's count blinks (5 of every 10 frames); other groups' counts
                    // are always drawn.
                    if (queuedSlot != group.id || GameCanvas.tickCount % 10 >= 5) {
                        GameCanvas.font5.drawString(g, String.valueOf(group.getDisplayValue()) + UiTexts.currencySuffix(), group.var_14, group.var_77 + 5, 2);
                    }
                    
                    int pid = indexOfSlot(slotIds, indexOfPlayer(group.id));
                    if (pid != -1) {
                        if (!(GameData.getIcon((short) 871).status == -1)) {
                            g.drawRegion(GameData.getIcon((short) 871).image, 0, toDirection(pid) * 12, 12, 12, 0, group.var_14, group.var_77 + 5 + View.font5Height, Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                    
                }
            }
            if (RoomScreen.playing || RoomScreen.transitioning) {
                int timer = (int) (RoomScreen.var_8f7 - RoomScreen.startTime);
                if (timer > 0 && !RoomScreen.finished && buttons.size() <= 0) {
                    GameCanvas.font4.drawString(g, String.valueOf(timer), GameCanvas.centerX, 10, 2);
                }

                if (hintShown) {
                    // introTicks stops at 100, so the start banner shows only for the first 50
                    // frames after the hint is set.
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
                    Class_43b1 marker = (Class_43b1) markers.elementAt(i);
                    if (marker.var_4f1 > 0) {
                        marker.sub_3a(g);
                    }
                }
            }

            if (badges.size() > 0) {
                for (int i = 0; i < badges.size(); i++) {
                    Class_3fe8 badge = (Class_3fe8) badges.elementAt(i);
                    if (badge.var_57a > 0) {
                        Graphics g2 = g;
                        Class_3fe8 badge1 = badge;

                        if (badge.var_6a1) {
                            continue;
                        }

                        GameFont font = GameCanvas.screenWidth <= 200 ? GameCanvas.font5 : GameCanvas.font4;
                        if (GameCanvas.initFlag > 0) {
                            font = GameCanvas.font0;
                        }
                        // A badge is drawn in one quarter of its cell: the corner index selects
                        // the left or right half (% 2) and the top or bottom half (/ 2).
                        int cx = badge1.var_2b7 + cellWidth / 4 + (badge1.var_5bb % 2) * cellWidth / 2;
                        int cy = badge1.var_3cb + cellHeight / 4 + (badge1.var_5bb / 2) * cellHeight / 2;

                        if (!(GameData.getIcon((short) (GameCanvas.screenWidth > 200 ? 870 : 871)).status == -1)) {
                            g2.drawRegion(GameData.getIcon((short) (GameCanvas.screenWidth > 200 ? 870 : 871)).image, 0, badge1.var_5bb * badgeHeight, badgeWidth, badgeHeight, 0, cx, cy, Graphics.VCENTER | Graphics.HCENTER);
                        }
                        font.drawString(g2, String.valueOf(badge1.var_57a), cx, cy - font.getHeight() / 2, 2);
                    }
                }
            }

            if ((GameMidlet.player.id != RoomScreen.ownerId) && RoomScreen.playing) {
                if (buttons.size() == 0) {
                    g.drawImage(frameImage, slotsX + cellWidth / 2 + (cursor % 3) * (cellWidth + 10), slotsY + cellHeight / 2 + (cursor / 3) * (cellHeight + 8) + GameCanvas.tickCount % 4 + 5, Graphics.VCENTER | Graphics.HCENTER);
                }
            }

            drawButtons(g);
        }
    }

    private void showSlots() {
        RoomScreen.showExitSoftkey();
        busy = true;
        RoomRequests.getInstance().markSlots(slots);
        markers.removeAllElements();
    }

    public final void spawnProjectile(byte attackerId, byte targetId, int damage) {
        // Zero damage spawns nothing, so no "+0" label is ever drawn.
        if (damage == 0) {
            return;
        }

        Unit attacker = (Unit) players.elementAt(attackerId);
        Unit target = (Unit) players.elementAt(targetId);

        Class_193f projectile = new Class_193f(attacker.var_14, attacker.var_77);
        projectile.var_511 = (short) damage;

        projectile.var_1e8 = Tools.randomInt(3);
        projectile.var_8a = Tools.angleOf(target.var_14 - attacker.var_14, -(target.var_77 - attacker.var_77));
        projectile.var_160 = (byte) Tools.randomBetween(-1, 1);
        // The launch heading is offset 90 to one side of the direct line (sign from the random
        // pick of -1 or 1), which makes the projectile curve in toward the target.
        projectile.var_1cc = Tools.normalizeAngle(projectile.var_8a + projectile.var_160 * 90);
        
        int x = (10 * Tools.cos(projectile.var_1cc)) >> 10;
        int y = -(10 * Tools.sin(projectile.var_1cc)) >> 10;
        
        projectile.var_4e5 = (short) target.var_14;
        projectile.var_4c9 = (short) target.var_77;
        projectile.var_14 += x;
        projectile.var_77 += y;
        projectile.var_1e8 = 0;
        // Start speed is a random base plus 2, so it is at least 2 and the projectile always
        // moves.
        projectile.var_346 = (byte) (Tools.randomInt(4) + 2);
        projectile.var_1be = (short) (8 + Tools.randomInt(5));

        projectiles.addElement(projectile);
    }

    public final void markPlaced(byte teamId) {
        team = teamId;
        placed[team] = true;
        refreshSlotMarks();
    }

    /**
     * A move onto the same slot is ignored, so no animation state is set for it.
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
     * The received order is kept by reference. Only slot order[0] is flagged (counter 6) in the
     * list that is sent out.
     */
    public final void setOrder(byte[] pos) {
        order = pos;
        Vector whitelist = new Vector();
        for (int i = 0; i < 6; i++) {
            Class_199f slot = new Class_199f();
            if (i == order[0]) {
                slot.var_ef = 6;
            }
            whitelist.addElement(slot);
        }
        RoomRequests.getInstance().markSlots(whitelist);
        buildButtons();
    }

    public final void applyTeamSpecs() {
        for (int i = 0; i < maxPlayers; i++) {
            Unit group = (Unit) players.elementAt(i);
            if (group.id != -1) {
                group.offsetY = 0;
                group.setStateValue((byte) 0);
                group.setFrameFromState(group.animState);
                group.setPosition(teamSpecs[slotOrder[i]].var_28d, teamSpecs[slotOrder[i]].var_2bb);

                // Spec positions 2, 3 and 4 get the shared var_74e value; every other position is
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

    public final void sub_69c() {
        super.sub_69c();
        slotIds.removeAllElements();
        for (int i = 0; i < players.size(); i++) {
            Unit group = (Unit) players.elementAt(i);
            if (group.id != RoomScreen.ownerId) {
                slotIds.addElement(String.valueOf(i));
            }
        }
    }

    /**
     * Resets round state before marking the round active and starting the clock. slotIds is
     * rebuilt after the team specs are applied, with every group except var_7f7.
     */
    public final void beginRound(byte seconds) {
        super.sub_660();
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

        // The var_7f7 participant gets no menus; everyone else gets the done menu.
        if (GameMidlet.player.id != RoomScreen.ownerId) {
            showDoneMenu();
        } else {
            centerSoftKey = null;
            rightSoftKey = null;
        }
        RoomScreen.finished = false;
        RoomScreen.playing = true;

        RoomScreen.var_8f7 = seconds;
        RoomScreen.lastTime = GameCanvas.currentSeconds();
    }

    /**
     * Ends placement and draws each slot's badge for the current team from layout.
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
