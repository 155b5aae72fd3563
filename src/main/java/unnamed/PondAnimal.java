package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PondAnimal extends HerdAnimal
{
  public static int pondWidth = 5;
  private Class_3b5a ripple;
  private byte chargeTicks = 0;

  public PondAnimal(int type, byte group)
  {
    super(type, group);
    this.leaderId = 0;
    this.foodGroup = 1;
    this.var_160 = 7;

    this.ripple = new Class_3b5a(-10, 0, Tools.randomInt(8));
  }

  public final void update()
  {
    // The ring restarts at the unit's position when its counter reaches 6 or on the first tick,
    // marked by the -10 x set in the constructor. The x shift depends on the facing.
    if ((this.ripple.var_38b == 6) || (this.ripple.var_28d == -10))
    {
      this.ripple.var_28d = (this.var_14 + (this.growthStage != 2 ? -3 : this.heading == 0 ? 3 : -3));
      this.ripple.var_2bb = (this.var_77 + 2);
    }
    this.ripple.var_38b += 1;
    // The ring counter wraps at 17 times (3 minus the state), and stays at 0 while charging.
    if ((this.ripple.var_38b > 17 * (3 - this.growthStage)) || (this.chargeTicks > 0)) {
      this.ripple.var_38b = 0;
    }
    this.frame = FarmData.findAnimal(this.kind).frames[this.animState][this.frameIndex];
    // With a 1 in 100 chance per tick, and only in state 0 while not already charging, an 8-tick
    // charge starts.
    if ((Tools.randomInt(100) == 2) && (this.chargeTicks <= 0) && (this.animState == 0)) {
      this.chargeTicks = 8;
    }
    if (this.chargeTicks > 0)
    {
      this.frame = (byte)(2 - this.chargeTicks / 3 + 2);

      this.chargeTicks = (byte)(this.chargeTicks - 1);
      // The offset rises and then falls over the charge and is negated. For example, 7 ticks left
      // gives 4-3=1, then 6, then -6.
      this.var_5b5 = this.chargeTicks;
      if (this.var_5b5 >= 4) {
        this.var_5b5 = (byte)(4 - this.chargeTicks % 4);
      }
      this.var_5b5 = (byte)(this.var_5b5 + 5);
      this.var_5b5 = (byte)-this.var_5b5;
    }
    else {
      this.var_5b5 = 0;
    }
    super.update();
  }

  public final void render(Graphics g)
  {
    super.render(g);
    // The ring is drawn only while its counter is below 16, so it grows and then disappears until
    // the counter wraps.
    if (this.ripple.var_38b < 16) {
      g.setColor(Worm.COLORS[Scene.paletteIndex]);
      g.drawRoundRect((this.ripple.var_28d - this.ripple.var_38b / 2) * SceneEntity.drawScale, (this.ripple.var_2bb - this.ripple.var_38b / 4) * SceneEntity.drawScale, this.ripple.var_38b * SceneEntity.drawScale, this.ripple.var_38b / 2 * SceneEntity.drawScale, this.ripple.var_38b * SceneEntity.drawScale, this.ripple.var_38b * SceneEntity.drawScale);
    }
  }

  public final void place()
  {
    this.destination = new Class_3b5a();
    this.destination.var_28d = (FarmScreen.pondAnchor.var_28d + Tools.randomInt(FarmScreen.pondWidth - 1) * 24);

    this.destX = this.destination.var_28d;
    this.var_14 = this.destX;
    this.destination.var_2bb = (FarmScreen.pondAnchor.var_2bb + 12 + Tools.randomInt(2) * 24);

    this.destY = this.destination.var_2bb;
    this.var_77 = this.destY;
    new StringBuffer("777777777777777777777: ").append(this.var_14).append("   ").append(this.var_77).toString();
  }

  public final void pickDestination()
  {
    this.destination = new Class_3b5a(FarmScreen.pondAnchor.var_28d + 30 + Tools.randomInt(FarmScreen.pondWidth - 2) * 24, FarmScreen.pondAnchor.var_2bb + 12 + Tools.randomInt(2) * 24);
  }

  public final void setDestination(Class_3b5a point)
  {
    this.destination = new Class_3b5a(point.var_28d - 10 + Tools.randomInt(20), point.var_2bb - 10 + Tools.randomInt(20));
  }

  public final boolean stopIfBlocked(int dx, int dy)
  {
    // Returns true when the move is blocked or not allowed; otherwise it sets the velocity to the
    // unit's speed in the requested direction and returns false.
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

  public final Class_193f pickFood()
  {
    Class_193f food;
    // Picks a random entry from this unit's group list and rejects it, returning null, if its cell
    // is blocked or its flag is non-zero.
    if ((Scene.isOffFloor((food = (Class_193f)FarmScreen.food[this.foodGroup].elementAt(Tools.randomInt(FarmScreen.food[this.foodGroup].size()))).var_14, food.var_77)) || (food.var_8a != 0))
    {
      return null;
    }
    return food;
  }
}
