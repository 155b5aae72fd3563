/*
 * Stand-in server: NOT the game's server. A small plain server that speaks the client's framing
 * (opcode byte, payload length as an int, payload bytes; the same both ways) and answers just
 * enough for a client to log in and stand in the city with its avatar on a map, and to walk
 * through the city map's gate onto its farm (map 25: plots, seeds, planting). It keeps the
 * logged-in sessions (StandInServer.sessions): each player sees the others of its area arrive,
 * walk, leave and chat (in private too), can open another's menu and go where it stands, and can
 * pick a zone on the zone grid. It keeps nothing between runs and checks no password.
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
        short[] worn = new short[0];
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

        void handle(byte opcode, DataInputStream in) throws IOException {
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
                    if (!showPlayerMenu(in.readInt())) {
                        System.out.println("not answered: opcode " + opcode);
                    }
                    return;
                }
                case MENU: {
                    if (!goToPlayer(in.readInt())) {
                        System.out.println("not answered: opcode " + opcode);
                    }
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
                    m.writeShort(0);     // place 9: one short per player
                }
            });
            System.out.println(name + " enters area " + area);
            arrive();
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
}
