package unnamed;

public final class Class_2c39 implements Action {
    private final int index;

    public Class_2c39(int index) {
        this.index = index;
    }

    public final void execute() {
        RequestSender request = CityRequests.getInstance();
        request.startMessage((byte) -105);
        request.writeByte((byte) this.index);
        request.send();
    }
}
