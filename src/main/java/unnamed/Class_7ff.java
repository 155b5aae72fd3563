package unnamed;

final class Class_7ff implements Action {
    private final Class_c4 owner;

    Class_7ff(Class_c4 owner) {
        this.owner = owner;
    }

    public final void execute() {
        Class_c4.sub_110b(this.owner, (byte) 1, -1);
    }
}
