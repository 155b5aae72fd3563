package unnamed;

final class Class_4bf0 implements Action {
    private final Class_c4 owner;
    private final Class_3e62 plot;

    Class_4bf0(Class_c4 owner, Class_3e62 plot) {
        this.owner = owner;
        this.plot = plot;
    }

    public final void execute() {
        if (this.plot.var_34f == -1 && this.plot.var_778 == (this.plot.var_835 == 2 ? 120 : 34))
            return;
        Class_c4.var_7be.var_28d = this.plot.var_e0;
        Class_c4.var_7be.var_2bb = this.plot.var_2e7;
        Class_c4.sub_110b(this.owner, (byte) 0, -1);
    }
}
