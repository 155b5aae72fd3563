package unnamed;

final class Class_fe9 implements Action {
    private final byte kind;
    private final Class_178c item;

    Class_fe9(byte kind, Class_178c item) {
        this.kind = kind;
        this.item = item;
    }

    public final void execute() {
        Class_c4.sub_51().sub_3f3(this.item, this.kind == 1 ? 0 : 1);
    }
}
