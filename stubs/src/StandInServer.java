/*
 * Stand-in server: NOT the game's server. A small plain server that speaks the client's framing
 * (opcode byte, payload length as an int, payload bytes; the same both ways) and answers just
 * enough for a client to log in and stand in the city with its avatar on a map, and to walk
 * through the city map's gate onto its farm (map 25), whose state it keeps for the session (see
 * Farm). It keeps nothing between runs and checks no password.
 *
 * Run: java stubs/src/StandInServer.java [port]
 * The port is the argument, else the system property Server-Port, else 14444 (the client's
 * default for its Server-Port setting). -Dfarm.hour=SECONDS shortens the farm's hour.
 */

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public final class StandInServer {
    static final byte LOGIN = -4;
    static final byte LOGIN_REFUSED = -5;
    static final byte PLACE = -1;
    static final byte JOIN_MAP = 50;
    static final byte MAP_DATA = -93;
    static final byte TILESET = -94;
    static final byte POSITION = 54;
    static final byte GO_TO_MAP = 106;

    static final int PLACE_CITY = 8;
    static final int PLACE_MAP = 9;
    static final int START_AREA = 0;
    static final int COLUMNS = 20;
    static final int ROWS = 16;
    static final int TILE = 24;
    static final int FLOOR = 80;       // the tile value Class_bdc lets the player walk on
    static final int WALL = 0;
    static final int TILESET_ID = 0;
    static final int FARM_AREA = 25;   // doJoinPark(25): the farm (Class_c4 loads its own tiles, /mapdata/25)
    static final int GATE_COL = 2;     // the city map's gate to the farm (message 50's gate list, Class_bdc.var_40a)
    static final int PLOT_FIRST = 33;  // Class_c4.var_6be: the plot tiles 33..37

    static final AtomicInteger nextId = new AtomicInteger(1);

    public static void main(String[] args) throws IOException {
        String setting = args.length > 0 ? args[0] : System.getProperty("Server-Port", "14444");
        try (ServerSocket server = new ServerSocket(Integer.parseInt(setting.trim()))) {
            System.out.println("stand-in server listening on port " + server.getLocalPort());
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            }
        }
    }

    static void serve(Socket socket) {
        Session session = new Session();
        try (socket;
             DataInputStream in = new DataInputStream(socket.getInputStream());
             DataOutputStream out = new DataOutputStream(socket.getOutputStream())) {
            session.out = out;
            while (true) {
                byte opcode = in.readByte();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                session.handle(opcode, new DataInputStream(new ByteArrayInputStream(payload)));
            }
        } catch (IOException e) {
            System.out.println("connection closed" + (session.name != null ? ": " + session.name : ""));
        }
    }

    static final class Session {
        DataOutputStream out;
        String name;
        int id;
        int area = START_AREA;
        int x = COLUMNS / 2 * TILE;
        int y = ROWS / 2 * TILE;
        int direction;
        final Farm farm = new Farm(this);

        void handle(byte opcode, DataInputStream in) throws IOException {
            if (area == FARM_AREA && opcode != 64) {   // not between a client's own clearing and its request
                farm.sendChanges();
            }
            switch (opcode) {
                case LOGIN: {
                    String user = in.readUTF();
                    in.readUTF();
                    if (user.trim().isEmpty()) {
                        send(LOGIN_REFUSED, m -> m.writeUTF("No name given."));
                        return;
                    }
                    name = user.trim().toLowerCase();
                    id = nextId.getAndIncrement();
                    System.out.println("login: " + name + " (id " + id + ")");
                    sendPlayer();
                    return;
                }
                case JOIN_MAP: {
                    int park = in.readByte();
                    in.readByte();
                    in.readShort();
                    in.readShort();
                    if (name != null) {
                        if (park != area) {
                            x = COLUMNS / 2 * TILE;
                            y = ROWS / 2 * TILE;
                        }
                        enterArea(park);
                        if (park == FARM_AREA) {
                            farm.sendTables();
                            farm.sendBoard(id);
                        }
                    }
                    return;
                }
                case GO_TO_MAP: {
                    in.readByte();
                    if (name != null) {
                        enterArea(area);
                    }
                    return;
                }
                case MAP_DATA: {
                    int tileset = in.readByte();
                    byte[] png = tilesetImage();
                    send(TILESET, m -> {
                        m.writeByte(tileset);
                        m.write(png);
                    });
                    return;
                }
                case PLACE: {
                    int place = in.readByte();
                    send(PLACE, m -> m.writeByte(place));
                    return;
                }
                case POSITION: {
                    x = in.readShort();
                    y = in.readShort();
                    direction = in.readByte();
                    return;
                }
                default:
                    if (!farm.handle(opcode, in)) {
                        System.out.println("not answered: opcode " + opcode);
                    }
            }
        }

        /** Message -4, read by Class_9d3 (second switch, case -4): the logged-in player. */
        void sendPlayer() throws IOException {
            send(LOGIN, m -> {
                m.writeInt(id);
                m.writeByte(0);        // worn items: none
                m.writeByte(1);        // body type (0 would open the new-character screen)
                m.writeByte(1);        // level
                m.writeByte(0);
                m.writeInt(1000);      // money
                for (int i = 0; i < 5; i++) {
                    m.writeByte(0);    // the other stats
                }
                m.writeInt(0);         // second currency
                m.writeByte(-1);       // badge: none (Unit.badge, -1 as a new Unit has it)
                m.writeShort(-1);      // amulet: none
                m.writeByte(0);        // list var_a1c: empty
                m.writeByte(0);        // challenges: none
                m.writeBoolean(true);  // canEnterMap (CityScreen starts it true): the city overview; false skips it (the client asks 106)
                m.writeByte(0);        // GameCanvas.auxValue
                m.writeShort(1);       // level
                m.writeShort(0);
                m.writeBoolean(false); // no third currency
                m.writeByte(0);        // list var_aca: empty
            });
        }

        /**
         * Puts the player on the map of an area: message -1 (now on a map), message -93 (the
         * map's tiles: CityScreen.loadMapData pauses the canvas) and message 50 (the area and who
         * stands in it: CityScreen.enterMap shows the city and resumes the canvas).
         */
        void enterArea(int newArea) throws IOException {
            area = newArea;
            send(PLACE, m -> m.writeByte(PLACE_MAP));
            send(MAP_DATA, m -> {
                m.writeByte(area);
                m.writeByte(TILESET_ID); // tileset: when not the one loaded (Class_bdc.var_737) the client asks for it with -93
                m.writeShort(0);
                m.writeByte(COLUMNS);
                m.writeShort(COLUMNS * ROWS);
                for (int row = 0; row < ROWS; row++) {
                    for (int col = 0; col < COLUMNS; col++) {
                        boolean edge = row == 0 || col == 0 || row == ROWS - 1 || col == COLUMNS - 1;
                        m.writeByte(edge ? WALL : FLOOR);
                    }
                }
                m.writeByte(0);          // area codes: none
                m.writeShort(0);         // background image: none
                m.writeShort(0);         // entities: none
            });
            send(JOIN_MAP, m -> {
                m.writeByte(area);
                m.writeByte(0);          // map index (-1 would mean "full")
                m.writeShort(x);
                m.writeShort(y);
                m.writeByte(1);          // players: only this one
                m.writeInt(id);
                m.writeUTF(name);
                m.writeByte(0);          // worn items
                m.writeShort(x);
                m.writeShort(y);
                m.writeByte(-1);         // badge: none
                m.writeByte(direction);  // then one block per field for every player
                m.writeByte(0);
                m.writeShort(-1);
                m.writeByte(0);          // linked objects: none
                if (area == FARM_AREA) {
                    m.writeByte(0);      // gates: none on the farm
                } else {
                    m.writeByte(1);      // gates: one, to the farm (map, x, y, slot)
                    m.writeShort(FARM_AREA);
                    m.writeShort(GATE_COL * TILE + TILE / 2);
                    m.writeShort(ROWS / 2 * TILE);
                    m.writeByte(0);
                }
                m.writeShort(0);         // containers: none
                m.writeShort(0);         // place 9: one short per player
            });
            System.out.println(name + " enters area " + area);
        }

        /** Message -94's image: 9 x 9 tiles, so that tile values 0..80 each have a frame. */
        static byte[] tilesetImage() throws IOException {
            BufferedImage image = new BufferedImage(9 * TILE, 9 * TILE, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.GRAY);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            int fx = FLOOR % 9 * TILE;
            int fy = FLOOR / 9 * TILE;
            g.setColor(new Color(0x7cb85a));
            g.fillRect(fx, fy, TILE, TILE);
            g.setColor(new Color(0x6aa04a));
            g.drawRect(fx, fy, TILE - 1, TILE - 1);
            for (int t = PLOT_FIRST; t < PLOT_FIRST + 5; t++) {
                g.setColor(new Color(0x8b5a2b + (t - PLOT_FIRST) * 0x080800));
                g.fillRect(t % 9 * TILE + 1, t / 9 * TILE + 1, TILE - 2, TILE - 2);
            }
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, "png", bytes);
            return bytes.toByteArray();
        }

        interface Body {
            void write(DataOutputStream m) throws IOException;
        }

        void send(byte opcode, Body body) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            body.write(new DataOutputStream(bytes));
            synchronized (out) {
                out.writeByte(opcode);
                out.writeInt(bytes.size());
                bytes.writeTo(out);
                out.flush();
            }
        }
    }

    /**
     * One player's farm, kept for the session: the plots (crop, when sown, watered and cared for),
     * the store (seeds, produce, tools), the two currencies, the animals, the pen widenings, the
     * storehouse and the running activity. It answers the farm's requests (Class_2c8 and the raw
     * ones of Class_c4) in the layouts PacketHandler reads. Growth follows the clock; the system
     * property farm.hour (seconds, default 3600) sets how long a farm hour lasts.
     */
    static final class Farm {
        static final long HOUR = Long.getLong("farm.hour", 3600L) * 1000L;
        // crops: id, hours to grow, seed price (xu, lượng), sell price, yield
        static final int[][] CROPS = {{1, 1, 10, 1, 5, 3}, {2, 2, 20, 2, 9, 4}};
        static final String[] CROP_NAMES = {"Ngô", "Lúa"};
        static final int STAGES = 8;   // Class_1fc6.var_27f: growth stages 0..5, withered, icon (7)
        // tools: id, target kind (Class_463a.var_5aa: 0 plots, 1 hens, 100 any animal), use
        // (var_63d: 2 fertilise, 3 weed, 7 spray, 4 heal or feed, 6 water, 5 scatter), price (xu, lượng)
        static final int[][] TOOLS = {{111, 0, 2, 5, 1}, {123, 0, 3, 5, 1}, {124, 0, 7, 5, 1},
                {120, 100, 4, 8, 1}, {121, 100, 4, 3, 1}, {122, 100, 6, 2, 1}, {117, 1, 5, 2, 1}};
        static final String[] TOOL_NAMES = {"Phân bón", "Cuốc cỏ", "Thuốc sâu", "Thuốc thú y", "Thức ăn", "Nước uống", "Thóc"};
        static final int WATER = 100;      // Class_c4.sub_5db: watering a dry plot, no tool
        // animals: id, kind (Class_1c0c.var_25f), hours to grow, price (xu, lượng), produce price
        static final int[][] ANIMALS = {{50, 1, 1, 30, 3, 6}};
        static final String[] ANIMAL_NAMES = {"Gà"};
        static final int ACTIVITY = 1, ACTIVITY_ITEM = 111;  // Class_c6b: one activity, giving a fertiliser
        static final int LAND_PRICE = 50, WIDEN_PRICE = 100, UPGRADE_PRICE = 80, GOLD_PRICE = 5;

        final Session session;
        final List<Plot> plots = new ArrayList<>();
        final List<Animal> animals = new ArrayList<>();      // null where one was sold: ids stay put
        final Map<Integer, Integer> seeds = new TreeMap<>();
        final Map<Integer, Integer> produce = new TreeMap<>();
        final Map<Integer, Integer> tools = new TreeMap<>();
        final Map<Integer, Integer> items = new TreeMap<>(); // Class_c4.var_1db: activity rewards
        final int[] balance = {1000, 0};                     // xu (stats[0]), lượng (stats[2])
        int widenA, widenB, houseLevel, stores;
        long houseReadyAt;
        short activity = -1;
        long activityEndsAt;

        static final class Plot {
            int crop = -1;
            int level = 1;
            long sown, watered;
            boolean weeded, sprayed, fertilised, harvested;
            String shown = "";
        }

        static final class Animal {
            int type;
            long born, fed, watered, collected;
            boolean healed;
        }

        Farm(Session session) {
            this.session = session;
            long now = System.currentTimeMillis();
            for (int i = 0; i < 6; i++) {
                plots.add(new Plot());
            }
            for (int i = 1; i < 3; i++) {        // two plots sown a quarter and half an hour ago
                Plot plot = plots.get(i);
                plot.crop = 1;
                plot.sown = plot.watered = now - HOUR * i / 4;
            }
            seeds.put(1, 5);
            produce.put(1, 2);
            tools.put(111, 2);
            tools.put(123, 2);
            tools.put(124, 2);
            tools.put(121, 2);
            tools.put(122, 2);
        }

        static int[] find(int[][] table, int id) {
            for (int[] row : table) {
                if (row[0] == id) {
                    return row;
                }
            }
            return null;
        }

        static int[] crop(int id) { return find(CROPS, id); }
        static int[] tool(int id) { return find(TOOLS, id); }
        static int[] animal(int id) { return find(ANIMALS, id); }

        /** Farm minutes since a moment (negative before it); the farm hour may be shortened. */
        static int minutes(long since) {
            return (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, (System.currentTimeMillis() - since) * 60 / HOUR));
        }

        int grown(Plot plot) {
            return plot.crop == -1 ? 0 : minutes(plot.sown);
        }

        boolean ripe(Plot plot) {
            return plot.crop != -1 && !plot.harvested && grown(plot) >= crop(plot.crop)[1] * 60;
        }

        /** The plot's needs, each one coming once a share of the growing time has passed. */
        boolean weeds(Plot p) { return p.crop != -1 && !p.harvested && !p.weeded && grown(p) * 4 >= crop(p.crop)[1] * 60; }
        boolean pests(Plot p) { return p.crop != -1 && !p.harvested && !p.sprayed && grown(p) * 2 >= crop(p.crop)[1] * 60; }
        boolean dry(Plot p) { return p.crop != -1 && !p.harvested && !ripe(p) && minutes(p.watered) * 3 >= crop(p.crop)[1] * 60; }
        int fertility(Plot p) { return p.crop != -1 && !p.fertilised && grown(p) * 4 >= crop(p.crop)[1] * 180 ? 60 : 100; }

        boolean ok(int currency, int price) {
            return price > 0 && balance[currency == 2 ? 1 : 0] >= price;
        }

        void pay(int currency, int price) {
            balance[currency == 2 ? 1 : 0] -= price;
        }

        static int count(Map<Integer, Integer> store, int id) {
            return store.getOrDefault(id, 0);
        }

        static void add(Map<Integer, Integer> store, int id, int count) {
            int left = count(store, id) + count;
            if (left > 0) {
                store.put(id, left);
            } else {
                store.remove(id);
            }
        }

        /** Messages 51, 54 (the crop sheet), 55, 56 and 60: the tables and the store. */
        void sendTables() throws IOException {
            byte[] sheet = cropSheet();
            session.send((byte) 51, m -> {
                m.writeByte(1);          // one image sheet, sent next
                m.writeShort(0);
                m.writeShort(sheet.length);
                m.writeInt(3);           // base widths of the two pens
                m.writeInt(3);
            });
            session.send((byte) 54, m -> {
                m.writeShort(0);
                m.writeShort(1);
                m.writeShort(sheet.length);
                m.write(sheet);
            });
            session.send((byte) 55, m -> {
                m.writeShort(CROPS.length * STAGES);  // one rect per crop stage on the sheet (bytes: 4 to a row)
                for (int c = 0; c < CROPS.length; c++) {
                    for (int stage = 0; stage < STAGES; stage++) {
                        m.writeByte(0);
                        m.writeByte(stage % 4 * TILE);
                        m.writeByte((c * 2 + stage / 4) * TILE);
                        m.writeByte(TILE);
                        m.writeByte(TILE);
                    }
                }
                m.writeByte(CROPS.length);
                for (int c = 0; c < CROPS.length; c++) {
                    int[] crop = CROPS[c];
                    m.writeShort(crop[0]);
                    m.writeUTF(CROP_NAMES[c]);
                    m.writeUTF(CROP_NAMES[c]);
                    m.writeByte(crop[1]);
                    m.writeShort(-1);    // never withers
                    m.writeInt(crop[2]);
                    m.writeInt(crop[3]);
                    m.writeInt(crop[4]);
                    m.writeInt(crop[5]);
                    m.writeInt(1);       // experience
                    m.writeBoolean(false);
                    m.writeShort(0);
                    m.writeByte(STAGES);
                    for (int stage = 0; stage < STAGES; stage++) {
                        m.writeShort(c * STAGES + stage);
                    }
                }
            });
            session.send((byte) 56, m -> {
                m.writeByte(ANIMALS.length);
                for (int a = 0; a < ANIMALS.length; a++) {
                    int[] animal = ANIMALS[a];
                    m.writeByte(animal[0]);
                    m.writeByte(animal[1]);
                    m.writeUTF(ANIMAL_NAMES[a]);
                    m.writeShort(animal[2]);
                    m.writeInt(animal[3]);
                    m.writeInt(animal[4]);
                    m.writeInt(animal[5]);
                    m.writeShort(-1);    // no pen sign
                    m.writeByte(3);      // images of its three ages
                    for (int age = 0; age < 3; age++) {
                        m.writeShort(animal[0] * 10 + age);
                    }
                    m.writeByte(2);      // frames: standing, walking
                    m.writeByte(1);
                    m.writeByte(0);
                    m.writeByte(2);
                    m.writeByte(0);
                    m.writeByte(1);
                }
                m.writeByte(TOOLS.length);
                for (int t = 0; t < TOOLS.length; t++) {
                    int[] tool = TOOLS[t];
                    m.writeShort(tool[0]);
                    m.writeUTF(TOOL_NAMES[t]);
                    m.writeShort(tool[0]); // its icon (message 82)
                    m.writeBoolean(true);  // sold in the shop
                    m.writeByte(tool[1]);
                    m.writeByte(tool[2]);
                    m.writeInt(tool[3]);
                    m.writeInt(tool[4]);
                }
                m.writeByte(1);
                m.writeShort(ACTIVITY);
                m.writeShort(ACTIVITY_ITEM);
                m.writeUTF("Ủ phân");
            });
            session.send((byte) 60, m -> {
                writeStore(m, seeds, false);
                writeStore(m, produce, false);
                m.writeInt(balance[0]);
                m.writeByte(0);
                m.writeByte(0);
                writeStore(m, tools, true);
                writeStore(m, items, true);
                m.writeByte(stores);
                m.writeInt(0);
                m.writeBoolean(false);
            });
        }

        static void writeStore(DataOutputStream m, Map<Integer, Integer> store, boolean shortIds) throws IOException {
            m.writeByte(store.size());
            for (Map.Entry<Integer, Integer> e : store.entrySet()) {
                if (shortIds) {
                    m.writeShort(e.getKey());
                } else {
                    m.writeByte(e.getKey());
                }
                m.writeShort(e.getValue());
            }
        }

        /** Message 61, read by PacketHandler.readBoardState: the board of farm `owner`. */
        void sendBoard(int owner) throws IOException {
            boolean own = owner == session.id;
            session.send((byte) 61, m -> {
                m.writeInt(own ? owner : -1);    // only this player's own farm is kept here
                if (own) {
                    m.writeByte(plots.size());
                    for (Plot plot : plots) {
                        writePlot(m, plot, false);
                    }
                    m.writeByte(animals.size());
                    for (int i = 0; i < animals.size(); i++) {
                        writeAnimal(m, i);
                    }
                }
                m.writeByte(widenA);
                m.writeByte(widenB);
                m.writeShort(houseLevel);
                m.writeShort(0);
                m.writeShort(ACTIVITY_ITEM);     // what the storehouse gives
                m.writeShort(0);                 // nothing waiting in it
                m.writeShort(0);
                m.writeShort(0);
                m.writeShort(houseReadyAt > 0 ? Math.max(1, -minutes(houseReadyAt)) : 0);
                for (int i = 0; own && i < plots.size(); i++) {
                    m.writeByte(plots.get(i).level);
                }
                m.writeShort(activity);
                m.writeShort(activity == -1 ? 0 : Math.max(0, -minutes(activityEndsAt)));
            });
            System.out.println(session.name + " is shown farm " + owner);
        }

        /** A plot's state; message 61 stops at an empty plot's -1, message 78 reads on (`whole`). */
        void writePlot(DataOutputStream m, Plot plot, boolean whole) throws IOException {
            m.writeByte(plot.crop);
            plot.shown = state(plot);
            if (plot.crop == -1 && !whole) {
                return;
            }
            m.writeShort(grown(plot));
            m.writeByte(fertility(plot));
            m.writeByte(plot.harvested ? 100 : 0);
            m.writeBoolean(dry(plot));
            m.writeBoolean(pests(plot));
            m.writeBoolean(weeds(plot));
        }

        void writeAnimal(DataOutputStream m, int i) throws IOException {
            Animal a = animals.get(i);
            if (a == null) {
                m.writeByte(-1);
                return;
            }
            m.writeByte(a.type);
            m.writeInt(minutes(a.born));
            m.writeByte(Math.max(0, 100 - minutes(a.watered) * 100 / 60));
            m.writeByte(0);
            m.writeByte(ready(a));
            m.writeBoolean(false);
            m.writeBoolean(minutes(a.fed) >= 30);              // hungry
            m.writeBoolean(!a.healed && minutes(a.born) >= 90); // sick
        }

        int ready(Animal a) {
            return minutes(a.born) >= animal(a.type)[2] * 60 ? Math.min(3, minutes(a.collected) / 60) : 0;
        }

        String state(Plot p) {
            if (p.crop == -1) {
                return "-";
            }
            return grown(p) / Math.max(1, crop(p.crop)[1] * 12) + " " + weeds(p) + pests(p) + dry(p) + fertility(p) + ripe(p);
        }

        /** Message 78 for each plot whose stage or needs moved on since the player last saw it. */
        void sendChanges() throws IOException {
            for (int i = 0; i < plots.size(); i++) {
                if (!plots.get(i).shown.isEmpty() && !plots.get(i).shown.equals(state(plots.get(i)))) {
                    sendPlot(i);
                }
            }
        }

        void sendPlot(int i) throws IOException {
            session.send((byte) 78, m -> {
                m.writeByte(i);
                writePlot(m, plots.get(i), true);
            });
        }

        void sendAnimal(int i) throws IOException {
            session.send((byte) 79, m -> {
                m.writeByte(i);
                writeAnimal(m, i);
            });
        }

        /** A question (first byte 0, then the text) or, when paid, first byte 1 and what follows. */
        void sendOffer(byte opcode, boolean paid, String question, Session.Body then) throws IOException {
            session.send(opcode, m -> {
                m.writeByte(paid ? 1 : 0);
                if (paid) {
                    then.write(m);
                } else {
                    m.writeUTF(question);
                }
            });
        }

        /** Answers one farm request; false when the opcode is none of the farm's. */
        boolean handle(byte opcode, DataInputStream in) throws IOException {
            switch (opcode) {
                case 61:
                    sendBoard(in.readInt());
                    return true;
                case 62: {                                   // buy seeds or tools
                    int id = in.readShort(), count = in.readByte(), currency = in.readByte();
                    int[] crop = crop(id), tool = tool(id);
                    int price = count * (crop != null ? crop[currency == 2 ? 3 : 2] : tool != null ? tool[currency == 2 ? 4 : 3] : 0);
                    boolean bought = count > 0 && ok(currency, price);
                    if (bought) {
                        pay(currency, price);
                        add(crop != null ? seeds : tools, id, count);
                    }
                    System.out.println(session.name + (bought ? " buys " : " cannot pay for ") + count + " of " + id);
                    session.send((byte) 62, m -> {
                        m.writeShort(id);
                        m.writeByte(bought ? count : 0);
                        m.writeInt(balance[currency == 2 ? 1 : 0]);
                        m.writeByte(currency);
                    });
                    return true;
                }
                case 63: {                                   // sell a produce
                    int id = in.readShort();
                    int count = count(produce, id);
                    int[] crop = crop(id), animal = animal(id);
                    int earned = count * (crop != null ? crop[4] : animal != null ? animal[5] : 0);
                    produce.remove(id);
                    balance[0] += earned;
                    System.out.println(session.name + " sells " + count + " of " + id + " for " + earned);
                    session.send((byte) 63, m -> {
                        m.writeInt(earned);
                        m.writeInt(balance[0]);
                        m.writeShort(id);
                    });
                    return true;
                }
                case 64: {                                   // sow, or clear with seed -1
                    in.readInt();
                    int i = in.readByte(), seed = in.readByte();
                    Plot plot = plots.get(i);
                    if (seed == -1) {
                        plots.set(i, new Plot());
                        plots.get(i).level = plot.level;
                    } else if (plot.crop == -1 && count(seeds, seed) > 0) {
                        add(seeds, seed, -1);
                        plot.crop = seed;
                        plot.sown = plot.watered = System.currentTimeMillis();
                    } else {
                        sendPlot(i);
                        return true;
                    }
                    System.out.println(session.name + " sows " + seed + " on plot " + i);
                    plots.get(i).shown = state(plots.get(i));
                    session.send((byte) 64, m -> {
                        m.writeInt(session.id);
                        m.writeByte(i);
                        m.writeByte(seed);
                    });
                    return true;
                }
                case 65: {                                   // use a tool on a plot or an animal
                    in.readInt();
                    int i = in.readByte(), id = in.readShort();
                    int[] tool = tool(id);
                    boolean onPlot = id == WATER || tool != null && tool[1] == 0;
                    boolean there = onPlot ? i >= 0 && i < plots.size() : i >= 0 && i < animals.size() && animals.get(i) != null;
                    if (!there || id != WATER && count(tools, id) <= 0) {
                        System.out.println(session.name + " cannot use " + id + " on " + i);
                        if (there && onPlot) {
                            sendPlot(i);
                        }
                        return true;
                    }
                    long now = System.currentTimeMillis();
                    if (onPlot) {
                        Plot plot = plots.get(i);
                        if (id == WATER) plot.watered = now;
                        else if (tool[2] == 2) plot.fertilised = true;
                        else if (tool[2] == 3) plot.weeded = true;
                        else if (tool[2] == 7) plot.sprayed = true;
                    } else {
                        Animal a = animals.get(i);
                        if (id == 120) a.healed = true;
                        else if (id == 122) a.watered = now;
                        else a.fed = now;
                    }
                    if (id != WATER) {
                        add(tools, id, -1);
                    }
                    System.out.println(session.name + " uses " + id + " on " + (onPlot ? "plot " : "animal ") + i);
                    session.send((byte) 65, m -> {
                        m.writeByte(i);
                        m.writeShort(id);
                    });
                    if (onPlot) {
                        sendPlot(i);
                    } else {
                        sendAnimal(i);
                    }
                    return true;
                }
                case 66: {                                   // harvest a plot
                    in.readInt();
                    int i = in.readByte();
                    Plot plot = plots.get(i);
                    if (!ripe(plot)) {
                        sendPlot(i);
                        return true;
                    }
                    int count = Math.max(1, crop(plot.crop)[5] - (weeds(plot) ? 1 : 0) - (pests(plot) ? 1 : 0));
                    plot.harvested = true;
                    add(produce, plot.crop, count);
                    plot.shown = state(plot);
                    System.out.println(session.name + " harvests " + count + " of " + plot.crop + " from plot " + i);
                    session.send((byte) 66, m -> {
                        m.writeByte(i);
                        m.writeShort(count);
                    });
                    return true;
                }
                case 69: {                                   // ask to buy one more plot
                    in.readInt();
                    int price = LAND_PRICE * plots.size();
                    session.send((byte) 69, m -> m.writeUTF("Mua thêm 1 ô đất giá " + price + " xu hoặc " + price / 10 + " lượng?"));
                    return true;
                }
                case 70: {                                   // buy it
                    in.readInt();
                    int currency = in.readByte();
                    int price = LAND_PRICE * plots.size() / (currency == 2 ? 10 : 1);
                    boolean bought = plots.size() < 48 && ok(currency, price);
                    if (bought) {
                        pay(currency, price);
                        plots.add(new Plot());
                    }
                    session.send((byte) 70, m -> {
                        m.writeInt(session.id);
                        m.writeInt(balance[currency == 2 ? 1 : 0]);
                        m.writeByte(currency == 2 ? 2 : 0);
                        m.writeUTF(bought ? "Đã mua thêm 1 ô đất." : "Không đủ tiền.");
                    });
                    return true;
                }
                case 71: {                                   // buy an animal
                    int id = in.readByte(), currency = in.readByte();
                    int[] animal = animal(id);
                    boolean bought = animal != null && ok(currency, animal[currency == 2 ? 4 : 3]);
                    if (bought) {
                        pay(currency, animal[currency == 2 ? 4 : 3]);
                        Animal a = new Animal();
                        a.type = id;
                        a.born = a.fed = a.watered = a.collected = System.currentTimeMillis();
                        animals.add(a);
                    }
                    System.out.println(session.name + (bought ? " buys animal " : " cannot pay for animal ") + id);
                    session.send((byte) 71, m -> {
                        m.writeByte(id);
                        m.writeInt(balance[currency == 2 ? 1 : 0]);
                        m.writeByte(currency);
                    });
                    sendBoard(session.id);                   // message 71 drops the plots (Class_c4.sub_82f)
                    return true;
                }
                case 72:                                     // an answer to a question: none is asked here
                    System.out.println(session.name + " answers " + in.readByte());
                    return true;
                case 73: {                                   // sell an animal
                    in.readInt();
                    int i = in.readByte();
                    if (i < 0 || i >= animals.size() || animals.get(i) == null) {
                        return true;
                    }
                    balance[0] += animal(animals.get(i).type)[3] / 2;
                    animals.set(i, null);
                    session.send((byte) 73, m -> {
                        m.writeInt(session.id);
                        m.writeByte(i);
                        m.writeInt(balance[0]);
                    });
                    return true;
                }
                case 74: {                                   // collect an animal's produce
                    in.readInt();
                    int i = in.readByte();
                    Animal a = i >= 0 && i < animals.size() ? animals.get(i) : null;
                    int count = a == null ? 0 : ready(a);
                    if (count > 0) {
                        a.collected = System.currentTimeMillis();
                        add(produce, a.type, count);
                    }
                    session.send((byte) 74, m -> {
                        m.writeByte(i);
                        m.writeShort(count);
                    });
                    return true;
                }
                case 80:                                     // widen a pen (currency 0 xu, 1 lượng)
                case 81: {
                    int step = in.readByte(), currency = in.readByte() + 1;
                    int price = currency == 2 ? WIDEN_PRICE / 10 : WIDEN_PRICE;
                    boolean paid = step == 1 && ok(currency, price);
                    if (paid) {
                        pay(currency, price);
                        if (opcode == 80) widenA++; else widenB++;
                    }
                    sendOffer(opcode, paid, (step == 1 ? "Không đủ tiền. " : "") + "Mở rộng chuồng giá " + WIDEN_PRICE + " xu hoặc " + WIDEN_PRICE / 10 + " lượng?", m -> {
                        m.writeByte(currency - 1);
                        m.writeShort(price);
                    });
                    return true;
                }
                case 82: {                                   // an icon
                    int icon = in.readShort();
                    byte[] png = icon(icon);
                    session.send((byte) 82, m -> {
                        m.writeShort(icon);
                        m.writeShort(png.length);
                        m.write(png);
                    });
                    return true;
                }
                case 83: {                                   // upgrade the storehouse
                    int step = in.readByte();
                    if (houseReadyAt > 0) {
                        boolean done = minutes(houseReadyAt) >= 0;
                        if (done) {
                            houseReadyAt = 0;
                            houseLevel++;
                        }
                        session.send((byte) 83, m -> {
                            m.writeBoolean(done);
                            if (done) {
                                m.writeShort(houseLevel);
                            }
                        });
                        return true;
                    }
                    boolean paid = step == 1 && ok(1, UPGRADE_PRICE);
                    if (paid) {
                        pay(1, UPGRADE_PRICE);
                        houseReadyAt = System.currentTimeMillis() + HOUR;
                    }
                    sendOffer((byte) 84, paid, (step == 1 ? "Không đủ tiền. " : "") + "Nâng cấp kho giá " + UPGRADE_PRICE + " xu, mất 1 giờ?", m -> {
                        m.writeInt(UPGRADE_PRICE);
                        m.writeShort(60);
                    });
                    return true;
                }
                case 85:                                     // take what the storehouse holds: nothing yet
                    session.send((byte) 85, m -> {
                        m.writeShort(ACTIVITY_ITEM);
                        m.writeShort(0);
                    });
                    return true;
                case 86: {                                   // finish the storehouse upgrade now, in lượng
                    int step = in.readByte();
                    boolean paid = step == 1 && houseReadyAt > 0 && ok(2, GOLD_PRICE);
                    if (paid) {
                        pay(2, GOLD_PRICE);
                        houseReadyAt = 0;
                        houseLevel++;
                    }
                    sendOffer(opcode, paid, (step == 1 ? "Không đủ lượng. " : "") + "Xong ngay với " + GOLD_PRICE + " lượng?", m -> {
                        m.writeInt(GOLD_PRICE);
                        m.writeShort(houseLevel);
                    });
                    return true;
                }
                case 88: {                                   // finish the activity now, in lượng
                    int step = in.readByte();
                    boolean paid = step == 1 && activity != -1 && ok(2, GOLD_PRICE);
                    if (paid) {
                        pay(2, GOLD_PRICE);
                        activityEndsAt = System.currentTimeMillis();
                    }
                    sendOffer((byte) 93, paid, (step == 1 ? "Không đủ lượng. " : "") + "Xong ngay với " + GOLD_PRICE + " lượng?", m -> m.writeInt(GOLD_PRICE));
                    return true;
                }
                case 90: {                                   // upgrade the next plot
                    int step = in.readByte(), currency = in.readByte();
                    int i = 0;
                    while (i + 1 < plots.size() && plots.get(i + 1).level >= plots.get(i).level) {
                        i++;
                    }
                    int next = plots.get(0).level == plots.get(i).level ? 0 : i + 1;
                    int price = currency == 2 ? GOLD_PRICE : UPGRADE_PRICE;
                    boolean paid = step == 1 && plots.get(next).level < 2 && ok(currency, price);
                    if (paid) {
                        pay(currency, price);
                        plots.get(next).level++;
                    }
                    sendOffer(opcode, paid, (step == 1 ? "Không đủ tiền. " : "") + "Nâng cấp ô đất " + (next + 1) + " giá " + UPGRADE_PRICE + " xu hoặc " + GOLD_PRICE + " lượng?", m -> {
                        m.writeByte(currency);
                        m.writeInt(price);
                        m.writeByte(next);
                        m.writeUTF("Đã nâng cấp ô đất " + (next + 1) + ".");
                    });
                    return true;
                }
                case 91: {                                   // start (or with -1 stop) an activity
                    short id = in.readShort();
                    activity = id == ACTIVITY ? id : -1;
                    activityEndsAt = System.currentTimeMillis() + HOUR;
                    sendActivity();
                    return true;
                }
                case 92:                                     // take the activity's reward
                    if (activity != -1 && minutes(activityEndsAt) >= 0) {
                        activity = -1;
                        add(items, ACTIVITY_ITEM, 1);
                        session.send((byte) 92, m -> { });
                    } else {
                        sendActivity();
                    }
                    return true;
                case 94: {                                   // enlarge the store
                    int step = in.readByte(), currency = in.readByte();
                    int price = currency == 2 ? GOLD_PRICE : UPGRADE_PRICE;
                    boolean paid = step == 1 && ok(currency, price);
                    if (paid) {
                        pay(currency, price);
                        stores++;
                    }
                    sendOffer(opcode, paid, (step == 1 ? "Không đủ tiền. " : "") + "Mở rộng kho giá " + UPGRADE_PRICE + " xu hoặc " + GOLD_PRICE + " lượng?", m -> {
                        m.writeByte(currency);
                        m.writeInt(price);
                        m.writeInt(stores);
                        m.writeUTF("Đã mở rộng kho.");
                    });
                    return true;
                }
                default:
                    return false;
            }
        }

        /** Message 91: the running activity and its minutes left, or -1 for none. */
        void sendActivity() throws IOException {
            session.send((byte) 91, m -> {
                m.writeShort(activity);
                if (activity != -1) {
                    m.writeShort(Math.max(0, -minutes(activityEndsAt)));
                }
            });
        }

        /** The crop sheet: two rows per crop, its stages from a sprout to ripe, withered, then its icon. */
        static byte[] cropSheet() throws IOException {
            BufferedImage image = new BufferedImage(4 * TILE, CROPS.length * 2 * TILE, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            for (int c = 0; c < CROPS.length; c++) {
                Color ripe = new Color(c == 0 ? 0xe8c020 : 0xd0a060);
                for (int stage = 0; stage < STAGES; stage++) {
                    int x = stage % 4 * TILE, y = (c * 2 + stage / 4) * TILE;
                    int h = stage < 6 ? 4 + stage * 3 : 8;
                    g.setColor(stage == 5 || stage == 7 ? ripe : stage == 6 ? new Color(0x806040) : new Color(0x30a030));
                    if (stage == 7) {
                        g.fillOval(x + 4, y + 4, 16, 16);
                        continue;
                    }
                    g.fillRect(x + 9, y + TILE - h, 6, h);
                    if (stage >= 3 && stage < 6) {
                        g.fillOval(x + 5, y + TILE - h, 14, 8);
                    }
                }
            }
            g.dispose();
            return png(image);
        }

        /** A tool's icon: a small disc, its colour taken from the id. */
        static byte[] icon(int id) throws IOException {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((id % 16) / 16f, 0.7f, 0.9f)));
            g.fillOval(1, 1, 14, 14);
            g.dispose();
            return png(image);
        }

        static byte[] png(BufferedImage image) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, "png", bytes);
            return bytes.toByteArray();
        }
    }
}
