/*
 * Text line with a position and width; scroll moves a horizontal offset for text wider than its
 * display area.
 */
package unnamed;

public final class TextLine {
    public String text;
    public int x;
    public int y;
    public int width;
    public int iconOrScroll;
    public int id;
    public int level;
    private int holdTicks;

    public TextLine() {
    }

    /**
     * The offset starts at -20, giving 20 calls of pause before the text moves.
     */
    public TextLine(String text, int width) {
        this.text = text;
        this.width = width;
        this.iconOrScroll = -20;
    }

    public TextLine(int x, int y, String text) {
        this.x = x;
        this.y = y;
        this.text = text;
    }

    /**
     * Adds 1 per call until the offset reaches width - availWidth, then resets to -20 on the 21st
     * call after that. Example: width 120 and availWidth 100 count from -20 to 20, hold for 20
     * calls, then restart.
     */
    public final void scroll(int availWidth) {
        if (this.iconOrScroll < this.width - availWidth) {
            ++this.iconOrScroll;
        } else if (++this.holdTicks > 20) {
            this.holdTicks = 0;
            this.iconOrScroll = -20;
        }
    }
}
