/*
 * Draws a bouncing yellow arrow that points at a soft-key touch point or at the screen centre, and
 * keeps static counters for the first hint and the farm hints. Each show call records the target
 * screen and point and restarts the tick count. update closes the arrow on a confirm key or a
 * pointer release once more than 10 ticks have passed. checkScreen closes it as soon as the
 * current screen is no longer the one it was shown on. visible is static, so all instances share
 * it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class HintArrow {
    public static boolean visible;
    public static int firstHintPending = 1;
    public static int farmHintsLeft = 4;
    public static boolean farmHintsDone;
    private BaseScreen target;
    private int pointX;
    private int pointY;
    private int ticks;

    /**
     * The call that brings the count to zero sets farmHintsDone; calls after that change nothing.
     */
    public static void farmHintUsed() {
        if (farmHintsLeft > 0 && --farmHintsLeft == 0) {
            farmHintsDone = true;
        }
    }

    private void show(BaseScreen screen, int x, int y) {
        this.target = screen;
        this.pointX = x;
        this.pointY = y;
        this.ticks = 0;
        visible = true;
    }

    /**
     * Slots 0, 1 and 2 are the left, middle and right keys. A slot with no touch point falls back
     * to the screen centre.
     */
    private void showKey(BaseScreen screen, int slot) {
        Point point = GameCanvas.touchPoints[slot];
        if (point == null) {
            this.show(screen, GameCanvas.centerX, GameCanvas.centerY);
        } else {
            this.show(screen, point.x, point.y);
        }
    }

    public final void pointAtLeftKey(BaseScreen screen) {
        this.showKey(screen, 0);
    }

    public final void pointAtMiddleKey(BaseScreen screen) {
        this.showKey(screen, 1);
    }

    public final void pointAtCenter() {
        this.show(GameCanvas.currentScreen, GameCanvas.centerX, GameCanvas.centerY);
    }

    public final void pointAtRightKey() {
        this.showKey(GameCanvas.currentScreen, 2);
    }

    /**
     * Clears firstHintPending, so the first-hint arrow is recorded as shown.
     */
    public final void pointAtCenterFirst() {
        firstHintPending = 0;
        this.show(GameCanvas.currentScreen, GameCanvas.centerX, GameCanvas.centerY);
    }

    /**
     * The arrow also gives up the canvas top layer, but only if it still holds it.
     */
    private void close() {
        visible = false;
        if (GameCanvas.topLayer == this) {
            GameCanvas.topLayer = null;
        }
    }

    public final void update() {
        ++this.ticks;
        // Keys are consumed only after 10 ticks; the pointer release is cleared so that it is used
        // up here.
        if (this.ticks > 10 && (GameCanvas.consumeKey(5) || GameCanvas.consumeKey(12) || GameCanvas.consumeKey(13) || GameCanvas.pointerReleased)) {
            GameCanvas.pointerReleased = false;
            this.close();
        }
    }

    public final void checkScreen() {
        if (this.target != null && GameCanvas.currentScreen != this.target) {
            this.close();
        }
    }

    public final void paint(Graphics g) {
        if (!visible) {
            return;
        }
        GameCanvas.resetClip(g);
        int size = 8 * View.scale;
        // lift cycles from 0 to 5 and advances every two ticks. For example, tick 11 gives 5 % 6 =
        // 5 and tick 13 gives 6 % 6 = 0.
        int lift = (this.ticks >> 1) % 6;
        int tipY = this.pointY - size - lift;
        // When an arrow above the point would reach within two arrow sizes of the top, it is drawn
        // below the point pointing up. For example, at scale 2 (size 16) with pointY 20 and lift
        // 0, tipY 4 is under 32, so it flips to 36.
        if (tipY < size * 2) {
            tipY = this.pointY + size + lift;
            g.setColor(0xffd200);
            g.fillTriangle(this.pointX, tipY, this.pointX - size, tipY + size, this.pointX + size, tipY + size);
            g.fillRect(this.pointX - size / 3, tipY + size, size * 2 / 3, size);
        } else {
            g.setColor(0xffd200);
            g.fillTriangle(this.pointX, tipY, this.pointX - size, tipY - size, this.pointX + size, tipY - size);
            g.fillRect(this.pointX - size / 3, tipY - size * 2, size * 2 / 3, size);
        }
    }
}
