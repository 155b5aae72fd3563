/*
 * Shop and menu data for a tool; draw paints its icon through FarmData, centred on x,y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ToolInfo {
    public short id;
    public String name;
    public short icon;
    public boolean forSale;
    public int target;
    public byte kind;
    public int coinPrice;
    public int goldPrice;

    public final void draw(Graphics g, int x, int y) {
        FarmData.drawIcon(g, this.icon, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
