/*
 * Splash screen singleton that loads a shared logo image once, slides it from above the screen to
 * the centre over 20 updates, and only then installs start and exit soft keys. Start opens the
 * login screen with its focus reset; exit ends the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class LogoScreen extends BaseScreen {
    public static Image logo;
    private static LogoScreen instance;
    public int introTicks;
    private final MenuItem startItem;
    private final MenuItem exitItem;

    public static LogoScreen getInstance() {
        if (instance == null) {
            instance = new LogoScreen();
        }
        return instance;
    }

    private LogoScreen() {
        this.startItem = new MenuItem(UiTexts.select, 0);
        this.exitItem = new MenuItem(UiTexts.exit, 1);
    }

    public final void show() {
        if (logo == null) {
            try {
                // If loading fails, logo stays null; draw then skips the image and the soft keys
                // still appear after the intro.
                logo = Image.createImage(UiTexts.scaleDir() + "/on/logo.on");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        closeOverlay();
        this.introTicks = 0;
        this.leftSoftKey = null;
        this.rightSoftKey = null;
        super.show();
        if (GameCanvas.transitionState == 0) {
            GameCanvas.transitionState = 1;
        }
    }

    public final void onCommand(int command, int arg) {
        if (command == 0) {
            LoginScreen.getInstance().show();
            LoginScreen.getInstance().resetFocus();
        } else if (command == 1) {
            GameMidlet.instance.notifyDestroyed();
        }
    }

    /**
     * The base update is skipped during the 20 intro ticks, so no soft key can fire before they
     * are installed at tick 20.
     */
    public final void update() {
        if (this.introTicks < 20) {
            ++this.introTicks;
            if (this.introTicks == 20) {
                this.leftSoftKey = this.startItem;
                this.centerSoftKey = this.startItem;
                this.rightSoftKey = this.exitItem;
            }
            return;
        }
        super.update();
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight + GameCanvas.bottomOffset);
        if (logo != null) {
            // y runs from 0 at tick 0 to centerY at tick 20; with centerY 160, tick 10 gives 160 -
            // 10 * 160 / 20 = 80.
            int y = GameCanvas.centerY - (20 - this.introTicks) * GameCanvas.centerY / 20;
            g.drawImage(logo, GameCanvas.centerX, y, Graphics.HCENTER | Graphics.VCENTER);
        }
        super.draw(g);
    }
}
