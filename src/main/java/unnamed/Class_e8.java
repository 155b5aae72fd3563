package unnamed;

final class Class_e8 implements Class_1132 {
    public final void sub_e() {
        ItemListScreen.getInstance().sub_19d();
        Class_1a17.sub_5a().sub_65f();
    }
}
