package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class Class_36cf {
    private int x;
    private int y;
    private String text;
    private Image image;
    private int color;
    private int icon = -1;
    private int kind;
    private int delay;
    private int life = 30;
    private int age;

    public Class_36cf(int x, int y, int value, int color, Image image, int delay, int icon, int life) {
        this.x = x;
        this.y = y;
        if (value != 0) {
            this.text = (value > 0 ? "+" : "") + value;
        }
        this.color = color;
        this.image = image;
        this.delay = delay;
        this.icon = icon;
        if (life > 0) {
            this.life = life;
        }
    }

    public Class_36cf(int x, int y, String text, int color, int kind, int delay) {
        this.x = x;
        this.y = y;
        this.text = text;
        this.color = color;
        this.kind = kind;
        this.delay = delay;
    }

    public final void sub_a4() {
        if (this.delay > 0) {
            --this.delay;
            return;
        }
        --this.y;
        if (++this.age >= this.life) {
            GameCanvas.floatingItems.removeElement(this);
        }
    }

    public final void sub_f7(Graphics g) {
        if (this.delay > 0) {
            return;
        }
        int textX = this.x;
        if (this.image != null) {
            g.drawImage(this.image, this.x, this.y, Graphics.BOTTOM | Graphics.HCENTER);
            textX += this.image.getWidth() / 2 + 2;
        } else if (this.icon != -1) {
            Class_344c.sub_89c(g, (short)this.icon, this.x, this.y, 3);
            textX += 10;
        }
        if (this.text == null) {
            return;
        }
        int anchor = textX == this.x ? 2 : 0;
        if (this.color == -1) {
            Class_2012 font = this.kind == 1 ? GameCanvas.font3 : GameCanvas.font2;
            font.sub_c(g, this.text, textX, this.y - font.sub_151(), anchor);
        } else {
            g.setColor(this.color);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString(this.text, textX, this.y, Graphics.BOTTOM | (anchor == 2 ? Graphics.HCENTER : Graphics.LEFT));
        }
    }
}
