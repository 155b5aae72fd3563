package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class BalanceScreen extends BaseScreen {
    public static BalanceScreen shown;
    public static int var_304;
    private static BalanceScreen instance;
    private BaseScreen previous;
    private int textY;

    public static BalanceScreen getInstance() {
        if (instance == null) {
            instance = new BalanceScreen();
        }
        return instance;
    }

    private BalanceScreen() {
        this.initCommands();
    }

    public final void initCommands() {
        this.rightSoftKey = new MenuItem(UiTexts.close, -1);
    }

    public final void open() {
        if (GameCanvas.currentScreen != this) {
            this.previous = GameCanvas.currentScreen;
        }
        shown = this;
        this.layoutText();
        this.show();
    }

    public final void layoutText() {
        this.textY = (GameCanvas.clipHeight - BaseScreen.softKeyBarHeight) / 2 - View.font3Height;
    }

    public final void onCommand(int command, int arg) {
        if (command == -1) {
            shown = null;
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
