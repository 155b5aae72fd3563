package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class Class_dcb extends BaseScreen {
    public static Class_dcb var_5d;
    public static boolean var_68a;
    public int var_35f;
    public Action var_610;
    public Class_283e var_f6;
    private Class_283e tiles;
    private byte[] map;
    private Vector points = new Vector();
    private int tileSize = 16;
    private int viewX;
    private int viewY;
    private final MenuItem backItem;

    public static Class_dcb sub_35() {
        if (var_5d == null) {
            var_5d = new Class_dcb();
        }
        return var_5d;
    }

    private Class_dcb() {
        Class_13e7.sub_58(Class_1b64.var_1316);
        Image hand = Class_13e7.sub_26("hand");
        Class_13e7.sub_f();
        this.var_f6 = new Class_283e(hand, hand.getWidth(), hand.getHeight());
        this.backItem = new MenuItem(Class_1b64.var_7a5, 1);
    }

    public final void sub_93(Class_283e tiles, byte[] map, Vector points, int tileSize, MenuItem select) {
        this.tiles = tiles;
        this.map = map;
        this.points = points;
        this.tileSize = tileSize;
        this.leftSoftKey = select;
        this.centerSoftKey = select;
        this.rightSoftKey = this.backItem;
        this.sub_dc();
    }

    public final void show() {
        if (this.rightSoftKey == null) {
            this.rightSoftKey = this.backItem;
        }
        this.sub_dc();
        super.show();
        if (GameCanvas.transitionState == 0) {
            GameCanvas.transitionState = 1;
        }
    }

    public final void sub_dc() {
        int x = 17 * this.tileSize;
        int y = 13 * this.tileSize;
        if (this.var_35f >= 0 && this.var_35f < this.points.size()) {
            Class_1904 p = (Class_1904) this.points.elementAt(this.var_35f);
            x = p.var_b6 * this.tileSize + this.tileSize / 2;
            y = p.var_149 * this.tileSize + this.tileSize / 2;
        }
        this.viewX = clamp(x - GameCanvas.centerX, 34 * this.tileSize - GameCanvas.screenWidth);
        this.viewY = clamp(y - GameCanvas.centerY, 26 * this.tileSize - GameCanvas.screenHeight);
    }

    private static int clamp(int value, int max) {
        if (max < 0) {
            return max / 2;
        }
        return value < 0 ? 0 : (value > max ? max : value);
    }

    public final void onCommand(int command, int arg) {
        if (command == 1 && this.var_610 != null) {
            this.var_610.execute();
        }
    }

    public final void update() {
        super.update();
        int dx = 0;
        int dy = 0;
        if (GameCanvas.consumeKey(2)) {
            dy = -1;
        } else if (GameCanvas.consumeKey(8)) {
            dy = 1;
        } else if (GameCanvas.consumeKey(4)) {
            dx = -1;
        } else if (GameCanvas.consumeKey(6)) {
            dx = 1;
        }
        if (dx != 0 || dy != 0) {
            this.step(dx, dy);
        }
        if (GameCanvas.pointerReleased) {
            GameCanvas.pointerReleased = false;
            int x = GameCanvas.pointerX + this.viewX;
            int y = GameCanvas.pointerY + this.viewY;
            for (int i = 0; i < this.points.size(); i++) {
                Class_1904 p = (Class_1904) this.points.elementAt(i);
                int px = p.var_b6 * this.tileSize + this.tileSize / 2;
                int py = p.var_149 * this.tileSize + this.tileSize / 2;
                if (Math.abs(x - px) <= this.tileSize && Math.abs(y - py) <= this.tileSize) {
                    if (i == this.var_35f && this.leftSoftKey != null) {
                        this.leftSoftKey.activate();
                    } else {
                        this.var_35f = i;
                        this.sub_dc();
                    }
                    return;
                }
            }
        }
    }

    private void step(int dx, int dy) {
        if (this.points.size() == 0) {
            return;
        }
        if (this.var_35f < 0 || this.var_35f >= this.points.size()) {
            this.var_35f = 0;
            this.sub_dc();
            return;
        }
        Class_1904 from = (Class_1904) this.points.elementAt(this.var_35f);
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < this.points.size(); i++) {
            Class_1904 p = (Class_1904) this.points.elementAt(i);
            int ax = p.var_b6 - from.var_b6;
            int ay = p.var_149 - from.var_149;
            if (i == this.var_35f || ax * dx + ay * dy <= 0) {
                continue;
            }
            int distance = ax * ax + ay * ay + 3 * (dx != 0 ? ay * ay : ax * ax);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        if (best != -1) {
            this.var_35f = best;
            this.sub_dc();
        }
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight + GameCanvas.bottomOffset);
        g.translate(-this.viewX, -this.viewY);
        if (this.tiles != null && this.map != null) {
            for (int i = 0; i < this.map.length; i++) {
                this.tiles.sub_93(this.map[i] & 255, i % 34 * this.tileSize, i / 34 * this.tileSize, 0, 0, g);
            }
        }
        for (int i = 0; i < this.points.size(); i++) {
            Class_1904 p = (Class_1904) this.points.elementAt(i);
            int x = p.var_b6 * this.tileSize + this.tileSize / 2;
            int y = p.var_149 * this.tileSize + this.tileSize / 2;
            g.setColor(i == this.var_35f ? 0xFFE000 : 0xFFFFFF);
            g.fillArc(x - 3, y - 3, 7, 7, 0, 360);
            if (i == this.var_35f) {
                this.var_f6.sub_93(0, x, y - 4 - GameCanvas.tickCount % 4, 0, Graphics.BOTTOM | Graphics.HCENTER, g);
                if (p.var_1d4 != null) {
                    GameCanvas.font1.drawString(g, p.var_1d4, x, y + 6, 2);
                }
            }
        }
        g.translate(this.viewX, this.viewY);
        super.draw(g);
    }
}
