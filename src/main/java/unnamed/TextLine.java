package unnamed;

public final class TextLine {
    public String text;
    public int x;
    public int y;
    public int width;
    public int var_108;
    public int id;
    public int var_2a7;
    private int holdTicks;

    public TextLine() {
    }

    public TextLine(String text, int width) {
        this.text = text;
        this.width = width;
        this.var_108 = -20;
    }

    public TextLine(int x, int y, String text) {
        this.x = x;
        this.y = y;
        this.text = text;
    }

    public final void scroll(int availWidth) {
        if (this.var_108 < this.width - availWidth) {
            ++this.var_108;
        } else if (++this.holdTicks > 20) {
            this.holdTicks = 0;
            this.var_108 = -20;
        }
    }
}
