/*
 * Action that passes its stored hero to the city screen's confirmUse when executed.
 */
package unnamed;

final class SelectHeroAction implements Action {
    private CityScreen screen;
    private final ItemStack hero;

    SelectHeroAction(CityScreen screen, ItemStack hero) {
        this.screen = screen;
        this.hero = hero;
    }

    public final void execute() {
        this.screen.confirmUse(this.hero);
    }
}
