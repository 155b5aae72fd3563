package unnamed;

import main.GameCanvas;

final class Class_f30 implements Class_1132 {
    private final int id;
    private final int count;

    Class_f30(int id, int count, int price) {
        this.id = id;
        this.count = count;
    }

    public final void sub_e() {
        GameCanvas.closeDialog();
        Class_2c8.sub_5b().sendUse((short) this.id, (byte) this.count, 2);
    }
}
