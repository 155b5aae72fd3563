/*
 * Placed decoration that draws its type's remote icon with its own transform, at its position plus
 * the type's offset, scaled by drawScale. It draws nothing while the type is unknown or the icon
 * status is -1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class DecorItem extends FarmObject {
    public short typeId;
    public int transform;
    public boolean inTiles;

    public void render(Graphics g) {
        DecorType type = GameData.getDecorType(this.typeId);
        if (type == null)
            return;
        RemoteImage image = GameData.getIcon(type.imageId);
        if (image.status == -1)
            return;
        g.drawRegion(image.image, 0, 0, image.width, image.height, this.transform,
                (this.x + type.offsetX) * SceneEntity.drawScale,
                (this.y + type.offsetY) * SceneEntity.drawScale, Graphics.TOP | Graphics.LEFT);
    }
}
