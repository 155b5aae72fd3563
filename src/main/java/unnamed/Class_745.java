package unnamed;

import java.util.Vector;

public class Class_745 {
    public int var_55;
    public short var_c1;
    public int var_e4;
    public int var_11e;
    public int var_133;
    public Vector var_278 = new Vector();
    public String var_18e = "";
    public int var_21c;
    public int var_1f1;
    public int var_110;
}
