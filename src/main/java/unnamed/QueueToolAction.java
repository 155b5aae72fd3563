/*
 * A menu action that queues a tool for use by its owner FarmScreen, passing the tool card, the
 * item's id and the current scene selection.
 */
package unnamed;

final class QueueToolAction implements Action {
    private final FarmScreen owner;
    private final ToolInfo card;
    private final ItemStack item;

    QueueToolAction(FarmScreen owner, ToolInfo card, ItemStack item) {
        this.owner = owner;
        this.card = card;
        this.item = item;
    }

    public final void execute() {
        // Scene.selected must be a FarmAnimal or null here, otherwise the cast throws.
        FarmScreen.queueToolUseOf(this.owner, this.card, this.item.id, (FarmAnimal) Scene.selected);
    }
}
