package unnamed;

import main.Ui;

/**
 * Menu action that selects a hero by id and then closes the menu.
 */
final class OpenHeroAction implements Action {
    private final Hero hero;

    OpenHeroAction(Hero h) {
        this.hero = h;
    }

    public final void execute() {
        HeroManager.get().select(hero.id);
        Ui.closeMenu();
    }
}
