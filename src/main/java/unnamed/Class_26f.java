package unnamed;

final class Class_26f extends MenuItem {
    Class_26f(String label) {
        super(label, 14);
    }
}
