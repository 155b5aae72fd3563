package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Behavior {
    public abstract void update();

    public abstract void draw(Graphics g);
}
