package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One racer. Its path is a list of steps: for stepTicks[i] ticks it moves stepSpeeds[i] pixels a tick;
 * step is the step it is on, and equal to the number of steps once it has finished. It is a scene
 * entity of type 10, the type the race removes before its betting window.
 */
public final class Racer extends Actor {
    public short iconId;
    public int odds;
    public int stake;
    public int[] stepTicks = new int[0];
    public int[] stepSpeeds = new int[0];
    public int step;
    private int ticks;

    public Racer() {
        this.entityType = 10;
    }

    public final void update() {
        // Either array running out stops movement, so arrays of different lengths end at the
        // shorter one.
        if (this.step >= this.stepSpeeds.length || this.step >= this.stepTicks.length) {
            return;
        }
        this.x += this.stepSpeeds[this.step];
        // For example, stepTicks {3} and stepSpeeds {2} move 6 pixels over 3 ticks, after which
        // step becomes 1.
        if (++this.ticks >= this.stepTicks[this.step]) {
            this.ticks = 0;
            this.step++;
        }
    }

    public final void render(Graphics g) {
        GameData.drawIcon(g, this.iconId, this.x * SceneEntity.drawScale, this.y * SceneEntity.drawScale, Graphics.HCENTER | Graphics.BOTTOM);
    }
}
