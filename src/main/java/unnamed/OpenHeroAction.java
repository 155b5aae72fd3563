package unnamed;

import main.GameCanvas;

/**
 * Menu action that selects a hero by id and then closes the menu.
 */
final class OpenHeroAction implements Action {
    private final Class_178c hero;

    OpenHeroAction(Class_178c hero) {
        this.hero = hero;
    }

    public final void execute() {
        HomeRequests.getInstance().select(hero.var_18);
        GameCanvas.closeDialog();
    }
}
