package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class Class_4522 extends BaseScreen {
    private static Class_4522 instance;
    private final Vector bodies = new Vector();
    private int index;
    private Unit preview;

    public static Class_4522 sub_14() {
        if (instance == null) {
            instance = new Class_4522();
        }
        return instance;
    }

    private Class_4522() {
        this.leftSoftKey = new MenuItem(Class_1b64.var_bcc, 0);
        this.centerSoftKey = this.leftSoftKey;
    }

    public final void show() {
        this.bodies.removeAllElements();
        for (int i = 0; i < GameData.itemTable.length; i++) {
            Class_3e11 def = GameData.itemTable[i];
            if (def != null && def.var_5d5 == 50 && def instanceof Class_1b33 && ((Class_1b33) def).var_130 != 0) {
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
            this.preview.addItem(new Class_445f(((Class_3e11) this.bodies.elementAt(this.index)).var_40d));
        }
    }

    public final void onCommand(int command, int arg) {
        if (command == 0 && this.bodies.size() > 0) {
            GameCanvas.showDefaultInfo();
            HomeRequests.getInstance().useItem(((Class_3e11) this.bodies.elementAt(this.index)).var_40d, 1);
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
            Class_3e11 def = (Class_3e11) this.bodies.elementAt(this.index);
            if (def.var_637 != null) {
                GameCanvas.font1.drawString(g, def.var_637, GameCanvas.centerX, y + 10 * View.scale, 2);
            }
        }
        super.draw(g);
    }
}
