/*
 * Draws a vertical scrollbar from a shared instance: setRange gives the content and visible
 * lengths, update the position and its maximum, and drawScrollbar paints a track with a
 * proportional thumb.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class Scroller {
    private static Scroller instance;
    private int total;
    private int visible;
    private int position;
    private int max;

    static Scroller get() {
        if (instance == null) {
            instance = new Scroller();
        }
        return instance;
    }

    final void setRange(int total, int visible) {
        this.total = total;
        this.visible = visible;
    }

    final void update(int position, int max) {
        // The position is clamped to 0..max.
        this.position = position < 0 ? 0 : (position > max ? max : position);
        this.max = max;
    }

    final void drawScrollbar(Graphics g, int x) {
        // Nothing is drawn when everything fits.
        if (this.visible <= 0 || this.total <= this.visible) {
            return;
        }
        int width = 3 * View.scale;
        // Thumb length is visible squared over total, at least 6 units; e.g. visible 100, total
        // 400, scale 1 gives 25, and position 50 of max 100 places it at 50*75/100 = 37.
        int thumb = Math.max(this.visible * this.visible / this.total, 6 * View.scale);
        int y = this.max > 0 ? this.position * (this.visible - thumb) / this.max : 0;
        g.setClip(x, 0, width, this.visible);
        g.setColor(Chrome.palette[4]);
        g.fillRect(x, 0, width, this.visible);
        g.setColor(Chrome.palette[3]);
        g.fillRect(x, y, width, thumb);
    }
}
