package unnamed;

final class Class_f80 implements Action {
    private final Class_c4 owner;
    private final Class_463a card;
    private final int plot;

    Class_f80(Class_c4 owner, Class_463a card, int plot) {
        this.owner = owner;
        this.card = card;
        this.plot = plot;
    }

    public final void execute() {
        Class_3e62 target = (Class_3e62) Class_c4.var_ed.elementAt(this.plot);
        Class_c4.var_7be.var_28d = target.var_e0;
        Class_c4.var_7be.var_2bb = target.var_2e7;
        FarmRequests.getInstance().useTool(Class_c4.var_75, this.plot, this.card.var_2bd);
        if (this.card.var_63d == 2 || this.card.var_63d == 3)
            Class_c4.sub_110b(this.owner, this.card.var_63d, this.card.var_2bd);
        else
            Class_c4.sub_11e7(this.owner);
    }
}
