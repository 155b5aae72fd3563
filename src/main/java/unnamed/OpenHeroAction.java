/*
 * Action that asks the home request service to select the hero by id, then closes the dialog.
 */
package unnamed;

import main.GameCanvas;

final class OpenHeroAction implements Action {
    private final ItemStack hero;

    OpenHeroAction(ItemStack hero) {
        this.hero = hero;
    }

    public final void execute() {
        HomeRequests.getInstance().select(hero.id);
        GameCanvas.closeDialog();
    }
}
