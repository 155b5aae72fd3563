package unnamed;

public final class Class_2c39 implements Action {
    private final int index;

    public Class_2c39(int index) {
        this.index = index;
    }

    public final void execute() {
        Class_253f request = Class_207a.sub_1c();
        request.sub_198((byte) -105);
        request.sub_a9((byte) this.index);
        request.sub_161();
    }
}
