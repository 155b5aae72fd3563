/*
 * Parses the number typed in the panel's text box and, when it is positive, closes the dialog and
 * passes id, type and count to CityRequests.sub_317.
 */
package unnamed;

import main.GameCanvas;

public final class QuantityAction implements Action {
    private final int id;
    private final int type;

    public QuantityAction(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public final void execute() {
        try {
            // Empty or non-numeric text throws NumberFormatException, which is caught. In that
            // case, and for zero or negative counts, the dialog stays open.
            int count = Integer.parseInt(GameCanvas.panel.textBox.getText());
            if (count > 0) {
                GameCanvas.closeDialog();
                CityRequests.getInstance().sub_317(this.id, (byte) this.type, count);
            }
        } catch (NumberFormatException e) {
        }
    }
}
