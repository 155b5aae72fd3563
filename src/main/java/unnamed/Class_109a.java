package unnamed;

final class Class_109a extends MenuItem {
    Class_109a(String label) {
        super(label, 11);
    }
}
