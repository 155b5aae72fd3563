package unnamed;

final class Class_3d5 extends MenuItem {
    Class_3d5(String label) {
        super(label, 13);
    }
}
