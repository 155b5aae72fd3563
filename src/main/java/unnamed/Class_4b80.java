package unnamed;

import main.GameCanvas;

public final class Class_4b80 {
    public static int var_c07;
    public static int var_c42;
    public static int var_cb5;
    public static int var_cf1;
    public boolean var_da0;
    public int var_2c9;
    public int var_45b;
    public int var_4b2;
    public int var_b21;
    public int var_b77;
    public int var_bb1;
    public int var_f24;
    public int var_f48;
    public int var_a38;
    public int var_598;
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

    public final void sub_5d(int x, int y, int cellWidth, int cellHeight, int contentWidth, int contentHeight, int viewWidth, int viewHeight, int count) {
        this.viewX = x;
        this.var_a38 = y;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.var_598 = viewWidth;
        this.viewHeight = viewHeight;
        this.columns = cellWidth > 0 ? contentWidth / cellWidth : 1;
        if (this.columns < 1) {
            this.columns = 1;
        }
        this.var_4b2 = contentHeight - viewHeight;
        if (this.var_4b2 < 0) {
            this.var_4b2 = 0;
        }
        this.var_bb1 = contentWidth - viewWidth;
        if (this.var_bb1 < 0) {
            this.var_bb1 = 0;
        }
        this.var_f24 = 0;
        this.var_f48 = 0;
        this.var_2c9 = 0;
        this.var_b21 = 0;
        this.dragging = false;
        var_c07 = clamp(var_c07, this.var_4b2);
        var_c42 = var_c07;
        var_cb5 = clamp(var_cb5, this.var_bb1);
        var_cf1 = var_cb5;
        this.var_da0 = true;
    }

    private static int clamp(int value, int max) {
        if (value > max) {
            return max;
        }
        return value < 0 ? 0 : value;
    }

    public final void sub_77(int index) {
        if (index < 0 || this.columns <= 0) {
            return;
        }
        int top = index / this.columns * this.cellHeight;
        if (top < var_c42) {
            var_c42 = top;
        } else if (top + this.cellHeight > var_c42 + this.viewHeight) {
            var_c42 = top + this.cellHeight - this.viewHeight;
        }
        var_c42 = clamp(var_c42, this.var_4b2);
        int left = index % this.columns * this.cellWidth;
        if (left < var_cf1) {
            var_cf1 = left;
        } else if (left + this.cellWidth > var_cf1 + this.var_598) {
            var_cf1 = left + this.cellWidth - this.var_598;
        }
        var_cf1 = clamp(var_cf1, this.var_bb1);
        this.var_f24 = 0;
        this.var_f48 = 0;
    }

    public final void sub_c6() {
        if (GameCanvas.pointerPressed && GameCanvas.isPointerInside(this.viewX, this.var_a38, this.var_598, this.viewHeight)) {
            this.dragging = true;
            this.dragStartX = var_cb5;
            this.dragStartY = var_c07;
            this.lastX = GameCanvas.pointerX;
            this.lastY = GameCanvas.pointerY;
            this.speedX = 0;
            this.speedY = 0;
            this.var_f24 = 0;
            this.var_f48 = 0;
        }
        if (!this.dragging) {
            return;
        }
        if (GameCanvas.pointerDown) {
            if (this.var_4b2 > 0) {
                var_c42 = var_c07 = this.dragStartY + GameCanvas.dragDeltaY();
            }
            if (this.var_bb1 > 0) {
                var_cf1 = var_cb5 = this.dragStartX + GameCanvas.dragDeltaX();
            }
            this.speedY = (this.lastY - GameCanvas.pointerY) * 15;
            this.speedX = (this.lastX - GameCanvas.pointerX) * 15;
            this.lastX = GameCanvas.pointerX;
            this.lastY = GameCanvas.pointerY;
        } else {
            this.dragging = false;
            this.var_f24 = this.var_4b2 > 0 ? this.speedY : 0;
            this.var_f48 = this.var_bb1 > 0 ? this.speedX : 0;
        }
    }
}
