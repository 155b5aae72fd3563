/*
 * A singleton waiting screen. It draws the background, a logo above the centre, the waiting text
 * at the centre and a spinner below that text. The close soft key goes to the map screen rather
 * than back.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class LoadingScreen extends BaseScreen {
    public static LoadingScreen instance;

    public static LoadingScreen getInstance() {
        if (instance == null) {
            instance = new LoadingScreen();
        }
        return instance;
    }

    private LoadingScreen() {
        this.initCommands();
    }

    public final void initCommands() {
        this.rightSoftKey = new MenuItem(UiTexts.close, -1);
    }

    public final void onCommand(int command, int arg) {
        if (command == -1) {
            MapScreen.getInstance().show();
        }
    }

    public final void drawContent(Graphics g) {
        GameCanvas.layout.paintBackground(g);
        GameCanvas.layout.paintLogo(g, GameCanvas.centerX, GameCanvas.centerY / 2);
        GameCanvas.font0.drawString(g, UiTexts.waiting, GameCanvas.centerX, GameCanvas.centerY, 2);
        // tickCount % 8 cycles the spinner through frames 0 to 7, moving one frame per tick.
        MessageBox.spinner.drawFrame(GameCanvas.tickCount % 8, GameCanvas.centerX, GameCanvas.centerY + View.font0Height * 2, 0, 3, g);
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        this.drawContent(g);
        super.draw(g);
    }
}
