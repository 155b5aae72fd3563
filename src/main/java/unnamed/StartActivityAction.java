/*
 * Asks FarmRequests to start the wrapped activity by its id, then calls goBack on the
 * ItemListScreen instance.
 */
package unnamed;

final class StartActivityAction implements Action {
    private final FarmActivity activity;

    StartActivityAction(FarmActivity activity) {
        this.activity = activity;
    }

    public final void execute() {
        FarmRequests.getInstance().startActivity(this.activity.id);
        ItemListScreen.getInstance().goBack();
    }
}
