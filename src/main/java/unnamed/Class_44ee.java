package unnamed;

import main.GameCanvas;

/**
 * Leaves the race: its racers leave the scene and the player goes back to the city.
 */
public final class Class_44ee implements Action {

    public Class_44ee() {
    }

    public final void execute() {
        GameCanvas.closeDialog();
        RaceMenu menu = RaceMenu.getInstance();
        if (menu.units != null) {
            for (int i = 0; i < menu.units.length; i++) {
                Scene.removeEntity(menu.units[i]);
            }
        }
        CityScreen.getInstance().returnToCity();
    }
}
