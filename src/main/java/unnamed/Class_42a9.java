package unnamed;

import main.GameCanvas;

final class Class_42a9 implements Class_1132 {
    private final int step;

    Class_42a9(int step) {
        this.step = step;
    }

    public final void sub_e() {
        if (this.step == -1 && !AutoChatAction.running) {
            GameCanvas.panel.sub_185(Class_caf.var_572, new Class_42a9(0), 1);
            GameCanvas.panel.var_3d1.sub_4b7(Integer.toString(AutoChatAction.chatType));
            return;
        }

        if (this.step != -1) {
            try {
                AutoChatAction.chatType = Integer.parseInt(GameCanvas.panel.var_3d1.sub_4a6());
            } catch (NumberFormatException e) {
                return;
            }
            GameCanvas.closeDialog();
        }

        new AutoChatAction(true, -1).sub_e();
    }
}
