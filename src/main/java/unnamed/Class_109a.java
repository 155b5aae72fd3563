package unnamed;

final class Class_109a extends Class_1827 {
    Class_109a(String label) {
        super(label, 11);
    }
}
