package unnamed;

import main.Class_3d;

final class DelayedAction implements Class_1132 {
	
	public static int nextDelay = 270;
	
	private final short slot;

	public DelayedAction(short slot) {
		this.slot = slot;
	}

	@Override
	public final void sub_e() {

		try {

			Class_4274 mainUnitInstance = Class_3d.var_e35;

			int parsedValue;

			// Negative numbers are ignored and non-numeric text is swallowed below, leaving
			// nextDelay unchanged.
			if ((parsedValue = Integer.parseInt(mainUnitInstance.var_3d1.sub_4a6())) >= 0) {

				// Adds 90 to the parsed value, so 30 gives a delay of 120.
				nextDelay = parsedValue + 90;

				Class_4cde.sub_1a8().sub_19d();
				
				Class_3a1f.sub_df().sub_143(Class_3d.var_d66, slot);
			}

		} catch (NumberFormatException e) {
			
			return;
		}
	}
}
