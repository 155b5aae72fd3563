/*
 * Farm animal actor that wanders toward random nearby points, sometimes heads for food in its food
 * group, and rests between moves. Each update runs checkSelected, then step unless the animal is
 * held, then advances the frame index through the frame list that the AnimalInfo of its kind gives
 * for the animation state, before the Actor update. It is drawn from a remote image for its growth
 * stage, split into equal vertical frames. CoopAnimal overrides place and pickDestination to keep
 * its animals on a grid.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class FarmAnimal extends Actor {
    public byte kind;
    public byte frame;
    /**
     * Vertical draw offset added to y when rendering.
     */
    public byte hopOffset;
    public int growthStage;
    public int age;
    public int water = 100;
    public int produceReady;
    /**
     * Index into FarmScreen.food of the particle group this animal seeks.
     */
    public int foodGroup;
    /**
     * Frames left to stand still before moving again.
     */
    public int restTicks;
    public boolean hasProduct;
    /**
     * Two flags, each one drawing its own need icon above the animal.
     */
    public boolean[] needs = new boolean[2];
    public boolean seeking;
    /**
     * While set, the animal does not step and shows animation state 0.
     */
    public boolean held;
    public Point destination;

    public FarmAnimal() {
    }

    public FarmAnimal(int x, int y, int index, byte id) {
        // id holds the instance index, while kind selects the AnimalInfo.
        this.id = index;
        this.kind = id;
        this.speed = 1;
        setPosition(x, y);
    }

    public void place() {
        // The resting target is set to the current position before a new destination is picked.
        this.destX = this.x;
        this.destY = this.y;
        wander();
    }

    public void checkSelected() {
    }

    public void wander() {
        pickDestination();
    }

    public void pickDestination() {
        // The new target is centred on the current position, spanning 49 values across and 25 up
        // and down.
        this.destination = new Point(this.x - 24 + Tools.randomInt(49),
                this.y - 12 + Tools.randomInt(25));
    }

    public void setDestination(Point point) {
        this.destination = point;
    }

    public Particle pickFood() {
        // Picks a random particle of the group, which requires a non-empty vector; step checks for
        // that before calling.
        Particle food = (Particle) FarmScreen.food[this.foodGroup]
                .elementAt(Tools.randomInt(FarmScreen.food[this.foodGroup].size()));
        // A particle whose var_8a is nonzero is not taken.
        if (food.var_8a != 0)
            return null;
        return food;
    }

    public void step() {
        // A missing destination gets one picked before any movement is computed.
        if (this.destination == null)
            wander();
        // Velocities are cleared each step, so a resting or arriving animal does not move.
        this.velocityX = 0;
        this.velocityY = 0;
        // A resting animal counts down, shows state 0 and skips the rest of the step.
        if (this.restTicks > 0) {
            this.restTicks--;
            this.animState = 0;
            return;
        }
        // About one step in twenty, when its food group has particles, the animal retargets to a
        // food particle.
        if (FarmScreen.food[this.foodGroup] != null && FarmScreen.food[this.foodGroup].size() > 0
                && Tools.randomInt(20) == 0) {
            Particle food = pickFood();
            if (food != null)
                setDestination(new Point(food.x, food.y));
        }
        int dx = this.destination.x - this.x;
        int dy = this.destination.y - this.y;
        // Being within speed on both axes counts as arrival: the animal rests for 10 plus a random
        // number of frames, then picks a new target.
        if (Tools.abs(dx) <= this.speed && Tools.abs(dy) <= this.speed) {
            this.animState = 0;
            this.restTicks = 10 + Tools.randomInt(60);
            wander();
            return;
        }
        // An axis already within speed is zeroed, so the move continues along the other axis only.
        if (Tools.abs(dx) <= this.speed)
            dx = 0;
        if (Tools.abs(dy) <= this.speed)
            dy = 0;
        // A blocked move idles the animal and picks another target.
        if (stopIfBlocked(dx, dy)) {
            this.animState = 0;
            wander();
            return;
        }
        this.animState = 1;
        // The heading changes only on horizontal moves: moving left sets Actor.faceRight, which
        // render draws mirrored.
        if (dx != 0)
            this.heading = dx < 0 ? Actor.faceRight : 0;
        this.x += this.velocityX;
        this.y += this.velocityY;
        // The actor's destination is kept equal to the current position.
        this.destX = this.x;
        this.destY = this.y;
    }

    public void update() {
        checkSelected();
        if (!this.held)
            step();
        else
            this.animState = 0;
        AnimalInfo info = FarmData.findAnimal(this.kind);
        // The animation state must index the kind's frame lists, otherwise the frame index resets.
        if (info != null && this.animState >= 0 && this.animState < info.frames.length) {
            byte[] frames = info.frames[this.animState];
            this.frameIndex++;
            // The frame index wraps to the start of the state's list.
            if (this.frameIndex >= frames.length)
                this.frameIndex = 0;
            // PondAnimal keeps whatever frame it sets itself.
            if (frames.length > 0 && !(this instanceof PondAnimal))
                this.frame = frames[this.frameIndex];
        } else {
            this.frameIndex = 0;
        }
        super.update();
    }

    public void render(Graphics g) {
        int x = this.x * SceneEntity.drawScale;
        int y = (this.y + this.hopOffset) * SceneEntity.drawScale;
        AnimalInfo info = FarmData.findAnimal(this.kind);
        if (info != null && this.growthStage < info.images.length) {
            RemoteImage image = GameData.getIcon(info.images[this.growthStage]);
            if (image.status != -1) {
                // The frame count is one more than the largest frame number in any state: lists
                // {0,1} and {2} give 3, so a 96-pixel image has 32-pixel frames.
                int frames = 1;
                for (int i = 0; i < info.frames.length; i++)
                    for (int k = 0; k < info.frames[i].length; k++)
                        if (info.frames[i][k] >= frames)
                            frames = info.frames[i][k] + 1;
                // The animal's height is recomputed from the image on each draw, and the need
                // icons are placed from it.
                this.height = image.image.getHeight() / frames;
                // Slices frame number this.frame out of the stacked image and anchors it
                // bottom-centre at the animal's feet.
                g.drawRegion(image.image, 0, this.frame * this.height, image.image.getWidth(), this.height,
                        this.heading == Actor.faceRight ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y,
                        Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
        // Need icons sit 2 scaled pixels above the sprite's top; if the image is not drawn, the
        // last height is used.
        int top = y - this.height - 2 * View.scale;
        // Need 0 is drawn 5 scaled pixels left of centre, and need 1 the same distance right.
        if (this.needs[0])
            FarmScreen.animalIcons.drawFrame(0, x - 5 * View.scale, top, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
        if (this.needs[1])
            FarmScreen.animalIcons.drawFrame(1, x + 5 * View.scale, top, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
    }
}
