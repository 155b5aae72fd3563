package unnamed;

/**
 * Action passing the wrapped item's id with argument 1 to the HomeRequests instance.
 */
final class SelectItemAction implements Action
{
	private final ItemDef item;
	
	SelectItemAction(final ItemDef item) {
		this.item = item;
	}
	
	@Override
	public final void execute() {
		HomeRequests.getInstance().useItem(this.item.id, 1);
	}
}
