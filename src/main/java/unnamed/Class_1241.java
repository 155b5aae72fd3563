package unnamed;

public final class Class_1241 {
    public short var_78;
    public String var_9d;
    public short var_93;
    public int var_125;
    public byte var_17e;

    public Class_1241() {
    }
}
