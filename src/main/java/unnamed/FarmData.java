/*
 * Static store of farm definitions: sprite sheets and frame rectangles, the crop table, the
 * animal, tool and activity tables, and a cache of remote icons. setCrops and setItems save their
 * blobs to record stores before parsing them, and loadStored reparses the saved copies only for
 * tables that are still empty. Parsing builds new arrays and vectors and swaps them in only once
 * the whole blob has been read without an IOException, so a failed read leaves the previous tables
 * in place. Lookups scan linearly by id and return null when nothing matches.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FarmData {
    /**
     * Indexed by the values in CropInfo.stageFrames.
     */
    public static FrameRect[] frameRects = new FrameRect[0];
    /**
     * Slots stay null until setSheet fills them.
     */
    public static Image[] sheetImages = new Image[0];
    public static CropInfo[] cropTable = new CropInfo[0];
    public static Vector animalTable = new Vector();
    public static Vector toolTable = new Vector();
    public static Vector activityTable = new Vector();
    /**
     * Keys are the icon number written as a string.
     */
    public static Hashtable icons = new Hashtable();
    /**
     * Sheets announced by prepare but not yet received; setSheet counts it down and never below
     * zero.
     */
    public static int pendingSheets;

    private static final String CROP_STORE = "farmCrops";
    private static final String ITEM_STORE = "farmItems";

    /**
     * Grows the sheet array to the announced count and keeps sheets already loaded; the array
     * never shrinks here.
     */
    public static void prepare(byte count, short[] values, int penWidth, int fieldWidth) {
        pendingSheets = count;
        if (sheetImages.length < count) {
            Image[] sheets = new Image[count];
            System.arraycopy(sheetImages, 0, sheets, 0, sheetImages.length);
            sheetImages = sheets;
        }
        PondAnimal.pondWidth = penWidth;
        FieldAnimal.fieldWidth = fieldWidth;
    }

    public static void setSheet(short index, short count, byte[] data) {
        // Grows to whichever is larger of count and index + 1, so index 5 with count 3 gives 6
        // slots.
        if (sheetImages.length < count || sheetImages.length <= index) {
            Image[] sheets = new Image[Math.max(count, index + 1)];
            System.arraycopy(sheetImages, 0, sheets, 0, sheetImages.length);
            sheetImages = sheets;
        }
        sheetImages[index] = Image.createImage(data, 0, data.length);
        if (pendingSheets > 0)
            pendingSheets--;
    }

    public static void setCrops(byte[] data) {
        // The raw bytes are saved before parsing so that loadStored can reparse them from the
        // record store.
        Tools.saveBytes(CROP_STORE, data);
        readCrops(data);
    }

    public static void setItems(byte[] data) {
        Tools.saveBytes(ITEM_STORE, data);
        readItems(data);
    }

    private static void readCrops(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // Blob layout: a short count of rectangles, each stored as five signed bytes (sheet,
            // x, y, width, height).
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
            // A signed byte gives the crop count, followed by each crop's fields in this fixed
            // order and width.
            CropInfo[] crops = new CropInfo[in.readByte()];
            for (int i = 0; i < crops.length; i++) {
                CropInfo crop = new CropInfo();
                crop.id = in.readShort();
                crop.name = in.readUTF();
                crop.itemName = in.readUTF();
                crop.growHours = in.readByte();
                crop.keepHours = in.readShort();
                crop.prices[0] = in.readInt();
                crop.prices[1] = in.readInt();
                crop.sellPrice = in.readInt();
                crop.useValue = in.readInt();
                crop.listedSellPrice = in.readInt();
                crop.yieldsItem = in.readBoolean();
                crop.itemId = in.readShort();
                // A byte count of stages follows, then one short frame index per stage.
                crop.stageFrames = new int[in.readByte()];
                for (int k = 0; k < crop.stageFrames.length; k++)
                    crop.stageFrames[k] = in.readShort();
                crops[i] = crop;
            }
            // The tables are replaced only after every crop has been read.
            frameRects = rects;
            cropTable = crops;
        } catch (IOException e) {
            // On a read failure the previous tables stay as they were.
            e.printStackTrace();
        }
    }

    private static void readItems(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            Vector animals = new Vector();
            // Each table is prefixed by a signed byte count; a count of zero or less reads no
            // entries.
            for (int i = in.readByte(); i > 0; i--) {
                AnimalInfo animal = new AnimalInfo();
                animal.id = in.readByte();
                animal.category = in.readByte();
                animal.name = in.readUTF();
                animal.growHours = in.readShort();
                animal.prices[0] = in.readInt();
                animal.prices[1] = in.readInt();
                animal.producePrice = in.readInt();
                animal.produceIcon = in.readShort();
                animal.images = new short[in.readByte()];
                for (int k = 0; k < animal.images.length; k++)
                    animal.images[k] = in.readShort();
                // A byte gives the number of animation states; each state is a byte length
                // followed by that many frame numbers.
                animal.frames = new byte[in.readByte()][];
                for (int k = 0; k < animal.frames.length; k++) {
                    animal.frames[k] = new byte[in.readByte()];
                    in.readFully(animal.frames[k]);
                }
                animals.addElement(animal);
            }
            Vector tools = new Vector();
            for (int i = in.readByte(); i > 0; i--) {
                ToolInfo tool = new ToolInfo();
                tool.id = in.readShort();
                tool.name = in.readUTF();
                tool.icon = in.readShort();
                tool.forSale = in.readBoolean();
                tool.target = in.readByte();
                tool.kind = in.readByte();
                tool.coinPrice = in.readInt();
                tool.goldPrice = in.readInt();
                tools.addElement(tool);
            }
            Vector activities = new Vector();
            for (int i = in.readByte(); i > 0; i--) {
                FarmActivity activity = new FarmActivity();
                activity.id = in.readShort();
                activity.toolId = in.readShort();
                activity.name = in.readUTF();
                activities.addElement(activity);
            }
            // All three tables are swapped in together, only after the tools and activities have
            // also been read.
            animalTable = animals;
            toolTable = tools;
            activityTable = activities;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all available bytes of a record store, or null when the store cannot be opened or
     * the read fails.
     */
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

    public static void loadStored() {
        byte[] data;
        // Each table is rebuilt from storage only while it is still empty, so data already parsed
        // is kept.
        if (cropTable.length == 0 && (data = readStore(CROP_STORE)) != null)
            readCrops(data);
        if (animalTable.size() == 0 && (data = readStore(ITEM_STORE)) != null)
            readItems(data);
    }

    public static void deleteStored() {
        GameData.deleteStore(CROP_STORE);
        GameData.deleteStore(ITEM_STORE);
    }

    /**
     * Drops the sheets and cached icons, but not the crop, animal, tool or activity tables.
     */
    public static void reset() {
        sheetImages = new Image[0];
        icons.clear();
        pendingSheets = 0;
    }

    /**
     * Once more than 40 icons are cached, the whole cache is cleared; later getIcon calls request
     * those icons again.
     */
    public static void trimIcons() {
        if (icons.size() > 40)
            icons.clear();
    }

    public static CropInfo findCrop(int id) {
        for (int i = 0; i < cropTable.length; i++)
            if (cropTable[i].id == id)
                return cropTable[i];
        return null;
    }

    /**
     * Gives the same result as findCrop.
     */
    public static CropInfo getCrop(int id) {
        return findCrop(id);
    }

    public static AnimalInfo findAnimal(int id) {
        for (int i = 0; i < animalTable.size(); i++) {
            AnimalInfo animal = (AnimalInfo) animalTable.elementAt(i);
            if (animal.id == id)
                return animal;
        }
        return null;
    }

    /**
     * Builds a new ItemStack from the animal's id, name and both prices, or returns null for an
     * unknown kind.
     */
    public static ItemStack animalEntry(int id) {
        AnimalInfo animal = findAnimal(id);
        if (animal == null)
            return null;
        ItemStack entry = new ItemStack();
        entry.id = (short) id;
        entry.name = animal.name;
        entry.prices[0] = animal.prices[0];
        entry.prices[1] = animal.prices[1];
        return entry;
    }

    public static FarmActivity findActivity(short id) {
        for (int i = 0; i < activityTable.size(); i++) {
            FarmActivity activity = (FarmActivity) activityTable.elementAt(i);
            if (activity.id == id)
                return activity;
        }
        return null;
    }

    public static RemoteImage getIcon(int icon) {
        RemoteImage image = (RemoteImage) icons.get(icon + "");
        // On the first request a placeholder with no data is cached before the fetch, so repeated
        // calls do not send a second request while it loads.
        if (image == null) {
            image = new RemoteImage((byte[]) null);
            icons.put(icon + "", image);
            FarmRequests.getInstance().requestIcon((short) icon);
        }
        return image;
    }

    public static void drawIcon(Graphics g, int icon, int x, int y, int anchor) {
        RemoteImage image = getIcon(icon);
        // Icons whose status is -1 draw nothing.
        if (image.status != -1)
            g.drawImage(image.image, x, y, anchor);
    }
}
