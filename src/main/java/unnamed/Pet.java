/*
 * Scene entity that trails its owner unit by 20 to the side given by the owner's heading and 2
 * above. It draws the pet item's frames over a shadow. update removes it once an owner other than
 * the local player has left Scene.entities. draw paints it at a given spot, optionally with the
 * item name under it.
 */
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
        this.entityType = 6;
        // Starts on the owner, facing the same way, so the first update moves it out to its
        // trailing spot.
        this.setPosition(owner.x, owner.y);
        this.resetTarget();
    }

    public final void resetTarget() {
        this.targetX = this.x;
        this.targetY = this.y;
        this.moving = false;
        this.facing = this.owner.heading;
    }

    public final void update() {
        if (this.owner != GameMidlet.player && !Scene.entities.contains(this.owner)) {
            Scene.removeEntity(this);
            return;
        }
        // +20 when the owner's heading is Actor.faceRight, otherwise -20.
        this.targetX = this.owner.x + (this.owner.heading == Actor.faceRight ? 20 : -20);
        this.targetY = this.owner.y - 2;
        int dx = this.targetX - this.x;
        int dy = this.targetY - this.y;
        // Within 3 on both axes it counts as arrived and takes the owner's heading.
        this.moving = Math.abs(dx) > 3 || Math.abs(dy) > 3;
        if (this.moving) {
            // Steps 6 per frame when more than 40 away on either axis, else 3, and never
            // overshoots. With step 3, dx = 5 moves 3 and dx = 2 moves 2.
            int step = Math.abs(dx) > 40 || Math.abs(dy) > 40 ? 6 : 3;
            this.x += dx > step ? step : (dx < -step ? -step : dx);
            this.y += dy > step ? step : (dy < -step ? -step : dy);
            if (dx != 0) {
                this.facing = dx > 0 ? (byte) 0 : Actor.faceRight;
            }
        } else {
            this.facing = this.owner.heading;
        }
    }

    public final void render(Graphics g) {
        if (this.owner.invisible) {
            return;
        }
        // Scales scene coordinates to pixels by drawScale.
        int x = this.x * SceneEntity.drawScale;
        int y = this.y * SceneEntity.drawScale;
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
            // Switches every 5 ticks between frame 0 and either frame 2 while moving or frame 1
            // while still.
            int frame = GameCanvas.tickCount % 10 < 5 ? 0 : (this.moving ? 2 : 1);
            def.drawFrame(g, frame, x, y, dir);
        }
    }
}
