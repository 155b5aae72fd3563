package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class BodyPickerScreen extends BaseScreen {
    private static BodyPickerScreen instance;
    private final Vector bodies = new Vector();
    private int index;
    private Unit preview;

    public static BodyPickerScreen getInstance() {
        if (instance == null) {
            instance = new BodyPickerScreen();
        }
        return instance;
    }

    private BodyPickerScreen() {
        this.leftSoftKey = new MenuItem(UiTexts.select, 0);
        this.centerSoftKey = this.leftSoftKey;
    }

    public final void show() {
        this.bodies.removeAllElements();
        for (int i = 0; i < GameData.itemTable.length; i++) {
            ItemDef def = GameData.itemTable[i];
            if (def != null && def.bodyPart == 50 && def instanceof FramedItemDef && ((FramedItemDef) def).bodyType != 0) {
                this.bodies.addElement(def);
            }
        }
        this.index = 0;
        this.buildPreview();
        super.show();
        if (GameCanvas.transitionState == 0) {
            GameCanvas.transitionState = 1;
        }
    }

    private void buildPreview() {
        this.preview = new Unit();
        if (this.bodies.size() > 0) {
            this.preview.addItem(new InventoryItem(((ItemDef) this.bodies.elementAt(this.index)).id));
        }
    }

    public final void onCommand(int command, int arg) {
        if (command == 0 && this.bodies.size() > 0) {
            GameCanvas.showDefaultInfo();
            HomeRequests.getInstance().useItem(((ItemDef) this.bodies.elementAt(this.index)).id, 1);
        }
    }

    public final void update() {
        super.update();
        int size = this.bodies.size();
        if (size == 0) {
            return;
        }
        if (GameCanvas.consumeKey(4)) {
            this.index = (this.index + size - 1) % size;
            this.buildPreview();
        } else if (GameCanvas.consumeKey(6)) {
            this.index = (this.index + 1) % size;
            this.buildPreview();
        } else if (GameCanvas.pointerReleased && GameCanvas.pointerY < GameCanvas.screenHeight - BaseScreen.menuRowHeight) {
            GameCanvas.pointerReleased = false;
            this.index = (this.index + (GameCanvas.pointerX < GameCanvas.centerX ? size - 1 : 1)) % size;
            this.buildPreview();
        }
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        g.setColor(0x2C5F8A);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight + GameCanvas.bottomOffset);
        int y = GameCanvas.centerY + 20 * View.scale;
        this.preview.paintAt(g, GameCanvas.centerX, y, false);
        if (this.bodies.size() > 1) {
            g.setColor(0xFFFFFF);
            int dx = 40 * View.scale;
            int h = 6 * View.scale;
            g.fillTriangle(GameCanvas.centerX - dx, y - 20, GameCanvas.centerX - dx + h, y - 20 - h, GameCanvas.centerX - dx + h, y - 20 + h);
            g.fillTriangle(GameCanvas.centerX + dx, y - 20, GameCanvas.centerX + dx - h, y - 20 - h, GameCanvas.centerX + dx - h, y - 20 + h);
        }
        if (this.bodies.size() > 0) {
            ItemDef def = (ItemDef) this.bodies.elementAt(this.index);
            if (def.name != null) {
                GameCanvas.font1.drawString(g, def.name, GameCanvas.centerX, y + 10 * View.scale, 2);
            }
        }
        super.draw(g);
    }
}
