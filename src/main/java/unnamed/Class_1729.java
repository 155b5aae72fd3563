package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class Class_1729 extends Class_17f5 {
    int ownerId;
    private final Unit owner;
    private final short itemId;
    private int targetX;
    private int targetY;
    private byte facing;
    private boolean moving;

    public Class_1729(Unit owner, short itemId) {
        this.owner = owner;
        this.ownerId = owner.var_5a;
        this.itemId = itemId;
        this.var_160 = 6;
        this.sub_58(owner.var_14, owner.var_77);
        this.sub_a7();
    }

    public final void sub_a7() {
        this.targetX = this.var_14;
        this.targetY = this.var_77;
        this.moving = false;
        this.facing = this.owner.var_7b2;
    }

    public final void sub_42() {
        if (this.owner != GameMidlet.player && !Class_bdc.var_3a4.contains(this.owner)) {
            Class_bdc.sub_a43(this);
            return;
        }
        this.targetX = this.owner.var_14 + (this.owner.var_7b2 == Class_3b1c.var_74e ? 20 : -20);
        this.targetY = this.owner.var_77 - 2;
        int dx = this.targetX - this.var_14;
        int dy = this.targetY - this.var_77;
        this.moving = Math.abs(dx) > 3 || Math.abs(dy) > 3;
        if (this.moving) {
            int step = Math.abs(dx) > 40 || Math.abs(dy) > 40 ? 6 : 3;
            this.var_14 += dx > step ? step : (dx < -step ? -step : dx);
            this.var_77 += dy > step ? step : (dy < -step ? -step : dy);
            if (dx != 0) {
                this.facing = dx > 0 ? (byte) 0 : Class_3b1c.var_74e;
            }
        } else {
            this.facing = this.owner.var_7b2;
        }
    }

    public final void sub_8b(Graphics g) {
        if (this.owner.var_7ee) {
            return;
        }
        int x = this.var_14 * Class_17f5.var_121;
        int y = this.var_77 * Class_17f5.var_121;
        g.drawImage(Class_bdc.var_4d5, x, y - 1, 3);
        this.paint(g, x, y, this.facing);
    }

    public final void draw(Graphics g, int x, int y, boolean showLabel) {
        this.paint(g, x, y, (byte) 0);
        Class_3e11 def;
        if (showLabel && (def = GameData.getItem(this.itemId)) != null && def.var_637 != null) {
            GameCanvas.font3.drawString(g, def.var_637, x, y + 2, 2);
        }
    }

    private void paint(Graphics g, int x, int y, byte dir) {
        Class_3e11 def = GameData.getItem(this.itemId);
        if (def != null) {
            int frame = GameCanvas.tickCount % 10 < 5 ? 0 : (this.moving ? 2 : 1);
            def.sub_1c(g, frame, x, y, dir);
        }
    }
}
