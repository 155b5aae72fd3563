/*
 * Commits a pending decoration move unless the screen refuses placement for the item's decor type.
 * The cursor tile becomes the item's pixel position at 24 pixels per tile, so tile (3, 5) gives
 * (72, 120). The screen then updates occupancy and depth order, sends the old and new tiles with
 * the transform, and clears the selection.
 */
package unnamed;

final class ConfirmMoveAction implements Action {
    private final HomeScreen screen;
    private final DecorItem target;

    ConfirmMoveAction(HomeScreen screen, DecorItem target) {
        this.screen = screen;
        this.target = target;
    }

    public final void execute() {
        if (HomeScreen.placementRefused(this.screen, GameData.getDecorType(this.target.typeId)))
            return;
        Point from = HomeScreen.pendingMoveOf(this.screen);
        int x = HomeScreen.cursorXOf(this.screen);
        int y = HomeScreen.cursorYOf(this.screen);
        this.target.x = x * 24;
        this.target.y = y * 24;
        // Items that canStack accepts are shifted down one pixel, so (72, 120) becomes (72, 121).
        if (HomeScreen.canStack(this.target))
            this.target.y += 1;
        this.screen.markOccupancy(this.target);
        Scene.sortByDepth(Scene.objects);
        HomeRequests.getInstance().moveItem(this.target.typeId, from.x, from.y, x, y, this.target.transform);
        HomeScreen.resetSelectionOf(this.screen);
    }
}
