package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public abstract class Animation {
    public int id = -1;
    public boolean stopping;

    public abstract void update();

    public abstract void draw(Graphics g);

    public final void start() {
        if (!GameCanvas.animations.contains(this)) {
            GameCanvas.animations.addElement(this);
        }
    }

    public void stop() {
        GameCanvas.animations.removeElement(this);
    }
}
