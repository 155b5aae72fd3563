package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class Class_bdc {
    public static int var_41 = -1;
    public static short[] var_116 = new short[0];
    public static short[] var_1dc = new short[0];
    public static short var_122;
    public static short var_186;
    public static int var_254 = 24;
    public static Vector var_3a4 = new Vector();
    public static Vector var_348 = new Vector();
    public static Vector var_3c1 = new Vector();
    public static Vector var_40a;
    public static Vector var_708;
    public static Vector var_c55;
    public static Vector var_c67;
    public static Class_17f5 var_49d;
    public static MenuItem var_4a7;
    public static Class_283e var_a7;
    public static Image var_4d5;
    public static Image var_7e;
    public static int var_5cc;
    public static Class_3b5a var_638;
    public static int var_737 = -1;
    public static int var_5e2 = -1;
    public static int var_849 = -1;
    public static int var_8e8 = -1;
    public static int var_940 = -1;
    public static int var_c95 = -1;
    public static int var_cdd = -1;
    public static int var_30f = -1;
    public static int var_2b2;
    public static int var_ba3 = -108;
    public static int var_c03 = -1;
    private static FallingEffect weather;

    public Class_bdc() {
        Class_17f5.var_121 = View.scale;
        var_4a7 = new MenuItem("", 2, 1);
        int w = 14 * View.scale;
        int h = 6 * View.scale;
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx = 2 * x + 1 - w;
                int dy = 2 * y + 1 - h;
                if (dx * dx * h * h + dy * dy * w * w <= w * w * h * h) {
                    argb[y * w + x] = 0x50000000;
                }
            }
        }
        var_4d5 = Image.createRGBImage(argb, w, h, true);
    }

    public final void sub_44a(int map) {
        sub_476(var_7e, map, true);
    }

    public static void sub_476(Image background, int map, boolean rebuild) {
        var_41 = map - 1;
        if (var_41 == 24 || var_41 == 25) {
            farmAnchors();
        }
        var_7e = background;
        if (rebuild || var_1dc.length != var_116.length) {
            var_1dc = new short[var_116.length];
            System.arraycopy(var_116, 0, var_1dc, 0, var_116.length);
        }
        var_3c1.removeAllElements();
        var_3a4.removeAllElements();
        sub_9d2(GameMidlet.player);
        var_49d = null;
        var_5e2 = -1;
        var_849 = -1;
        var_2b2 = var_41 == 15 || var_41 == 16 ? 1 : 0;
        Camera.getInstance().followed = GameMidlet.player;
        Camera.getInstance().setMap(var_41);
    }

    private static void farmAnchors() {
        Class_c4.var_810 = new Class_3b5a(24, 24);
        Class_c4.var_846 = new Class_3b5a(11 * 24, 2 * 24);
        Class_c4.var_85f = new Class_3b5a(15 * 24, 8 * 24);
        Class_160e.var_8f = new Class_3b5a(13 * 24, 2 * 24);
        Class_28ee.var_24d = new Class_3b5a(11 * 24, 7 * 24);
        Class_3b5a[] blocks = Class_c4.sub_51().var_5eb;
        for (int i = 0; blocks != null && i < blocks.length; i++) {
            blocks[i] = new Class_3b5a(2 + i % 2 * 4, 2 + i / 2 * 5);
        }
    }

    public static InputStream sub_3f6(int map) {
        return Tools.openResource(Class_1b64.sub_3b() + "/mapdata/" + map);
    }

    public final void sub_acd() {
        var_1dc = new short[var_116.length];
        System.arraycopy(var_116, 0, var_1dc, 0, var_116.length);
        var_348.removeAllElements();
        if (var_c67 != null) {
            sub_6eb();
        }
        Camera.getInstance().setMap(var_41);
    }

    public final void sub_a82(byte type, byte[] data) {
        try {
            Image sheet = Image.createImage(data, 0, data.length);
            var_a7 = new Class_283e(sheet, var_254 * View.scale, var_254 * View.scale);
            var_737 = type;
            this.sub_acd();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static void sub_6eb() {
        if (var_c67 == null) {
            return;
        }
        for (int i = 0; i < var_c67.size(); i++) {
            Class_2192 item = (Class_2192) var_c67.elementAt(i);
            Class_745 type = null;
            for (int j = 0; var_c55 != null && j < var_c55.size(); j++) {
                if (((Class_745) var_c55.elementAt(j)).var_55 == item.var_22a) {
                    type = (Class_745) var_c55.elementAt(j);
                    break;
                }
            }
            int col = item.var_2ba ? item.var_14 : item.var_14 / var_254;
            int row = item.var_2ba ? item.var_77 : item.var_77 / var_254;
            if (item.var_2ba) {
                item.var_14 = col * var_254;
                item.var_77 = row * var_254;
                item.var_2ba = false;
            }
            if (type != null && type.var_e4 != 1 && type.var_e4 != 2) {
                block(col, row);
                for (int k = 0; k < type.var_278.size(); k++) {
                    Class_3b5a cell = (Class_3b5a) type.var_278.elementAt(k);
                    block(col + cell.var_28d, row + cell.var_2bb);
                }
            }
            if (!var_348.contains(item)) {
                var_348.addElement(item);
            }
        }
        sub_7a3(var_348);
    }

    private static void block(int col, int row) {
        if (col >= 0 && col < var_122 && row >= 0 && row < var_186) {
            var_1dc[row * var_122 + col] = 88;
        }
    }

    public static void sub_66b(int col, int row) {
        if (col >= 0 && col < var_122 && row >= 0 && row < var_186) {
            var_1dc[row * var_122 + col] = 51;
        }
    }

    public static void sub_4fe(int type, int x, int y) {
        var_348.addElement(new Class_384a(type, x, y, var_254));
        sub_7a3(var_348);
    }

    public static int sub_8ab(int x, int y) {
        if (x < 0 || y < 0 || var_122 <= 0) {
            return -1;
        }
        int col = x / var_254;
        int row = y / var_254;
        if (col >= var_122 || row >= var_186 || row * var_122 + col >= var_1dc.length) {
            return -1;
        }
        return row * var_122 + col;
    }

    public static int sub_885(int x, int y) {
        int index = sub_8ab(x, y);
        return index == -1 ? -1 : var_1dc[index];
    }

    public static boolean sub_18a(int tile) {
        return tile == 21 || tile == 67;
    }

    public static boolean sub_1c7(int tile) {
        return tile == 79 || tile == 81 || tile == 54 || tile == 92;
    }

    public static boolean sub_209(int tile) {
        return tile != 80 && !sub_18a(tile);
    }

    public static boolean sub_846(int x, int y) {
        return sub_885(x, y) != 80;
    }

    public final boolean sub_277(int x, int y) {
        int tile = sub_885(x, y);
        return tile == -1 || sub_209(tile) && !sub_1c7(tile);
    }

    public static void sub_7a3(Vector list) {
        for (int i = 1; i < list.size(); i++) {
            Class_17f5 e = (Class_17f5) list.elementAt(i);
            int j = i - 1;
            while (j >= 0 && ((Class_17f5) list.elementAt(j)).var_77 > e.var_77) {
                list.setElementAt(list.elementAt(j), j + 1);
                j--;
            }
            list.setElementAt(e, j + 1);
        }
    }

    public static Unit sub_900(int id) {
        for (int i = 0; i < var_3a4.size(); i++) {
            Object e = var_3a4.elementAt(i);
            if (e instanceof Unit && ((Unit) e).var_5a == id) {
                return (Unit) e;
            }
        }
        if (GameMidlet.player != null && GameMidlet.player.var_5a == id) {
            return GameMidlet.player;
        }
        return null;
    }

    public static Class_1729 sub_9a6(int id) {
        for (int i = 0; i < var_3a4.size(); i++) {
            Object e = var_3a4.elementAt(i);
            if (e instanceof Class_1729 && ((Class_1729) e).ownerId == id) {
                return (Class_1729) e;
            }
        }
        return null;
    }

    public static void sub_9d2(Unit unit) {
        Unit old = null;
        for (int i = 0; i < var_3a4.size(); i++) {
            Object e = var_3a4.elementAt(i);
            if (e instanceof Unit && ((Unit) e).var_5a == unit.var_5a) {
                old = (Unit) e;
                break;
            }
        }
        if (old != null && old != unit) {
            var_3a4.removeElement(old);
        }
        if (!var_3a4.contains(unit)) {
            var_3a4.addElement(unit);
        }
        sub_977(unit);
        sub_7a3(var_3a4);
    }

    public static void sub_9ee(Unit unit) {
        sub_a43(unit);
    }

    public static void sub_977(Unit unit) {
        if (unit.homeId != -1 && sub_9a6(unit.var_5a) == null) {
            var_3a4.addElement(new Class_1729(unit, unit.homeId));
        }
    }

    public static void sub_a43(Class_17f5 entity) {
        var_3a4.removeElement(entity);
        if (var_49d == entity) {
            var_49d = null;
            CityScreen.selectedPlayer = null;
        }
    }

    public static void sub_91a(byte type) {
        if (weather != null) {
            weather.stop();
            weather = null;
        }
        var_30f = type;
        if (type >= 0) {
            weather = new FallingEffect(type, 0);
            weather.start();
        }
    }

    public static void sub_ba9(byte map, byte slot, short x, short y) {
        if (map == var_41) {
            GameMidlet.player.sub_58(x, y);
            CityScreen.sendPosition(x, y, GameMidlet.player.var_7b2, 0);
            return;
        }
        var_c95 = x;
        var_cdd = y;
        GameCanvas.showDefaultInfo();
        ServerRequests.getInstance().doJoinPark(map, slot);
    }

    public final void sub_bb() {
        Camera.getInstance().update();
        for (int i = var_3a4.size() - 1; i >= 0; i--) {
            if (i < var_3a4.size()) {
                ((Class_17f5) var_3a4.elementAt(i)).sub_42();
            }
        }
        for (int i = 0; i < var_3c1.size(); i++) {
            Class_193f p = (Class_193f) var_3c1.elementAt(i);
            if (p.var_43 != null) {
                p.var_43.sub_69();
            }
        }
        if (GameCanvas.tickCount % 5 == 0) {
            sub_7a3(var_3a4);
        }
        if (var_708 != null) {
            for (int i = var_708.size() - 1; i >= 0; i--) {
                Class_3888 effect = (Class_3888) var_708.elementAt(i);
                if (--effect.var_3eb <= 0) {
                    var_708.removeElementAt(i);
                }
            }
        }
        Unit player = GameMidlet.player;
        if (var_5e2 == -1 && var_40a != null && player != null) {
            for (int i = 0; i < var_40a.size(); i++) {
                Class_3b5a gate = (Class_3b5a) var_40a.elementAt(i);
                if (Math.abs(player.var_14 - gate.var_28d) < var_254 / 2 && Math.abs(player.var_77 - gate.var_2bb) < var_254 / 2) {
                    var_5e2 = i;
                    var_8e8 = -1;
                    var_940 = -1;
                    GameCanvas.showDefaultInfo();
                    ServerRequests.getInstance().doJoinPark(gate.var_38b, gate.var_3bf);
                    break;
                }
            }
        }
    }

    public final void sub_79() {
        Unit player = GameMidlet.player;
        if (GameCanvas.consumeKey(10)) {
            select(null);
        } else if (GameCanvas.consumeKey(11)) {
            int start = var_49d == null ? -1 : var_3a4.indexOf(var_49d);
            for (int n = 1; n <= var_3a4.size(); n++) {
                Class_17f5 e = (Class_17f5) var_3a4.elementAt((start + n) % var_3a4.size());
                if (selectable(e) && Math.abs(e.var_14 * View.scale - Camera.getInstance().viewX - GameCanvas.centerX) < GameCanvas.centerX) {
                    select(e);
                    break;
                }
            }
        }
        if (!GameCanvas.pointerReleased || player == null || player.var_709 == -1) {
            return;
        }
        GameCanvas.pointerReleased = false;
        int wx = GameCanvas.pointerX + Camera.getInstance().viewX;
        int wy = GameCanvas.pointerY + Camera.getInstance().viewY;
        int s = View.scale;
        for (int i = var_3a4.size() - 1; i >= 0; i--) {
            Class_17f5 e = (Class_17f5) var_3a4.elementAt(i);
            int height = e instanceof Class_3b1c ? ((Class_3b1c) e).var_1be : var_254;
            if (selectable(e) && Math.abs(wx - e.var_14 * s) <= 12 * s && wy <= (e.var_77 + 4) * s && wy >= (e.var_77 - height) * s) {
                select(e);
                return;
            }
        }
        if (player.closedTiles == null) {
            player.allocPathBuffers();
        }
        var_638 = new Class_3b5a(wx, wy);
        player.destination = var_638;
        player.selectDestination();
    }

    private static boolean selectable(Class_17f5 e) {
        return e != GameMidlet.player && !(e instanceof Class_1729) && !(e instanceof Class_3b1c && ((Class_3b1c) e).var_7ee);
    }

    private static void select(Class_17f5 e) {
        var_49d = e;
        CityScreen.selectedPlayer = e != null && e.var_160 == 0 && e instanceof Unit ? (Unit) e : null;
    }

    public final void sub_2e0(Graphics g) {
        GameCanvas.resetClip(g);
        int cx = Camera.getInstance().viewX;
        int cy = Camera.getInstance().viewY;
        g.translate(-cx, -cy);
        this.sub_33a(g);
    }

    public final void sub_33a(Graphics g) {
        int cx = -g.getTranslateX();
        int cy = -g.getTranslateY();
        g.setColor(var_5cc);
        g.fillRect(cx, cy, GameCanvas.screenWidth, GameCanvas.screenHeight + GameCanvas.bottomOffset);
        int size = var_254 * View.scale;
        if (var_7e != null) {
            for (int x = 0; x < var_122 * size; x += var_7e.getWidth()) {
                g.drawImage(var_7e, x, 0, 0);
            }
        }
        if (var_a7 == null || var_122 <= 0) {
            return;
        }
        int col0 = cx / size < 0 ? 0 : cx / size;
        int row0 = cy / size < 0 ? 0 : cy / size;
        int col1 = (cx + GameCanvas.screenWidth) / size;
        int row1 = (cy + GameCanvas.screenHeight + GameCanvas.bottomOffset) / size;
        for (int row = row0; row <= row1 && row < var_186; row++) {
            for (int col = col0; col <= col1 && col < var_122; col++) {
                int index = row * var_122 + col;
                if (index < var_116.length) {
                    var_a7.sub_93(var_116[index], col * size, row * size, 0, 0, g);
                }
            }
        }
    }

    public final void sub_374(Graphics g) {
        GameCanvas.resetClip(g);
        int cx = Camera.getInstance().viewX;
        int cy = Camera.getInstance().viewY;
        int s = View.scale;
        g.translate(-cx, -cy);
        int i = 0;
        int j = 0;
        while (i < var_348.size() || j < var_3a4.size()) {
            Class_17f5 a = i < var_348.size() ? (Class_17f5) var_348.elementAt(i) : null;
            Class_17f5 b = j < var_3a4.size() ? (Class_17f5) var_3a4.elementAt(j) : null;
            if (b == null || a != null && a.var_77 <= b.var_77) {
                a.sub_8b(g);
                i++;
            } else {
                b.sub_8b(g);
                j++;
            }
        }
        for (int k = 0; k < var_3c1.size(); k++) {
            Class_193f p = (Class_193f) var_3c1.elementAt(k);
            if (p.var_43 != null) {
                p.var_43.sub_c2(g);
            }
        }
        if (var_849 != -1 && var_638 != null) {
            g.setColor(0xFFFFFF);
            g.drawArc(var_638.var_28d - 5 * s, var_638.var_2bb - 2 * s, 10 * s, 4 * s, 0, 360);
        }
        if (var_49d != null) {
            int height = var_49d instanceof Class_3b1c ? ((Class_3b1c) var_49d).var_1be : var_254;
            int x = var_49d.var_14 * s;
            int y = (var_49d.var_77 - height - 8) * s - GameCanvas.tickCount % 6;
            g.setColor(0xFFE000);
            g.fillTriangle(x - 4 * s, y - 5 * s, x + 4 * s, y - 5 * s, x, y);
        }
        for (int k = 0; k < var_3a4.size(); k++) {
            Object e = var_3a4.elementAt(k);
            if (e instanceof Class_3b1c && ((Class_3b1c) e).var_920 != null && !((Class_3b1c) e).var_7ee) {
                ((Class_3b1c) e).var_920.paint(g);
            }
        }
    }

    public static void sub_2c7(Graphics g) {
        if (var_708 == null || var_708.size() == 0) {
            return;
        }
        GameCanvas.resetClip(g);
        int cx = Camera.getInstance().viewX;
        int cy = Camera.getInstance().viewY;
        int s = View.scale;
        g.translate(-cx, -cy);
        for (int i = 0; i < var_708.size(); i++) {
            Class_3888 effect = (Class_3888) var_708.elementAt(i);
            Class_2c45 anim = GameData.getEffect(effect.var_32b);
            if (anim == null || anim.var_da == null || anim.var_da.length == 0) {
                continue;
            }
            int step = (effect.var_59d - effect.var_3eb) % anim.var_da.length;
            int x = effect.var_4e7;
            int y = effect.var_540;
            if (effect.var_693 == 0) {
                Unit owner = sub_900(effect.var_660);
                if (owner == null) {
                    continue;
                }
                x = owner.var_14;
                y = owner.var_77;
            }
            anim.sub_54(g, x * s, y * s, step);
            if (effect.var_6d4 == 2 && effect.var_720 != null) {
                for (int k = 0; k < effect.var_720.length; k++) {
                    anim.sub_54(g, effect.var_720[k] * s, effect.var_736[k] * s, step);
                }
            }
        }
        GameCanvas.resetClip(g);
    }
}
