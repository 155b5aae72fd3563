/*
 * Draws a card with Graphics primitives and moves it toward a target in steps. The paint methods
 * differ only in size and in how much shows: the whole card, a half or quarter strip from the left
 * edge, or flat with width and height swapped when sideways. Only paintFull adds the large centre
 * suit mark. moveStep sizes its steps from the distance field.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One card on a card table. The id is rank * 4 + suit, -1 is a card shown face down. The card is
 * drawn centred on (x, y) and moveStep moves it toward (targetX, targetY).
 */
public final class PlayingCard {
    /**
     * Rank labels are indexed by id / 4. With ACE_LOW rank 0 shows A; in the other order rank 0
     * shows 3, and A and 2 come last.
     */
    private static final String[] ACE_LOW = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    private static final String[] TWO_HIGH = {"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2"};
    private static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public byte id;
    public byte group;
    public int x;
    public int y;
    public int targetX;
    public int targetY;
    public int distance;
    public boolean selected;
    public boolean dealing;
    private final boolean aceLow;

    public PlayingCard(byte id) {
        this(id, false);
    }

    public PlayingCard(byte id, boolean aceLow) {
        this.id = id;
        this.aceLow = aceLow;
    }

    public final void paintFull(Graphics g) {
        this.draw(g, RoomScreen.slotWidth, RoomScreen.slotHeight, RoomScreen.slotWidth, true);
    }

    public final void paintHalf(Graphics g) {
        this.draw(g, RoomScreen.slotWidth, RoomScreen.slotHeight, RoomScreen.slotWidth / 2, false);
    }

    public final void paintQuarter(Graphics g) {
        this.draw(g, RoomScreen.slotWidth, RoomScreen.slotHeight, RoomScreen.slotWidth / 4, false);
    }

    public final void paintFlat(Graphics g, boolean sideways) {
        if (sideways) {
            this.draw(g, RoomScreen.slotHeight, RoomScreen.slotWidth, RoomScreen.slotHeight, false);
        } else {
            this.draw(g, RoomScreen.slotWidth, RoomScreen.slotHeight, RoomScreen.slotWidth, false);
        }
    }

    /**
     * Moves the card one step toward its target: 1 while it moves, -1 on the step it arrives, 0
     * when it was already there.
     */
    public final int moveStep() {
        if (this.x == this.targetX && this.y == this.targetY) {
            return 0;
        }

        // Steps a quarter of distance, with a floor of 6 * scale so short moves do not crawl. E.g.
        // distance 80 gives 20 per call, about four calls when it holds the move's full length.
        int step = this.distance / 4;
        if (step < 6 * View.scale) {
            step = 6 * View.scale;
        }

        int distance = Tools.distance(this.x, this.y, this.targetX, this.targetY);
        // Snaps onto the target on the last step so rounding never leaves the card short.
        if (distance <= step) {
            this.x = this.targetX;
            this.y = this.targetY;
            return -1;
        }

        // Moves along the straight line, scaled by step / distance. E.g. with the target 30 right
        // and 40 down (distance 50), step 10 moves 6 and 8.
        this.x += (this.targetX - this.x) * step / distance;
        this.y += (this.targetY - this.y) * step / distance;
        return 1;
    }

    private void draw(Graphics g, int w, int h, int shown, boolean full) {
        int x = this.x - w / 2;
        int y = this.y - h / 2;
        // Saves the clip because clipRect only narrows it. It is restored at the end so later
        // drawing is not cut.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // Limits drawing to the shown pixels at the card's left for a partly covered card.
        if (shown < w) {
            g.clipRect(x, y, shown, h);
        }

        // A negative id draws the back: blue fill with two white frames.
        if (this.id < 0) {
            g.setColor(0x1f4e9c);
            g.fillRoundRect(x, y, w, h, 6, 6);
            g.setColor(0xffffff);
            g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
            g.drawRect(x + 3, y + 3, w - 7, h - 7);
        } else {
            // Suits 0 and 1 are black, 2 and 3 red, and the rank index is id / 4 wrapped to 13.
            // E.g. id 45 is suit 1 with index 11, which is Q when aceLow and A otherwise.
            int suit = this.id % 4;
            g.setColor(0xffffff);
            g.fillRoundRect(x, y, w, h, 6, 6);
            g.setColor(0x404040);
            g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
            int color = suit < 2 ? 0 : 0xd01010;
            g.setColor(color);
            g.setFont(FONT);
            String rank = (this.aceLow ? ACE_LOW : TWO_HIGH)[(this.id / 4) % 13];
            g.drawString(rank, x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
            // Small suit mark, half the font height, drawn under the rank in the top-left corner.
            int mark = FONT.getHeight() / 2;
            drawSuit(g, suit, x + 2 + mark / 2, y + 2 + FONT.getHeight() + mark / 2, mark, color);
            // Centre mark a third of the card width, only on full cards wider than two font
            // heights.
            if (full && w > 2 * FONT.getHeight()) {
                drawSuit(g, suit, x + w / 2, y + h / 2, w / 3, color);
            }
        }

        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Draws a mark about size pixels wide centred on (cx, cy). Suit 0 is an upward triangle with a
     * stem, 1 is three circles and 2 is a diamond of two triangles. Any other value gives two
     * circles over a downward triangle.
     */
    private static void drawSuit(Graphics g, int suit, int cx, int cy, int size, int color) {
        int r = size / 2;
        g.setColor(color);
        switch (suit) {
            case 0:
                g.fillTriangle(cx, cy - r, cx - r, cy + r / 2, cx + r, cy + r / 2);
                g.fillRect(cx - r / 4, cy, r / 2 + 1, r + 1);
                break;
            case 1:
                g.fillArc(cx - r / 2, cy - r, r + 1, r + 1, 0, 360);
                g.fillArc(cx - r, cy - r / 4, r + 1, r + 1, 0, 360);
                g.fillArc(cx, cy - r / 4, r + 1, r + 1, 0, 360);
                break;
            case 2:
                g.fillTriangle(cx, cy - r, cx - r, cy, cx + r, cy);
                g.fillTriangle(cx, cy + r, cx - r, cy, cx + r, cy);
                break;
            default:
                g.fillArc(cx - r, cy - r, r + 1, r + 1, 0, 360);
                g.fillArc(cx, cy - r, r + 1, r + 1, 0, 360);
                g.fillTriangle(cx - r, cy - r / 2, cx + r + 1, cy - r / 2, cx, cy + r);
                break;
        }
    }
}
