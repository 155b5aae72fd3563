package unnamed;

import java.util.Vector;

public class Actor extends SceneEntity {
    public static byte faceRight = 2;
    public int id;
    public String name = "";
    public int height;
    public int frameIndex;
    public int jumpSpeed = 6;
    public byte jumpVelocity;
    public int jumpHeight;
    public int destX;
    public int destY;
    public int velocityX;
    public int velocityY;
    public int speed = 4;
    public byte animState;
    public byte heading;
    public boolean invisible;
    public boolean floating;
    public short floatOffset;
    public Bubble speechBubble;
    public Vector pendingBubbles = new Vector();

    public void setPosition(int x, int y) {
        this.x = this.destX = x;
        this.y = this.destY = y;
    }

    public void update() {
        if (this.speechBubble != null) {
            this.speechBubble.setPosition(this.x, this.y + this.floatOffset - this.height - 3);
            if (this.speechBubble.tick()) {
                this.speechBubble = null;
                if (this.pendingBubbles.size() > 0) {
                    this.speechBubble = (Bubble) this.pendingBubbles.elementAt(0);
                    this.pendingBubbles.removeElementAt(0);
                }
            }
        }
    }

    public boolean stopIfBlocked(int dx, int dy) {
        if (this.animState == -1 || Scene.isOffFloor(this.x + dx, this.y + dy)) {
            this.velocityX = 0;
            this.velocityY = 0;
            return true;
        }
        this.setVelocity(dx, dy);
        return false;
    }

    public void setVelocity(int dx, int dy) {
        if (dx != 0) {
            this.velocityX = dx > 0 ? this.speed : -this.speed;
        }
        if (dy != 0) {
            this.velocityY = dy > 0 ? this.speed : -this.speed;
        }
    }

    public final void say(int ticks, String text, byte style) {
        Bubble bubble = new Bubble(ticks, text, style);
        if (this.speechBubble == null) {
            this.speechBubble = bubble;
            this.speechBubble.setPosition(this.x, this.y + this.floatOffset - this.height - 3);
        } else {
            this.pendingBubbles.addElement(bubble);
        }
    }
}
