/*
 * Static state of the current map. tiles holds the loaded tile grid, and cells is a working copy
 * that decor and plots overwrite. The class also keeps the entity, object and particle lists, the
 * selection, gates, timed effects and weather. Positions are world units, with 24 to a tile, and
 * drawing multiplies them by View.scale. loadMap resets the lists for a new map. update steps the
 * camera, entities, particles, effects and gate checks, and handleInput handles selection keys and
 * tap-to-walk. Painting goes paint for the tiles, then paintEntities for depth-merged objects and
 * entities with markers and bubbles on top, then paintEffects.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class Scene {
    /**
     * Holds the map number minus one, as set by loadMap.
     */
    public static int mapId = -1;
    public static short[] tiles = new short[0];
    /**
     * Walkability grid, same length as tiles. It starts as a copy of tiles, and block and markPlot
     * overwrite it; paintTiles still draws from tiles.
     */
    public static short[] cells = new short[0];
    public static short columns;
    public static short rows;
    public static int tileSize = 24;
    public static Vector entities = new Vector();
    public static Vector objects = new Vector();
    public static Vector particles = new Vector();
    public static Vector gates;
    public static Vector effects;
    public static Vector decorTypes;
    public static Vector decorItems;
    public static SceneEntity selected;
    public static MenuItem selectionKey;
    public static SpriteSheet tileSheet;
    public static Image shadow;
    public static Image background;
    public static int backgroundColor;
    public static Point destination;
    public static int tileSheetType = -1;
    /**
     * -1 until the player reaches a gate. While it is set, no further gate check runs, until
     * loadMap clears it.
     */
    public static int gateIndex = -1;
    public static int walkFacing = -1;
    public static int joinX = -1;
    public static int joinY = -1;
    public static int arrivalX = -1;
    public static int arrivalY = -1;
    public static int weatherType = -1;
    public static int paletteIndex;
    public static int var_ba3 = -108;
    public static int var_c03 = -1;
    private static FallingEffect weather;

    /**
     * Builds the shadow image once: a 14 x 6 ellipse scaled by View.scale, with pixels inside it
     * set to 0x50000000 and the rest left transparent.
     */
    public Scene() {
        SceneEntity.drawScale = View.scale;
        selectionKey = new MenuItem("", 2, 1);
        int w = 14 * View.scale;
        int h = 6 * View.scale;
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx = 2 * x + 1 - w;
                int dy = 2 * y + 1 - h;
                // dx and dy are twice the offset of the pixel centre from the image centre, so the
                // test is (dx / w)² + (dy / h)² <= 1. At scale 1, the corner pixel gives dx = -13
                // and dy = -5, and 169 * 36 + 25 * 196 = 10984 > 7056, so it stays transparent; a
                // centre pixel gives 36 + 196, so it is filled.
                if (dx * dx * h * h + dy * dy * w * w <= w * w * h * h) {
                    argb[y * w + x] = 0x50000000;
                }
            }
        }
        shadow = Image.createRGBImage(argb, w, h, true);
    }

    public final void enterMap(int map) {
        loadMap(background, map, true);
    }

    /**
     * Map ids 24 and 25 (after the minus one) also set the farm anchors. Entities and particles
     * are cleared and only the player is re-added, together with its pet through addUnit. mapIds
     * 15 and 16 switch paletteIndex to 1.
     */
    public static void loadMap(Image image, int map, boolean rebuild) {
        mapId = map - 1;
        if (mapId == 24 || mapId == 25) {
            farmAnchors();
        }
        background = image;
        // Without rebuild, cells keep their changes as long as they still match tiles in length.
        if (rebuild || cells.length != tiles.length) {
            cells = new short[tiles.length];
            System.arraycopy(tiles, 0, cells, 0, tiles.length);
        }
        particles.removeAllElements();
        entities.removeAllElements();
        addUnit(GameMidlet.player);
        selected = null;
        gateIndex = -1;
        walkFacing = -1;
        paletteIndex = mapId == 15 || mapId == 16 ? 1 : 0;
        Camera.getInstance().followed = GameMidlet.player;
        Camera.getInstance().setMap(mapId);
    }

    /**
     * Anchors are in world units, as multiples of 24. Block anchors form two columns 4 apart and
     * rows 5 apart: 0 → (2,2), 1 → (6,2), 2 → (2,7), 3 → (6,7).
     */
    private static void farmAnchors() {
        FarmScreen.nameAnchor = new Point(24, 24);
        FarmScreen.storehouseAnchor = new Point(11 * 24, 2 * 24);
        FarmScreen.pondAnchor = new Point(15 * 24, 8 * 24);
        FieldAnimal.anchor = new Point(13 * 24, 2 * 24);
        CoopAnimal.anchor = new Point(11 * 24, 7 * 24);
        Point[] blocks = FarmScreen.getInstance().blockAnchors;
        for (int i = 0; blocks != null && i < blocks.length; i++) {
            blocks[i] = new Point(2 + i % 2 * 4, 2 + i / 2 * 5);
        }
    }

    public static InputStream openMapData(int map) {
        return Tools.openResource(UiTexts.scaleDir() + "/mapdata/" + map);
    }

    /**
     * Restores cells from tiles, drops all objects, then re-places decor so that its blocking is
     * applied again to the fresh grid.
     */
    public final void resetCells() {
        cells = new short[tiles.length];
        System.arraycopy(tiles, 0, cells, 0, tiles.length);
        objects.removeAllElements();
        if (decorItems != null) {
            placeDecorItems();
        }
        Camera.getInstance().setMap(mapId);
    }

    /**
     * Frames are square, tileSize * View.scale on each side. Image data that cannot be decoded
     * throws IllegalArgumentException, which is caught; the old sheet and type are then kept and
     * cells are not reset.
     */
    public final void setTileSheet(byte type, byte[] data) {
        try {
            Image sheet = Image.createImage(data, 0, data.length);
            tileSheet = new SpriteSheet(sheet, tileSize * View.scale, tileSize * View.scale);
            tileSheetType = type;
            this.resetCells();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each item takes the first decor type with a matching id.
     */
    public static void placeDecorItems() {
        if (decorItems == null) {
            return;
        }
        for (int i = 0; i < decorItems.size(); i++) {
            DecorItem item = (DecorItem) decorItems.elementAt(i);
            DecorType type = null;
            for (int j = 0; decorTypes != null && j < decorTypes.size(); j++) {
                if (((DecorType) decorTypes.elementAt(j)).id == item.typeId) {
                    type = (DecorType) decorTypes.elementAt(j);
                    break;
                }
            }
            // Items in tile coordinates are converted to world units once, and inTiles is cleared
            // so that a later call does not scale them again. For example, (3, 4) becomes (72,
            // 96), while an item at x = 80 lies in column 3.
            int col = item.inTiles ? item.x : item.x / tileSize;
            int row = item.inTiles ? item.y : item.y / tileSize;
            if (item.inTiles) {
                item.x = col * tileSize;
                item.y = row * tileSize;
                item.inTiles = false;
            }
            // Types with passability 1 or 2 block nothing. Any other type blocks its origin cell
            // and each offset cell; offsets that fall outside the grid are ignored by block.
            if (type != null && type.passability != 1 && type.passability != 2) {
                block(col, row);
                for (int k = 0; k < type.cells.size(); k++) {
                    Point cell = (Point) type.cells.elementAt(k);
                    block(col + cell.x, row + cell.y);
                }
            }
            // An item is added once however often the method runs, and the list is then kept
            // sorted by depth for paintEntities.
            if (!objects.contains(item)) {
                objects.addElement(item);
            }
        }
        sortByDepth(objects);
    }

    /**
     * Cell value 88 counts as solid and is not a goal tile, so isBlocked reports such cells as
     * blocked.
     */
    private static void block(int col, int row) {
        if (col >= 0 && col < columns && row >= 0 && row < rows) {
            cells[row * columns + col] = 88;
        }
    }

    public static void markPlot(int col, int row) {
        if (col >= 0 && col < columns && row >= 0 && row < rows) {
            cells[row * columns + col] = 51;
        }
    }

    public static void addObject(int type, int x, int y) {
        objects.addElement(new FarmObject(type, x, y, tileSize));
        sortByDepth(objects);
    }

    /**
     * Returns -1 for negative coordinates, for a map with no columns, or for any point past the
     * grid or past cells. For example, with 20 columns, (50, 30) is column 2, row 1, index 22.
     */
    public static int cellIndex(int x, int y) {
        if (x < 0 || y < 0 || columns <= 0) {
            return -1;
        }
        int col = x / tileSize;
        int row = y / tileSize;
        if (col >= columns || row >= rows || row * columns + col >= cells.length) {
            return -1;
        }
        return row * columns + col;
    }

    public static int cellAt(int x, int y) {
        int index = cellIndex(x, y);
        return index == -1 ? -1 : cells[index];
    }

    public static boolean isPassable(int tile) {
        return tile == 21 || tile == 67;
    }

    public static boolean isGoalTile(int tile) {
        return tile == 79 || tile == 81 || tile == 54 || tile == 92;
    }

    /**
     * Every tile other than 80, 21 and 67 counts as solid.
     */
    public static boolean isSolid(int tile) {
        return tile != 80 && !isPassable(tile);
    }

    /**
     * Only cell value 80 counts as floor; a point outside the grid (-1) is off the floor.
     */
    public static boolean isOffFloor(int x, int y) {
        return cellAt(x, y) != 80;
    }

    /**
     * Outside the grid is blocked; goal tiles stay open even when they are solid.
     */
    public final boolean isBlocked(int x, int y) {
        int tile = cellAt(x, y);
        return tile == -1 || isSolid(tile) && !isGoalTile(tile);
    }

    /**
     * A stable insertion sort by ascending y, in place. Entities with equal y keep their order,
     * and a list that is nearly sorted costs little.
     */
    public static void sortByDepth(Vector list) {
        for (int i = 1; i < list.size(); i++) {
            SceneEntity e = (SceneEntity) list.elementAt(i);
            int j = i - 1;
            while (j >= 0 && ((SceneEntity) list.elementAt(j)).y > e.y) {
                list.setElementAt(list.elementAt(j), j + 1);
                j--;
            }
            list.setElementAt(e, j + 1);
        }
    }

    public static Unit findUnit(int id) {
        for (int i = 0; i < entities.size(); i++) {
            Object e = entities.elementAt(i);
            if (e instanceof Unit && ((Unit) e).id == id) {
                return (Unit) e;
            }
        }
        // Falls back to the player when the player is not in the entity list.
        if (GameMidlet.player != null && GameMidlet.player.id == id) {
            return GameMidlet.player;
        }
        return null;
    }

    public static Pet findPet(int id) {
        for (int i = 0; i < entities.size(); i++) {
            Object e = entities.elementAt(i);
            if (e instanceof Pet && ((Pet) e).ownerId == id) {
                return (Pet) e;
            }
        }
        return null;
    }

    /**
     * Another object with the same id is replaced by this one, and the same unit is never added
     * twice. A pet is added when homeId is not -1 and none exists yet for this owner.
     */
    public static void addUnit(Unit unit) {
        Unit old = null;
        for (int i = 0; i < entities.size(); i++) {
            Object e = entities.elementAt(i);
            if (e instanceof Unit && ((Unit) e).id == unit.id) {
                old = (Unit) e;
                break;
            }
        }
        if (old != null && old != unit) {
            entities.removeElement(old);
        }
        if (!entities.contains(unit)) {
            entities.addElement(unit);
        }
        addPet(unit);
        sortByDepth(entities);
    }

    public static void removeUnit(Unit unit) {
        removeEntity(unit);
    }

    public static void addPet(Unit unit) {
        if (unit.homeId != -1 && findPet(unit.id) == null) {
            entities.addElement(new Pet(unit, unit.homeId));
        }
    }

    /**
     * Removing the selected entity also clears the selection and CityScreen.selectedPlayer.
     */
    public static void removeEntity(SceneEntity entity) {
        entities.removeElement(entity);
        if (selected == entity) {
            selected = null;
            CityScreen.selectedPlayer = null;
        }
    }

    /**
     * The running effect is stopped before it is replaced. A negative type means no weather, but
     * it is still recorded in weatherType.
     */
    public static void setWeather(byte type) {
        if (weather != null) {
            weather.stop();
            weather = null;
        }
        weatherType = type;
        if (type >= 0) {
            weather = new FallingEffect(type, 0);
            weather.start();
        }
    }

    /**
     * On the current map the player is moved at once and the position is sent to the server.
     * Otherwise the arrival point is stored and a join request goes out with the map and slot.
     */
    public static void goTo(byte map, byte slot, short x, short y) {
        if (map == mapId) {
            GameMidlet.player.setPosition(x, y);
            CityScreen.sendPosition(x, y, GameMidlet.player.heading, 0);
            return;
        }
        arrivalX = x;
        arrivalY = y;
        GameCanvas.showDefaultInfo();
        ServerRequests.getInstance().doJoinPark(map, slot);
    }

    public final void update() {
        Camera.getInstance().update();
        // Goes backwards and re-checks the size, because an entity's update may remove entities
        // from the list.
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (i < entities.size()) {
                ((SceneEntity) entities.elementAt(i)).update();
            }
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.elementAt(i);
            if (p.behavior != null) {
                p.behavior.update();
            }
        }
        // Entities are re-sorted only every fifth tick, so the depth order can lag for a few
        // ticks.
        if (GameCanvas.tickCount % 5 == 0) {
            sortByDepth(entities);
        }
        if (effects != null) {
            // Goes backwards, so removing an expired effect does not skip the next one.
            for (int i = effects.size() - 1; i >= 0; i--) {
                TimedEffect effect = (TimedEffect) effects.elementAt(i);
                if (--effect.ticksLeft <= 0) {
                    effects.removeElementAt(i);
                }
            }
        }
        Unit player = GameMidlet.player;
        if (gateIndex == -1 && gates != null && player != null) {
            for (int i = 0; i < gates.size(); i++) {
                Point gate = (Point) gates.elementAt(i);
                // A gate fires when the player is within half a tile, less than 12 units on each
                // axis. It joins with the gate's value and var_3bf, and sets gateIndex so it fires
                // only once.
                if (Math.abs(player.x - gate.x) < tileSize / 2 && Math.abs(player.y - gate.y) < tileSize / 2) {
                    gateIndex = i;
                    joinX = -1;
                    joinY = -1;
                    GameCanvas.showDefaultInfo();
                    ServerRequests.getInstance().doJoinPark(gate.value, gate.var_3bf);
                    break;
                }
            }
        }
    }

    public final void handleInput() {
        Unit player = GameMidlet.player;
        if (GameCanvas.consumeKey(10)) {
            select(null);
        } else if (GameCanvas.consumeKey(11)) {
            // Key 11 moves to the next selectable entity after the current one, wrapping round;
            // with nothing selected the search starts at index 0. The entity must also be
            // horizontally on screen, less than centerX from the screen centre.
            int start = selected == null ? -1 : entities.indexOf(selected);
            for (int n = 1; n <= entities.size(); n++) {
                SceneEntity e = (SceneEntity) entities.elementAt((start + n) % entities.size());
                if (selectable(e) && Math.abs(e.x * View.scale - Camera.getInstance().viewX - GameCanvas.centerX) < GameCanvas.centerX) {
                    select(e);
                    break;
                }
            }
        }
        // Taps are ignored while the player is missing or hidden; once handled, the release flag
        // is cleared.
        if (!GameCanvas.pointerReleased || player == null || player.animState == -1) {
            return;
        }
        GameCanvas.pointerReleased = false;
        // wx and wy are world positions in scaled pixels.
        int wx = GameCanvas.pointerX + Camera.getInstance().viewX;
        int wy = GameCanvas.pointerY + Camera.getInstance().viewY;
        int s = View.scale;
        // Goes backwards, so that of overlapping entities the one drawn last, lower on screen, is
        // hit first. The hit box is 12 * s either side of x and runs from height above the feet to
        // 4 below them.
        for (int i = entities.size() - 1; i >= 0; i--) {
            SceneEntity e = (SceneEntity) entities.elementAt(i);
            int height = e instanceof Actor ? ((Actor) e).height : tileSize;
            if (selectable(e) && Math.abs(wx - e.x * s) <= 12 * s && wy <= (e.y + 4) * s && wy >= (e.y - height) * s) {
                select(e);
                return;
            }
        }
        // The path buffers are created on the first tap-to-walk.
        if (player.closedTiles == null) {
            player.allocPathBuffers();
        }
        // The target stays in scaled pixels, and paintEntities draws the destination marker from
        // it without scaling.
        destination = new Point(wx, wy);
        player.destination = destination;
        player.selectDestination();
    }

    /**
     * The player, pets and invisible actors can never be selected.
     */
    private static boolean selectable(SceneEntity e) {
        return e != GameMidlet.player && !(e instanceof Pet) && !(e instanceof Actor && ((Actor) e).invisible);
    }

    private static void select(SceneEntity e) {
        selected = e;
        // selectedPlayer is set only for a Unit whose entityType is 0.
        CityScreen.selectedPlayer = e != null && e.entityType == 0 && e instanceof Unit ? (Unit) e : null;
    }

    public final void paint(Graphics g) {
        GameCanvas.resetClip(g);
        int cx = Camera.getInstance().viewX;
        int cy = Camera.getInstance().viewY;
        g.translate(-cx, -cy);
        this.paintTiles(g);
    }

    public final void paintTiles(Graphics g) {
        // The camera offset is read back from the translation that was set on g.
        int cx = -g.getTranslateX();
        int cy = -g.getTranslateY();
        g.setColor(backgroundColor);
        // Fills the screen plus bottomOffset with the background colour, then repeats the
        // background image across the map width at y = 0.
        g.fillRect(cx, cy, GameCanvas.screenWidth, GameCanvas.screenHeight + GameCanvas.bottomOffset);
        int size = tileSize * View.scale;
        if (background != null) {
            for (int x = 0; x < columns * size; x += background.getWidth()) {
                g.drawImage(background, x, 0, 0);
            }
        }
        if (tileSheet == null || columns <= 0) {
            return;
        }
        // Only the visible tiles are drawn. For example, with size 48, cx = 100 and a width of
        // 240, columns 2 to 7 are drawn.
        int col0 = cx / size < 0 ? 0 : cx / size;
        int row0 = cy / size < 0 ? 0 : cy / size;
        int col1 = (cx + GameCanvas.screenWidth) / size;
        int row1 = (cy + GameCanvas.screenHeight + GameCanvas.bottomOffset) / size;
        for (int row = row0; row <= row1 && row < rows; row++) {
            for (int col = col0; col <= col1 && col < columns; col++) {
                int index = row * columns + col;
                if (index < tiles.length) {
                    tileSheet.drawFrame(tiles[index], col * size, row * size, 0, 0, g);
                }
            }
        }
    }

    public final void paintEntities(Graphics g) {
        GameCanvas.resetClip(g);
        int cx = Camera.getInstance().viewX;
        int cy = Camera.getInstance().viewY;
        int s = View.scale;
        g.translate(-cx, -cy);
        int i = 0;
        int j = 0;
        // Merges objects and entities, both sorted by y, so that nearer sprites are drawn over
        // farther ones. On equal y the object is drawn first.
        while (i < objects.size() || j < entities.size()) {
            SceneEntity a = i < objects.size() ? (SceneEntity) objects.elementAt(i) : null;
            SceneEntity b = j < entities.size() ? (SceneEntity) entities.elementAt(j) : null;
            if (b == null || a != null && a.y <= b.y) {
                a.render(g);
                i++;
            } else {
                b.render(g);
                j++;
            }
        }
        // After the sprites come particle drawings, the destination ellipse while walking, the
        // selection marker, and then speech bubbles over everything.
        for (int k = 0; k < particles.size(); k++) {
            Particle p = (Particle) particles.elementAt(k);
            if (p.behavior != null) {
                p.behavior.draw(g);
            }
        }
        if (walkFacing != -1 && destination != null) {
            g.setColor(0xFFFFFF);
            g.drawArc(destination.x - 5 * s, destination.y - 2 * s, 10 * s, 4 * s, 0, 360);
        }
        if (selected != null) {
            int height = selected instanceof Actor ? ((Actor) selected).height : tileSize;
            int x = selected.x * s;
            // The marker sits 8 units above the top of the entity and bobs by tickCount % 6
            // pixels.
            int y = (selected.y - height - 8) * s - GameCanvas.tickCount % 6;
            g.setColor(0xFFE000);
            g.fillTriangle(x - 4 * s, y - 5 * s, x + 4 * s, y - 5 * s, x, y);
        }
        for (int k = 0; k < entities.size(); k++) {
            Object e = entities.elementAt(k);
            if (e instanceof Actor && ((Actor) e).speechBubble != null && !((Actor) e).invisible) {
                ((Actor) e).speechBubble.paint(g);
            }
        }
    }

    public static void paintEffects(Graphics g) {
        if (effects == null || effects.size() == 0) {
            return;
        }
        GameCanvas.resetClip(g);
        int cx = Camera.getInstance().viewX;
        int cy = Camera.getInstance().viewY;
        int s = View.scale;
        g.translate(-cx, -cy);
        for (int i = 0; i < effects.size(); i++) {
            TimedEffect effect = (TimedEffect) effects.elementAt(i);
            EffectAnimation anim = GameData.getEffect(effect.id);
            if (anim == null || anim.sequence == null || anim.sequence.length == 0) {
                continue;
            }
            // The step is the elapsed ticks modulo the sequence length. For example, duration 30,
            // 25 ticks left and 4 steps give step 5 % 4 = 1.
            int step = (effect.duration - effect.ticksLeft) % anim.sequence.length;
            int x = effect.x;
            int y = effect.y;
            // Type 0 effects follow their unit and are skipped while that unit is not found.
            if (effect.type == 0) {
                Unit owner = findUnit(effect.unitId);
                if (owner == null) {
                    continue;
                }
                x = owner.x;
                y = owner.y;
            }
            anim.drawStep(g, x * s, y * s, step);
            // Layout 2 also draws the same step at each extra point.
            if (effect.pointsLayout == 2 && effect.pointsX != null) {
                for (int k = 0; k < effect.pointsX.length; k++) {
                    anim.drawStep(g, effect.pointsX[k] * s, effect.pointsY[k] * s, step);
                }
            }
        }
        GameCanvas.resetClip(g);
    }
}
