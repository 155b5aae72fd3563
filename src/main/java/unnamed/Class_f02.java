package unnamed;

final class Class_f02 extends Class_1827 {
    Class_f02(String label) {
        super(label, 11);
    }
}
