/*
 * Singleton screen that draws a tile map 34 tiles wide with selectable points. It keeps the
 * selected point centred and moves the selection with the direction keys or a tap. setMap supplies
 * tiles, map bytes, points, tile size and soft keys, and onCommand runs selectAction for command
 * 1. Drawing and the tap test share viewX/viewY and turn a point's column and row into the same
 * pixel centre.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class OverviewMapScreen extends BaseScreen {
    public static OverviewMapScreen instance;
    public static boolean showingCityMap;
    public int selectedIndex;
    public Action selectAction;
    public SpriteSheet cursor;
    private SpriteSheet tiles;
    private byte[] map;
    private Vector points = new Vector();
    private int tileSize = 16;
    private int viewX;
    private int viewY;
    private final MenuItem backItem;

    public static OverviewMapScreen getInstance() {
        if (instance == null) {
            instance = new OverviewMapScreen();
        }
        return instance;
    }

    private OverviewMapScreen() {
        // Loads the hand cursor from the map image pack as a one-frame sheet and closes the pack
        // right after.
        ImagePack.open(UiTexts.mapPack);
        Image hand = ImagePack.load("hand");
        ImagePack.close();
        this.cursor = new SpriteSheet(hand, hand.getWidth(), hand.getHeight());
        this.backItem = new MenuItem(UiTexts.exit, 1);
    }

    public final void setMap(SpriteSheet tiles, byte[] map, Vector points, int tileSize, MenuItem select) {
        this.tiles = tiles;
        this.map = map;
        this.points = points;
        this.tileSize = tileSize;
        // The same item serves as left and centre soft key. Tapping the already selected point
        // activates the left one.
        this.leftSoftKey = select;
        this.centerSoftKey = select;
        this.rightSoftKey = this.backItem;
        this.centerOnSelection();
    }

    public final void show() {
        // Puts the exit key back if the right soft key was cleared.
        if (this.rightSoftKey == null) {
            this.rightSoftKey = this.backItem;
        }
        this.centerOnSelection();
        super.show();
        if (GameCanvas.transitionState == 0) {
            GameCanvas.transitionState = 1;
        }
    }

    public final void centerOnSelection() {
        // With no valid selection, the view centres on tile (17, 13), the middle of a 34 x 26 tile
        // area.
        int x = 17 * this.tileSize;
        int y = 13 * this.tileSize;
        if (this.selectedIndex >= 0 && this.selectedIndex < this.points.size()) {
            MapPoint p = (MapPoint) this.points.elementAt(this.selectedIndex);
            x = p.column * this.tileSize + this.tileSize / 2;
            y = p.row * this.tileSize + this.tileSize / 2;
        }
        // The scroll range is map size minus screen size. E.g. 16-pixel tiles and a 240-wide
        // screen give 34 * 16 - 240 = 304, so viewX stays within 0..304.
        this.viewX = clamp(x - GameCanvas.centerX, 34 * this.tileSize - GameCanvas.screenWidth);
        this.viewY = clamp(y - GameCanvas.centerY, 26 * this.tileSize - GameCanvas.screenHeight);
    }

    /**
     * A negative max means the map is smaller than the screen. Returning half of it centres the
     * map: max -40 gives -20, so the map is drawn 20 pixels in.
     */
    private static int clamp(int value, int max) {
        if (max < 0) {
            return max / 2;
        }
        return value < 0 ? 0 : (value > max ? max : value);
    }

    public final void onCommand(int command, int arg) {
        if (command == 1 && this.selectAction != null) {
            this.selectAction.execute();
        }
    }

    public final void update() {
        super.update();
        int dx = 0;
        int dy = 0;
        // Only one direction is taken per frame, checked in the order key 2, 8, 4, 6.
        if (GameCanvas.consumeKey(2)) {
            dy = -1;
        } else if (GameCanvas.consumeKey(8)) {
            dy = 1;
        } else if (GameCanvas.consumeKey(4)) {
            dx = -1;
        } else if (GameCanvas.consumeKey(6)) {
            dx = 1;
        }
        if (dx != 0 || dy != 0) {
            this.step(dx, dy);
        }
        // Consumes the release. A tap within one tile of a point's centre on both axes hits it,
        // and the first hit in list order wins.
        if (GameCanvas.pointerReleased) {
            GameCanvas.pointerReleased = false;
            int x = GameCanvas.pointerX + this.viewX;
            int y = GameCanvas.pointerY + this.viewY;
            for (int i = 0; i < this.points.size(); i++) {
                MapPoint p = (MapPoint) this.points.elementAt(i);
                int px = p.column * this.tileSize + this.tileSize / 2;
                int py = p.row * this.tileSize + this.tileSize / 2;
                if (Math.abs(x - px) <= this.tileSize && Math.abs(y - py) <= this.tileSize) {
                    // Tapping the selected point again activates the select key. Tapping another
                    // point only selects it and recentres.
                    if (i == this.selectedIndex && this.leftSoftKey != null) {
                        this.leftSoftKey.activate();
                    } else {
                        this.selectedIndex = i;
                        this.centerOnSelection();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Picks the nearest point on the pressed side, meaning a positive dot product with the
     * direction. The sideways offset is weighted four times, so points straight ahead win. E.g.
     * pressing right from (5,5), a point at (8,5) scores 9 while (6,7) scores 1 + 4 + 12 = 17.
     */
    private void step(int dx, int dy) {
        if (this.points.size() == 0) {
            return;
        }
        // An out-of-range selection is reset to the first point instead of moving.
        if (this.selectedIndex < 0 || this.selectedIndex >= this.points.size()) {
            this.selectedIndex = 0;
            this.centerOnSelection();
            return;
        }
        MapPoint from = (MapPoint) this.points.elementAt(this.selectedIndex);
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < this.points.size(); i++) {
            MapPoint p = (MapPoint) this.points.elementAt(i);
            int ax = p.column - from.column;
            int ay = p.row - from.row;
            if (i == this.selectedIndex || ax * dx + ay * dy <= 0) {
                continue;
            }
            int distance = ax * ax + ay * ay + 3 * (dx != 0 ? ay * ay : ax * ax);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        // With no point in that direction, the selection stays as it is.
        if (best != -1) {
            this.selectedIndex = best;
            this.centerOnSelection();
        }
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        g.setColor(0);
        // Also clears bottomOffset pixels below the screen height.
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight + GameCanvas.bottomOffset);
        g.translate(-this.viewX, -this.viewY);
        if (this.tiles != null && this.map != null) {
            for (int i = 0; i < this.map.length; i++) {
                // Map bytes are read unsigned as frame numbers and laid out 34 per row.
                this.tiles.drawFrame(this.map[i] & 255, i % 34 * this.tileSize, i / 34 * this.tileSize, 0, 0, g);
            }
        }
        for (int i = 0; i < this.points.size(); i++) {
            MapPoint p = (MapPoint) this.points.elementAt(i);
            int x = p.column * this.tileSize + this.tileSize / 2;
            int y = p.row * this.tileSize + this.tileSize / 2;
            g.setColor(i == this.selectedIndex ? 0xFFE000 : 0xFFFFFF);
            g.fillArc(x - 3, y - 3, 7, 7, 0, 360);
            if (i == this.selectedIndex) {
                // The cursor bobs over 4 ticks above the marker, and the point's name is drawn
                // below it.
                this.cursor.drawFrame(0, x, y - 4 - GameCanvas.tickCount % 4, 0, Graphics.BOTTOM | Graphics.HCENTER, g);
                if (p.name != null) {
                    GameCanvas.font1.drawString(g, p.name, x, y + 6, 2);
                }
            }
        }
        // Undoes the translation so super.draw works in screen coordinates.
        g.translate(this.viewX, this.viewY);
        super.draw(g);
    }
}
