/*
 * Shows a scrollable grid of menu items drawn over whichever screen was current when it opened.
 * Callers pass a Vector of MenuItems to showItems, or use showRoot for the built-in main menu or
 * showHomeItems for the bag contents. Each of these resets the selection and scroll, then layout
 * works out the cell size, column count, visible rows and grid origin from the screen size. update
 * moves the selection with keys or a pointer release, keeps the selected row in view and activates
 * the chosen item. The right soft key goes back to the remembered previous screen, or to the city
 * screen when there is none.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class HubScreen extends BaseScreen {
    /**
     * Created lazily by getInstance; the private constructor means this is the only instance.
     */
    public static HubScreen instance;
    public boolean homeItemsInHub;
    private Vector items = new Vector();
    /**
     * Screen that was current when the hub opened; drawContent paints it underneath, and closing
     * returns to it.
     */
    private BaseScreen previous;
    /**
     * True only while the list came from rootItems, so refreshRoot rebuilds nothing for other
     * lists.
     */
    private boolean rootShown;
    /**
     * Side of one square cell in pixels; the other grid fields below are derived from it by
     * layout.
     */
    private int cell;
    private int columns;
    private int visibleRows;
    private int topRow;
    private int gridX;
    private int gridY;

    public static HubScreen getInstance() {
        if (instance == null) {
            instance = new HubScreen();
        }
        return instance;
    }

    private HubScreen() {
        this.initCommands();
    }

    public final void initCommands() {
        this.rightSoftKey = new MenuItem(UiTexts.close, -1);
    }

    /**
     * The icon goes in arg. A value of -1 means drawContent draws no GameData icon for this item.
     */
    public final MenuItem createItem(String label, Action action, int icon) {
        MenuItem item = new MenuItem(label, action);
        item.arg = icon;
        return item;
    }

    /**
     * The selection is reset to 0 and topRow to 0. previous is captured only when the hub is not
     * already showing, so switching lists inside the hub keeps the original screen to return to
     * instead of pointing previous at the hub itself.
     */
    public final void showItems(Vector list) {
        this.items = list;
        this.rootShown = false;
        this.selection = 0;
        this.topRow = 0;
        this.layout();
        if (GameCanvas.currentScreen != this) {
            this.previous = GameCanvas.currentScreen;
            this.show();
        }
    }

    /**
     * A new list is built on every call, in this order: the join menu if one exists, the fixed
     * entries, one PreviewItem per challenge line, and the map entry last. Only the friend groups
     * entry carries an icon, id 7.
     */
    private Vector rootItems() {
        Vector root = new Vector();
        if (CityScreen.getInstance().joinMenu != null) {
            root.addElement(CityScreen.getInstance().joinMenu);
        }
        root.addElement(this.createItem(UiTexts.friendGroups[0], new Action() {
            public void execute() {
                CityScreen.getInstance().showFriendGroups();
            }
        }, 7));
        root.addElement(this.createItem(UiTexts.heroesLabel, new Action() {
            public void execute() {
                CityScreen.getInstance().showHeroes(UiTexts.heroesLabel, 1);
            }
        }, -1));
        root.addElement(this.createItem(UiTexts.information, new Action() {
            public void execute() {
                CityScreen.getInstance().showCharacterCard(GameMidlet.playerStats);
            }
        }, -1));
        root.addElement(this.createItem(UiTexts.changePassword, new Action() {
            public void execute() {
                CityScreen.getInstance().showChangePassword();
            }
        }, -1));
        root.addElement(this.createItem(UiTexts.enterHome, new Action() {
            public void execute() {
                // The home owner is set to the player's own id before returnHome, so the player's
                // own home is loaded.
                CityScreen.homeOwnerId = GameMidlet.player.id;
                HomeScreen.getInstance().returnHome();
            }
        }, -1));
        // When challenges is null, no challenge entries are added.
        if (CityScreen.challenges != null) {
            for (int i = 0; i < CityScreen.challenges.size(); ++i) {
                TextLine line = (TextLine)CityScreen.challenges.elementAt(i);
                root.addElement(new PreviewItem(line.text, new ItemSelectAction(line), line));
            }
        }
        root.addElement(this.createItem(ToolTexts.areaTexts[1], new Action() {
            public void execute() {
                MapScreen.getInstance().show();
            }
        }, -1));
        return root;
    }

    /**
     * rootShown has to be set after showItems, because showItems clears it.
     */
    public final void showRoot() {
        this.showItems(this.rootItems());
        this.rootShown = true;
    }

    /**
     * Rebuilds the root list in place without resetting the scroll, and keeps the selection while
     * it is still in range. For example, selection 9 with a new list of 8 items falls back to 0.
     */
    public final void refreshRoot() {
        if (GameCanvas.currentScreen == this && this.rootShown) {
            int selected = this.selection;
            this.items = this.rootItems();
            this.selection = selected < this.items.size() ? selected : 0;
            this.layout();
        }
    }

    /**
     * Makes one item per bag entry, labelled with the name, " x" and the count, with no action and
     * the item id as its icon. Activating such an item only shows its label as a message.
     */
    public static void showHomeItems() {
        HubScreen menu = getInstance();
        menu.homeItemsInHub = false;
        Vector list = new Vector();
        if (GameMidlet.bagItems != null) {
            for (int i = 0; i < GameMidlet.bagItems.size(); ++i) {
                InventoryItem entry = (InventoryItem)GameMidlet.bagItems.elementAt(i);
                list.addElement(menu.createItem(entry.name + " x" + entry.count, null, entry.itemId));
            }
        }
        menu.showItems(list);
    }

    /**
     * Worked example with scale 1: cell 40; a width of 240 with margin 10 gives (240-20)/40 = 5
     * columns, and 12 items then need 3 rows. The grid is centred horizontally, and its bottom
     * sits two paddings above the soft key bar.
     */
    private void layout() {
        this.cell = 40 * View.scale;
        this.columns = (GameCanvas.screenWidth - (View.margin << 1)) / this.cell;
        if (this.columns < 1) {
            this.columns = 1;
        }
        // Ceiling division: 12 items in 5 columns give (12+4)/5 = 3 rows.
        int rows = (this.items.size() + this.columns - 1) / this.columns;
        this.visibleRows = (GameCanvas.clipHeight - BaseScreen.softKeyBarHeight - BaseScreen.titleBarHeight - (View.font0Height << 1)) / this.cell;
        if (this.visibleRows < 1) {
            this.visibleRows = 1;
        }
        if (this.visibleRows > rows) {
            // An empty list still keeps one visible row, so the grid and panel keep a non-zero
            // height.
            this.visibleRows = rows < 1 ? 1 : rows;
        }
        this.gridX = (GameCanvas.screenWidth - this.columns * this.cell) / 2;
        this.gridY = GameCanvas.clipHeight - BaseScreen.softKeyBarHeight - this.visibleRows * this.cell - (View.padding << 1);
        this.showSelected();
    }

    /**
     * Scrolls by the smallest amount that brings the selected row into view. For example, with 3
     * visible rows and topRow 0, selecting in row 4 sets topRow to 2.
     */
    private void showSelected() {
        int row = this.selection / this.columns;
        if (row < this.topRow) {
            this.topRow = row;
        } else if (row >= this.topRow + this.visibleRows) {
            this.topRow = row - this.visibleRows + 1;
        }
    }

    /**
     * Indices out of range are ignored. An item with neither an action nor a target only shows its
     * label, and does nothing if the label is null.
     */
    private void activate(int index) {
        if (index < 0 || index >= this.items.size()) {
            return;
        }
        MenuItem item = (MenuItem)this.items.elementAt(index);
        if (item.action != null || item.target != null) {
            item.activate();
        } else if (item.label != null) {
            GameCanvas.showMessage(item.label);
        }
    }

    /**
     * -1 is the command id of the close soft key set in initCommands.
     */
    public final void onCommand(int command, int arg) {
        if (command == -1) {
            if (this.previous != null && this.previous != this) {
                this.previous.show();
            } else {
                CityScreen.getInstance().show();
            }
        }
    }

    /**
     * Codes 4 and 6 step back and forward through the whole list with wrap-around; for example, 7
     * items with selection 0 and code 4 give (0+7-1)%7 = 6. Codes 2 and 8 move one row only when
     * the target cell exists, with no wrap.
     */
    public final void update() {
        int count = this.items.size();
        if (count > 0) {
            if (GameCanvas.consumeKey(4)) {
                this.selection = (this.selection + count - 1) % count;
            } else if (GameCanvas.consumeKey(6)) {
                this.selection = (this.selection + 1) % count;
            } else if (GameCanvas.consumeKey(2)) {
                if (this.selection >= this.columns) {
                    this.selection -= this.columns;
                }
            } else if (GameCanvas.consumeKey(8)) {
                if (this.selection + this.columns < count) {
                    this.selection += this.columns;
                }
            } else if (GameCanvas.consumeKey(5)) {
                this.activate(this.selection);
                // Returns at once, skipping the scroll adjustment and the base update for this
                // frame.
                return;
            } else if (GameCanvas.pointerReleased && GameCanvas.isPointerInside(this.gridX, this.gridY, this.columns * this.cell - 1, this.visibleRows * this.cell - 1)) {
                // Clears the release flag so the same release is not handled again.
                GameCanvas.pointerReleased = false;
                // Example: cell 40, gridY 100, pointerY 185 gives row 85/40 = 2; an x offset of 90
                // gives column 2. With topRow 1 and 5 columns the index is (2+1)*5+2 = 17. Taps on
                // empty trailing cells fail the count check.
                int index = ((GameCanvas.pointerY - this.gridY) / this.cell + this.topRow) * this.columns + (GameCanvas.pointerX - this.gridX) / this.cell;
                if (index < count) {
                    this.selection = index;
                    this.activate(index);
                }
                return;
            }
            this.showSelected();
        }
        super.update();
    }

    /**
     * The previous screen is painted first so the hub appears on top of it. The panel reaches one
     * label line above the grid to hold the selected item's label.
     */
    public final void drawContent(Graphics g) {
        if (this.previous != null && this.previous != this) {
            this.previous.drawContent(g);
        }
        GameCanvas.resetClip(g);
        int labelHeight = View.font0Height + (View.padding << 1);
        GameCanvas.layout.paintPanel(g, this.gridX - View.padding, this.gridY - labelHeight, this.columns * this.cell + (View.padding << 1), this.visibleRows * this.cell + labelHeight + View.padding);
        if (this.selection < this.items.size()) {
            String label = ((MenuItem)this.items.elementAt(this.selection)).label;
            if (label != null) {
                GameCanvas.font0.drawString(g, label, GameCanvas.centerX, this.gridY - labelHeight + View.padding, 2);
            }
        }
        // Clips to the grid so partly scrolled cells are cut at its edges.
        g.setClip(this.gridX, this.gridY, this.columns * this.cell, this.visibleRows * this.cell);
        int first = this.topRow * this.columns;
        // Only the items in the visible rows, starting at topRow, are drawn.
        for (int i = first; i < this.items.size() && i < first + this.visibleRows * this.columns; ++i) {
            MenuItem item = (MenuItem)this.items.elementAt(i);
            int x = this.gridX + (i - first) % this.columns * this.cell;
            int y = this.gridY + (i - first) / this.columns * this.cell;
            // The selected cell gets a different fill colour from the palette.
            GameCanvas.layout.paintBox(g, x + 1, y + 1, this.cell - 2, this.cell - 2, i == this.selection ? Chrome.palette[6] : Chrome.palette[4], Chrome.palette[3], 1);
            if (item.arg >= 0) {
                GameData.drawIcon(g, (short)item.arg, x + this.cell / 2, y + this.cell / 2, 3);
            }
            item.drawIcon(g, x + this.cell / 2, y + this.cell / 2);
        }
        GameCanvas.resetClip(g);
    }

    /**
     * Draws the content first and then the base class drawing on top of it.
     */
    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        this.drawContent(g);
        super.draw(g);
    }
}
