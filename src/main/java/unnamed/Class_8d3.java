package unnamed;

final class Class_8d3 extends MenuItem {
    Class_8d3(String label, Class_85a action) {
        super(label, action);
    }
}
