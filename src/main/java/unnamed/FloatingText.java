/*
 * A short-lived label that waits out its delay, then rises one pixel per update and removes itself
 * from GameCanvas.floatingItems once age reaches life. It can show an image or icon, with text
 * beside it that comes from a signed number or a given string. The text uses a game font when
 * color is -1 and a bold system font otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class FloatingText {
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

    public FloatingText(int x, int y, int value, int color, Image image, int delay, int icon, int life) {
        this.x = x;
        this.y = y;
        if (value != 0) {
            // Zero leaves text null, so only the image or icon shows. Positive values get a plus
            // sign: 5 becomes "+5", while -3 stays "-3".
            this.text = (value > 0 ? "+" : "") + value;
        }
        this.color = color;
        this.image = image;
        this.delay = delay;
        this.icon = icon;
        // Zero or negative life keeps the default of 30 updates.
        if (life > 0) {
            this.life = life;
        }
    }

    public FloatingText(int x, int y, String text, int color, int kind, int delay) {
        this.x = x;
        this.y = y;
        this.text = text;
        this.color = color;
        this.kind = kind;
        this.delay = delay;
    }

    public final void update() {
        // While delayed the label neither moves nor ages, and draw shows nothing.
        if (this.delay > 0) {
            --this.delay;
            return;
        }
        --this.y;
        if (++this.age >= this.life) {
            GameCanvas.floatingItems.removeElement(this);
        }
    }

    public final void draw(Graphics g) {
        if (this.delay > 0) {
            return;
        }
        int textX = this.x;
        if (this.image != null) {
            g.drawImage(this.image, this.x, this.y, Graphics.BOTTOM | Graphics.HCENTER);
            textX += this.image.getWidth() / 2 + 2;
        } else if (this.icon != -1) {
            GameData.drawIcon(g, (short)this.icon, this.x, this.y, 3);
            textX += 10;
        }
        if (this.text == null) {
            return;
        }
        // When nothing was drawn before the text, textX still equals x and the text is centred
        // (2). Otherwise it starts left-aligned past the image or icon, for example 2 pixels after
        // half the image width.
        int anchor = textX == this.x ? 2 : 0;
        if (this.color == -1) {
            // Kind 1 uses font3 and any other kind uses font2. The text is drawn one font height
            // above y.
            GameFont font = this.kind == 1 ? GameCanvas.font3 : GameCanvas.font2;
            font.drawString(g, this.text, textX, this.y - font.getHeight(), anchor);
        } else {
            g.setColor(this.color);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString(this.text, textX, this.y, Graphics.BOTTOM | (anchor == 2 ? Graphics.HCENTER : Graphics.LEFT));
        }
    }
}
