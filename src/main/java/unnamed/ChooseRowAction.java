/*
 * Sends message -105 through the city request sender, with the chosen row index narrowed to one
 * byte.
 */
package unnamed;

public final class ChooseRowAction implements Action {
    private final int index;

    public ChooseRowAction(int index) {
        this.index = index;
    }

    public final void execute() {
        RequestSender request = CityRequests.getInstance();
        request.startMessage((byte) -105);
        request.writeByte((byte) this.index);
        request.send();
    }
}
