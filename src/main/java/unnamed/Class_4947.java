package unnamed;

final class Class_4947 extends Class_1827 {
    Class_4947(String label) {
        super(label, 2);
    }
}
