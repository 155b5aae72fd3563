package unnamed;

public final class Cutscene {
    public void play() {
        Class_72.var_373 = true;
        for (int i = 0; i < Class_c4.var_ed.size(); i++) {
            Class_3e62 plot = (Class_3e62) Class_c4.var_ed.elementAt(i);
            if (plot.var_85e != 5)
                continue;
            Class_72.sub_2a().sub_149(plot.var_14 * Class_1a52.var_30, plot.var_77 * Class_1a52.var_30);
            Utils.sleep(300);
        }
        Class_72.var_373 = false;
    }
}
