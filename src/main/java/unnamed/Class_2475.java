package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One card on a card table. The id is rank * 4 + suit, -1 is a card shown face down. The card is
 * drawn centred on (var_203, var_267) and sub_e4 moves it toward (var_49b, var_437).
 */
public final class Class_2475 {
    private static final String[] ACE_LOW = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    private static final String[] TWO_HIGH = {"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2"};
    private static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public byte var_1d3;
    public byte var_17f;
    public int var_203;
    public int var_267;
    public int var_49b;
    public int var_437;
    public int var_2be;
    public boolean var_2db;
    public boolean var_33d;
    private final boolean aceLow;

    public Class_2475(byte id) {
        this(id, false);
    }

    public Class_2475(byte id, boolean aceLow) {
        this.var_1d3 = id;
        this.aceLow = aceLow;
    }

    public final void sub_7f(Graphics g) {
        this.draw(g, RoomScreen.slotWidth, RoomScreen.slotHeight, RoomScreen.slotWidth, true);
    }

    public final void sub_5f(Graphics g) {
        this.draw(g, RoomScreen.slotWidth, RoomScreen.slotHeight, RoomScreen.slotWidth / 2, false);
    }

    public final void sub_2d(Graphics g) {
        this.draw(g, RoomScreen.slotWidth, RoomScreen.slotHeight, RoomScreen.slotWidth / 4, false);
    }

    public final void sub_a9(Graphics g, boolean sideways) {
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
    public final int sub_e4() {
        if (this.var_203 == this.var_49b && this.var_267 == this.var_437) {
            return 0;
        }

        int step = this.var_2be / 4;
        if (step < 6 * View.scale) {
            step = 6 * View.scale;
        }

        int distance = Tools.distance(this.var_203, this.var_267, this.var_49b, this.var_437);
        if (distance <= step) {
            this.var_203 = this.var_49b;
            this.var_267 = this.var_437;
            return -1;
        }

        this.var_203 += (this.var_49b - this.var_203) * step / distance;
        this.var_267 += (this.var_437 - this.var_267) * step / distance;
        return 1;
    }

    private void draw(Graphics g, int w, int h, int shown, boolean full) {
        int x = this.var_203 - w / 2;
        int y = this.var_267 - h / 2;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        if (shown < w) {
            g.clipRect(x, y, shown, h);
        }

        if (this.var_1d3 < 0) {
            g.setColor(0x1f4e9c);
            g.fillRoundRect(x, y, w, h, 6, 6);
            g.setColor(0xffffff);
            g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
            g.drawRect(x + 3, y + 3, w - 7, h - 7);
        } else {
            int suit = this.var_1d3 % 4;
            g.setColor(0xffffff);
            g.fillRoundRect(x, y, w, h, 6, 6);
            g.setColor(0x404040);
            g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
            int color = suit < 2 ? 0 : 0xd01010;
            g.setColor(color);
            g.setFont(FONT);
            String rank = (this.aceLow ? ACE_LOW : TWO_HIGH)[(this.var_1d3 / 4) % 13];
            g.drawString(rank, x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
            int mark = FONT.getHeight() / 2;
            drawSuit(g, suit, x + 2 + mark / 2, y + 2 + FONT.getHeight() + mark / 2, mark, color);
            if (full && w > 2 * FONT.getHeight()) {
                drawSuit(g, suit, x + w / 2, y + h / 2, w / 3, color);
            }
        }

        g.setClip(clipX, clipY, clipW, clipH);
    }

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
