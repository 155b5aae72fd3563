package unnamed;

final class ItemSelectAction implements Action {
    private final Class_a8e item;

    ItemSelectAction(Class_a8e item) {
        this.item = item;
    }

    @Override
    public final void execute() {
        // When CityScreen.selectedPlayer is null, -1 is passed in place of its var_5a.
        if (CityScreen.selectedPlayer != null) CityRequests.getInstance().sub_4d4(this.item.var_169, CityScreen.selectedPlayer.var_5a);
        else CityRequests.getInstance().sub_4d4(this.item.var_169, -1);
    }
}
