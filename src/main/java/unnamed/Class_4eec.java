package unnamed;

final class Class_4eec implements Action {
    private final Class_1a17 screen;
    private final Class_2192 target;

    Class_4eec(Class_1a17 screen, Class_2192 target) {
        this.screen = screen;
        this.target = target;
    }

    public final void execute() {
        if (Class_1a17.sub_a47(this.screen, GameData.getDecorType(this.target.var_22a)))
            return;
        Class_3b5a from = Class_1a17.sub_aa9(this.screen);
        int x = Class_1a17.sub_91c(this.screen);
        int y = Class_1a17.sub_94d(this.screen);
        this.target.var_14 = x * 24;
        this.target.var_77 = y * 24;
        if (Class_1a17.sub_acf(this.target))
            this.target.var_77 += 1;
        this.screen.sub_5a0(this.target);
        Class_bdc.sub_7a3(Class_bdc.var_348);
        HomeRequests.getInstance().moveItem(this.target.var_22a, from.var_28d, from.var_2bb, x, y, this.target.var_276);
        Class_1a17.sub_b6b(this.screen);
    }
}
