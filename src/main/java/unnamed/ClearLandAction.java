package unnamed;

import java.util.Vector;

final class ClearLandAction implements Action, Runnable {

    private final boolean confirmed;


    public ClearLandAction(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public final void execute() {
        if (!confirmed) {
            ModMenu.showConfirm(ToolTexts.buttonTexts[0],
                    "Bạn có chắc muốn làm đất?\n(Cây cũ sẽ bị phá nếu có)",
                    new ClearLandAction(true));
            return;
        }

        new Thread(this).start();
    }

    public final void run() {
        int landId = Class_c4.var_75;
        Vector treesList = Class_c4.var_ed;

        for (int i = 0; i < treesList.size(); ++i) {
            Class_3e62 maytree = (Class_3e62) treesList.elementAt(i);
            if (maytree.var_835 == 2) {
                maytree.var_778 = 120;
            } else {
                maytree.var_778 = 34;
            }

            Scene.tiles[maytree.var_2e7 * Scene.columns + maytree.var_e0] = (short) maytree.var_778;
            if (maytree.var_34f != -1) {
                FarmRequests.getInstance().sow(landId, i, -1);
            }

            maytree.var_34f = -1;
        }

        ModMenu.showConfirm(ToolTexts.buttonTexts[0], "Đã làm đất xong! Gieo hạt luôn?",
                new Class_593a());
    }
}
