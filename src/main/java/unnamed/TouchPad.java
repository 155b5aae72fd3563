/*
 * Turns pointer contact with a small on-screen pad into the same held, pressed and released key
 * flags in GameCanvas that key presses set, and draws the pad. update must run every frame. It
 * maps the pointer to a key and writes flags only when that key changes, and draw highlights the
 * key that update last recorded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class TouchPad {
    /**
     * A row-major 3x3 grid indexed row * 3 + column; -1 marks the four corner cells, which send no
     * key.
     */
    private static final int[] KEYS = {-1, 2, -1, 4, 5, 6, -1, 8, -1};
    private int cell;
    private int padX;
    private int padY;
    private int heldKey = -1;

    public TouchPad() {
        // e.g. scale 2 gives 40-pixel cells and a 120-pixel pad.
        this.cell = 20 * View.scale;
        this.padX = 5;
        // e.g. clipHeight 320, bottomOffset 20 and cell 20 give 320 - 20 - 60 - 5 = 235.
        this.padY = GameCanvas.clipHeight - GameCanvas.bottomOffset - 3 * this.cell - 5;
    }

    private int keyAt(int x, int y) {
        // Out-of-pad points return before dividing; x past the right edge would otherwise give
        // column 3 and read the next row.
        if (x < this.padX || y < this.padY || x >= this.padX + 3 * this.cell || y >= this.padY + 3 * this.cell) {
            return -1;
        }
        // e.g. padX 5, cell 20, point (47, padY + 25): row 1, column 2, index 5, key 6.
        return KEYS[(y - this.padY) / this.cell * 3 + (x - this.padX) / this.cell];
    }

    public final void update() {
        this.padY = GameCanvas.clipHeight - GameCanvas.bottomOffset - 3 * this.cell - 5;
        int key = GameCanvas.pointerDown ? this.keyAt(GameCanvas.pointerX, GameCanvas.pointerY) : -1;
        // Sliding between cells releases the old key and presses the new one in the same call;
        // holding still sets the pressed flag once.
        if (key != this.heldKey) {
            if (this.heldKey != -1) {
                GameCanvas.keyHeld[this.heldKey] = false;
                GameCanvas.keyReleasedFlags[this.heldKey] = true;
            }
            if (key != -1) {
                GameCanvas.keyHeld[key] = true;
                GameCanvas.keyPressedFlags[key] = true;
            }
            this.heldKey = key;
        }
        GameCanvas.touchActive = key != -1;
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        for (int i = 0; i < 9; ++i) {
            if (KEYS[i] == -1) {
                continue;
            }
            int x = this.padX + i % 3 * this.cell;
            int y = this.padY + i / 3 * this.cell;
            g.setColor(KEYS[i] == this.heldKey ? 0xffcc33 : 0x666666);
            g.fillRoundRect(x + 1, y + 1, this.cell - 2, this.cell - 2, 6, 6);
            g.setColor(0xffffff);
            // One pixel smaller than the fill, since drawRoundRect covers width + 1 pixels.
            g.drawRoundRect(x + 1, y + 1, this.cell - 3, this.cell - 3, 6, 6);
        }
    }
}
