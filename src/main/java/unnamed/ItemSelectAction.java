package unnamed;

final class ItemSelectAction implements Action {
    private final TextLine item;

    ItemSelectAction(TextLine item) {
        this.item = item;
    }

    @Override
    public final void execute() {
        // When CityScreen.selectedPlayer is null, -1 is passed in place of its id.
        if (CityScreen.selectedPlayer != null) CityRequests.getInstance().selectChallenge(this.item.id, CityScreen.selectedPlayer.id);
        else CityRequests.getInstance().selectChallenge(this.item.id, -1);
    }
}
