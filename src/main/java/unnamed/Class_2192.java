package unnamed;

import javax.microedition.lcdui.Graphics;

public class Class_2192 extends Class_384a {
    public short var_22a;
    public int var_276;
    public boolean var_2ba;

    public void sub_8b(Graphics g) {
        Class_745 type = GameData.getDecorType(this.var_22a);
        if (type == null)
            return;
        RemoteImage image = GameData.getIcon(type.var_c1);
        if (image.status == -1)
            return;
        g.drawRegion(image.image, 0, 0, image.width, image.height, this.var_276,
                (this.var_14 + type.var_11e) * Class_17f5.var_121,
                (this.var_77 + type.var_133) * Class_17f5.var_121, Graphics.TOP | Graphics.LEFT);
    }
}
