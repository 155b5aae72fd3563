package unnamed;

import main.GameCanvas;

final class DelayedAction implements Class_1132 {
	
	public static int nextDelay = 270;
	
	private final short slot;

	public DelayedAction(short slot) {
		this.slot = slot;
	}

	@Override
	public final void sub_e() {

		try {

			Class_4274 mainUnitInstance = GameCanvas.panel;

			int parsedValue;

			// Negative numbers are ignored and non-numeric text is swallowed below, leaving
			// nextDelay unchanged.
			if ((parsedValue = Integer.parseInt(mainUnitInstance.var_3d1.sub_4a6())) >= 0) {

				// Adds 90 to the parsed value, so 30 gives a delay of 120.
				nextDelay = parsedValue + 90;
				GameCanvas.closeDialog();

				ItemListScreen.getInstance().sub_19d();
				
				LuckyWheelScreen.getInstance().start(GameCanvas.currentScreen, slot);
			}

		} catch (NumberFormatException e) {
			
			return;
		}
	}
}
