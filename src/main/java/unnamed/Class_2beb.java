package unnamed;

public final class Class_2beb {
    public short[] var_2e2;
    public short[] var_32f;
    public byte[] var_23e;
}
