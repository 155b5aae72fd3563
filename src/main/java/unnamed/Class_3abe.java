package unnamed;

public class Class_3abe extends Class_3e11 {

    public Class_3abe() {
    }
}
