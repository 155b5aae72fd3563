/*
 * Action that looks up the produce stack at a stored index and asks the farm screen to confirm
 * selling it.
 */
package unnamed;

final class SellProduceAction implements Action {
    private final int index;

    SellProduceAction(int index) {
        this.index = index;
    }

    public final void execute() {
        ItemStack item = (ItemStack) FarmScreen.produce.elementAt(this.index);
        FarmScreen.getInstance().confirmSell(item.id, item.name);
    }
}
