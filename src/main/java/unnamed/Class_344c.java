package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import main.GameMidlet;

public final class Class_344c {
    public static Class_3e11[] var_3a2 = new Class_3e11[0];
    public static Class_3625[] var_317 = new Class_3625[0];
    public static Vector var_443 = new Vector();
    public static Vector var_581 = new Vector();
    public static Hashtable var_754 = new Hashtable();
    public static Hashtable var_76f = new Hashtable();
    public static Hashtable var_789 = new Hashtable();
    public static Vector var_7c8 = new Vector();

    private static final String[] STORES = {"rects", "items", "heroes", "decor", "extras"};
    private static final byte[] OPCODES = {-41, -40, -37, -16, -15};
    private static final short[] versions = {-1, -1, -1, -1, -1};
    private static Hashtable sheets = new Hashtable();
    private static Hashtable requested = new Hashtable();
    private static Vector maps = new Vector();

    public Class_344c() {
        for (int k = 0; k < STORES.length; k++) {
            loadTable(k, (short) -1);
        }
    }

    public static void sub_4a9(byte[] data) {
        receiveTable(0, data);
    }

    public static void sub_42e(byte[] data) {
        receiveTable(1, data);
    }

    public static void sub_2af(byte[] data) {
        receiveTable(2, data);
    }

    public static void sub_1dd(byte[] data) {
        receiveTable(3, data);
    }

    public static void sub_3ac(byte[] data) {
        receiveTable(4, data);
    }

    private static void receiveTable(int k, byte[] data) {
        save(STORES[k], versions[k], data);
        readTable(k, data);
    }

    private static boolean loadTable(int k, short version) {
        DataInputStream in = sub_5d0(STORES[k]);
        if (in == null) {
            return false;
        }
        try {
            short stored = in.readShort();
            if (version != -1 && stored != version) {
                return false;
            }
            byte[] data = new byte[in.available()];
            in.readFully(data);
            readTable(k, data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void readTable(int k, byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            if (k == 0) {
                Class_3625[] rects = new Class_3625[in.readShort()];
                for (int i = 0; i < rects.length; i++) {
                    Class_3625 rect = new Class_3625();
                    rect.var_360 = in.readByte();
                    rect.var_3f3 = in.readByte();
                    rect.var_3ff = in.readByte();
                    rect.var_44a = in.readByte();
                    rect.var_4ac = in.readByte();
                    rects[i] = rect;
                }
                var_317 = rects;
            } else if (k == 1) {
                Vector list = sub_1a1(data, false);
                int size = 0;
                for (int i = 0; i < list.size(); i++) {
                    size = Math.max(size, ((Class_3e11) list.elementAt(i)).var_40d + 1);
                }
                Class_3e11[] table = new Class_3e11[size];
                for (int i = 0; i < list.size(); i++) {
                    Class_3e11 def = (Class_3e11) list.elementAt(i);
                    if (def.var_40d >= 0) {
                        table[def.var_40d] = def;
                    }
                }
                var_3a2 = table;
            } else if (k == 2) {
                Vector list = new Vector();
                for (int i = in.readShort(); i > 0; i--) {
                    Class_178c entry = new Class_178c();
                    entry.var_18 = in.readShort();
                    entry.var_184 = in.readUTF();
                    entry.var_d0 = in.readByte();
                    entry.var_e2[0] = in.readInt();
                    entry.var_e2[1] = in.readInt();
                    entry.iconIndex = in.readShort();
                    list.addElement(entry);
                }
                var_443 = list;
            } else if (k == 3) {
                Vector list = new Vector();
                for (int i = in.readShort(); i > 0; i--) {
                    Class_745 type = new Class_745();
                    type.var_55 = in.readByte();
                    type.var_c1 = in.readShort();
                    type.var_e4 = in.readByte();
                    type.var_11e = in.readShort();
                    type.var_133 = in.readShort();
                    for (int j = in.readByte(); j > 0; j--) {
                        Class_3b5a cell = new Class_3b5a();
                        cell.var_28d = in.readByte();
                        cell.var_2bb = in.readByte();
                        type.var_278.addElement(cell);
                    }
                    type.var_18e = in.readUTF();
                    type.var_21c = in.readByte();
                    type.var_1f1 = in.readInt();
                    type.var_110 = in.readInt();
                    list.addElement(type);
                }
                var_581 = list;
            } else {
                Vector list = sub_1a1(data, false);
                for (int i = 0; i < list.size(); i++) {
                    Class_3e11 def = (Class_3e11) list.elementAt(i);
                    var_789.put(String.valueOf(def.var_40d), def);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Vector sub_1a1(byte[] data, boolean one) {
        Vector list = new Vector();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            for (int n = one ? 1 : in.readShort(); n > 0; n--) {
                short id = in.readShort();
                short shared = in.readShort();
                Class_3e11 def = shared == -2 ? (Class_3e11) new Class_3abe() : new Class_1b33();
                def.var_40d = id;
                def.var_3fd = shared;
                def.var_637 = in.readUTF();
                def.var_5d5 = in.readByte();
                def.var_604 = in.readByte();
                def.var_5c8[0] = in.readInt();
                def.var_5c8[1] = in.readInt();
                def.var_573 = in.readShort();
                if (shared == -1) {
                    Class_1b33 frames = (Class_1b33) def;
                    frames.var_130 = in.readByte();
                    int count = in.readByte();
                    frames.var_1a6 = new int[count];
                    frames.var_1c3 = new int[count];
                    frames.var_1e3 = new int[count];
                    for (int i = 0; i < count; i++) {
                        frames.var_1a6[i] = in.readShort();
                        frames.var_1c3[i] = in.readByte();
                        frames.var_1e3[i] = in.readByte();
                    }
                }
                list.addElement(def);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void sub_6a(Vector entries, short rects, short items, short heroes, short decor, short extras) {
        short[] announced = {rects, items, heroes, decor, extras};
        for (int k = 0; k < STORES.length; k++) {
            versions[k] = announced[k];
            if (!loadTable(k, announced[k])) {
                request(OPCODES[k], -1);
            }
        }
        for (int i = 0; i < entries.size(); i++) {
            Class_1880 entry = (Class_1880) entries.elementAt(i);
            DataInputStream in = sub_5d0("sheet" + entry.var_22);
            try {
                if (in != null && in.readShort() == entry.var_16f) {
                    continue;
                }
            } catch (IOException e) {
            }
            sheets.remove(String.valueOf(entry.var_22));
            request(-14, entry.var_22);
        }
    }

    public static void sub_ae(Class_1880 entry) {
        entry.var_214 = Class_3778.sub_458(entry.var_1eb);
        save("sheet" + entry.var_22, entry.var_16f, entry.var_1eb);
        entry.var_1eb = null;
        sheets.put(String.valueOf(entry.var_22), entry);
    }

    public static Class_1880 sub_691(int id) {
        Class_1880 sheet = (Class_1880) sheets.get(String.valueOf(id));
        if (sheet == null) {
            sheet = new Class_1880();
            sheet.var_22 = (short) id;
            DataInputStream in = sub_5d0("sheet" + id);
            if (in != null) {
                try {
                    sheet.var_16f = in.readShort();
                    byte[] data = new byte[in.available()];
                    in.readFully(data);
                    sheet.var_214 = Class_3778.sub_458(data);
                } catch (IOException e) {
                }
            }
            if (sheet.var_214 == null) {
                request(-14, id);
            }
            sheets.put(String.valueOf(id), sheet);
        }
        return sheet;
    }

    public static void sub_70b(Vector list) {
        maps = list;
    }

    public static void sub_5e0() {
        String key = GameMidlet.var_78d + ":" + GameMidlet.var_7b0;
        if (!key.equals(Class_3778.sub_3d0("dataSet"))) {
            for (int k = 0; k < STORES.length; k++) {
                sub_93b(STORES[k]);
            }
            var_3a2 = new Class_3e11[0];
            var_317 = new Class_3625[0];
            var_443 = new Vector();
            var_581 = new Vector();
            var_789.clear();
            Class_3778.sub_3c6("dataSet", key);
        }
    }

    public static Class_3e11 sub_82c(short id) {
        if (id >= 0 && id < var_3a2.length && var_3a2[id] != null) {
            return var_3a2[id];
        }
        String key = String.valueOf(id);
        Class_3e11 def = (Class_3e11) var_789.get(key);
        if (def == null && id >= 0 && var_3a2.length > 0 && !requested.containsKey(key)) {
            requested.put(key, key);
            request(-97, id);
        }
        return def;
    }

    public static Class_1b33 sub_766(Vector items, int type) {
        for (int i = 0; i < items.size(); i++) {
            Class_3e11 def = sub_82c(((Class_445f) items.elementAt(i)).var_35b);
            if (def instanceof Class_1b33 && def.var_5d5 == type) {
                return (Class_1b33) def;
            }
        }
        return null;
    }

    public static Class_445f sub_7c5(Vector items, int id) {
        for (int i = 0; i < items.size(); i++) {
            Class_445f entry = (Class_445f) items.elementAt(i);
            if (entry.var_35b == id) {
                return entry;
            }
        }
        return null;
    }

    public static Class_445f sub_804(int type, Vector items) {
        for (int i = 0; i < items.size(); i++) {
            Class_445f entry = (Class_445f) items.elementAt(i);
            Class_3e11 def = sub_82c(entry.var_35b);
            if (def != null && def.var_5d5 == type) {
                return entry;
            }
        }
        return null;
    }

    public static boolean sub_725(int type) {
        return type == 30 || type == 40 || type == 50;
    }

    public static Class_745 sub_6ae(int id) {
        for (int i = 0; i < var_581.size(); i++) {
            Class_745 type = (Class_745) var_581.elementAt(i);
            if (type.var_55 == id) {
                return type;
            }
        }
        return null;
    }

    public static Class_2c45 sub_90e(int id) {
        for (int i = 0; i < var_7c8.size(); i++) {
            Class_2c45 effect = (Class_2c45) var_7c8.elementAt(i);
            if (effect.var_46e == id) {
                return effect;
            }
        }
        return null;
    }

    public static Class_4f0f sub_8ca(int id) {
        Class_4f0f image = (Class_4f0f) var_754.get(String.valueOf(id));
        if (image == null) {
            image = new Class_4f0f((byte[]) null);
            var_754.put(String.valueOf(id), image);
            request(-80, id);
        }
        return image;
    }

    public static void sub_89c(Graphics g, int id, int x, int y, int anchor) {
        Class_4f0f image = sub_8ca(id);
        if (image.var_6a5 != -1) {
            g.drawImage(image.var_50a, x, y, anchor);
        }
    }

    public static void sub_8dd() {
        if (var_754.size() > 40) {
            var_754.clear();
        }
        if (var_76f.size() > 10) {
            var_76f.clear();
        }
        if (sheets.size() > 20) {
            sheets.clear();
        }
    }

    public static DataInputStream sub_5d0(String store) {
        try {
            RecordStore records = RecordStore.openRecordStore(store, false);
            byte[] data = records.getNumRecords() > 0 ? records.getRecord(1) : null;
            records.closeRecordStore();
            return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return null;
        }
    }

    public static void sub_93b(String store) {
        try {
            RecordStore.deleteRecordStore(store);
        } catch (Exception e) {
        }
    }

    private static void save(String store, short version, byte[] data) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeShort(version);
            out.write(data);
        } catch (IOException e) {
        }
        Class_3778.sub_314(store, bytes.toByteArray());
    }

    private static void request(int opcode, int id) {
        Class_253f request = Class_1414.sub_53();
        request.sub_198((byte) opcode);
        if (id >= 0) {
            request.sub_f4((short) id);
        }
        request.sub_161();
    }
}
