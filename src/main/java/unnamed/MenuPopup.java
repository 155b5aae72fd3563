/*
 * Singleton popup menu shown as an overlay in two forms: a vertical list from showList, at most
 * five rows tall, and a horizontal icon strip from showStrip, which shows the selected item's
 * label above it. Each show method fills items, size and position, then sets itself as
 * GameCanvas.overlay; choosing an item or closing clears that field again. update handles keys,
 * taps, drags and flings, setting selected and scrollTarget; animate eases scrollPos toward
 * scrollTarget, decays flings, slides the popup in and raises contentY to y. draw uses the sizes
 * and scroll state, so a show method must run before it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class MenuPopup extends OverlayLayer
{
  private static MenuPopup instance;
  private Vector items;
  private int selected;
  public int x;
  public int y;
  public int width;
  public int height;
  /**
   * Top of the rows as drawn; showList starts it one row above the screen bottom and animate moves
   * it up to y, so the list rises into place.
   */
  private int contentY;
  /**
   * Row height in the list; in the strip it is both the cell's width and height.
   */
  public int itemSize;
  public static SpriteSheet var_2d1;
  /**
   * True only while the strip is showing; every close path resets it to false.
   */
  private boolean horizontal = false;
  /**
   * scrollTarget is where input wants the view to be, scrollPos is the offset actually drawn, and
   * scrollFrac holds the sub-pixel remainder of the easing between frames.
   */
  private int scrollTarget;
  private int scrollPos;
  private int scrollFrac;
  private int scrollDelta;
  private int maxScroll;
  /**
   * Vertical translation applied at the start of draw; starts at screenHeight and is halved toward
   * 0 by animate.
   */
  private int offsetY;
  private int itemCount = 0;
  /**
   * Run when the popup is dismissed without a choice. Both show methods clear it, so callers must
   * set it after showing.
   */
  public static Action cancelAction;
  /**
   * Icon ids per list row; a missing entry or -1 means no icon. Both show methods clear it, so it
   * must be set after showing.
   */
  public static short[] rowIcons;
  private int flingSpeed;
  /**
   * Visible length along the scroll axis (strip width or list height), used to centre the
   * selection and to limit overscroll.
   */
  private int viewLength;
  private int dragStartPos = 0;
  private int lastSampleY;
  private boolean dragging = false;
  /**
   * Press time in hundredths of a second (milliseconds / 10); the thresholds 10 and 20 used with
   * it mean 100 ms and 200 ms.
   */
  private long dragStartTime;
  /**
   * Counts update calls; lastSampleFrame is compared against it to measure how recent the last
   * fling sample is.
   */
  private long frame;
  private long lastSampleFrame;

  public static MenuPopup getInstance()
  {
    if (instance == null) {
      return instance = new MenuPopup();
    }
    return instance;
  }

  public MenuPopup() {
    initCommands();
  }

  /**
   * Command 0 chooses the highlighted item; command 1 closes the popup and runs cancelAction if
   * one is set.
   */
  public final void onCommand(int command, int arg) {
    switch (command) { case 0:
      activate();
      break;
    case 1:
      this.horizontal = false;
      GameCanvas.overlay = null;
      if (cancelAction != null)
        cancelAction.execute();
    }
  }

  public final void initCommands()
  {
    // The select soft key exists only when initFlag is 0; close is always present.
    if (GameCanvas.initFlag == 0) {
      leftSoftKey = new MenuItem(UiTexts.select, 0);
    }
    rightSoftKey = new MenuItem(UiTexts.close, 1);
  }

  /**
   * Cell spacing and maxScroll use itemHeight, while the width uses itemWidth. Example with
   * itemWidth and itemHeight 30, 10 items, padding 3 on a 176-wide screen: width = 300 + 4 + 6 =
   * 310, capped to 176, and maxScroll = 300 - (176 - 10) = 134. The previous selection and scroll
   * target are kept if still valid.
   */
  public final void showStrip(Vector entries, int posX, int itemWidth, int itemHeight) {
    if (entries.size() == 0) {
      return;
    }
    if (GameCanvas.initFlag > 0)
      highlightHidden = true;
    this.itemCount = entries.size();
    this.offsetY = GameCanvas.screenHeight;
    this.horizontal = true;
    this.width = (this.itemCount * itemWidth + 4 + (View.padding << 1));
    if (this.width > GameCanvas.screenWidth) {
      this.width = GameCanvas.screenWidth;
    }

    this.x = (posX - this.width / 2);
    this.height = (itemHeight + 4 + (View.padding << 1));

    if (this.x < 0) {
      this.x = 0;
    }

    // The strip sits above the bottom offset with two paddings of space below it.
    this.y = (GameCanvas.clipHeight - GameCanvas.bottomOffset - this.height - (View.padding << 1));
    this.contentY = this.y;
    this.itemSize = itemHeight;
    this.items = entries;
    clampSelection();
    this.maxScroll = (this.itemCount * this.itemSize - (this.width - 4 - (View.padding << 1)));
    if (this.maxScroll < 0) {
      this.maxScroll = 0;
    }

    this.viewLength = this.width;
    cancelAction = null;
    rowIcons = null;
    GameCanvas.overlay = this;
  }

  /**
   * Out-of-range indexes at either end fall back to 0, not to the nearest valid item.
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
   * screen and the screen minus 4. At most 5 rows are shown, and the placement chooses left, right or
   * centred placement.
   */
  public final void showList(Vector entries, int placement) {
    if (entries.size() == 0) {
      return;
    }
    if (GameCanvas.initFlag > 0) {
      this.highlightHidden = true;
    }
    this.itemSize = BaseScreen.menuRowHeight;
    rowIcons = null;
    this.offsetY = GameCanvas.screenHeight;
    this.items = entries;
    this.itemCount = this.items.size();
    this.height = 0;
    this.width = 0;
    for (int i = 0; i < this.itemCount; i++) {
      MenuItem item = (MenuItem)this.items.elementAt(i);

      // Each label is measured with font0 plus 20 pixels of room; the widest one sets the width.
      int labelWidth = GameCanvas.font0.stringWidth(item.label) + 20;
      if (labelWidth > this.width) {
        this.width = labelWidth;
      }
      this.height += this.itemSize;
    }

    if (this.width < GameCanvas.screenWidth / 3) {
      this.width = (GameCanvas.screenWidth / 3);
    }
    if (this.width > GameCanvas.screenWidth - 4) {
      this.width = (GameCanvas.screenWidth - 4);
    }
    this.height += 4;
    if (placement == 0) {
      // Left placement uses x 2, or 4 when initFlag is nonzero; right placement leaves 2 pixels at
      // the right edge.
      this.x = 2 * (GameCanvas.initFlag != 0 ? 2 : 1);
    }
    else if (placement == 1) {
      this.x = (GameCanvas.screenWidth - this.width - 2);
    }
    else {
      this.x = (GameCanvas.screenWidth >> 1);
      this.x -= (this.width >> 1);
    }
    if (this.itemCount > 5) {
      // Example: 8 items with rows of 20 give height 164, capped here to 5 * 20 + 4 = 104, and
      // maxScroll below becomes (8 - 5) * 20 = 60.
      this.height = (BaseScreen.menuRowHeight * 5 + 4);
    }
    // The list rests above the padding and bottom offset; with MapScreen.layoutReady it is
    // anchored to clipHeight instead, screens shorter than 200 pixels move it 10 lower, and a
    // nonzero initFlag re-anchors it and removes the select soft key.
    this.y = (GameCanvas.screenHeight - this.height - View.padding - GameCanvas.bottomOffset);
    if (MapScreen.layoutReady) {
      this.y = (GameCanvas.clipHeight - GameCanvas.bottomOffset - this.height - 5);
    }
    if (GameCanvas.screenHeight < 200) {
      this.y += 10;
    }
    this.contentY = (GameCanvas.screenHeight - this.itemSize);
    if (GameCanvas.initFlag > 0) {
      this.y = (GameCanvas.clipHeight - this.height - View.padding - 3);
      if (GameCanvas.initFlag == 1) {
        this.y -= 7;
      }
      this.leftSoftKey = null;
    }
    this.horizontal = false;
    this.selected = 0;
    this.maxScroll = ((this.itemCount - 5) * this.itemSize);
    if (this.maxScroll < 0) {
      this.maxScroll = 0;
    }
    this.scrollTarget = 0;
    this.scrollPos = 0;
    if (GameCanvas.isBlackBerry) {
      GameCanvas.clearReleasedKeys();
    }
    cancelAction = null;

    this.viewLength = this.height;
    GameCanvas.overlay = this;
  }

  /**
   * The overlay is cleared before dispatch, so the handler can open a new popup without it being
   * cleared afterwards. Items without target or action go to the screen's onMenuCommand, not
   * onCommand.
   */
  private void activate() {
    this.horizontal = false;
    GameCanvas.overlay = null;
    MenuItem action = (MenuItem)this.items.elementAt(this.selected);
    if (action.target != null) {
      action.target.onChoice(action.commandId);
    } else if (action.action != null) {
      action.action.execute();
    } else {
      GameCanvas.currentScreen.onMenuCommand(action.commandId, action.arg);
    }
  }

  public final void update() {
    super.update();
    this.frame += 1L;
    int moved = 0;
    // Keys 2 and 4 move back and keys 8 and 6 move forward, wrapping at both ends; moved makes the
    // end of update re-centre the scroll.
    if ((GameCanvas.consumeKey(2)) || (GameCanvas.consumeKey(4))) {
      moved = 1;
      this.selected -= 1;
      if (this.selected < 0) {
        this.selected = (this.itemCount - 1);
      }
      this.highlightHidden = false; } else if ((GameCanvas.consumeKey(8)) || (GameCanvas.consumeKey(6)))
    {
      moved = 1;
      this.selected += 1;
      if (this.selected > this.itemCount - 1) {
        this.selected = 0;
      }
      this.highlightHidden = false;
    }
    // A press inside the drawn panel rectangle starts a drag, remembering the scroll offset and
    // time it started from.
    if ((GameCanvas.pointerPressed) && (GameCanvas.isPointerInside(this.x - 2, this.contentY - 7, this.width + 4, this.height + 15)))
    {
      GameCanvas.pointerPressed = false;
      this.dragStartPos = this.scrollPos;
      this.dragStartTime = (System.currentTimeMillis() / 10L);
      this.dragging = true;
    }
    if (this.dragging) {
      int dragDistance = GameCanvas.dragDeltaY();
      if (this.horizontal) {
        dragDistance = GameCanvas.dragDeltaX();
      }
      long elapsed = System.currentTimeMillis() / 10L - this.dragStartTime;
      if (GameCanvas.pointerDown) {
        // Every third tick the pointer position and frame are sampled; release compares against
        // this sample to measure fling speed.
        if (GameCanvas.tickCount % 3 == 0) {
          this.lastSampleY = GameCanvas.pointerY;
          this.lastSampleFrame = this.frame;
        }
        this.flingSpeed = 0;
        // While the finger has moved under 20 scaled pixels the press counts as pointing, so the
        // selection follows it.
        if (Math.abs(dragDistance) < 20 * View.scale)
        {
          // Maps the touch point to an item index by adding the scroll offset, subtracting the
          // list origin and dividing by the row height; the horizontal strip uses the other axis and the x
          // origin.
          int index = (this.scrollTarget + GameCanvas.pointerY - this.contentY) / this.itemSize;
          if (this.horizontal)
          {
            index = (this.scrollTarget + GameCanvas.pointerX - this.x) / this.itemSize;
          }
          this.selected = index;
          clampSelection();
        }
        // Moving past the threshold hides the highlight; holding still for 100 to 200 ms shows it
        // again.
        if (Tools.abs(dragDistance) >= 20 * View.scale)
          this.highlightHidden = true;
        else if ((elapsed > 10L) && (elapsed < 20L)) {
          this.highlightHidden = false;
        }
        // Past either end the view moves a third as far as the finger. Example: start 0, drag -30
        // gives -30, which is out of range, so the target becomes 0 + -30 / 3 = -10.
        this.scrollTarget = (this.dragStartPos + dragDistance);
        if ((this.scrollTarget < 0) || (this.scrollTarget > this.maxScroll))
          this.scrollTarget = (this.dragStartPos + dragDistance / 3);
        this.scrollPos = this.scrollTarget;
      }
      if ((GameCanvas.pointerReleased) && (GameCanvas.isPointerInside(this.x - 2, this.contentY - 7, this.width + 4, this.height + 15)))
      {
        // A fling starts only when the release comes within 10 frames of the last sample, the
        // pointer moved more than 40 pixels since it, and the scroll is strictly inside its range.
        // Example: 60 pixels over 3 frames gives speed 60 / 3 * 10 = 200.
        int frames = (int)(this.frame - this.lastSampleFrame);
        int distance = this.lastSampleY - GameCanvas.pointerY;
        if ((Tools.abs(distance) > 40) && (frames < 10) && (this.scrollTarget > 0) && (this.scrollTarget < this.maxScroll))
        {
          this.flingSpeed = (distance / frames * 10);
        }
        // Resetting the sample frame makes the frame gap large, so a later release without a new
        // sample does not fling.
        this.lastSampleFrame = -1L;
        // A short movement counts as a tap and activates the tapped item; releasing within 100 ms
        // re-shows the highlight first so quick taps are not ignored.
        if (Math.abs(dragDistance) < 20 * View.scale) {
          if (elapsed <= 10L) this.highlightHidden = false;
          if (!this.highlightHidden)
          {
            int tappedIndex = (this.scrollTarget + GameCanvas.pointerY - this.contentY) / this.itemSize;
            if (this.horizontal)
            {
              tappedIndex = (this.scrollTarget + GameCanvas.pointerX - this.x) / this.itemSize;
            }
            this.selected = tappedIndex;
            clampSelection();
            activate();
          }
        }
        this.dragging = false;
        GameCanvas.pointerReleased = false;
      }
    }
    // A release still unhandled here without a drag (a press that began outside the panel) closes
    // the popup and runs cancelAction.
    if (GameCanvas.pointerReleased) {
      if (!this.dragging) {
        this.horizontal = false;
        GameCanvas.overlay = null;
        if (cancelAction != null)
          cancelAction.execute();
      }
      this.dragging = false;
      GameCanvas.pointerReleased = false;
    }
    if (moved != 0) {
      // Centres the selected row in the view, clamped to 0..maxScroll. Example: selected 6, rows
      // 20, viewLength 104 gives 120 - 52 + 10 = 78, clamped to a maxScroll of 60.
      this.scrollTarget = (this.selected * this.itemSize - this.viewLength / 2 + this.itemSize / 2);
      if (this.scrollTarget > this.maxScroll) {
        this.scrollTarget = this.maxScroll;
      }
      else if (this.scrollTarget < 0)
        this.scrollTarget = 0;
    }
  }

  public final void draw(Graphics g)
  {
    // The slide-in offset; the list branch resets the translation below, so it only moves the
    // strip.
    g.translate(0, this.offsetY);
    if (this.horizontal) {
      GameCanvas.resetClip(g);
      GameCanvas.layout.paintPanel(g, this.x, this.y, this.width, this.height);
      g.translate(this.x + View.padding + 2, this.y + View.padding + 2);
      g.setClip(0, 0, this.width - (View.padding << 1) - 4, this.itemSize);
      g.translate(-this.scrollPos, 0);
      // Only cells from the first visible one to a screen-width's worth plus 2 are drawn.
      int first = this.scrollPos / this.itemSize;
      if (first < 0) {
        first = 0;
      }
      int last = first + this.width / this.itemSize + 2;
      if (last > this.itemCount) {
        last = this.itemCount;
      }
      if (!this.highlightHidden) {
        Chrome.drawCell(g, this.selected * this.itemSize, 0, this.itemSize, this.itemSize);
      }
      for (int k = first; k < last; k++) {
        MenuItem item = (MenuItem)this.items.elementAt(k);
        item.drawIcon(g, k * this.itemSize + this.itemSize / 2, this.itemSize / 2);
      }
      if ((this.selected >= 0) && (this.selected < this.items.size()))
      {
        MenuItem selectedItem = (MenuItem)this.items.elementAt(this.selected);
        // The clip is widened so the label can be drawn above the strip, outside the cell area.
        g.setClip(this.scrollPos - 50, -100, this.scrollPos + GameCanvas.screenWidth + 100, this.height + 200);
        int k = this.itemSize * this.selected + this.itemSize / 2;

        // When the strip is wider than the screen, the label centre k is pushed so the whole label
        // stays between the scroll position and 15 pixels short of the right edge.
        if (this.itemCount * this.itemSize + (View.padding << 1) + 10 > GameCanvas.screenWidth) {
          int m = GameCanvas.font1.stringWidth(selectedItem.label);
          m /= 2;
          if (k - m < this.scrollPos)
            k = this.scrollPos + m;
          else if (k + m > GameCanvas.screenWidth + this.scrollPos - 15) {
            k = GameCanvas.screenWidth + this.scrollPos - m - 15;
          }
        }
        GameCanvas.font1.drawString(g, selectedItem.label, k, -View.font1Height - View.padding - 6 - (View.scale == 2 ? 15 : 0), 2);
      }
      GameCanvas.resetClip(g);
    }
    else {
      int textOffset;
      if (this.itemCount != 0) {
        // Translation goes back to the origin, so the list's motion comes from contentY and
        // scrollPos rather than offsetY.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        GameCanvas.resetClip(g);
        if (MapScreen.layoutReady)
          GameCanvas.layout.paintMenuPanel(g, this.x - 2, this.contentY - 7, this.width + 4, this.height + 15);
        else {
          GameCanvas.layout.paintPanel(g, this.x - 2, this.contentY - 7, this.width + 4, this.height + 15);
        }
        g.setClip(this.x, this.contentY, this.width, this.height);

        g.translate(this.x + 3, this.contentY + 1);

        g.translate(0, -this.scrollPos);
        // Vertical offset that centres font0 text in each row.
        textOffset = (this.itemSize - View.font0Height) / 2;
        for (int m = 0; m < this.itemCount; m++) {
          g.setColor(0);
          if ((!this.highlightHidden) && (m == this.selected)) {
            if (MapScreen.layoutReady) {
              g.setColor(35217);
              g.fillRect(0, m * this.itemSize, this.width - 6, this.itemSize);
            } else {
              GameCanvas.layout.paintHighlight(g, m * this.itemSize, this.width - 6, this.itemSize);
            }

          }

          int iconWidth = 0;
          // An icon is drawn only when rowIcons covers this row, the id is not -1 and GameData has
          // the icon; its width then shifts the label right.
          if ((rowIcons != null) && (m < rowIcons.length) && (rowIcons[m] != -1) && (GameData.getIcon(rowIcons[m]) != null))
          {
            iconWidth = GameData.getIcon(rowIcons[m]).width;
            GameData.drawIcon(g, rowIcons[m], 3, m * this.itemSize + textOffset + 1, 0);
          }
          if (MapScreen.layoutReady)
            GameCanvas.font1.drawString(g, ((MenuItem)this.items.elementAt(m)).label, iconWidth + 5, m * this.itemSize + textOffset, 0);
          else
            GameCanvas.layout.drawText(g, ((MenuItem)this.items.elementAt(m)).label, iconWidth + 5, m * this.itemSize + textOffset, 0);
        }
      }
    }
    super.draw(g);
  }

  /**
   * offsetY is halved toward 0 each call: 320, 160, 80, 40, 20, 10, 5, 2, 1, 0.
   */
  public final void animate() {
    if (this.offsetY != 0)
      this.offsetY += (-this.offsetY >> 1);
    if (this.offsetY == -1)
      this.offsetY = 0;
    int step;
    if (this.flingSpeed != 0) {
      // Beyond either end a fling loses a quarter of its speed per call and moves at speed / 20;
      // it stops once overscroll reaches half of viewLength, with the target set back to that end.
      if ((this.scrollPos < 0) || (this.scrollPos > this.maxScroll)) {
        this.flingSpeed -= this.flingSpeed / 4;
        this.scrollPos += this.flingSpeed / 20;
        if (Math.abs(this.flingSpeed) / 10 <= 1) {
          this.flingSpeed = 0;
        }
      }
      if (this.scrollPos < 0) {
        if (this.scrollPos < -this.viewLength / 2) {
          this.scrollPos = (-this.viewLength / 2);
          this.scrollTarget = 0;
          this.flingSpeed = 0;
        }
      }
      else if (this.scrollPos > this.maxScroll) {
        if (this.scrollPos > this.maxScroll + this.viewLength / 2)
        {
          this.scrollPos = (this.maxScroll + this.viewLength / 2);
          this.scrollTarget = this.maxScroll;
          this.flingSpeed = 0;
        }
      }
      else this.scrollPos += this.flingSpeed / 10;

      // While flinging, the target follows the position so the easing below does not pull against
      // the fling.
      this.scrollTarget = this.scrollPos;
      this.flingSpeed -= this.flingSpeed / 10;
      // Speed falls by a tenth per call and is zeroed once its magnitude drops below 10.
      if (this.flingSpeed / 10 == 0) this.flingSpeed = 0;
    } else {
      // Without a fling, a position past either end targets that end, so the easing springs it
      // back.
      if (this.scrollPos < 0) {
        this.scrollTarget = 0;
      }
      else if (this.scrollPos > this.maxScroll)
        this.scrollTarget = this.maxScroll;
    }
    // ease the scroll position towards the target in 1/16 steps
    if (this.scrollPos != this.scrollTarget) {
      // Each call covers a quarter of the remaining gap: a gap of 40 gives delta 160, so the
      // position moves 10 and the low 4 bits carry over.
      this.scrollDelta = (this.scrollTarget - this.scrollPos << 2);
      this.scrollFrac += this.scrollDelta;
      this.scrollPos += (this.scrollFrac >> 4);
      this.scrollFrac &= 15;
    }
    if (this.contentY > this.y) {
      // The rows rise by a quarter of the remaining gap, at least 1 pixel; a gap of 40 moves 10.
      step = (this.contentY - this.y >> 2);
      if (step <= 0) step = 1;
      this.contentY -= step;
    } else {
      // Content at or above its resting row snaps to it.
      this.contentY = this.y;
    }
  }
}
