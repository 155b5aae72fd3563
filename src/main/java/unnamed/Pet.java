package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class Pet extends SceneEntity {
    int ownerId;
    private final Unit owner;
    private final short itemId;
    private int targetX;
    private int targetY;
    private byte facing;
    private boolean moving;

    public Pet(Unit owner, short itemId) {
        this.owner = owner;
        this.ownerId = owner.id;
        this.itemId = itemId;
        this.var_160 = 6;
        this.setPosition(owner.var_14, owner.var_77);
        this.resetTarget();
    }

    public final void resetTarget() {
        this.targetX = this.var_14;
        this.targetY = this.var_77;
        this.moving = false;
        this.facing = this.owner.heading;
    }

    public final void update() {
        if (this.owner != GameMidlet.player && !Scene.entities.contains(this.owner)) {
            Scene.removeEntity(this);
            return;
        }
        this.targetX = this.owner.var_14 + (this.owner.heading == Actor.faceRight ? 20 : -20);
        this.targetY = this.owner.var_77 - 2;
        int dx = this.targetX - this.var_14;
        int dy = this.targetY - this.var_77;
        this.moving = Math.abs(dx) > 3 || Math.abs(dy) > 3;
        if (this.moving) {
            int step = Math.abs(dx) > 40 || Math.abs(dy) > 40 ? 6 : 3;
            this.var_14 += dx > step ? step : (dx < -step ? -step : dx);
            this.var_77 += dy > step ? step : (dy < -step ? -step : dy);
            if (dx != 0) {
                this.facing = dx > 0 ? (byte) 0 : Actor.faceRight;
            }
        } else {
            this.facing = this.owner.heading;
        }
    }

    public final void render(Graphics g) {
        if (this.owner.var_7ee) {
            return;
        }
        int x = this.var_14 * SceneEntity.drawScale;
        int y = this.var_77 * SceneEntity.drawScale;
        g.drawImage(Scene.shadow, x, y - 1, Graphics.HCENTER | Graphics.VCENTER);
        this.paint(g, x, y, this.facing);
    }

    public final void draw(Graphics g, int x, int y, boolean showLabel) {
        this.paint(g, x, y, (byte) 0);
        ItemDef def;
        if (showLabel && (def = GameData.getItem(this.itemId)) != null && def.name != null) {
            GameCanvas.font3.drawString(g, def.name, x, y + 2, 2);
        }
    }

    private void paint(Graphics g, int x, int y, byte dir) {
        ItemDef def = GameData.getItem(this.itemId);
        if (def != null) {
            int frame = GameCanvas.tickCount % 10 < 5 ? 0 : (this.moving ? 2 : 1);
            def.drawFrame(g, frame, x, y, dir);
        }
    }
}
