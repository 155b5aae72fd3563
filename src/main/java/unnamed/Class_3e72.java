package unnamed;

final class Class_3e72 extends Class_1827 {
    Class_3e72(String label) {
        super(label, 1);
    }
}
