package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Class_2485 extends Class_3b1c {
    public byte var_588;
    public byte var_5ec;
    public byte var_5b5;
    public int var_383;
    public int var_49a;
    public int var_4bf = 100;
    public int var_6ff;
    public int var_475;
    public int var_39c;
    public boolean var_522;
    public boolean[] var_54e = new boolean[2];
    public boolean var_424;
    public boolean var_771;
    public Class_3b5a var_64a;

    public Class_2485() {
    }

    public Class_2485(int x, int y, int index, byte id) {
        this.var_5a = index;
        this.var_588 = id;
        this.var_6e5 = 1;
        sub_58(x, y);
    }

    public void sub_4e() {
        this.var_4cc = this.var_14;
        this.var_57c = this.var_77;
        sub_28();
    }

    public void sub_70() {
    }

    public void sub_28() {
        sub_a1();
    }

    public void sub_a1() {
        this.var_64a = new Class_3b5a(this.var_14 - 24 + Tools.randomInt(49),
                this.var_77 - 12 + Tools.randomInt(25));
    }

    public void sub_ce(Class_3b5a point) {
        this.var_64a = point;
    }

    public Class_193f sub_152() {
        Class_193f food = (Class_193f) Class_c4.var_2f6[this.var_475]
                .elementAt(Tools.randomInt(Class_c4.var_2f6[this.var_475].size()));
        if (food.var_8a != 0)
            return null;
        return food;
    }

    public void sub_a7() {
        if (this.var_64a == null)
            sub_28();
        this.var_635 = 0;
        this.var_66c = 0;
        if (this.var_39c > 0) {
            this.var_39c--;
            this.var_709 = 0;
            return;
        }
        if (Class_c4.var_2f6[this.var_475] != null && Class_c4.var_2f6[this.var_475].size() > 0
                && Tools.randomInt(20) == 0) {
            Class_193f food = sub_152();
            if (food != null)
                sub_ce(new Class_3b5a(food.var_14, food.var_77));
        }
        int dx = this.var_64a.var_28d - this.var_14;
        int dy = this.var_64a.var_2bb - this.var_77;
        if (Tools.abs(dx) <= this.var_6e5 && Tools.abs(dy) <= this.var_6e5) {
            this.var_709 = 0;
            this.var_39c = 10 + Tools.randomInt(60);
            sub_28();
            return;
        }
        if (Tools.abs(dx) <= this.var_6e5)
            dx = 0;
        if (Tools.abs(dy) <= this.var_6e5)
            dy = 0;
        if (sub_129(dx, dy)) {
            this.var_709 = 0;
            sub_28();
            return;
        }
        this.var_709 = 1;
        if (dx != 0)
            this.var_7b2 = dx < 0 ? Class_3b1c.var_74e : 0;
        this.var_14 += this.var_635;
        this.var_77 += this.var_66c;
        this.var_4cc = this.var_14;
        this.var_57c = this.var_77;
    }

    public void sub_42() {
        sub_70();
        if (!this.var_771)
            sub_a7();
        else
            this.var_709 = 0;
        Class_1c0c info = Class_24e5.sub_3c9(this.var_588);
        if (info != null && this.var_709 >= 0 && this.var_709 < info.var_4de.length) {
            byte[] frames = info.var_4de[this.var_709];
            this.var_2fd++;
            if (this.var_2fd >= frames.length)
                this.var_2fd = 0;
            if (frames.length > 0 && !(this instanceof Class_b59))
                this.var_5ec = frames[this.var_2fd];
        } else {
            this.var_2fd = 0;
        }
        super.sub_42();
    }

    public void sub_8b(Graphics g) {
        int x = this.var_14 * Class_17f5.var_121;
        int y = (this.var_77 + this.var_5b5) * Class_17f5.var_121;
        Class_1c0c info = Class_24e5.sub_3c9(this.var_588);
        if (info != null && this.var_383 < info.var_48e.length) {
            RemoteImage image = GameData.getIcon(info.var_48e[this.var_383]);
            if (image.status != -1) {
                int frames = 1;
                for (int i = 0; i < info.var_4de.length; i++)
                    for (int k = 0; k < info.var_4de[i].length; k++)
                        if (info.var_4de[i][k] >= frames)
                            frames = info.var_4de[i][k] + 1;
                this.var_1be = image.image.getHeight() / frames;
                g.drawRegion(image.image, 0, this.var_5ec * this.var_1be, image.image.getWidth(), this.var_1be,
                        this.var_7b2 == Class_3b1c.var_74e ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y,
                        Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
        int top = y - this.var_1be - 2 * View.scale;
        if (this.var_54e[0])
            Class_c4.var_592.sub_93(0, x - 5 * View.scale, top, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
        if (this.var_54e[1])
            Class_c4.var_592.sub_93(1, x + 5 * View.scale, top, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
    }
}
