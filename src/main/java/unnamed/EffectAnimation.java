package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EffectAnimation {
    public byte id;
    public Image sheet;
    public FrameRect[] parts;
    public AnimationFrame[] frames;
    public byte[] sequence;

    /**
     * Draws step `step` of the sequence: the frame sequence[step] is a list of parts, each a
     * rectangle of the sheet (looked up by its id) placed at an offset from (x, y).
     */
    public final void drawStep(Graphics g, int x, int y, int step) {
        // step must be within sequence, and each sequence value must index frames.
        AnimationFrame frame = this.frames[this.sequence[step]];
        int scale = View.scale;
        for (int i = 0; i < frame.partIds.length; i++) {
            // Parts are found by id, not by array position. An id with no matching part is
            // skipped.
            FrameRect part = null;
            for (int k = 0; k < this.parts.length; k++) {
                if (this.parts[k].id == frame.partIds[i]) {
                    part = this.parts[k];
                    break;
                }
            }

            if (part != null) {
                // Part rects and offsets are unscaled and are both multiplied by View.scale.
                g.drawRegion(this.sheet, part.x * scale, part.y * scale, part.width * scale, part.height * scale, 0, (x + frame.partX[i]) * scale, (y + frame.partY[i]) * scale, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
