package unnamed;

public final class Cutscene {
    public void play() {
        Camera.locked = true;
        for (int i = 0; i < Class_c4.var_ed.size(); i++) {
            Class_3e62 plot = (Class_3e62) Class_c4.var_ed.elementAt(i);
            if (plot.var_85e != 5)
                continue;
            Camera.getInstance().lookAt(plot.var_14 * View.scale, plot.var_77 * View.scale);
            Utils.sleep(300);
        }
        Camera.locked = false;
    }
}
