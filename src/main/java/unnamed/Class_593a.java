package unnamed;

final class Class_593a implements Class_1132 {
    public final void sub_e() {
        new OpenListAction().sub_e();
    }
}
