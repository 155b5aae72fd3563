/*
 * Runs the card table of a four-seat room during a round. It keeps the local hand of ten slots,
 * plus the face-up cards, taken tiles, melds and end-of-round piles reported for each seat, and
 * animates cards moving between them. Server callbacks such as startRound, onCardPlaced,
 * onCardTaken, onMeldReceived, onTileAdded and onRoundEnd update this state. update turns pointer
 * and key input into cursor moves, selection and dragging, animate advances motion and the turn
 * timer, and draw paints everything. Hand cards carry a group number: regroupHand and ungroupHand
 * rebuild the automatic groups, while edits touching taken-tile groups go to the server through
 * submitGroup and wait for onGroupResult.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class TableScreen extends RoomScreen {

    public static TableScreen instance;
    /**
     * Per seat, how many cards that seat has placed: onCardPlaced adds one, and onCardTaken resets
     * it from seatSlots.
     */
    private int[] seatCounts = new int[4];
    /**
     * Per seat, a row of up to four face-up cards. A null entry ends the row when it is drawn, and
     * firstNullIndex of the local row equal to 3 selects the sort key.
     */
    private PlayingCard[][] seatCards = new PlayingCard[4][4];
    private Point handAnchor;
    /**
     * Current position of the card flying from a seat to its target in animate; it starts at the
     * source seat and halves the remaining distance each frame.
     */
    private Point dragPos;
    /**
     * Indexed by screen position, which is the slotOrder value of a seat: 0 top, 1 left edge, 2
     * above the local hand, 3 right edge. The third value of each namePositions entry is the text
     * anchor used by drawNames.
     */
    public static Point[] namePositions, targetPositions, meldPositions;
    private Point bouncePos;
    /**
     * Selection per hand slot: 0 marks a selected card, drawn raised, and -1 an unselected one.
     * Flags belong to the slot index rather than the card, so shifting cards leaves the flags
     * where they were.
     */
    private int[] slotFlags = new int[10];
    /**
     * True while a placed card animates toward its seat; update takes no input and animate moves
     * dragPos until the card lands.
     */
    private boolean cardInFlight;
    private PlayingCard tmpCard;
    /**
     * Ten hand slots with id -1 for an empty slot. Filled cards are kept at the front and empty
     * slots after them, apart from the gap left at the cursor while a card is held.
     */
    private PlayingCard[] handCards = new PlayingCard[10];
    /**
     * Up to three tiles this player took from placed cards, recorded by onCardTaken; isMeldGroup
     * treats their group numbers as protected groups.
     */
    private PlayingCard[] meldCards = new PlayingCard[3];
    /**
     * Per seat meld area of twelve entries, in which melds follow each other separated by one -1
     * entry. onMeldReceived writes after the first double -1, and onTileAdded and the lay-off scan
     * in animate test each meld when they reach its separator.
     */
    private int[][] meldTiles = new int[4][12];
    /**
     * Per seat list of up to three taken tiles, appended at the first -1 in onCardTaken;
     * sideCounts holds how many there are so the column can be centered.
     */
    private int[][] sideTiles = new int[4][3];
    private int[] sideCounts = new int[4];
    private int[] meldCounts = new int[4];
    /**
     * Per seat tiles shown at round end, replaced by the server's arrays in onRoundEnd; pileCounts
     * holds the index of the first -1 in each.
     */
    private int[][] pileTiles = new int[4][11];
    private byte[] pileCounts = new byte[4];
    /**
     * Per seat index into the seatCards row, taken from the server's slot byte in onCardPlaced and
     * onCardTaken.
     */
    private byte[] seatSlots = new byte[4];
    /**
     * Number of takes by the local player this round. Each take uses it as the group number of the
     * taken meld, so those groups are 1, 2 and 3.
     */
    private int roundCount;
    /**
     * Last automatic group number handed out. regroupHand restarts at 3 and increments before use,
     * so automatic groups are 4, 5, 6, and ungroupHand counts it back down per group it clears.
     */
    private int nextGroupId;
    /**
     * Player id of the seat whose placed card is in flight or was placed last; onCardTaken
     * animates the taken card from this seat.
     */
    private int viewSeat;
    /**
     * Tile id of the last placed card. It is the card in flight, the sixth tile in a meld attempt,
     * and the tile stored by a successful take.
     */
    private int pendingTile;
    /**
     * Player id the server names as current, from curPlayer or nextSeat; drawContent puts the
     * marker image over that seat's name.
     */
    private int targetSeat;
    /**
     * Card lifted out of the hand, id -1 when nothing is held. While it is held, its slot at
     * handCursor stays empty and findEmptySlot skips that gap.
     */
    private PlayingCard heldCard;
    /**
     * Slot the held card came from. commitHeldCard puts the card back there, and group requests
     * are skipped when the card is dropped on this same slot.
     */
    private int heldFromSlot;
    /**
     * Set when the hand is revealed or the round ends. It hides the cursor, the seat rows and the
     * current-seat marker, and stops the current name from blinking.
     */
    private boolean hideHand;
    /**
     * Seat index of the winner: the lowest score in onRoundEnd, localSlot in onSpectate, or the
     * argument of onWinner.
     */
    private int activeSeat;
    private boolean revealHand;
    /**
     * Set once the local player's meld is accepted; from then on a picked-up tile is first tried
     * as a lay-off onto the player's own melds instead of regrouping the hand.
     */
    private boolean autoArrange;
    /**
     * Scores per seat from onRoundEnd; -1 skips a seat's message and -2 shows the give-up message.
     */
    private int[] seatResults = new int[4];
    /**
     * Key selection level of the cursor card: 2 selected, 1 neutral, 0 lifted into heldCard. Key 2
     * moves it up and key 8 moves it down, staying within 0 to 2.
     */
    private int pickLevel;
    /**
     * True between submitGroup and onGroupResult; update takes no input while it is set.
     */
    private boolean busy;
    /**
     * Animation flags: pickupActive moves pickupCard from the screen center to pickupSlot, and
     * stealActive moves stealCard to the taking player's seat.
     */
    private boolean pickupActive;
    private boolean stealActive;
    private Point pickupPos;
    private PlayingCard pickupCard, stealCard;
    /**
     * Group bar colors, chosen by drawGroupBar for groups 1 or 4, 2 or 5, and 3 or 6.
     */
    private int groupColor1 = 473848;
    private int groupColor2 = 517368;
    private int groupColor3 = 522270;
    /**
     * Static card step and overlap shared by every drawing pass. layoutHand recomputes both for
     * the hand, and drawTiles also uses CARD_SPACING for the other seats' rows.
     */
    private static int CARD_WIDTH = 12, CARD_SPACING = CARD_WIDTH;
    /**
     * Soft-key items set by the helper methods below; animate compares the keys on screen against
     * them to choose the timeout action.
     */
    private MenuItem meldCommand, leaveCommand, sortCommand;
    /**
     * Center x of hand slot 0. Slot i is drawn at handStartX + i * CARD_WIDTH, and the pointer hit
     * test starts half a slot to the left of it.
     */
    private int handStartX;
    /**
     * Pointer drag state: 0 none, 1 after a vertical drag on a selected card, 2 while a horizontal
     * drag carries heldCard. cancelDrag acts only in mode 2.
     */
    private int dragMode = 0;
    private boolean dragging = false;
    /**
     * Plan for onGroupResult: -2 means no request is pending, -1 means the held card becomes
     * ungrouped, and any other value is the held card's former group, restored if the server
     * refuses.
     */
    private int pendingGroup = -2;
    private int bounceTick;
    /**
     * Scratch card painted for a slot: a dealing card is painted as a blank at its position until
     * its deal motion ends.
     */
    private PlayingCard drawCard = null;
    /**
     * Ids of up to five selected tiles sent with a take request; onCardTaken later moves the first
     * count of them into the new taken group.
     */
    private int[] meldTileIds = new int[5];
    /**
     * Hand slot where the picked-up tile lands; beginPickup chooses it and animate resets it to 0.
     */
    private int pickupSlot = 0;

    /**
     * Lazily creates the single screen instance on the first call.
     */
    public static TableScreen getInstance() {
        if (instance == null) {
            instance = new TableScreen();
        }

        return instance;
    }

    /**
     * Clears the table state before the room-level reset runs.
     */
    public final void resetGame() {
        resetState();
        super.resetGame();
    }

    /**
     * Returns every table field to its starting value: blank hand slots and meld cards, all flags
     * -1, no held card, keyboard level 1, no pending group, and the pickup animation at the screen
     * center. The seat rows are reallocated, so any earlier references to them are dropped.
     */
    private void resetState() {
        for (int i = 0; i < 10;) {
            handCards[i] = new PlayingCard((byte) -1, true);
            slotFlags[i] = -1;
            if (i < 3) {
                meldCards[i] = new PlayingCard((byte) -1, true);
            }
            i++;
        }
        seatCards = new PlayingCard[4][4];
        handCursor = 0;
        pendingTile = -1;
        dragPos = new Point();
        dragPos.x = handAnchor.x;
        dragPos.y = handAnchor.y;
        cardInFlight = false;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                if (j < 3) {
                    sideTiles[i][j] = -1;
                }
            }
            for (int j = 0; j < 12;) {
                meldTiles[i][j] = -1;
                if (j < 11) {
                    pileTiles[i][j] = -1;
                }
                j++;
            }

            seatResults[i] = -1;
            seatCounts[i] = 0;
            sideCounts[i] = 0;
            meldCounts[i] = 0;
            pileCounts[i] = 0;
            seatSlots[i] = 0;
        }
        // With roundCount 0 and nextGroupId 3, the next taken group is 1 and the next automatic
        // group is 4.
        roundCount = 0;
        nextGroupId = 3;
        heldCard = new PlayingCard((byte) -1, true);
        heldFromSlot = -1;
        pickLevel = 1;
        hideHand = false;
        activeSeat = -1;
        revealHand = false;
        autoArrange = false;
        pendingGroup = -2;
        busy = false;
        targetSeat = -1;
        pickupActive = false;
        stealActive = false;
        pickupPos = new Point(GameCanvas.centerX, GameCanvas.centerY, 3);
        pickupCard = new PlayingCard((byte) -1, true);
        stealCard = new PlayingCard((byte) -1, true);
    }

    /**
     * Rebuilds positions after a screen change. initLayout recomputes the anchors and tables, the
     * hand is re-laid while a round runs, and the marker image is loaded only once; a failed load
     * leaves it null, so the next call tries again.
     */
    public final void layoutScreen() {
        super.layoutScreen();
        initLayout();
        if (playing) {
            layoutHand(false);
        }
        pickupPos = new Point(GameCanvas.centerX, GameCanvas.centerY, 3);
        if (backgroundImage == null) {
            try {
                backgroundImage = Image.createImage(UiTexts.scaleDir() + "/on/star.on");

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Derives all anchors from the screen size. The hand sits 27 left of center at the bottom
     * offset, 10 lower on screens narrower than 200. For a 176-wide screen, centerX 88 gives
     * handAnchor.x 61 and bouncePos.x 37.
     */
    private void initLayout() {
        Point tmpPos = new Point();
        this.handAnchor = tmpPos;
        tmpPos = new Point();
        this.bouncePos = tmpPos;
        this.handAnchor.x = GameCanvas.centerX - 27;
        this.handAnchor.y = GameCanvas.screenHeight - GameCanvas.bottomOffset;
        if (GameCanvas.screenWidth < 200) {
            this.handAnchor.y += 10;
        }
        this.bouncePos.x = this.handAnchor.x - 24;
        this.bouncePos.y = this.handAnchor.y - slotHeight / 2 - 4;
        // For each screen position the three tables give the name anchor, the placed-card anchor
        // and the meld anchor, stepping inward from the edge in that order.
        namePositions = new Point[] {
                new Point(GameCanvas.centerX, 2, 2),
                new Point(2, GameCanvas.centerY - slotHeight, 0),
                new Point(GameCanvas.centerX, handAnchor.y - slotHeight - 18, 2),
                new Point(GameCanvas.screenWidth - 2, GameCanvas.centerY - slotHeight, 1) };
        targetPositions = new Point[] {
                new Point(GameCanvas.centerX, 20 + slotHeight / 2, 2),
                new Point(slotWidth / 2, GameCanvas.centerY, 0),
                new Point(GameCanvas.centerX, handAnchor.y - slotHeight, 2),
                new Point(GameCanvas.screenWidth - slotWidth / 2, GameCanvas.centerY, 1) };
        meldPositions = new Point[] {
                new Point(GameCanvas.centerX, 30 + slotHeight, 2),
                new Point(slotWidth + 4, GameCanvas.centerY, 0),
                new Point(GameCanvas.centerX, handAnchor.y - slotHeight * 3 / 2, 2),
                new Point(GameCanvas.screenWidth - slotWidth - 4, GameCanvas.centerY, 1) };
        GameCanvas.layout.setTableBackground();
    }

    /**
     * Handles the table's soft keys. Unless a case returns early, the base class also sees every
     * command after the switch.
     */
    public final void onCommand(int command, int arg) {
        switch (command) {
            // Take the last placed card into a meld. The selected hand cards plus pendingTile must
            // form a run or set, and each selected card must be able to leave its group.
            case 30:
                {
                    cancelDrag();
                    commitHeldCard();
                    for (int i = 0; i < meldTileIds.length; i++) {
                        meldTileIds[i] = -1;
                    }

                    int selected = 0;

                    // Collects the ids of selected slots in slot order. A sixth selection ends
                    // with a message, because meldTileIds holds only five.
                    for (int slot = 0; slot < 10; ++slot) {
                        if (slotFlags[slot] == 0) {
                            if (selected == 5) {
                                GameCanvas.showMessage(UiTexts.noRoomToArrange);
                                super.onCommand(command, arg);
                                return;
                            }

                            meldTileIds[selected] = handCards[slot].id;
                            ++selected;
                        }
                    }

                    // Two selected cards are the minimum, since together with pendingTile they
                    // make the three tiles that isRun and isSet need.
                    if (selected < 2) {
                        GameCanvas.showMessage(UiTexts.selectAtLeastTwo);
                        break;
                    }

                    // Six entries: the five possible selections plus pendingTile, with -1 for
                    // unused ones, which sortTiles moves to the end.
                    int[] tiles = new int[6];

                    for (int i = 0; i < 5; ++i) {
                        if (meldTileIds[i] != -1) {
                            tiles[i] = meldTileIds[i];
                        } else {
                            tiles[i] = -1;
                        }
                    }

                    // the pending tile completes the meld
                    tiles[5] = pendingTile;
                    // isRun and isSet sort tiles in place, and a set result overrides a run.
                    // Example: selected ids 12 and 16 with pendingTile 8 sort to 8, 12, 16, which
                    // are ranks 2, 3, 4 in suit 0, so meldType is 1.
                    int meldType = isRun(tiles) ? 1 : -1;
                    if (isSet(tiles)) meldType = 0;

                    if (meldType == -1) {
                        GameCanvas.showMessage(UiTexts.notASet);
                        break;
                    }

                    // For each tile found in the hand, validateGroup checks that the card can
                    // leave its group and may dissolve an automatic group as a side effect; a
                    // single refusal aborts the whole request.
                    for (int i = 0; i < tiles.length; ++i) {
                        if (tiles[i] != -1) {
                            for (int j = 0; j < 10; ++j) {
                                if (tiles[i] == handCards[j].id) {
                                    if (!validateGroup(j)) {
                                        GameCanvas.showMessage(UiTexts.notASet);
                                        super.onCommand(command, arg);
                                        return;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Soft keys are cleared and the exit key shown before the take request goes
                    // out with the selected ids and the meld type.
                    clearCommands();
                    RoomScreen.showExitSoftkey();
                    RoomRequests client = RoomRequests.getInstance();
                    client.takeDiscard(meldTileIds, (byte) meldType);
                }
            break;

            // Leave the table; animate also reaches leaveGame when the meld and leave keys are
            // still showing at timeout.
            case 31:
                leaveGame();
            break;

            // Sort command: only the player whose turn it is may send it. The held card goes back
            // first, so the ten-slot hand passed to layDownGroups is complete.
            case 32:
                cancelDrag();
                if (GameMidlet.player.id != activePlayerId) {
                    GameCanvas.showMessage(UiTexts.notYourTurn);
                } else {
                    commitHeldCard();
                    int[] groupTiles = new int[12];
                    byte group = -1;

                    for (int i = 0; i < 10; ++i) {
                        if (handCards[i].group != 0 && (group == -1 || group == handCards[i].group)) {
                            group = handCards[i].group;
                            groupTiles[i] = handCards[i].id;
                        } else {
                            groupTiles[i] = -1;
                        }
                    }

                    clearCommands();
                    RoomScreen.showExitSoftkey();
                    RoomRequests.getInstance().layDownGroups(handCards);
                }
            break;
            default:
                break;
        }
        super.onCommand(command, arg);
    }

    /**
     * Builds the three soft-key items whose ids 30, 31 and 32 select the cases in onCommand.
     */
    public TableScreen() {
        resetState();
        meldCommand = new MenuItem(UiTexts.meld, 30);
        leaveCommand = new MenuItem(UiTexts.leaveTable, 31);
        sortCommand = new MenuItem(UiTexts.arrangeCards, 32);
        GameCanvas.layout.setTableBackground();
    }

    /**
     * Meld and leave pair, offered when the turn reaches this player after a card was placed; the
     * turn timer leaves the game when exactly this pair is on screen.
     */
    private void showMainCommands() {
        centerSoftKey = meldCommand;
        rightSoftKey = leaveCommand;
    }

    /**
     * Settings key with no right key, shown while this player has to discard; on timeout animate
     * discards a loose card.
     */
    private void showBaseCommands() {
        centerSoftKey = RoomScreen.settingsState;
        rightSoftKey = null;
    }

    private void clearCommands() {
        centerSoftKey = null;
        rightSoftKey = null;
    }

    /**
     * Sort key alone, shown once three cards lie in the local seat row; on timeout animate
     * activates it.
     */
    private void showSpecialCommands() {
        centerSoftKey = sortCommand;
        rightSoftKey = null;
    }

    /**
     * Invite key alone, shown after the round ends or a hand is revealed.
     */
    private void showWaitCommands() {
        centerSoftKey = RoomScreen.inviteState;
        rightSoftKey = null;
    }

    /**
     * Clears the hide flag and resets the table before leaving for the lobby.
     */
    public final void returnToLobby() {
        hideHand = false;
        resetGame();
        super.returnToLobby();
    }

    /**
     * Returns the held card to the slot it came from. The gap at handCursor is closed by shifting
     * left, a gap is opened at heldFromSlot by shifting right, and the card goes there. Example:
     * held from slot 2 with the cursor now at 5, cards 6 to 9 move left, cards from slot 2 on move
     * right, and slot 2 gets the card. Nothing happens when no card is held.
     */
    private void commitHeldCard() {
        if (heldFromSlot != -1 && heldCard.id != -1) {
            if (GameCanvas.hasPointer) {
                removeHandSlot(handCursor);
                insertHandSlot(heldFromSlot);
                handCards[heldFromSlot] = heldCard;
                heldCard = new PlayingCard((byte) -1, true);
            } else {
                removeHandSlot(handCursor);
                insertHandSlot(heldFromSlot);
                handCards[heldFromSlot] = heldCard;
                heldCard = new PlayingCard((byte) -1, true);
            }
        }
    }

    /**
     * Empties a slot by storing a new blank card, so the slot holds a blank rather than null.
     */
    private void clearHandSlot(int slot) {
        handCards[slot] = new PlayingCard((byte) -1, true);
    }

    /**
     * Ends a horizontal drag. The held card is dropped at the cursor through placeHeldCard, the
     * cursor slot is unselected and the pointer is released; other drag modes are left untouched.
     */
    private void cancelDrag() {
        if (dragging && dragMode == 2) {
            dragMode = 0;
            dragging = false;
            if (heldCard.id != (byte) -1) {
                placeHeldCard();
            }
            slotFlags[handCursor] = -1;
            GameCanvas.pointerDown = false;
        }

    }

    /**
     * Key-2 action; a taken meld card under the cursor ignores it. Otherwise the level rises to at
     * most 2, a held card is dropped at the cursor, and at level 2 the cursor slot is selected.
     * Example: level 0 with a held card goes to 1 and places the card; level 1 goes to 2 and
     * selects.
     */
    private void advancePick() {
        for (int i = 0; i < 3;) {
            if (meldCards[i].id == handCards[handCursor].id && meldCards[i].id != -1) {
                return;
            }
            i++;
        }
        if (pickLevel < 2) {
            ++pickLevel;
        }

        if (pickLevel > 0 && heldCard.id != (byte) -1) {
            placeHeldCard();
        }

        if (pickLevel == 2) {
            slotFlags[handCursor] = 0;
        }
    }

    /**
     * Turns input into hand actions once per frame. It acts only while playing, not busy, not
     * transitioning, with no card in flight and no exit key showing; pointer handling comes first,
     * then one key action, and the hand is re-laid afterwards.
     */
    public final void update() {
        super.update();
        if (!busy && !transitioning && playing && centerSoftKey != exitState && !cardInFlight) {
            // visibleCount is the number of filled slots counted from the left, including a held
            // card's gap, or 10 when no slot is free.
            int visibleCount = findEmptySlot();
            if (visibleCount == -1) {
                visibleCount = 10;
            }
            if (GameCanvas.pointerPressed && heldCard.id != -1) {
                GameCanvas.pointerPressed = false;
                dragging = true;
            }
            // The hit area starts half a slot left of handStartX and 20 above the card top, and is
            // as wide as the filled slots. Example: handStartX 21, slotWidth 36 and CARD_WIDTH 22
            // give a left edge of 3, so pointerX 50 selects slot (50 - 3) / 22 = 2.
            if (GameCanvas.pointerPressed && GameCanvas.isPointerIn(handStartX - slotWidth / 2, handAnchor.y - slotHeight / 2 - 20,
                    visibleCount * CARD_WIDTH, slotHeight)) {
                GameCanvas.pointerPressed = false;
                if (heldCard.id != -1) {
                    advancePick();
                    dragging = false;
                    return;
                }
                // lastSlot is the index of the last filled card; the cursor moves only if the
                // touched slot holds a card.
                int lastSlot = findEmptySlot();
                if (lastSlot == -1) {
                    lastSlot = 9;
                } else {
                    lastSlot--;
                }
                int touched = (GameCanvas.pointerX - (handStartX - slotWidth / 2)) / CARD_WIDTH;
                dragging = true;
                if (touched <= lastSlot) {
                    handCursor = touched;
                }
            }
            // While the pointer is down, a vertical move beyond 10 maps to key 2 or key 8, and a
            // horizontal move beyond 10 carries a card.
            if (dragging) {
                int dragX = GameCanvas.dragDeltaX();
                int dragY = GameCanvas.dragDeltaY();
                if (GameCanvas.pointerDown) {
                    int target = (GameCanvas.pointerX - (handStartX - slotWidth / 2)) / CARD_WIDTH;
                    // Moving more than 10 in the positive y direction posts key 2, handled below
                    // like the up key. On a selected card it also enters mode 1, so moving back
                    // more than 10 the other way posts key 8.
                    if (dragMode != 2 && dragY > 10) {
                        GameCanvas.keyPressedFlags[2] = true;
                        if (slotFlags[handCursor] != -1) {
                            dragMode = 1;
                        }
                    } else if (dragMode != 2 && dragY < -10) {
                        if (dragMode == 1) {
                            dragging = false;
                            dragMode = 0;
                            GameCanvas.keyPressedFlags[8] = true;
                        }
                    } else if (Tools.abs(dragX) > 10) {
                        if (dragMode != 2) {
                            for (int i = 0; i < 3;) {
                                if (meldCards[i].id == handCards[handCursor].id) {
                                    return;
                                }
                                i++;
                            }

                            heldCard = handCards[handCursor];
                            clearHandSlot(handCursor);
                            heldFromSlot = handCursor;
                        }

                        dragMode = 2;
                        if (handCursor - target > 0) {
                            if (heldCard.id != -1 && target >= 0) {
                                handCards[handCursor] = handCards[target];
                                clearHandSlot(target);
                                handCursor = target;
                            }
                        } else {
                            int lastSlot = findEmptySlot();
                            if (lastSlot == -1) {
                                lastSlot = 9;
                            } else {
                                lastSlot--;
                            }

                            // Moving right is bounded by the last filled card, so the gap cannot
                            // pass the end of the hand.
                            if (heldCard.id != -1 && target <= lastSlot) {
                                handCards[handCursor] = handCards[target];
                                clearHandSlot(target);
                                handCursor = target;
                            }
                        }
                    }
                    // snap true places cards at their targets at once, so the row keeps up with
                    // the pointer.
                    layoutHand(true);
                }
                // On release a carried card is dropped through cancelDrag; a release within 10 on
                // both axes counts as a tap.
                if (GameCanvas.pointerReleased) {
                    if (heldCard.id != -1) {
                        cancelDrag();
                    } else if (Tools.abs(dragX) <= 10 && Tools.abs(dragY) <= 10) {
                        // a tap toggles the selection of the card
                        if (pickLevel == 1) {
                            pickLevel = 2;
                            slotFlags[handCursor] = 0;
                        } else if (pickLevel == 2) {
                            pickLevel = 1;
                            slotFlags[handCursor] = -1;
                        }
                    }
                    layoutHand(false);
                }
            }
            if (GameCanvas.consumeKey(2)) {
                advancePick();
            } else {
                // Key 8 lowers the level. Below 2 the cursor slot is unselected, and at 0 with
                // nothing held the cursor card is lifted, unless it is a taken meld card.
                if (GameCanvas.consumeKey(8)) {
                    if (pickLevel > 0) {
                        pickLevel--;
                    }
                    if (pickLevel < 2) {
                        slotFlags[handCursor] = -1;
                    }
                    if (pickLevel == 0 && heldCard.id == -1) {
                        for (int i = 0; i < 3;) {
                            if (meldCards[i].id == handCards[handCursor].id) {
                                return;
                            }
                            i++;
                        }
                        heldCard = handCards[handCursor];
                        clearHandSlot(handCursor);
                        heldFromSlot = handCursor;
                    }
                    layoutHand(false);
                    return;
                }
                // Left key: with a card held, the left neighbour moves into the gap, so the gap
                // moves left; at slot 0 the whole row shifts left instead. The cursor wraps from 0
                // to the last filled slot.
                if (GameCanvas.consumeKey(4)) {
                    int lastSlot = findEmptySlot();
                    if (lastSlot == -1) {
                        lastSlot = 9;
                    } else {
                        lastSlot--;
                    }
                    if (heldCard.id != -1) {
                        if (handCursor > 0) {
                            handCards[handCursor] = handCards[handCursor - 1];
                            clearHandSlot(handCursor - 1);
                        } else {
                            removeHandSlot(0);
                        }
                    }
                    if (handCursor > 0) {
                        --handCursor;
                    } else {
                        handCursor = lastSlot;
                    }

                    layoutHand(false);
                    return;
                }

                // Right key: with a card held, the right neighbour moves into the gap; at the last
                // filled slot the row shifts right to open slot 0. The cursor wraps from the end
                // to 0. A frame with none of these keys returns here without re-laying the hand.
                if (!GameCanvas.consumeKey(6)) {
                    return;
                }
                int lastSlot = findEmptySlot();
                if (lastSlot == -1) {
                    lastSlot = 9;
                } else {
                    lastSlot--;
                }
                if (heldCard.id != -1) {
                    if (handCursor < lastSlot) {
                        handCards[handCursor] = handCards[handCursor + 1];
                        clearHandSlot(handCursor + 1);
                    } else {
                        insertHandSlot(0);
                    }
                }
                if (handCursor < lastSlot) {
                    ++handCursor;
                } else {
                    handCursor = 0;
                }
            }
            layoutHand(false);
        }
    }

    /**
     * Advances every animation once per frame and runs the turn timer; outside a round it only
     * updates the buttons.
     */
    public final void animate() {
        super.animate();
        if (!playing && !transitioning) {
            updateButtons();
            return;
        }
        if (playing && playing && handCards != null) {
            // Each hand card steps toward its target, and a card that has arrived stops showing as
            // dealing.
            for (int i = handCards.length - 1; i >= 0; --i) {
                if (handCards[i].moveStep() == -1) {
                    handCards[i].dealing = false;
                }
            }
        }

        int seat;
        // The flying card halves its distance to the target seat each frame in integer steps.
        // Example: going from x 100 toward 20 it passes 60, 40, 30, 25, 22, 21; the step from 21
        // is 0, so arrival is accepted within 1.
        if (cardInFlight && (seat = RoomScreen.indexOfPlayer(viewSeat)) != -1) {
            int position = slotOrder[seat];
            int targetX = targetPositions[position].x;
            int targetY = targetPositions[position].y;
            dragPos.x += (targetX - dragPos.x) / 2;
            dragPos.y += (targetY - dragPos.y) / 2;
            if (Math.abs(targetX - dragPos.x) <= 1 && Math.abs(targetY - dragPos.y) <= 1) {
                // On landing, the card is stored in that seat's row at the slot the server gave.
                // If the local player placed it, the matching tile leaves the hand, and a cursor
                // left on an empty slot moves to the last card.
                int landingSeat = RoomScreen.indexOfPlayer(viewSeat);
                seatCards[landingSeat][seatSlots[landingSeat]] = new PlayingCard((byte) pendingTile, true);
                if (viewSeat == GameMidlet.player.id) {
                    for (int i = 0; i < 10;) {
                        if (handCards[i].id == pendingTile) {
                            removeHandSlot(i);
                            break;
                        }
                        i++;
                    }

                    if (handCards[handCursor].id == -1) {
                        handCursor = findEmptySlot() - 1;
                    }
                }

                cardInFlight = false;
                // Selections are cleared because the cards under the flags may have shifted.
                clearSlotFlags();
            }

            layoutHand(false);
        }

        // The picked-up card also halves its distance each frame, but the stop test halves the
        // distance again, so the card lands once it is within 3 of the slot.
        if (pickupActive) {
            int targetX = handAnchor.x + pickupSlot * CARD_WIDTH;
            int targetY = handAnchor.y;
            pickupPos.x += (targetX - pickupPos.x) / 2;
            pickupPos.y += (targetY - pickupPos.y) / 2;
            if (Math.abs((targetX - pickupPos.x) / 2) <= 1 && Math.abs((targetY - pickupPos.y) / 2) <= 1) {
                handCards[pickupSlot] = pickupCard;
                // The soft keys follow the local seat row, and only for the player whose turn it
                // is: with exactly three cards there (first null at 3) the sort key is shown,
                // otherwise the settings key.
                if (firstNullIndex(seatCards[localSlot]) == 3) {
                    if (GameMidlet.player.id == activePlayerId) {
                        showSpecialCommands();
                    }
                } else if (GameMidlet.player.id == activePlayerId) {
                    showBaseCommands();
                }
                // After an accepted meld, the first own meld that the new tile turns into a run or
                // set is sent with layOff, and the scan stops. Without autoArrange the automatic
                // groups are rebuilt instead.
                if (autoArrange) {
                    byte tile = handCards[pickupSlot].id;
                    int[] meld = new int[6];

                    for (int i = 0; i < 5; ++i) {
                        meld[i] = -1;
                    }

                    int count = 0;
                    // try to lay the new tile off onto one of our melds
                    for (int i = 0; i < 12; ++i) {
                        // A -1 entry closes the meld collected so far. The tile is added as the
                        // sixth entry and tested, and a failed test clears the buffer so scanning
                        // goes on with the next meld.
                        if (meldTiles[localSlot][i] == -1) {
                            count = 0;
                            meld[5] = tile;
                            sortTiles(meld);
                            if (!isRun(meld) && !isSet(meld)) {
                                for (int j = 0; j < 6; ++j) {
                                    meld[j] = -1;
                                }
                                continue;
                            }
                            cancelDrag();
                            RoomRequests.getInstance().layOff(meld);
                            break;
                        }
                        meld[count] = meldTiles[localSlot][i];
                        ++count;
                    }
                } else {
                    ungroupHand();
                    regroupHand();
                }
                pickupSlot = 0;
                pickupActive = false;
                pickupPos = new Point(GameCanvas.centerX, GameCanvas.centerY, 3);
                layoutHand(false);
            }
        }

        // The taken card moves toward the active player's seat slot by half the distance per frame
        // and stops once a step is 1 or less.
        if (stealActive) {
            int stealSeat = RoomScreen.indexOfPlayer(activePlayerId);
            int stepX = (slotPositions[slotOrder[stealSeat]].x - stealCard.x) / 2;
            int stepY = (slotPositions[slotOrder[stealSeat]].y - stealCard.y) / 2;
            stealCard.x += stepX;
            stealCard.y += stepY;
            if (Math.abs(stepX) <= 1 && Math.abs(stepY) <= 1) {
                stealActive = false;
            }
        }

        // var_8b8 is the time elapsed since the turn started, and turnSeconds is the limit. Once it is
        // exceeded, the command on screen decides the automatic action.
        startTime = (int) (GameCanvas.currentSeconds() - lastTime);
        if (turnSeconds - startTime < 0L) {
            // With the meld and leave pair still showing, the table is left; the keys are cleared
            // so this branch cannot match on the next frame.
            if (centerSoftKey == meldCommand && rightSoftKey == leaveCommand) {
                leaveGame();
                clearCommands();
                return;
            }

            if (centerSoftKey == RoomScreen.settingsState) {
                // time is up: discard the highest ungrouped tile
                int best = 0;

                for (int i = 1; i < 10; ++i) {
                    if (handCards[i].group == 0 && handCards[i].id > handCards[best].id) {
                        best = i;
                    }
                }

                commitHeldCard();
                RoomRequests.getInstance().discard(handCards[best].id);
                return;
            }

            // With the sort key showing, the held card goes back first, and then the sort command
            // runs as if it had been chosen.
            if (centerSoftKey == sortCommand) {
                commitHeldCard();
                sortCommand.activate();
            }
        }
    }

    /**
     * Positions the ten hand slots. With snap false it first recomputes the shared card widths and
     * the row start from the filled count; with snap true the cards jump to their targets.
     * Example: width 240, slotWidth 36 and ten cards give CARD_WIDTH (240 - 18) / 10 = 22, under
     * the cap of 24, then CARD_SPACING 9 and handStartX (240 - 234) / 2 + 18 = 21.
     */
    private void layoutHand(boolean snap) {

        if (!snap) {
            int count = findEmptySlot();
            if (count == -1) {
                count = 10;
            }
            // Only pointer devices stretch the cards across the screen. With zero cards the widths
            // stay as they were, which also avoids dividing by zero.
            if (GameCanvas.hasPointer && playing && count != 0) {
                CARD_WIDTH = (GameCanvas.screenWidth - (slotWidth / 2)) / count;
                if (CARD_WIDTH > (slotWidth / 3) << 1) {
                    CARD_WIDTH = (slotWidth / 3) << 1;
                }
            }

            CARD_SPACING = CARD_WIDTH;
            if (CARD_SPACING > (slotWidth / 4)) {
                CARD_SPACING = (slotWidth / 4);
            }
            if (GameCanvas.screenWidth < 160) {
                CARD_SPACING = 10;
            }
            // The row is centered on the screen: count steps plus one slot width minus one step,
            // offset by half a slot because x is a card center. It never starts left of half a
            // slot.
            this.handStartX = (GameCanvas.screenWidth - ((CARD_WIDTH * count) + ((slotWidth) - CARD_WIDTH)) >> 1) + slotWidth / 2;
            if (handStartX < slotWidth / 2) {
                this.handStartX = slotWidth / 2;
            }
        }

        // Selected slots are raised by the same amount the cursor uses in drawContent; the flags
        // follow slot indexes.
        for (int i = 0; i < 10;) {
            int raise = 0;
            if (slotFlags[i] == 0) {
                raise = 10 * (GameCanvas.initFlag + 1);
            }
            this.handCards[i].targetX = this.handStartX + i * CARD_WIDTH;
            this.handCards[i].targetY = this.handAnchor.y - raise;
            if (snap) {
                this.handCards[i].x = this.handCards[i].targetX;
                this.handCards[i].y = this.handCards[i].targetY;
            }
            i++;
        }

    }

    /**
     * Drops the held card at handCursor, choosing between keeping it there, joining a group,
     * asking the server, or sending the card back. meldTile becomes the id of a taken meld card
     * that shares the held card's group, or stays -1.
     */
    private void placeHeldCard() {
        byte meldTile = -1;

        for (int i = 0; i < 3;) {
            if (heldCard.group == meldCards[i].group) {
                meldTile = meldCards[i].id;
            }
            i++;
        }

        // The card is placed only for the check. If its group cannot take the change, the card
        // goes back home through commitHeldCard; otherwise the slot is emptied again and the card
        // stays held for the steps below.
        handCards[handCursor] = heldCard;

        if (meldTile != -1) {
            if (!validateGroup(handCursor)) {
                heldCard = handCards[handCursor];
                clearHandSlot(handCursor);
                commitHeldCard();
                return;
            }
            clearHandSlot(handCursor);
        }

        // Dropped next to a card of its own group, the card simply stays there and no request is
        // needed.
        if (heldCard.group != 0 && ((handCursor > 0 && handCards[handCursor - 1].group == heldCard.group)
                || (handCursor < 9 && handCards[handCursor + 1].group == heldCard.group))) {
            handCards[handCursor] = heldCard;
            heldCard = new PlayingCard((byte) -1, true);
            return;
        }

        // pendingGroup -1 marks that the server's answer in onGroupResult should place the held card as
        // ungrouped. Nothing is sent when the card is dropped back on its own slot.
        if (meldTile != -1 && heldCard.group != 0) {
            if (meldTile != -1) {
                pendingGroup = -1;
                if (heldFromSlot != handCursor) {
                    submitGroup(heldCard, meldTile);
                }
            }
            return;
        }

        // Dropped just left of a taken meld's card, the held card may join that meld. Its id goes
        // into the first slot outside the group, and if the combined tiles make a run or set, the
        // card takes the meld's group, its old group is kept in pendingGroup, and the server is
        // asked.
        if (handCursor < 9) {
            for (int i = 0; i < 3; ++i) {
                if (meldCards[i].group != 0 && handCards[handCursor + 1].group == meldCards[i].group) {
                    int[] groupTiles = new int[10];
                    int inserted = 0;

                    // Example: meld ids 8 and 12 in slots 6 and 7, with held id 16, fill the
                    // buffer as 16 at slot 0 plus 8 and 12, which sort to the run 8, 12, 16.
                    for (int j = 0; j < 10; ++j) {
                        if (handCards[j].group == meldCards[i].group) {
                            groupTiles[j] = handCards[j].id;
                        } else {
                            groupTiles[j] = -1;
                            if (inserted == 0) {
                                inserted = 1;
                                groupTiles[j] = heldCard.id;
                            }
                        }
                    }
                    int[] sorted;
                    if (!isSet(sorted = sortTiles(groupTiles)) && !isRun(sorted)) {
                        commitHeldCard();
                        return;
                    }
                    pendingGroup = heldCard.group;
                    heldCard.group = meldCards[i].group;
                    handCards[handCursor] = heldCard;
                    if (heldFromSlot != handCursor) {
                        submitGroup(meldCards[i], meldCards[i].id);
                    }
                    return;
                }
            }
        }

        // limit is the first empty slot or the first taken-meld card. Loose cards have to stay in
        // front of the taken melds, so a drop at or after limit sends the card back.
        int firstFree = 0;
        int limit;
        while (true) {
            if (firstFree >= 10) {
                limit = -1;
                break;
            }
            if (handCards[firstFree].id == -1) {
                limit = firstFree;
                break;
            }
            if (isMeldGroup(handCards[firstFree].group)) {
                limit = firstFree;
                break;
            }
            firstFree++;
        }

        if (handCursor >= limit && limit != -1) {
            commitHeldCard();
            return;
        }
        handCards[handCursor] = heldCard;
        heldCard = new PlayingCard((byte) -1, true);
        // A card moved to another slot loses its group, and the automatic groups are rebuilt
        // around it.
        if (heldFromSlot != handCursor) {
            handCards[handCursor].group = 0;
            ungroupHand();
            regroupHand();
        }
    }

    /**
     * This collects all hand tiles of the card's group and sends them with the tile to the server.
     * busy blocks input until onGroupResult arrives. The result always holds at most five entries.
     */
    private void submitGroup(PlayingCard card, int tile) {
        cancelDrag();
        busy = true;
        int[] result = new int[5];

        for (int i = 0; i < 5; ++i) {
            result[i] = -1;
        }

        int[] group = new int[6];

        for (int i = 0; i < 6; ++i) {
            group[i] = -1;
        }

        int count = 0;

        for (int i = 0; i < 10; ++i) {
            if (handCards[i].group == card.group) {
                group[count] = handCards[i].id;
                ++count;
            }
        }

        // With six group tiles, the half holding tile is kept and sent, and the other half loses
        // its group. Each kept tile moves to the hand end by closing its slot and writing it into
        // the first free one. Example: with tile at sorted index 4, indices 3 to 5 are sent and 0
        // to 2 ungrouped.
        if (group[5] != -1) {
            // a group of six tiles is split into two halves of three
            sortTiles(group);
            int tilePos = 0;

            for (int i = 0; i < group.length; ++i) {
                if (group[i] == tile) {
                    tilePos = i;
                }
            }

            int taken = 0;

            if (tilePos < 3) {
                for (int i = 0; i < group.length; ++i) {
                    if (i > 2) {
                        for (int j = 0; j < 10; ++j) {
                            if (group[i] == handCards[j].id) {
                                handCards[j].group = 0;
                            }
                        }
                    } else {
                        result[taken] = group[i];
                        taken++;

                        for (int j = 0; j < 10; ++j) {
                            if (group[i] == handCards[j].id) {
                                PlayingCard moved = handCards[j];
                                removeHandSlot(j);
                                handCards[findEmptySlot()] = moved;
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < group.length; ++i) {
                    if (i < 3) {
                        for (int j = 0; j < 10; ++j) {
                            if (group[i] == handCards[j].id) {
                                handCards[j].group = 0;
                            }
                        }
                    } else {
                        result[taken] = group[i];
                        taken++;

                        for (int j = 0; j < 10; ++j) {
                            if (group[i] == handCards[j].id) {
                                PlayingCard moved = handCards[j];
                                removeHandSlot(j);
                                handCards[findEmptySlot()] = moved;
                            }
                        }
                    }
                }

            }
        } else {
            count = 0;
            for (int i = 0; i < 10; ++i) {
                if (handCards[i].group == card.group) {
                    result[count] = handCards[i].id;
                    count++;
                }
            }
        }
        // The ids are sent sorted with empty entries last, together with the tile that triggered
        // the change.
        sortTiles(result);
        RoomRequests.getInstance().joinGroup(result, tile);
    }

    /**
     * Applies the server's answer to submitGroup, where 0 means accepted, then clears busy and
     * pendingGroup. Accepted with -1: the held card lands ungrouped at the cursor. Accepted with a
     * saved group: the card was already placed, so the hold ends and a moved card is regrouped.
     * Refused: the cursor slot is emptied and the card returns home, getting back its saved group
     * when there is one.
     */
    public final void onGroupResult(byte result) {
        cancelDrag();
        busy = false;
        if (result == 0) {
            if (pendingGroup == -1) {
                handCards[handCursor] = heldCard;
                handCards[handCursor].group = 0;
                heldCard = new PlayingCard((byte) -1, true);
                if (heldFromSlot != handCursor) {
                    ungroupHand();
                    regroupHand();
                }
                heldFromSlot = -1;
            } else if (pendingGroup >= 0) {
                heldCard = new PlayingCard((byte) -1, true);
                if (heldFromSlot != handCursor) {
                    handCards[handCursor].group = 0;
                    ungroupHand();
                    regroupHand();
                }
            }
        } else if (pendingGroup == -1) {
            clearHandSlot(handCursor);
            commitHeldCard();
        } else if (pendingGroup >= 0) {
            clearHandSlot(handCursor);
            commitHeldCard();
            handCards[heldFromSlot].group = (byte) pendingGroup;
        }
        pendingGroup = -2;
        layoutHand(false);
    }

    /**
     * Opens slot by shifting the later cards right; the card in slot 9 is dropped.
     */
    private void insertHandSlot(int slot) {
        for (int i = 9; i > slot; --i) {
            handCards[i] = handCards[i - 1];
        }

        clearHandSlot(slot);
    }

    /**
     * Closes slot by shifting the later cards left and blanking slot 9. Only this slot's selection
     * flag is reset; the other flags keep their indexes.
     */
    private void removeHandSlot(int slot) {
        int i = slot;

        while (i < 9) {
            handCards[i] = handCards[i + 1];
            ++i;
        }

        clearHandSlot(9);
        slotFlags[slot] = -1;
    }

    /**
     * Table content is painted first, then the base screen on top of it.
     */
    public final void draw(Graphics g) {
        drawContent(g);
        super.draw(g);
    }

    /**
     * Avatars use the view scale except during a round, and the local player's own avatar is
     * hidden while playing. Labels and status icons are still drawn for each occupied seat.
     */
    public final void drawSeats(Graphics g) {
        int scale = View.scale;
        if (playing || transitioning) {
            scale = 1;
        }

        for (int i = 0; i < maxPlayers; ++i) {
            Unit player = (Unit) players.elementAt(i);
            if (player.id != -1) {
                if (player.id != GameMidlet.player.id || !playing) {
                    player.paintAt(g, player.x * scale, player.y * scale, false);
                }
                player.paintLabels(g, player.x * scale, player.y * scale);
                RoomScreen.paintStatusIcon(g, player.x * scale, (player.y - 50) * scale - 10 * (scale - 1), player);
            }
        }

    }

    /**
     * Paints the base content, the seats, the turn countdown, names and cards, the moving cards,
     * the cursor and the current-seat marker in that order, so later items cover earlier ones.
     */
    public final void drawContent(Graphics g) {
        super.drawContent(g);
        drawSeats(g);
        long remaining;
        if (playing && !finished) {
            // The countdown is turnSeconds minus the elapsed startTime, and it is hidden once it
            // reaches 0.
            remaining = turnSeconds - startTime;
            if (remaining > 0L && namePositions != null && namePositions[0] != null) {
                GameCanvas.font4.drawString(g, (new StringBuffer(String.valueOf(remaining))).toString(), GameCanvas.centerX,
                        namePositions[0].y + View.font5Height + 10, 2);
            }
        }
        if (playing) {
            drawNames(g);
            drawTiles(g);
            if (pickupActive) {
                pickupCard.x = pickupPos.x;
                pickupCard.y = pickupPos.y;
                if (GameCanvas.screenWidth > 176) {
                    pickupCard.paintFull(g);
                } else {
                    pickupCard.paintFlat(g, false);
                }
            }
            if (stealActive) {
                if (GameCanvas.screenWidth > 176) {
                    stealCard.paintFull(g);
                } else {
                    stealCard.paintFlat(g, false);
                }
            }
            if (cardInFlight) {
                PlayingCard flying = new PlayingCard((byte) pendingTile, true);
                flying.x = dragPos.x;
                flying.y = dragPos.y;
                if (GameCanvas.screenWidth > 176) {
                    flying.paintFull(g);
                } else {
                    flying.paintFlat(g, false);
                }
            }
            if (GameCanvas.initFlag == 0) {
                if (handCursor != -1 && !transitioning && !hideHand) {
                    // bouncePos moves down 2 on frame 4 and back up on frame 8 of an eight-frame
                    // cycle.
                    if (bounceTick == 4) {
                        bouncePos.y += 2;
                    }
                    if (bounceTick == 8) {
                        bouncePos.y -= 2;
                        bounceTick = 0;
                    }
                    ++bounceTick;
                    // The cursor rises with a selected card and sits 10 lower while a card is
                    // held.
                    int raise = 0;
                    if (slotFlags[handCursor] == 0) {
                        raise = 10 * (GameCanvas.initFlag + 1);
                    }
                    if (heldCard.id != -1) {
                        raise = -10;
                    }
                    if (handCards[handCursor] != null) {
                        // The cursor frame's x is the slot's left edge plus half the frame width.
                        int cursorX = handStartX - slotWidth / 2 + handCursor * CARD_WIDTH + OverviewMapScreen.getInstance().cursor.frameWidth / 2;
                        OverviewMapScreen.getInstance().cursor.drawFrame(0, cursorX, handAnchor.y - slotHeight / 2 - 4 - raise, 0, 33, g);
                    }
                }
            }
            // The marker image goes over the name of the seat held in targetSeat.
            if (!hideHand) {
                int seat = RoomScreen.indexOfPlayer(targetSeat);
                g.drawImage(backgroundImage, namePositions[slotOrder[seat]].x, namePositions[slotOrder[seat]].y - 8, 3);
            }
        }
        RoomScreen.paintMessages(g);
    }

    /**
     * Each occupied seat's display value is drawn with the currency suffix, and screens narrower
     * than 160 show only the current player. The current name is skipped whenever tickCount % 20
     * is 5 or less, so it blinks off 6 ticks in every 20, unless the hand is hidden.
     */
    private void drawNames(Graphics g) {
        for (int i = 0; i < 4; ++i) {
            Unit player = (Unit) players.elementAt(i);
            if (player.id != -1 && (GameCanvas.screenWidth >= 160 || player.id == activePlayerId)) {
                int current = RoomScreen.indexOfPlayer(activePlayerId);
                // the current player's name blinks
                if (i != current || GameCanvas.tickCount % 20 > 5 && i == current || hideHand) {
                    GameCanvas.font5.drawString(g, (new StringBuffer(String.valueOf(player.getDisplayValue()))).append(" ")
                            .append(UiTexts.currencySuffix()).toString(), namePositions[slotOrder[i]].x,
                            namePositions[slotOrder[i]].y, namePositions[slotOrder[i]].value);
                }
            }
        }
    }

    /**
     * Paints every card that is not moving, in layers: seat rows, end piles, left and top taken
     * tiles and melds, right taken tiles and melds, the melds above the hand, then the hand, so
     * later layers cover earlier ones. Seats at positions 1 and 3 stack their cards downward, and
     * the others spread them sideways, each centered on its anchor.
     */
    private void drawTiles(Graphics g) {
        tmpCard = new PlayingCard((byte) -1, true);
        // On screens wider than 200, a spacing of 12 or less is raised to 20 for the stacked
        // columns, and when initFlag is also 0, meldStep 1 packs the meld columns twice as tight.
        int spacing = CARD_SPACING;
        if (spacing <= 12 && GameCanvas.screenWidth > 200) {
            spacing = 20;
        }
        int meldStep = 2;
        if (GameCanvas.initFlag == 0 && GameCanvas.screenWidth > 200) {
            meldStep = 1;
        }
        int seatSpacing = CARD_SPACING;
        if (seatSpacing <= 12 && GameCanvas.screenWidth > 200) {
            seatSpacing = 20;
        }

        if (!hideHand) {
            for (int seat = 0; seat < 4; ++seat) {
                Unit player = (Unit) players.elementAt(seat);
                if (player != null && player.id != -1) {
                    // count is the number of cards before the first null in the row, and the
                    // vertical rows center on it. Example: spacing 20 and count 2 put card 0 at
                    // anchor y - 40 and card 1 at anchor y.
                    int count = 3;
                    if (seatCards[seat] != null) {
                        for (int i = 0; i < 4; ++i) {
                            if (seatCards[seat][i] == null) {
                                count = i;
                                break;
                            }
                        }
                    }

                    if (slotOrder[seat] != 0 && slotOrder[seat] != 2) {
                        for (int i = 0; i < 4 && seatCards[seat][i] != null; ++i) {
                            seatCards[seat][i].x = targetPositions[slotOrder[seat]].x;
                            seatCards[seat][i].y = targetPositions[slotOrder[seat]].y
                                    + (i * seatSpacing << 1) - (count * seatSpacing << 1) / 2;
                            if (GameCanvas.screenWidth > 176) {
                                seatCards[seat][i].paintFull(g);
                            } else {
                                seatCards[seat][i].paintFlat(g, true);
                            }
                        }
                        continue;
                    }
                    // Horizontal rows center count cards on the anchor. At position 0 on wide
                    // screens the order is mirrored, running right to left, and is centered with
                    // seatCounts instead.
                    for (int i = 0; i < 4 && (seatCards[seat] != null && seatCards[seat][i] != null); ++i) {
                        seatCards[seat][i].x = targetPositions[slotOrder[seat]].x + i * CARD_SPACING
                                - (count * CARD_SPACING + (slotWidth - CARD_SPACING)) / 2
                                + (slotWidth / 2);
                        seatCards[seat][i].y = targetPositions[slotOrder[seat]].y;
                        if (slotOrder[seat] == 2) {
                            if (GameCanvas.screenWidth > 176) {
                                if (i < 3 && seatCards[seat][i + 1] != null) {
                                    if (CARD_WIDTH > 13) {
                                        seatCards[seat][i].paintFull(g);
                                    } else {
                                        seatCards[seat][i].paintFull(g);
                                    }
                                } else {
                                    seatCards[seat][i].paintFull(g);
                                }
                            } else {
                                seatCards[seat][i].paintFlat(g, false);
                            }
                        } else if (GameCanvas.screenWidth > 176) {
                            seatCards[seat][i].x = targetPositions[slotOrder[seat]].x
                                    - (i * CARD_SPACING)
                                    + (seatCounts[seat] * CARD_SPACING + (slotWidth - CARD_SPACING)) / 2
                                    - (slotWidth / 2);
                            seatCards[seat][i].paintFull(g);
                        } else {
                            seatCards[seat][i].paintFlat(g, false);
                        }
                    }
                }
            }
        }

        // End piles: the side seats stack downward by twice the spacing, and the top seat spreads
        // sideways, mirrored on wide screens; position 2 has no pile row here.
        for (int seat = 0; seat < 4; ++seat) {
            Unit player = (Unit) players.elementAt(seat);
            if (player != null && player.id != -1) {
                if (slotOrder[seat] == 1 || slotOrder[seat] == 3) {
                    for (int i = 0; i < 11 && pileTiles[seat][i] != -1; ++i) {
                        tmpCard = new PlayingCard((byte) pileTiles[seat][i], true);
                        tmpCard.x = targetPositions[slotOrder[seat]].x;
                        tmpCard.y = targetPositions[slotOrder[seat]].y + i * (spacing << 1)
                                - pileCounts[seat] * (spacing << 1) / 2;
                        if (GameCanvas.screenWidth > 176) {
                            tmpCard.paintFull(g);
                        } else {
                            tmpCard.paintFlat(g, true);
                        }
                    }
                }
                if (slotOrder[seat] == 0) {
                    for (int i = 0; i < 11 && pileTiles[seat][i] != -1; ++i) {
                        tmpCard = new PlayingCard((byte) pileTiles[seat][i], true);
                        tmpCard.x = targetPositions[slotOrder[seat]].x - (i * CARD_SPACING)
                                + (pileCounts[seat] * CARD_SPACING + (slotWidth - CARD_SPACING)) / 2
                                - (slotWidth / 2);
                        tmpCard.y = targetPositions[slotOrder[seat]].y;
                        if (GameCanvas.screenWidth > 176) {
                            tmpCard.paintFull(g);
                        } else {
                            tmpCard.x = targetPositions[slotOrder[seat]].x + (i * CARD_SPACING)
                                    - (pileCounts[seat] * CARD_SPACING + (slotWidth - CARD_SPACING)) / 2
                                    + (slotWidth / 2);
                            tmpCard.paintFlat(g, false);
                        }
                    }
                }
            }
        }

        // Taken tiles for the left and top seats are drawn with group 1 and a colored bar under
        // each one.
        for (int seat = 0; seat < 4; ++seat) {
            Unit player = (Unit) players.elementAt(seat);
            if (player != null && player.id != -1) {
                if (slotOrder[seat] == 1) {
                    for (int i = 0; i < 3 && sideTiles[seat][i] != -1; ++i) {
                        PlayingCard card = new PlayingCard((byte) sideTiles[seat][i], true);
                        card.x = meldPositions[slotOrder[seat]].x;
                        card.y = meldPositions[slotOrder[seat]].y + i * (spacing << 1)
                                - sideCounts[seat] * (spacing << 1) / 2;
                        card.group = (byte) 1;
                        if (GameCanvas.screenWidth > 176) {
                            card.paintFull(g);
                        } else {
                            card.paintFlat(g, true);
                        }
                        drawGroupBar(1, card.x, card.y, g);
                    }
                    continue;
                }
                if (slotOrder[seat] == 0) {
                    for (int i = 0; i < 3 && sideTiles[seat][i] != -1; ++i) {
                        PlayingCard card = new PlayingCard((byte) sideTiles[seat][i], true);
                        card.y = meldPositions[slotOrder[seat]].y;
                        card.x = meldPositions[slotOrder[seat]].x + i * CARD_SPACING
                                - (sideCounts[seat] * CARD_SPACING + (slotWidth - CARD_SPACING)) / 2
                                + (slotWidth / 2);
                        card.group = (byte) 1;
                        if (GameCanvas.screenWidth > 176) {
                            card.paintFull(g);
                        } else {
                            card.paintFlat(g, false);
                        }
                        drawGroupBar(1, card.x, card.y, g);
                    }
                }
            }
        }
        // Melds for the left seat stack downward, and the top seat's melds are painted only on
        // wide screens. The -1 separators keep their step, which leaves a gap between melds.
        for (int seat = 0; seat < 4; ++seat) {
            if (slotOrder[seat] == 1) {
                for (int i = 0; i < 12 && meldTiles[seat][0] != -1; ++i) {
                    if (meldTiles[seat][i] != -1) {
                        tmpCard = new PlayingCard((byte) meldTiles[seat][i], true);
                        tmpCard.x = meldPositions[slotOrder[seat]].x;
                        if (GameCanvas.screenWidth > 176) {
                            tmpCard.y = meldPositions[slotOrder[seat]].y + i * (spacing * meldStep)
                                    - meldCounts[seat] * (spacing * meldStep) / 2;
                            tmpCard.paintFull(g);
                        } else {
                            tmpCard.y = meldPositions[slotOrder[seat]].y + i * spacing
                                    - meldCounts[seat] * spacing / 2;
                            tmpCard.paintFlat(g, true);
                        }
                    }
                }
            } else if (slotOrder[seat] == 0) {
                if (meldTiles[seat][0] != -1) {
                    for (int i = 0; i < 12; ++i) {
                        if (meldTiles[seat][i] != -1) {
                            tmpCard = new PlayingCard((byte) meldTiles[seat][i], true);
                            tmpCard.x = meldPositions[slotOrder[seat]].x - i * CARD_SPACING
                                    + (meldCounts[seat] * CARD_SPACING + (slotWidth - CARD_SPACING)) / 2
                                    - (slotWidth / 2);
                            tmpCard.y = meldPositions[slotOrder[seat]].y;
                            if (GameCanvas.screenWidth > 176) {
                                tmpCard.paintFull(g);
                            }
                        }
                    }
                    continue;
                }
            }
        }
        // The right seat's taken tiles, and then its melds, are drawn after the left and top
        // layers.
        for (int seat = 0; seat < 4; ++seat) {
            Unit player = (Unit) players.elementAt(seat);
            if (player != null && player.id != -1 && slotOrder[seat] == 3) {
                for (int i = 0; i < 3 && sideTiles[seat][i] != -1; ++i) {
                    PlayingCard card = new PlayingCard((byte) sideTiles[seat][i], true);
                    card.group = (byte) 1;
                    card.x = meldPositions[slotOrder[seat]].x;
                    card.y = meldPositions[slotOrder[seat]].y + i * (spacing << 1)
                            - sideCounts[seat] * (spacing << 1) / 2;
                    if (GameCanvas.screenWidth > 176) {
                        card.paintFull(g);
                    } else {
                        card.paintFlat(g, true);
                    }
                    drawGroupBar(1, card.x, card.y, g);
                }
            }
        }
        for (int seat = 0; seat < 4; ++seat) {
            Unit player = (Unit) players.elementAt(seat);
            if (player != null && player.id != -1 && slotOrder[seat] == 3) {
                for (int i = 0; i < 12 && meldTiles[seat][0] != -1; ++i) {
                    if (meldTiles[seat][i] != -1) {
                        tmpCard = new PlayingCard((byte) meldTiles[seat][i], true);
                        tmpCard.x = meldPositions[slotOrder[seat]].x;
                        if (GameCanvas.screenWidth > 176) {
                            tmpCard.y = meldPositions[slotOrder[seat]].y + i * (spacing * meldStep)
                                    - meldCounts[seat] * (spacing * meldStep) / 2;
                            tmpCard.paintFull(g);
                        } else {
                            tmpCard.y = meldPositions[slotOrder[seat]].y + i * spacing
                                    - meldCounts[seat] * spacing / 2;
                            tmpCard.paintFlat(g, true);
                        }
                    }
                }
            }
        }
        // Melds at position 2, just above the local hand, spread from left to right.
        for (int seat = 0; seat < 4; ++seat) {
            if (slotOrder[seat] == 2) {
                for (int i = 0; i < 12 && meldTiles[seat][0] != -1; ++i) {
                    if (meldTiles[seat][i] != -1) {
                        tmpCard = new PlayingCard((byte) meldTiles[seat][i], true);
                        tmpCard.x = meldPositions[slotOrder[seat]].x + i * CARD_SPACING
                                - (meldCounts[seat] * CARD_SPACING + (slotWidth - CARD_SPACING)) / 2
                                + (slotWidth / 2);
                        tmpCard.y = meldPositions[slotOrder[seat]].y;

                        if (GameCanvas.screenWidth > 176) {
                            if (i < 11 && meldTiles[seat][i + 1] != -1) {
                                if (CARD_WIDTH > 13) {
                                    tmpCard.paintFull(g);
                                } else {
                                    tmpCard.paintFull(g);
                                }
                            } else {
                                tmpCard.paintFull(g);
                            }
                        } else {
                            tmpCard.paintFlat(g, false);
                        }
                    }
                }
            }
        }

        // Hand cards overlap. A card with a filled right neighbour is painted as a half, or as a
        // quarter when cards are 14 or narrower and the neighbour has arrived; selected cards, the
        // cursor card and the last card are painted whole.
        for (int slot = 0; slot < 10; ++slot) {
            int lifted = 0;
            if (handCards[slot] != null && handCards[slot].id != -1) {
                if (slotFlags[slot] == 0) {
                    lifted = 5;
                }
                drawCard = new PlayingCard((byte) -1, true);
                drawCard.x = handCards[slot].x;
                drawCard.y = handCards[slot].y;
                if (!handCards[slot].dealing) {
                    drawCard = handCards[slot];
                }

                if (GameCanvas.screenWidth > 176) {
                    if (lifted == 0 && slot < 9 && handCards[slot + 1].id != -1 && slot != handCursor) {
                        if (CARD_WIDTH <= 14 && handCards[slot + 1].x == handCards[slot + 1].targetX) {
                            drawCard.paintQuarter(g);
                        } else {
                            drawCard.paintHalf(g);
                        }
                        if (handCards[slot].group != 0) {
                            drawGroupBar(handCards[slot].group, handCards[slot].x, handCards[slot].y, g);
                        }
                    } else {
                        drawCard.paintFull(g);
                        if (handCards[slot].group != 0) {
                            drawGroupBar(handCards[slot].group, handCards[slot].x, handCards[slot].y, g);
                        }
                    }
                } else {
                    drawCard.paintFlat(g, false);
                    if (handCards[slot].group != 0) {
                        drawGroupBar(handCards[slot].group, handCards[slot].x, handCards[slot].y, g);
                    }
                }
            }
            // The held card is painted at the cursor slot, 5 up while dragging and 10 down
            // otherwise, with blinking arrows on unscaled screens.
            if (slot == handCursor && heldCard.id != -1) {
                heldCard.x = handStartX + (handCursor * CARD_WIDTH);
                heldCard.y = handAnchor.y + (dragging ? -5 : 10);
                if (GameCanvas.screenWidth > 176) {
                    if (handCursor < 9) {
                        if (handCards[handCursor + 1].id != -1 && !GameCanvas.hasPointer) {
                            heldCard.paintQuarter(g);
                        } else {
                            heldCard.paintFull(g);
                        }
                    } else {
                        heldCard.paintFull(g);
                    }
                } else {
                    heldCard.paintFlat(g, false);
                }
                if (GameCanvas.tickCount % 10 > 6 && View.scale == 1 && GameCanvas.initFlag == 0) {
                    Chrome.arrowSprite.drawFrameTopLeft(0, heldCard.x - 40, heldCard.y - 30, 0, g);
                    Chrome.arrowSprite.drawFrameTopLeft(0, heldCard.x - 10, heldCard.y - 30, 3, g);
                }
            }
        }
    }

    /**
     * Colors are paired so that taken groups 1 to 3 share the colors of automatic groups 4 to 6,
     * while other numbers draw black; the bar is 7 by 2 pixels, 22 below the card top.
     */
    private void drawGroupBar(int group, int x, int y, Graphics g) {
        int color = 0;
        switch (group) {
            case 1:
            case 4:
                color = this.groupColor1;
                break;

            case 2:
            case 5:
                color = this.groupColor2;
                break;

            case 3:
            case 6:
                color = this.groupColor3;
                break;

            default:
                break;
        }
        g.setColor(color);
        g.fillRect(x - (slotWidth / 2) + 2, y - (slotHeight / 2) + 22, 7, 2);

    }

    /**
     * Rebuilds the automatic groups in two passes, then checks the total number of groups.
     */
    private void regroupHand() {
        this.nextGroupId = 3;
        int start = 0;

        // mark consecutive triples that form a run or set
        scan:
        while (start < 8 && !isMeldGroup(handCards[start].group)) {
            int[] triple = new int[6];

            for (int i = 0; i < 6; ++i) {
                triple[i] = -1;
            }

            for (int i = 0; i < 3; ++i) {
                if (handCards[start + i].group != 0) {
                    break scan;
                }

                triple[i] = handCards[start + i].id;
            }
            if (isRun(triple) || isSet(triple)) {
                ++nextGroupId;

                for (int i = 0; i < 3; ++i) {
                    handCards[start + i].group = (byte) nextGroupId;
                }

                start += 2;
            }
            ++start;
        }

        // attach loose tiles to the neighbouring group that still forms a valid meld
        for (int slot = 0; slot < 10; ++slot) {
            if (!isMeldGroup(handCards[slot].group) && handCards[slot].group == 0 && handCards[slot].id != -1) {
                if (handCards[slot].group == 0 && handCards[slot].id != -1) {
                    // Each side scores the sum of rank + 1 over its group's tiles, and the score
                    // drops to 0 if adding this card breaks the meld. The card joins the right
                    // group when that side scores higher, otherwise the left group when it scores
                    // above 0.
                    int leftScore = 0;
                    int rightScore = 0;
                    if (slot > 0 && handCards[slot - 1].group != 0 && handCards[slot - 1].id != -1) {
                        int[] groupTiles = new int[10];

                        for (int i = 0; i < 10; ++i) {
                            if (handCards[i].group == handCards[slot - 1].group) {
                                groupTiles[i] = handCards[i].id;
                                leftScore += groupTiles[i] / 4 + 1;
                            } else {
                                groupTiles[i] = -1;
                            }
                        }

                        // sorted[9] receives the card. It is free as long as the group has fewer
                        // than ten tiles, because sortTiles moves the -1 entries to the end.
                        int[] sorted = sortTiles(groupTiles);
                        sorted[9] = handCards[slot].id;
                        int[] resorted = sortTiles(sorted);
                        if (!isRun(resorted) && !isSet(resorted)) {
                            leftScore = 0;
                        }
                    }

                    // The right side is scored only when its group differs from the left one.
                    if (slot < 9 && (slot == 0 || slot != 0 && handCards[slot + 1].group != handCards[slot - 1].group)
                            && handCards[slot + 1].group != 0 && handCards[slot + 1].id != -1) {
                        int[] groupTiles = new int[10];

                        for (int i = 0; i < 10; ++i) {
                            if (handCards[i].group == handCards[slot + 1].group) {
                                groupTiles[i] = handCards[i].id;
                                rightScore += groupTiles[i] / 4 + 1;
                            } else {
                                groupTiles[i] = -1;
                            }
                        }

                        int[] sorted = sortTiles(groupTiles);
                        sorted[9] = handCards[slot].id;
                        int[] resorted = sortTiles(sorted);
                        if (!isRun(resorted) && !isSet(resorted)) {
                            rightScore = 0;
                        }
                    }

                    if (leftScore < rightScore) {
                        handCards[slot].group = handCards[slot + 1].group;
                    } else if (leftScore > 0) {
                        handCards[slot].group = handCards[slot - 1].group;
                    }
                }
            }
        }

        // When taken groups plus automatic groups reach 3, the sort key is offered. Example: one
        // take and two automatic groups give 1 + (5 - 3) = 3.
        if (roundCount + (nextGroupId - 3) == 3) {
            centerSoftKey = sortCommand;
        }
    }

    /**
     * Clears the groups of loose cards from the left, up to the first taken-meld card, counting
     * nextGroupId down once each time the group number changes.
     */
    private void ungroupHand() {
        byte lastGroup = 0;

        byte i = 0;
        while (i < 10) {
            if (isMeldGroup(handCards[i].group)) {
                break;
            }

            if (this.handCards[i].group != 0 && lastGroup != this.handCards[i].group) {
                lastGroup = this.handCards[i].group;
                --this.nextGroupId;
            }

            this.handCards[i].group = 0;
            ++i;
        }

    }

    /**
     * True when group belongs to a filled meld card. The scan stops at the first meld card with
     * group 0, so 0 itself is never matched.
     */
    private boolean isMeldGroup(int group) {
        for (int i = 0; i < 3; ++i) {
            if (this.meldCards[i].group == 0) {
                break;
            }

            if (this.meldCards[i].group == group) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts a round from the dealt hand: the table is reset, the timer starts, and the cards are
     * dealt from the screen center, then sorted and grouped.
     */
    public final void startRound(byte time, Vector hand, int turnPlayerId, int curPlayer) {
        super.prepareRound();
        // initLayout has to run before resetState, because resetState copies handAnchor into
        // dragPos.
        initLayout();
        resetState();
        lastTime = GameCanvas.currentSeconds();
        this.activePlayerId = turnPlayerId;
        this.viewSeat = this.activePlayerId;
        turnSeconds = time;
        targetSeat = curPlayer;
        playing = true;
        int size = hand.size();

        for (int i = 0; i < size; ++i) {
            PlayingCard card = (PlayingCard) hand.elementAt(i);
            this.handCards[i] = new PlayingCard(card.id, true);
            this.handCards[i].x = GameCanvas.centerX;
            this.handCards[i].y = GameCanvas.centerY;
            this.handCards[i].dealing = true;
        }

        sortCards(handCards);
        regroupHand();
        // While it is another player's turn, the local player gets no soft keys.
        if (this.activePlayerId != GameMidlet.player.id) {
            clearCommands();
        }

        placePlayers();
        layoutHand(false);
    }

    /**
     * Discards the single selected card. The held card is returned first, exactly one selection is
     * required, and a grouped card must also pass validateGroup.
     */
    public final void playMove() {
        cancelDrag();
        super.playMove();
        commitHeldCard();
        int selected = 0;
        int slot = -1;

        for (int i = 0; i < 10; i++) {
            if (slotFlags[i] == 0) {
                selected++;
                slot = i;
            }
        }

        if (selected > 1) {
            GameCanvas.showMessage(UiTexts.onlyOneCard);
            return;
        }
        if (slot == -1) {
            GameCanvas.showMessage(UiTexts.noCardSelected);
            return;
        }
        boolean valid;
        if (handCards[slot].group != 0 && !validateGroup(slot)) {
            GameCanvas.showMessage(UiTexts.invalidGroup);
            valid = false;
        } else {
            valid = true;
        }

        if (!valid) {
            return;
        }
        clearCommands();
        RoomScreen.showExitSoftkey();
        RoomRequests.getInstance().discard(handCards[slot].id);
    }

    /**
     * Starts the flight of a placed card. Tile -1 means this player could not draw, and only
     * restores the discard key. Otherwise the turn timer restarts, the card starts at the source
     * seat, or at the cursor slot when the local player placed it, and seatCounts grows for that
     * seat.
     */
    public final void onCardPlaced(int player, int fromSeat, int tile, byte slot) {
        if (tile == -1) {
            showBaseCommands();
            GameCanvas.showMessage(UiTexts.cannotDraw);
            return;
        }
        if (player == GameMidlet.player.id) {
            cancelDrag();
        }
        clearCommands();
        lastTime = GameCanvas.currentSeconds();
        int seat;
        if ((seat = RoomScreen.indexOfPlayer(fromSeat)) == -1) {
            return;
        }
        dragPos.x = slotPositions[slotOrder[seat]].x;
        if (fromSeat == GameMidlet.player.id) {
            dragPos.x = handAnchor.x + handCursor * CARD_WIDTH;
        }
        if (player == GameMidlet.player.id) {
            // When the turn moves to the local player and its seat row still has a free entry, the
            // meld and leave pair is offered and the groups are rebuilt.
            if (firstNullIndex(seatCards[localSlot]) != -1 && firstNullIndex(seatCards[localSlot]) <= 3) {
                showMainCommands();
            }
            ungroupHand();
            regroupHand();
        }
        dragPos.y = slotPositions[slotOrder[seat]].y;
        pendingTile = tile;
        this.activePlayerId = player;
        viewSeat = fromSeat;
        seatSlots[seat] = slot;
        cardInFlight = true;
        seatCounts[seat]++;
    }

    /**
     * Passes the turn to player and restarts the timer; players not at the table are ignored. The
     * local player gets the meld and leave pair only when the turn was someone else's before.
     */
    public final void onSeatChanged(int player, int nextSeat) {
        if (RoomScreen.indexOfPlayer(player) == -1) {
            return;
        }
        targetSeat = nextSeat;
        if (player == GameMidlet.player.id && this.activePlayerId != player) {
            showMainCommands();
            layoutHand(false);
        }
        this.activePlayerId = player;
        lastTime = GameCanvas.currentSeconds();
    }

    private void clearSlotFlags() {
        for (int i = 0; i < slotFlags.length; i++) {
            slotFlags[i] = -1;
        }
    }

    /**
     * Stores an accepted meld for player. The new tiles go after the first double -1 in that
     * seat's meld area, the local hand loses the melded tiles and is re-sorted, and a reveal hides
     * the hand. Example: entries 5, 9, 13, -1, -1 give start 4, leaving index 3 as the separator;
     * an empty area gives start 0.
     */
    public final void onMeldReceived(boolean accepted, int[] tiles, boolean reveal, int player) {
        int seat = RoomScreen.indexOfPlayer(player);
        if (!accepted) {
            GameCanvas.showMessage(UiTexts.cannotMeld);
            return;
        }
        if (player == GameMidlet.player.id) {
            cancelDrag();
        }
        clearSlotFlags();
        revealHand = reveal;
        int start = 1;
        for (int i = 0; i < meldTiles[seat].length; i++) {
            if (meldTiles[seat][i] == -1) {
                if (start == 1) {
                    start = i;
                    break;
                }
                start = 1;
            } else {
                start = 0;
            }
        }
        for (int i = start; i < start + tiles.length; ++i) {
            if (tiles[i - start] != -1) {
                meldTiles[seat][i] = tiles[i - start];
            }
        }

        if (GameMidlet.player.id == player) {
            autoArrange = true;
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < tiles.length; ++j) {
                    if (handCards[i].id == tiles[j]) {
                        clearHandSlot(i);
                        break;
                    }
                }
            }

            showBaseCommands();
            handCards = sortCards(handCards);
            if (handCards[handCursor].id == -1) {
                handCursor = findEmptySlot() - 1;
            }

            layoutHand(false);
        }

        if (revealHand) {
            hideHand = true;
            showWaitCommands();
        }

        // meldCounts counts the non-empty entries and is used to center the meld column.
        meldCounts[seat] = 0;

        for (int i = 0; i < meldTiles[seat].length; ++i) {
            if (meldTiles[seat][i] != -1) {
                meldCounts[seat]++;
            }
        }
    }

    /**
     * Ends the round. The winner is the lowest score from 0 to 999, with ties going to the earlier
     * seat, and each seat gets a give-up, win or lose message. Example: scores 12, -2, 7, 30 make
     * seat 2 the winner, and seat 1 gets the give-up message.
     */
    public final void onRoundEnd(int[] scores, int[][] piles) {
        cancelDrag();
        int lowest = 1000;

        for (int i = 0; i < 4; ++i) {
            if (scores[i] >= 0 && scores[i] < lowest) {
                lowest = scores[i];
                this.activeSeat = i;
            }

            seatResults[i] = scores[i];
        }

        // The server's pile arrays are kept as given, and pileCounts is the first -1 in each.
        pileTiles = piles;
        for (int i = 0; i < 4; i++) {
            pileCounts[i] = (byte) firstMinusOne(piles[i]);
        }
        hideHand = true;
        showWaitCommands();

        for (int i = 0; i < 4; ++i) {
            Unit player = (Unit) players.elementAt(i);
            if (player != null && player.id != -1 && seatResults[i] != -1) {
                if (seatResults[i] == -2) {
                    RoomScreen.showMessage(player.id, UiTexts.giveUp);
                } else if (i == activeSeat) {
                    RoomScreen.showMessage(player.id, UiTexts.win);
                } else {
                    RoomScreen.showMessage(player.id, UiTexts.lose);
                }
                player.hidden = false;
            }
        }

        GameMidlet.player.hidden = false;
        layoutHand(false);
    }

    /**
     * Marks the local seat as winner unless a transition is running, then hides the hand and marks
     * the round as playing.
     */
    public final void onSpectate() {
        hideHand = true;
        showWaitCommands();
        if (!transitioning) {
            activeSeat = localSlot;
            RoomScreen.showMessage(((Unit) players.elementAt(activeSeat)).id, UiTexts.win);
        }

        playing = true;
    }

    /**
     * Records winner, reveals the hands, and posts the win call at the winner and the compensation
     * message at viewSeat.
     */
    public final void onWinner(int winner) {
        hideHand = true;
        showWaitCommands();
        this.activeSeat = winner;
        this.revealHand = true;
        RoomScreen.showMessage(this.activeSeat, UiTexts.winCall);
        RoomScreen.showMessage(this.viewSeat, UiTexts.compensate);
    }

    /**
     * Checks whether the card in slot can leave its group, and detaches cards that no longer fit.
     * Selected cards (flag 0) and the slot itself are left out of the remaining tiles. For an
     * automatic group, a broken remainder is dissolved and true is returned. For a taken meld's
     * group, false means the meld card would be cut off.
     */
    private boolean validateGroup(int slot) {
        int meldIndex = -1;

        for (int i = 0; i < 3; ++i) {
            if (this.meldCards[i].group != 0 && this.meldCards[i].group == this.handCards[slot].group) {
                meldIndex = i;
                break;
            }
        }

        if (meldIndex == -1) {
            if (this.handCards[slot].group != 0) {
                int[] groupTiles = new int[10];

                for (int i = 0; i < 10; ++i) {
                    if (this.handCards[i].group == this.handCards[slot].group && this.slotFlags[i] == -1 && i != slot) {
                        groupTiles[i] = this.handCards[i].id;
                    } else {
                        groupTiles[i] = -1;
                    }
                }

                int[] sorted;
                // dissolve the group if it no longer forms a meld without this tile
                if (!isRun(sorted = sortTiles(groupTiles)) && !isSet(sorted)) {
                    for (int i = 0; i < 10; ++i) {
                        if (i != slot && this.handCards[i].group == this.handCards[slot].group) {
                            this.handCards[i].group = 0;
                        }
                    }

                    this.handCards[slot].group = 0;
                    return true;
                }
                return true;
            }
            return true;
        }

        int[] groupTiles = new int[10];

        for (int i = 0; i < 10; ++i) {
            if (this.handCards[i].group == this.meldCards[meldIndex].group && this.slotFlags[i] == -1 && i != slot) {
                groupTiles[i] = this.handCards[i].id;
            } else {
                groupTiles[i] = -1;
            }
        }
        // runEnd is the last index of the leading chain, in which each next tile has the same rank
        // or is the next rank in the same suit. Example: 8, 9, 12 stops after 9, because 12 is
        // suit 0 and 9 is suit 1, so runEnd is 1.
        int[] sorted = sortTiles(groupTiles);
        int meldPos = -1;
        int runEnd = 0;

        for (int i = 0; i < 10; ++i) {
            if (sorted[i] == this.meldCards[meldIndex].id) {
                meldPos = i;
            }
        }

        for (int i = 0; i < 9 && (sorted[i + 1] != -1 && (sorted[i + 1] / 4 == sorted[i] / 4
                || sorted[i + 1] / 4 - sorted[i] / 4 == 1 && sorted[i] % 4 == sorted[i + 1] % 4)); ++i) {
            runEnd = i + 1;
        }

        // With a chain of at least three tiles, a meld card beyond it fails the check; otherwise
        // the tiles after the chain leave the group.
        if (meldPos > runEnd && runEnd > 1) {
            return false;
        }
        if (runEnd > 1) {
            for (int i = runEnd + 1; i < 10; ++i) {
                for (int j = 0; j < 10; ++j) {
                    if (sorted[i] == this.handCards[j].id) {
                        this.handCards[j].group = 0;
                    }
                }
            }
            return true;
        }

        // With a shorter chain, its tiles are cut off and the rest must still form a run or set,
        // or the check fails. On success the cut tiles lose their group.
        int[] head = new int[3];

        for (int i = 0; i < 3; ++i) {
            head[i] = -1;
        }

        for (int i = 0; i <= runEnd; ++i) {
            head[i] = sorted[i];
            sorted[i] = -1;
        }

        int[] rest;
        if (!isRun(rest = sortTiles(sorted)) && !isSet(rest)) {
            return false;
        }

        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 10; ++j) {
                if (head[i] == this.handCards[j].id) {
                    this.handCards[j].group = 0;
                }
            }
        }

        return true;
    }

    /**
     * Applies the server's answer to a take. On success the placed card animates to the active
     * player, moves between seat rows and becomes that player's taken tile. For the local player,
     * the selected tiles and the new tile form taken group roundCount at the hand end, and the
     * tile is recorded in meldCards. On failure the local player is told and gets the meld and
     * leave pair again.
     */
    public final void onCardTaken(boolean success, int count, int nextSeat, byte slot) {
        int seat;
        if ((seat = RoomScreen.indexOfPlayer(activePlayerId)) == -1) {
            return;
        }
        if (activePlayerId == GameMidlet.player.id) {
            cancelDrag();
        }
        if (success) {
            stealActive = true;
            stealCard = new PlayingCard((byte) pendingTile, true);
            int fromSeat = RoomScreen.indexOfPlayer(viewSeat);
            stealCard.x = slotPositions[slotOrder[fromSeat]].x;
            stealCard.y = slotPositions[slotOrder[fromSeat]].y;
            int viewIndex;
            if ((viewIndex = RoomScreen.indexOfPlayer(viewSeat)) != -1) {
                int targetIndex = RoomScreen.indexOfPlayer(targetSeat);
                if (viewIndex != targetIndex) {
                    // The card changes rows only when the source and target seats differ; the
                    // target's entry is then emptied, and the seat slots and counts follow the
                    // server's slot.
                    seatCards[viewIndex][seatSlots[viewIndex]] = seatCards[targetIndex][seatSlots[targetIndex]];
                }
                seatCards[targetIndex][seatSlots[targetIndex]] = null;
                targetSeat = nextSeat;
                seatSlots[targetIndex] = slot;
                seatCounts[seat] = seatSlots[seat];
                seatCounts[targetIndex] = seatSlots[targetIndex];
            }
            sideCounts[seat]++;
            if (activePlayerId == GameMidlet.player.id) {
                ++roundCount;
                if (firstNullIndex(seatCards[localSlot]) == 3) {
                    showSpecialCommands();
                } else {
                    showBaseCommands();
                }
                // count selected ids are moved last first: each card found gets the group, is
                // copied to the first free slot, and its old slot is closed. Example: with count
                // 2, meldTileIds[1] moves before meldTileIds[0].
                for (int i = count - 1; i >= 0; i--) {
                    for (int j = 0; j < 10; ++j) {
                        if (handCards[j].id == meldTileIds[i]) {
                            this.handCards[j].group = (byte) roundCount;
                            this.handCards[findEmptySlot()] = this.handCards[j];
                            removeHandSlot(j);
                        }
                    }
                }
                int freeSlot = findEmptySlot();
                this.handCards[freeSlot] = new PlayingCard((byte) this.pendingTile, true);
                this.handCards[freeSlot].group = (byte) roundCount;
                for (int i = 0; i < 3; i++) {
                    if (meldCards[i].id == -1) {
                        meldCards[i] = handCards[freeSlot];
                        break;
                    }
                }
                ungroupHand();
                regroupHand();
            }
            // The taken tile is appended to the active seat's taken list at its first -1.
            sideTiles[seat][firstMinusOne(sideTiles[seat])] = pendingTile;
            clearSlotFlags();
        } else if (activePlayerId == GameMidlet.player.id) {
            GameCanvas.showMessage(UiTexts.notASet);
            showMainCommands();
        }
        if (GameMidlet.player.id == activePlayerId || GameMidlet.player.id == viewSeat) {
            layoutHand(false);
        }
    }

    /**
     * Returns the held card, clears the soft keys and sends request 63. A failure while building
     * the request is ignored, and send still runs.
     */
    private void leaveGame() {
        cancelDrag();
        commitHeldCard();
        clearCommands();
        RoomScreen.showExitSoftkey();
        RoomRequests client = RoomRequests.getInstance();

        try {
            client.startRequest((byte) 63);
        } catch (Exception e) {
        }

        client.send();
    }

    /**
     * Prepares the landing slot for a drawn tile: the first empty slot, or the first taken-meld
     * card, in which case that card and the ones after it move right one slot. animate then flies
     * the tile there.
     */
    public final void beginPickup(int tile) {
        cancelDrag();
        int slot = 0;
        int target;

        while (true) {
            if (slot >= 10) {
                target = -1;
                break;
            }

            if (handCards[slot].id == -1) {
                target = slot;
                break;
            }

            if (isMeldGroup(handCards[slot].group)) {
                for (int i = 9; i > slot; --i) {
                    handCards[i] = handCards[i - 1];
                }
                target = slot;
                break;
            }

            ++slot;
        }

        this.pickupSlot = target;
        this.pickupActive = true;
        this.pickupCard = new PlayingCard((byte) tile, true);
    }

    public final void onTileAdded(boolean success, byte tile) {
        int seat;
        if ((seat = RoomScreen.indexOfPlayer(activePlayerId)) == -1) {
            return;
        }
        if (activePlayerId == GameMidlet.player.id) {
            cancelDrag();
        }
        if (success) {
            if (GameMidlet.player.id == activePlayerId) {
                // The local hand loses the tile by shifting the later cards left and blanking slot
                // 9; the scan stops at the first empty slot.
                for (int i = 0; i < 10 && handCards[i].id != -1; ++i) {
                    if (tile == handCards[i].id) {
                        System.arraycopy(handCards, i + 1, handCards, i, 9 - i);
                        clearHandSlot(9);
                        break;
                    }
                }
                layoutHand(false);
            }

            int count = 0;
            int[] meldArray = new int[6];
            for (int i = 0; i < 6; i++) {
                meldArray[i] = -1;
            }

            // insert the tile after every meld it extends
            for (int i = 0; i < this.meldTiles[seat].length; i++) {
                // A -1 closes the collected meld. On a match, the entries from here shift right,
                // dropping the last one, and the tile fills this slot. Example: 8, 12, 16, -1 with
                // tile 20 becomes 8, 12, 16, 20, -1.
                if (meldTiles[seat][i] == -1) {
                    count = 0;
                    meldArray[5] = tile;
                    sortTiles(meldArray);
                    if (isRun(meldArray) || isSet(meldArray)) {
                        for (int k = 11; k > i; --k) {
                            if (k - 1 >= 0) {
                                meldTiles[seat][k] = meldTiles[seat][k - 1];
                            }
                        }

                        meldTiles[seat][i] = tile;
                    }
                    for (int k = 0; k < 6; ++k) {
                        meldArray[k] = -1;
                    }
                } else {
                    meldArray[count] = meldTiles[seat][i];
                    ++count;
                }
            }
        }
    }

    /**
     * Returns the first empty slot, skipping the cursor slot while a card is held because that gap
     * belongs to the held card, or -1 when every slot is filled. Example: cards in slots 0 to 6
     * with a card held from slot 3 return 7, not 3.
     */
    private int findEmptySlot() {
        for (int i = 0; i < 10;) {
            if ((heldCard.id == -1 || i != handCursor) && handCards[i].id == -1) {
                return i;
            }
            i++;
        }

        return -1;
    }

    /**
     * Index of the first null entry, or -1 when there is none; used to count the cards in a seat
     * row.
     */
    private static int firstNullIndex(PlayingCard[] cards) {
        int index = -1;
        for (int i = 0; i < cards.length; ++i) {
            if (cards[i] == null) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Index of the first -1 entry, or -1 when there is none.
     */
    private static int firstMinusOne(int[] values) {
        int index = -1;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == -1) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * On joining a room the local player is shown and the cooldown is reset.
     */
    public final void setRoom(byte newPieces, byte newBonus, int newOwnerId, int newCoins, Vector newPlayers) {
        super.setRoom(newPieces, newBonus, newOwnerId, newCoins, newPlayers);
        GameMidlet.player.hidden = false;
        cooldown = 0;
    }

    // sorts ascending in place, empty entries (-1) last
    private static int[] sortTiles(int[] tiles) {
        // Each later non-empty value swaps forward when it is smaller or when the front entry is
        // -1. Example: 12, -1, 8 becomes 8, 12, -1.
        for (int i = 0; i < tiles.length - 1; ++i) {
            for (int j = i + 1; j < tiles.length; ++j) {
                if (tiles[j] != -1) {
                    int current;
                    if ((current = tiles[i]) > tiles[j] || current == -1) {
                        tiles[i] = tiles[j];
                        tiles[j] = current;
                    }
                }
            }
        }
        return tiles;
    }

    /**
     * Sorts cards by id in place with blank cards last, ordered the same way sortTiles orders ids;
     * the array is returned for chaining.
     */
    private static PlayingCard[] sortCards(PlayingCard[] cards) {
        for (int i = 0; i < cards.length - 1; ++i) {
            for (int j = i + 1; j < cards.length; ++j) {
                if (cards[j].id != -1) {
                    PlayingCard current;
                    if (((current = cards[i]).id > cards[j].id || current.id == -1)) {
                        cards[i] = cards[j];
                        cards[j] = current;
                    }
                }
            }
        }
        return cards;
    }

    // sorts the array; true for at least three tiles of one suit with consecutive values
    private static boolean isRun(int[] tiles) {
        // Tiles are read as rank id / 4 and suit id % 4. Adjacent pairs are counted, so three
        // tiles are the minimum, and any duplicate or gap fails. Example: 8, 12, 16 pass, while 8,
        // 12, 17 fail on the suit.
        int[] sorted = sortTiles(tiles);
        int runCount = 0;
        for (int i = 0; i < sorted.length - 1 && (sorted[i + 1] != -1); i++) {
            if (sorted[i] - sorted[i + 1] == 0 || sorted[i + 1] / 4 - sorted[i] / 4 != 1 || sorted[i] % 4 - sorted[i + 1] % 4 != 0) {
                return false;
            }
            runCount++;
        }
        if (runCount > 1) {
            return true;
        }
        return false;
    }

    // sorts the array; true for at least three distinct tiles of the same value
    private static boolean isSet(int[] tiles) {
        // Uses the same pair count as isRun, but each pair must share rank id / 4 and differ in
        // id. Example: 8, 9, 10 pass, while 8, 9, 12 fail.
        int[] sorted = sortTiles(tiles);
        int runCount = 0;
        for (int i = 0; i < sorted.length - 1 && (sorted[i + 1] != -1); i++) {
            if (sorted[i] / 4 - sorted[i + 1] / 4 != 0 || sorted[i] - sorted[i + 1] == 0) {
                return false;
            }
            runCount++;
        }
        if (runCount > 1) {
            return true;
        }
        return false;
    }

    /**
     * Restores a round from server arrays. The seat rows are filled from the given ids, and the
     * sides array becomes sideTiles directly, so clearing the local entries writes into it. The
     * local seat's own row, taken list, melds and piles are cleared, transitioning stays set, and
     * the card width is recomputed for a full hand of ten.
     */
    public final void restoreGame(int time, int player, int viewPlayer, int[][] seats, int[][] sides, int curPlayer) {
        resetState();
        transitioning = true;
        lastTime = GameCanvas.currentSeconds();

        for (int i = 0; i < seats.length; ++i) {
            for (int j = 0; j < seats[i].length; ++j) {
                if (seats[i][j] != -1) {
                    seatCards[i][j] = new PlayingCard((byte) seats[i][j], true);
                }
            }
        }

        this.sideTiles = sides;
        turnSeconds = time;
        this.activePlayerId = player;
        viewSeat = viewPlayer;
        targetSeat = curPlayer;
        playing = true;

        for (int i = 0; i < 4; ++i) {
            this.seatCards[localSlot][i] = null;
        }

        for (int i = 0; i < 3; ++i) {
            sideTiles[localSlot][i] = -1;
        }

        for (int i = 0; i < this.meldTiles.length; ++i) {
            this.meldTiles[localSlot][i] = -1;
        }

        for (int i = 0; i < this.pileTiles.length; ++i) {
            this.pileTiles[localSlot][i] = -1;
        }

        placePlayers();
        BaseScreen.closeOverlay();
        if (GameCanvas.hasPointer && (CARD_WIDTH = (GameCanvas.screenWidth - (slotWidth / 2)) / 10) > (slotWidth / 3) << 1) {
            CARD_WIDTH = (slotWidth / 3) << 1;
        }
    }
}
