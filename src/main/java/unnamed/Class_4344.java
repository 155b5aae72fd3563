package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class Class_4344 extends Class_2067 {
    public static Class_4344 var_2d;
    public Class_43a6 var_264;
    public Class_43a6 var_29a;
    private Class_1827 exitItem;
    private Class_1827[] deleteItems;
    private int labelHeight;

    public static Class_4344 sub_11b() {
        if (var_2d == null) {
            var_2d = new Class_4344();
        }
        return var_2d;
    }

    private Class_4344() {
        this.var_264 = new Class_43a6();
        this.var_29a = new Class_43a6();
        this.var_29a.sub_543(2);
        this.deleteItems = new Class_1827[] {this.var_264.sub_fa(), this.var_29a.sub_fa()};
        this.sub_117();
        this.sub_1a6();
        this.sub_20a();
    }

    public final void sub_117() {
        this.var_322 = new Class_1827(Class_1b64.var_536, 0);
        this.exitItem = new Class_1827(Class_1b64.var_26c, 1);
        this.var_35a = new Class_1827(Class_1b64.var_234, 3);
    }

    public final void sub_20a() {
        this.labelHeight = Class_1a52.var_503 + 2;
        int width = GameCanvas.screenWidth - (Class_1a52.var_233 << 1);
        if (width > 200 * Class_1a52.var_30) {
            width = 200 * Class_1a52.var_30;
        }
        int x = (GameCanvas.screenWidth - width) / 2;
        int y = GameCanvas.centerY - this.var_264.var_4e4 - this.labelHeight;
        this.var_264.var_1b4 = x;
        this.var_264.var_4b4 = width;
        this.var_264.var_3a0 = y;
        this.var_29a.var_1b4 = x;
        this.var_29a.var_4b4 = width;
        this.var_29a.var_3a0 = y + this.var_264.var_4e4 + this.labelHeight + Class_1a52.var_19d * 2;
        this.var_264.sub_51a();
        this.var_29a.sub_51a();
    }

    public final void sub_a2() {
        this.sub_20a();
        super.sub_a2();
    }

    public final void sub_1a6() {
        this.var_3e6 = 0;
        this.var_264.sub_5b(true);
        this.var_29a.sub_5b(false);
    }

    public final void sub_3ab(String name) {
        this.var_264.sub_4b7(name);
    }

    public final void sub_3e6() {
        if (this.var_264.sub_4a6().length() == 0 || this.var_29a.sub_4a6().length() == 0) {
            GameCanvas.showMessage("Nh\u1eadp t\u00e0i kho\u1ea3n v\u00e0 m\u1eadt kh\u1ea9u!");
            return;
        }
        GameCanvas.showDefaultInfo();
        if (Class_38da.sub_58().sub_6b()) {
            Class_207a.sub_1c().sub_50();
        } else {
            GameCanvas.openSocket();
        }
    }

    private Class_43a6 focused() {
        return this.var_3e6 == 0 ? this.var_264 : this.var_29a;
    }

    private void focus(int index) {
        this.var_3e6 = index;
        this.var_264.sub_5b(index == 0);
        this.var_29a.sub_5b(index == 1);
    }

    public final void sub_c9d(int command, int arg) {
        switch (command) {
        case 0:
            this.sub_3e6();
            break;
        case 1:
            GameMidlet.var_85c.notifyDestroyed();
            break;
        case 2:
            Class_423d.sub_a5().sub_a2();
            break;
        case 3:
            Vector items = new Vector();
            items.addElement(new Class_1827(Class_caf.var_d6[1][0], new AddAccountAction()));
            String[] accounts = this.accounts();
            for (int i = 0; i < accounts.length; ++i) {
                items.addElement(new Class_1827(Utils.split(accounts[i], "|")[0], 4, i));
            }
            if (Class_423d.sub_a5().serverCount() > 1) {
                items.addElement(new Class_1827("M\u00e1y ch\u1ee7", 2));
            }
            Class_aea.sub_43().sub_106(items, 2);
            break;
        default:
            break;
        }
    }

    public final void sub_33b(int command, int arg) {
        if (command == 4) {
            String[] account = Utils.split(this.accounts()[arg], "|");
            this.var_264.sub_4b7(account[0]);
            this.var_29a.sub_4b7(this.accounts()[arg].substring(account[0].length() + 1));
        } else {
            this.sub_c9d(command, arg);
        }
    }

    private String[] accounts() {
        String stored = Class_3778.sub_3d0(Class_caf.var_65a[0]);
        return stored == null || stored.length() == 0 ? new String[0] : Utils.split(stored, "\n");
    }

    public final void sub_1ed(int keyCode) {
        this.focused().sub_397(keyCode);
    }

    public final void sub_662() {
        this.var_264.sub_47f();
        this.var_29a.sub_47f();
        if (GameCanvas.consumeKey(2) || GameCanvas.consumeKey(8)) {
            this.focus(1 - this.var_3e6);
        } else if (GameCanvas.pointerReleased) {
            if (GameCanvas.isPointerInside(this.var_264.var_1b4, this.var_264.var_3a0, this.var_264.var_4b4, this.var_264.var_4e4)) {
                GameCanvas.pointerReleased = false;
                this.focus(0);
            } else if (GameCanvas.isPointerInside(this.var_29a.var_1b4, this.var_29a.var_3a0, this.var_29a.var_4b4, this.var_29a.var_4e4)) {
                GameCanvas.pointerReleased = false;
                this.focus(1);
            }
        }
        this.var_397 = this.focused().sub_4a6().length() > 0 ? this.deleteItems[this.var_3e6] : this.exitItem;
        super.sub_662();
    }

    public final void sub_721(Graphics g) {
        GameCanvas.layout.sub_5fb(g);
        GameCanvas.layout.sub_64a(g, GameCanvas.centerX, this.var_264.var_3a0 / 2);
        GameCanvas.font0.sub_c(g, "T\u00e0i kho\u1ea3n:", this.var_264.var_1b4, this.var_264.var_3a0 - this.labelHeight, 0);
        GameCanvas.font0.sub_c(g, "M\u1eadt kh\u1ea9u:", this.var_29a.var_1b4, this.var_29a.var_3a0 - this.labelHeight, 0);
        this.var_264.sub_3d9(g);
        this.var_29a.sub_3d9(g);
        if (Class_423d.sub_a5().var_3e6 > 0) {
            GameCanvas.font0.sub_c(g, "M\u00e1y ch\u1ee7 " + Class_423d.sub_a5().var_3e6, GameCanvas.centerX, this.var_29a.var_3a0 + this.var_29a.var_4e4 + Class_1a52.var_19d * 2, 2);
        }
    }

    public final void sub_6c6(Graphics g) {
        GameCanvas.resetClip(g);
        this.sub_721(g);
        super.sub_6c6(g);
    }
}
