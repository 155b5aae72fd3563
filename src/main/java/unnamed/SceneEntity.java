/*
 * Base for objects placed in a scene: it holds a position and a type byte, and its update and
 * render hooks do nothing here.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SceneEntity {
    public static int drawScale = 1;
    public int x;
    public int y;
    public byte entityType;

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void update() {
    }

    public void render(Graphics g) {
    }
}
