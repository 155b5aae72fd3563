/*
 * Action that, when executed, has HomeScreen show the categories of the screen it was built with.
 */
package unnamed;

final class ShowCategoriesAction implements Action {
    private final HomeScreen screen;

    ShowCategoriesAction(HomeScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        HomeScreen.showCategoriesOf(this.screen);
    }
}
