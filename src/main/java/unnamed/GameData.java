/*
 * Keeps game definition tables (frame rects, items, heroes, decor, extras), tile sheets and icons
 * in static caches. Each table and sheet is persisted in its own RecordStore as a short version
 * followed by raw bytes. The constructor loads every stored table, and checkVersions then compares
 * stored versions with the announced ones, sending a request through HomeRequests for any missing
 * or stale table or sheet. Replies come back through the receive methods or storeSheet, which save
 * and parse them. Lookups such as getItem, getSheet and getIcon request missing data on demand and
 * return whatever is cached meanwhile.
 */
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

public final class GameData {
    public static ItemDef[] itemTable = new ItemDef[0];
    public static FrameRect[] frameRects = new FrameRect[0];
    public static Vector heroList = new Vector();
    public static Vector decorTypes = new Vector();
    public static Hashtable iconCache = new Hashtable();
    public static Hashtable zoneImages = new Hashtable();
    public static Hashtable extraItems = new Hashtable();
    public static Vector effects = new Vector();

    /**
     * Index k lines up across these arrays: table k is stored under STORES[k], requested with
     * OPCODES[k], versioned in versions[k] and parsed by branch k of readTable.
     */
    private static final String[] STORES = {"rects", "items", "heroes", "decor", "extras"};
    private static final byte[] OPCODES = {-41, -40, -37, -16, -15};
    /**
     * Holds the versions last announced by checkVersions, and -1 before that. receiveTable writes
     * them as the stored header.
     */
    private static final short[] versions = {-1, -1, -1, -1, -1};
    private static Hashtable sheets = new Hashtable();
    /**
     * Item ids already requested by getItem, so each missing id is asked for only once.
     */
    private static Hashtable requested = new Hashtable();
    private static Vector maps = new Vector();

    /**
     * A version of -1 makes loadTable accept whatever version is stored.
     */
    public GameData() {
        for (int k = 0; k < STORES.length; k++) {
            loadTable(k, (short) -1);
        }
    }

    public static void receiveRects(byte[] data) {
        receiveTable(0, data);
    }

    public static void receiveItems(byte[] data) {
        receiveTable(1, data);
    }

    public static void receiveHeroes(byte[] data) {
        receiveTable(2, data);
    }

    public static void receiveDecor(byte[] data) {
        receiveTable(3, data);
    }

    public static void receiveExtras(byte[] data) {
        receiveTable(4, data);
    }

    private static void receiveTable(int k, byte[] data) {
        // The data is saved before parsing, with the version from the latest checkVersions call.
        save(STORES[k], versions[k], data);
        readTable(k, data);
    }

    /**
     * Returns true only if the store exists, its version matches (or -1 was passed) and the body
     * was read. A false result makes checkVersions request the table.
     */
    private static boolean loadTable(int k, short version) {
        DataInputStream in = openStore(STORES[k]);
        if (in == null) {
            return false;
        }
        try {
            short stored = in.readShort();
            if (version != -1 && stored != version) {
                return false;
            }
            // available() on the byte stream is everything left after the two-byte version, so the
            // whole body is read.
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
                // The layout is a short count, then five bytes per rect; id is not read.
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
                frameRects = rects;
            } else if (k == 1) {
                Vector list = parseItems(data, false);
                // The table is sized to the largest id plus one: ids 0, 3 and 7 give length 8,
                // with null gaps.
                int size = 0;
                for (int i = 0; i < list.size(); i++) {
                    size = Math.max(size, ((ItemDef) list.elementAt(i)).id + 1);
                }
                ItemDef[] table = new ItemDef[size];
                for (int i = 0; i < list.size(); i++) {
                    ItemDef def = (ItemDef) list.elementAt(i);
                    // Negative ids are left out of the array.
                    if (def.id >= 0) {
                        table[def.id] = def;
                    }
                }
                itemTable = table;
            } else if (k == 2) {
                Vector list = new Vector();
                for (int i = in.readShort(); i > 0; i--) {
                    ItemStack entry = new ItemStack();
                    entry.id = in.readShort();
                    entry.name = in.readUTF();
                    entry.category = in.readByte();
                    entry.prices[0] = in.readInt();
                    entry.prices[1] = in.readInt();
                    entry.iconIndex = in.readShort();
                    list.addElement(entry);
                }
                heroList = list;
            } else if (k == 3) {
                Vector list = new Vector();
                for (int i = in.readShort(); i > 0; i--) {
                    DecorType type = new DecorType();
                    type.id = in.readByte();
                    type.imageId = in.readShort();
                    type.passability = in.readByte();
                    type.offsetX = in.readShort();
                    type.offsetY = in.readShort();
                    // The cell count is a signed byte; zero or negative adds no cells.
                    for (int j = in.readByte(); j > 0; j--) {
                        Point cell = new Point();
                        cell.x = in.readByte();
                        cell.y = in.readByte();
                        type.cells.addElement(cell);
                    }
                    type.label = in.readUTF();
                    type.kind = in.readByte();
                    type.coinPrice = in.readInt();
                    type.goldPrice = in.readInt();
                    list.addElement(type);
                }
                decorTypes = list;
            } else {
                // Extras are merged into extraItems by decimal id string, so earlier entries stay
                // until checkDataSet clears them.
                Vector list = parseItems(data, false);
                for (int i = 0; i < list.size(); i++) {
                    ItemDef def = (ItemDef) list.elementAt(i);
                    extraItems.put(String.valueOf(def.id), def);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With single set, one record is read without a count prefix. SharedId -2 makes an IconDef and
     * anything else a FramedItemDef, whose part list is read only when sharedId is -1. On a read
     * error, the records parsed so far are returned.
     */
    public static Vector parseItems(byte[] data, boolean single) {
        Vector list = new Vector();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            for (int n = single ? 1 : in.readShort(); n > 0; n--) {
                short id = in.readShort();
                short shared = in.readShort();
                ItemDef def = shared == -2 ? new IconDef() : new FramedItemDef();
                def.id = id;
                def.sharedId = shared;
                def.name = in.readUTF();
                def.bodyPart = in.readByte();
                def.category = in.readByte();
                def.prices[0] = in.readInt();
                def.prices[1] = in.readInt();
                def.iconFrame = in.readShort();
                if (shared == -1) {
                    FramedItemDef frames = (FramedItemDef) def;
                    frames.bodyType = in.readByte();
                    int count = in.readByte();
                    frames.partIds = new int[count];
                    frames.partOffsetsX = new int[count];
                    frames.partOffsetsY = new int[count];
                    for (int i = 0; i < count; i++) {
                        frames.partIds[i] = in.readShort();
                        frames.partOffsetsX[i] = in.readByte();
                        frames.partOffsetsY[i] = in.readByte();
                    }
                }
                list.addElement(def);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * For each table, the announced version is recorded and checked against storage, and a
     * mismatch sends OPCODES[k] with no id. For each sheet, a stored header that differs from
     * entry.version drops the cached sheet and sends -14 with its id.
     */
    public static void checkVersions(Vector entries, short rects, short items, short heroes, short decor, short extras) {
        short[] announced = {rects, items, heroes, decor, extras};
        for (int k = 0; k < STORES.length; k++) {
            versions[k] = announced[k];
            if (!loadTable(k, announced[k])) {
                request(OPCODES[k], -1);
            }
        }
        for (int i = 0; i < entries.size(); i++) {
            TileSheet entry = (TileSheet) entries.elementAt(i);
            DataInputStream in = openStore("sheet" + entry.id);
            try {
                // A missing store or a read error falls through to the request.
                if (in != null && in.readShort() == entry.version) {
                    continue;
                }
            } catch (IOException e) {
            }
            sheets.remove(String.valueOf(entry.id));
            request(-14, entry.id);
        }
    }

    public static void storeSheet(TileSheet entry) {
        // The raw bytes are saved, then released, and only the decoded image is kept.
        entry.image = Tools.decodeImage(entry.data);
        save("sheet" + entry.id, entry.version, entry.data);
        entry.data = null;
        sheets.put(String.valueOf(entry.id), entry);
    }

    /**
     * Checks the cache first, then the stored copy, and otherwise sends a -14 request. The sheet
     * is cached even without an image, so it is not requested again until removed or trimmed.
     */
    public static TileSheet getSheet(int id) {
        TileSheet sheet = (TileSheet) sheets.get(String.valueOf(id));
        if (sheet == null) {
            sheet = new TileSheet();
            sheet.id = (short) id;
            DataInputStream in = openStore("sheet" + id);
            if (in != null) {
                try {
                    sheet.version = in.readShort();
                    byte[] data = new byte[in.available()];
                    in.readFully(data);
                    sheet.image = Tools.decodeImage(data);
                } catch (IOException e) {
                }
            }
            if (sheet.image == null) {
                request(-14, id);
            }
            sheets.put(String.valueOf(id), sheet);
        }
        return sheet;
    }

    public static void setMaps(Vector list) {
        maps = list;
    }

    public static void checkDataSet() {
        // The key joins the data set id and name. On a change, every table store is deleted and
        // the in-memory tables are reset; sheets and icons are left alone.
        String key = GameMidlet.dataSetId + ":" + GameMidlet.dataSetName;
        if (!key.equals(Tools.loadString("dataSet"))) {
            for (int k = 0; k < STORES.length; k++) {
                deleteStore(STORES[k]);
            }
            itemTable = new ItemDef[0];
            frameRects = new FrameRect[0];
            heroList = new Vector();
            decorTypes = new Vector();
            extraItems.clear();
            Tools.saveString("dataSet", key);
        }
    }

    public static ItemDef getItem(short id) {
        // Ids inside itemTable return directly and others fall back to extraItems. Negative ids,
        // or an empty itemTable, never trigger a request.
        if (id >= 0 && id < itemTable.length && itemTable[id] != null) {
            return itemTable[id];
        }
        String key = String.valueOf(id);
        ItemDef def = (ItemDef) extraItems.get(key);
        if (def == null && id >= 0 && itemTable.length > 0 && !requested.containsKey(key)) {
            requested.put(key, key);
            request(-97, id);
        }
        return def;
    }

    public static FramedItemDef findItemOfType(Vector items, int type) {
        for (int i = 0; i < items.size(); i++) {
            ItemDef def = getItem(((InventoryItem) items.elementAt(i)).itemId);
            // The first matching entry in list order wins; entries whose definition is not loaded
            // are skipped.
            if (def instanceof FramedItemDef && def.bodyPart == type) {
                return (FramedItemDef) def;
            }
        }
        return null;
    }

    public static InventoryItem findEntry(Vector items, int id) {
        for (int i = 0; i < items.size(); i++) {
            InventoryItem entry = (InventoryItem) items.elementAt(i);
            if (entry.itemId == id) {
                return entry;
            }
        }
        return null;
    }

    public static InventoryItem findEntryOfType(int type, Vector items) {
        for (int i = 0; i < items.size(); i++) {
            InventoryItem entry = (InventoryItem) items.elementAt(i);
            ItemDef def = getItem(entry.itemId);
            if (def != null && def.bodyPart == type) {
                return entry;
            }
        }
        return null;
    }

    public static boolean isFixedPart(int type) {
        // Only 30, 40 and 50 count.
        return type == 30 || type == 40 || type == 50;
    }

    public static DecorType getDecorType(int id) {
        for (int i = 0; i < decorTypes.size(); i++) {
            DecorType type = (DecorType) decorTypes.elementAt(i);
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }

    public static EffectAnimation getEffect(int id) {
        for (int i = 0; i < effects.size(); i++) {
            EffectAnimation effect = (EffectAnimation) effects.elementAt(i);
            if (effect.id == id) {
                return effect;
            }
        }
        return null;
    }

    /**
     * A missing icon is cached at once as an empty RemoteImage and a single -80 request is sent.
     * drawIcon skips it while its status is -1.
     */
    public static RemoteImage getIcon(int id) {
        RemoteImage image = (RemoteImage) iconCache.get(String.valueOf(id));
        if (image == null) {
            image = new RemoteImage((byte[]) null);
            iconCache.put(String.valueOf(id), image);
            request(-80, id);
        }
        return image;
    }

    public static void drawIcon(Graphics g, int id, int x, int y, int anchor) {
        RemoteImage image = getIcon(id);
        if (image.status != -1) {
            g.drawImage(image.image, x, y, anchor);
        }
    }

    public static void trimCaches() {
        // Each cache is emptied entirely past its limit (40, 10, 20). Cleared icons are requested
        // again on next use, while sheets are first reloaded from storage by getSheet.
        if (iconCache.size() > 40) {
            iconCache.clear();
        }
        if (zoneImages.size() > 10) {
            zoneImages.clear();
        }
        if (sheets.size() > 20) {
            sheets.clear();
        }
    }

    public static DataInputStream openStore(String store) {
        try {
            RecordStore records = RecordStore.openRecordStore(store, false);
            // Only record 1 is read. The result is null when the store is missing or empty, or
            // when any exception occurs.
            byte[] data = records.getNumRecords() > 0 ? records.getRecord(1) : null;
            records.closeRecordStore();
            return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return null;
        }
    }

    public static void deleteStore(String store) {
        try {
            RecordStore.deleteRecordStore(store);
        } catch (Exception e) {
        }
    }

    /**
     * Writes the layout that loadTable, getSheet and checkVersions read back: a short version
     * followed by the data.
     */
    private static void save(String store, short version, byte[] data) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeShort(version);
            out.write(data);
        } catch (IOException e) {
        }
        Tools.saveBytes(store, bytes.toByteArray());
    }

    private static void request(int opcode, int id) {
        RequestSender request = HomeRequests.getInstance();
        request.startMessage((byte) opcode);
        // A negative id sends the opcode with no payload, as checkVersions does for whole tables.
        if (id >= 0) {
            request.writeShort((short) id);
        }
        request.send();
    }
}
