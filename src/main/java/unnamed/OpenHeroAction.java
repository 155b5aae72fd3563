package unnamed;

import main.GameCanvas;

/**
 * Menu action that selects a hero by id and then closes the menu.
 */
final class OpenHeroAction implements Action {
    private final Class_178c hero;

    OpenHeroAction(Class_178c h) {
        this.hero = h;
    }

    public final void execute() {
        Class_1414.sub_53().select(hero.var_18);
        GameCanvas.closeDialog();
    }
}
