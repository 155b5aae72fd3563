/*
 * Leaves the item list, then returns the home screen.
 */
package unnamed;

final class ReturnHomeAction implements Action {
    public final void execute() {
        ItemListScreen.getInstance().goBack();
        HomeScreen.getInstance().returnHome();
    }
}
