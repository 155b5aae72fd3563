/*
 * A herd animal kept on the pond. place and pickDestination choose random spots on a grid of
 * 24-unit steps laid from FarmScreen.pondAnchor, and setDestination jitters a given point. Each
 * update first advances a ripple, whose anchor point is stored in a Point and whose growing size
 * is held in its value. It then sometimes plays an 8-tick charge that swaps the frame and lifts
 * the sprite through hopOffset, and only then hands over to HerdAnimal.update. render draws the
 * herd sprite and then the ripple as a round rectangle over it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PondAnimal extends HerdAnimal
{
  public static int pondWidth = 5;
  private Point ripple;
  private byte chargeTicks = 0;

  public PondAnimal(int type, byte group)
  {
    super(type, group);
    this.leaderId = 0;
    this.foodGroup = 1;
    this.entityType = 7;

    // x of -10 marks a ripple that has no anchor yet, so the first update places it. The random
    // start value puts the ripples of different animals out of step.
    this.ripple = new Point(-10, 0, Tools.randomInt(8));
  }

  public final void update()
  {
    // The ripple is re-anchored on the first update and again each time its size passes 6, so it
    // follows a moving animal. Growth stage 2 puts it 3 units ahead when heading is 0, and every
    // other case puts it 3 units behind.
    if ((this.ripple.value == 6) || (this.ripple.x == -10))
    {
      this.ripple.x = (this.x + (this.growthStage != 2 ? -3 : this.heading == 0 ? 3 : -3));
      this.ripple.y = (this.y + 2);
    }
    this.ripple.value += 1;
    // The ripple restarts after 17 * (3 - growthStage) ticks, for example 51 at stage 0 and 17 at
    // stage 2. It is held at 0 for the whole of a charge.
    if ((this.ripple.value > 17 * (3 - this.growthStage)) || (this.chargeTicks > 0)) {
      this.ripple.value = 0;
    }
    this.frame = FarmData.findAnimal(this.kind).frames[this.animState][this.frameIndex];
    // A charge starts only while the animal is idle (animState 0) and not already charging, on a
    // tick where Tools.randomInt(100) returns 2.
    if ((Tools.randomInt(100) == 2) && (this.chargeTicks <= 0) && (this.animState == 0)) {
      this.chargeTicks = 8;
    }
    if (this.chargeTicks > 0)
    {
      // The frame is taken from the tick count before the decrement. Counts 8 to 6 give frame 2,
      // counts 5 to 3 give frame 3, and counts 2 and 1 give frame 4.
      this.frame = (byte)(2 - this.chargeTicks / 3 + 2);

      this.chargeTicks = (byte)(this.chargeTicks - 1);
      // The lift is computed from the count after the decrement. Counts 7 down to 4 give 1 to 4
      // through 4 - count % 4, and counts 3 to 0 are used as they are. After adding 5 and
      // negating, the sprite moves -6, -7, -8, -9, -8, -7, -6, -5: it rises and then drops back.
      this.hopOffset = this.chargeTicks;
      if (this.hopOffset >= 4) {
        this.hopOffset = (byte)(4 - this.chargeTicks % 4);
      }
      this.hopOffset = (byte)(this.hopOffset + 5);
      this.hopOffset = (byte)-this.hopOffset;
    }
    else {
      this.hopOffset = 0;
    }
    // The parent update runs last, so it sees the frame and hop offset set above.
    super.update();
  }

  public final void render(Graphics g)
  {
    super.render(g);
    // Sizes 16 and above are not drawn. The ellipse is value wide and value / 2 tall, centred on
    // the ripple point, and every measure is multiplied by SceneEntity.drawScale.
    if (this.ripple.value < 16) {
      g.setColor(Worm.COLORS[Scene.paletteIndex]);
      g.drawRoundRect((this.ripple.x - this.ripple.value / 2) * SceneEntity.drawScale, (this.ripple.y - this.ripple.value / 4) * SceneEntity.drawScale, this.ripple.value * SceneEntity.drawScale, this.ripple.value / 2 * SceneEntity.drawScale, this.ripple.value * SceneEntity.drawScale, this.ripple.value * SceneEntity.drawScale);
    }
  }

  /**
   * Sets destination, dest and current position to the same random pond spot, so the animal starts
   * at rest there. Columns step by 24 from the anchor over FarmScreen.pondWidth - 1 choices; the
   * rows are anchor.y + 12 or + 36.
   */
  public final void place()
  {
    this.destination = new Point();
    this.destination.x = (FarmScreen.pondAnchor.x + Tools.randomInt(FarmScreen.pondWidth - 1) * 24);

    this.destX = this.destination.x;
    this.x = this.destX;
    this.destination.y = (FarmScreen.pondAnchor.y + 12 + Tools.randomInt(2) * 24);

    this.destY = this.destination.y;
    this.y = this.destY;
    new StringBuffer("777777777777777777777: ").append(this.x).append("   ").append(this.y).toString();
  }

  /**
   * Uses the same rows as place, but the columns start 30 units further right and cover one fewer
   * choice.
   */
  public final void pickDestination()
  {
    this.destination = new Point(FarmScreen.pondAnchor.x + 30 + Tools.randomInt(FarmScreen.pondWidth - 2) * 24, FarmScreen.pondAnchor.y + 12 + Tools.randomInt(2) * 24);
  }

  /**
   * Scatters the target up to 10 units either side of the given point on each axis.
   */
  public final void setDestination(Point point)
  {
    this.destination = new Point(point.x - 10 + Tools.randomInt(20), point.y - 10 + Tools.randomInt(20));
  }

  /**
   * Returns true and zeroes the velocity when the animal is hidden (animState -1), when it is in
   * any state other than 0 or 1, or when destX + dx, destY + dy is not floor (cell 80). Otherwise
   * it marks the animal walking, sets the velocity sign from dx and dy, and returns false. An axis
   * with a zero delta keeps its old velocity.
   */
  public final boolean stopIfBlocked(int dx, int dy)
  {
    if (this.animState == -1) {
      this.velocityX = 0;
      this.velocityY = 0;
      return true;
    }
    if ((this.animState == 0) || (this.animState == 1))
    {
      this.animState = 1;
      if (!Scene.isOffFloor(this.destX + dx, this.destY + dy))
      {
        if (dx != 0) {
          if (dx > 0) this.velocityX = this.speed; else {
            this.velocityX = (-this.speed);
          }
        }
        if (dy != 0) {
          if (dy > 0) this.velocityY = this.speed; else {
            this.velocityY = (-this.speed);
          }
        }
        return false;
      }
      this.velocityX = 0;
      this.velocityY = 0;
      return true;
    }
    this.velocityX = 0;
    this.velocityY = 0;
    return true;
  }

  /**
   * Tries one random food particle of this animal's group and gives up with null if it lies off
   * the floor or its var_8a is set; there is no second try.
   */
  public final Particle pickFood()
  {
    Particle food;
    if ((Scene.isOffFloor((food = (Particle)FarmScreen.food[this.foodGroup].elementAt(Tools.randomInt(FarmScreen.food[this.foodGroup].size()))).x, food.y)) || (food.var_8a != 0))
    {
      return null;
    }
    return food;
  }
}
