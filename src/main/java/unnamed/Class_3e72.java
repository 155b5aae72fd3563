package unnamed;

final class Class_3e72 extends MenuItem {
    Class_3e72(String label) {
        super(label, 1);
    }
}
