package unnamed;

import main.GameMidlet;

final class MoveAction implements Action
{
    final HomeScreen owner;
    private final int index;
    private final String search;

    MoveAction(HomeScreen owner, int index, String search)
    {
        this.owner = owner;
        this.index = index;
        this.search = search;
    }

    /**
     * Restores the saved cursor tile if one exists. Tiles are 24 px, and the camera works in
     * scaled pixels.
     */
    public final void execute()
    {
        HomeScreen.refreshCursorOf(owner);
        if(HomeScreen.savedXOf(owner) != -1)
        {
            HomeScreen.setCursorX(owner, HomeScreen.savedXOf(owner));
            HomeScreen.setCursorY(owner, HomeScreen.savedYOf(owner));
            GameMidlet.player.x = HomeScreen.savedXOf(owner) * 24;
            GameMidlet.player.y = HomeScreen.savedYOf(owner) * 24;
            Camera.getInstance().lookAt(GameMidlet.player.x * View.scale, GameMidlet.player.y * View.scale);
        }
        // Enters placement mode; the only soft key left is the place action for this index.
        HomeScreen.placingDecor = true;
        HomeScreen.editing = true;
        HomeScreen.setSelectedIndex(owner, index);
        owner.centerSoftKey = new MenuItem(UiTexts.place, new PlaceDecorAction(this, index, search));
        owner.leftSoftKey = null;
        owner.rightSoftKey = null;
    }
}
