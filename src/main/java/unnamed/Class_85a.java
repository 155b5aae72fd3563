package unnamed;

final class Class_85a implements Action {
    private final Class_c4 owner;
    private final Class_3e62 plot;

    Class_85a(Class_c4 owner, Class_3e62 plot) {
        this.owner = owner;
        this.plot = plot;
    }

    public final void execute() {
        Class_c4.var_7be.var_28d = this.plot.var_e0;
        Class_c4.var_7be.var_2bb = this.plot.var_2e7;
        Class_c4.sub_1168(this.owner, this.plot);
    }
}
