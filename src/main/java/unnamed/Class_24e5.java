package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Class_24e5 {
    public static FrameRect[] var_32d = new FrameRect[0];
    public static Image[] var_3aa = new Image[0];
    public static Class_1fc6[] var_357 = new Class_1fc6[0];
    public static Vector var_459 = new Vector();
    public static Vector var_4aa = new Vector();
    public static Vector var_50c = new Vector();
    public static Hashtable var_57d = new Hashtable();
    public static int var_5b8;

    private static final String CROP_STORE = "farmCrops";
    private static final String ITEM_STORE = "farmItems";

    public static void sub_67(byte count, short[] values, int penWidth, int fieldWidth) {
        var_5b8 = count;
        if (var_3aa.length < count) {
            Image[] sheets = new Image[count];
            System.arraycopy(var_3aa, 0, sheets, 0, var_3aa.length);
            var_3aa = sheets;
        }
        Class_b59.var_44 = penWidth;
        Class_160e.var_153 = fieldWidth;
    }

    public static void sub_a2(short index, short count, byte[] data) {
        if (var_3aa.length < count || var_3aa.length <= index) {
            Image[] sheets = new Image[Math.max(count, index + 1)];
            System.arraycopy(var_3aa, 0, sheets, 0, var_3aa.length);
            var_3aa = sheets;
        }
        var_3aa[index] = Image.createImage(data, 0, data.length);
        if (var_5b8 > 0)
            var_5b8--;
    }

    public static void sub_2e3(byte[] data) {
        Tools.saveBytes(CROP_STORE, data);
        readCrops(data);
    }

    public static void sub_22d(byte[] data) {
        Tools.saveBytes(ITEM_STORE, data);
        readItems(data);
    }

    private static void readCrops(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            FrameRect[] rects = new FrameRect[in.readShort()];
            for (int i = 0; i < rects.length; i++) {
                FrameRect rect = new FrameRect();
                rect.sheet = in.readByte();
                rect.x = in.readByte();
                rect.y = in.readByte();
                rect.width = in.readByte();
                rect.height = in.readByte();
                rects[i] = rect;
            }
            Class_1fc6[] crops = new Class_1fc6[in.readByte()];
            for (int i = 0; i < crops.length; i++) {
                Class_1fc6 crop = new Class_1fc6();
                crop.var_261 = in.readShort();
                crop.var_4f6 = in.readUTF();
                crop.var_74 = in.readUTF();
                crop.var_39e = in.readByte();
                crop.var_3ea = in.readShort();
                crop.var_416[0] = in.readInt();
                crop.var_416[1] = in.readInt();
                crop.var_46c = in.readInt();
                crop.var_603 = in.readInt();
                crop.var_476 = in.readInt();
                crop.var_5a6 = in.readBoolean();
                crop.var_4d6 = in.readShort();
                crop.var_27f = new int[in.readByte()];
                for (int k = 0; k < crop.var_27f.length; k++)
                    crop.var_27f[k] = in.readShort();
                crops[i] = crop;
            }
            var_32d = rects;
            var_357 = crops;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void readItems(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            Vector animals = new Vector();
            for (int i = in.readByte(); i > 0; i--) {
                Class_1c0c animal = new Class_1c0c();
                animal.var_5f = in.readByte();
                animal.var_25f = in.readByte();
                animal.var_550 = in.readUTF();
                animal.var_2ac = in.readShort();
                animal.var_376[0] = in.readInt();
                animal.var_376[1] = in.readInt();
                animal.var_3cf = in.readInt();
                animal.var_419 = in.readShort();
                animal.var_48e = new short[in.readByte()];
                for (int k = 0; k < animal.var_48e.length; k++)
                    animal.var_48e[k] = in.readShort();
                animal.var_4de = new byte[in.readByte()][];
                for (int k = 0; k < animal.var_4de.length; k++) {
                    animal.var_4de[k] = new byte[in.readByte()];
                    in.readFully(animal.var_4de[k]);
                }
                animals.addElement(animal);
            }
            Vector tools = new Vector();
            for (int i = in.readByte(); i > 0; i--) {
                Class_463a tool = new Class_463a();
                tool.var_2bd = in.readShort();
                tool.var_689 = in.readUTF();
                tool.var_43d = in.readShort();
                tool.var_584 = in.readBoolean();
                tool.var_5aa = in.readByte();
                tool.var_63d = in.readByte();
                tool.var_6e1 = in.readInt();
                tool.var_768 = in.readInt();
                tools.addElement(tool);
            }
            Vector activities = new Vector();
            for (int i = in.readByte(); i > 0; i--) {
                Class_c6b activity = new Class_c6b();
                activity.id = in.readShort();
                activity.var_ad = in.readShort();
                activity.var_11d = in.readUTF();
                activities.addElement(activity);
            }
            var_459 = animals;
            var_4aa = tools;
            var_50c = activities;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] readStore(String store) {
        DataInputStream in = GameData.openStore(store);
        if (in == null)
            return null;
        try {
            byte[] data = new byte[in.available()];
            in.readFully(data);
            in.close();
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    public static void sub_178() {
        byte[] data;
        if (var_357.length == 0 && (data = readStore(CROP_STORE)) != null)
            readCrops(data);
        if (var_459.size() == 0 && (data = readStore(ITEM_STORE)) != null)
            readItems(data);
    }

    public static void sub_1d4() {
        GameData.deleteStore(CROP_STORE);
        GameData.deleteStore(ITEM_STORE);
    }

    public static void sub_24() {
        var_3aa = new Image[0];
        var_57d.clear();
        var_5b8 = 0;
    }

    public static void sub_459() {
        if (var_57d.size() > 40)
            var_57d.clear();
    }

    public static Class_1fc6 sub_367(int id) {
        for (int i = 0; i < var_357.length; i++)
            if (var_357[i].var_261 == id)
                return var_357[i];
        return null;
    }

    public static Class_1fc6 sub_40b(int id) {
        return sub_367(id);
    }

    public static Class_1c0c sub_3c9(int id) {
        for (int i = 0; i < var_459.size(); i++) {
            Class_1c0c animal = (Class_1c0c) var_459.elementAt(i);
            if (animal.var_5f == id)
                return animal;
        }
        return null;
    }

    public static Class_178c sub_340(int id) {
        Class_1c0c animal = sub_3c9(id);
        if (animal == null)
            return null;
        Class_178c entry = new Class_178c();
        entry.var_18 = (short) id;
        entry.var_184 = animal.var_550;
        entry.var_e2[0] = animal.var_376[0];
        entry.var_e2[1] = animal.var_376[1];
        return entry;
    }

    public static Class_c6b sub_4b8(short id) {
        for (int i = 0; i < var_50c.size(); i++) {
            Class_c6b activity = (Class_c6b) var_50c.elementAt(i);
            if (activity.id == id)
                return activity;
        }
        return null;
    }

    public static RemoteImage sub_43f(int icon) {
        RemoteImage image = (RemoteImage) var_57d.get(icon + "");
        if (image == null) {
            image = new RemoteImage((byte[]) null);
            var_57d.put(icon + "", image);
            FarmRequests.getInstance().requestIcon((short) icon);
        }
        return image;
    }

    public static void sub_433(Graphics g, int icon, int x, int y, int anchor) {
        RemoteImage image = sub_43f(icon);
        if (image.status != -1)
            g.drawImage(image.image, x, y, anchor);
    }
}
