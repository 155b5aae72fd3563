package unnamed;

import main.GameMidlet;

/**
 * OK of a server notice that asks the player to leave: the program ends.
 */
public final class QuitGameAction implements Action {
    public final void execute() {
        // notifyDestroyed tells the platform the MIDlet has ended, without calling destroyApp.
        GameMidlet.instance.notifyDestroyed();
    }
}
