package unnamed;

final class Class_444 extends MenuItem {
    Class_444(String label) {
        super(label, 12);
    }
}
