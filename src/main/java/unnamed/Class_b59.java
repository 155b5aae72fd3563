package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Class_b59 extends Class_4374
{
  public static int var_44 = 5;
  private Class_3b5a body;
  private byte chargeTicks = 0;

  public Class_b59(int type, byte group)
  {
    super(type, group);
    this.var_174 = 0;
    this.var_475 = 1;
    this.var_160 = 7;

    this.body = new Class_3b5a(-10, 0, Tools.randomInt(8));
  }

  public final void update()
  {
    // The ring restarts at the unit's position when its counter reaches 6 or on the first tick,
    // marked by the -10 x set in the constructor. The x shift depends on the facing.
    if ((this.body.var_38b == 6) || (this.body.var_28d == -10))
    {
      this.body.var_28d = (this.var_14 + (this.var_383 != 2 ? -3 : this.heading == 0 ? 3 : -3));
      this.body.var_2bb = (this.var_77 + 2);
    }
    this.body.var_38b += 1;
    // The ring counter wraps at 17 times (3 minus the state), and stays at 0 while charging.
    if ((this.body.var_38b > 17 * (3 - this.var_383)) || (this.chargeTicks > 0)) {
      this.body.var_38b = 0;
    }
    this.var_5ec = Class_24e5.sub_3c9(this.var_588).var_4de[this.animState][this.frameIndex];
    // With a 1 in 100 chance per tick, and only in state 0 while not already charging, an 8-tick
    // charge starts.
    if ((Tools.randomInt(100) == 2) && (this.chargeTicks <= 0) && (this.animState == 0)) {
      this.chargeTicks = 8;
    }
    if (this.chargeTicks > 0)
    {
      this.var_5ec = (byte)(2 - this.chargeTicks / 3 + 2);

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
    if (this.body.var_38b < 16) {
      g.setColor(Worm.COLORS[Scene.paletteIndex]);
      g.drawRoundRect((this.body.var_28d - this.body.var_38b / 2) * SceneEntity.drawScale, (this.body.var_2bb - this.body.var_38b / 4) * SceneEntity.drawScale, this.body.var_38b * SceneEntity.drawScale, this.body.var_38b / 2 * SceneEntity.drawScale, this.body.var_38b * SceneEntity.drawScale, this.body.var_38b * SceneEntity.drawScale);
    }
  }

  public final void sub_4e()
  {
    this.var_64a = new Class_3b5a();
    this.var_64a.var_28d = (Class_c4.var_85f.var_28d + Tools.randomInt(Class_c4.var_68f - 1) * 24);

    this.destX = this.var_64a.var_28d;
    this.var_14 = this.destX;
    this.var_64a.var_2bb = (Class_c4.var_85f.var_2bb + 12 + Tools.randomInt(2) * 24);

    this.destY = this.var_64a.var_2bb;
    this.var_77 = this.destY;
    new StringBuffer("777777777777777777777: ").append(this.var_14).append("   ").append(this.var_77).toString();
  }

  public final void sub_a1()
  {
    this.var_64a = new Class_3b5a(Class_c4.var_85f.var_28d + 30 + Tools.randomInt(Class_c4.var_68f - 2) * 24, Class_c4.var_85f.var_2bb + 12 + Tools.randomInt(2) * 24);
  }

  public final void sub_ce(Class_3b5a paramClass_3b5a)
  {
    this.var_64a = new Class_3b5a(paramClass_3b5a.var_28d - 10 + Tools.randomInt(20), paramClass_3b5a.var_2bb - 10 + Tools.randomInt(20));
  }

  public final boolean stopIfBlocked(int paramInt1, int paramInt2)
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
      if (!Scene.isOffFloor(this.destX + paramInt1, this.destY + paramInt2))
      {
        if (paramInt1 != 0) {
          if (paramInt1 > 0) this.velocityX = this.speed; else {
            this.velocityX = (-this.speed);
          }
        }
        if (paramInt2 != 0) {
          if (paramInt2 > 0) this.velocityY = this.speed; else {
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

  public final Class_193f sub_152()
  {
    Class_193f localClass_193f;
    // Picks a random entry from this unit's group list and rejects it, returning null, if its cell
    // is blocked or its flag is non-zero.
    if ((Scene.isOffFloor((localClass_193f = (Class_193f)Class_c4.var_2f6[this.var_475].elementAt(Tools.randomInt(Class_c4.var_2f6[this.var_475].size()))).var_14, localClass_193f.var_77)) || (localClass_193f.var_8a != 0))
    {
      return null;
    }
    return localClass_193f;
  }
}
