package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class Class_1bac extends Class_2067 {
    public static Class_1bac var_9b;
    public boolean var_449;
    private Vector items = new Vector();
    private Class_2067 previous;
    private boolean rootShown;
    private int cell;
    private int columns;
    private int visibleRows;
    private int topRow;
    private int gridX;
    private int gridY;

    public static Class_1bac sub_39() {
        if (var_9b == null) {
            var_9b = new Class_1bac();
        }
        return var_9b;
    }

    private Class_1bac() {
        this.sub_117();
    }

    public final void sub_117() {
        this.var_397 = new Class_1827(Class_1b64.var_26c, -1);
    }

    public final Class_1827 sub_1be(String label, Class_1132 action, int icon) {
        Class_1827 item = new Class_1827(label, action);
        item.var_2d6 = icon;
        return item;
    }

    public final void sub_1e6(Vector list) {
        this.items = list;
        this.rootShown = false;
        this.var_3e6 = 0;
        this.topRow = 0;
        this.layout();
        if (GameCanvas.currentScreen != this) {
            this.previous = GameCanvas.currentScreen;
            this.sub_a2();
        }
    }

    private Vector rootItems() {
        Vector root = new Vector();
        if (CityScreen.getInstance().joinMenu != null) {
            root.addElement(CityScreen.getInstance().joinMenu);
        }
        root.addElement(this.sub_1be(Class_1b64.var_3fbc[0], new Class_1132() {
            public void sub_e() {
                CityScreen.getInstance().sub_321();
            }
        }, 7));
        root.addElement(this.sub_1be(Class_1b64.heroesLabel, new Class_1132() {
            public void sub_e() {
                CityScreen.getInstance().sub_b26(Class_1b64.heroesLabel, 1);
            }
        }, -1));
        root.addElement(this.sub_1be(Class_1b64.var_1e52, new Class_1132() {
            public void sub_e() {
                CityScreen.getInstance().sub_9e6(GameMidlet.var_8dd);
            }
        }, -1));
        root.addElement(this.sub_1be(Class_1b64.var_2977, new Class_1132() {
            public void sub_e() {
                CityScreen.getInstance().sub_dfe();
            }
        }, -1));
        root.addElement(this.sub_1be(Class_1b64.var_30e9, new Class_1132() {
            public void sub_e() {
                CityScreen.selectedShopId = GameMidlet.var_887.var_5a;
                Class_1a17.sub_5a().sub_65f();
            }
        }, -1));
        if (CityScreen.spareList != null) {
            for (int i = 0; i < CityScreen.spareList.size(); ++i) {
                Class_a8e line = (Class_a8e)CityScreen.spareList.elementAt(i);
                root.addElement(new PreviewItem(line.var_54, new ItemSelectAction(line), line));
            }
        }
        root.addElement(this.sub_1be(Class_caf.var_81c[1], new Class_1132() {
            public void sub_e() {
                MapScreen.getInstance().sub_a2();
            }
        }, -1));
        return root;
    }

    public final void sub_14c() {
        this.sub_1e6(this.rootItems());
        this.rootShown = true;
    }

    public final void sub_f0() {
        if (GameCanvas.currentScreen == this && this.rootShown) {
            int selected = this.var_3e6;
            this.items = this.rootItems();
            this.var_3e6 = selected < this.items.size() ? selected : 0;
            this.layout();
        }
    }

    public static void sub_16c() {
        Class_1bac menu = sub_39();
        menu.var_449 = false;
        Vector list = new Vector();
        if (GameMidlet.var_8e9 != null) {
            for (int i = 0; i < GameMidlet.var_8e9.size(); ++i) {
                Class_445f entry = (Class_445f)GameMidlet.var_8e9.elementAt(i);
                list.addElement(menu.sub_1be(entry.var_465 + " x" + entry.var_438, null, entry.var_35b));
            }
        }
        menu.sub_1e6(list);
    }

    private void layout() {
        this.cell = 40 * Class_1a52.var_30;
        this.columns = (GameCanvas.screenWidth - (Class_1a52.var_233 << 1)) / this.cell;
        if (this.columns < 1) {
            this.columns = 1;
        }
        int rows = (this.items.size() + this.columns - 1) / this.columns;
        this.visibleRows = (GameCanvas.clipHeight - Class_2067.var_49c - Class_2067.var_a0 - (Class_1a52.var_503 << 1)) / this.cell;
        if (this.visibleRows < 1) {
            this.visibleRows = 1;
        }
        if (this.visibleRows > rows) {
            this.visibleRows = rows < 1 ? 1 : rows;
        }
        this.gridX = (GameCanvas.screenWidth - this.columns * this.cell) / 2;
        this.gridY = GameCanvas.clipHeight - Class_2067.var_49c - this.visibleRows * this.cell - (Class_1a52.var_19d << 1);
        this.showSelected();
    }

    private void showSelected() {
        int row = this.var_3e6 / this.columns;
        if (row < this.topRow) {
            this.topRow = row;
        } else if (row >= this.topRow + this.visibleRows) {
            this.topRow = row - this.visibleRows + 1;
        }
    }

    private void activate(int index) {
        if (index < 0 || index >= this.items.size()) {
            return;
        }
        Class_1827 item = (Class_1827)this.items.elementAt(index);
        if (item.var_79 != null || item.var_27e != null) {
            item.sub_a8();
        } else if (item.var_2e != null) {
            GameCanvas.showMessage(item.var_2e);
        }
    }

    public final void sub_c9d(int command, int arg) {
        if (command == -1) {
            if (this.previous != null && this.previous != this) {
                this.previous.sub_a2();
            } else {
                CityScreen.getInstance().sub_a2();
            }
        }
    }

    public final void sub_662() {
        int count = this.items.size();
        if (count > 0) {
            if (GameCanvas.consumeKey(4)) {
                this.var_3e6 = (this.var_3e6 + count - 1) % count;
            } else if (GameCanvas.consumeKey(6)) {
                this.var_3e6 = (this.var_3e6 + 1) % count;
            } else if (GameCanvas.consumeKey(2)) {
                if (this.var_3e6 >= this.columns) {
                    this.var_3e6 -= this.columns;
                }
            } else if (GameCanvas.consumeKey(8)) {
                if (this.var_3e6 + this.columns < count) {
                    this.var_3e6 += this.columns;
                }
            } else if (GameCanvas.consumeKey(5)) {
                this.activate(this.var_3e6);
                return;
            } else if (GameCanvas.pointerReleased && GameCanvas.isPointerInside(this.gridX, this.gridY, this.columns * this.cell - 1, this.visibleRows * this.cell - 1)) {
                GameCanvas.pointerReleased = false;
                int index = ((GameCanvas.pointerY - this.gridY) / this.cell + this.topRow) * this.columns + (GameCanvas.pointerX - this.gridX) / this.cell;
                if (index < count) {
                    this.var_3e6 = index;
                    this.activate(index);
                }
                return;
            }
            this.showSelected();
        }
        super.sub_662();
    }

    public final void sub_721(Graphics g) {
        if (this.previous != null && this.previous != this) {
            this.previous.sub_721(g);
        }
        GameCanvas.resetClip(g);
        int labelHeight = Class_1a52.var_503 + (Class_1a52.var_19d << 1);
        GameCanvas.layout.sub_137(g, this.gridX - Class_1a52.var_19d, this.gridY - labelHeight, this.columns * this.cell + (Class_1a52.var_19d << 1), this.visibleRows * this.cell + labelHeight + Class_1a52.var_19d);
        if (this.var_3e6 < this.items.size()) {
            String label = ((Class_1827)this.items.elementAt(this.var_3e6)).var_2e;
            if (label != null) {
                GameCanvas.font0.sub_c(g, label, GameCanvas.centerX, this.gridY - labelHeight + Class_1a52.var_19d, 2);
            }
        }
        g.setClip(this.gridX, this.gridY, this.columns * this.cell, this.visibleRows * this.cell);
        int first = this.topRow * this.columns;
        for (int i = first; i < this.items.size() && i < first + this.visibleRows * this.columns; ++i) {
            Class_1827 item = (Class_1827)this.items.elementAt(i);
            int x = this.gridX + (i - first) % this.columns * this.cell;
            int y = this.gridY + (i - first) / this.columns * this.cell;
            GameCanvas.layout.sub_72(g, x + 1, y + 1, this.cell - 2, this.cell - 2, i == this.var_3e6 ? Class_a33.var_155[6] : Class_a33.var_155[4], Class_a33.var_155[3], 1);
            if (item.var_2d6 >= 0) {
                Class_344c.sub_89c(g, (short)item.var_2d6, x + this.cell / 2, y + this.cell / 2, 3);
            }
            item.sub_32(g, x + this.cell / 2, y + this.cell / 2);
        }
        GameCanvas.resetClip(g);
    }

    public final void sub_6c6(Graphics g) {
        GameCanvas.resetClip(g);
        this.sub_721(g);
        super.sub_6c6(g);
    }
}
