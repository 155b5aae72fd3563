package unnamed;

import java.util.Vector;

public class Class_178c {
    public short var_18;
    public String var_184;
    public int var_d0;
    public int[] var_e2 = new int[2];
    public int var_ee;
    public int iconIndex;

    public static Class_178c sub_47(Vector list, int id) {
        for (int i = 0; i < list.size(); i++) {
            Class_178c entry = (Class_178c) list.elementAt(i);
            if (entry.var_18 == id)
                return entry;
        }
        return null;
    }
}
