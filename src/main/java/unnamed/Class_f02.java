package unnamed;

final class Class_f02 extends MenuItem {
    Class_f02(String label) {
        super(label, 11);
    }
}
