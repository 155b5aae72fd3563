package unnamed;

final class Class_4947 extends MenuItem {
    Class_4947(String label) {
        super(label, 2);
    }
}
