package unnamed;

final class Class_26f extends Class_1827 {
    Class_26f(String label) {
        super(label, 14);
    }
}
