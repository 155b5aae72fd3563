/*
 * Closes the open dialog, then sends a buy request for the stored animal's id, with 1 as
 * buyAnimal's second argument.
 */
package unnamed;

import main.GameCanvas;

final class BuyAnimalFirstAction implements Action {
    private final AnimalInfo animal;

    BuyAnimalFirstAction(AnimalInfo animal) {
        this.animal = animal;
    }

    public final void execute() {
        GameCanvas.closeDialog();
        FarmRequests.getInstance().buyAnimal(this.animal.id, 1);
    }
}
