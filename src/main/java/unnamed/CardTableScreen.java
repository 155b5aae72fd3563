package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class CardTableScreen extends RoomScreen
{
    public static CardTableScreen instance;

    private Vector playedPile;    // cards currently played on table (for animation)

    private byte[] playedCards;    // values of the cards played on the table
    private byte  playedType;

    private Vector otherHand;

    private byte[] selectedCards;    // current selected cards in the hand
    private byte  selectedType;
    private Vector hand;
    // buttons
    private MenuItem playButton;
    private MenuItem cancelReorderButton;
    private boolean animating = false;

    private static int cardWidth;
    private static int cardHeight;

    private int reorderIndex = -1;   // current card being reordered
    private int handX;
    private int handY;
    private boolean dragStarted = false;
    private boolean dragging = false;
    private int dragStartIndex = 0;
    private boolean mustLeadLowest = false;
    public boolean checkLowestLead = true;

    static
    {
        Tools.random.setSeed(System.currentTimeMillis());
    }

    public static CardTableScreen getInstance()
    {
        if (instance == null)
        {
            instance = new CardTableScreen();
        }

        return instance;
    }

    public final void resetGame()// attributes init
    {
        playedPile = new Vector();
        playedType = -1;
        playedCards = new byte[0];

        handCursor = -1;
        selectedCards = new byte[0];
        selectedType = -1;

        activePlayerId = -1;

        otherHand = new Vector();

        super.resetGame();
    }

    private void toggleSelection()
    {
        ((PlayingCard) hand.elementAt(handCursor)).selected = !((PlayingCard) hand.
                elementAt(handCursor)).selected;
        selectedCards = getSelectedCards();
        selectedType = CardCombos.comboType(selectedCards);

        if (selectedType != -1)
        {
            RoomScreen.showBubble(UiTexts.handTypes[selectedType], 10, -1);
        }

        layoutHand(false);
    }

    /**
     * Sort vector v by card value, ascending
     *
     * @param v Vector
     */
    private static void sortByRank(Vector v)
    {
        // Selection sort over the card objects, swapping whenever an earlier card has a higher
        // id, so the vector ends ascending by that byte. With c cards it makes c*(c-1)/2
        // comparisons, which stays small for one hand. Equal values are never swapped.
        int c = v.size();
        for (int i = 0; i < c - 1; i++)
        {
            for (int j = i + 1; j < c; j++)
            {
                PlayingCard c1 = (PlayingCard) v.elementAt(i);
                PlayingCard c2 = (PlayingCard) v.elementAt(j);

                if (c1.id > c2.id)
                {
                    Object temp = v.elementAt(j);
                    v.setElementAt(v.elementAt(i), j);
                    v.setElementAt(temp, i);
                }
            }
        }
    }

    public final void onCommand(int command, int arg)
    {
        switch (command)
        {
            case 20: // cancel reordering
                reorderIndex = -1;
                break;

            case 21:
                GameCanvas.showConfirm(UiTexts.passTurnConfirm, 70);
                break;

            case 70:
                activePlayerId = -1;
                mustLeadLowest = false;
                RoomRequests.getInstance().pass();
                GameCanvas.closeDialog();
                break;

            default:
                break;
        }

        super.onCommand(command, arg);
    }

    public CardTableScreen()
    {
        cancelReorderButton = new MenuItem(UiTexts.cancelArrange, 20);
        playButton = new MenuItem(UiTexts.play, 21);

        layout();
    }

    private void layout()
    {
        handY = GameCanvas.screenHeight - GameCanvas.bottomOffset;

        if (GameCanvas.screenWidth < 150)
        {
            cardWidth = 26 ;
            cardHeight = 32 ;
            handY = GameCanvas.clipHeight - GameCanvas.bottomOffset - 10;
        }
        else
        {
            cardWidth = 54;
            cardHeight = 72 ;
        }

        if (View.scale == 2)
        {
            cardWidth = 144 ;
            cardHeight = 194;
        }

        String[] lo = { "3", "4", "5","6","7","8","9","10","J","Q","K","A","Heo" };
    }

    public final void layoutScreen()
    {
        super.layoutScreen();
        layout();

        if (RoomScreen.playing)
        {
            layoutHand(false);
        }
        playedPile = null; //drop played cards
    }

    public final void returnToLobby()
    {
        resetGame();
        super.returnToLobby();
    }

    /**
     * Validate if playing selected cards is valid, then if ok send them to
     * server
     */
    protected final void playMove()
    {
        super.playMove();

        // check you must lead lowest or not
        if (mustLeadLowest) {
            boolean mustPlayLowest = false;
            for (int i = 0; i < selectedCards.length; i++) {
                // Card value 0 is the lowest card, the same value startRound looks for when it
                // sets mustLeadLowest.
                if (selectedCards[i] == 0) {
                    mustPlayLowest = true;
                }
            }
            if (!mustPlayLowest) {
                RoomScreen.showMessage(GameMidlet.player.id,
                        UiTexts.lowestCardFirst);
                return;
            }
            // The flag is cleared only after the lowest-card check passes. A rejected attempt
            // keeps the rule in force for the next try.
            mustLeadLowest = false;
        }

        // If nothing is on the table, every selection is sent without the comparison below, and
        // only the lowest-lead check above applies to it.
        if ((playedPile != null) && (playedPile.size() != 0))
        {
            //check selected cards is greater than played cards or not
            boolean valid = false;
            // Every case compares single bytes at a fixed index, such as sc[5] against pc[5]. This
            // relies on both arrays being sorted ascending and on each type fixing how many cards
            // it has, so the byte at that index is the one that decides the set. sc and pc both
            // come from CardCombos.sort, through getSelectedCards and the server data.
            byte[] sc = selectedCards, pc = playedCards;
            switch (playedType)
            {
                case -1: //free choosing cards
                    if (selectedType != -1)
                    {
                        valid = true ;
                    }
                    break;

                case 0:
                    if ((selectedType == 0) && (sc[0] > pc[0]))
                    {
                        valid = true ;
                    }
                    else if ((pc[0]/4) == 12 &&
                             ((selectedType == 4) || (selectedType == 5) ||
                              (selectedType == 6)))
                    {
                        valid = true ;
                    }
                    break;

                case 1:
                    // For type 1 the lengths must match, and the two sets are compared by their
                    // highest card, the last byte.
                    if ((selectedType == 1) && (sc.length == pc.length) &&
                        (sc[sc.length - 1] > pc[pc.length - 1]))
                    {
                        valid = true ;
                    }
                    break;

                case 2:
                    if ((selectedType == 2) && (sc[1] > pc[1]))
                    {
                        valid = true ;
                    }
                    else if ((pc[0]/4) == 12 &&
                             ((selectedType == 5) || (selectedType == 6)))
                    {
                        valid = true ;
                    }
                    break;

                case 3:
                    if ((selectedType == 3) && (sc[2] > pc[2]))
                    {
                        valid = true ;
                    }
                    break;

                case 4:
                    // && binds tighter than ||, so a type 5 or type 6 selection beats type 4
                    // without any value comparison.
                    if ((selectedType == 4) && (sc[5] > pc[5]) || selectedType == 6 || selectedType == 5)
                    {
                        valid = true;
                    }
                    break;

                case 5:
                    if ((selectedType == 5) && (sc[7] > pc[7]))
                    {
                        valid = true;
                    }
                    break;
                case 6:
                    // Type 5 beats type 6 outright, while type 6 must have a higher fourth byte
                    // than the type 6 on the table.
                    if (((selectedType == 6) && (sc[3] > pc[3])) || (selectedType == 5))
                    {
                        valid = true;
                    }
                    break;

            }

            // A failed check shows the message locally and returns before anything is sent. The
            // turn and the selection both stay as they were.
            if (! (valid) ) //pre send to server check
            {
                RoomScreen.showMessage(GameMidlet.player.id,
                        UiTexts.invalidPlay);
                return; //exit
            }
        }

        // valid play
        RoomRequests.getInstance().playCards(selectedCards);

        // not my turn now
        activePlayerId = -1;

        // Clearing the button straight after sending stops a second press from sending the same
        // cards again while the server answers.
        rightSoftKey = null;
    }

    private void setSelected(boolean selected)
    {
        ((PlayingCard) hand.elementAt(handCursor)).selected = selected;
        selectedCards = getSelectedCards();
        selectedType = CardCombos.comboType(selectedCards);
        layoutHand(false);
    }

    private void moveSelection(int step)
    {
        // With no reorder in progress the cursor wraps at both ends. When moving left from 0 it
        // jumps to the last index.
        if (reorderIndex == -1)
        {
            handCursor += step;

            if (handCursor >= hand.size())
            {
                handCursor = 0;
            }

            if (handCursor < 0)
            {
                handCursor = hand.size() - 1;
                return;
            }
        }
        else
        {
            // swap with the neighbour only if it exists
            if (reorderIndex + step >= 0 && reorderIndex + step < hand.size())
            {
                PlayingCard temp = (PlayingCard) hand.elementAt(reorderIndex +
                        step);
                hand.setElementAt(hand.elementAt(reorderIndex),
                                  reorderIndex + step);
                hand.setElementAt(temp, reorderIndex);

                reorderIndex += step;
                handCursor = reorderIndex;
            }

            layoutHand(true);
        }
    }

    public final void update() //game control
    {
        super.update();

        if (!(RoomScreen.playing))
        {
            return;
        }

        // size() is called before the null check, so hand must already be non-null once var_4eb is
        // set.
        int size = hand.size();
        if ( hand != null && size > 0)
        {
            // ***drag stuff***
            if (GameCanvas.pointerPressed) //pointer pressed
            {
                int dragArea = handX - cardWidth / 2;
                // The hit box spans from half a card left of the first card to the right edge of
                // the last card. It also reaches 30 px above and 15 px below the card height, to
                // allow for raised cards.
                if (GameCanvas.isPointerIn(dragArea, handY - cardHeight / 2 - 30, ( (size - 1) * timeLimit) + cardWidth, (int) cardHeight + 15))
                {
                    dragging = true;
                    GameCanvas.pointerPressed = false;
                    // The card under the pointer is found by dividing the x offset by the card
                    // step var_ada. For example, with an offset of 40 and a step of 12 it is index
                    // 3. Pressing on the visible right part of the last card gives the last card.
                    dragStartIndex = Math.min((GameCanvas.pointerPressX - dragArea) / timeLimit, size - 1);
                    dragStarted = true;
                    handCursor = dragStartIndex;
                }
            }

            if (dragging) //pointer still dragging
            {
                int dx = GameCanvas.dragDeltaX();
                int dy = GameCanvas.dragDeltaY();
                if (GameCanvas.pointerDown) //pointer drag
                {
                    // A vertical drag of more than 10 px selects or deselects the card. Pulling
                    // down selects it and pushing up deselects it, and both take priority over a
                    // horizontal move.
                    if (dy > 10)
                    {
                        setSelected(true);
                    }
                    else if (dy < -10)
                    {
                        setSelected(false);
                    }
                    else if (Tools.abs(dx) > 10)
                    {
                        // The first horizontal move of a drag fixes the card under the pointer as
                        // the one being reordered.
                        if (dragStarted)
                        {
                            reorderIndex = handCursor;
                        }

                        dragStarted = false;
                        dragStartIndex = (GameCanvas.pointerX - (handX - cardWidth / 2)) / timeLimit;

                        if (handCursor != dragStartIndex)
                        {
                            if (reorderIndex != -1)
                            {
                                if (dragStartIndex < reorderIndex)
                                {
                                    moveSelection( -1);
                                }
                                else if (dragStartIndex > reorderIndex)
                                {
                                    moveSelection( +1);
                                }

                                handCursor = reorderIndex;
                                dragStarted = true;
                                // Returning right away skips the clamp and layout below.
                                // moveSelection has already laid the hand out again.
                                return;
                            }
                            else
                            {
                                dragStarted = false;
                            }
                        }

                        handCursor = dragStartIndex;

                        // The index from the pointer is clamped to the hand, since the pointer can
                        // go past either end while dragging.
                        if (handCursor < 0)
                        {
                            handCursor = 0;
                        }
                        if (handCursor >= hand.size())
                        {
                            handCursor = hand.size() - 1; //selected end
                        }

                        layoutHand(true);
                    }
                }

                if (GameCanvas.pointerReleased) //release pointer
                {
                    dragging = false;
                    reorderIndex = -1;
                    // toggle this card status (selected or not)
                    if ((Tools.abs(dx) <= 10) && (Tools.abs(dy) <= 10))
                    {
                        setSelected(! ( ( (PlayingCard) hand.elementAt(handCursor)).
                                       selected));
                    }
                }
            }
        }

        if (GameCanvas.consumeKey(6)) //key right
        {
            moveSelection( +1);
        }
        else if (GameCanvas.consumeKey(4)) //key left
        {
            moveSelection( -1);
        }
        // key up
        if (GameCanvas.consumeKey(2))
        {
            // Key up only ends the reorder when one is in progress. Otherwise it toggles the
            // selection of the card under the cursor.
            if (reorderIndex != -1)
            {
                reorderIndex = -1;
                layoutHand(true);
                return;
            }

            toggleSelection();
            layoutHand(true);
        }
        if (GameCanvas.consumeKey(8)) //key down
        {
            // Key down on a raised card lowers it. On a card that is not raised it starts
            // reordering that card.
            if (((PlayingCard) hand.elementAt(handCursor)).selected)
            {
                toggleSelection();
                layoutHand(true);
                return;
            }
            reorderIndex = handCursor;
            layoutHand(true);
        }
    }

    public final void animate()
    {
        super.animate();

        if ( (RoomScreen.playing) &&

            (hand != null && hand.size() > 0))
        {
            // The loop walks from the last card back to the first. It stops at the first card
            // whose moveStep returns 1, so cards before that one wait their turn. Cards that report
            // -1 lose their dealing flag.
            for (int i = hand.size() - 1; i >= 0; i--)
            {
                PlayingCard card = (PlayingCard) hand.elementAt(i);
                int playedStatus =
                        card.moveStep();
                if (playedStatus == 1)
                {
                    break;
                }
                if (playedStatus == -1)
                {
                    card.dealing = false;
                }
            }
        }

        if ((RoomScreen.startTime != 0) &&
            (RoomScreen.lastTime = System.currentTimeMillis()) >
            RoomScreen.startTime)
        {
            // When this client's turn runs out, pass is sent for it. The server call is the
            // same one command 70 makes.
            if (activePlayerId == GameMidlet.player.id)
            {
                RoomRequests.getInstance().pass();
                activePlayerId = -1;
            }

            RoomScreen.startTime = 0;
        }

        if (!(RoomScreen.playing) && !(RoomScreen.transitioning))
        {
            super.updateButtons();
            rightSoftKey = null;
            return;
        }
        else
        {
            if (reorderIndex != -1)
            {
                leftSoftKey = null;
                rightSoftKey = null;
                if (GameCanvas.initFlag == 0)
                {
                    centerSoftKey = cancelReorderButton;
                }
                return;
            }

            if (RoomScreen.finished)
            {
                leftSoftKey = null;
                centerSoftKey = inviteState;
                rightSoftKey = null;
            }
            else if (activePlayerId == GameMidlet.player.id) //my turn
            {
                rightSoftKey = playButton;
                if (getSelectedCards().length > 0)
                {
                    if (selectedType != -1)
                    {
                        centerSoftKey = settingsState;
                    }

                    else
                    {
                        centerSoftKey = null;
                    }
                }
                else
                {
                    centerSoftKey = null;
                }
            }
            else //not my turn
            {
                rightSoftKey = null;
                centerSoftKey = null;
            }

            // animate played cards on table
            if ((playedPile != null) && (animating))
            {
                for (int i = 0; i < playedPile.size(); i++)
                {
                    PlayingCard c = (PlayingCard) playedPile.elementAt(i);

                    if (c != null)
                    {
                        int s = c.moveStep();

                        // Animation ends when the last card of the pile reports 0 from moveStep.
                        if ((i == playedPile.size() - 1) && (s == 0))
                        {
                            animating = false;
                        }
                    }
                }
            }
        }
    }

    /*
     * layout cards in hand; if smooth is true the cards are placed at their
     * target positions immediately instead of moving there animatively
     */
    private void layoutHand(boolean smooth)
    {
        int spacing = 12;

        if ( (hand.size() > 0) && (!smooth))
        {
            if (GameCanvas.hasPointer)
            {
                // On var_1179 screens the gap is the screen width divided by the card count,
                // capped at two thirds of a card. For example, width 240, cardWidth 54 and 10
                // cards give (240 - 27) / 10 = 21, which is capped at 36, so the gap stays 21.
                spacing = (GameCanvas.screenWidth - cardWidth / 2) / hand.size();

                if (spacing > ( (cardWidth / 3) * 2))
                {
                    spacing = ( (cardWidth / 3) * 2);
                }
            }

            // Outside var_1179 the step is the screen width minus 60, divided by the card count,
            // plus 1. It is then clamped between 9 and spacing, which is still 12 on these
            // screens.
            timeLimit = ( (GameCanvas.screenWidth - 60) / hand.size()) + 1;

            if (timeLimit > spacing)
            {
                timeLimit = spacing;
            }
            if (timeLimit < 9)
            {
                timeLimit = 9;
            }

            if (GameCanvas.hasPointer)
            {
                timeLimit = spacing;
            }

            // handX is the centre of the first card. The hand's total width, which is all the
            // steps plus the rest of the last card, is centred on the screen. handX is never
            // allowed to put a card's left edge off the screen.
            handX = ( (GameCanvas.screenWidth -
                       (timeLimit * hand.size() + (cardWidth - timeLimit))) >> 1) +
                    cardWidth / 2;

            if (handX < cardWidth / 2)
            {
                handX = cardWidth / 2;
            }
        }

        int c = hand.size(), x = handX, y = 0;
        for (int i = 0; i < c; i++)
        {
            y = 0;

            PlayingCard card = (PlayingCard) hand.elementAt(i);

            // raise selected cards
            if (card.selected)
            {
                // Selected cards rise 8 px per var_1534 step above their place, which is 8 px when
                // var_1534 is 0.
                y = -8 * (GameCanvas.initFlag + 1);
            }

            // set new target position
            card.targetX = x;
            card.targetY = handY + y;
            card.distance = Tools.distance(card.x, card.y, card.targetX, card.targetY);

            if (i == reorderIndex) //reorder high light
            {
                if (!GameCanvas.hasPointer)
                {
                    // The card being reordered drops down by the same amount instead, so it stands
                    // apart from selected cards.
                    card.targetY += 8 * (GameCanvas.initFlag + 1);
                }
            }

            x += timeLimit;

            // move cards immediately
            if (smooth)
            {
                // This runs after the target has been computed. A true flag therefore snaps each
                // card straight to its target rather than letting it animate there.
                card.x = card.targetX;
                card.y = card.targetY;
            }
        }

    }

    public final void draw(Graphics g)
    {
        drawContent(g);
        super.draw(g);
    }

    public final void paintPlayers(Graphics g)
    {
        for (int i = 0; i < RoomScreen.maxPlayers; i++)
        {
            Unit ip = (Unit) players.elementAt(i);
            if (ip.id != -1)
            {
                if (ip.id != GameMidlet.player.id || !(RoomScreen.playing))
                {
                    ip.paintAt(g, ip.x, ip.y, false);
                }

                ip.paintLabels(g, ip.x, ip.y);
                RoomScreen.paintStatusIcon(g, ip.x, ip.y - 50, ip);
            }
        }
    }

    public final void drawContent(Graphics g)
    {
        super.drawContent(g);

        // draw players
        paintPlayers(g);

        // Draw played pile
        if ((RoomScreen.playing) || (RoomScreen.transitioning) )
        {
            //cards on table animation after played
            if ((playedPile != null) && (playedPile.size() != 0))
            {
                int c = playedPile.size();
                for (int i = 0; i < c; i++)
                {
                    PlayingCard card = (PlayingCard) playedPile.elementAt(i);
                    if (GameCanvas.screenWidth < 150)
                    {
                        card.paintFlat(g, false);
                    }
                    else
                    {
                        if (i == c - 1)
                        {
                            card.paintFull(g);
                        }
                        else
                        {
                            card.paintQuarter(g);
                        }
                    }
                }

                if (!animating)
                {
                    animating = true;
                }
            }
        }
        //draw player info and count down time for the 4 seats
        if ((RoomScreen.playing) || (RoomScreen.transitioning) )
        {
            for (int k = 0; k < 4; k++)
            {
                Unit ip = (Unit) players.elementAt(k);
                if (ip.id != -1)
                {
                    int dy = 0;
                    int dx = 0;

                    if (RoomScreen.slotOrder[k] == 2)
                    {
                        dx = -80;
                    }
                    if (RoomScreen.slotOrder[k] == 1)
                    {
                        dy = -10;
                    }
                    else if (RoomScreen.slotOrder[k] == 3)
                    {
                        dy = 10;
                    }

                    if (GameCanvas.screenWidth > 160)
                    {
                        GameCanvas.font5.drawString(g,
                            ip.getDisplayValue() + " " + UiTexts.currencySuffix(),
                            slotPositions[RoomScreen.slotOrder[k]].x + dy,
                            slotPositions[RoomScreen.slotOrder[k]].y + 5 +
                            dx,
                            slotPositions[RoomScreen.slotOrder[k]].value);
                    }

                    // draw count down time of the player in turn
                    if ( (ip.id == activePlayerId)&&centerSoftKey != RoomScreen.inviteState)
                    {
                        String time = "";
                        if (RoomScreen.startTime != 0)

                        {
                            long curtime =
                                    (RoomScreen.lastTime - RoomScreen.startTime) /
                                    1000;
                            // The deadline is later than the current time, so the elapsed value is
                            // negative. Negating it gives the seconds left, for example 12 when 12
                            // s remain.
                            time += - curtime;
                        }

                        int cx = slotPositions[RoomScreen.slotOrder[k]].x;
                        int cy = slotPositions[RoomScreen.slotOrder[k]].y +
                                 13 * View.scale;
                        if (RoomScreen.slotOrder[k] == 2) //own seat
                        {
                            cy = handY - (int) cardHeight / 2 -
                                 20 * View.scale;
                        }

                        Chrome.fillRect(cx - 10 *
                                                  View.scale, cy, 20 *
                                                  View.scale,
                                                  View.font3Height,
                                                  0xFFFCAD, g);
                        g.setColor(0x051300);
                        g.drawRect(cx - 10 * View.scale, cy,
                                   20 * View.scale,
                                   View.font3Height);
                        GameCanvas.font3.drawString(g, time, cx, cy + 1, 2);
                    }
                }
            }
        }
        // Draw hands, other hands
        if (RoomScreen.playing)
        {
            drawHand(g); //hand
        }

        if ((RoomScreen.playing) || (RoomScreen.transitioning) )
        {
            drawOtherHand(g);
        }

        RoomScreen.paintMessages(g);

        GameCanvas.resetClip(g);
    }

    /*
     * Draw player current hand of cards at the bottom
     */
    private void drawHand(Graphics g)
    {
        if ((RoomScreen.playing ) &&
            hand != null && hand.size() > 0)
        {
            int start = hand.size(),
                    selX = 0, selY = 0; //hand in center bottom
            for (int i = 0; i < start; i++)
            {
                PlayingCard card = (PlayingCard) hand.elementAt(i),
                        backcard = new PlayingCard( (byte) -1, false);
                backcard.x = card.x;
                backcard.y = card.y;
                PlayingCard draw = !card.dealing ?
                                     (PlayingCard) hand.elementAt(i) : backcard;

                if (GameCanvas.screenWidth < 150)
                {
                    draw.paintFlat(g, false);
                }
                else if (i == start - 1 //last card in hand
                         || (i == reorderIndex)
                         || (card.selected))
                {
                    draw.paintFull(g);
                }
                else if (i != reorderIndex - 1
                         && ( (draw == null) || (!draw.selected)))
                {
                    if ( (timeLimit > 14) || (draw.x != draw.targetX) || (draw.
                        y != draw.targetY))
                    {
                        draw.paintHalf(g);
                    }
                    else
                    {
                        draw.paintQuarter(g);
                    }

                }
                else
                {
                    draw.paintFull(g);
                }

                if (i == handCursor)
                {
                    selX = draw.x - cardWidth / 2 +
                           5 * View.scale;
                    selY = draw.y - cardHeight / 2 - 2 +
                           ( (GameCanvas.tickCount % 10 > 4) ? 2 : 0);
                    }

                if (GameCanvas.initFlag == 0 && i == reorderIndex && GameCanvas.tickCount % 10 > 6 && View.scale == 1)
                {
                    Chrome.arrowSprite.drawFrameTopLeft(0, card.
                                           x - 40, card.y - 30,
                                           0, g);
                    Chrome.arrowSprite.drawFrameTopLeft(0, card.
                                           x - 10, card.y - 30,
                                           3, g);
                }
            }
            if (GameCanvas.initFlag == 0)
            {
                OverviewMapScreen.getInstance().cursor.drawFrame(0,selX, selY, 0, Graphics.BOTTOM | Graphics.HCENTER,
                                  g); //high light
            }
        }
    }

    /**
     * Draw other player cards
     * each card drawn at most 12px apart
     *
     * @param g Graphics
     */
    private void drawOtherHand(Graphics g)
    {
        if ( (otherHand == null) || otherHand.size() == 0)
        {
            return;
        }

        int space_between_cards, total_x, sx;

        //all cards width less than screen width, so should be drawn x center
        space_between_cards = ( (GameCanvas.screenWidth - 60) / otherHand.size()) + 1;
        final int maxCardSpacing = 12;
        if (space_between_cards > maxCardSpacing)
        {
            space_between_cards = maxCardSpacing;
        }
        total_x = space_between_cards * otherHand.size();
        total_x = total_x >> 1;

        sx = GameCanvas.centerX - total_x;
        sx += 6;

        int numX, ey = (GameCanvas.screenHeight + GameCanvas.bottomOffset) / 2;
        numX = otherHand.size();

        // set position, draw
        for (int i = 0; i < numX; i++)
        {
            PlayingCard c = (PlayingCard) otherHand.elementAt(i);

            // set position
            c.x = sx;
            c.y = ey;

            sx += space_between_cards * View.scale;
            if (GameCanvas.screenWidth < 150)
            {
                c.paintFlat(g, false);
            }
            else
            {
                if (i == numX - 1)
                {
                    c.paintFull(g);
                }
                else
                {
                    c.paintQuarter(g);
                }
            }
        }
    }

    /**
     * Starts a new round with the dealt hand
     *
     * @param turnedSeat int
     * @param turnTimeout byte, seconds
     * @param turnedCards Vector
     */
    public final void startRound(int turnedSeat,
                                 byte turnTimeout,
                                 Vector turnedCards)
    {
        BaseScreen.closeOverlay();
        layout();
        super. prepareRound();

        RoomScreen.playing = true;

        mustLeadLowest = false;
        // The lowest-lead rule applies only when this client opens the round and holds the card
        // whose value is 0. playMove then rejects any selection that lacks value 0, until one valid
        // play clears the flag.
        if (checkLowestLead && turnedSeat == GameMidlet.player.id)
        {
            for (int i = 0; i < turnedCards.size(); i++)
            {
                PlayingCard c1 = (PlayingCard) turnedCards.elementAt(i);
                if (c1.id == 0)
                {
                    mustLeadLowest = true;
                    break;
                }
            }
        }

        otherHand = null;
        playedPile = new Vector();
        playedType = -1;
        playedCards = new byte[0];
        finished = false;

        // set current hand of cards
        hand = turnedCards;
        // The hand is sorted in place, so the caller's turnedCards vector is reordered too,
        // because hand and turnedCards are the same object.
        sortByRank(hand);

        // animatively move cards to its position (in layoutHand())
        int c = hand.size();
        // Every card starts at the table centre with dealing set. layoutHand(false) at the end of
        // startRound only sets target positions, so the cards travel from the centre to the hand.
        // sub_588 clears dealing card by card, which turns the back face drawn by drawHand into
        // the real card.
        for (int i = 0; i < c; i++)
        {
            PlayingCard card = (PlayingCard) hand.elementAt(i);
            card.x = GameCanvas.centerX;
            card.y = (GameCanvas.screenHeight + GameCanvas.bottomOffset) / 2;
            card.dealing = true;
        }

        c = RoomScreen.maxPlayers;
        for (int i = 0; i < c; i++)
        {
            players.elementAt(i);
        }

        RoomScreen.turnSeconds = turnTimeout;
        // The turn deadline is an absolute time in milliseconds. With a timeout of 15 it is now +
        // 15000. The long cast keeps the product from being done in int arithmetic.
        RoomScreen.startTime = (long) turnTimeout * 1000 +
                      System.currentTimeMillis();

        if (turnedSeat == GameMidlet.player.id)
        {
            rightSoftKey = playButton;
        }

        // update play turn to current server turn
        Actor player = RoomScreen.getPlayer(turnedSeat);
        RoomScreen.showBubble(player.name + UiTexts.
                               turnSuffix, 20, player.id);
        playedType = -1;
        playedCards = new byte[0];

        // The cursor starts on index 2. The hand must therefore hold at least three cards before a
        // key handler reads hand.elementAt(var_6e3).
        handCursor = 2;
        activePlayerId = turnedSeat;

        placePlayers();
        layoutHand(false);
    }

    /**
     * Shows cards played by a player and passes the turn
     *
     * @param fromSeat int
     * @param selectedCards byte[]
     * @param turnId int : next player in turn
     */
    public final void playCards(int fromSeat,
                                byte[] selectedCards, int turnId)
    {
        mustLeadLowest = false;

        if (fromSeat != -1)
        {
            int p = RoomScreen.indexOfPlayer(fromSeat);
            int dir = RoomScreen.slotOrder[p];

            int xfrom = 0, yfrom = 0;
            switch (dir)
            {
            case 2: // own seat
                xfrom = GameCanvas.centerX;
                yfrom = GameCanvas.screenHeight + GameCanvas.bottomOffset - 20;

                // xfrom ends up at the lowest-index card in the hand that matches a played value,
                // because the loop runs backwards. The played pile flies out from there.
                for (int i = hand.size() - 1; i >= 0; i--)
                {
                    PlayingCard c = (PlayingCard) hand.elementAt(i);
                    for (int j = 0; j < selectedCards.length; j++)
                    {
                        if (c.id == selectedCards[j])
                        {
                            xfrom = c.x;
                            yfrom = c.y;
                            break;
                        }
                    }

                }
                break;

            case 1:
                xfrom = -10;
                yfrom = (GameCanvas.screenHeight + GameCanvas.bottomOffset) / 2 - 20;
                break;

            case 3:
                xfrom = GameCanvas.screenWidth + 10;
                yfrom = (GameCanvas.screenHeight + GameCanvas.bottomOffset) / 2 - 20;
                break;

            case 0:
                xfrom = GameCanvas.centerX;
                yfrom = -27;
                break;
            }

            // A random offset of up to 20 px across and 25 px down keeps piles from landing
            // exactly on top of each other.
            int xto = GameCanvas.centerX + Tools.random.nextInt(20);
            int yto = GameCanvas.screenHeight / 2 - 20 * View.scale +
                      Tools.random.nextInt(25);

            int c = selectedCards.length,
                    gap;
            // A pile of 0 cards would divide by zero here. fromSeat != -1 therefore has to come
            // with at least one card.
            gap = (GameCanvas.screenWidth - 60) / c + 1;
            final int maxCardSpacing = 12;
            if (gap > maxCardSpacing)
            {
                gap = maxCardSpacing;
            }

            int totalCardsWidth = gap * c >> 1;

            xto -= totalCardsWidth;
            xto -= 6;

            animating = true;
            playedPile = new Vector();
            playedCards = selectedCards;
            for (int i = 0; i < c; i++)
            {
                PlayingCard card = new PlayingCard(selectedCards[i]);
                // The starting x uses the hand step var_ada, but the landing x uses gap scaled by
                // scale. The two can differ.
                card.x = xfrom + i * timeLimit;
                card.y = yfrom;
                card.targetX = xto; //end
                card.targetY = yto; //end

                xto += gap * View.scale;
                playedPile.addElement(card);
            }

            playedType = CardCombos.comboType(playedCards);
        }

        // if the player that played cards is mine, remove cards from hand
        if (fromSeat == GameMidlet.player.id)
        {
            // Cards are removed only after the pile positions have been taken from the hand above.
            // Removing them first would lose those positions.
            removeCards(selectedCards);
            handCursor = 0;
            layoutHand(false);
        }

        activePlayerId = turnId;

        // update play buttons
        if (activePlayerId == GameMidlet.player.id)
        {
            if ( getSelectedCards().length == 0)
            {
                rightSoftKey = playButton;
            }
            else
            {
                rightSoftKey = settingsState;
            }
        }
        else
        {
            rightSoftKey = null;
        }

        // A timeout of 0 from the server falls back to 30 seconds for every later turn.
        if (RoomScreen.turnSeconds == 0)
        {
            RoomScreen.turnSeconds = 30;
        }

        RoomScreen.startTime = (long) RoomScreen.turnSeconds * 1000 +
                      System.currentTimeMillis();
    }

    /*
     * Passes the turn; when freeWin is set the played cards are cleared
     */
    public final void onTurn(int toSeat, int turnId, boolean freeWin)
    {
        if (freeWin)
        {
            BaseScreen.closeOverlay();
        }

        Actor player = RoomScreen.getPlayer(toSeat);
        String name = player.name.equals("") ? UiTexts.
                leaveRoom : UiTexts.play;

        RoomScreen.showBubble(name, 60, player.id);

        activePlayerId = turnId;

        if (freeWin)
        {
            playedPile = new Vector();
            playedType = -1;
            playedCards = new byte[0];
        }

        if (activePlayerId == GameMidlet.player.id)
        {
            if ( getSelectedCards().length == 0)
            {
                rightSoftKey = playButton;
            }
            else
            {
                rightSoftKey = settingsState;
            }
        }
        else
        {
            rightSoftKey = null;
        }
        RoomScreen.startTime = (long) RoomScreen.turnSeconds * 1000 +
                      System.currentTimeMillis();
    }

    /*
     * Shows the cards left in a player's hand
     */
    public final void onOtherHand(int seat, byte[] cards)
    {
        Actor player = RoomScreen.getPlayer(seat);

        CardCombos.sort(cards);
        otherHand = new Vector();
        for (int i = 0; i < cards.length; i++)
        {
            otherHand.addElement(new PlayingCard(cards[i]));
        }

        // Only a reveal of this client's own seat clears its hand.
        if (player != null && (player.id == GameMidlet.player.id) && (hand != null))
        {
            hand.removeAllElements();
        }
    }

    /*
     * Applies the round result of a player
     *
     * @param toSeat int
     * @param cont byte
     * @param rsMon int
     * @param delta int
     */
    public static void applyResult(int toSeat, byte cont,
                                   int rsMon, int delta)
    {
        Unit player = RoomScreen.getPlayer(toSeat);
        if (player != null)
        {
            player.hidden = false;

            // The new balance is the old one plus delta, floored at 0. For example, 50 + (-80)
            // gives 0.
            int mon = delta + player.score;
            if (mon < 0)
            {
                mon = 0;
            }
            player.setScore(mon);

            player.setDisplayValue(player.getDisplayValue() + rsMon);
            if (player.id==GameMidlet.player.id){
                GameMidlet.player.setDisplayValue(player.getDisplayValue());
            }

        }


        RoomScreen.showMessage(toSeat,
                        UiTexts.turnPrefix + (cont + 1));

    }

    public static void setRoundCompleted()
    {
        RoomScreen.finished = true;
    }

    /*
     * Shows a message for the own player
     *
     * @param msg String
     */
    public final void showMessage(String msg)
    {
        RoomScreen.showBubble(msg, 100,
                     GameMidlet.player.id);
        activePlayerId = GameMidlet.player.id;
    }

    public static void endRound()
    {
        BaseScreen.closeOverlay();
        RoomScreen.playing = false;
    }

    /*
     * remove card from hand
     */
    private void removeCards(byte[] cards)
    {
        for (int i = hand.size() - 1; i >= 0; i--)
        {
            PlayingCard c = (PlayingCard) hand.elementAt(i);
            for (int j = 0; j < cards.length; j++)
            {
                if (c.id == cards[j])
                {
                    // There is no break after a removal. Two equal values in cards would try to
                    // remove the same element again, but only index i is ever removed.
                    hand.removeElementAt(i);
                }
            }

        }
    }

    /*
     * Collects the selected cards in the hand, sorted
     */
    private byte[] getSelectedCards()
    {
        Vector v = new Vector();
        PlayingCard c;
        int len = hand.size();
        for (int i = 0; i < len; i++)
        {
            if ((c = (PlayingCard) hand.elementAt(i)).selected)
            {
                v.addElement(c);
            }
        }
        len = v.size();
        byte[] s = new byte[len];
        for (int i = 0; i < len; i++)
        {
            s[i] = ((PlayingCard) v.elementAt(i)).id;
        }
        // The returned bytes are in the order sub_30 produces, not hand order. The index
        // comparisons in playMove depend on that order.
        CardCombos.sort(s);
        return s;
    }
}
