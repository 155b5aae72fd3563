package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class Class_2b44 extends BaseScreen {
    public static Class_2b44 var_f4;
    public static int var_304;
    private static Class_2b44 instance;
    private BaseScreen previous;
    private int textY;

    public static Class_2b44 sub_49() {
        if (instance == null) {
            instance = new Class_2b44();
        }
        return instance;
    }

    private Class_2b44() {
        this.initCommands();
    }

    public final void initCommands() {
        this.rightSoftKey = new MenuItem(UiTexts.close, -1);
    }

    public final void sub_f4() {
        if (GameCanvas.currentScreen != this) {
            this.previous = GameCanvas.currentScreen;
        }
        var_f4 = this;
        this.sub_1d8();
        this.show();
    }

    public final void sub_1d8() {
        this.textY = (GameCanvas.clipHeight - BaseScreen.softKeyBarHeight) / 2 - View.font3Height;
    }

    public final void onCommand(int command, int arg) {
        if (command == -1) {
            var_f4 = null;
            if (this.previous != null) {
                this.previous.show();
            } else {
                CityScreen.getInstance().show();
            }
        }
    }

    public final void drawContent(Graphics g) {
        GameCanvas.layout.paintBackground(g);
        GameCanvas.font3.drawString(g, GameCanvas.formatPrice(0, GameMidlet.player.stats[3], false), GameCanvas.centerX, this.textY, 2);
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        this.drawContent(g);
        super.draw(g);
    }
}
