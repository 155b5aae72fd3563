package unnamed;

final class Class_444 extends Class_1827 {
    Class_444(String label) {
        super(label, 12);
    }
}
