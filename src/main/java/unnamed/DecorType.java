package unnamed;

import java.util.Vector;

public class DecorType {
    public int id;
    public short imageId;
    public int var_e4;
    public int offsetX;
    public int offsetY;
    public Vector cells = new Vector();
    public String label = "";
    public int var_21c;
    public int coinPrice;
    public int goldPrice;
}
