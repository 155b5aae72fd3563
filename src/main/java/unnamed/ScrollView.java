/*
 * Scrolls a grid of equal cells inside a view rectangle, driven by pointer drags or by keeping a
 * chosen cell visible. The scroll offsets and their targets are static, so every instance shares
 * them and they carry over between setups. setup must run first: it fixes the limits and clamps
 * the current offsets. handleDrag is called each frame; while the pointer is down it moves the
 * offsets directly, and on release it stores the last speed in flingY and flingX for the caller to
 * apply.
 */
package unnamed;

import main.GameCanvas;

public final class ScrollView {
    public static int scrollY;
    public static int targetY;
    public static int scrollX;
    public static int targetX;
    public boolean active;
    public int fractionY;
    public int stepY;
    public int maxScrollY;
    public int fractionX;
    public int stepX;
    public int maxScrollX;
    public int flingY;
    public int flingX;
    public int viewY;
    public int viewWidth;
    private int viewX;
    private int viewHeight;
    private int cellWidth;
    private int cellHeight;
    private int columns;
    private int speedX;
    private int speedY;
    private boolean dragging;
    private int dragStartX;
    private int dragStartY;
    private int lastX;
    private int lastY;

    /**
     * Columns come from integer division, e.g. contentWidth 100 and cellWidth 30 give 3, and never
     * fall below 1. Maximum scroll is content minus view size, floored at 0, so content smaller
     * than the view cannot scroll. Setup also stops any fling or drag.
     */
    public final void setup(int x, int y, int cellWidth, int cellHeight, int contentWidth, int contentHeight, int viewWidth, int viewHeight, int count) {
        this.viewX = x;
        this.viewY = y;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.columns = cellWidth > 0 ? contentWidth / cellWidth : 1;
        if (this.columns < 1) {
            this.columns = 1;
        }
        this.maxScrollY = contentHeight - viewHeight;
        if (this.maxScrollY < 0) {
            this.maxScrollY = 0;
        }
        this.maxScrollX = contentWidth - viewWidth;
        if (this.maxScrollX < 0) {
            this.maxScrollX = 0;
        }
        this.flingY = 0;
        this.flingX = 0;
        this.fractionY = 0;
        this.fractionX = 0;
        this.dragging = false;
        scrollY = clamp(scrollY, this.maxScrollY);
        targetY = scrollY;
        scrollX = clamp(scrollX, this.maxScrollX);
        targetX = scrollX;
        this.active = true;
    }

    /**
     * Limits value to 0..max; the max test runs first, so a negative max still yields 0.
     */
    private static int clamp(int value, int max) {
        if (value > max) {
            return max;
        }
        return value < 0 ? 0 : value;
    }

    /**
     * Moves the targets just enough to bring cell index fully into view, then clamps them and
     * cancels any fling; negative indexes are ignored.
     */
    public final void showIndex(int index) {
        if (index < 0 || this.columns <= 0) {
            return;
        }
        // E.g. 3 columns, cellHeight 20, viewHeight 50, index 7: row 2 gives top 40; with targetY
        // 0, 40+20 exceeds 50, so targetY becomes 10.
        int top = index / this.columns * this.cellHeight;
        if (top < targetY) {
            targetY = top;
        } else if (top + this.cellHeight > targetY + this.viewHeight) {
            targetY = top + this.cellHeight - this.viewHeight;
        }
        targetY = clamp(targetY, this.maxScrollY);
        int left = index % this.columns * this.cellWidth;
        if (left < targetX) {
            targetX = left;
        } else if (left + this.cellWidth > targetX + this.viewWidth) {
            targetX = left + this.cellWidth - this.viewWidth;
        }
        targetX = clamp(targetX, this.maxScrollX);
        this.flingY = 0;
        this.flingX = 0;
    }

    /**
     * A press inside the view starts a drag and records the offsets and pointer at that moment.
     * Later calls act only while that drag lasts.
     */
    public final void handleDrag() {
        if (GameCanvas.pointerPressed && GameCanvas.isPointerInside(this.viewX, this.viewY, this.viewWidth, this.viewHeight)) {
            this.dragging = true;
            this.dragStartX = scrollX;
            this.dragStartY = scrollY;
            this.lastX = GameCanvas.pointerX;
            this.lastY = GameCanvas.pointerY;
            this.speedX = 0;
            this.speedY = 0;
            this.flingY = 0;
            this.flingX = 0;
        }
        if (!this.dragging) {
            return;
        }
        if (GameCanvas.pointerDown) {
            if (this.maxScrollY > 0) {
                // The offset is the start offset plus the pointer's total drag delta, and the
                // target follows so nothing eases back. Axes with nothing to scroll stay still.
                targetY = scrollY = this.dragStartY + GameCanvas.dragDeltaY();
            }
            if (this.maxScrollX > 0) {
                targetX = scrollX = this.dragStartX + GameCanvas.dragDeltaX();
            }
            // Speed is the pointer's movement since the previous call times 15, e.g. 4 pixels
            // gives 60; only the final value counts at release.
            this.speedY = (this.lastY - GameCanvas.pointerY) * 15;
            this.speedX = (this.lastX - GameCanvas.pointerX) * 15;
            this.lastX = GameCanvas.pointerX;
            this.lastY = GameCanvas.pointerY;
        } else {
            this.dragging = false;
            // On release the last measured speed becomes the fling, except on an axis that cannot
            // scroll.
            this.flingY = this.maxScrollY > 0 ? this.speedY : 0;
            this.flingX = this.maxScrollX > 0 ? this.speedX : 0;
        }
    }
}
