/*
 * Throws the stored stack as food through the owning FarmScreen, always in mode 1.
 */
package unnamed;

final class ThrowPondFoodAction
  implements Action
{
  private FarmScreen host;
  private final ItemStack target;

  ThrowPondFoodAction(FarmScreen owner, ItemStack stack)
  {
    this.host = owner;
    this.target = stack;
  }

  public final void execute()
  {
    this.host.throwFood(this.target, 1);
  }
}
