/*
 * Throws the item as food through the owning FarmScreen, choosing mode 0 for an animal of category
 * 1 and mode 1 for any other category.
 */
package unnamed;

final class ThrowFoodForAnimalAction implements Action {
    private final FarmScreen owner;
    private final ItemStack item;
    private final AnimalInfo target;

    ThrowFoodForAnimalAction(FarmScreen owner, ItemStack item, AnimalInfo target) {
        this.owner = owner;
        this.item = item;
        this.target = target;
    }

    public final void execute() {
        this.owner.throwFood(this.item, this.target.category == 1 ? 0 : 1);
    }
}
