package unnamed;

final class Class_3eb0 implements Action {
    private final Class_c4 owner;
    private final Class_178c item;
    private final Class_1c0c target;

    Class_3eb0(Class_c4 owner, Class_178c item, Class_1c0c target) {
        this.owner = owner;
        this.item = item;
        this.target = target;
    }

    public final void execute() {
        this.owner.sub_3f3(this.item, this.target.var_25f == 1 ? 0 : 1);
    }
}
