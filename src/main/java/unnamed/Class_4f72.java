package unnamed;

final class Class_4f72 implements Class_1132 {
    private final int id;

    Class_4f72(int id) {
        this.id = id;
    }

    public final void sub_e() {
        Class_207a.sub_1c().sub_374(this.id);
    }
}
