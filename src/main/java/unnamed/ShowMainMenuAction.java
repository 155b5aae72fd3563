package unnamed;

import java.util.Vector;

/**
 * Opens a three-entry menu with ids 10, 8 and 9 via Class_aea, passing 0.
 */
final class ShowMainMenuAction implements Class_1132
{
	@Override
	public final void sub_e() {
		final Vector vector;
        (vector = new Vector()).addElement(new Class_1827(Class_1b64.var_39b6, 10));
        vector.addElement(new Class_1827(Class_1b64.var_39d9, 8));
        vector.addElement(new Class_1827(Class_1b64.var_39ef, 9));
        Class_aea.sub_43().sub_106(vector, 0);
	}
}
