/*
 * Form action for changing the room password. Once CityScreen accepts the fields, it closes the
 * modal, shows the default info and sends opcode 120 with the first two field texts.
 */
package unnamed;

import main.GameCanvas;

final class HomeChangePasswordAction implements Action {
    private final EditField[] fields;

    HomeChangePasswordAction(EditField[] fields) {
        this.fields = fields;
    }

    public final void execute() {
        if (!CityScreen.validateInput(this.fields))
            return;
        GameCanvas.modal = null;
        GameCanvas.showDefaultInfo();
        RequestSender request = HomeRequests.getInstance();
        request.startMessage((byte) 120);
        request.writeUTF(this.fields[0].getText());
        request.writeUTF(this.fields[1].getText());
        request.send();
    }
}
