/*
 * Closes the open dialog, then sends a buy request for the stored animal's id, with 2 as
 * buyAnimal's second argument.
 */
package unnamed;

import main.GameCanvas;

final class BuyAnimalSecondAction implements Action {
    private final AnimalInfo animal;

    BuyAnimalSecondAction(AnimalInfo animal) {
        this.animal = animal;
    }

    public final void execute() {
        GameCanvas.closeDialog();
        FarmRequests.getInstance().buyAnimal(this.animal.id, 2);
    }
}
