package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class Class_1a87 extends Class_20e {
    private static Class_1a87 instance;
    private Class_43a6[] fields = new Class_43a6[0];
    private String title = "";
    private String[] lines = new String[0];
    private int focus;
    private Class_1827 deleteItem;
    private int boxX;
    private int boxY;
    private int boxW;
    private int boxH;

    public static Class_1a87 sub_c() {
        if (instance == null)
            instance = new Class_1a87();
        return instance;
    }

    public final void sub_4f(Class_43a6[] fields, String title, String text, Class_1827 confirm) {
        this.fields = fields;
        this.title = title == null ? "" : title;
        this.focus = 0;
        for (int i = 0; i < fields.length; i++)
            fields[i].sub_5b(i == 0);
        this.deleteItem = fields.length > 0 ? fields[0].sub_fa() : null;
        this.var_35a = confirm;
        this.var_322 = new Class_1827(Class_1b64.var_26c, -1);
        this.boxW = GameCanvas.screenWidth - (Class_1a52.var_233 << 1);
        if (this.boxW > 220 * Class_1a52.var_30)
            this.boxW = 220 * Class_1a52.var_30;
        int inner = this.boxW - (Class_1a52.var_19d << 2);
        this.lines = text == null ? new String[0] : GameCanvas.font0.sub_6a(text, inner);
        int lineH = GameCanvas.font0.sub_151();
        this.boxH = Class_a33.var_45a + this.lines.length * lineH + (Class_1a52.var_19d << 2);
        for (int i = 0; i < fields.length; i++)
            this.boxH += fields[i].var_4e4 + Class_1a52.var_19d;
        this.boxX = (GameCanvas.screenWidth - this.boxW) / 2;
        this.boxY = (GameCanvas.clipHeight - Class_2067.var_49c - this.boxH) / 2;
        if (this.boxY < 0)
            this.boxY = 0;
        int y = this.boxY + Class_a33.var_45a + (Class_1a52.var_19d << 1) + this.lines.length * lineH;
        for (int i = 0; i < fields.length; i++) {
            fields[i].var_1b4 = this.boxX + (Class_1a52.var_19d << 1);
            fields[i].var_3a0 = y;
            fields[i].var_4b4 = inner;
            fields[i].sub_51a();
            y += fields[i].var_4e4 + Class_1a52.var_19d;
        }
    }

    private void setFocus(int index) {
        this.fields[this.focus].sub_5b(false);
        this.focus = index;
        this.fields[this.focus].sub_5b(true);
        this.deleteItem = this.fields[this.focus].sub_fa();
    }

    public final void sub_c9d(int command, int arg) {
        if (command == -1)
            GameCanvas.modal = null;
        else
            GameCanvas.currentScreen.sub_c9d(command, arg);
    }

    public final void sub_1ed(int keyCode) {
        if (this.fields.length > 0)
            this.fields[this.focus].sub_397(keyCode);
    }

    public final void sub_662() {
        if (this.fields.length == 0) {
            super.sub_662();
            return;
        }
        Class_43a6 field = this.fields[this.focus];
        field.sub_47f();
        this.var_397 = field.sub_4a6().length() > 0 ? this.deleteItem : null;
        if (GameCanvas.consumeKey(2) && this.focus > 0) {
            setFocus(this.focus - 1);
        } else if (GameCanvas.consumeKey(8) && this.focus < this.fields.length - 1) {
            setFocus(this.focus + 1);
        } else if (GameCanvas.pointerReleased) {
            for (int i = 0; i < this.fields.length; i++) {
                Class_43a6 f = this.fields[i];
                if (GameCanvas.isPointerInside(f.var_1b4, f.var_3a0, f.var_4b4, f.var_4e4)) {
                    setFocus(i);
                    GameCanvas.pointerReleased = false;
                    break;
                }
            }
        }
        super.sub_662();
    }

    public final void sub_6c6(Graphics g) {
        GameCanvas.resetClip(g);
        GameCanvas.layout.sub_137(g, this.boxX, this.boxY, this.boxW, this.boxH);
        GameCanvas.font1.sub_c(g, this.title, GameCanvas.centerX, this.boxY + (Class_1a52.var_19d << 1), 2);
        int y = this.boxY + Class_a33.var_45a + (Class_1a52.var_19d << 1);
        for (int i = 0; i < this.lines.length; i++) {
            GameCanvas.font0.sub_c(g, this.lines[i], this.boxX + (Class_1a52.var_19d << 1), y, 0);
            y += GameCanvas.font0.sub_151();
        }
        for (int i = 0; i < this.fields.length; i++)
            this.fields[i].sub_3d9(g);
        super.sub_6c6(g);
    }
}
