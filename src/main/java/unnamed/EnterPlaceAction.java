/*
 * Enters the place selected on the overview map, but only when the selected index is from 0
 * through 6.
 */
package unnamed;

public final class EnterPlaceAction implements Action {
    public EnterPlaceAction() {
    }

    public final void execute() {
        int index = OverviewMapScreen.getInstance().selectedIndex;
        if (index >= 0 && index < 7) {
            CityScreen.getInstance().enterSelectedPlace();
        }
    }
}
