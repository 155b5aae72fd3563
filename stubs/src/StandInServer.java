/*
 * Stand-in server: NOT the game's server. A small plain server that speaks the client's framing
 * (opcode byte, payload length as an int, payload bytes; the same both ways) and answers just
 * enough for a client to log in and stand in the city with its avatar on a map, and to walk
 * through the city map's gate onto its farm (map 25: plots, seeds, planting). It keeps the
 * logged-in sessions (StandInServer.sessions): each player sees the others of its area arrive,
 * walk, leave and chat (in private too), can open another's menu and go where it stands, and can
 * pick a zone on the zone grid.
 * Its items come from one catalogue (the tables after log-in, the city menu's shop, purchases,
 * each session's bag and worn items, the lucky wheel's spin). It keeps nothing between runs and
 * checks no password.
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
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
    static final byte PLAYER_ARRIVES = -3;  // ServerMessageHandler: one player block (as in message 50)
    static final byte PLAYER_LEAVES = -2;   // ServerMessageHandler: the player's id
    static final byte PLAYER_MOVES = 76;    // Class_9d3.sub_114: id, x, y, direction, state
    static final byte CHAT = 55;            // ServerRequests.sendMessage; 77 where GameMidlet.var_744 is 10
    static final byte CHAT_IN = 77;         // Class_9d3.sub_15b: the speaker's id and the text
    static final byte PRIVATE = 102;        // Class_207a.sub_486: a line to one player (its id, the text)
    static final byte PRIVATE_IN = -6;      // Class_1be.sub_10a: the sender's id, name and the text, in its tab
    static final byte PLAYER_MENU = 103;    // Class_207a.sub_374: a player's id (from the city menu: an entry's index)
    static final byte MENU = -77;           // CityScreen.sub_c44: id, kind, title, lines; a line chosen comes back as -77
    static final byte GO_TO = 122;          // Class_bdc.sub_ba9: the area and the spot to go to
    static final byte ZONE = 105;           // CityScreen.updateActionMenu: the zone chosen on the zone grid (MapScreen)
    static final byte LEAVE = -96;          // MapScreen's exit; the answer takes the client to the title

    static final int PLACE_CITY = 8;
    static final int PLACE_MAP = 9;
    static final int PLACE_ZONE = 10;  // GameMidlet.var_744 10: chat goes out as 77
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

    static final AtomicInteger nextId = new AtomicInteger(2000000001); // players above 2000000000: CityScreen shows their "Hành động" key, ScoreSaveAction saves them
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
            if (session.name != null) {
                session.leaveArea();
            }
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
        int place = PLACE_CITY;
        int menuFor = -1;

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
        final Items items = new Items(this);

        void handle(byte opcode, DataInputStream in) throws IOException {
            if (home.answer(this, opcode, in) || Hub.answer(this, opcode, in)) {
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
                    this.place = place;
                    send(PLACE, m -> m.writeByte(place));
                    return;
                }
                case POSITION: {
                    x = in.readShort();
                    y = in.readShort();
                    direction = in.readByte();
                    tellMove(in.readShort());
                    return;
                }
                case CHAT:
                case CHAT_IN: {
                    chat(opcode, in.readUTF());
                    return;
                }
                case PRIVATE: {
                    if (!tellPrivately(in.readInt(), in.readUTF())) {
                        System.out.println("not answered: opcode " + opcode);
                    }
                    return;
                }
                case ZONE: {
                    enterZone(in.readByte());
                    return;
                }
                case LEAVE: {
                    leave();
                    return;
                }
                case PLAYER_MENU: {
                    in.mark(4);
                    if (!showPlayerMenu(in.readInt())) {
                        in.reset();
                        items.handle(opcode, in);   // not a player: a city-menu entry (Items.MENU_CHOICE)
                    }
                    return;
                }
                case MENU: {
                    if (!goToPlayer(in.readInt())) {
                        System.out.println("not answered: opcode " + opcode);
                    }
                    return;
                }
                case Items.RECTS: case Items.ITEMS: case Items.HEROES: case Items.DECOR: case Items.EXTRAS:
                case Items.SHEET: case Items.ICON: case Items.ITEM:
                case Items.BUY: case Items.BAG: case Items.USE: case Items.USE_COUNT: case Items.SPIN:
                    items.handle(opcode, in);
                    return;
                default:
                    System.out.println("not answered: opcode " + opcode);
            }
        }

        /** Message -4, read by Class_9d3 (second switch, case -4): the logged-in player. */
        void sendPlayer() throws IOException {
            send(LOGIN, m -> {
                m.writeInt(id);
                items.writeWorn(m);    // worn items
                m.writeByte(1);        // body type (0 would open the new-character screen)
                m.writeByte(1);        // level
                m.writeByte(0);
                m.writeInt(items.money);
                for (int i = 0; i < 5; i++) {
                    m.writeByte(0);    // the other stats
                }
                m.writeInt(0);         // second currency
                m.writeByte(-1);       // badge: none (Unit.badge, -1 as a new Unit has it)
                for (int i = 0; i < items.worn.size(); i++) {
                    m.writeByte(0);    // per worn item: a level and a text
                    m.writeUTF("");
                }
                m.writeShort(-1);      // amulet: none
                items.writeCityMenu(m); // CityScreen.itemList: the city menu's entries
                m.writeByte(0);        // challenges: none
                m.writeBoolean(true);  // canEnterMap (CityScreen starts it true): the city overview; false skips it (the client asks 106)
                m.writeByte(0);        // GameCanvas.auxValue
                m.writeShort(1);       // level
                m.writeShort(-1);      // Unit.bottomIconId: none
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
            leaveArea();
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
                    m.writeShort(-1);    // place 9: one short per player (Unit.bottomIconId: none)
                }
            });
            System.out.println(name + " enters area " + area);
            arrive();
            if (area != FARM_AREA) {
                items.sendVersions();
            }
        }

        /** Tells the others in the area of this player's arrival (-3); its first move (76) shows it. */
        void arrive() {
            place = PLACE_MAP;
            tellOthers(s -> s.area == area, PLAYER_ARRIVES, m -> {
                writePlayers(m, List.of(this));
                m.writeByte(0);          // linked objects: none
            });
        }

        /** Tells the others in the area that this player has left it (-2). */
        void leaveArea() {
            tellOthers(s -> s.area == area, PLAYER_LEAVES, m -> m.writeInt(id));
        }

        /** Message 76 to the others in the area: where this player walks to. */
        void tellMove(int state) {
            tellOthers(s -> s.area == area, PLAYER_MOVES, m -> {
                m.writeInt(id);
                m.writeShort(x);
                m.writeShort(y);
                m.writeByte(direction);
                m.writeShort(state);
            });
        }

        /**
         * A chat line (55, or 77 from place 10) to every player of its channel, the speaker too,
         * as message 77: on 55 those in the speaker's area, on 77 those in place 10.
         */
        void chat(byte opcode, String text) {
            System.out.println(name + " says: " + text);
            boolean zone = opcode == CHAT_IN;
            for (Session s : sessions) {
                if (zone ? s.place == PLACE_ZONE : s.place != PLACE_ZONE && s.area == area) {
                    s.tell(CHAT_IN, m -> {
                        m.writeInt(id);
                        m.writeUTF(text);
                    });
                }
            }
        }

        /** The zone picked on the zone grid (105): the player stands on that zone's map. */
        void enterZone(int zone) throws IOException {
            if (name == null) {
                return;
            }
            System.out.println(name + " chooses zone " + zone);
            x = COLUMNS / 2 * TILE;
            y = ROWS / 2 * TILE;
            enterArea(zone);
        }

        /** The zone grid's exit (-96): the others see this player go; the answer -96 shows the title. */
        void leave() throws IOException {
            leaveArea();
            area = -1;
            System.out.println(name + " leaves");
            send(LEAVE, m -> { });
        }

        /** A private line (102) to a logged-in player, who gets it in this player's tab (-6). */
        boolean tellPrivately(int target, String text) {
            Session other = find(target);
            if (other == null || name == null) {
                return false;
            }
            System.out.println(name + " tells " + other.name + ": " + text);
            other.tell(PRIVATE_IN, m -> {
                m.writeInt(id);
                m.writeUTF(name);
                m.writeUTF(text);
            });
            return true;
        }

        /** The logged-in session with this id, else null. */
        static Session find(int id) {
            for (Session s : sessions) {
                if (s.id == id) {
                    return s;
                }
            }
            return null;
        }

        /**
         * A logged-in player's menu (-77): its name as the title, one line with where it stands;
         * false when no logged-in player has this id.
         */
        boolean showPlayerMenu(int target) throws IOException {
            Session other = find(target);
            if (other == null) {
                return false;
            }
            menuFor = target;
            send(MENU, m -> {
                m.writeInt(target);
                m.writeByte(0);
                m.writeUTF(other.name);
                m.writeByte(1);
                m.writeUTF(other.name + ": " + other.area + " (" + other.x + ", " + other.y + ")");
            });
            return true;
        }

        /** The line of a player's menu chosen (-77 back): 122 takes this player where that one stands. */
        boolean goToPlayer(int target) throws IOException {
            Session other = find(target);
            if (target != menuFor || other == null) {
                return false;
            }
            menuFor = -1;
            send(GO_TO, m -> {
                m.writeByte(0);
                m.writeByte(other.area);
                m.writeByte(0);
                m.writeShort(other.x);
                m.writeShort(other.y);
            });
            return true;
        }

        /** Sends a message to the other logged-in sessions that `to` accepts. */
        void tellOthers(Predicate<Session> to, byte opcode, Body body) {
            for (Session s : sessions) {
                if (s != this && to.test(s)) {
                    s.tell(opcode, body);
                }
            }
        }

        /** Sends a message to this session; a connection already closed drops it. */
        void tell(byte opcode, Body body) {
            try {
                send(opcode, body);
            } catch (IOException e) {
                System.out.println("not delivered to " + name + ": opcode " + opcode);
            }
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
                p.items.writeWorn(m);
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
     * The items: one catalogue from which the tables sent after log-in are built (rects -41,
     * items -40, heroes -37, decor -16, extras -15, read by ServerMessageHandler into Class_344c,
     * and the sheets -14 the rects are cut from), the city menu of message -4, and what a session
     * owns: its money, its bag and its worn items.
     */
    static final class Items {
        static final byte TABLES = -11;
        static final byte RECTS = -41;
        static final byte ITEMS = -40;
        static final byte HEROES = -37;
        static final byte DECOR = -16;
        static final byte EXTRAS = -15;
        static final byte SHEET = -14;
        static final byte ICON = -80;
        static final byte ITEM = -97;
        static final byte SHOP_LIST = -49;
        static final byte MENU_CHOICE = 103;   // Class_207a.sub_374: a city-menu entry's index (above 2000000000: an NPC's id)
        static final byte BUY = -24;           // Class_2a4a / Class_2c85: an item and the currency it is paid in
        static final byte BAG = -47;           // Class_207a.sub_18e: a player's bag
        static final byte USE = 116;           // Class_1414.sub_32f: 1 wears or uses an item of the bag, -1 takes a worn one off
        static final byte USE_COUNT = 104;     // Class_207a.sub_178 (SeedAction): uses a number of an item of the bag
        static final byte SPIN = -64;          // Class_207a.sub_447: the wheel (an item id, or a wheel's number) and the pull
        static final byte WORN_CHANGED = -48;  // CityScreen.updateItem: an item put on or taken off
        static final byte GAIN = -33;          // an amount and its kind (1 money, 2 second currency, 3 experience)
        static final byte MESSAGE = -9;

        /** An item: worn ones have frames drawn on the avatar (Class_1b33), the others are plain (Class_3abe). */
        record Item(int id, String name, int type, int group, int price, int gold, int gender, boolean worn, int color) {
        }

        /** A hero of the hero table (Class_178c): its category is what CityScreen.sub_b26 lists by. */
        record Hero(int id, String name, int category, int price, int gold, int icon) {
        }

        interface MenuAction {
            void open(Session session) throws IOException;
        }

        /** A city-menu entry: its name, its icon (-1: none) and what choosing it opens. */
        record MenuEntry(String name, int icon, MenuAction action) {
        }

        /** Ids below this go in -40 and run from 0 without gaps (RaceMenu.fillQueue and CityScreen.sub_f11 walk that table); the others go in -15. */
        static final int FIRST_EXTRA = 600;
        static final int SHOP = 1;       // the shop's list id (-49) and the group its items carry
        static final int WHEEL = 100;    // rows of a list of type 100 lead to the wheel (ItemActionCommand)
        static final int FRAMES = 15;    // Unit's animation frames 0..14
        static final int CELL = 16;      // an item's cell in its sheet: the icon, and the worn part from its corner
        static final int SPIN_PRICE = 100;  // a spin of a wheel that is not an item
        static final java.util.Random RANDOM = new java.util.Random();

        static final List<Item> CATALOGUE = new ArrayList<>();
        static {
            for (int i = 0; i < 15; i++) {  // faces: Unit draws a worn face (40) as the item whose id is the player's sprite
                CATALOGUE.add(new Item(i, "Mặt " + i, 40, 9, 0, 0, 0, true, 0x202020));
            }
            CATALOGUE.add(new Item(15, "Áo xanh", 20, SHOP, 300, 0, 0, true, 0x2a6bd1));
            CATALOGUE.add(new Item(16, "Áo đỏ", 20, SHOP, 400, 0, 0, true, 0xd12a2a));
            CATALOGUE.add(new Item(17, "Quần jean", 10, SHOP, 250, 0, 0, true, 0x1c3f7a));
            CATALOGUE.add(new Item(18, "Quần kaki", 10, SHOP, 200, 0, 0, true, 0xa08050));
            CATALOGUE.add(new Item(19, "Mũ lưỡi trai", 60, SHOP, 150, 0, 0, true, 0xe0a020));
            CATALOGUE.add(new Item(20, "Vòng cổ", 52, SHOP, 500, 0, 0, true, 0xf0e060));
            CATALOGUE.add(new Item(21, "Cần câu", 70, SHOP, 300, 0, 0, true, 0x8b5a2b));
            CATALOGUE.add(new Item(22, "Áo vàng", 20, SHOP, 5000, 0, 0, true, 0xf0c000));
            CATALOGUE.add(new Item(23, "Dáng người", 30, 9, 0, 0, 0, true, 0xf1c27d));
            CATALOGUE.add(new Item(24, "Tóc ngắn", 50, 9, 0, 0, 1, true, 0x3b2414));
            CATALOGUE.add(new Item(25, "Tóc dài", 50, 9, 0, 0, 2, true, 0x6b3a1a));
            CATALOGUE.add(new Item(26, "Bánh mì", 80, SHOP, 50, 0, 0, false, 0xd8a860));
            CATALOGUE.add(new Item(606, "Chớp mắt", 40, 0, 0, 0, 0, true, 0x202020)); // Unit's blink over a worn face
            CATALOGUE.add(new Item(2135, "NHB", 100, WHEEL, 100, 0, 0, false, 0x40c040));
            CATALOGUE.add(new Item(2136, "KCX", 100, WHEEL, 200, 0, 0, false, 0xc040c0));
        }

        static final List<Hero> HEROES_LIST = new ArrayList<>(List.of(
                new Hero(1, "Kiếm sĩ", 1, 300, 0, 1),
                new Hero(2, "Pháp sư", 1, 500, 0, 2),
                new Hero(3, "Cung thủ", 1, 400, 0, 3),
                new Hero(4, "Rồng con", 5, 800, 0, 4)));

        static final List<MenuEntry> CITY_MENU = new ArrayList<>(List.of(
                new MenuEntry("Cửa hàng", -1, s -> s.items.openShop()),
                new MenuEntry("Vòng quay", -1, s -> s.items.openWheel())));

        /** What a new player wears: a body, a face and hair of body type 1. */
        static final List<Integer> STARTER = new ArrayList<>(List.of(23, 0, 24));

        /** What a new player's bag holds: two of each wheel item. */
        static final List<Integer> STARTER_BAG = new ArrayList<>(List.of(2135, 2135, 2136, 2136));

        static byte[][] tables;

        final Session session;
        int money = 1000;
        int gold;
        final List<Integer> worn = new ArrayList<>(STARTER);
        final java.util.Map<Integer, Integer> bag = new java.util.LinkedHashMap<>();
        boolean versionsSent;

        Items(Session session) {
            this.session = session;
            for (int id : STARTER_BAG) {
                bag.merge(id, 1, Integer::sum);
            }
        }

        void handle(byte opcode, DataInputStream in) throws IOException {
            byte[][] t = tables();
            switch (opcode) {
                case RECTS: case ITEMS: case HEROES: case DECOR: case EXTRAS: {
                    byte[] table = t[tableIndex(opcode)];
                    session.send(opcode, m -> m.write(table));
                    return;
                }
                case SHEET: {
                    int sheet = in.readShort();
                    byte[] png = sheetImage(sheet);
                    session.send(SHEET, m -> {
                        m.writeShort(sheet);
                        m.writeShort(version(png));
                        m.writeShort(png.length);
                        m.write(png);
                    });
                    return;
                }
                case ICON: {
                    int icon = in.readShort();
                    byte[] png = iconImage(icon);
                    session.send(ICON, m -> {
                        m.writeShort(icon);
                        m.writeShort(png.length);
                        m.write(png);
                    });
                    return;
                }
                case ITEM: {
                    Item item = item(in.readShort());
                    if (item != null) {
                        session.send(ITEM, m -> writeItem(m, item));
                    }
                    return;
                }
                case MENU_CHOICE: {
                    int choice = in.readInt();
                    if (choice >= 0 && choice < CITY_MENU.size()) {
                        System.out.println(session.name + " chooses city menu entry " + choice);
                        CITY_MENU.get(choice).action().open(session);
                    } else {
                        System.out.println("not answered: opcode 103 for " + choice);
                    }
                    return;
                }
                case BUY: {
                    buy(item(in.readShort()), in.readByte());
                    return;
                }
                case BAG: {
                    sendBag(in.readInt());
                    return;
                }
                case USE: {
                    int id = in.readShort();
                    if (in.readShort() == 1) {
                        use(item(id), 1, true);
                    } else {
                        takeOff(item(id));
                    }
                    return;
                }
                case USE_COUNT: {
                    int id = in.readShort();
                    use(item(id), in.readShort(), false);
                    return;
                }
                case SPIN: {
                    int wheel = in.readShort();
                    spin(wheel, in.readShort());
                    return;
                }
                default:
            }
        }

        static int tableIndex(byte opcode) {
            return opcode == RECTS ? 0 : opcode == ITEMS ? 1 : opcode == HEROES ? 2 : opcode == DECOR ? 3 : 4;
        }

        static Item item(int id) {
            for (Item item : CATALOGUE) {
                if (item.id() == id) {
                    return item;
                }
            }
            return null;
        }

        static int sheets() {
            return (CATALOGUE.size() + 63) / 64;
        }

        /** Each table's bytes once, as the catalogue holds it. */
        static synchronized byte[][] tables() throws IOException {
            if (tables != null) {
                return tables;
            }
            ByteArrayOutputStream[] bytes = new ByteArrayOutputStream[5];
            DataOutputStream[] out = new DataOutputStream[5];
            for (int k = 0; k < 5; k++) {
                bytes[k] = new ByteArrayOutputStream();
                out[k] = new DataOutputStream(bytes[k]);
            }
            out[0].writeShort(CATALOGUE.size() * 2);
            for (int k = 0; k < CATALOGUE.size(); k++) {
                Item item = CATALOGUE.get(k);
                int[] part = part(item.type());
                for (int r = 0; r < 2; r++) {
                    out[0].writeByte(k / 64);
                    out[0].writeByte(k % 8 * CELL);
                    out[0].writeByte(k / 8 % 8 * CELL);
                    out[0].writeByte(r == 0 ? CELL : part[0]);
                    out[0].writeByte(r == 0 ? CELL : part[1]);
                }
            }
            List<Item> main = new ArrayList<>();
            List<Item> extra = new ArrayList<>();
            for (Item item : CATALOGUE) {
                (item.id() < FIRST_EXTRA ? main : extra).add(item);
            }
            main.sort((a, b) -> a.id() - b.id());
            out[1].writeShort(main.size());
            for (Item item : main) {
                writeItem(out[1], item);
            }
            out[2].writeShort(HEROES_LIST.size());
            for (Hero hero : HEROES_LIST) {
                out[2].writeShort(hero.id());
                out[2].writeUTF(hero.name());
                out[2].writeByte(hero.category());
                out[2].writeInt(hero.price());
                out[2].writeInt(hero.gold());
                out[2].writeShort(hero.icon());
            }
            Home.writeDecor(out[3]);
            out[4].writeShort(extra.size());
            for (Item item : extra) {
                writeItem(out[4], item);
            }
            byte[][] built = new byte[5][];
            for (int k = 0; k < 5; k++) {
                built[k] = bytes[k].toByteArray();
            }
            tables = built;
            return tables;
        }

        /** An item's record as Class_344c.sub_1a1 reads it. */
        static void writeItem(DataOutputStream m, Item item) throws IOException {
            int k = CATALOGUE.indexOf(item);
            int[] part = part(item.type());
            m.writeShort(item.id());
            m.writeShort(item.worn() ? -1 : -2);
            m.writeUTF(item.name());
            m.writeByte(item.type());
            m.writeByte(item.group());
            m.writeInt(item.price());
            m.writeInt(item.gold());
            m.writeShort(k * 2);           // icon: the item's whole cell
            if (item.worn()) {
                m.writeByte(item.gender());
                m.writeByte(FRAMES);
                for (int f = 0; f < FRAMES; f++) {
                    m.writeShort(k * 2 + 1);
                    m.writeByte(part[2]);
                    m.writeByte(part[3]);
                }
            }
        }

        /** Where a worn item of a kind sits on the avatar: width, height, x and y from the feet. */
        static int[] part(int type) {
            switch (type) {
                case 10: return new int[] {10, 7, -5, -12};
                case 20: return new int[] {12, 8, -6, -20};
                case 30: return new int[] {8, 8, -4, -30};
                case 40: return new int[] {6, 2, -3, -27};
                case 50: return new int[] {10, 3, -5, -32};
                case 5: case 52: case 53: return new int[] {4, 4, -2, -19};
                case 60: return new int[] {12, 4, -6, -35};
                case 70: return new int[] {2, 16, 6, -30};
                default: return new int[] {8, 8, -4, -20};
            }
        }

        static short version(byte[] data) {
            short v = (short) Arrays.hashCode(data);
            return v == -1 ? 0 : v;
        }

        /** Message -11 after the city is entered: the sheets and the tables' versions; the client asks for what it lacks. */
        void sendVersions() throws IOException {
            if (versionsSent) {
                return;
            }
            versionsSent = true;
            byte[][] t = tables();
            session.send(TABLES, m -> {
                m.writeByte(sheets());
                for (int s = 0; s < sheets(); s++) {
                    m.writeShort(s);
                    m.writeShort(version(sheetImage(s)));
                }
                for (int k = 0; k < 5; k++) {
                    m.writeShort(version(t[k]));
                }
                m.writeByte(0);
                m.writeInt(0);
            });
        }

        void writeWorn(DataOutputStream m) throws IOException {
            m.writeByte(worn.size());
            for (int id : worn) {
                m.writeShort(id);
            }
        }

        void writeCityMenu(DataOutputStream m) throws IOException {
            m.writeByte(CITY_MENU.size());
            for (MenuEntry entry : CITY_MENU) {
                m.writeUTF(entry.name());
                m.writeShort(entry.icon());
            }
        }

        /** Message -49: a list of items the ItemListScreen shows (its id is the rows' type). */
        void sendList(int listId, String title, List<Item> list) throws IOException {
            session.send(SHOP_LIST, m -> {
                m.writeByte(listId);
                m.writeUTF(title);
                m.writeShort(list.size());
                for (Item item : list) {
                    m.writeShort(item.id());
                }
            });
        }

        List<Item> group(int group) {
            List<Item> list = new ArrayList<>();
            for (Item item : CATALOGUE) {
                if (item.group() == group && (item.price() > 0 || item.gold() > 0)) {
                    list.add(item);
                }
            }
            return list;
        }

        void openShop() throws IOException {
            sendList(SHOP, "Cửa hàng", group(SHOP));
        }

        void openWheel() throws IOException {
            sendList(WHEEL, "Vòng quay", group(WHEEL));
        }

        /** -24: the price is taken from the money it is paid in; a worn kind is put on (what it replaces goes to the bag), the rest goes to the bag. */
        void buy(Item item, int currency) throws IOException {
            int price = item == null ? 0 : currency == 2 ? item.gold() : item.price();
            int funds = currency == 2 ? gold : money;
            if (price <= 0 || funds < price) {
                System.out.println(session.name + " cannot pay for " + (item == null ? "an unknown item" : item.name()));
                session.send(BUY, m -> {
                    m.writeShort(-1);
                    m.writeUTF(price <= 0 ? "Vật phẩm này không bán." : "Bạn không đủ tiền để mua " + item.name() + ".");
                });
                return;
            }
            if (currency == 2) {
                gold -= price;
            } else {
                money -= price;
            }
            if (item.worn()) {
                putOn(item);
            } else {
                bag.merge(item.id(), 1, Integer::sum);
            }
            System.out.println(session.name + " buys " + item.name() + " for " + price);
            session.send(BUY, m -> {
                m.writeShort(item.id());
                m.writeInt(currency == 2 ? gold : money);
                m.writeByte(currency == 2 ? 2 : 1);
                m.writeUTF("Bạn đã mua " + item.name() + ".");
            });
        }

        /** Wears `item`; the worn item of the same kind goes to the bag. */
        void putOn(Item item) {
            for (int i = 0; i < worn.size(); i++) {
                Item other = item(worn.get(i));
                if (other != null && other.type() == item.type()) {
                    bag.merge(other.id(), 1, Integer::sum);
                    worn.remove(i);
                    break;
                }
            }
            worn.add(item.id());
        }

        boolean takeFromBag(Item item, int count) {
            Integer held = item == null ? null : bag.get(item.id());
            if (held == null || held < count || count <= 0) {
                return false;
            }
            if (held == count) {
                bag.remove(item.id());
            } else {
                bag.put(item.id(), held - count);
            }
            return true;
        }

        /** -47: the bag of `player` (only this session's own is known). */
        void sendBag(int player) throws IOException {
            java.util.Map<Integer, Integer> shown = player == session.id ? bag : java.util.Map.of();
            System.out.println(session.name + " is shown the bag of player " + player + ": " + shown);
            session.send(BAG, m -> {
                m.writeShort(shown.size());
                for (java.util.Map.Entry<Integer, Integer> held : shown.entrySet()) {
                    m.writeShort(held.getKey());
                    m.writeByte(held.getValue());
                    m.writeUTF(item(held.getKey()).name());
                }
            });
        }

        /** 116 (1) and 104: an item of the bag worn (-48), or used up: its experience (-33, a tenth of its price) and a message. */
        void use(Item item, int count, boolean showBag) throws IOException {
            if (!takeFromBag(item, count)) {
                session.send(MESSAGE, m -> m.writeUTF("Bạn không có vật phẩm này."));
                return;
            }
            if (item.worn()) {
                putOn(item);
                System.out.println(session.name + " wears " + item.name());
                session.send(WORN_CHANGED, m -> {
                    m.writeInt(session.id);
                    m.writeShort(item.id());
                });
                return;
            }
            int experience = Math.max(1, item.price() / 10) * count;
            System.out.println(session.name + " uses " + count + " " + item.name());
            session.send(GAIN, m -> {
                m.writeInt(experience);
                m.writeByte(3);
            });
            session.send(MESSAGE, m -> m.writeUTF("Bạn đã dùng " + count + " " + item.name() + "."));
            if (showBag) {
                sendBag(session.id);
            }
        }

        /** 116 (-1): a worn item taken off into the bag; the body, face and hair stay (Class_344c.sub_725). */
        void takeOff(Item item) throws IOException {
            if (item == null || !worn.contains(item.id()) || item.type() == 30 || item.type() == 40 || item.type() == 50) {
                session.send(MESSAGE, m -> m.writeUTF("Không cởi được vật phẩm này."));
                return;
            }
            worn.remove(Integer.valueOf(item.id()));
            bag.merge(item.id(), 1, Integer::sum);
            System.out.println(session.name + " takes off " + item.name());
            session.send(WORN_CHANGED, m -> {
                m.writeInt(session.id);
                m.writeShort(item.id());
            });
        }

        /**
         * -64: a spin of the wheel `wheel` (an item of type 100, taken from the bag or paid at its
         * price, else a wheel paid at SPIN_PRICE): three rewards drawn (an item for the bag, money,
         * experience or the second currency), as LuckyWheelScreen shows them.
         */
        void spin(int wheel, int pull) throws IOException {
            Item ticket = item(wheel);
            int price = ticket != null && ticket.type() == WHEEL ? ticket.price() : SPIN_PRICE;
            if (!(ticket != null && takeFromBag(ticket, 1))) {
                if (money < price) {
                    session.send(MESSAGE, m -> m.writeUTF("Bạn không đủ tiền để quay."));
                    return;
                }
                money -= price;
            }
            List<Item> prizes = new ArrayList<>(group(SHOP));
            prizes.addAll(group(WHEEL));
            int[] kinds = new int[3];
            int[] values = new int[3];
            for (int i = 0; i < 3; i++) {
                kinds[i] = 1 + RANDOM.nextInt(4);
                if (kinds[i] == 1) {
                    Item prize = prizes.get(RANDOM.nextInt(prizes.size()));
                    values[i] = prize.id();
                    bag.merge(prize.id(), 1, Integer::sum);
                } else {
                    values[i] = (1 + RANDOM.nextInt(10)) * (kinds[i] == 4 ? 1 : 10);
                    money += kinds[i] == 2 ? values[i] : 0;
                    gold += kinds[i] == 4 ? values[i] : 0;
                }
            }
            System.out.println(session.name + " spins wheel " + wheel + " (pull " + pull + "): " + Arrays.toString(kinds) + " " + Arrays.toString(values));
            session.send(SPIN, m -> {
                m.writeInt(session.id);
                m.writeShort(wheel);
                m.writeByte(3);
                for (int i = 0; i < 3; i++) {
                    m.writeByte(kinds[i]);
                    if (kinds[i] == 1) {
                        m.writeShort(values[i]);
                        m.writeByte(RANDOM.nextInt(4) == 0 ? -1 : 7);  // days it lasts, -1: for good (it stops ItemActionCommand's auto spin)
                    } else {
                        m.writeInt(values[i]);
                    }
                }
            });
        }

        /** Sheet `sheet`: the cells of its 64 items, each filled with the item's colour. */
        static byte[] sheetImage(int sheet) throws IOException {
            BufferedImage image = new BufferedImage(8 * CELL, 8 * CELL, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            for (int k = sheet * 64; k < Math.min(CATALOGUE.size(), sheet * 64 + 64); k++) {
                Item item = CATALOGUE.get(k);
                int x = k % 8 * CELL;
                int y = k / 8 % 8 * CELL;
                g.setColor(new Color(item.color()));
                g.fillRect(x, y, CELL, CELL);
                g.setColor(new Color(item.color()).darker());
                g.drawRect(x + 1, y + 1, CELL - 3, CELL - 3);
            }
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, "png", bytes);
            return bytes.toByteArray();
        }

        /** Icon `icon` (-80): a small square whose colour follows the id. */
        static byte[] iconImage(int icon) throws IOException {
            BufferedImage image = new BufferedImage(14, 14, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor(icon * 0.13f, 0.6f, 0.9f));
            g.fillOval(0, 0, 14, 14);
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, "png", bytes);
            return bytes.toByteArray();
        }
    }

    /**
     * The player's home (map 21, read by Class_3f93 into Class_1a17), kept per session: its floor
     * plan and the items placed in it. Answered in the order the client asks: on map 21 the client
     * asks 114 and is answered 112 (the home's kind and tile sheet id); when it lacks that sheet it
     * asks -73 (the sheet); then it asks 112 for the home of CityScreen.selectedShopId and is
     * answered 112 again (now ready: Class_1a17.sub_5ec opens the screen) and 114 (the plan and
     * the items). Then the item placed, moved, turned, removed, and the way out: leaving the home
     * for the city (-1 with place 8), then the city overview's way back to its last map.
     */
    static final class Home {
        static final byte OWNER = 112;     // client: the home of a player; server: the home's kind and sheet
        static final byte SHEET = -73;
        static final byte PLAN = 114;      // client: on map 21; server: the plan and the items
        static final byte BUY = -75;
        static final byte PLACED = -74;    // server: an item placed; client: an item moved or turned
        static final byte REMOVE = -76;
        static final int AREA = 21;        // Class_9d3 case 50: map 21 is the home
        static final int SHEET_ID = 1;
        static final int COLUMNS = 10;
        static final int ROWS = 8;
        static final int FLOOR = 0;        // tiles below GROUND are floor (Class_1a17.groundLimit)
        static final int GROUND = 2;
        static final int WALL = 2;         // the sheet's count minus 2: Class_1a17.isBlocked
        static final int DOOR = 3;         // the sheet's last tile in the bottom row: the entrance
        /** The decor table (-16, Class_745): one cell each, floor items (kind 1), "category:name". */
        record Decor(int id, String name, int price) {
        }

        static final List<Decor> DECOR = List.of(
                new Decor(1, "Bàn ghế:Ghế gỗ", 100),
                new Decor(2, "Bàn ghế:Bàn tròn", 150),
                new Decor(3, "Cây cảnh:Chậu cây", 80));

        final List<int[]> items = new ArrayList<>(); // id, column, row, turn

        static void writeDecor(DataOutputStream m) throws IOException {
            m.writeShort(DECOR.size());
            for (Decor d : DECOR) {
                m.writeByte(d.id());
                m.writeShort(700 + d.id()); // icon (-80)
                m.writeByte(0);             // occupancy: blocks the cell
                m.writeShort(4);            // drawn 4 px into the cell
                m.writeShort(4);
                m.writeByte(1);             // cells: its own
                m.writeByte(0);
                m.writeByte(0);
                m.writeUTF(d.name());
                m.writeByte(1);             // kind 1: a floor item
                m.writeInt(d.price());
                m.writeInt(0);
            }
        }

        boolean answer(Session s, byte opcode, DataInputStream in) throws IOException {
            switch (opcode) {
                case PLAN: {
                    in.readByte();
                    sendEntered(s);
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
                    sendEntered(s);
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
                case PLACE: {
                    in.mark(1);
                    if (s.area == AREA && in.readByte() == PLACE_CITY) {
                        s.area = START_AREA;       // out of the home, back to the city
                        System.out.println(s.name + " leaves the home");
                    }
                    in.reset();
                    return false;
                }
                case JOIN_MAP: {
                    in.mark(2);
                    boolean back = in.readByte() == AREA && in.readByte() == -1 && s.area != AREA;
                    in.reset();
                    if (back) {                    // the city overview's way back to its last map (Class_2427)
                        s.enterArea(s.area);
                    }
                    return back;
                }
                case BUY: {
                    int type = in.readShort();
                    in.readByte();                 // currency
                    int col = in.readByte();
                    int row = in.readByte();
                    Decor decor = DECOR.stream().filter(d -> d.id() == type).findFirst().orElse(null);
                    if (decor == null || s.items.money < decor.price()) {
                        System.out.println("not answered: opcode -75 for " + type);
                        return true;
                    }
                    s.items.money -= decor.price();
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

        /** Message 112: the home entered, its kind (Unit.stance) and its tile sheet's id. */
        static void sendEntered(Session s) throws IOException {
            s.send(OWNER, m -> {
                m.writeByte(0);            // entered
                m.writeByte(0);            // the home's kind
                m.writeShort(SHEET_ID);
                m.writeByte(0);            // players: none, no links
                m.writeByte(0);
            });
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

    /**
     * What the city's hub opens besides the home: the four friend lists (121 request 8 with the
     * list's index, answered -81: 0 friends, the other players logged in; 1 family and 2 guild,
     * none kept; 3 strangers, the other players in this player's area), a player's card (-22, from
     * that player's session) and a hero chosen from the hero table (118, answered -38 with the
     * money left).
     */
    static final class Hub {
        static final byte ROOMS = 121;
        static final byte FRIEND_LISTS = 8;
        static final byte LIST = -81;
        static final byte CARD = -22;
        static final byte HERO = 118;
        static final byte HERO_CHOSEN = -38;
        static final String[] KEYS = {"friendlist", "family", "guild", "strangers"};
        static final String[] TITLES = {"Bạn bè", "Gia đình", "Bang hội", "Người lạ"};

        static boolean answer(Session s, byte opcode, DataInputStream in) throws IOException {
            switch (opcode) {
                case ROOMS: {
                    in.mark(2);
                    if (in.available() == 0 || in.readByte() != FRIEND_LISTS) {
                        in.reset();
                        return false;
                    }
                    int list = in.available() > 0 ? in.readByte() : 0;
                    List<Session> players = new ArrayList<>();
                    for (Session p : sessions) {
                        if (p != s && p.name != null && (list == 0 || list == 3 && p.area == s.area)) {
                            players.add(p);
                        }
                    }
                    s.send(LIST, m -> {
                        m.writeUTF(KEYS[list]);
                        m.writeUTF(TITLES[list]);
                        m.writeInt(list);
                        m.writeByte(1);            // entries are players
                        m.writeByte(0);
                        m.writeShort(players.size());
                        for (Session p : players) {
                            p.items.writeWorn(m);
                            m.writeInt(p.id);
                            m.writeShort(-1);      // icons: none
                            if (list == 0) {
                                m.writeShort(-1);
                                m.writeShort(-1);
                            }
                            m.writeUTF(p.name);
                            m.writeUTF("Khu " + p.area);
                        }
                        m.writeByte(0);            // options: none
                    });
                    System.out.println(s.name + " is shown list " + list + " with " + players.size() + " players");
                    return true;
                }
                case CARD: {
                    int id = in.readInt();
                    Session p = sessions.stream().filter(q -> q.id == id).findFirst().orElse(null);
                    if (p == null) {
                        System.out.println("not answered: opcode -22 for " + id);
                        return true;
                    }
                    s.send(CARD, m -> {
                        m.writeInt(id);
                        m.writeByte(1);            // level, its progress, the five other stats
                        for (int i = 0; i < 6; i++) {
                            m.writeByte(0);
                        }
                        m.writeInt(-1);            // companion: none
                    });
                    System.out.println(s.name + " is shown the card of " + p.name);
                    return true;
                }
                case HERO: {
                    int id = in.readShort();
                    Items.Hero hero = Items.HEROES_LIST.stream().filter(h -> h.id() == id).findFirst().orElse(null);
                    boolean bought = hero != null && s.items.money >= hero.price();
                    if (bought) {
                        s.items.money -= hero.price();
                    }
                    s.send(HERO_CHOSEN, m -> {
                        m.writeShort(bought ? id : -1);
                        if (bought) {
                            m.writeInt(s.items.money);
                        }
                    });
                    System.out.println(s.name + (bought ? " chooses hero " : " cannot pay for hero ") + id);
                    return true;
                }
                default:
                    return false;
            }
        }
    }
}
