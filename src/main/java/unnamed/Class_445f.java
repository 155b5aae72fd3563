package unnamed;

public class Class_445f {
    public short var_35b;
    public byte var_438;
    public String var_465;

    public Class_445f() {
    }

    public Class_445f(short id) {
        this.var_35b = id;
    }
}
