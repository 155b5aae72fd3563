package unnamed;

final class Class_334f {
    public int var_12;
    public String var_12d;

    Class_334f(int id, String name) {
        this.var_12 = id;
        this.var_12d = name;
    }
}
