package unnamed;

final class Class_4659 implements Action {
    private final Class_1a17 screen;

    Class_4659(Class_1a17 screen) {
        this.screen = screen;
    }

    public final void execute() {
        Class_1a17.sub_9fb(this.screen);
    }
}
