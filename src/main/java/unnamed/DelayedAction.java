package unnamed;

import main.GameCanvas;

final class DelayedAction implements Action {
	
	/**
	 * Begins at 270; an entry of 30 makes it 120.
	 */
	public static int nextDelay = 270;
	
	private final short slot;

	public DelayedAction(short slot) {
		this.slot = slot;
	}

	@Override
	public final void execute() {

		try {

			int parsedValue;

			// Non-numeric text throws and is caught below; a negative number does nothing and
			// leaves the dialog open.
			if ((parsedValue = Integer.parseInt(GameCanvas.panel.textBox.getText())) >= 0) {

				nextDelay = parsedValue + 90;
				GameCanvas.closeDialog();

				ItemListScreen.getInstance().goBack();
				
				// Reads currentScreen after goBack has run.
				LuckyWheelScreen.getInstance().start(GameCanvas.currentScreen, slot);
			}

		} catch (NumberFormatException e) {
			
			return;
		}
	}
}
