/*
 * Runs the player's home. It loads the tile grid and furniture sent by the server and lets the
 * owner repaint floor and wall tiles. The owner can also place, move, rotate or store furniture
 * with a grid cursor, and use the home menus and storage lists. Scene.tiles holds tile indices and
 * Scene.cells holds occupancy codes for the same cells, row-major and Scene.columns wide; tile
 * indices below groundLimit are floor and the rest are wall. Furniture positions are kept in
 * pixels at 24 per cell, and while editing is set update moves the cursor instead of the player.
 * When tile editing ends, the grid is compared with savedTiles and sent only if it changed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class HomeScreen extends BaseScreen implements ChatTarget {
	public static HomeScreen instance;
	/**
	 * Cell coordinates of the edit cursor, not pixels.
	 */
	private int cursorX;
	private int cursorY;
	/**
	 * In tile mode this indexes tileInfos; while placing or moving furniture it indexes
	 * GameData.decorTypes. -1 means nothing is chosen.
	 */
	private int selectedIndex = -1;
	private MenuItem placeMenu;
	private MenuItem actionMenu;
	private MenuItem browseMenu;
	/**
	 * First tile index that counts as wall. It comes from the cached tile sheet or from the -73
	 * reply.
	 */
	private static short groundLimit = 0;
	public static boolean placingDecor = false;
	/**
	 * Furniture with pixel positions. The same item objects are also added to Scene.objects, so a
	 * change to one shows in both.
	 */
	private Vector placedItems;
	/**
	 * 4 enters map 111 and allows every furniture kind; other values enter map 68 plus the type
	 * and allow only kinds 1 and 2.
	 */
	public byte homeType = -1;
	/**
	 * -1 when no tile is chosen, 1 when the chosen tile is floor and 0 when it is wall.
	 * drawContent uses it to decide which cells to mark.
	 */
	private int selectedKind = -1;
	/**
	 * Index into placedItems of the item that follows the cursor, or -1.
	 */
	public int movingIndex = -1;
	/**
	 * When this equals the player's id, the owner-only menus appear.
	 */
	private int ownerId;
	public static boolean editing = false;
	private TileInfo[] tileInfos;
	/**
	 * Cell and type id where a move started, read back through pendingMoveOf.
	 */
	private Point pendingMove;
	/**
	 * Pixel point centred over the entrance columns; the player is put back here after editing.
	 */
	private Point spawnPoint;
	private TileSheet tileMap;
	private Image cursorImage;
	/**
	 * Cell of the last painted tile; the cursor returns there when another tile is picked. -1 when
	 * nothing has been painted.
	 */
	private int savedX = -1;
	private int savedY = -1;
	/**
	 * Index 0 colours candidate cells and index 1 the cursor frame.
	 */
	private int[] highlightColors = { 1688583, 14744065 };
	public int exitX;
	public int exitY;
	/**
	 * Decor type ids that markOccupancy gives the codes 111 (typeCodeA) and 112 (typeCodeB).
	 */
	private short typeCodeA = 69;
	private short typeCodeB = 68;
	/**
	 * Copy of Scene.tiles taken when tile editing starts. It is used to detect changes and to roll
	 * back, and is null otherwise.
	 */
	private short[] savedTiles;
	/**
	 * Steps from 0 to 5 once per drawn frame to bob the cursor hand.
	 */
	private int blinkFrame = 0;
	/**
	 * Storage lists shown as two tabs; handleMoveReply moves entries between them.
	 */
	private Vector listB;
	private Vector listA;
	private int sortKey;
	private byte sortOrder;

	public static HomeScreen getInstance() {
		if (instance == null) {
			instance = new HomeScreen();
		}
		return instance;
	}

	/**
	 * The soft keys are refreshed after the base show.
	 */
	public final void show() {
		super.show();
		updateMenu();
	}

	public HomeScreen() {
		this.placeMenu = new MenuItem(UiTexts.place, 0);
		this.actionMenu = new MenuItem(UiTexts.done, 1);
		this.browseMenu = new MenuItem(UiTexts.menu, 2);
		// The pack must be open while the hand image loads, then closed.
		ImagePack.open(UiTexts.mapPack);
		this.cursorImage = ImagePack.load("hand");
		ImagePack.close();
	}

	/**
	 * The owner gets CityScreen's map menu in the centre, relabelled as select; that relabels
	 * CityScreen's own item, since it is the same object. For a visitor the centre key is set only
	 * when initFlag is 0. Otherwise it is left unchanged.
	 */
	private void updateMenu() {
		if (this.ownerId == GameMidlet.player.id) {
			super.centerSoftKey = CityScreen.getInstance().mapMenu;
			super.centerSoftKey.label = UiTexts.select;
			super.leftSoftKey = this.browseMenu;
			return;
		}
		super.leftSoftKey = this.browseMenu;
		if (GameCanvas.initFlag == 0) {
			super.centerSoftKey = CityScreen.getInstance().mapMenu;
		}
	}

	/**
	 * Puts the player back into the scene at the spawn point, idle, and centres the camera on it
	 * in scaled pixels.
	 */
	private void resetPlayerPosition() {
		Scene.addUnit(GameMidlet.player);
		GameMidlet.player.x = this.spawnPoint.x;
		GameMidlet.player.y = this.spawnPoint.y;
		GameMidlet.player.animState = 0;
		Camera.getInstance().lookAt(this.spawnPoint.x * View.scale,
				this.spawnPoint.y * View.scale);
	}

	public final void exitToCity() {
		CityScreen.getInstance().returnToCity();
	}

	/**
	 * Enters furniture editing. The soft keys become select (command 3, the item menu) and done
	 * (command 4), and the player is removed from the scene so the cursor stands in for it. The
	 * cursor starts on the player's cell; x 60 gives cell 2.
	 */
	private void startPlacing() {
		super.centerSoftKey = new MenuItem(UiTexts.select, 3);
		super.rightSoftKey = new MenuItem(UiTexts.done, 4);
		super.leftSoftKey = null;
		HomeScreen.editing = true;
		this.cursorX = GameMidlet.player.x / 24;
		this.cursorY = GameMidlet.player.y / 24;
		Scene.removeUnit(GameMidlet.player);
	}

	/**
	 * Same cursor setup as startPlacing, but it also routes replies to HomeMessageHandler for tile
	 * editing.
	 */
	private void refreshCursor() {
		HomeMessageHandler.register();
		this.cursorX = GameMidlet.player.x / 24;
		this.cursorY = GameMidlet.player.y / 24;
		Scene.removeUnit(GameMidlet.player);
	}

	/**
	 * Lists the other avatars (entityType 0) as command 16 rows, each carrying its index into
	 * Scene.entities.
	 */
	private static void showPlacedItems() {
		Vector entries = new Vector();
		int i;
		for (i = 0; i < Scene.entities.size(); ++i) {
			Actor other = (Actor) Scene.entities.elementAt(i);
			if (other.entityType == 0 && other.id != GameMidlet.player.id) {
				entries.addElement(new MenuItem(other.name, 16, i));
			}
		}
		MenuPopup.getInstance().showList(entries, 0);
	}

	/**
	 * savedTiles is copied only once per editing session, so reopening the strip keeps the grid
	 * from before any change. Tiles with both prices at -1 are not for sale and are left out.
	 */
	private void showTileChoices() {
		int i;
		this.refreshCursor();
		if (this.savedTiles == null) {
			this.savedTiles = new short[Scene.tiles.length];
			i = 0;
			while (i < Scene.tiles.length) {
				this.savedTiles[i] = Scene.tiles[i];
				++i;
			}
		}
		HomeScreen.placingDecor = false;
		super.centerSoftKey = this.placeMenu;
		super.rightSoftKey = this.actionMenu;
		super.leftSoftKey = new MenuItem(UiTexts.select, 5);
		Vector choices = new Vector();
		i = 0;
		while (i < this.tileInfos.length) {
			if (this.tileInfos[i].coinPrice != -1 || this.tileInfos[i].goldPrice != -1) {
				choices.addElement(new TileEntry(this.tileInfos[i].name + "(" + GameCanvas.formatPrice(this.tileInfos[i].coinPrice,
						this.tileInfos[i].goldPrice, true) + ")", i, i));
			}
			++i;
		}
		if (choices.size() > 0) {
			MenuPopup.getInstance().showStrip(choices, GameCanvas.centerX, 27 * View.scale, 27 * View.scale);
		}
	}

	private void resetSelection() {
		this.movingIndex = -1;
		this.selectedIndex = -1;
		HomeScreen.editing = false;
		HomeScreen.placingDecor = false;
		this.updateMenu();
		super.rightSoftKey = null;
		if (Scene.findUnit(GameMidlet.player.id) == null) {
			this.resetPlayerPosition();
		}
	}

	/**
	 * Builds one row per distinct label prefix before ':' among the decor types this home allows.
	 * Each row keeps the index of the first type with that prefix for command 18. For example,
	 * "Chair:Red" and "Chair:Blue" give the single row "Chair".
	 */
	private void showCategories() {
		Vector categories = new Vector();
		int i;
		for (i = 0; i < GameData.decorTypes.size(); ++i) {
			DecorType item = (DecorType) GameData.decorTypes.elementAt(i);
			if (item.kind != 0) {
				if (this.homeType != 4 && (item.kind == 1 || item.kind == 2) || this.homeType == 4) {
					int colon = item.label.indexOf(":");
					if (colon != -1) {
						boolean found = false;
						String category = item.label.substring(0, colon);
						int j;
						for (j = 0; j < categories.size(); ++j) {
							if (((MenuItem) categories.elementAt(j)).label.equals(category)) {
								found = true;
							}
						}
						if (!found || categories.size() == 0) {
							categories.addElement(new MenuItem(category, 18, i));
						}
					}
				}
			}
		}
		MenuPopup.getInstance().showList(categories, 2);
	}

	/**
	 * The search text may match anywhere in the label, so "Chair" also matches "Armchair:Old".
	 * Each result shows the part after ':' with its price, and cancelling goes back to the
	 * categories.
	 */
	private void showSearchResults(String search) {
		this.resetSelection();
		Vector results = new Vector();
		int i;
		for (i = 0; i < GameData.decorTypes.size(); ++i) {
			DecorType item = (DecorType) GameData.decorTypes.elementAt(i);
			int found = item.label.indexOf(search);
			if (item.kind != 0 && found != -1) {
				if (this.homeType != 4 && (item.kind == 1 || item.kind == 2) || this.homeType == 4) {
					String name = item.label.substring(item.label.indexOf(":") + 1);
					String price = GameCanvas.formatPrice(item.coinPrice, item.goldPrice, true);
					results.addElement(new DecorEntry("", new MoveAction(this, i, search), item, price, name));
				}
			}
		}
		if (results.size() > 0) {
			MenuPopup.getInstance().showStrip(results, GameCanvas.centerX, 90, 90);
			MenuPopup.cancelAction = new ShowCategoriesAction(this);
		}
	}

	/**
	 * Returns true after showing the reason. An ordinary item needs the cursor cell and every
	 * offset cell in item.cells to be free floor (code 80).
	 */
	private boolean isPlacementRefused(DecorType item) {
		int i;
		if (item.kind != 2 && item.kind != 4) {
			if (Scene.cells[this.cursorY * Scene.columns + this.cursorX] == 80) {
				i = 0;
				while (i < item.cells.size()) {
					Point offset = (Point) item.cells.elementAt(i);
					if (Scene.cells[(this.cursorY + offset.y) * Scene.columns
							+ (this.cursorX + offset.x)] != 80) {
						GameCanvas.showMessage(UiTexts.cannotPlaceHere);
						return true;
					}
					++i;
				}
				return false;
			}
			GameCanvas.showMessage(UiTexts.cannotPlaceHere);
			return true;
		}
		// Wall items (kinds 2 and 4) are refused when another item of the same type, other than
		// the one being moved (movingIndex), already sits on this cell.
		String placeErr = "";
		i = 0;
		while (i < this.placedItems.size()) {
			DecorItem other = (DecorItem) this.placedItems.elementAt(i);
			if (i != this.movingIndex && other.typeId == item.id && this.cursorX == other.x
					/ 24 && this.cursorY == other.y / 24) {
				placeErr = UiTexts.spotTaken;
				break;
			}
			++i;
		}
		// A wall item must sit on a floor tile with a wall tile directly above it. With
		// groundLimit 10, tile 3 under tile 12 passes.
		if (placeErr.equals("")) {
			if (item.kind == 2 || item.kind == 4) {
				int above = (this.cursorY - 1) * Scene.columns + this.cursorX;
				if (Scene.tiles[above] < HomeScreen.groundLimit || Scene.tiles[this.cursorY
						* Scene.columns + this.cursorX] >= HomeScreen.groundLimit) {
					GameCanvas.showMessage(UiTexts.mustTouchWall);
					return true;
				}
			}
			return false;
		}
		GameCanvas.showMessage(placeErr);
		return true;
	}

	/**
	 * An item that canStackAt accepts is shifted down one pixel first. The item then joins both
	 * lists, marks its cells, and the objects are re-sorted by depth.
	 */
	public final void addPlacedItem(DecorItem item) {
		if (HomeScreen.canStackAt(item)) {
			item.y += 1;
		}
		this.placedItems.addElement(item);
		Scene.objects.addElement(item);
		this.markOccupancy(item);
		Scene.sortByDepth(Scene.objects);
	}

	public final void update() {
		int moved;
		super.update();
		if (!HomeScreen.editing) {
			GameCanvas.scene.handleInput();
			GameMidlet.player.handleInput();
		} else {
			moved = 0;
			// Keys 2, 4, 6 and 8 move the cursor up, left, right and down one cell unless
			// isBlocked refuses the target. A refused key still counts as a move.
			if (GameCanvas.consumeKey(2)) {
				if (!HomeScreen.isBlocked(this.cursorX, this.cursorY - 1)) {
					--this.cursorY;
				}
				if (this.cursorY < 0) {
					this.cursorY = 0;
				}
				moved = 1;
			} else if (GameCanvas.consumeKey(4)) {
				if (!HomeScreen.isBlocked(this.cursorX - 1, this.cursorY)) {
					--this.cursorX;
				}
				if (this.cursorX < 0) {
					this.cursorX = 0;
				}
				moved = 1;
				GameMidlet.player.heading = Actor.faceRight;
			} else if (GameCanvas.consumeKey(6)) {
				if (!HomeScreen.isBlocked(this.cursorX + 1, this.cursorY)) {
					++this.cursorX;
				}
				if (this.cursorX >= Scene.columns) {
					this.cursorX = Scene.columns - 1;
				}
				moved = 1;
				GameMidlet.player.heading = 0;
			} else if (GameCanvas.consumeKey(8)) {
				if (!HomeScreen.isBlocked(this.cursorX, this.cursorY + 1)) {
					++this.cursorY;
				}
				if (this.cursorY >= Scene.rows) {
					this.cursorY = Scene.rows - 1;
				}
				moved = 1;
			}
			if (GameCanvas.pointerReleased) {
				// A tap maps screen pixels plus the camera offset to a cell. With viewX 100,
				// pointerX 50, tileSize 24 and scale 2, that gives 150 / 48 = cell 3.
				int tileX = (Camera.getInstance().viewX + GameCanvas.pointerX)
						/ (Scene.tileSize * View.scale);
				int tileY = (Camera.getInstance().viewY + GameCanvas.pointerY)
						/ (Scene.tileSize * View.scale);
				// tapping the cell under the cursor again triggers the left soft key
				if (tileX == this.cursorX && tileY == this.cursorY && super.centerSoftKey != null) {
					super.centerSoftKey.activate();
				}
				this.cursorX = tileX;
				this.cursorY = tileY;
				moved = 1;
				GameCanvas.pointerReleased = false;
			}
			// After a move, the hidden player follows the centre of the cursor cell and an item
			// being moved follows its top-left corner.
			if (moved != 0) {
				GameMidlet.player.x = this.cursorX * 24 + 12;
				GameMidlet.player.y = this.cursorY * 24 + 12;
				if (this.movingIndex != -1 && this.placedItems.size() > 0) {
					DecorItem item = (DecorItem) this.placedItems.elementAt(this.movingIndex);
					item.x = this.cursorX * 24;
					item.y = this.cursorY * 24;
					Scene.sortByDepth(Scene.objects);
				}
			}
		}
	}

	/**
	 * Blocks tiles equal to the tile-sheet count minus 2, tiles marked -1, and cells off the grid.
	 */
	private static boolean isBlocked(int x, int y) {
		if (x < 0 || y < 0 || x >= Scene.columns || y >= Scene.rows) {
			return true;
		}
		if (Scene.tiles[y * Scene.columns + x] == Scene.tileSheet.frameCount - 2
				|| Scene.tiles[y * Scene.columns + x] == -1) {
			return true;
		}
		return false;
	}

	/**
	 * Shared animation runs through CityScreen. Outside editing, the scene's selection key is
	 * restored on the right whenever CityScreen has a right key.
	 */
	public final void animate() {
		CityScreen.getInstance().animate();
		if (!HomeScreen.editing && !HomeScreen.placingDecor && super.rightSoftKey == null
				&& CityScreen.getInstance().rightSoftKey != null) {
			super.rightSoftKey = Scene.selectionKey;
		}
	}

	public final void draw(Graphics g) {
		this.drawContent(g);
		super.draw(g);
	}

	/**
	 * Markers are drawn after the tile layer and before the entities, so furniture covers them.
	 * The hand, the preview icon and the tile label come after the entities.
	 */
	public final void drawContent(Graphics g) {
		int cell;
		GameCanvas.scene.paint(g);
		if (HomeScreen.editing && GameCanvas.overlay == null) {
			if (!HomeScreen.placingDecor && this.movingIndex == -1) {
				// In tile mode, the cells the chosen tile may replace are marked: purchasable wall
				// cells for kind 0, floor cells for kind 1. The chosen tile is previewed at the
				// cursor.
				if (this.selectedIndex != -1) {
					cell = 0;
					while (cell < Scene.cells.length) {
						if ((this.selectedKind == 0
								&& Scene.tiles[cell] >= HomeScreen.groundLimit
								&& Scene.tiles[cell] < this.tileInfos.length
								&& (this.tileInfos[Scene.tiles[cell]].goldPrice != -1
										|| this.tileInfos[Scene.tiles[cell]].coinPrice != -1))
								|| (this.selectedKind == 1
										&& Scene.tiles[cell] < HomeScreen.groundLimit)) {
							this.drawCellMarker(g, 2 + cell % Scene.columns * 24,
									2 + cell / Scene.columns * 24, 0, 20);
						}
						++cell;
					}
					Scene.tileSheet.drawFrame(this.selectedIndex,
							this.cursorX * 24 * View.scale,
							this.cursorY * 24 * View.scale, 0, 0, g);
				}
			} else if (this.selectedIndex != -1) {
				DecorType item = (DecorType) GameData.decorTypes.elementAt(this.selectedIndex);
				// Wall items mark floor cells with a wall directly above them; other items mark
				// every free floor cell except the cursor's.
				if (item.kind == 2 || item.kind == 4) {
					cell = 0;
					while (cell < Scene.tiles.length) {
						if (cell > 0 && Scene.tiles[cell] < HomeScreen.groundLimit && Scene.tiles[cell
								- Scene.columns] >= HomeScreen.groundLimit) {
							this.drawCellMarker(g, 2 + cell % Scene.columns * 24,
									2 + cell / Scene.columns * 24, 0, 20);
						}
						++cell;
					}
				} else {
					cell = 0;
					while (cell < Scene.cells.length) {
						if (Scene.cells[cell] == 80
								&& (cell % Scene.columns != this.cursorX
										|| cell / Scene.columns != this.cursorY)) {
							this.drawCellMarker(g, 2 + cell % Scene.columns * 24,
									2 + cell / Scene.columns * 24, 0, 20);
						}
						++cell;
					}
				}
			}
			this.drawCellMarker(g, this.cursorX * 24, this.cursorY * 24, 1, 24);
		}
		GameCanvas.scene.paintEntities(g);
		if (HomeScreen.editing) {
			if (HomeScreen.placingDecor && this.selectedIndex != -1) {
				DecorType item = (DecorType) GameData.decorTypes
						.elementAt(this.selectedIndex);
				GameData.drawIcon(g, item.imageId, (this.cursorX * 24
						+ item.offsetX) * View.scale, (this.cursorY * 24
								+ item.offsetY) * View.scale, 0);
			}
			if (GameCanvas.overlay == null) {
				// Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, so the hand's bottom centre
				// sits on the cell's top centre, lowered by blinkFrame.
				g.drawImage(this.cursorImage, (this.cursorX * 24 + 12) * View.scale,
						(this.cursorY * 24 + this.blinkFrame) * View.scale, 33);
			}
			if (this.selectedKind != -1) {
				GameCanvas.font1.drawString(g,
						this.tileInfos[this.selectedIndex].name + "(" + GameCanvas.formatPrice(
								this.tileInfos[this.selectedIndex].coinPrice, this.tileInfos[this.selectedIndex].goldPrice, true)
								+ ")",
						(this.cursorX * 24 + 12) * View.scale,
						(this.cursorY * 24 - 40) * View.scale, 2);
			}
			this.blinkFrame += 1;
			if (this.blinkFrame > 5) {
				this.blinkFrame = 0;
			}
		}
		GameCanvas.resetClip(g);
		Scene.paintEffects(g);
	}

	/**
	 * Coordinates and size are unscaled pixels. Size 20 at scale 2 draws a 38 by 38 outline; the
	 * +2 offsets used by callers inset it within the 24-pixel cell.
	 */
	private void drawCellMarker(Graphics g, int x, int y, int colorIndex, int size) {
		g.setColor(this.highlightColors[colorIndex]);
		g.drawRect(x * View.scale, y * View.scale, (size - 1)
				* View.scale, (size - 1) * View.scale);
	}

	/**
	 * Builds the home from a 114 reply. It sets the grid, enters the map, derives occupancy, finds
	 * the entrance and places the avatars, then auto-places items without a position and adds
	 * every item to the scene. tileMap must already hold a decoded image, which handleEnterReply
	 * or setTileSheet provides. The rows come from the tile count: 120 tiles at width 12 give 10
	 * rows.
	 */
	public final void loadHome(byte mode, int playerId, short[] tiles, byte gridWidth, Vector placedItems, Vector avatars) {
		this.homeType = mode;
		this.ownerId = playerId;
		this.placedItems = placedItems;
		Scene.columns = gridWidth;
		Scene.rows = (short) (tiles.length / gridWidth);
		Scene.tiles = tiles;
		if (this.homeType == 4) {
			GameCanvas.scene.enterMap(111);
		} else {
			GameCanvas.scene.enterMap(68 + this.homeType);
		}
		Scene.gateIndex = -1;
		int firstDoorX = -1;
		int doorCount = 0;
		int column = 0;
		while (column < gridWidth) {
			int row = 0;
			while (row < Scene.rows) {
				// Floor starts free (80) and wall starts blocked (88).
				if (Scene.tiles[column + row * gridWidth] < HomeScreen.groundLimit) {
					Scene.cells[row * gridWidth + column] = 80;
				} else {
					Scene.cells[row * gridWidth + column] = 88;
				}
				++row;
			}
			// the last tile of the sheet in the bottom row marks the entrance
			if (Scene.tiles[column + (Scene.rows - 1) * gridWidth] == this.tileMap.image.getHeight()
					/ (24 * View.scale) - 1) {
				Scene.tiles[column + (Scene.rows - 1) * gridWidth] = Scene.tiles[column + (Scene.rows - 2)
						* gridWidth];
				Scene.cells[column + (Scene.rows - 1) * gridWidth] = 21;
				++doorCount;
				if (firstDoorX == -1) {
					firstDoorX = column * 24;
				}
			}
			++column;
		}
		// Doors in columns 4 and 5 give x = 96 + 2 * 24 / 2 = 120, the middle of the pair; y is 30
		// pixels above the bottom edge.
		this.spawnPoint = new Point(firstDoorX + doorCount * 24 / 2, Scene.rows * 24 - 30);
		GameMidlet.player.x = this.spawnPoint.x;
		GameMidlet.player.y = this.spawnPoint.y;
		Pet playerSprite = Scene.findPet(GameMidlet.player.id);
		if (playerSprite != null) {
			playerSprite.setPosition(GameMidlet.player.x, GameMidlet.player.y);
			playerSprite.resetTarget();
		}
		Camera.getInstance().setMap(70 + this.homeType);
		Scene.tileSheet = new SpriteSheet(this.tileMap.image, 24 * View.scale,
				24 * View.scale);
		int index = 0;
		// Entries that are not Units are skipped. Each avatar's destination is set to its position
		// so it stands still, and only the other players are added here.
		while (index < avatars.size()) {
			if (!(avatars.elementAt(index) instanceof Unit)) {
				++index;
				continue;
			}
			Unit avatar = (Unit) avatars.elementAt(index);
			avatar.destX = avatar.x;
			avatar.destY = avatar.y;
			if (avatar.id != GameMidlet.player.id) {
				Scene.addUnit(avatar);
			}
			++index;
		}
		int lastX = 0;
		int lastY = 0;
		index = 0;
		while (index < placedItems.size()) {
			DecorItem item = (DecorItem) placedItems.elementAt(index);
			// Items sent at (0, 0) get the first free floor cell, and the new cell is reported
			// with (0, 0) as the source. If no cell is free they reuse the last position assigned
			// in this loop, which is (0, 0) before any.
			if (item.x == 0 && item.y == 0) {
				boolean placed = false;
				int cell = 0;
				while (cell < Scene.tiles.length) {
					if (Scene.cells[cell] == 80) {
						item.x = cell % Scene.columns * 24;
						item.y = cell / Scene.columns * 24;
						lastX = item.x;
						lastY = item.y;
						placed = true;
						this.markOccupancy(item);
						HomeRequests.getInstance().moveItem(item.typeId, 0, 0,
								item.x / 24, item.y / 24,
								item.transform);
						break;
					}
					++cell;
				}
				if (!placed) {
					item.x = lastX;
					item.y = lastY;
					HomeRequests.getInstance().moveItem(item.typeId, 0, 0,
							item.x / 24, item.y / 24,
							item.transform);
				}
			}
			if (HomeScreen.canStackAt(item)) {
				item.y += 1;
			}
			++index;
		}
		CityScreen.getInstance();
		CityScreen.sendCurrentPosition();
		index = 0;
		while (index < this.placedItems.size()) {
			DecorItem item = (DecorItem) this.placedItems.elementAt(index);
			Scene.objects.addElement(item);
			this.markOccupancy(item);
			++index;
		}
		Scene.sortByDepth(Scene.objects);
		this.show();
		GameCanvas.closeDialog();
	}

	/**
	 * True for a non-wall item whose cell is floor with a wall tile directly above. Callers then
	 * shift the item down one pixel.
	 */
	private static boolean canStackAt(DecorItem item) {
		if (GameData.getDecorType(item.typeId).kind != 2
				&& GameData.getDecorType(item.typeId).kind != 4) {
			int above = (item.y / 24 - 1) * Scene.columns + item.x / 24;
			if (Scene.tiles[above] >= HomeScreen.groundLimit && Scene.tiles[item.y / 24 * Scene.columns
					+ item.x / 24] < HomeScreen.groundLimit) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The store holds the map id, the ground limit, then the image bytes. Any read or decode
	 * failure leaves tileMap null, and callers check the field.
	 */
	private TileSheet loadTileMap() {
		TileSheet result;
		DataInputStream in = GameData.openStore("avatarTileMap");
		if (in != null) {
			this.tileMap = new TileSheet();
			try {
				this.tileMap.version = in.readShort();
				HomeScreen.groundLimit = in.readShort();
				byte[] data = new byte[in.available()];
				in.read(data);
				this.tileMap.image = Tools.decodeImage(data);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				this.tileMap = null;
			}
			result = this.tileMap;
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Handles the -73 reply. The image goes into the tileMap whose version handleEnterReply set,
	 * and the store is rewritten in loadTileMap's layout, so a later entry with the same map id
	 * skips the request. Then the pending home is requested, or the dialog is closed.
	 */
	public final void setTileSheet(byte[] data, int limit) {
		HomeScreen.groundLimit = (short) limit;
		this.tileMap.image = Tools.decodeImage(data);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		try {
			out.writeShort(this.tileMap.version);
			out.writeShort(limit);
			out.write(data);
			Tools.saveBytes("avatarTileMap", bout.toByteArray());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (CityScreen.homeOwnerId != -1) {
			HomeRequests.getInstance().requestHome(CityScreen.homeOwnerId);
			CityScreen.homeOwnerId = -1;
		} else {
			GameCanvas.closeDialog();
		}
	}

	public final void onCommand(int action, int extra) {
		switch (action) {
		// Command 0 paints the chosen tile at the cursor. A cell whose current tile has both
		// prices at -1 cannot be changed.
		case 0: {
			if (this.selectedIndex != -1) {
				int cell = this.cursorY * Scene.columns + this.cursorX;
				if (this.tileInfos[Scene.tiles[cell]].goldPrice == -1
						&& this.tileInfos[Scene.tiles[cell]].coinPrice == -1) {
					GameCanvas.showMessage(UiTexts.cannotPlaceHere);
					return;
				}
				// floor tiles may only replace floor tiles, wall tiles only wall tiles
				if (this.selectedIndex < HomeScreen.groundLimit && Scene.tiles[cell] >= HomeScreen.groundLimit
						|| this.selectedIndex >= HomeScreen.groundLimit && Scene.tiles[cell] < HomeScreen.groundLimit) {
					GameCanvas.showMessage(UiTexts.cannotPlaceHere);
					return;
				}
				this.savedX = this.cursorX;
				this.savedY = this.cursorY;
				Scene.tiles[this.cursorY * Scene.columns + this.cursorX] = (short) this.selectedIndex;
			}
			break;
		}
		// Command 1 ends tile editing. The grid is sent with mode 0 only when it differs from
		// savedTiles; savedTiles is kept so the 110 reply can still roll back.
		case 1: {
			this.selectedIndex = -1;
			this.selectedKind = -1;
			this.savedX = -1;
			this.savedY = -1;
			boolean changed = false;
			int i = 0;
			while (i < this.savedTiles.length) {
				if (this.savedTiles[i] != Scene.tiles[i]) {
					changed = true;
					break;
				}
				++i;
			}
			if (changed == true) {
				HomeRequests.getInstance().saveTiles(Scene.tiles, 0);
				GameCanvas.showDefaultInfo();
			}
			this.resetPlayerPosition();
			HomeScreen.editing = false;
			this.updateMenu();
			super.rightSoftKey = null;
			break;
		}
		// Command 2 builds the home menu. Kick is offered only when more than one avatar is
		// present, and the count includes the owner. The row numbers 1 to 5 match onMenuCommand's
		// cases 1 to 5.
		case 2: {
			Vector entries = new Vector();
			if (this.ownerId == GameMidlet.player.id) {
				entries.addElement(new MenuItem(UiTexts.furniture, 1));
				entries.addElement(new MenuItem(UiTexts.tidyUp, 2));
				int count = 0;
				int i = 0;
				while (i < Scene.entities.size()) {
					if (((SceneEntity) Scene.entities.elementAt(i)).entityType == 0) {
						++count;
					}
					++i;
				}
				if (count > 1) {
					entries.addElement(new MenuItem(UiTexts.kickOut, 3));
				}
				entries.addElement(new MenuItem(UiTexts.roomPassword, 4));
			}
			entries.addElement(new MenuItem(UiTexts.exit, 5));
			MenuPopup.getInstance().showList(entries, 0);
			break;
		}
		// Command 3 opens the item menu centred above the cursor cell in screen pixels. With
		// cursor x 5, scale 2, viewX 100 and width 60: 240 - 100 - 30 + 12 = 122. Only the left
		// and top edges are clamped.
		case 3: {
			Vector entries = new Vector();
			entries.addElement(new MenuItem(UiTexts.rotate, 11));
			entries.addElement(new MenuItem(UiTexts.changeColor, 12));
			entries.addElement(new MenuItem(UiTexts.sell, 13));
			MenuPopup.getInstance().showList(entries, 2);
			MenuPopup menu = MenuPopup.getInstance();
			int menuX = this.cursorX * 24 * View.scale
					- Camera.getInstance().viewX - MenuPopup.getInstance().width / 2
					+ 12;
			int menuY = this.cursorY * 24 * View.scale
					- Camera.getInstance().viewY - MenuPopup.getInstance().height
					- 12;
			menu.x = menuX;
			menu.y = menuY;
			if (menu.x < 0) {
				menu.x = 0;
			}
			if (menu.y < 0) {
				menu.y = 0;
			}
			break;
		}
		case 4: {
			this.resetSelection();
			break;
		}
		case 5: {
			this.showTileChoices();
			break;
		}
		case 8: {
			FormDialog.getInstance();
			GameCanvas.modal = null;
			break;
		}
		// Command 50 is the confirmed save, sent with mode 1.
		case 50: {
			HomeRequests.getInstance().saveTiles(Scene.tiles, 1);
			GameCanvas.showDefaultInfo();
			break;
		}
		// Command 51 declines the save: the tiles from before editing come back and replies return
		// to ServerMessageHandler.
		case 51: {
			Scene.tiles = this.savedTiles;
			this.savedTiles = null;
			ServerMessageHandler.register();
			break;
		}
		// Command 53 is confirmed through onMenuCommand case 14.
		case 53: {
			CityRequests.getInstance()
					.clearFurniture(0);
			GameCanvas.showDefaultInfo();
			break;
		}
		// Command 100 is answered from the prompt opened by onMenuCommand case 4.
		case 100: {
			HomeRequests.getInstance().sub_52c(
					GameCanvas.panel.textBox.getText(), 0,
					0);
			GameCanvas.closeDialog();
			break;
		}
		case 101: {
			CityRequests.getInstance().sendName(
					GameCanvas.panel.textBox.getText());
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Type 0 asks for confirmation, answered with command 50 or 51. Any other type ends tile
	 * editing with the message, and type 2 also restores the tiles from before editing; the player
	 * then returns to the spawn point.
	 */
	public final void handleSaveReply(short confirmType, String message) {
		GameCanvas.closeDialog();
		if (confirmType == 0) {
			Vector options = new Vector();
			options.addElement(new MenuItem(UiTexts.yes, 50));
			options.addElement(new MenuItem(UiTexts.no, 51));
			GameCanvas.showDialog(message, options);
		} else {
			GameCanvas.showMessage(message);
			if (confirmType == 2) {
				Scene.tiles = this.savedTiles;
			}
			this.savedTiles = null;
			ServerMessageHandler.register();
			GameMidlet.player.x = this.spawnPoint.x;
			GameMidlet.player.y = this.spawnPoint.y;
			super.centerSoftKey = CityScreen.getInstance().mapMenu;
			Camera.getInstance().setMap(70 + this.homeType);
		}
	}

	/**
	 * The -43 reply requested by onMenuCommand case 7 ends here.
	 */
	public final void setTileInfos(TileInfo[] infos) {
		this.tileInfos = infos;
		this.showTileChoices();
		GameCanvas.closeDialog();
	}

	/**
	 * The count includes the item itself while it is still listed, so 1 means it is alone. Items
	 * are compared only by their top-left cell.
	 */
	private void clearOccupancy(DecorItem item) {
		int count = 0;
		int i = 0;
		while (i < this.placedItems.size()) {
			DecorItem other = (DecorItem) this.placedItems.elementAt(i);
			if (other.x / 24 == item.x / 24
					&& other.y / 24 == item.y / 24) {
				++count;
			}
			++i;
		}
		// free the cells only when no other item shares this spot
		if (count == 1) {
			DecorType type = GameData.getDecorType(item.typeId);
			i = 0;
			while (i < type.cells.size()) {
				Point offset = (Point) type.cells
						.elementAt(i);
				Scene.cells[(item.y / 24 + offset.y) * Scene.columns
						+ (item.x / 24 + offset.x)] = 80;
				++i;
			}
		}
	}

	public final void removePlacedItem(DecorItem item) {
		DecorItem found;
		int i = 0;
		// Here the item's coordinates are compared as cell indices, unlike the pixel positions
		// stored in placedItems. When nothing matches, nothing is removed or cleared.
		do {
			if (i >= this.placedItems.size()) {
				found = null;
				break;
			}
			DecorItem other = (DecorItem) this.placedItems.elementAt(i);
			if (other.x / 24 == item.x
					&& other.y / 24 == item.y
					&& other.typeId == item.typeId) {
				found = other;
				break;
			}
			++i;
		} while (true);
		Scene.objects.removeElement(found);
		this.placedItems.removeElement(found);
		if (found != null) {
			this.clearOccupancy(found);
		}
		ServerMessageHandler.register();
		GameCanvas.closeDialog();
	}

	/**
	 * A type with passability 1 and offsets (0,0) and (1,0), placed at pixels (48, 72), marks
	 * cells (2,3) and (3,3) with 79.
	 */
	public final void markOccupancy(DecorItem item) {
		int mark;
		DecorType type = GameData.getDecorType(item.typeId);
		// The occupancy code depends on the type: the two special type codes (typeCodeB,
		// typeCodeA) come first, then passability values 1 and 2, and everything else gets 88.
		if (type.id == this.typeCodeB) {
			mark = 112;
		} else if (type.id == this.typeCodeA) {
			mark = 111;
		} else if (type.passability == 1) {
			mark = 79;
		} else if (type.passability == 2) {
			mark = 67;
		} else {
			mark = 88;
		}
		int i = 0;
		while (i < type.cells.size()) {
			Point offset = (Point) type.cells.elementAt(i);
			Scene.cells[(item.y / 24 + offset.y) * Scene.columns
					+ (item.x / 24 + offset.x)] = (short) mark;
			++i;
		}
	}

	public final void handleEnterReply(int result, int slotId, short mapId, Vector players) {
		boolean ready;
		// Result 0 means the entry succeeded, and the slot becomes the player's stance.
		if (result == 0) {
			GameMidlet.player.stance = ((byte) slotId);
			CityScreen.getInstance().show();
			// The cached tile sheet is used when its map id matches. Otherwise a placeholder that
			// holds only the id is kept, and the sheet is requested; its reply arrives in setTileSheet.
			if (this.tileMap == null) {
				this.loadTileMap();
				if (this.tileMap != null && mapId == this.tileMap.version) {
					ready = true;
				} else {
					if (this.tileMap == null) {
						this.tileMap = new TileSheet();
						this.tileMap.version = mapId;
					}
					RequestSender request = HomeRequests.getInstance();
					request.startMessage((byte) -73);
					request.send();
					ready = false;
				}
			} else {
				ready = true;
			}
			// With the sheet ready, a pending owner in CityScreen.homeOwnerId is requested and
			// cleared; otherwise setTileSheet does this once the sheet arrives.
			if (ready) {
				if (CityScreen.homeOwnerId != -1) {
					HomeRequests.getInstance().requestHome(CityScreen.homeOwnerId);
					CityScreen.homeOwnerId = -1;
				} else {
					GameCanvas.transitionState = 1;
					GameCanvas.closeDialog();
				}
			} else {
				GameCanvas.transitionState = 1;
			}
		} else {
			// On any other result, each listed player's stance is copied to the matching friend,
			// if the friend list exists. The friends are then filtered by this home's type.
			int i = 0;
			while (FriendListScreen.pendingFriends != null && i < players.size()) {
				if (!(players.elementAt(i) instanceof Unit)) {
					++i;
					continue;
				}
				Unit player = (Unit) players.elementAt(i);
				Unit known = FriendListScreen
						.findById(player.id);
				if (player != null && known != null) {
					known.stance = player.stance;
				}
				++i;
			}
			GameCanvas.closeDialog();
			this.showMatchingFriends();
		}
	}

	/**
	 * Text input for the pressed key starts with this screen as the chat target, before the base
	 * handling.
	 */
	public final void onKeyPressed(int index) {
		InputScreen.getInstance().beginInput(index, this);
		super.onKeyPressed(index);
	}

	/**
	 * Text that is blank after trimming is not sent.
	 */
	public final void sendChat(String name) {
		if (!name.trim().equals("")) {
			ServerRequests.getInstance().sendMessage(name);
		}
	}

	/**
	 * Works across several calls. The first requests the friend list (pendingMode 2). While loaded
	 * is set, the next clears it and sends opcode 114 with value 1. A later call shows the friends
	 * whose stance equals homeType, or a not-home message.
	 */
	public final void showMatchingFriends() {
		if (FriendListScreen.pendingFriends == null) {
			GameCanvas.showDefaultInfo();
			RoomRequests.getInstance().requestFriendList();
			FriendListScreen.pendingMode = 2;
		} else if (FriendListScreen.loaded) {
			FriendListScreen.loaded = false;
			GameCanvas.showDefaultInfo();
			HomeRequests.getInstance().sub_46e(1);
		} else {
			Vector matching = new Vector();
			int i = 0;
			while (i < FriendListScreen.pendingFriends.size()) {
				Unit player = (Unit) FriendListScreen.pendingFriends
						.elementAt(i);
				if (player.stance == this.homeType) {
					matching.addElement(player);
				}
				++i;
			}
			if (matching.size() == 0) {
				if (GameCanvas.currentScreen == FriendListScreen.getInstance()) {
					FriendListScreen.getInstance().previousScreen.show();
				}
				GameCanvas.showMessage(UiTexts.playerNotHome);
			} else {
				FriendListScreen.getInstance().show();
				FriendListScreen.friends = matching;
				FriendListScreen.getInstance().drawList();
				FriendListScreen.getInstance().showMenu();
			}
		}
	}

	public final void onMenuCommand(int actionType, int index) {
		// found is the first placed item whose top-left cell is the cursor cell. Actions 11 to 13
		// use it and show a message when there is none.
		int found = -1;
		int i = 0;
		while (i < this.placedItems.size()) {
			DecorItem other = (DecorItem) this.placedItems.elementAt(i);
			if (other.x / 24 == this.cursorX && other.y / 24 == this.cursorY) {
				found = i;
				break;
			}
			++i;
		}
		DecorItem target = null;
		if (found != -1) {
			target = (DecorItem) this.placedItems.elementAt(found);
		}
		switch (actionType) {
		case 1: {
			RequestSender request = CityRequests.getInstance();
			request.startMessage((byte) -87);
			request.send();
			break;
		}
		// Rows 6, 7 and 8 open the categories, tile editing and furniture placing. The last is
		// offered only when something is placed.
		case 2: {
			Vector entries = new Vector();
			entries.addElement(new MenuItem(UiTexts.addFurniture, 6));
			entries.addElement(new MenuItem(UiTexts.moveItem, 7));
			if (this.placedItems.size() > 0) {
				entries.addElement(new MenuItem(UiTexts.storeItem, 8));
			}
			MenuPopup.getInstance().showList(entries, 2);
			break;
		}
		case 3: {
			HomeScreen.showPlacedItems();
			break;
		}
		case 4: {
			GameCanvas.panel.showCommand(UiTexts.enterName + ":", 100, 2);
			break;
		}
		case 5: {
			CityScreen.getInstance().returnToCity();
			break;
		}
		case 6: {
			this.showCategories();
			break;
		}
		// Tile infos are fetched once with -43, and the reply's setTileInfos opens the strip.
		// Later calls open it directly.
		case 7: {
			HomeScreen.editing = true;
			if (this.tileInfos == null) {
				if (this.tileInfos == null) {
					HomeMessageHandler.register();
					RequestSender request = HomeRequests.getInstance();
					request.startMessage((byte) -43);
					request.send();
					GameCanvas.showDefaultInfo();
				}
				return;
			}
			this.showTileChoices();
			break;
		}
		case 8: {
			this.startPlacing();
			break;
		}
		// selectedIndex becomes the item's index in decorTypes, and is left as it was when no type
		// matches. The item's cells are freed so it can go back onto them. The confirm action
		// replaces the soft keys.
		case 11: {
			if (found == -1) {
				GameCanvas.showMessage(UiTexts.noItemHere);
			} else {
				this.movingIndex = found;
				int j = 0;
				while (j < GameData.decorTypes.size()) {
					if (((DecorType) GameData.decorTypes.elementAt(j)).id == target.typeId) {
						this.selectedIndex = j;
						break;
					}
					++j;
				}
				super.leftSoftKey = null;
				super.rightSoftKey = null;
				this.clearOccupancy(target);
				this.pendingMove = new Point(this.cursorX, this.cursorY, target.typeId);
				super.centerSoftKey = new MenuItem(UiTexts.ok, new ConfirmMoveAction(this, target));
			}
			break;
		}
		// The transform toggles between 0 and 2 and is sent with the cursor cell as both source
		// and target.
		case 12: {
			if (found == -1) {
				GameCanvas.showMessage(UiTexts.noItemHere);
			} else {
				if (target.transform == 0) {
					target.transform = 2;
				} else {
					target.transform = 0;
				}
				HomeRequests.getInstance().moveItem(target.typeId, this.cursorX,
						this.cursorY, this.cursorX, this.cursorY, target.transform);
			}
			break;
		}
		case 13: {
			if (found == -1) {
				GameCanvas.showMessage(UiTexts.noItemHere);
			} else {
				GameCanvas.showConfirm(UiTexts.storeItemConfirm, new RemoveDecorAction(target));
			}
			break;
		}
		case 14: {
			ItemListScreen.getInstance().goBack();
			GameCanvas.showConfirm(UiTexts.clearFurnitureConfirm, 53);
			break;
		}
		// Three fields with constraint 2; the first gets focus. The form's left key closes it
		// through command 8.
		case 15: {
			EditField[] fields = new EditField[3];
			int j = 0;
			while (j < 3) {
				fields[j] = new EditField();
				fields[j].setConstraint(2);
				++j;
			}
			fields[0].setFocused(true);
			MenuItem confirm = new MenuItem(UiTexts.done, new HomeChangePasswordAction(fields));
			ItemListScreen.getInstance().goBack();
			FormDialog.getInstance().setForm(fields, UiTexts.changePassword, UiTexts.changePasswordHint, confirm);
			GameCanvas.modal = FormDialog.getInstance();
			FormDialog.getInstance().leftSoftKey = new MenuItem(UiTexts.close, 8);
			break;
		}
		// The index from showPlacedItems is checked against the current entity count before use.
		case 16: {
			if (index < Scene.entities.size()) {
				Actor other = (Actor) Scene.entities.elementAt(index);
				HomeRequests.getInstance().sub_4a8(other.id);
			}
			break;
		}
		// A tile picked from the strip. The cursor and player return to the last painted cell.
		// selectedKind follows the tile: with groundLimit 10, tile 4 gives kind 1.
		case 17: {
			for (int j = 0; j < this.tileInfos.length; ++j) {
				if (j == index) {
					if (this.savedX != -1) {
						this.cursorX = this.savedX;
						this.cursorY = this.savedY;
						GameMidlet.player.x = this.savedX * 24;
						GameMidlet.player.y = this.savedY * 24;
						Camera.getInstance().lookAt(
								GameMidlet.player.x * View.scale,
								GameMidlet.player.y * View.scale);
					}
					this.selectedIndex = j;
					if (this.selectedIndex < HomeScreen.groundLimit) {
						this.selectedKind = 1;
					} else {
						this.selectedKind = 0;
					}
				}
			}
			break;
		}
		// A category row searches with the label prefix of the type at its index.
		case 18: {
			int j = 0;
			while (j < GameData.decorTypes.size()) {
				if (j == index) {
					DecorType item = (DecorType) GameData.decorTypes.elementAt(j);
					if (item.kind != 0) {
						if (this.homeType != 4 && (item.kind == 1 || item.kind == 2) || this.homeType == 4) {
							int colon = item.label.indexOf(":");
							if (colon != -1) {
								this.showSearchResults(item.label.substring(0, colon));
							}
						}
					}
				}
				++j;
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	public final void returnHome() {
		this.listB = null;
		this.listA = null;
		ServerRequests.getInstance().doJoinPark(21, 0);
		Scene.gateIndex = -1;
	}

	/**
	 * Nothing is shown while HubScreen is current. Tab 0 lists listA and tab 1 lists listB. The
	 * list screen is locked, and shown only if it is not already current.
	 */
	public final void showStorageLists(Vector listA, Vector listB, int sortKey, byte sortOrder) {
		this.listA = listA;
		this.listB = listB;
		this.sortKey = sortKey;
		this.sortOrder = sortOrder;
		Vector entriesA = CityScreen.getInstance().buildItemRows(listA,
				GameMidlet.player.id, 3);
		Vector entriesB = CityScreen.getInstance().buildItemRows(listB,
				GameMidlet.player.id, 2);
		if (GameCanvas.currentScreen != HubScreen.instance) {
			ItemListScreen.getInstance().locked = true;
			ItemListScreen.getInstance()
					.setItems(
							new String[] { UiTexts.information, UiTexts.furniture },
							new Vector[] { entriesA, entriesB }, null);
			MenuItem leftKey = CityScreen.getInstance().createUseCommand(listA, 1, 1, false);
			MenuItem rightKey = new MenuItem(UiTexts.menu, new ReturnHomeAction());
			ItemListScreen.getInstance().setTabFocus(leftKey, 0);
			ItemListScreen.getInstance().setTabFocus(rightKey, 1);
			if (GameCanvas.currentScreen != ItemListScreen.getInstance()) {
				ItemListScreen.getInstance().show();
			}
		}
	}

	public static void showInputPrompt() {
		GameCanvas.panel.showCommand(UiTexts.enterName, 101, 2);
	}

	/**
	 * row indexes the list of the current tab, so the lists must still match what is on screen.
	 */
	public final void handleMoveReply(boolean success, String message) {
		if (!success) {
			GameCanvas.showMessage(message);
		} else {
			int tab = ItemListScreen.currentTab;
			int row = ItemListScreen.selectedIndex;
			// move the selected entry to the other list
			if (tab == 0) {
				Object entry = this.listA.elementAt(row);
				this.listB.addElement(entry);
				this.listA.removeElement(entry);
			} else {
				Object entry = this.listB.elementAt(row);
				this.listA.addElement(entry);
				this.listB.removeElement(entry);
			}
			this.refreshStorageLists();
			GameCanvas.closeDialog();
		}
	}

	/**
	 * The tab and row are restored after rebuilding; a row past the end falls back to 0. Moving
	 * the last of 3 rows leaves 2, so row 2 becomes 0.
	 */
	public final void refreshStorageLists() {
		int tab = ItemListScreen.currentTab;
		int row = ItemListScreen.selectedIndex;
		ItemListScreen.getInstance().goBack();
		this.showStorageLists(this.listA, this.listB, this.sortKey, this.sortOrder);
		ItemListScreen.currentTab = tab;
		ItemListScreen.getInstance().updateLayout();
		if (row >= ItemListScreen.getInstance().itemLists[tab].size()) {
			row = 0;
		}
		ItemListScreen.selectedIndex = row;
		ItemListScreen.getInstance().updateFocus();
		GameCanvas.scrollView.showIndex(ItemListScreen.selectedIndex);
	}

	/**
	 * The arrays run parallel to itemNames; counts may be null, which gives -1 per entry. The list
	 * is shown only when there is at least one entry.
	 */
	public final void showItemChoices(byte itemActionType, String categoryName, String[] itemNames, short[] itemStyles,
								short[] itemTags, String[] itemDescs, String[] extraTexts, int[] counts,
								short[] itemColors) {

		CityScreen.getInstance();
		CityScreen.copyPlayerForDisplay(GameMidlet.player);
		Vector items = new Vector();
		for (int i = 0; i < itemNames.length; i++) {
			items.addElement(new ItemChoiceEntry(UiTexts.select,
					new ItemChoiceAction(itemActionType, itemTags[i], extraTexts[i]), i, itemNames[i],
					itemStyles[i], itemDescs[i], counts == null ? -1 : counts[i], itemColors[i]));
		}
		if (items.size() > 0) {
			ItemListScreen.getInstance().show();
			ItemListScreen.showHeader = true;
			ItemListScreen.getInstance().setItems(new String[] { categoryName }, new Vector[] { items },
					null);
		}
	}

	/**
	 * These static helpers let other classes in the package reach private members of a screen.
	 */
	static void refreshCursorOf(HomeScreen screen) {
		screen.refreshCursor();
	}

	static int savedXOf(HomeScreen screen) {
		return screen.savedX;
	}

	static void setCursorX(HomeScreen screen, int cursorX) {
		screen.cursorX = cursorX;
	}

	static int savedYOf(HomeScreen screen) {
		return screen.savedY;
	}

	static void setCursorY(HomeScreen screen, int cursorY) {
		screen.cursorY = cursorY;
	}

	static void setSelectedIndex(HomeScreen screen, int selectedIndex) {
		screen.selectedIndex = selectedIndex;
	}

	static int cursorXOf(HomeScreen screen) {
		return screen.cursorX;
	}

	static void setSavedX(HomeScreen screen, int savedX) {
		screen.savedX = savedX;
	}

	static int cursorYOf(HomeScreen screen) {
		return screen.cursorY;
	}

	static void setSavedY(HomeScreen screen, int savedY) {
		screen.savedY = savedY;
	}

	/**
	 * Payment is asked for only when the cursor spot passes isPlacementRefused. The coin, gold and
	 * cancel actions each receive the screen, with the type and search text for the two buy
	 * actions.
	 */
	static void confirmPurchase(HomeScreen screen, int index, String search) {
		DecorType type = (DecorType) GameData.decorTypes
				.elementAt(index);
		if (!screen.isPlacementRefused(type)) {
			GameCanvas.showPurchaseConfirm(type.coinPrice, type.goldPrice,
					new BuyDecorAction(screen, type, search),
					new BuyDecorWithGoldAction(screen, type, search), new CancelDecorAction(screen));
		}
	}

	static void showCategoriesOf(HomeScreen screen) {
		screen.showCategories();
	}

	static boolean placementRefused(HomeScreen screen, DecorType type) {
		return screen.isPlacementRefused(type);
	}

	static Point pendingMoveOf(HomeScreen screen) {
		return screen.pendingMove;
	}

	static boolean canStack(DecorItem item) {
		return canStackAt(item);
	}

	static void startPlacingOf(HomeScreen screen) {
		screen.startPlacing();
	}

	static void showSearchResultsOf(HomeScreen screen, String search) {
		screen.showSearchResults(search);
	}

	static void resetSelectionOf(HomeScreen screen) {
		screen.resetSelection();
	}
}
