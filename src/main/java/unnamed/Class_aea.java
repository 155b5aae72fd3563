package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class Class_aea extends Class_37d2
{
  private static Class_aea instance;
  private Vector items;
  private int selected;
  public int var_fb;
  public int var_180;
  public int var_1b1;
  public int var_1d2;
  private int contentY;
  public int var_277;
  public static Class_283e var_2d1;
  private boolean active = false;
  private int scrollTarget;
  private int scrollPos;
  private int scrollFrac;
  private int scrollDelta;
  private int maxScroll;
  private int offsetY;
  private int itemCount = 0;
  public static Class_1132 var_517;
  public static short[] var_525;
  private int flingSpeed;
  private int viewWidth;
  private int dragStartPos = 0;
  private int dragStartX;
  private boolean dragging = false;
  private long dragStartTime;
  private long frame;
  private long lastTapFrame;

  public static Class_aea sub_43()
  {
    if (instance == null) {
      return instance = new Class_aea();
    }
    return instance;
  }

  public Class_aea() {
    sub_117();
  }

  public final void sub_c9d(int paramInt1, int paramInt2) {
    switch (paramInt1) { case 0:
      activate();
      break;
    case 1:
      this.active = false;
      GameCanvas.overlay = null;
      if (var_517 != null)
        var_517.sub_e();
    }
  }

  public final void sub_117()
  {
    if (GameCanvas.initFlag == 0) {
      var_322 = new Class_1827(Class_1b64.var_bcc, 0);
    }
    var_397 = new Class_1827(Class_1b64.var_26c, 1);
  }

  /**
   * Lays out a horizontal strip of items centred on posX; an empty vector leaves the state
   * unchanged. Width is capped at the screen width and x at 0.
   */
  public final void sub_78(Vector vector, int posX, int width, int height) {
    if (vector.size() == 0) {
      return;
    }
    if (GameCanvas.initFlag > 0)
      var_5f2 = true;
    this.itemCount = vector.size();
    this.offsetY = GameCanvas.screenHeight;
    this.active = true;
    this.var_1b1 = (this.itemCount * width + 4 + (Class_1a52.var_19d << 1));
    if (this.var_1b1 > GameCanvas.screenWidth) {
      this.var_1b1 = GameCanvas.screenWidth;
    }

    this.var_fb = (posX - this.var_1b1 / 2);
    this.var_1d2 = (height + 4 + (Class_1a52.var_19d << 1));

    if (this.var_fb < 0) {
      this.var_fb = 0;
    }

    this.var_180 = (GameCanvas.clipHeight - GameCanvas.bottomOffset - this.var_1d2 - (Class_1a52.var_19d << 1));
    this.contentY = this.var_180;
    this.var_277 = height;
    this.items = vector;
    clampSelection();
    // Scroll range is the total item length minus the inner strip width, never negative.
    this.maxScroll = (this.itemCount * this.var_277 - (this.var_1b1 - 4 - (Class_1a52.var_19d << 1)));
    if (this.maxScroll < 0) {
      this.maxScroll = 0;
    }

    this.viewWidth = this.var_1b1;
    var_517 = null;
    var_525 = null;
    GameCanvas.overlay = this;
  }

  /**
   * Any out-of-range index, including one past the end, resets the selection to the first item.
   */
  private void clampSelection() {
    if (this.selected < 0) {
      this.selected = 0;
    }
    if (this.selected >= this.itemCount) {
      this.selected = 0;
    }
  }

  /**
   * Lays out a vertical list; width fits the widest label plus 20, clamped between a third of the
   * screen and the screen minus 4. At most 5 rows are shown, and paramInt chooses left, right or
   * centred placement.
   */
  public final void sub_106(Vector paramVector, int paramInt) {
    if (paramVector.size() == 0) {
      return;
    }
    if (GameCanvas.initFlag > 0) {
      this.var_5f2 = true;
    }
    this.var_277 = Class_2067.var_510;
    var_525 = null;
    this.offsetY = GameCanvas.screenHeight;
    this.items = paramVector;
    this.itemCount = this.items.size();
    this.var_1d2 = 0;
    this.var_1b1 = 0;
    for (int i = 0; i < this.itemCount; i++) {
      Class_1827 localClass_1827 = (Class_1827)this.items.elementAt(i);

      int j = GameCanvas.font0.sub_46(localClass_1827.var_2e) + 20;
      if (j > this.var_1b1) {
        this.var_1b1 = j;
      }
      this.var_1d2 += this.var_277;
    }

    if (this.var_1b1 < GameCanvas.screenWidth / 3) {
      this.var_1b1 = (GameCanvas.screenWidth / 3);
    }
    if (this.var_1b1 > GameCanvas.screenWidth - 4) {
      this.var_1b1 = (GameCanvas.screenWidth - 4);
    }
    this.var_1d2 += 4;
    if (paramInt == 0) {
      this.var_fb = 2 * (GameCanvas.initFlag != 0 ? 2 : 1);
    }
    else if (paramInt == 1) {
      this.var_fb = (GameCanvas.screenWidth - this.var_1b1 - 2);
    }
    else {
      this.var_fb = (GameCanvas.screenWidth >> 1);
      this.var_fb -= (this.var_1b1 >> 1);
    }
    if (this.itemCount > 5) {
      this.var_1d2 = (Class_2067.var_510 * 5 + 4);
    }
    this.var_180 = (GameCanvas.screenHeight - this.var_1d2 - Class_1a52.var_19d - GameCanvas.bottomOffset);
    if (MapScreen.layoutReady) {
      this.var_180 = (GameCanvas.clipHeight - GameCanvas.bottomOffset - this.var_1d2 - 5);
    }
    if (GameCanvas.screenHeight < 200) {
      this.var_180 += 10;
    }
    this.contentY = (GameCanvas.screenHeight - this.var_277);
    if (GameCanvas.initFlag > 0) {
      this.var_180 = (GameCanvas.clipHeight - this.var_1d2 - Class_1a52.var_19d - 3);
      if (GameCanvas.initFlag == 1) {
        this.var_180 -= 7;
      }
      this.var_322 = null;
    }
    this.active = false;
    this.selected = 0;
    // With more than 5 items, each extra item adds one row height of scroll range.
    this.maxScroll = ((this.itemCount - 5) * this.var_277);
    if (this.maxScroll < 0) {
      this.maxScroll = 0;
    }
    this.scrollTarget = 0;
    this.scrollPos = 0;
    if (GameCanvas.isBlackBerry) {
      GameCanvas.clearReleasedKeys();
    }
    var_517 = null;

    this.viewWidth = this.var_1d2;
    GameCanvas.overlay = this;
  }

  /**
   * Closes the menu before running the chosen item, so the action can open a new menu. The item's
   * callbacks are tried first, and the generic handler is used when both are null.
   */
  private void activate() {
    this.active = false;
    GameCanvas.overlay = null;
    Class_1827 action = (Class_1827)this.items.elementAt(this.selected);
    if (action.var_27e != null) {
      action.var_27e.sub_313(action.var_242);
    } else if (action.var_79 != null) {
      action.var_79.sub_e();
    } else {
      GameCanvas.currentScreen.sub_33b(action.var_242, action.var_2d6);
    }
  }

  public final void sub_662() {
    super.sub_662();
    this.frame += 1L;
    int i = 0;
    if ((GameCanvas.consumeKey(2)) || (GameCanvas.consumeKey(4))) {
      i = 1;
      // Up and down keys wrap around: before the first goes to the last and past the last goes to
      // the first.
      this.selected -= 1;
      if (this.selected < 0) {
        this.selected = (this.itemCount - 1);
      }
      this.var_5f2 = false; } else if ((GameCanvas.consumeKey(8)) || (GameCanvas.consumeKey(6)))
    {
      i = 1;
      this.selected += 1;
      if (this.selected > this.itemCount - 1) {
        this.selected = 0;
      }
      this.var_5f2 = false;
    }
    if ((GameCanvas.pointerPressed) && (GameCanvas.isPointerInside(this.var_fb - 2, this.contentY - 7, this.var_1b1 + 4, this.var_1d2 + 15)))
    {
      GameCanvas.pointerPressed = false;
      this.dragStartPos = this.scrollPos;
      this.dragStartTime = (System.currentTimeMillis() / 10L);
      this.dragging = true;
    }
    if (this.dragging) {
      int j = GameCanvas.dragDeltaY();
      if (this.active) {
        j = GameCanvas.dragDeltaX();
      }
      long l = System.currentTimeMillis() / 10L - this.dragStartTime;
      if (GameCanvas.pointerDown) {
        // Samples the touch position every third tick, so a fling is measured from a recent point
        // rather than the drag start.
        if (GameCanvas.tickCount % 3 == 0) {
          this.dragStartX = GameCanvas.pointerY;
          this.lastTapFrame = this.frame;
        }
        this.flingSpeed = 0;
        int k = j;
        if (Math.abs(k) < 20 * Class_1a52.var_30)
        {
          int m = this.contentY;
          // Maps the touch point to an item index by adding the scroll offset, subtracting the
          // list origin and dividing by the row height; active mode uses the other axis and the x
          // origin.
          int n = (this.scrollTarget + GameCanvas.pointerY - m) / this.var_277;
          if (this.active)
          {
            int i1 = this.var_fb;
            n = (this.scrollTarget + GameCanvas.pointerX - i1) / this.var_277;
          }
          this.selected = n;
          clampSelection();
        }
        if (Class_3778.sub_247(k) >= 20 * Class_1a52.var_30)
          this.var_5f2 = true;
        else if ((l > 10L) && (l < 20L)) {
          this.var_5f2 = false;
        }
        // Dragging past either end follows the finger at one third of the distance, giving a
        // resistance effect.
        this.scrollTarget = (this.dragStartPos + k);
        if ((this.scrollTarget < 0) || (this.scrollTarget > this.maxScroll))
          this.scrollTarget = (this.dragStartPos + k / 3);
        this.scrollPos = this.scrollTarget;
      }
      if ((GameCanvas.pointerReleased) && (GameCanvas.isPointerInside(this.var_fb - 2, this.contentY - 7, this.var_1b1 + 4, this.var_1d2 + 15)))
      {
        int i2 = (int)(this.frame - this.lastTapFrame);
        int i3 = this.dragStartX - GameCanvas.pointerY;
        // A fling needs more than 40 pixels of travel within 10 frames and must start inside the
        // scroll range; speed is pixels per frame times 10.
        if ((Class_3778.sub_247(i3) > 40) && (i2 < 10) && (this.scrollTarget > 0) && (this.scrollTarget < this.maxScroll))
        {
          this.flingSpeed = (i3 / i2 * 10);
        }
        this.lastTapFrame = -1L;
        // A release with little movement counts as a tap and activates the item under the finger,
        // unless the drag was marked as a scroll.
        if (Math.abs(j) < 20 * Class_1a52.var_30) {
          if (l <= 10L) this.var_5f2 = false;
          if (!this.var_5f2)
          {
            int i4 = this.contentY;
            int i5 = (this.scrollTarget + GameCanvas.pointerY - i4) / this.var_277;
            if (this.active)
            {
              int i6 = this.var_fb;
              i5 = (this.scrollTarget + GameCanvas.pointerX - i6) / this.var_277;
            }
            this.selected = i5;
            clampSelection();
            activate();
          }
        }
        this.dragging = false;
        GameCanvas.pointerReleased = false;
      }
    }
    // A release with no drag started inside the box closes the menu and runs the cancel callback.
    if (GameCanvas.pointerReleased) {
      if (!this.dragging) {
        this.active = false;
        GameCanvas.overlay = null;
        if (var_517 != null)
          var_517.sub_e();
      }
      this.dragging = false;
      GameCanvas.pointerReleased = false;
    }
    if (i != 0) {
      // Keyboard moves centre the selected row in the view, clamped to the scroll range.
      this.scrollTarget = (this.selected * this.var_277 - this.viewWidth / 2 + this.var_277 / 2);
      if (this.scrollTarget > this.maxScroll) {
        this.scrollTarget = this.maxScroll;
      }
      else if (this.scrollTarget < 0)
        this.scrollTarget = 0;
    }
  }

  public final void sub_6c6(Graphics g)
  {
    g.translate(0, this.offsetY);
    if (this.active) {
      GameCanvas.resetClip(g);
      GameCanvas.layout.sub_137(g, this.var_fb, this.var_180, this.var_1b1, this.var_1d2);
      g.translate(this.var_fb + Class_1a52.var_19d + 2, this.var_180 + Class_1a52.var_19d + 2);
      g.setClip(0, 0, this.var_1b1 - (Class_1a52.var_19d << 1) - 4, this.var_277);
      g.translate(-this.scrollPos, 0);
      // Draws only the items visible in the scrolled strip, plus two extra to cover partial items
      // at the edges.
      int i = this.scrollPos / this.var_277;
      if (i < 0) {
        i = 0;
      }
      int j = i + this.var_1b1 / this.var_277 + 2;
      if (j > this.itemCount) {
        j = this.itemCount;
      }
      if (!this.var_5f2) {
        Class_a33.sub_227(g, this.selected * this.var_277, 0, this.var_277, this.var_277);
      }
      for (int k = i; k < j; k++) {
        Class_1827 localClass_18273 = (Class_1827)this.items.elementAt(k);
        localClass_18273.sub_32(g, k * this.var_277 + this.var_277 / 2, this.var_277 / 2);
      }
      if ((this.selected >= 0) && (this.selected < this.items.size()))
      {
        Class_1827 localClass_1827 = (Class_1827)this.items.elementAt(this.selected);
        g.setClip(this.scrollPos - 50, -100, this.scrollPos + GameCanvas.screenWidth + 100, this.var_1d2 + 200);
        int k = this.var_277 * this.selected + this.var_277 / 2;

        // When the strip overflows the screen, the selected label's centre is kept so the whole
        // label stays inside the visible width, with a 15 pixel right margin.
        if (this.itemCount * this.var_277 + (Class_1a52.var_19d << 1) + 10 > GameCanvas.screenWidth) {
          int m = GameCanvas.font1.sub_46(localClass_1827.var_2e);
          m /= 2;
          if (k - m < this.scrollPos)
            k = this.scrollPos + m;
          else if (k + m > GameCanvas.screenWidth + this.scrollPos - 15) {
            k = GameCanvas.screenWidth + this.scrollPos - m - 15;
          }
        }
        GameCanvas.font1.sub_c(g, localClass_1827.var_2e, k, -Class_1a52.var_4a4 - Class_1a52.var_19d - 6 - (Class_1a52.var_30 == 2 ? 15 : 0), 2);
      }
      GameCanvas.resetClip(g);
    }
    else {
      int n;
      if (this.itemCount != 0) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        GameCanvas.resetClip(g);
        if (MapScreen.layoutReady)
          GameCanvas.layout.sub_89d(g, this.var_fb - 2, this.contentY - 7, this.var_1b1 + 4, this.var_1d2 + 15);
        else {
          GameCanvas.layout.sub_137(g, this.var_fb - 2, this.contentY - 7, this.var_1b1 + 4, this.var_1d2 + 15);
        }
        g.setClip(this.var_fb, this.contentY, this.var_1b1, this.var_1d2);

        g.translate(this.var_fb + 3, this.contentY + 1);

        g.translate(0, -this.scrollPos);
        n = (this.var_277 - Class_1a52.var_503) / 2;
        for (int m = 0; m < this.itemCount; m++) {
          g.setColor(0);
          if ((!this.var_5f2) && (m == this.selected)) {
            if (MapScreen.layoutReady) {
              g.setColor(35217);
              g.fillRect(0, m * this.var_277, this.var_1b1 - 6, this.var_277);
            } else {
              GameCanvas.layout.sub_451(g, m * this.var_277, this.var_1b1 - 6, this.var_277);
            }

          }

          int i1 = 0;
          // An icon is drawn only when the icon table has an entry for this row other than -1 and
          // it resolves; the label then shifts right by the icon's width.
          if ((var_525 != null) && (m < var_525.length) && (var_525[m] != -1) && (Class_344c.sub_8ca(var_525[m]) != null))
          {
            i1 = Class_344c.sub_8ca(var_525[m]).var_527;
            Class_344c.sub_89c(g, var_525[m], 3, m * this.var_277 + n + 1, 0);
          }
          if (MapScreen.layoutReady)
            GameCanvas.font1.sub_c(g, ((Class_1827)this.items.elementAt(m)).var_2e, i1 + 5, m * this.var_277 + n, 0);
          else
            GameCanvas.layout.sub_4d7(g, ((Class_1827)this.items.elementAt(m)).var_2e, i1 + 5, m * this.var_277 + n, 0);
        }
      }
    }
    super.sub_6c6(g);
  }

  /**
   * Per-tick animation: the vertical offset halves toward 0, a fling decays, and the scroll eases
   * toward its target.
   */
  public final void sub_588() {
    if (this.offsetY != 0)
      this.offsetY += (-this.offsetY >> 1);
    if (this.offsetY == -1)
      this.offsetY = 0;
    int i;
    if (this.flingSpeed != 0) {
      // Past either end the fling is damped harder, losing a quarter per tick and moving at a
      // twentieth of its speed.
      if ((this.scrollPos < 0) || (this.scrollPos > this.maxScroll)) {
        this.flingSpeed -= this.flingSpeed / 4;
        this.scrollPos += this.flingSpeed / 20;
        if (Math.abs(this.flingSpeed) / 10 <= 1) {
          this.flingSpeed = 0;
        }
      }
      if (this.scrollPos < 0) {
        // Overscroll is capped at half the view size beyond either end, after which the fling
        // stops and the target springs back to the edge.
        if (this.scrollPos < -this.viewWidth / 2) {
          this.scrollPos = (-this.viewWidth / 2);
          this.scrollTarget = 0;
          this.flingSpeed = 0;
        }
      }
      else if (this.scrollPos > this.maxScroll) {
        if (this.scrollPos > this.maxScroll + this.viewWidth / 2)
        {
          this.scrollPos = (this.maxScroll + this.viewWidth / 2);
          this.scrollTarget = this.maxScroll;
          this.flingSpeed = 0;
        }
      }
      else this.scrollPos += this.flingSpeed / 10;

      this.scrollTarget = this.scrollPos;
      this.flingSpeed -= this.flingSpeed / 10;
      // Stops the fling once speed drops below 10, where speed/10 would no longer move the
      // position.
      if (this.flingSpeed / 10 == 0) this.flingSpeed = 0;
    } else {
      // With no fling, an overscrolled position gets an in-range target so the easing pulls it
      // back.
      if (this.scrollPos < 0) {
        this.scrollTarget = 0;
      }
      else if (this.scrollPos > this.maxScroll)
        this.scrollTarget = this.maxScroll;
    }
    // ease the scroll position towards the target in 1/16 steps
    if (this.scrollPos != this.scrollTarget) {
      this.scrollDelta = (this.scrollTarget - this.scrollPos << 2);
      this.scrollFrac += this.scrollDelta;
      this.scrollPos += (this.scrollFrac >> 4);
      this.scrollFrac &= 15;
    }
    if (this.contentY > this.var_180) {
      // Slides the content toward its resting row by a quarter of the gap, at least 1 pixel per
      // tick so small gaps still close.
      i = (this.contentY - this.var_180 >> 2);
      if (i <= 0) i = 1;
      this.contentY -= i;
    } else {
      // Content at or above its resting row snaps to it.
      this.contentY = this.var_180;
    }
  }
}
