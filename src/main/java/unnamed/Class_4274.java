package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class Class_4274 extends Class_33a {
    public Class_43a6 var_3d1;
    private String title = "";
    private Image image;
    private Class_1827 cancelItem;
    private Class_1827 deleteItem;
    private int boxX;
    private int boxY;
    private int boxW;
    private int boxH;

    public Class_4274() {
        this.var_3d1 = new Class_43a6();
        this.deleteItem = this.var_3d1.sub_fa();
        this.sub_e7();
    }

    public final void sub_e7() {
        this.boxW = GameCanvas.screenWidth - (Class_1a52.var_233 << 1);
        if (this.boxW > 220 * Class_1a52.var_30) {
            this.boxW = 220 * Class_1a52.var_30;
        }
        this.boxH = Class_a33.var_45a + this.var_3d1.var_4e4 + (Class_1a52.var_19d << 2);
        if (this.image != null) {
            this.boxH += this.image.getHeight() + Class_1a52.var_19d;
        }
        this.boxX = (GameCanvas.screenWidth - this.boxW) / 2;
        this.boxY = (GameCanvas.clipHeight - Class_2067.var_49c - this.boxH) / 2;
        if (this.boxY < 0) {
            this.boxY = 0;
        }
        this.var_3d1.var_4b4 = this.boxW - (Class_1a52.var_19d << 2);
        this.var_3d1.var_1b4 = this.boxX + (Class_1a52.var_19d << 1);
        this.var_3d1.var_3a0 = this.boxY + this.boxH - this.var_3d1.var_4e4 - (Class_1a52.var_19d << 1);
        this.var_3d1.sub_51a();
    }

    private void open(String title, Class_1827 ok, int mode) {
        this.title = title == null ? "" : title;
        this.image = null;
        this.var_3d1.sub_543(mode);
        this.var_3d1.sub_4b7("");
        this.var_3d1.sub_5b(true);
        this.var_322 = ok;
        this.var_35a = null;
        this.cancelItem = new Class_1827(Class_1b64.var_26c, -1);
        this.var_397 = this.cancelItem;
        this.sub_e7();
        GameCanvas.closeDialog();
        GameCanvas.popup = this;
        GameCanvas.clearPressedKeys();
    }

    public final void sub_12d(String title, int id, int mode) {
        this.open(title, new Class_1827(Class_1b64.var_536, id), mode);
    }

    public final void sub_185(String title, Class_1132 onOk, int mode) {
        this.open(title, new Class_1827(Class_1b64.var_536, onOk), mode);
    }

    public final void sub_30(Image image) {
        this.image = image;
        this.sub_e7();
    }

    public final void sub_c9d(int command, int arg) {
        if (command == -1) {
            GameCanvas.closeDialog();
        } else {
            GameCanvas.currentScreen.sub_c9d(command, arg);
        }
    }

    public final void sub_1ed(int keyCode) {
        this.var_3d1.sub_397(keyCode);
    }

    public final void sub_662() {
        this.var_3d1.sub_47f();
        this.var_397 = this.var_3d1.sub_4a6().length() > 0 ? this.deleteItem : this.cancelItem;
        if (this.var_322 != null && GameCanvas.consumeKey(5)) {
            this.var_322.sub_a8();
            return;
        }
        super.sub_662();
    }

    public final void sub_6c6(Graphics g) {
        GameCanvas.resetClip(g);
        GameCanvas.layout.sub_137(g, this.boxX, this.boxY, this.boxW, this.boxH);
        GameCanvas.font1.sub_c(g, this.title, GameCanvas.centerX, this.boxY + (Class_1a52.var_19d << 1), 2);
        if (this.image != null) {
            g.drawImage(this.image, GameCanvas.centerX, this.boxY + Class_a33.var_45a + (Class_1a52.var_19d << 1), Graphics.TOP | Graphics.HCENTER);
        }
        this.var_3d1.sub_3d9(g);
        super.sub_6c6(g);
    }
}
