package unnamed;

final class Class_3f7 implements Action {
    private final Class_c6b activity;

    Class_3f7(Class_c6b activity) {
        this.activity = activity;
    }

    public final void execute() {
        FarmRequests.getInstance().startActivity(this.activity.id);
        ItemListScreen.getInstance().goBack();
    }
}
