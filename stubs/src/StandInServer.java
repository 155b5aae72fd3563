/*
 * Stand-in server: NOT the game's server. A small plain server that speaks the client's framing
 * (opcode byte, payload length as an int, payload bytes; the same both ways) and answers just
 * enough for a client to log in and stand in the city with its avatar on a map, and to walk
 * through the city map's gate onto its farm (map 25: plots, seeds, planting). It keeps nothing
 * between runs and checks no password.
 *
 * Run: java stubs/src/StandInServer.java [port]
 * The port is the argument, else the system property Server-Port, else 14444 (the client's
 * default for its Server-Port setting).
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
import java.util.concurrent.CopyOnWriteArrayList;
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
    static final byte FARM_SHEETS = 51;
    static final byte FARM_CROPS = 55;
    static final byte FARM_ITEMS = 56;
    static final byte FARM_STORE = 60;
    static final byte FARM_BOARD = 61;
    static final byte FARM_PLANT = 64;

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
    static final int PLOTS = 6;        // plots owned: 4 empty, 2 sown with crop 1
    static final int PLOT_FIRST = 33;  // Class_c4.var_6be: the plot tiles 33..37

    static final AtomicInteger nextId = new AtomicInteger(1);
    /** The logged-in sessions, in log-in order: who they are, where they stand, what they wear. */
    static final CopyOnWriteArrayList<Session> sessions = new CopyOnWriteArrayList<>();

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
        } finally {
            sessions.remove(session);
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
        final Home home = new Home();
        short[] worn = new short[0];

        /** The logged-in sessions standing in area `area`. */
        static List<Session> inArea(int area) {
            List<Session> players = new ArrayList<>();
            for (Session s : sessions) {
                if (s.area == area) {
                    players.add(s);
                }
            }
            return players;
        }

        void handle(byte opcode, DataInputStream in) throws IOException {
            if (home.answer(this, opcode, in)) {
                return;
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
                    sessions.addIfAbsent(this);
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
                            sendFarmTables();
                            sendFarm(id);
                        }
                    }
                    return;
                }
                case FARM_BOARD: {
                    sendFarm(in.readInt());
                    return;
                }
                case FARM_PLANT: {
                    int farm = in.readInt();
                    int plot = in.readByte();
                    int seed = in.readByte();
                    System.out.println(name + " plants seed " + seed + " on plot " + plot + " of farm " + farm);
                    send(FARM_PLANT, m -> {
                        m.writeInt(farm);
                        m.writeByte(plot);
                        m.writeByte(seed);
                    });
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
                    System.out.println("not answered: opcode " + opcode);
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
            List<Session> players = inArea(area);
            send(JOIN_MAP, m -> {
                m.writeByte(area);
                m.writeByte(0);          // map index (-1 would mean "full")
                m.writeShort(x);
                m.writeShort(y);
                writePlayers(m, players);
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
                for (Session p : players) {
                    m.writeShort(0);     // place 9: one short per player
                }
            });
            System.out.println(name + " enters area " + area);
        }

        /**
         * The player block of message 50 (Class_9d3.sub_72): per player its id, name, worn items,
         * position and badge, then one block per field for every player (direction, 100 - type,
         * top icon).
         */
        static void writePlayers(DataOutputStream m, List<Session> players) throws IOException {
            m.writeByte(players.size());
            for (Session p : players) {
                m.writeInt(p.id);
                m.writeUTF(p.name);
                m.writeByte(p.worn.length);
                for (short item : p.worn) {
                    m.writeShort(item);
                }
                m.writeShort(p.x);
                m.writeShort(p.y);
                m.writeByte(-1);         // badge: none
            }
            for (Session p : players) {
                m.writeByte(p.direction);
            }
            for (Session p : players) {
                m.writeByte(0);
            }
            for (Session p : players) {
                m.writeShort(-1);
            }
        }

        /**
         * The farm's tables, read by PacketHandler into Class_24e5: 51 (no image sheets to wait
         * for; base widths of the two pens), 55 (one crop, id 1) and 56 (no animals, tools or
         * activities), then 60 (the store: 5 seeds of crop 1, money).
         */
        void sendFarmTables() throws IOException {
            send(FARM_SHEETS, m -> {
                m.writeByte(0);
                m.writeInt(3);
                m.writeInt(3);
            });
            send(FARM_CROPS, m -> {
                m.writeShort(0);         // image rects: none
                m.writeByte(1);          // crops: one
                m.writeShort(1);
                m.writeUTF("Corn");
                m.writeUTF("Corn");
                m.writeByte(1);          // hours to grow
                m.writeShort(-1);        // never withers
                m.writeInt(10);          // seed price in the two currencies
                m.writeInt(1);
                m.writeInt(5);           // sell price
                m.writeInt(3);           // yield
                m.writeInt(1);           // experience
                m.writeBoolean(false);
                m.writeShort(0);
                m.writeByte(0);          // frame refs: none
            });
            send(FARM_ITEMS, m -> {
                m.writeByte(0);
                m.writeByte(0);
                m.writeByte(0);
            });
            send(FARM_STORE, m -> {
                m.writeByte(1);          // seeds and produce: 5 of crop 1
                m.writeByte(1);
                m.writeShort(5);
                m.writeByte(0);          // sales: none
                m.writeInt(1000);        // money
                m.writeByte(0);
                m.writeByte(0);
                m.writeByte(0);          // tools: none
                m.writeByte(0);          // cards: none
                m.writeByte(0);
                m.writeInt(0);
                m.writeBoolean(false);
            });
        }

        /** Message 61, read by PacketHandler.readBoardState: the board of farm `farm`. */
        void sendFarm(int farm) throws IOException {
            send(FARM_BOARD, m -> {
                m.writeInt(farm);
                m.writeByte(PLOTS);
                for (int i = 0; i < PLOTS; i++) {
                    if (i < PLOTS - 2) {
                        m.writeByte(-1); // empty plot
                        continue;
                    }
                    m.writeByte(1);      // crop 1: minutes grown, state bytes, three flags
                    m.writeShort(30 * (i - PLOTS + 3));
                    m.writeByte(0);
                    m.writeByte(0);
                    m.writeBoolean(false);
                    m.writeBoolean(false);
                    m.writeBoolean(false);
                }
                m.writeByte(0);          // animals: none
                m.writeByte(0);          // pen widenings
                m.writeByte(0);
                for (int i = 0; i < 7; i++) {
                    m.writeShort(0);     // the house's counters and its timer
                }
                for (int i = 0; i < PLOTS; i++) {
                    m.writeByte(1);      // plot tile set 1 (Class_c4.var_6be)
                }
            });
            System.out.println(name + " is shown farm " + farm);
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
     * The player's home (map 21, read by Class_3f93 into Class_1a17), kept per session: its floor
     * plan and the items placed in it. Answered in the order the client asks: on map 21 the client
     * asks 114 and is answered 112 (the home's kind and tile sheet id); when it lacks that sheet it
     * asks -73 (the sheet); then it asks 112 for the home of CityScreen.selectedShopId and is
     * answered 114 (the plan and the items). Then the item placed, moved, turned, removed.
     */
    static final class Home {
        static final byte OWNER = 112;     // client: the home of a player; server: the home's kind and sheet
        static final byte SHEET = -73;
        static final byte PLAN = 114;      // client: on map 21; server: the plan and the items
        static final byte BUY = -75;
        static final byte PLACED = -74;    // server: an item placed; client: an item moved or turned
        static final byte REMOVE = -76;
        static final int SHEET_ID = 1;
        static final int COLUMNS = 10;
        static final int ROWS = 8;
        static final int FLOOR = 0;        // tiles below GROUND are floor (Class_1a17.groundLimit)
        static final int GROUND = 2;
        static final int WALL = 2;         // the sheet's count minus 2: Class_1a17.isBlocked
        static final int DOOR = 3;         // the sheet's last tile in the bottom row: the entrance
        final java.util.List<int[]> items = new java.util.ArrayList<>(); // id, column, row, turn

        boolean answer(Session s, byte opcode, DataInputStream in) throws IOException {
            switch (opcode) {
                case PLAN: {
                    in.readByte();
                    s.send(OWNER, m -> {
                        m.writeByte(0);            // entered
                        m.writeByte(0);            // the home's kind (Unit.stance)
                        m.writeShort(SHEET_ID);
                        m.writeByte(0);            // players: none, no links
                        m.writeByte(0);
                    });
                    return true;
                }
                case SHEET: {
                    byte[] png = sheet();
                    s.send(SHEET, m -> {
                        m.writeShort(GROUND);
                        m.writeShort(png.length);
                        m.write(png);
                    });
                    return true;
                }
                case OWNER: {
                    int owner = in.readInt();
                    s.send(PLAN, m -> {
                        m.writeByte(0);            // the home's kind
                        m.writeInt(owner);
                        m.writeByte(COLUMNS);
                        m.writeShort(COLUMNS * ROWS);
                        for (int row = 0; row < ROWS; row++) {
                            for (int col = 0; col < COLUMNS; col++) {
                                boolean door = row == ROWS - 1 && (col == COLUMNS / 2 - 1 || col == COLUMNS / 2);
                                boolean wall = row == 0 || col == 0 || col == COLUMNS - 1 || row == ROWS - 1;
                                m.writeByte(door ? DOOR : wall ? WALL : FLOOR + (row + col) % 2);
                            }
                        }
                        m.writeByte(items.size());
                        for (int[] item : items) {
                            m.writeShort(item[0]);
                            m.writeByte(item[1]);
                            m.writeByte(item[2]);
                            m.writeByte(item[3]);
                        }
                        m.writeByte(0);            // avatars: none besides the player, no links
                        m.writeByte(0);
                    });
                    System.out.println(s.name + " is shown home " + owner + " with " + items.size() + " items");
                    return true;
                }
                case BUY: {
                    int type = in.readShort();
                    in.readByte();                 // currency
                    int col = in.readByte();
                    int row = in.readByte();
                    items.add(new int[] {type, col, row, 0});
                    s.send(PLACED, m -> {
                        m.writeShort(type);
                        m.writeByte(col);
                        m.writeByte(row);
                    });
                    System.out.println(s.name + " places item " + type + " at " + col + "," + row);
                    return true;
                }
                case PLACED: {
                    int type = in.readShort();
                    int fromCol = in.readByte();
                    int fromRow = in.readByte();
                    int[] item = find(type, fromCol, fromRow);
                    if (item != null) {
                        item[1] = in.readByte();
                        item[2] = in.readByte();
                        item[3] = in.readByte();
                        System.out.println(s.name + " moves item " + type + " to " + item[1] + "," + item[2]);
                    }
                    return true;
                }
                case REMOVE: {
                    int type = in.readShort();
                    int col = in.readByte();
                    int row = in.readByte();
                    items.remove(find(type, col, row));
                    s.send(REMOVE, m -> {
                        m.writeShort(type);
                        m.writeByte(col);
                        m.writeByte(row);
                    });
                    return true;
                }
                default:
                    return false;
            }
        }

        int[] find(int type, int col, int row) {
            for (int[] item : items) {
                if (item[0] == type && item[1] == col && item[2] == row) {
                    return item;
                }
            }
            return null;
        }

        /** Message -73's image: one column of 24 x 24 tiles: two floors, a wall, the door. */
        static byte[] sheet() throws IOException {
            int tile = TILE;
            BufferedImage image = new BufferedImage(tile, 4 * tile, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            int[] colors = {0xd8b47c, 0xc9a46c, 0x8a5a3a, 0x5a3a2a};
            for (int t = 0; t < colors.length; t++) {
                g.setColor(new Color(colors[t]));
                g.fillRect(0, t * tile, tile, tile);
                g.setColor(new Color(colors[t]).darker());
                g.drawRect(0, t * tile, tile - 1, tile - 1);
            }
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, "png", bytes);
            return bytes.toByteArray();
        }
    }
}
