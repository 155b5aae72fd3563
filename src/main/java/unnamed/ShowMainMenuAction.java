package unnamed;

import java.util.Vector;

/**
 * Opens a three-entry menu with ids 10, 8 and 9 via MenuPopup, passing 0.
 */
final class ShowMainMenuAction implements Action
{
	@Override
	public final void execute() {
		final Vector vector;
        (vector = new Vector()).addElement(new MenuItem(UiTexts.careForAll, 10));
        vector.addElement(new MenuItem(UiTexts.stopCaring, 8));
        vector.addElement(new MenuItem(UiTexts.skip, 9));
        MenuPopup.getInstance().showList(vector, 0);
	}
}
