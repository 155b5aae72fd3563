package unnamed;

import main.GameMidlet;

/**
 * OK of a server notice that asks the player to leave: the program ends.
 */
public final class Class_911 implements Class_1132 {
    public final void sub_e() {
        GameMidlet.var_85c.notifyDestroyed();
    }
}
