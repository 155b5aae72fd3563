package unnamed;

final class Class_3ef6 extends MenuItem {
    Class_3ef6(String label, Class_3da3 action) {
        super(label, action);
    }
}
