package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Class_2485 extends Actor {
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
        this.id = index;
        this.var_588 = id;
        this.speed = 1;
        setPosition(x, y);
    }

    public void sub_4e() {
        this.destX = this.var_14;
        this.destY = this.var_77;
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
        this.velocityX = 0;
        this.velocityY = 0;
        if (this.var_39c > 0) {
            this.var_39c--;
            this.animState = 0;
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
        if (Tools.abs(dx) <= this.speed && Tools.abs(dy) <= this.speed) {
            this.animState = 0;
            this.var_39c = 10 + Tools.randomInt(60);
            sub_28();
            return;
        }
        if (Tools.abs(dx) <= this.speed)
            dx = 0;
        if (Tools.abs(dy) <= this.speed)
            dy = 0;
        if (stopIfBlocked(dx, dy)) {
            this.animState = 0;
            sub_28();
            return;
        }
        this.animState = 1;
        if (dx != 0)
            this.heading = dx < 0 ? Actor.faceRight : 0;
        this.var_14 += this.velocityX;
        this.var_77 += this.velocityY;
        this.destX = this.var_14;
        this.destY = this.var_77;
    }

    public void update() {
        sub_70();
        if (!this.var_771)
            sub_a7();
        else
            this.animState = 0;
        Class_1c0c info = Class_24e5.sub_3c9(this.var_588);
        if (info != null && this.animState >= 0 && this.animState < info.var_4de.length) {
            byte[] frames = info.var_4de[this.animState];
            this.frameIndex++;
            if (this.frameIndex >= frames.length)
                this.frameIndex = 0;
            if (frames.length > 0 && !(this instanceof Class_b59))
                this.var_5ec = frames[this.frameIndex];
        } else {
            this.frameIndex = 0;
        }
        super.update();
    }

    public void render(Graphics g) {
        int x = this.var_14 * SceneEntity.drawScale;
        int y = (this.var_77 + this.var_5b5) * SceneEntity.drawScale;
        Class_1c0c info = Class_24e5.sub_3c9(this.var_588);
        if (info != null && this.var_383 < info.var_48e.length) {
            RemoteImage image = GameData.getIcon(info.var_48e[this.var_383]);
            if (image.status != -1) {
                int frames = 1;
                for (int i = 0; i < info.var_4de.length; i++)
                    for (int k = 0; k < info.var_4de[i].length; k++)
                        if (info.var_4de[i][k] >= frames)
                            frames = info.var_4de[i][k] + 1;
                this.height = image.image.getHeight() / frames;
                g.drawRegion(image.image, 0, this.var_5ec * this.height, image.image.getWidth(), this.height,
                        this.heading == Actor.faceRight ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y,
                        Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
        int top = y - this.height - 2 * View.scale;
        if (this.var_54e[0])
            Class_c4.var_592.sub_93(0, x - 5 * View.scale, top, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
        if (this.var_54e[1])
            Class_c4.var_592.sub_93(1, x + 5 * View.scale, top, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
    }
}
