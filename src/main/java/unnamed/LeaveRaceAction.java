package unnamed;

import main.GameCanvas;

/**
 * Leaves the race: its racers leave the scene and the player goes back to the city.
 */
public final class LeaveRaceAction implements Action {

    public LeaveRaceAction() {
    }

    /**
     * The dialog is closed first. Racers are removed from the scene before the city is restored,
     * and a null racer array is skipped.
     */
    public final void execute() {
        GameCanvas.closeDialog();
        RaceMenu menu = RaceMenu.getInstance();
        if (menu.racers != null) {
            for (int i = 0; i < menu.racers.length; i++) {
                Scene.removeEntity(menu.racers[i]);
            }
        }
        CityScreen.getInstance().returnToCity();
    }
}
