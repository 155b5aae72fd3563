package unnamed;

import javax.microedition.lcdui.Graphics;

final class Class_4418 extends Class_1827 {
    private final ItemMenuEntry view;

    Class_4418(String label, short id, int index) {
        super(label, 7, id);
        this.view = new ItemMenuEntry(label, null, index);
    }

    public final void sub_32(Graphics g, int x, int y) {
        this.view.sub_32(g, x, y);
    }

    public final void sub_1b() {
        this.view.sub_1b();
    }
}
