package unnamed;

final class Class_593a implements Action {
    public final void execute() {
        new OpenListAction().execute();
    }
}
