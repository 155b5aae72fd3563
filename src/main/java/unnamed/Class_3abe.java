package unnamed;

public class Class_3abe extends ItemDef {

    public Class_3abe() {
    }
}
