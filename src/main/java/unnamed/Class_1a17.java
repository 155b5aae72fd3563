package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class Class_1a17 extends BaseScreen implements ChatTarget {
	public static Class_1a17 var_84;
	private int cursorX;
	private int cursorY;
	private int selectedIndex = -1;
	private MenuItem placeMenu;
	private MenuItem actionMenu;
	private MenuItem browseMenu;
	private static short groundLimit = 0;
	public static boolean var_5d2 = false;
	private Vector placedItems;
	public byte var_66b = -1;
	private int selectedKind = -1;
	public int var_6f3 = -1;
	private int ownerId;
	public static boolean var_772 = false;
	private Class_192b[] tileInfos;
	private Class_3b5a pendingMove;
	private Class_3b5a spawnPoint;
	private TileSheet tileMap;
	private Image cursorImage;
	private int savedX = -1;
	private int savedY = -1;
	private int[] highlightColors = { 1688583, 14744065 };
	public int var_9b9;
	public int var_9dc;
	private short typeCodeA = 69;
	private short typeCodeB = 68;
	private short[] savedTiles;
	private int blinkFrame = 0;
	private Vector listB;
	private Vector listA;
	private int sortKey;
	private byte sortOrder;

	public static Class_1a17 sub_5a() {
		if (var_84 == null) {
			var_84 = new Class_1a17();
		}
		return var_84;
	}

	public final void show() {
		super.show();
		updateMenu();
	}

	public Class_1a17() {
		this.placeMenu = new MenuItem(Class_1b64.var_2dea, 0);
		this.actionMenu = new MenuItem(Class_1b64.var_2997, 1);
		this.browseMenu = new MenuItem(Class_1b64.var_234, 2);
		Class_13e7.sub_58(Class_1b64.var_1316);
		this.cursorImage = Class_13e7.sub_26("hand");
		Class_13e7.sub_f();
	}

	private void updateMenu() {
		if (this.ownerId == GameMidlet.player.var_5a) {
			super.centerSoftKey = CityScreen.getInstance().mapMenu;
			super.centerSoftKey.label = Class_1b64.var_bcc;
			super.leftSoftKey = this.browseMenu;
			return;
		}
		super.leftSoftKey = this.browseMenu;
		if (GameCanvas.initFlag == 0) {
			super.centerSoftKey = CityScreen.getInstance().mapMenu;
		}
	}

	private void resetPlayerPosition() {
		Class_bdc.sub_9d2(GameMidlet.player);
		GameMidlet.player.var_14 = this.spawnPoint.var_28d;
		GameMidlet.player.var_77 = this.spawnPoint.var_2bb;
		GameMidlet.player.var_709 = 0;
		Camera.getInstance().lookAt(this.spawnPoint.var_28d * View.scale,
				this.spawnPoint.var_2bb * View.scale);
	}

	public final void sub_19d() {
		CityScreen.getInstance().sub_33();
	}

	private void startPlacing() {
		super.centerSoftKey = new MenuItem(Class_1b64.var_bcc, 3);
		super.rightSoftKey = new MenuItem(Class_1b64.var_2997, 4);
		super.leftSoftKey = null;
		Class_1a17.var_772 = true;
		// The cursor cell comes from the avatar's pixel position: x 84 gives cell 3.
		this.cursorX = GameMidlet.player.var_14 / 24;
		this.cursorY = GameMidlet.player.var_77 / 24;
		Class_bdc.sub_9ee(GameMidlet.player);
	}

	private void refreshCursor() {
		Class_3f93.sub_8a();
		this.cursorX = GameMidlet.player.var_14 / 24;
		this.cursorY = GameMidlet.player.var_77 / 24;
		Class_bdc.sub_9ee(GameMidlet.player);
	}

	private static void showPlacedItems() {
		Vector entries = new Vector();
		int i;
		for (i = 0; i < Class_bdc.var_3a4.size(); ++i) {
			Class_3b1c other = (Class_3b1c) Class_bdc.var_3a4.elementAt(i);
			if (other.var_160 == 0 && other.var_5a != GameMidlet.player.var_5a) {
				entries.addElement(new MenuItem(other.var_1f2, 16, i));
			}
		}
		MenuPopup.getInstance().showList(entries, 0);
	}

	private void showTileChoices() {
		int i;
		this.refreshCursor();
		// The snapshot is taken only once per edit session, and action 51 or a rejected save
		// restores from it. It is cleared after it is used.
		if (this.savedTiles == null) {
			this.savedTiles = new short[Class_bdc.var_116.length];
			i = 0;
			while (i < Class_bdc.var_116.length) {
				this.savedTiles[i] = Class_bdc.var_116[i];
				++i;
			}
		}
		Class_1a17.var_5d2 = false;
		super.centerSoftKey = this.placeMenu;
		super.rightSoftKey = this.actionMenu;
		super.leftSoftKey = new MenuItem(Class_1b64.var_bcc, 5);
		Vector choices = new Vector();
		i = 0;
		while (i < this.tileInfos.length) {
			if (this.tileInfos[i].var_f8 != -1 || this.tileInfos[i].var_14e != -1) {
				choices.addElement(new Class_475f(this.tileInfos[i].var_97 + "(" + GameCanvas.formatPrice(this.tileInfos[i].var_f8,
						this.tileInfos[i].var_14e, true) + ")", i, i));
			}
			++i;
		}
		if (choices.size() > 0) {
			MenuPopup.getInstance().showStrip(choices, GameCanvas.centerX, 27 * View.scale, 27 * View.scale);
		}
	}

	private void resetSelection() {
		this.var_6f3 = -1;
		this.selectedIndex = -1;
		Class_1a17.var_772 = false;
		Class_1a17.var_5d2 = false;
		this.updateMenu();
		super.rightSoftKey = null;
		// When the player has no sprite in the scene, the avatar is put back at the door spawn.
		if (Class_bdc.sub_900(GameMidlet.player.var_5a) == null) {
			this.resetPlayerPosition();
		}
	}

	private void showCategories() {
		Vector categories = new Vector();
		int i;
		for (i = 0; i < GameData.decorTypes.size(); ++i) {
			Class_745 item = (Class_745) GameData.decorTypes.elementAt(i);
			if (item.var_21c != 0) {
				// Mode 4 lists every kind except 0; other modes list only kinds 1 and 2.
				if (this.var_66b != 4 && (item.var_21c == 1 || item.var_21c == 2) || this.var_66b == 4) {
					// Catalogue names are "category:name"; entries without a colon belong to no
					// category and are skipped.
					int colon = item.var_18e.indexOf(":");
					if (colon != -1) {
						boolean found = false;
						String category = item.var_18e.substring(0, colon);
						int j;
						for (j = 0; j < categories.size(); ++j) {
							if (((MenuItem) categories.elementAt(j)).label.equals(category)) {
								found = true;
							}
						}
						// Each category is added once, using the catalogue index of its first
						// item.
						if (!found || categories.size() == 0) {
							categories.addElement(new MenuItem(category, 18, i));
						}
					}
				}
			}
		}
		MenuPopup.getInstance().showList(categories, 2);
	}

	private void showSearchResults(String search) {
		this.resetSelection();
		Vector results = new Vector();
		int i;
		for (i = 0; i < GameData.decorTypes.size(); ++i) {
			Class_745 item = (Class_745) GameData.decorTypes.elementAt(i);
			int found = item.var_18e.indexOf(search);
			if (item.var_21c != 0 && found != -1) {
				if (this.var_66b != 4 && (item.var_21c == 1 || item.var_21c == 2) || this.var_66b == 4) {
					String name = item.var_18e.substring(item.var_18e.indexOf(":") + 1);
					String price = GameCanvas.formatPrice(item.var_1f1, item.var_110, true);
					results.addElement(new Class_49f2("", new MoveAction(this, i, search), item, price, name));
				}
			}
		}
		if (results.size() > 0) {
			MenuPopup.getInstance().showStrip(results, GameCanvas.centerX, 90, 90);
			MenuPopup.cancelAction = new Class_4659(this);
		}
	}

	/**
	 * Returns true when placement is refused, after showing the error message; false means
	 * placement is allowed.
	 */
	private boolean canPlaceAt(Class_745 item) {
		int i;
		// Floor items (kinds other than 2 and 4) need their anchor cell and every footprint offset
		// to be free floor (80).
		if (item.var_21c != 2 && item.var_21c != 4) {
			if (Class_bdc.var_1dc[this.cursorY * Class_bdc.var_122 + this.cursorX] == 80) {
				i = 0;
				while (i < item.var_278.size()) {
					Class_3b5a offset = (Class_3b5a) item.var_278.elementAt(i);
					if (Class_bdc.var_1dc[(this.cursorY + offset.var_2bb) * Class_bdc.var_122
							+ (this.cursorX + offset.var_28d)] != 80) {
						GameCanvas.showMessage(Class_1b64.var_2fd4);
						return true;
					}
					++i;
				}
				return false;
			}
			GameCanvas.showMessage(Class_1b64.var_2fd4);
			return true;
		}
		// Wall items (kinds 2 and 4) are refused when another item of the same type, other than
		// the one being moved (var_6f3), already sits on this cell.
		String placeErr = "";
		i = 0;
		while (i < this.placedItems.size()) {
			Class_2192 other = (Class_2192) this.placedItems.elementAt(i);
			if (i != this.var_6f3 && other.var_22a == item.var_55 && this.cursorX == other.var_14
					/ 24 && this.cursorY == other.var_77 / 24) {
				placeErr = Class_1b64.var_302b;
				break;
			}
			++i;
		}
		if (placeErr.equals("")) {
			if (item.var_21c == 2 || item.var_21c == 4) {
				// A wall item needs a wall tile above the cursor and a floor tile at the cursor,
				// which is the same edge that the draw code highlights.
				int above = (this.cursorY - 1) * Class_bdc.var_122 + this.cursorX;
				if (Class_bdc.var_116[above] < Class_1a17.groundLimit || Class_bdc.var_116[this.cursorY
						* Class_bdc.var_122 + this.cursorX] >= Class_1a17.groundLimit) {
					GameCanvas.showMessage(Class_1b64.var_306c);
					return true;
				}
			}
			return false;
		}
		GameCanvas.showMessage(placeErr);
		return true;
	}

	public final void sub_310(Class_2192 item) {
		if (Class_1a17.canStackAt(item)) {
			item.var_77 += 1;
		}
		this.placedItems.addElement(item);
		Class_bdc.var_348.addElement(item);
		this.sub_5a0(item);
		Class_bdc.sub_7a3(Class_bdc.var_348);
	}

	public final void update() {
		int moved;
		super.update();
		if (!Class_1a17.var_772) {
			GameCanvas.scene.sub_79();
			GameMidlet.player.handleInput();
		} else {
			moved = 0;
			if (GameCanvas.consumeKey(2)) {
				if (!Class_1a17.isBlocked(this.cursorX, this.cursorY - 1)) {
					--this.cursorY;
				}
				// Clamping comes after the blocked test, so it only catches a cursor that has
				// already left the grid.
				if (this.cursorY < 0) {
					this.cursorY = 0;
				}
				moved = 1;
			} else if (GameCanvas.consumeKey(4)) {
				if (!Class_1a17.isBlocked(this.cursorX - 1, this.cursorY)) {
					--this.cursorX;
				}
				if (this.cursorX < 0) {
					this.cursorX = 0;
				}
				moved = 1;
				GameMidlet.player.var_7b2 = Class_3b1c.var_74e;
			} else if (GameCanvas.consumeKey(6)) {
				if (!Class_1a17.isBlocked(this.cursorX + 1, this.cursorY)) {
					++this.cursorX;
				}
				if (this.cursorX >= Class_bdc.var_122) {
					this.cursorX = Class_bdc.var_122 - 1;
				}
				moved = 1;
				GameMidlet.player.var_7b2 = 0;
			} else if (GameCanvas.consumeKey(8)) {
				if (!Class_1a17.isBlocked(this.cursorX, this.cursorY + 1)) {
					++this.cursorY;
				}
				if (this.cursorY >= Class_bdc.var_186) {
					this.cursorY = Class_bdc.var_186 - 1;
				}
				moved = 1;
			}
			if (GameCanvas.pointerReleased) {
				// Touch coordinates plus the camera offset, divided by the scaled cell size, give
				// the grid cell under the finger.
				int tileX = (Camera.getInstance().viewX + GameCanvas.pointerX)
						/ (Class_bdc.var_254 * View.scale);
				int tileY = (Camera.getInstance().viewY + GameCanvas.pointerY)
						/ (Class_bdc.var_254 * View.scale);
				// tapping the cell under the cursor again triggers the left soft key
				if (tileX == this.cursorX && tileY == this.cursorY && super.centerSoftKey != null) {
					super.centerSoftKey.activate();
				}
				this.cursorX = tileX;
				this.cursorY = tileY;
				moved = 1;
				GameCanvas.pointerReleased = false;
			}
			if (moved != 0) {
				// The avatar stands at the centre of the cell: cell 3 gives 3*24+12 = 84.
				GameMidlet.player.var_14 = this.cursorX * 24 + 12;
				GameMidlet.player.var_77 = this.cursorY * 24 + 12;
				// The item being moved follows the cursor, and the draw list is re-sorted so that
				// depth order stays correct.
				if (this.var_6f3 != -1 && this.placedItems.size() > 0) {
					Class_2192 item = (Class_2192) this.placedItems.elementAt(this.var_6f3);
					item.var_14 = this.cursorX * 24;
					item.var_77 = this.cursorY * 24;
					Class_bdc.sub_7a3(Class_bdc.var_348);
				}
			}
		}
	}

	/**
	 * Blocks tiles equal to the tile-sheet count minus 2, tiles marked -1, and cells off the grid.
	 */
	private static boolean isBlocked(int x, int y) {
		if (x < 0 || y < 0 || x >= Class_bdc.var_122 || y >= Class_bdc.var_186) {
			return true;
		}
		if (Class_bdc.var_116[y * Class_bdc.var_122 + x] == Class_bdc.var_a7.var_339 - 2
				|| Class_bdc.var_116[y * Class_bdc.var_122 + x] == -1) {
			return true;
		}
		return false;
	}

	public final void animate() {
		CityScreen.getInstance().animate();
		if (!Class_1a17.var_772 && !Class_1a17.var_5d2 && super.rightSoftKey == null
				&& CityScreen.getInstance().rightSoftKey != null) {
			super.rightSoftKey = Class_bdc.var_4a7;
		}
	}

	public final void draw(Graphics g) {
		this.drawContent(g);
		super.draw(g);
	}

	public final void drawContent(Graphics g) {
		int cell;
		GameCanvas.scene.sub_2e0(g);
		if (Class_1a17.var_772 && GameCanvas.overlay == null) {
			if (!Class_1a17.var_5d2 && this.var_6f3 == -1) {
				if (this.selectedIndex != -1) {
					cell = 0;
					while (cell < Class_bdc.var_1dc.length) {
						// The tile brush highlights cells that can take the selected tile: wall
						// brushes (kind 0) mark priced wall cells, floor brushes (kind 1) mark
						// floor cells.
						if ((this.selectedKind == 0
								&& Class_bdc.var_116[cell] >= Class_1a17.groundLimit
								&& Class_bdc.var_116[cell] < this.tileInfos.length
								&& (this.tileInfos[Class_bdc.var_116[cell]].var_14e != -1
										|| this.tileInfos[Class_bdc.var_116[cell]].var_f8 != -1))
								|| (this.selectedKind == 1
										&& Class_bdc.var_116[cell] < Class_1a17.groundLimit)) {
							this.drawCellMarker(g, 2 + cell % Class_bdc.var_122 * 24,
									2 + cell / Class_bdc.var_122 * 24, 0, 20);
						}
						++cell;
					}
					Class_bdc.var_a7.sub_93(this.selectedIndex,
							this.cursorX * 24 * View.scale,
							this.cursorY * 24 * View.scale, 0, 0, g);
				}
			} else if (this.selectedIndex != -1) {
				Class_745 item = (Class_745) GameData.decorTypes.elementAt(this.selectedIndex);
				if (item.var_21c == 2 || item.var_21c == 4) {
					cell = 0;
					while (cell < Class_bdc.var_116.length) {
						// cell > 0 guards only cell 0; any cell in the first row still reads the
						// row above at a negative index.
						if (cell > 0 && Class_bdc.var_116[cell] < Class_1a17.groundLimit && Class_bdc.var_116[cell
								- Class_bdc.var_122] >= Class_1a17.groundLimit) {
							this.drawCellMarker(g, 2 + cell % Class_bdc.var_122 * 24,
									2 + cell / Class_bdc.var_122 * 24, 0, 20);
						}
						++cell;
					}
				} else {
					cell = 0;
					while (cell < Class_bdc.var_1dc.length) {
						// The cursor cell is skipped here because the cursor frame drawn after
						// this loop marks it.
						if (Class_bdc.var_1dc[cell] == 80
								&& (cell % Class_bdc.var_122 != this.cursorX
										|| cell / Class_bdc.var_122 != this.cursorY)) {
							this.drawCellMarker(g, 2 + cell % Class_bdc.var_122 * 24,
									2 + cell / Class_bdc.var_122 * 24, 0, 20);
						}
						++cell;
					}
				}
			}
			this.drawCellMarker(g, this.cursorX * 24, this.cursorY * 24, 1, 24);
		}
		GameCanvas.scene.sub_374(g);
		if (Class_1a17.var_772) {
			if (Class_1a17.var_5d2 && this.selectedIndex != -1) {
				Class_745 item = (Class_745) GameData.decorTypes
						.elementAt(this.selectedIndex);
				GameData.drawIcon(g, item.var_c1, (this.cursorX * 24
						+ item.var_11e) * View.scale, (this.cursorY * 24
								+ item.var_133) * View.scale, 0);
			}
			if (GameCanvas.overlay == null) {
				g.drawImage(this.cursorImage, (this.cursorX * 24 + 12) * View.scale,
						(this.cursorY * 24 + this.blinkFrame) * View.scale, 33);
			}
			if (this.selectedKind != -1) {
				GameCanvas.font1.drawString(g,
						this.tileInfos[this.selectedIndex].var_97 + "(" + GameCanvas.formatPrice(
								this.tileInfos[this.selectedIndex].var_f8, this.tileInfos[this.selectedIndex].var_14e, true)
								+ ")",
						(this.cursorX * 24 + 12) * View.scale,
						(this.cursorY * 24 - 40) * View.scale, 2);
			}
			// blinkFrame cycles 0 through 5 and bobs the hand cursor by that many pixels.
			this.blinkFrame += 1;
			if (this.blinkFrame > 5) {
				this.blinkFrame = 0;
			}
		}
		GameCanvas.resetClip(g);
		Class_bdc.sub_2c7(g);
	}

	/**
	 * Rectangle corners are in unscaled pixels and multiplied by the display scale; size-1 keeps
	 * the outline inside the cell.
	 */
	private void drawCellMarker(Graphics g, int x, int y, int colorIndex, int size) {
		g.setColor(this.highlightColors[colorIndex]);
		g.drawRect(x * View.scale, y * View.scale, (size - 1)
				* View.scale, (size - 1) * View.scale);
	}

	public final void sub_3b8(byte mode, int playerId, short[] tiles, byte gridWidth, Vector placedItems, Vector avatars) {
		this.var_66b = mode;
		this.ownerId = playerId;
		this.placedItems = placedItems;
		Class_bdc.var_122 = gridWidth;
		// Row count is the tile count divided by the width; a width of zero throws, and leftover
		// tiles past the last full row are never visited.
		Class_bdc.var_186 = (short) (tiles.length / gridWidth);
		Class_bdc.var_116 = tiles;
		if (this.var_66b == 4) {
			GameCanvas.scene.sub_44a(111);
		} else {
			GameCanvas.scene.sub_44a(68 + this.var_66b);
		}
		Class_bdc.var_5e2 = -1;
		int firstDoorX = -1;
		int doorCount = 0;
		int column = 0;
		while (column < gridWidth) {
			int row = 0;
			while (row < Class_bdc.var_186) {
				// Tile indices below groundLimit count as floor (occupancy 80, free for items);
				// the rest count as wall (88).
				if (Class_bdc.var_116[column + row * gridWidth] < Class_1a17.groundLimit) {
					Class_bdc.var_1dc[row * gridWidth + column] = 80;
				} else {
					Class_bdc.var_1dc[row * gridWidth + column] = 88;
				}
				++row;
			}
			// the last tile of the sheet in the bottom row marks the entrance
			if (Class_bdc.var_116[column + (Class_bdc.var_186 - 1) * gridWidth] == this.tileMap.image.getHeight()
					/ (24 * View.scale) - 1) {
				Class_bdc.var_116[column + (Class_bdc.var_186 - 1) * gridWidth] = Class_bdc.var_116[column + (Class_bdc.var_186 - 2)
						* gridWidth];
				Class_bdc.var_1dc[column + (Class_bdc.var_186 - 1) * gridWidth] = 21;
				++doorCount;
				if (firstDoorX == -1) {
					firstDoorX = column * 24;
				}
			}
			++column;
		}
		// Spawn is centred on the run of door columns: with the first door at x 48 and 2 doors, x
		// is 48 + 2*24/2 = 72, and y is 30 above the bottom edge. With no doors firstDoorX stays
		// -1, so x is -1.
		this.spawnPoint = new Class_3b5a(firstDoorX + doorCount * 24 / 2, Class_bdc.var_186 * 24 - 30);
		GameMidlet.player.var_14 = this.spawnPoint.var_28d;
		GameMidlet.player.var_77 = this.spawnPoint.var_2bb;
		Class_1729 playerSprite = Class_bdc.sub_9a6(GameMidlet.player.var_5a);
		if (playerSprite != null) {
			playerSprite.sub_58(GameMidlet.player.var_14, GameMidlet.player.var_77);
			playerSprite.sub_a7();
		}
		Camera.getInstance().setMap(70 + this.var_66b);
		Class_bdc.var_a7 = new Class_283e(this.tileMap.image, 24 * View.scale,
				24 * View.scale);
		int index = 0;
		while (index < avatars.size()) {
			if (!(avatars.elementAt(index) instanceof Unit)) {
				++index;
				continue;
			}
			Unit avatar = (Unit) avatars.elementAt(index);
			avatar.var_4cc = avatar.var_14;
			avatar.var_57c = avatar.var_77;
			if (avatar.var_5a != GameMidlet.player.var_5a) {
				Class_bdc.sub_9d2(avatar);
			}
			++index;
		}
		int lastX = 0;
		int lastY = 0;
		index = 0;
		while (index < placedItems.size()) {
			Class_2192 item = (Class_2192) placedItems.elementAt(index);
			// An item at (0,0) counts as unplaced and is put on the first free floor cell. If none
			// is free it reuses the last assigned spot, or (0,0) if none was assigned yet.
			if (item.var_14 == 0 && item.var_77 == 0) {
				boolean placed = false;
				int cell = 0;
				while (cell < Class_bdc.var_116.length) {
					if (Class_bdc.var_1dc[cell] == 80) {
						item.var_14 = cell % Class_bdc.var_122 * 24;
						item.var_77 = cell / Class_bdc.var_122 * 24;
						lastX = item.var_14;
						lastY = item.var_77;
						placed = true;
						// Marking the occupancy now keeps the next unplaced item in this loop from
						// taking the same cell.
						this.sub_5a0(item);
						HomeRequests.getInstance().moveItem(item.var_22a, 0, 0,
								item.var_14 / 24, item.var_77 / 24,
								item.var_276);
						break;
					}
					++cell;
				}
				if (!placed) {
					item.var_14 = lastX;
					item.var_77 = lastY;
					HomeRequests.getInstance().moveItem(item.var_22a, 0, 0,
							item.var_14 / 24, item.var_77 / 24,
							item.var_276);
				}
			}
			// Items standing on floor directly under a wall get y+1, which keeps them sorted in
			// front of that wall when drawn.
			if (Class_1a17.canStackAt(item)) {
				item.var_77 += 1;
			}
			++index;
		}
		// Items are only added to the draw list and marked after the scene reset here, so that
		// occupancy and drawing both start from these items.
		CityScreen.getInstance();
		CityScreen.sendCurrentPosition();
		index = 0;
		while (index < this.placedItems.size()) {
			Class_2192 item = (Class_2192) this.placedItems.elementAt(index);
			Class_bdc.var_348.addElement(item);
			this.sub_5a0(item);
			++index;
		}
		Class_bdc.sub_7a3(Class_bdc.var_348);
		this.show();
		GameCanvas.closeDialog();
	}

	/**
	 * True for non-wall-mounted types whose cell is floor and whose cell above is wall. The caller
	 * nudges y by one pixel; y/24 still yields the same row afterwards.
	 */
	private static boolean canStackAt(Class_2192 item) {
		if (GameData.getDecorType(item.var_22a).var_21c != 2
				&& GameData.getDecorType(item.var_22a).var_21c != 4) {
			// Reads the row above, so an item in row 0 would index before the grid.
			int above = (item.var_77 / 24 - 1) * Class_bdc.var_122 + item.var_14 / 24;
			if (Class_bdc.var_116[above] >= Class_1a17.groundLimit && Class_bdc.var_116[item.var_77 / 24 * Class_bdc.var_122
					+ item.var_14 / 24] < Class_1a17.groundLimit) {
				return true;
			}
		}
		return false;
	}

	private TileSheet loadTileMap() {
		TileSheet result;
		DataInputStream in = GameData.openStore("avatarTileMap");
		if (in != null) {
			this.tileMap = new TileSheet();
			try {
				this.tileMap.version = in.readShort();
				// groundLimit is static, so it affects every floor/wall test in every instance.
				Class_1a17.groundLimit = in.readShort();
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

	public final void sub_48b(byte[] data, int limit) {
		// The new sheet and ground limit are stored in the record store in the same layout
		// loadTileMap reads: map id, limit, then image bytes.
		Class_1a17.groundLimit = (short) limit;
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
		if (CityScreen.selectedShopId != -1) {
			HomeRequests.getInstance().requestHome(CityScreen.selectedShopId);
			CityScreen.selectedShopId = -1;
		} else {
			GameCanvas.closeDialog();
		}
	}

	public final void onCommand(int action, int extra) {
		switch (action) {
		case 0: {
			if (this.selectedIndex != -1) {
				int cell = this.cursorY * Class_bdc.var_122 + this.cursorX;
				if (this.tileInfos[Class_bdc.var_116[cell]].var_14e == -1
						&& this.tileInfos[Class_bdc.var_116[cell]].var_f8 == -1) {
					GameCanvas.showMessage(Class_1b64.var_2fd4);
					return;
				}
				// floor tiles may only replace floor tiles, wall tiles only wall tiles
				if (this.selectedIndex < Class_1a17.groundLimit && Class_bdc.var_116[cell] >= Class_1a17.groundLimit
						|| this.selectedIndex >= Class_1a17.groundLimit && Class_bdc.var_116[cell] < Class_1a17.groundLimit) {
					GameCanvas.showMessage(Class_1b64.var_2fd4);
					return;
				}
				// The edit position is remembered so that choosing another tile (action 17)
				// returns the cursor here.
				this.savedX = this.cursorX;
				this.savedY = this.cursorY;
				Class_bdc.var_116[this.cursorY * Class_bdc.var_122 + this.cursorX] = (short) this.selectedIndex;
			}
			break;
		}
		case 1: {
			this.selectedIndex = -1;
			this.selectedKind = -1;
			this.savedX = -1;
			this.savedY = -1;
			boolean changed = false;
			int i = 0;
			// Only tiles that differ from the snapshot taken when the editor opened are reported;
			// an unchanged map sends nothing.
			while (i < this.savedTiles.length) {
				if (this.savedTiles[i] != Class_bdc.var_116[i]) {
					changed = true;
					break;
				}
				++i;
			}
			if (changed == true) {
				HomeRequests.getInstance().sub_378(Class_bdc.var_116, 0);
				GameCanvas.showDefaultInfo();
			}
			this.resetPlayerPosition();
			Class_1a17.var_772 = false;
			this.updateMenu();
			super.rightSoftKey = null;
			break;
		}
		case 2: {
			Vector entries = new Vector();
			if (this.ownerId == GameMidlet.player.var_5a) {
				entries.addElement(new MenuItem(Class_1b64.var_27c2, 1));
				entries.addElement(new MenuItem(Class_1b64.var_2e04, 2));
				int count = 0;
				int i = 0;
				while (i < Class_bdc.var_3a4.size()) {
					if (((Class_17f5) Class_bdc.var_3a4.elementAt(i)).var_160 == 0) {
						++count;
					}
					++i;
				}
				if (count > 1) {
					entries.addElement(new MenuItem(Class_1b64.var_745, 3));
				}
				entries.addElement(new MenuItem(Class_1b64.var_650, 4));
			}
			entries.addElement(new MenuItem(Class_1b64.var_7a5, 5));
			MenuPopup.getInstance().showList(entries, 0);
			break;
		}
		case 3: {
			Vector entries = new Vector();
			entries.addElement(new MenuItem(Class_1b64.var_2f3c, 11));
			entries.addElement(new MenuItem(Class_1b64.var_2f5b, 12));
			entries.addElement(new MenuItem(Class_1b64.var_1ac5, 13));
			MenuPopup.getInstance().showList(entries, 2);
			MenuPopup menu = MenuPopup.getInstance();
			// The menu is centred horizontally over the cursor cell and raised above it, then
			// clamped to the top-left of the screen.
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
			Class_1a87.sub_c();
			GameCanvas.modal = null;
			break;
		}
		case 50: {
			HomeRequests.getInstance().sub_378(Class_bdc.var_116, 1);
			GameCanvas.showDefaultInfo();
			break;
		}
		case 51: {
			// Cancelling puts the pre-edit tile array back by reference; the snapshot is not
			// copied.
			Class_bdc.var_116 = this.savedTiles;
			this.savedTiles = null;
			ServerMessageHandler.register();
			break;
		}
		case 53: {
			CityRequests.getInstance()
					.sub_592(0);
			GameCanvas.showDefaultInfo();
			break;
		}
		case 100: {
			HomeRequests.getInstance().sub_52c(
					GameCanvas.panel.textBox.getText(), 0,
					0);
			GameCanvas.closeDialog();
			break;
		}
		case 101: {
			CityRequests.getInstance().sub_54d(
					GameCanvas.panel.textBox.getText());
			break;
		}
		default:
			break;
		}
	}

	public final void sub_4d4(short confirmType, String message) {
		GameCanvas.closeDialog();
		if (confirmType == 0) {
			Vector options = new Vector();
			options.addElement(new MenuItem(Class_1b64.var_536, 50));
			options.addElement(new MenuItem(Class_1b64.var_569, 51));
			GameCanvas.showDialog(message, options);
		} else {
			GameCanvas.showMessage(message);
			if (confirmType == 2) {
				// Only type 2 rolls back the tiles; other non-zero types keep the edited map and
				// just drop the snapshot.
				Class_bdc.var_116 = this.savedTiles;
			}
			this.savedTiles = null;
			ServerMessageHandler.register();
			GameMidlet.player.var_14 = this.spawnPoint.var_28d;
			GameMidlet.player.var_77 = this.spawnPoint.var_2bb;
			super.centerSoftKey = CityScreen.getInstance().mapMenu;
			Camera.getInstance().setMap(70 + this.var_66b);
		}
	}

	public final void sub_517(Class_192b[] infos) {
		this.tileInfos = infos;
		this.showTileChoices();
		GameCanvas.closeDialog();
	}

	/**
	 * Counts the items on the cell, including this one, and frees the footprint only when this is
	 * the only one; otherwise the remaining item's marks stay.
	 */
	private void clearOccupancy(Class_2192 item) {
		int count = 0;
		int i = 0;
		while (i < this.placedItems.size()) {
			Class_2192 other = (Class_2192) this.placedItems.elementAt(i);
			if (other.var_14 / 24 == item.var_14 / 24
					&& other.var_77 / 24 == item.var_77 / 24) {
				++count;
			}
			++i;
		}
		// free the cells only when no other item shares this spot
		if (count == 1) {
			Class_745 type = GameData.getDecorType(item.var_22a);
			i = 0;
			while (i < type.var_278.size()) {
				Class_3b5a offset = (Class_3b5a) type.var_278
						.elementAt(i);
				Class_bdc.var_1dc[(item.var_77 / 24 + offset.var_2bb) * Class_bdc.var_122
						+ (item.var_14 / 24 + offset.var_28d)] = 80;
				++i;
			}
		}
	}

	public final void sub_58f(Class_2192 item) {
		Class_2192 found;
		int i = 0;
		// Here the item's coordinates are compared as cell indices, unlike the pixel positions
		// stored in placedItems. When nothing matches, nothing is removed or cleared.
		do {
			if (i >= this.placedItems.size()) {
				found = null;
				break;
			}
			Class_2192 other = (Class_2192) this.placedItems.elementAt(i);
			if (other.var_14 / 24 == item.var_14
					&& other.var_77 / 24 == item.var_77
					&& other.var_22a == item.var_22a) {
				found = other;
				break;
			}
			++i;
		} while (true);
		Class_bdc.var_348.removeElement(found);
		this.placedItems.removeElement(found);
		if (found != null) {
			this.clearOccupancy(found);
		}
		ServerMessageHandler.register();
		GameCanvas.closeDialog();
	}

	public final void sub_5a0(Class_2192 item) {
		int mark;
		Class_745 type = GameData.getDecorType(item.var_22a);
		// The occupancy code depends on the type: the two special type codes (typeCodeB,
		// typeCodeA) come first, then var_e4 values 1 and 2, and everything else gets 88.
		if (type.var_55 == this.typeCodeB) {
			mark = 112;
		} else if (type.var_55 == this.typeCodeA) {
			mark = 111;
		} else if (type.var_e4 == 1) {
			mark = 79;
		} else if (type.var_e4 == 2) {
			mark = 67;
		} else {
			mark = 88;
		}
		int i = 0;
		while (i < type.var_278.size()) {
			Class_3b5a offset = (Class_3b5a) type.var_278.elementAt(i);
			Class_bdc.var_1dc[(item.var_77 / 24 + offset.var_2bb) * Class_bdc.var_122
					+ (item.var_14 / 24 + offset.var_28d)] = (short) mark;
			++i;
		}
	}

	public final void sub_5ec(int result, int slotId, short mapId, Vector players) {
		boolean ready;
		if (result == 0) {
			GameMidlet.player.stance = ((byte) slotId);
			CityScreen.getInstance().show();
			// The cached tile sheet is used when its map id matches. Otherwise a placeholder that
			// holds only the id is kept, and the sheet is requested; its reply arrives in sub_48b.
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
			if (ready) {
				if (CityScreen.selectedShopId != -1) {
					HomeRequests.getInstance().requestHome(CityScreen.selectedShopId);
					CityScreen.selectedShopId = -1;
				} else {
					GameCanvas.transitionState = 1;
					GameCanvas.closeDialog();
				}
			} else {
				GameCanvas.transitionState = 1;
			}
		} else {
			int i = 0;
			while (FriendListScreen.pendingFriends != null && i < players.size()) {
				if (!(players.elementAt(i) instanceof Unit)) {
					++i;
					continue;
				}
				Unit player = (Unit) players.elementAt(i);
				Unit known = FriendListScreen
						.findById(player.var_5a);
				if (player != null && known != null) {
					known.stance = player.stance;
				}
				++i;
			}
			GameCanvas.closeDialog();
			this.sub_63d();
		}
	}

	public final void onKeyPressed(int index) {
		InputScreen.getInstance().beginInput(index, this);
		super.onKeyPressed(index);
	}

	public final void sendChat(String name) {
		if (!name.trim().equals("")) {
			ServerRequests.getInstance().sendMessage(name);
		}
	}

	public final void sub_63d() {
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
				if (player.stance == this.var_66b) {
					matching.addElement(player);
				}
				++i;
			}
			if (matching.size() == 0) {
				if (GameCanvas.currentScreen == FriendListScreen.getInstance()) {
					FriendListScreen.getInstance().previousScreen.show();
				}
				GameCanvas.showMessage(Class_1b64.var_309f);
			} else {
				FriendListScreen.getInstance().show();
				FriendListScreen.friends = matching;
				FriendListScreen.getInstance().drawList();
				FriendListScreen.getInstance().showMenu();
			}
		}
	}

	public final void onMenuCommand(int actionType, int index) {
		int found = -1;
		int i = 0;
		while (i < this.placedItems.size()) {
			Class_2192 other = (Class_2192) this.placedItems.elementAt(i);
			if (other.var_14 / 24 == this.cursorX && other.var_77 / 24 == this.cursorY) {
				found = i;
				break;
			}
			++i;
		}
		Class_2192 target = null;
		if (found != -1) {
			target = (Class_2192) this.placedItems.elementAt(found);
		}
		switch (actionType) {
		case 1: {
			RequestSender request = CityRequests.getInstance();
			request.startMessage((byte) -87);
			request.send();
			break;
		}
		case 2: {
			Vector entries = new Vector();
			entries.addElement(new MenuItem(Class_1b64.var_2e52, 6));
			entries.addElement(new MenuItem(Class_1b64.var_2e78, 7));
			if (this.placedItems.size() > 0) {
				entries.addElement(new MenuItem(Class_1b64.var_2ecc, 8));
			}
			MenuPopup.getInstance().showList(entries, 2);
			break;
		}
		case 3: {
			Class_1a17.showPlacedItems();
			break;
		}
		case 4: {
			GameCanvas.panel.showCommand(Class_1b64.var_2216 + ":", 100, 2);
			break;
		}
		case 5: {
			CityScreen.getInstance().sub_33();
			break;
		}
		case 6: {
			this.showCategories();
			break;
		}
		case 7: {
			Class_1a17.var_772 = true;
			if (this.tileInfos == null) {
				if (this.tileInfos == null) {
					Class_3f93.sub_8a();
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
		case 11: {
			if (found == -1) {
				GameCanvas.showMessage(Class_1b64.var_2ee4);
			} else {
				this.var_6f3 = found;
				int j = 0;
				while (j < GameData.decorTypes.size()) {
					// The catalogue index of the moved item's type becomes the selection for
					// drawing its preview and markers.
					if (((Class_745) GameData.decorTypes.elementAt(j)).var_55 == target.var_22a) {
						this.selectedIndex = j;
						break;
					}
					++j;
				}
				super.leftSoftKey = null;
				super.rightSoftKey = null;
				// The item's own cells are freed before the move, so its footprint no longer
				// blocks its new position.
				this.clearOccupancy(target);
				this.pendingMove = new Class_3b5a(this.cursorX, this.cursorY, target.var_22a);
				super.centerSoftKey = new MenuItem(Class_1b64.var_826, new Class_4eec(this, target));
			}
			break;
		}
		case 12: {
			if (found == -1) {
				GameCanvas.showMessage(Class_1b64.var_2ee4);
			} else {
				// Flip state toggles between 0 and 2, and is sent along with the unchanged
				// position.
				if (target.var_276 == 0) {
					target.var_276 = 2;
				} else {
					target.var_276 = 0;
				}
				HomeRequests.getInstance().moveItem(target.var_22a, this.cursorX,
						this.cursorY, this.cursorX, this.cursorY, target.var_276);
			}
			break;
		}
		case 13: {
			if (found == -1) {
				GameCanvas.showMessage(Class_1b64.var_2ee4);
			} else {
				GameCanvas.showConfirm(Class_1b64.var_2f75, new Class_4ecb(target));
			}
			break;
		}
		case 14: {
			ItemListScreen.getInstance().sub_19d();
			GameCanvas.showConfirm(Class_1b64.var_2c47, 53);
			break;
		}
		case 15: {
			EditField[] fields = new EditField[3];
			int j = 0;
			while (j < 3) {
				fields[j] = new EditField();
				fields[j].setConstraint(2);
				++j;
			}
			fields[0].setFocused(true);
			MenuItem confirm = new MenuItem(Class_1b64.var_2997, new Class_4e87(fields));
			ItemListScreen.getInstance().sub_19d();
			Class_1a87.sub_c().sub_4f(fields, Class_1b64.var_2977, Class_1b64.var_4198, confirm);
			GameCanvas.modal = Class_1a87.sub_c();
			Class_1a87.sub_c().leftSoftKey = new MenuItem(Class_1b64.var_26c, 8);
			break;
		}
		case 16: {
			if (index < Class_bdc.var_3a4.size()) {
				Class_3b1c other = (Class_3b1c) Class_bdc.var_3a4.elementAt(index);
				HomeRequests.getInstance().sub_4a8(other.var_5a);
			}
			break;
		}
		case 17: {
			for (int j = 0; j < this.tileInfos.length; ++j) {
				if (j == index) {
					if (this.savedX != -1) {
						this.cursorX = this.savedX;
						this.cursorY = this.savedY;
						GameMidlet.player.var_14 = this.savedX * 24;
						GameMidlet.player.var_77 = this.savedY * 24;
						Camera.getInstance().lookAt(
								GameMidlet.player.var_14 * View.scale,
								GameMidlet.player.var_77 * View.scale);
					}
					this.selectedIndex = j;
					// The tile index decides the brush kind: below groundLimit is floor (1),
					// otherwise wall (0).
					if (this.selectedIndex < Class_1a17.groundLimit) {
						this.selectedKind = 1;
					} else {
						this.selectedKind = 0;
					}
				}
			}
			break;
		}
		case 18: {
			int j = 0;
			while (j < GameData.decorTypes.size()) {
				if (j == index) {
					Class_745 item = (Class_745) GameData.decorTypes.elementAt(j);
					if (item.var_21c != 0) {
						if (this.var_66b != 4 && (item.var_21c == 1 || item.var_21c == 2) || this.var_66b == 4) {
							int colon = item.var_18e.indexOf(":");
							if (colon != -1) {
								this.showSearchResults(item.var_18e.substring(0, colon));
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

	public final void sub_65f() {
		this.listB = null;
		this.listA = null;
		ServerRequests.getInstance().doJoinPark(21, 0);
		Class_bdc.var_5e2 = -1;
	}

	public final void sub_67d(Vector listA, Vector listB, int sortKey, byte sortOrder) {
		this.listA = listA;
		this.listB = listB;
		this.sortKey = sortKey;
		this.sortOrder = sortOrder;
		Vector entriesA = CityScreen.getInstance().sub_99b(listA,
				GameMidlet.player.var_5a, 3);
		Vector entriesB = CityScreen.getInstance().sub_99b(listB,
				GameMidlet.player.var_5a, 2);
		if (GameCanvas.currentScreen != Class_1bac.var_9b) {
			ItemListScreen.getInstance().locked = true;
			ItemListScreen.getInstance()
					.setItems(
							new String[] { Class_1b64.var_1e52, Class_1b64.var_27c2 },
							new Vector[] { entriesA, entriesB }, null);
			MenuItem leftKey = CityScreen.getInstance().sub_8d9(listA, 1, 1, false);
			MenuItem rightKey = new MenuItem(Class_1b64.var_234, new Class_e8());
			ItemListScreen.getInstance().setTabFocus(leftKey, 0);
			ItemListScreen.getInstance().setTabFocus(rightKey, 1);
			if (GameCanvas.currentScreen != ItemListScreen.getInstance()) {
				ItemListScreen.getInstance().show();
			}
		}
	}

	public static void sub_6a7() {
		GameCanvas.panel.showCommand(Class_1b64.var_2216, 101, 2);
	}

	public final void sub_6da(boolean success, String message) {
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
			this.sub_6f1();
			GameCanvas.closeDialog();
		}
	}

	public final void sub_6f1() {
		int tab = ItemListScreen.currentTab;
		int row = ItemListScreen.selectedIndex;
		ItemListScreen.getInstance().sub_19d();
		this.sub_67d(this.listA, this.listB, this.sortKey, this.sortOrder);
		ItemListScreen.currentTab = tab;
		ItemListScreen.getInstance().updateLayout();
		// If the row no longer exists after the move, the selection goes back to the first row.
		if (row >= ItemListScreen.getInstance().itemLists[tab].size()) {
			row = 0;
		}
		ItemListScreen.selectedIndex = row;
		ItemListScreen.getInstance().updateFocus();
		GameCanvas.scrollView.showIndex(ItemListScreen.selectedIndex);
	}

	public final void sub_737(byte itemActionType, String categoryName, String[] itemNames, short[] itemStyles,
								short[] itemTags, String[] itemDescs, String[] extraTexts, int[] counts,
								short[] itemColors) {

		CityScreen.getInstance();
		CityScreen.copyPlayerForDisplay(GameMidlet.player);
		Vector items = new Vector();
		for (int i = 0; i < itemNames.length; i++) {
			items.addElement(new Class_24f8(Class_1b64.var_bcc,
					new Class_4c61(itemActionType, itemTags[i], extraTexts[i]), i, itemNames[i],
					itemStyles[i], itemDescs[i], counts == null ? -1 : counts[i], itemColors[i]));
		}
		if (items.size() > 0) {
			ItemListScreen.getInstance().show();
			ItemListScreen.showHeader = true;
			ItemListScreen.getInstance().setItems(new String[] { categoryName }, new Vector[] { items },
					null);
		}
	}

	static void sub_78f(Class_1a17 screen) {
		screen.refreshCursor();
	}

	static int sub_7e8(Class_1a17 screen) {
		return screen.savedX;
	}

	static void sub_82b(Class_1a17 screen, int cursorX) {
		screen.cursorX = cursorX;
	}

	static int sub_87b(Class_1a17 screen) {
		return screen.savedY;
	}

	static void sub_8b2(Class_1a17 screen, int cursorY) {
		screen.cursorY = cursorY;
	}

	static void sub_8e6(Class_1a17 screen, int selectedIndex) {
		screen.selectedIndex = selectedIndex;
	}

	static int sub_91c(Class_1a17 screen) {
		return screen.cursorX;
	}

	static void sub_932(Class_1a17 screen, int savedX) {
		screen.savedX = savedX;
	}

	static int sub_94d(Class_1a17 screen) {
		return screen.cursorY;
	}

	static void sub_990(Class_1a17 screen, int savedY) {
		screen.savedY = savedY;
	}

	static void sub_99f(Class_1a17 screen, int index, String search) {
		Class_745 type = (Class_745) GameData.decorTypes
				.elementAt(index);
		if (!screen.canPlaceAt(type)) {
			GameCanvas.showPurchaseConfirm(type.var_1f1, type.var_110,
					new BuyDecorAction(screen, type, search),
					new Class_ead(screen, type, search), new Class_15bf(screen));
		}
	}

	static void sub_9fb(Class_1a17 screen) {
		screen.showCategories();
	}

	static boolean sub_a47(Class_1a17 screen, Class_745 type) {
		return screen.canPlaceAt(type);
	}

	static Class_3b5a sub_aa9(Class_1a17 screen) {
		return screen.pendingMove;
	}

	static boolean sub_acf(Class_2192 item) {
		return canStackAt(item);
	}

	static void sub_ae0(Class_1a17 screen) {
		screen.startPlacing();
	}

	static void sub_b42(Class_1a17 screen, String search) {
		screen.showSearchResults(search);
	}

	static void sub_b6b(Class_1a17 screen) {
		screen.resetSelection();
	}
}
