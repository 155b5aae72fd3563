package unnamed;

final class ResetAction implements Class_1132 {
    /**
     * The owner argument is not stored. sub_e calls the static Class_4a33.sub_67.
     */
    ResetAction(Class_4a33 owner) {
        super();
    }

    public final void sub_e() {
        Class_4a33.sub_67();
    }
}
