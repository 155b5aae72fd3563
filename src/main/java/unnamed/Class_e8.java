package unnamed;

final class Class_e8 implements Action {
    public final void execute() {
        ItemListScreen.getInstance().sub_19d();
        Class_1a17.sub_5a().sub_65f();
    }
}
