package unnamed;

final class Class_4c3c implements Action {
    private final int index;

    Class_4c3c(int index) {
        this.index = index;
    }

    public final void execute() {
        Class_178c item = (Class_178c) Class_c4.var_212.elementAt(this.index);
        Class_c4.sub_51().sub_b16(item.var_18, item.var_184);
    }
}
