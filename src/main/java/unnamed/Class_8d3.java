package unnamed;

final class Class_8d3 extends Class_1827 {
    Class_8d3(String label, Class_85a action) {
        super(label, action);
    }
}
