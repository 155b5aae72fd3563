/*
 * If the city screen validates the two edit fields, closes the modal, shows the default info
 * display, and sends message 120 with the text of the first field and then the second. If
 * validation fails, nothing is sent and the modal stays open.
 */
package unnamed;

import main.GameCanvas;

public final class ChangePasswordAction implements Action {
    private final EditField[] fields;

    public ChangePasswordAction(CityScreen owner, EditField[] fields) {
        this.fields = fields;
    }

    public final void execute() {
        if (!CityScreen.validateInput(this.fields)) {
            return;
        }
        GameCanvas.modal = null;
        GameCanvas.showDefaultInfo();
        ServerRequests request = ServerRequests.getInstance();
        request.startMessage((byte) 120);
        request.writeUTF(this.fields[0].getText());
        request.writeUTF(this.fields[1].getText());
        request.send();
    }
}
