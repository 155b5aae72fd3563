package unnamed;

import main.GameCanvas;

public final class Class_550e implements Class_1132 {
    private final int first;
    private final int second;

    public Class_550e(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final void sub_e() {
        try {
            int count = Integer.parseInt(GameCanvas.panel.var_3d1.sub_4a6());
            if (count > 0) {
                GameCanvas.closeDialog();
                Class_207a.sub_1c().sub_317(this.first, (byte) this.second, count);
            }
        } catch (NumberFormatException e) {
        }
    }
}
