package unnamed;

final class Class_4e27 implements Action {
    private final Class_c4 owner;
    private final Class_463a card;
    private final Class_178c item;

    Class_4e27(Class_c4 owner, Class_463a card, Class_178c item) {
        this.owner = owner;
        this.card = card;
        this.item = item;
    }

    public final void execute() {
        Class_c4.sub_127a(this.owner, this.card, this.item.var_18, (Class_2485) Scene.selected);
    }
}
