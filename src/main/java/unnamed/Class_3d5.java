package unnamed;

final class Class_3d5 extends Class_1827 {
    Class_3d5(String label) {
        super(label, 13);
    }
}
