/*
 * Stand-in server: NOT the game's server. A small plain server that speaks the client's framing
 * (opcode byte, payload length as an int, payload bytes; the same both ways) and answers just
 * enough for each job of the client to run: log-in, the city and the other players in it (see
 * StandInServer.sessions), the farm (map 25: Farm, kept per session), the items, the hub's friend
 * lists, heroes, cards and the home (see Home, Hub), the race (Race), fishing (Fishing, area 14)
 * and the rooms' tables (map 61: Room, Boards). Each answer comes from the request and what it
 * keeps per session while it runs; it plays no game well. It keeps nothing between runs and
 * checks a password only for a name whose password was changed while it runs (120).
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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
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
    static final byte ROOM_REQUEST = 121; // RoomRequests: a request byte, then its fields
    static final byte ROOM = 95;          // MessageReader.readRoom: the lobby
    static final byte CARD_TABLE = 96;    // MessageReader.readCardTable: CardTableScreen
    static final byte TABLE = 97;         // MessageReader.readTable: TableScreen
    static final byte PLAYER_ARRIVES = -3;  // ServerMessageHandler: one player block (as in message 50)
    static final byte PLAYER_LEAVES = -2;   // ServerMessageHandler: the player's id
    static final byte PLAYER_MOVES = 76;    // MessageReader.readPlayerMove: id, x, y, direction, state
    static final byte CHAT = 55;            // ServerRequests.sendMessage; 77 where GameMidlet.currentPlace is 10
    static final byte CHAT_IN = 77;         // MessageReader.readChatBubble: the speaker's id and the text
    static final byte PRIVATE = 102;        // CityRequests.sendPrivateMessage: a line to one player (its id, the text)
    static final byte PRIVATE_IN = -6;      // ChatScreen.addPrivateMessage: the sender's id, name and the text, in its tab
    static final byte PLAYER_MENU = 103;    // CityRequests.openPlayerMenu: a player's id (from the city menu: an entry's index)
    static final byte MENU = -77;           // CityScreen.showChoices: id, kind, title, lines; a line chosen comes back as -77
    static final byte GO_TO = 122;          // Scene.goTo: the area and the spot to go to
    static final byte ZONE = 105;           // CityScreen.updateActionMenu: the zone chosen on the zone grid (MapScreen)
    static final byte LEAVE = -96;          // MapScreen's exit; the answer takes the client to the title
    static final byte WEATHER = -63;        // Scene.setWeather: the weather of the area the player stands in (FallingEffect's type)
    static final byte PASSWORD = 120;       // CityScreen.showChangePassword's form (ChangePasswordAction): the old and the new password; answered with a notice (-9)

    static final int PLACE_CITY = 8;
    static final int PLACE_MAP = 9;
    static final int PLACE_ZONE = 10;  // GameMidlet.currentPlace 10: chat goes out as 77
    static final int START_AREA = 0;
    static final int COLUMNS = 20;
    static final int ROWS = 16;
    static final int TILE = 24;
    static final int FLOOR = 80;       // the tile value Scene lets the player walk on
    static final int WALL = 0;
    static final int TILESET_ID = 0;
    static final int FARM_AREA = 25;   // doJoinPark(25): the farm (FarmScreen loads its own tiles, /mapdata/25)
    static final int GATE_COL = 2;     // the city map's gate to the farm (message 50's gate list, Scene.gates)
    static final int PLOT_FIRST = 33;  // FarmScreen.plotTiles: the plot tiles 33..37
    static final int ROOM_AREA = 61;   // the room map (RoomScreen names map 61); the gate's slot is the table
    static final int[][] ROOM_GATES = {{COLUMNS / 2 + 3, 3}, {COLUMNS / 2, 3}, {COLUMNS / 2, ROWS - 3}, {COLUMNS / 2 - 1, ROWS - 3}}; // the city's gates to tables 0 to 3

    static final AtomicInteger nextId = new AtomicInteger(2000000001); // players above 2000000000: CityScreen shows their "Hành động" key, ScoreSaveAction saves them
    /** The logged-in sessions, in log-in order: who they are, where they stand, what they wear. */
    static final CopyOnWriteArrayList<Session> sessions = new CopyOnWriteArrayList<>();
    /** The passwords changed while it runs, by name: a later log-in of that name needs it. */
    static final Map<String, String> passwords = new ConcurrentHashMap<>();

    /** An image as the PNG bytes the client's messages carry. */
    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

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
        String password;
        int id;
        int area = START_AREA;
        int x = COLUMNS / 2 * TILE;
        int y = ROWS / 2 * TILE;
        int direction;
        final Items items = new Items(this);
        final Fishing fishing = new Fishing(this);
        Room room;
        Boards boards;
        Race race;
        final Search search = new Search(this);
        final Home home = new Home();
        final Farm farm = new Farm(this);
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
            if (area == FARM_AREA && opcode != 64) {   // not between a client's own clearing and its request
                farm.sendChanges();
            }
            if (home.answer(this, opcode, in) || Hub.answer(this, opcode, in)) {
                return;
            }
            switch (opcode) {
                case LOGIN: {
                    String user = in.readUTF();
                    String given = in.readUTF();
                    if (user.trim().isEmpty()) {
                        send(LOGIN_REFUSED, m -> m.writeUTF("No name given."));
                        return;
                    }
                    String changed = passwords.get(user.trim().toLowerCase());
                    if (changed != null && !changed.equals(given)) {
                        send(LOGIN_REFUSED, m -> m.writeUTF("Sai mật khẩu."));
                        return;
                    }
                    name = user.trim().toLowerCase();
                    password = given;
                    id = nextId.getAndIncrement();
                    System.out.println("login: " + name + " (id " + id + ")");
                    sessions.addIfAbsent(this);
                    sendPlayer();
                    return;
                }
                case JOIN_MAP: {
                    int park = in.readByte();
                    int slot = in.readByte();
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
                        if (park == ROOM_AREA && slot >= Boards.FORMATION) {
                            boards = new Boards(this, slot);
                        } else if (park == ROOM_AREA) {
                            room = new Room(this, slot);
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
                    Race.leave(this);
                    int place = in.readByte();
                    if (place == PLACE_CITY) {
                        leaveForCity();
                    }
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
                case PASSWORD: {
                    String old = in.readUTF();
                    String chosen = in.readUTF();
                    boolean right = name != null && old.equals(password);
                    if (right) {
                        password = chosen;
                        passwords.put(name, chosen);
                    }
                    System.out.println(name + (right ? " changes the password" : " gives a wrong old password"));
                    send(Items.MESSAGE, m -> m.writeUTF(right ? "Đã đổi mật khẩu." : "Mật khẩu cũ không đúng."));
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
                case Fishing.SIT: case Fishing.CAST: case Fishing.ANSWER: case Fishing.PULL:
                    if ((area == FARM_AREA || opcode == Fishing.CAST && in.available() > 0) && farm.handle(opcode, in)) {
                        return;
                    }
                    fishing.handle(opcode, in);
                    return;
                case ROOM_REQUEST: {
                    int request = in.readByte();
                    if (boards != null && boards.answer(request, in)) {
                        return;
                    }
                    if (room != null && room.answer(request, in)) {
                        return;
                    }
                    if (room == null && request == 1 && name != null) {
                        enterArea(START_AREA); // sent after leaving a table (RoomScreen.onChoice): back to the city
                        return;
                    }
                    System.out.println("not answered: opcode 121, request " + request);
                    return;
                }
                case Search.SEARCH:
                    search.handle(in);
                    return;
                default:
                    if (Race.handle(this, opcode, in)) return;
                    if (!farm.handle(opcode, in)) {
                        System.out.println("not answered: opcode " + opcode);
                    }
            }
        }

        /** Place 8 is the city itself: the player leaves the map it stood on, and 106 then enters the city's first area. */
        void leaveForCity() {
            leaveArea();
            area = START_AREA;
            x = COLUMNS / 2 * TILE;
            y = ROWS / 2 * TILE;
        }

        /** Message -4, read by MessageReader (second switch, case -4): the logged-in player. */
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
                m.writeByte(TILESET_ID); // tileset: when not the one loaded (Scene.tileSheetType) the client asks for it with -93
                m.writeShort(0);
                m.writeByte(COLUMNS);
                m.writeShort(COLUMNS * ROWS);
                for (int row = 0; row < ROWS; row++) {
                    for (int col = 0; col < COLUMNS; col++) {
                        boolean edge = row == 0 || col == 0 || row == ROWS - 1 || col == COLUMNS - 1;
                        m.writeByte(edge ? WALL : area == Fishing.AREA ? Fishing.tile(row, col) : FLOOR);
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
                if (area == FARM_AREA || area == ROOM_AREA) {
                    m.writeByte(0);      // gates: none on the farm or in a room
                } else {
                    m.writeByte(area == START_AREA ? 2 + ROOM_GATES.length : 1); // gates: to the farm (map, x, y, slot), from the city also to fishing and the tables
                    m.writeShort(area == Fishing.AREA ? START_AREA : FARM_AREA);
                    m.writeShort(GATE_COL * TILE + TILE / 2);
                    m.writeShort(ROWS / 2 * TILE);
                    m.writeByte(0);
                    if (area == START_AREA) {
                        Fishing.writeGate(m);
                        for (int i = 0; i < ROOM_GATES.length; i++) {
                            m.writeShort(ROOM_AREA);
                            m.writeShort(ROOM_GATES[i][0] * TILE + TILE / 2);
                            m.writeShort(ROOM_GATES[i][1] * TILE);
                            m.writeByte(i);
                        }
                    }
                }
                m.writeShort(0);         // containers: none
                for (Session p : players) {
                    m.writeShort(-1);    // place 9: one short per player (Unit.bottomIconId: none)
                }
            });
            System.out.println(name + " enters area " + area);
            arrive();
            if (area == START_AREA) {
                send(WEATHER, m -> m.writeByte(new int[] {0, 1, 3}[new Random().nextInt(3)])); // the types FallingEffect fills itself
            }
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
         * The player block of message 50 (MessageReader.readPlayers): per player its id, name, worn items,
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
            Fishing.paintTiles(g);
            g.dispose();
            return png(image);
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
     * The race (RaceMenu), one per session: a betting window (six racers with drawn speed and
     * strength classes and odds from them), the bets taken from the session's money, a countdown,
     * the race (each racer's path: legs of equal length at speeds drawn from its class), then the
     * amount won, the stake on the winner times its odds. What a watcher says goes to the other
     * sessions watching a race.
     */
    static final class Race {
        static final byte STATE = -128;      // six racers, the time, countdown and betting flags
        static final byte INFO = -127;       // one racer's detail line
        static final byte COOLDOWN = -126;   // seconds until the racers start, then until the result (RaceMenu.waitSeconds)
        static final byte RESULT = -125;     // the amount won
        static final byte CHAT = -124;       // a watcher's text
        static final byte NOTICE = -9;       // a message box (MessageReader case -9)
        static final byte MENU = 8;          // RaceMenu's menu entry: the betting window (refused while a race runs)
        static final byte SAY = 9;
        static final byte BET = 100;         // CityRequests.placeBet: racer id, stake
        static final byte DETAIL = 101;      // CityRequests.requestRacerInfo: racer id
        static final int BETTING = 0;
        static final int COUNTDOWN = 1;
        static final int RUNNING = 2;
        static final int BET_SECONDS = 30;
        static final int COUNT_SECONDS = 3;
        static final int LEG = 90;           // pixels; four legs from x 20
        static final int LEGS = 4;
        static final int TICKS = 20;         // the client's frames a second
        static final int RACER_ICON = 1100;  // racer i's image is 1100 + i (icons, message -80)
        static final int START_ICON = 1065;  // the countdown's four stacked frames (RaceMenu)
        static final String[] NAMES = {"Đỏ", "Cam", "Vàng", "Lục", "Lam", "Tím"};
        static final Color[] COLORS = {Color.RED, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA};
        static final Set<Session> watching = ConcurrentHashMap.newKeySet();
        static final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        static final Random random = new Random();

        final Session session;
        int phase = BETTING;
        long phaseStart = System.currentTimeMillis();
        final int[] speed = new int[6];
        final int[] strength = new int[6];
        final int[] odds = new int[6];
        final int[] stake = new int[6];
        final int[] bets = new int[6];
        final int[][] legTicks = new int[6][];
        final int[][] legSpeed = new int[6][];

        Race(Session session) {
            this.session = session;
            for (int i = 0; i < 6; i++) {
                speed[i] = random.nextInt(4);
                strength[i] = random.nextInt(4);
                odds[i] = 5 - speed[i];
            }
        }

        /** A request of the race, if it is one; false leaves it to the caller. */
        static boolean handle(Session s, byte opcode, DataInputStream in) throws IOException {
            switch (opcode) {
                case MENU:
                    if (s.race != null && s.race.phase != BETTING) {
                        s.send(NOTICE, m -> m.writeUTF("Cuộc đua đang diễn ra."));
                    } else {
                        open(s);
                    }
                    return true;
                case BET: {
                    int racer = in.readInt() - 1;
                    int amount = in.readInt();
                    Race race = s.race;
                    if (race != null) {
                        race.bet(racer, amount);
                    }
                    return true;
                }
                case DETAIL: {
                    int racer = in.readInt() - 1;
                    Race race = s.race;
                    if (race != null && racer >= 0 && racer < 6) {
                        race.sendInfo(racer);
                    }
                    return true;
                }
                case SAY: {
                    String text = in.readUTF();
                    for (Session other : watching) {
                        if (other != s) {
                            other.send(CHAT, m -> m.writeUTF(s.name + ": " + text));
                        }
                    }
                    return true;
                }
                default:
                    return false;
            }
        }

        /** The city-menu entry (Items.CITY_MENU) and the race's own menu entry: the session's race as it stands, a new one when none runs. */
        static void open(Session s) throws IOException {
            if (s.race == null) {
                s.race = new Race(s);
                s.race.schedule(BET_SECONDS, COUNTDOWN);
                System.out.println(s.name + " opens a race");
            }
            watching.add(s);
            s.race.sendState();
        }

        /** The player left for another place: the race goes on without him, its stakes lost. */
        static void leave(Session s) {
            s.race = null;
            watching.remove(s);
        }

        synchronized void bet(int racer, int amount) throws IOException {
            String refused = phase != BETTING ? "Đã hết giờ đặt cược."
                    : racer < 0 || racer >= 6 ? "Không có người đua này."
                    : amount <= 0 || amount > session.items.money ? "Không đủ xu để cược " + amount + "."
                    : null;
            if (refused != null) {
                System.out.println(session.name + " bet of " + amount + " refused");
                session.send(NOTICE, m -> m.writeUTF(refused));
                return;
            }
            session.items.money -= amount;
            stake[racer] += amount;
            bets[racer]++;
            System.out.println(session.name + " bets " + amount + " on racer " + (racer + 1) + ", " + session.items.money + " left");
            session.send(Items.GAIN, m -> {   // -33, kind 1: the stake off the money the client shows
                m.writeInt(-amount);
                m.writeByte(1);
            });
            sendState();
        }

        void schedule(int seconds, int next) {
            clock.schedule(() -> {
                try {
                    advance(next);
                } catch (IOException e) {
                    leave(session);
                }
            }, seconds, TimeUnit.SECONDS);
        }

        synchronized void advance(int next) throws IOException {
            if (session.race != this) {
                return;
            }
            phase = next;
            phaseStart = System.currentTimeMillis();
            if (next == COUNTDOWN) {
                schedule(COUNT_SECONDS, RUNNING);
                sendState();
                session.send(COOLDOWN, m -> m.writeShort(COUNT_SECONDS));
                return;
            }
            int slowest = 0;
            for (int i = 0; i < 6; i++) {
                legTicks[i] = new int[LEGS + 1];   // a first step of no length: RaceMenu.open takes one step at once
                legSpeed[i] = new int[LEGS + 1];
                for (int leg = 1; leg <= LEGS; leg++) {
                    legSpeed[i][leg] = 2 + speed[i] + random.nextInt(3);
                    legTicks[i][leg] = (LEG + legSpeed[i][leg] - 1) / legSpeed[i][leg];
                }
                slowest = Math.max(slowest, total(i));
            }
            int seconds = slowest / TICKS + 2;
            sendState();
            session.send(COOLDOWN, m -> m.writeShort(seconds));
            clock.schedule(() -> {
                try {
                    finish();
                } catch (IOException e) {
                    leave(session);
                }
            }, seconds, TimeUnit.SECONDS);
        }

        int total(int racer) {
            int sum = 0;
            for (int t : legTicks[racer]) {
                sum += t;
            }
            return sum;
        }

        synchronized void finish() throws IOException {
            if (session.race != this) {
                return;
            }
            int winner = 0;
            for (int i = 1; i < 6; i++) {
                if (total(i) < total(winner)) {
                    winner = i;
                }
            }
            int won = stake[winner] * odds[winner];
            session.items.money += won;
            System.out.println(session.name + "'s race: racer " + (winner + 1) + " wins, " + won + " won, " + session.items.money + " money");
            session.race = null;
            session.send(RESULT, m -> m.writeInt(won));
        }

        /** Message -128: the six racers, the time (left to bet, to count down, or 4 plus the seconds run), the flags. */
        synchronized void sendState() throws IOException {
            int elapsed = (int) ((System.currentTimeMillis() - phaseStart) / 1000);
            int time = phase == BETTING ? BET_SECONDS - elapsed : phase == COUNTDOWN ? COUNT_SECONDS - elapsed : 4 + elapsed;
            session.send(STATE, m -> {
                for (int i = 0; i < 6; i++) {
                    m.writeInt(i + 1);
                    m.writeShort(RACER_ICON + i);
                    m.writeInt(odds[i]);
                    m.writeInt(stake[i]);
                    int steps = phase == RUNNING ? legTicks[i].length : 0;
                    m.writeByte(steps);
                    for (int step = 0; step < steps; step++) {
                        m.writeShort(legTicks[i][step]);
                        m.writeByte(legSpeed[i][step]);
                    }
                }
                m.writeShort(Math.max(time, 0));
                m.writeBoolean(phase == COUNTDOWN);
                m.writeBoolean(phase == BETTING);
            });
        }

        /** Message -127 (RaceMenu.setInfo): icon, name, chance to win in percent, bets placed, speed and strength classes. */
        void sendInfo(int racer) throws IOException {
            session.send(INFO, m -> {
                m.writeShort(RACER_ICON + racer);
                m.writeUTF(NAMES[racer]);
                m.writeShort(100 / odds[racer]);
                m.writeByte(bets[racer]);
                m.writeByte(speed[racer]);
                m.writeByte(strength[racer]);
            });
        }

        /** The racers' images (a coloured runner shape) and the countdown's four frames (3, 2, 1 bars, then a full one). */
        static byte[] image(int id) throws IOException {
            BufferedImage image;
            if (id >= RACER_ICON && id < RACER_ICON + 6) {
                image = new BufferedImage(20, 16, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                g.setColor(COLORS[id - RACER_ICON]);
                g.fillOval(2, 2, 16, 10);
                g.setColor(Color.BLACK);
                g.drawOval(2, 2, 15, 9);
                g.fillRect(5, 12, 2, 4);
                g.fillRect(13, 12, 2, 4);
                g.dispose();
            } else if (id == START_ICON) {
                image = new BufferedImage(60, 4 * 30, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                for (int frame = 0; frame < 4; frame++) {
                    g.setColor(frame == 3 ? Color.GREEN : Color.WHITE);
                    int bars = frame == 3 ? 1 : 3 - frame;
                    for (int b = 0; b < bars; b++) {
                        g.fillRect(frame == 3 ? 5 : 8 + b * 18, frame * 30 + 5, frame == 3 ? 50 : 8, 20);
                    }
                }
                g.dispose();
            } else {
                return null;
            }
            return png(image);
        }
    }

    /**
     * The search of Tiện ích > Tìm kiếm: AutoChatAction asks -78 with the number typed, action 0 and
     * the channel chosen, every 100 ms while the player is on map 23. The answer (MessageReader case
     * -78, shown by CityScreen.showShop) lists the catalogue's items whose type is that number. The
     * same search asked again within a second (the next polls of one run) is not answered, so a list
     * once closed stays closed until the search is started again.
     */
    static final class Search {
        static final byte SEARCH = -78;

        final Session session;
        int number = -1;
        int channel = -1;
        long lastPoll;

        Search(Session session) {
            this.session = session;
        }

        void handle(DataInputStream in) throws IOException {
            int asked = in.readInt();
            int action = in.readByte();
            int mode = in.readShort();
            if (action != 0) {
                System.out.println("not answered: opcode -78 with action " + action);
                return;
            }
            long now = System.currentTimeMillis();
            boolean polled = asked == number && mode == channel && now - lastPoll < 1000;
            lastPoll = now;
            if (polled) {
                return;
            }
            number = asked;
            channel = mode;
            List<Items.Item> found = new ArrayList<>();
            for (Items.Item item : Items.CATALOGUE) {
                if (item.type() == asked) {
                    found.add(item);
                }
            }
            System.out.println(session.name + " searches " + asked + " on channel " + mode + ": " + found.size() + " found");
            session.send(SEARCH, m -> {
                m.writeByte(0);              // kind 0: ids of the item table (GameData)
                m.writeInt(-1);              // no follow-up request: picking a row shows the item
                m.writeByte(asked);          // the type listed
                m.writeUTF("Tìm thấy " + found.size());
                m.writeShort(found.size());
                for (Items.Item item : found) {
                    m.writeShort(item.id());
                    m.writeUTF(item.name());
                }
            });
        }
    }

    /**
     * The items: one catalogue from which the tables sent after log-in are built (rects -41,
     * items -40, heroes -37, decor -16, extras -15, read by ServerMessageHandler into GameData,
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
        static final byte MENU_CHOICE = 103;   // CityRequests.openPlayerMenu: a city-menu entry's index (above 2000000000: an NPC's id)
        static final byte BUY = -24;           // BuyItemAction / BuyItemWithGoldAction: an item and the currency it is paid in
        static final byte BAG = -47;           // CityRequests.requestBag: a player's bag
        static final byte USE = 116;           // HomeRequests.useItem: 1 wears or uses an item of the bag, -1 takes a worn one off
        static final byte USE_COUNT = 104;     // CityRequests.useItems (SeedAction): uses a number of an item of the bag
        static final byte SPIN = -64;          // CityRequests.spinWheel: the wheel (an item id, or a wheel's number) and the pull
        static final byte WORN_CHANGED = -48;  // CityScreen.updateItem: an item put on or taken off
        static final byte GAIN = -33;          // an amount and its kind (1 money, 2 second currency, 3 experience)
        static final byte MESSAGE = -9;

        /** An item: worn ones have frames drawn on the avatar (FramedItemDef), the others are plain (IconDef). */
        record Item(int id, String name, int type, int group, int price, int gold, int gender, boolean worn, int color) {
        }

        /** A hero of the hero table (ItemStack): its category is what CityScreen.showHeroes lists by. */
        record Hero(int id, String name, int category, int price, int gold, int icon) {
        }

        interface MenuAction {
            void open(Session session) throws IOException;
        }

        /** A city-menu entry: its name, its icon (-1: none) and what choosing it opens. */
        record MenuEntry(String name, int icon, MenuAction action) {
        }

        /** Ids below this go in -40 and run from 0 without gaps (RaceMenu.fillQueue and CityScreen.showClothesShop walk that table); the others go in -15. */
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
                new MenuEntry("Vòng quay", -1, s -> s.items.openWheel()),
                new MenuEntry("Đua", -1, Race::open)));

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

        /** An item's record as GameData.parseItems reads it. */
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

        /** Wears `item`; the worn item of the same kind goes to the bag, and is returned (else null). */
        Item putOn(Item item) {
            Item off = null;
            for (int i = 0; i < worn.size(); i++) {
                Item other = item(worn.get(i));
                if (other != null && other.type() == item.type()) {
                    bag.merge(other.id(), 1, Integer::sum);
                    worn.remove(i);
                    off = other;
                    break;
                }
            }
            worn.add(item.id());
            return off;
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
                Item off = putOn(item);
                System.out.println(session.name + " wears " + item.name());
                for (Item changed : off == null ? List.of(item) : List.of(off, item)) {  // CityScreen.updateItem toggles each
                    session.send(WORN_CHANGED, m -> {
                        m.writeInt(session.id);
                        m.writeShort(changed.id());
                    });
                }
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

        /** 116 (-1): a worn item taken off into the bag; the body, face and hair stay (GameData.isFixedPart). */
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
                session.send(GAIN, m -> {   // kind 1: the price off the money the client shows
                    m.writeInt(-price);
                    m.writeByte(1);
                });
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
            return png(image);
        }

        /** Icon `icon` (-80): a small square whose colour follows the id. */
        static byte[] iconImage(int icon) throws IOException {
            if (Race.image(icon) != null) return Race.image(icon);
            byte[] sheet = Boards.sheet(icon);
            if (sheet != null) {
                return sheet;
            }
            BufferedImage image = new BufferedImage(14, 14, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor(icon * 0.13f, 0.6f, 0.9f));
            g.fillOval(0, 0, 14, 14);
            g.dispose();
            return png(image);
        }
    }

    /**
     * Fishing in area 14 (the city's second gate leads there): seats (tile 79) in column 14 with
     * water (16) to their right, where ArrowScreen.castAt turns the player to the water. Requests:
     * 86 (sit), 82 with no body (cast; with a short it is FarmRequests's icon request), 84 (the arrows
     * answered: true, n, n directions) and 85 (pull in). Answers, read by ServerMessageHandler:
     * -119 (sit: ok, text), -118 (cast: player), -117 (bite, some seconds after a cast: player,
     * catch, arrow mode, n arrow PNGs), -116 (result: player, the catch, or -1 where the
     * answers differ from the arrows sent), -115 (pulled in: player).
     */
    static final class Fishing {
        static final byte SIT = 86;
        static final byte CAST = 82;
        static final byte ANSWER = 84;
        static final byte PULL = 85;
        static final byte SIT_ANSWER = -119;
        static final byte CAST_ANSWER = -118;
        static final byte BITE = -117;
        static final byte RESULT = -116;
        static final byte PULLED = -115;
        static final int AREA = 14;
        static final int SEAT = 79;
        static final int WATER = 16;
        static final int SEAT_COL = 14;
        static final int GATE_COL = 17;   // the city's gate to area 14; area 14's gate back stands at the farm gate's place
        static final int BITE_MS = 4000;
        static final short SHOWN = 0;      // arrow mode: shown to be answered (-1: none)
        static final int ARROWS = 4;
        static final int ROD = 21;         // Items.CATALOGUE's rod (type 70, the frames Worm.attach reads), worn from the start
        static final int CATCH = 27;       // the fish it catches, a plain item (IconDef) of the catalogue

        static {
            Items.CATALOGUE.add(new Items.Item(CATCH, "Cá", 90, 9, 0, 0, 0, false, 0x3a78c8));
        }

        final Session session;
        final Random random = new Random();
        int casts;                         // a bite belongs to the latest cast only
        byte[] arrows;                     // directions sent with the bite: 1 left, 2 up, 3 right, 4 down (ArrowScreen.update)

        Fishing(Session session) {
            this.session = session;
            session.items.worn.add(ROD);
        }

        static int tile(int row, int col) {
            return col > SEAT_COL ? WATER : col == SEAT_COL && row % 3 == 0 ? SEAT : FLOOR;
        }

        static void writeGate(DataOutputStream m) throws IOException {
            m.writeShort(AREA);
            m.writeShort(GATE_COL * TILE + TILE / 2);
            m.writeShort(ROWS / 2 * TILE);
            m.writeByte(0);
        }

        static void paintTiles(Graphics2D g) {
            g.setColor(new Color(0x3a78c8));
            g.fillRect(WATER % 9 * TILE, WATER / 9 * TILE, TILE, TILE);
            g.setColor(new Color(0x9a6a3a));
            g.fillRect(SEAT % 9 * TILE + 4, SEAT / 9 * TILE + 8, TILE - 8, TILE - 8);
        }

        synchronized void handle(byte opcode, DataInputStream in) throws IOException {
            int id = session.id;
            switch (opcode) {
                case SIT: {
                    boolean ok = session.area == AREA && session.items.worn.contains(ROD);
                    System.out.println(session.name + " sits down: " + ok);
                    session.send(SIT_ANSWER, m -> {
                        m.writeBoolean(ok);
                        m.writeUTF(ok ? "" : "Cần đeo cần câu ở khu câu cá.");
                    });
                    return;
                }
                case CAST: {
                    if (in.available() > 0) {
                        System.out.println("not answered: opcode 82 (icon " + in.readShort() + ")");
                        return;
                    }
                    int cast = ++casts;
                    arrows = null;
                    session.send(CAST_ANSWER, m -> m.writeInt(id));
                    new Thread(() -> bite(cast)).start();
                    return;
                }
                case ANSWER: {
                    in.readBoolean();
                    byte[] answers = new byte[in.readByte()];
                    in.readFully(answers);
                    int caught = arrows != null && Arrays.equals(answers, arrows) ? CATCH : -1;
                    System.out.println(session.name + " answers " + Arrays.toString(answers) + " to " + Arrays.toString(arrows) + ": " + caught);
                    arrows = null;
                    session.send(RESULT, m -> {
                        m.writeInt(id);
                        m.writeInt(caught);
                    });
                    return;
                }
                default: {
                    casts++;
                    arrows = null;
                    System.out.println(session.name + " pulls in");
                    session.send(PULLED, m -> m.writeInt(id));
                }
            }
        }

        /** The bite of cast `cast`, BITE_MS after it, unless the line was pulled in or cast again. */
        void bite(int cast) {
            try {
                Thread.sleep(BITE_MS);
                synchronized (this) {
                    if (cast != casts) {
                        return;
                    }
                    arrows = new byte[ARROWS];
                    byte[][] images = new byte[ARROWS][];
                    for (int i = 0; i < ARROWS; i++) {
                        arrows[i] = (byte) (1 + random.nextInt(4));
                        images[i] = arrowImage(arrows[i]);
                    }
                    System.out.println(session.name + " has a bite: " + Arrays.toString(arrows));
                    session.send(BITE, m -> {
                        m.writeInt(session.id);
                        m.writeInt(CATCH);
                        m.writeShort(SHOWN);
                        m.writeByte(ARROWS);
                        for (byte[] png : images) {
                            m.writeShort(png.length);
                            m.write(png);
                        }
                    });
                }
            } catch (InterruptedException | IOException e) {
                System.out.println("no bite: " + e);
            }
        }

        /** An arrow pointing left (1), up (2), right (3) or down (4). */
        static byte[] arrowImage(int direction) throws IOException {
            BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.rotate(Math.PI / 2 * (direction - 2), 10, 10);
            g.setColor(Color.WHITE);
            g.fillPolygon(new int[] {10, 18, 13, 13, 7, 7, 2}, new int[] {2, 10, 10, 18, 18, 10, 10}, 7);
            g.dispose();
            return png(image);
        }
    }

    /**
     * A room reached through a city gate (map 61; the gate's slot is the table: 0 the card table,
     * 1 TableScreen). Four seats: the first stand-in opponent (the owner), the player, two more
     * stand-in opponents. It answers the room requests (RoomRequests, opcode 121) from the request
     * and what it keeps: the seats, who is ready, the hands dealt from a shuffled deck, whose turn
     * it is. The opponents play no game well: at the card table the lowest single that beats the
     * table, else a pass; at TableScreen they draw and discard their highest tile.
     */
    static final class Room {
        static final int SEATS = 4;
        static final int ME = 1;          // the player's seat
        static final int TIMEOUT = 30;    // seconds a turn lasts
        static final int STAKE = 10;
        static final int DISCARDS = 4;    // TableScreen: discards per seat in a round

        final Session session;
        final int table;
        final int[] ids = new int[SEATS];
        final boolean[] ready = new boolean[SEATS];
        final List<List<Integer>> hands = new ArrayList<>();
        final List<Integer> deck = new ArrayList<>();
        boolean playing;
        int turn;
        byte[] onTable = new byte[0];     // the card table: the last play and its seat
        int lastSeat = -1;
        final int[] discards = new int[SEATS]; // TableScreen: discards so far and the last one
        int lastTile = -1;
        int myLast = -1;                  // the player's last discard: TableScreen's timer sends it each frame till answered
        boolean drawn;

        Room(Session session, int table) throws IOException {
            this.session = session;
            this.table = table;
            for (int s = 0; s < SEATS; s++) {
                ids[s] = s == ME ? session.id : 1_000_000 + s;
                hands.add(new ArrayList<>());
            }
            session.send(ROOM, m -> {
                m.writeByte(0);
                m.writeByte(table);
                m.writeByte(SEATS);
                m.writeByte(table + 1);   // pieces
                m.writeByte(0);           // bonus
                m.writeInt(ids[0]);       // the owner
                m.writeInt(STAKE);
                for (int s = 0; s < SEATS; s++) {
                    m.writeInt(ids[s]);
                    m.writeUTF(s == ME ? session.name : "Bot " + s);
                    m.writeInt(1000);
                }
            });
            opponentsReady();
            System.out.println(session.name + " enters the room of table " + table);
        }

        /** The owner is ready as the owner (RoomScreen.setOwner); the other two say so. */
        void opponentsReady() throws IOException {
            ready[0] = true;
            for (int s = 2; s < SEATS; s++) {
                setReady(s, true);
            }
        }

        void setReady(int seat, boolean flag) throws IOException {
            ready[seat] = flag;
            session.send(ROOM, m -> {
                m.writeByte(5);
                m.writeInt(ids[seat]);
                m.writeBoolean(flag);
            });
        }

        boolean answer(int request, DataInputStream in) throws IOException {
            switch (request) {
                case 2: // ready or not; when all are, the owner starts
                    setReady(ME, in.readBoolean());
                    if (ready[ME] && !playing) {
                        pause();
                        start();
                    }
                    return true;
                case 3: { // a new stake: every flag is cleared, the opponents ready again
                    int coins = in.readInt();
                    session.send(ROOM, m -> {
                        m.writeByte(4);
                        m.writeInt(coins);
                    });
                    ready[ME] = false;
                    opponentsReady();
                    session.send(ROOM, m -> {
                        m.writeByte(3);
                        m.writeInt(ids[0]);
                    });
                    return true;
                }
                case 15: // leaves the table; request 1 follows and takes the player to the city
                    playing = false;
                    session.room = null;
                    System.out.println(session.name + " leaves the room");
                    return true;
                case 20:
                    if (!playing) {
                        start();
                    }
                    return true;
                case 21: {
                    byte[] cards = new byte[in.readByte()];
                    in.readFully(cards);
                    if (playing && table == 0 && turn == ME) {
                        if (!holds(cards)) {
                            session.send(CARD_TABLE, m -> {
                                m.writeByte(6);
                                m.writeUTF("Not in your hand");
                            });
                            return true;
                        }
                        play(ME, cards);
                        opponents();
                    }
                    return true;
                }
                case 22:
                    if (playing && table == 0 && turn == ME) {
                        pass(ME);
                        opponents();
                    }
                    return true;
                case 60: {
                    int tile = in.readByte();
                    if (playing && table == 1 && turn == ME && drawn && hands.get(ME).contains(tile)) {
                        discard(ME, tile);
                        opponents();
                    } else if (playing && table == 1 && turn == ME && tile != myLast) {
                        placed(ids[ME], ids[ME], -1, 0); // refused: the table shows its message
                    } else {                          // TableScreen.onCardPlaced(-1) would offer the discard again
                        System.out.println(session.name + " discards " + tile + " again or out of turn: not answered");
                    }
                    return true;
                }
                case 61: { // takes the last discard into a meld with the tiles sent
                    in.readByte();
                    int count = in.readByte();
                    if (playing && table == 1 && turn == ME && !drawn && lastTile != -1) {
                        int from = (ME + SEATS - 1) % SEATS;
                        hands.get(ME).add(lastTile);
                        drawn = true;
                        session.send(TABLE, m -> {
                            m.writeByte(8);
                            m.writeBoolean(true);
                            m.writeByte(count);
                            m.writeInt(ids[from]);
                            m.writeByte(discards[from] - 1);
                        });
                    }
                    return true;
                }
                case 62: { // lays down the grouped tiles, groups apart by -1
                    int count = in.readByte();
                    List<Integer> melds = new ArrayList<>();
                    int group = 0;
                    for (int i = 0; i < count; i++) {
                        int tile = in.readByte();
                        int g = in.readByte();
                        if (tile != -1 && g != 0) {
                            if (group != 0 && g != group) {
                                melds.add(-1);
                            }
                            group = g;
                            melds.add(tile);
                            hands.get(ME).remove((Integer) tile);
                        }
                    }
                    session.send(TABLE, m -> {
                        m.writeByte(4);
                        m.writeBoolean(true);
                        writeTiles(m, melds);
                        m.writeBoolean(false);
                        m.writeInt(ids[ME]);
                    });
                    return true;
                }
                case 63: // draws from the deck
                    if (playing && table == 1 && turn == ME && !drawn && !deck.isEmpty()) {
                        int tile = deck.remove(deck.size() - 1);
                        hands.get(ME).add(tile);
                        drawn = true;
                        session.send(TABLE, m -> {
                            m.writeByte(9);
                            m.writeByte(tile);
                        });
                    }
                    return true;
                case 64: { // lays a tile of the hand off onto a meld
                    int count = in.readByte();
                    for (int i = 0; i < count; i++) {
                        Integer tile = (int) in.readByte();
                        if (hands.get(ME).remove(tile)) {
                            session.send(TABLE, m -> {
                                m.writeByte(10);
                                m.writeBoolean(true);
                                m.writeByte(tile);
                            });
                        }
                    }
                    return true;
                }
                case 65: // a tile joins a group of the hand: accepted
                    session.send(TABLE, m -> {
                        m.writeByte(1);
                        m.writeByte(0);
                    });
                    return true;
                default:
                    return false;
            }
        }

        void start() throws IOException {
            playing = true;
            deck.clear();
            for (int c = 0; c < 52; c++) {
                deck.add(c);
            }
            Collections.shuffle(deck);
            for (List<Integer> hand : hands) {
                hand.clear();
            }
            if (table == 0) {
                for (int i = 0; i < 52; i++) {
                    hands.get(i % SEATS).add(deck.remove(deck.size() - 1));
                }
                for (int s = 0; s < SEATS; s++) {
                    if (hands.get(s).contains(0)) {
                        turn = s;             // the lowest card opens
                    }
                }
                onTable = new byte[0];
                lastSeat = -1;
                session.send(CARD_TABLE, m -> {
                    m.writeByte(0);
                    m.writeInt(ids[turn]);
                    m.writeByte(TIMEOUT);
                    writeTiles(m, hands.get(ME));
                });
            } else {
                turn = 0;
                for (int s = 0; s < SEATS; s++) {
                    for (int i = s == turn ? 10 : 9; i > 0; i--) {
                        hands.get(s).add(deck.remove(deck.size() - 1));
                    }
                    discards[s] = 0;
                }
                drawn = true;                 // the opener holds ten and discards first
                lastTile = -1;
                session.send(TABLE, m -> {
                    m.writeByte(0);
                    m.writeByte(TIMEOUT);
                    writeTiles(m, hands.get(ME));
                    m.writeInt(ids[turn]);
                    m.writeInt(ids[turn]);
                });
            }
            System.out.println(session.name + " starts a round at table " + table);
            opponents();
        }

        /** The stand-in opponents take their turns until it is the player's or the round is over. */
        void opponents() throws IOException {
            while (playing && turn != ME) {
                pause();
                List<Integer> hand = hands.get(turn);
                if (table == 1) {
                    if (!drawn) {
                        hand.add(deck.remove(deck.size() - 1));
                    }
                    discard(turn, Collections.max(hand));
                    continue;
                }
                Collections.sort(hand);
                byte[] single = null;
                for (int card : hand) {
                    if (single == null && (onTable.length == 0 || onTable.length == 1 && card > onTable[0])) {
                        single = new byte[] {(byte) card};
                    }
                }
                if (single != null) {
                    play(turn, single);
                } else {
                    pass(turn);
                }
            }
        }

        boolean holds(byte[] cards) {
            for (byte card : cards) {
                if (!hands.get(ME).contains((int) card)) {
                    return false;
                }
            }
            return true;
        }

        void play(int seat, byte[] cards) throws IOException {
            for (byte card : cards) {
                hands.get(seat).remove((Integer) (int) card);
            }
            onTable = cards;
            lastSeat = seat;
            boolean out = hands.get(seat).isEmpty();
            turn = (seat + 1) % SEATS;
            session.send(CARD_TABLE, m -> {
                m.writeByte(1);
                m.writeInt(ids[seat]);
                m.writeByte(cards.length);
                m.write(cards);
                m.writeInt(out ? -1 : ids[turn]);
            });
            if (out) {
                pause();
                cardResults(seat);
            }
        }

        /** A pass; when the turn comes back to the last player the table is cleared for a free lead. */
        void pass(int seat) throws IOException {
            turn = (seat + 1) % SEATS;
            boolean free = turn == lastSeat;
            if (free) {
                onTable = new byte[0];
            }
            session.send(CARD_TABLE, m -> {
                m.writeByte(2);
                m.writeInt(ids[seat]);
                m.writeInt(ids[turn]);
                m.writeBoolean(free);
            });
        }

        /** The winner first, the others by the cards they still hold. */
        void cardResults(int winner) throws IOException {
            playing = false;
            List<Integer> order = new ArrayList<>();
            for (int s = 0; s < SEATS; s++) {
                order.add(s);
            }
            order.sort((a, b) -> hands.get(a).size() - hands.get(b).size());
            for (int place = 0; place < SEATS; place++) {
                int seat = order.get(place);
                int won = place == 0 ? (SEATS - 1) * STAKE : -STAKE;
                session.send(CARD_TABLE, m -> {
                    m.writeByte(4);
                    m.writeInt(ids[seat]);
                    m.writeByte(order.indexOf(seat));
                    m.writeInt(won);
                    m.writeInt(won);
                });
            }
            session.send(CARD_TABLE, m -> m.writeByte(5));
            roundOver();
        }

        void discard(int seat, int tile) throws IOException {
            hands.get(seat).remove((Integer) tile);
            int slot = discards[seat]++;
            lastTile = tile;
            myLast = seat == ME ? tile : myLast;
            turn = (seat + 1) % SEATS;
            drawn = false;
            placed(ids[turn], ids[seat], tile, slot);
            session.send(TABLE, m -> {
                m.writeByte(3);
                m.writeInt(ids[turn]);
                m.writeInt(ids[seat]);
            });
            if (discards[turn] == DISCARDS) {
                pause();
                tableResults();
            }
        }

        void placed(int next, int from, int tile, int slot) throws IOException {
            session.send(TABLE, m -> {
                m.writeByte(2);
                m.writeInt(next);
                m.writeInt(from);
                m.writeByte(tile);
                m.writeByte(slot);
            });
        }

        /** Each seat scores the ranks left in its hand (the lowest wins); the hands are shown. */
        void tableResults() throws IOException {
            playing = false;
            List<Integer> scores = new ArrayList<>();
            for (List<Integer> hand : hands) {
                int score = 0;
                for (int tile : hand) {
                    score += tile / 4 + 1;
                }
                scores.add(score);
            }
            session.send(TABLE, m -> {
                m.writeByte(5);
                writeTiles(m, scores);
                for (List<Integer> hand : hands) {
                    List<Integer> pile = new ArrayList<>(hand);
                    while (pile.size() < 11) {
                        pile.add(-1);
                    }
                    writeTiles(m, pile.subList(0, 11));
                }
            });
            roundOver();
        }

        void roundOver() throws IOException {
            System.out.println(session.name + " ends a round at table " + table);
            ready[ME] = false;
            opponentsReady();
            session.send(ROOM, m -> {
                m.writeByte(3);
                m.writeInt(ids[0]);
            });
        }

        static void writeTiles(DataOutputStream m, List<Integer> tiles) throws IOException {
            m.writeByte(tiles.size());
            for (int tile : tiles) {
                m.writeByte(tile);
            }
        }

        static void pause() {
            try {
                Thread.sleep(700);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The room's two other tables (map 61, gate slots 2 and 3). FormationScreen: five seats, the
     * stand-in banker owns the room, the player and three stand-in opponents bet on the six slots,
     * the player may move one bet, three dice decide. The gem board GemBoardScreen: two seats, the
     * player against the stand-in opponent who owns the room. It answers their requests
     * (RoomRequests, opcode 121) from the request and what it keeps: the seats, who is ready, the
     * bets, the board it drew. The opponents play no game well: they bet at random and swap the
     * first pair that lines up three.
     */
    static final class Boards {
        static final int FORMATION = 2;   // the gate slots, as MessageReader.readRoom's tables
        static final int GEMS = 3;
        static final byte FORMATION_MSG = 104; // MessageReader.readFormation
        static final byte BOARD_MSG = 103;     // MessageReader.readBoard
        static final int ME = 1;
        static final int STAKE = 10;      // coins a bet mark is worth
        static final int SECONDS = 20;    // a placement's and a gem turn's time
        static final int TURNS = 3;       // gem board: moves each before the round ends
        static final int PLACING = 1, PICKING = 2;

        final Session session;
        final int table;
        final int[] ids;
        final boolean[] ready;
        final Random random = new Random();
        boolean playing;
        int stage;
        final byte[][] bets = new byte[5][6];
        final int[] cells = new int[64];
        int turn;
        final int[] moves = new int[2];
        final int[] gems = new int[2];
        final int[] health = {1000, 1000};
        int combo;                        // clears in the current move

        Boards(Session session, int table) throws IOException {
            this.session = session;
            this.table = table;
            ids = new int[table == FORMATION ? 5 : 2];
            ready = new boolean[ids.length];
            for (int s = 0; s < ids.length; s++) {
                ids[s] = s == ME ? session.id : 1_000_000 + s;
            }
            session.send(ROOM, m -> {
                m.writeByte(0);
                m.writeByte(table);
                m.writeByte(ids.length);
                m.writeByte(table + 1);   // pieces
                m.writeByte(0);           // bonus
                m.writeInt(ids[0]);       // the owner
                m.writeInt(STAKE);
                for (int s = 0; s < Math.max(ids.length, Room.SEATS); s++) { // a seat for each seat position the table draws
                    m.writeInt(s < ids.length ? ids[s] : -1);
                    m.writeUTF(s >= ids.length ? "" : s == ME ? session.name : "Bot " + s);
                    m.writeInt(1000);
                }
            });
            opponentsReady();
            System.out.println(session.name + " enters the room of table " + table);
        }

        void opponentsReady() throws IOException {
            ready[0] = true;
            for (int s = 2; s < ids.length; s++) {
                setReady(s, true);
            }
        }

        void setReady(int seat, boolean flag) throws IOException {
            ready[seat] = flag;
            send(ROOM, 5, m -> {
                m.writeInt(ids[seat]);
                m.writeBoolean(flag);
            });
        }

        boolean answer(int request, DataInputStream in) throws IOException {
            switch (request) {
                case 2: // ready or not; when all are, the owner starts
                    setReady(ME, in.readBoolean());
                    if (ready[ME] && !playing) {
                        Room.pause();
                        start();
                    }
                    return true;
                case 15: // leaves; request 1 follows and takes the player to the city
                    session.boards = null;
                    System.out.println(session.name + " leaves the room");
                    return true;
                case 20:
                    if (!playing) {
                        start();
                    }
                    return true;
                case 30: // gem board: the player's swap, checked against the board
                    swap(in.readByte(), in.readByte());
                    return true;
                case 31: // gem board: no move left, a new board
                    if (playing && table == GEMS) {
                        draw();
                        send(BOARD_MSG, 4, m -> {
                            m.writeInt(ids[turn]);
                            writeCells(m);
                        });
                    }
                    return true;
                case 32: { // gem board: the cells the player's move lined up
                    for (int i = in.readByte(); i > 0; i--) {
                        in.readByte();
                    }
                    if (playing && table == GEMS && turn == ME && !runs().isEmpty()) {
                        clear(runs());
                    }
                    return true;
                }
                case 33: // gem board: the turn ends
                    if (playing && table == GEMS && turn == ME) {
                        moves[ME]++;
                        nextTurn();
                    }
                    return true;
                case 40: { // formation: the player's bet moves from one slot to another
                    byte from = in.readByte();
                    byte to = in.readByte();
                    if (playing && stage == PICKING && from >= 0 && from < 6 && to >= 0 && to < 6) {
                        if (from != to) {
                            bets[ME][to] += bets[ME][from];
                            bets[ME][from] = 0;
                        }
                        send(FORMATION_MSG, 3, m -> {
                            m.writeByte(ME);
                            m.writeByte(from);
                            m.writeByte(to);
                            m.write(bets[ME]);
                        });
                        Room.pause();
                        roll();
                    }
                    return true;
                }
                case 41: // formation: done picking
                    if (playing && stage == PICKING) {
                        roll();
                    }
                    return true;
                case 42: { // formation: the player's marks on the six slots
                    byte[] marks = new byte[in.readByte()];
                    in.readFully(marks);
                    if (playing && stage == PLACING && marks.length == 6) {
                        System.arraycopy(marks, 0, bets[ME], 0, 6);
                        placed(ME);
                        stage = PICKING;
                        send(FORMATION_MSG, 2, m -> {
                            m.writeByte(SECONDS / 2);
                            m.writeByte(ME);
                        });
                    }
                    return true;
                }
                default:
                    return false;
            }
        }

        void send(byte opcode, int event, Session.Body body) throws IOException {
            session.send(opcode, m -> {
                m.writeByte(event);
                body.write(m);
            });
        }

        void start() throws IOException {
            playing = true;
            System.out.println(session.name + " starts a round at table " + table);
            if (table == FORMATION) {
                stage = PLACING;
                for (byte[] row : bets) {
                    Arrays.fill(row, (byte) 0);
                }
                send(FORMATION_MSG, 0, m -> m.writeByte(SECONDS));
                for (int s = 2; s < ids.length; s++) {
                    for (int i = random.nextInt(3); i >= 0; i--) {
                        bets[s][random.nextInt(6)]++;
                    }
                    Room.pause();
                    placed(s);
                }
                return;
            }
            turn = ME;
            Arrays.fill(moves, 0);
            Arrays.fill(gems, 0);
            Arrays.fill(health, 1000);
            for (int s = 0; s < ids.length; s++) { // the seats again: the client's bars start from a fresh seat, as the health here
                int seat = s;
                send(ROOM, 1, m -> {
                    m.writeByte(seat);
                    m.writeInt(ids[seat]);
                    m.writeUTF(seat == ME ? session.name : "Bot " + seat);
                    m.writeInt(1000);
                });
            }
            draw();
            send(BOARD_MSG, 0, m -> {
                m.writeInt(ids[turn]);
                m.writeByte(SECONDS);
                writeCells(m);
            });
        }

        void placed(int seat) throws IOException {
            send(FORMATION_MSG, 1, m -> {
                m.writeByte(seat);
                m.write(bets[seat]);
            });
        }

        /** Three dice; each mark wins its stake once for every die showing its slot, else the banker takes it. */
        void roll() throws IOException {
            stage = 0;
            send(FORMATION_MSG, 4, m -> { });
            Room.pause();
            byte[] dice = {(byte) random.nextInt(6), (byte) random.nextInt(6), (byte) random.nextInt(6)};
            send(FORMATION_MSG, 5, m -> {
                m.writeByte(dice.length);
                m.write(dice);
            });
            Room.pause();
            Room.pause();
            int[] counts = new int[ids.length];
            for (int s = 1; s < ids.length; s++) {
                for (int slot = 0; slot < 6; slot++) {
                    int hits = 0;
                    for (byte die : dice) {
                        hits += die == slot ? 1 : 0;
                    }
                    counts[s] += bets[s][slot] * STAKE * (hits > 0 ? hits : -1);
                }
                counts[0] -= counts[s];
                int seat = s;
                int won = counts[s];
                send(FORMATION_MSG, 6, m -> {
                    m.writeByte(won > 0 ? 0 : seat);
                    m.writeByte(won > 0 ? seat : 0);
                    m.writeInt(Math.abs(won));
                });
            }
            send(FORMATION_MSG, 7, m -> {
                m.writeByte(counts.length);
                for (int count : counts) {
                    m.writeInt(count);
                }
            });
            roundOver();
        }

        void roundOver() throws IOException {
            playing = false;
            System.out.println(session.name + " ends a round at table " + table);
            ready[ME] = false;
            opponentsReady();
            session.send(ROOM, m -> {
                m.writeByte(3);
                m.writeInt(ids[0]);
            });
        }

        /** Six gem types, no three in a line, and at least one swap that lines three up. */
        void draw() {
            do {
                for (int i = 0; i < 64; i++) {
                    do {
                        cells[i] = random.nextInt(6);
                    } while (i % 8 >= 2 && cells[i - 1] == cells[i] && cells[i - 2] == cells[i]
                            || i >= 16 && cells[i - 8] == cells[i] && cells[i - 16] == cells[i]);
                }
            } while (findMove() == null);
        }

        void writeCells(DataOutputStream m) throws IOException {
            for (int cell : cells) {
                m.writeByte(cell);
            }
        }

        /** The cells in a run of three or more across or down. */
        List<Integer> runs() {
            List<Integer> found = new ArrayList<>();
            for (int i = 0; i < 64; i++) {
                if (i % 8 <= 5 && cells[i] == cells[i + 1] && cells[i] == cells[i + 2]) {
                    for (int k = 0; k < 3; k++) {
                        if (!found.contains(i + k)) {
                            found.add(i + k);
                        }
                    }
                }
                if (i < 48 && cells[i] == cells[i + 8] && cells[i] == cells[i + 16]) {
                    for (int k = 0; k < 3; k++) {
                        if (!found.contains(i + 8 * k)) {
                            found.add(i + 8 * k);
                        }
                    }
                }
            }
            return found;
        }

        void exchange(int a, int b) {
            int type = cells[a];
            cells[a] = cells[b];
            cells[b] = type;
        }

        /** The first neighbouring pair whose swap lines three up, or null. */
        int[] findMove() {
            for (int i = 0; i < 64; i++) {
                for (int j : new int[] {i % 8 < 7 ? i + 1 : -1, i < 56 ? i + 8 : -1}) {
                    if (j != -1) {
                        exchange(i, j);
                        boolean lines = !runs().isEmpty();
                        exchange(i, j);
                        if (lines) {
                            return new int[] {i, j};
                        }
                    }
                }
            }
            return null;
        }

        /** The player's swap: kept when it lines three up, else the board is sent back and the turn stays. */
        void swap(int from, int to) throws IOException {
            if (!playing || table != GEMS || turn != ME) {
                return;
            }
            boolean near = from >= 0 && to >= 0 && from < 64 && to < 64
                    && (Math.abs(from - to) == 8 || Math.abs(from - to) == 1 && from / 8 == to / 8);
            if (near) {
                exchange(from, to);
            }
            if (near && !runs().isEmpty()) {
                combo = 0;
                send(BOARD_MSG, 1, m -> {
                    m.writeInt(ids[ME]);
                    m.writeByte(from);
                    m.writeByte(to);
                });
                return;
            }
            if (near) {
                exchange(from, to);
            }
            send(BOARD_MSG, 6, this::writeCells);
            send(BOARD_MSG, 3, m -> m.writeInt(ids[ME]));
        }

        /**
         * Clears the cells, drops the columns and refills the top from random gems. Red (2) heals
         * the mover, blue (3) gives it mana, yellow (1) hits the other seat, harder in a combo.
         */
        void clear(List<Integer> run) throws IOException {
            int other = 1 - turn;
            int[] bonus = new int[2];
            int[] mana = new int[2];
            for (int cell : run) {
                switch (cells[cell]) {
                    case 1: bonus[other] -= 40; break;
                    case 2: bonus[turn] += 20; break;
                    case 3: mana[turn] += 20; break;
                    default: break;
                }
            }
            gems[turn] += run.size();
            combo++;
            bonus[turn] = Math.min(bonus[turn], 1000 - health[turn]);
            bonus[other] = Math.max(bonus[other], -health[other]);
            health[turn] += bonus[turn];
            health[other] += bonus[other];
            boolean hit = bonus[other] < 0;
            byte[] cleared = new byte[run.size()];
            List<int[]> refills = new ArrayList<>();
            for (int i = 0; i < cleared.length; i++) {
                cleared[i] = (byte) (int) run.get(i);
            }
            for (int col = 0; col < 8; col++) {
                List<Integer> kept = new ArrayList<>();
                for (int row = 0; row < 8; row++) {
                    if (!run.contains(row * 8 + col)) {
                        kept.add(cells[row * 8 + col]);
                    }
                }
                int fresh = 8 - kept.size();
                for (int row = 0; row < 8; row++) {
                    cells[row * 8 + col] = row < fresh ? random.nextInt(6) : kept.get(row - fresh);
                    if (row < fresh) {
                        refills.add(new int[] {row * 8 + col, cells[row * 8 + col]});
                    }
                }
            }
            send(BOARD_MSG, 2, m -> {
                m.writeBoolean(hit && run.size() > 3);
                m.writeInt(health[other] <= 0 ? ids[other] : -1);
                for (int s = 0; s < 2; s++) {
                    m.writeShort(bonus[s]);
                    m.writeShort(mana[s]);
                    m.writeByte(s == other && hit ? 1 : 0);
                }
                m.writeByte(cleared.length);
                m.write(cleared);
                m.writeByte(refills.size());
                for (int[] refill : refills) {
                    m.writeByte(refill[0]);
                    m.writeByte(refill[1]);
                }
                m.writeByte(combo);
                m.writeByte(0);
            });
        }

        void nextTurn() throws IOException {
            if (moves[0] >= TURNS && moves[ME] >= TURNS || health[0] <= 0 || health[ME] <= 0) {
                end();
                return;
            }
            turn = 1 - turn;
            send(BOARD_MSG, 3, m -> m.writeInt(ids[turn]));
            if (turn != ME) {
                Room.pause();
                int[] move = findMove();
                if (move == null) {
                    draw();
                    send(BOARD_MSG, 4, m -> {
                        m.writeInt(ids[turn]);
                        writeCells(m);
                    });
                    Room.pause();
                    Room.pause();
                    move = findMove();
                }
                int from = move[0];
                int to = move[1];
                exchange(from, to);
                combo = 0;
                send(BOARD_MSG, 1, m -> {
                    m.writeInt(ids[turn]);
                    m.writeByte(from);
                    m.writeByte(to);
                });
                for (List<Integer> run = runs(); !run.isEmpty(); run = runs()) {
                    Room.pause();
                    Room.pause();
                    clear(run);
                }
                Room.pause();
                Room.pause();
                moves[turn]++;
                nextTurn();
            }
        }

        void end() throws IOException {
            send(BOARD_MSG, 5, m -> {
                m.writeByte(2);
                for (int s = 0; s < 2; s++) {
                    m.writeUTF((s == ME ? session.name : "Bot " + s) + ": " + gems[s] + " / " + health[s]);
                }
            });
            roundOver();
        }

        /** The boards' sheets (icons, message -80): gems, cursor, marks; the slots and badges of FormationScreen. */
        static byte[] sheet(int icon) throws IOException {
            int[] gem = {0xe0e0e0, 0xf0c020, 0xe02020, 0x2050e0, 0x20b040, 0xa040c0};
            BufferedImage image;
            Graphics2D g;
            switch (icon) {
                case 875: case 876: { // gems, one row per type
                    int size = icon == 875 ? 24 : 16;
                    image = new BufferedImage(size, size * 6, BufferedImage.TYPE_INT_ARGB);
                    g = image.createGraphics();
                    for (int t = 0; t < 6; t++) {
                        g.setColor(new Color(gem[t]));
                        g.fillOval(2, t * size + 2, size - 4, size - 4);
                        g.setColor(Color.BLACK);
                        g.drawOval(2, t * size + 2, size - 5, size - 5);
                    }
                    break;
                }
                case 878: case 879: { // the cursor, two frames
                    int size = icon == 878 ? 24 : 16;
                    image = new BufferedImage(size, size * 2, BufferedImage.TYPE_INT_ARGB);
                    g = image.createGraphics();
                    g.setColor(Color.WHITE);
                    g.drawRect(0, 0, size - 1, size - 1);
                    g.drawRect(1, 1, size - 3, size - 3);
                    g.setColor(Color.ORANGE);
                    g.drawRect(0, size, size - 1, size - 1);
                    g.drawRect(1, size + 1, size - 3, size - 3);
                    break;
                }
                case 877: case 880: {
                    image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
                    g = image.createGraphics();
                    g.setColor(icon == 877 ? Color.WHITE : Color.CYAN);
                    g.fillOval(0, 0, 8, 8);
                    break;
                }
                case 881: case 882: { // the attack mark, two frames
                    image = new BufferedImage(48, 96, BufferedImage.TYPE_INT_ARGB);
                    g = image.createGraphics();
                    g.setColor(icon == 881 ? Color.ORANGE : Color.RED);
                    g.drawOval(4, 4, 40, 40);
                    g.drawOval(8, 56, 32, 32);
                    break;
                }
                case 870: case 871: { // badges and direction marks, one row per seat
                    int size = icon == 870 ? 23 : 12;
                    int[] seat = {0xd03030, 0x3060d0, 0x30a040, 0xd0a020};
                    image = new BufferedImage(size, size * 4, BufferedImage.TYPE_INT_ARGB);
                    g = image.createGraphics();
                    for (int r = 0; r < 4; r++) {
                        g.setColor(new Color(seat[r]));
                        g.fillOval(0, r * size, size - 1, size - 1);
                    }
                    break;
                }
                case 872: case 873: { // the six slots: a die face each
                    int size = icon == 872 ? 48 : 32;
                    image = new BufferedImage(size, size * 6, BufferedImage.TYPE_INT_ARGB);
                    g = image.createGraphics();
                    for (int r = 0; r < 6; r++) {
                        g.setColor(new Color(gem[r]));
                        g.fillRect(1, r * size + 1, size - 2, size - 2);
                        g.setColor(Color.BLACK);
                        for (int p = 0; p <= r; p++) {
                            g.fillOval(size / 8 + p % 3 * size / 3, r * size + size / 4 + p / 3 * size / 3, size / 6, size / 6);
                        }
                    }
                    break;
                }
                default:
                    return null;
            }
            g.dispose();
            return png(image);
        }
    }

    /**
     * The player's home (map 21, read by HomeMessageHandler into HomeScreen), kept per session: its floor
     * plan and the items placed in it. Answered in the order the client asks: on map 21 the client
     * asks 114 and is answered 112 (the home's kind and tile sheet id); when it lacks that sheet it
     * asks -73 (the sheet); then it asks 112 for the home of CityScreen.homeOwnerId and is
     * answered 112 again (now ready: HomeScreen.handleEnterReply opens the screen) and 114 (the plan and
     * the items). Then the item bought (its price off the money, -33) and placed, moved, turned,
     * removed; Menu > Đồ đạc (-87: the items kept in the home and the bag, one moved between them
     * -89); and the way out: leaving the home for the city (-1 with place 8), then the city
     * overview's way back to its last map.
     */
    static final class Home {
        static final byte OWNER = 112;     // client: the home of a player; server: the home's kind and sheet
        static final byte SHEET = -73;
        static final byte PLAN = 114;      // client: on map 21; server: the plan and the items
        static final byte BUY = -75;
        static final byte PLACED = -74;    // server: an item placed; client: an item moved or turned
        static final byte REMOVE = -76;
        static final byte LISTS = -87;     // client: Menu > Đồ đạc; server: the items kept in the home, then the bag (MessageReader case -87)
        static final byte MOVED = -89;     // an item of those lists moved to the other one (116 with -1 in the home: BagEntryAction)
        static final int AREA = 21;        // MessageReader case 50: map 21 is the home
        static final int SHEET_ID = 1;
        static final int COLUMNS = 10;
        static final int ROWS = 8;
        static final int FLOOR = 0;        // tiles below GROUND are floor (HomeScreen.groundLimit)
        static final int GROUND = 2;
        static final int WALL = 2;         // the sheet's count minus 2: HomeScreen.isBlocked
        static final int DOOR = 3;         // the sheet's last tile in the bottom row: the entrance
        /** The decor table (-16, DecorType): one cell each, floor items (kind 1), "category:name". */
        record Decor(int id, String name, int price) {
        }

        static final List<Decor> DECOR = List.of(
                new Decor(1, "Bàn ghế:Ghế gỗ", 100),
                new Decor(2, "Bàn ghế:Bàn tròn", 150),
                new Decor(3, "Cây cảnh:Chậu cây", 80));

        final List<int[]> items = new ArrayList<>(); // id, column, row, turn
        final Map<Integer, Integer> kept = new java.util.LinkedHashMap<>(); // catalogue items put away in the home, and how many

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
                    if (back) {                    // the city overview's way back to its last map (CityMapBackAction)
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
                    s.send(Items.GAIN, m -> {      // -33, kind 1: the price off the money the client shows
                        m.writeInt(-decor.price());
                        m.writeByte(1);
                    });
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
                case LISTS: {
                    s.send(LISTS, m -> {
                        writeList(m, kept);
                        m.writeInt(s.id);
                        m.writeByte(0);
                        writeList(m, s.items.bag);
                    });
                    System.out.println(s.name + " is shown the home's items " + kept + " and the bag " + s.items.bag);
                    return true;
                }
                case Items.USE: {
                    in.mark(4);
                    Items.Item item = Items.item(in.readShort());
                    boolean inHome = s.area == AREA && in.readShort() == -1 && item != null && !s.items.worn.contains(item.id());
                    in.reset();
                    if (!inHome || !(kept.containsKey(item.id()) ? move(kept, s.items.bag, item.id()) : move(s.items.bag, kept, item.id()))) {
                        return false;
                    }
                    System.out.println(s.name + " moves " + item.name() + (kept.containsKey(item.id()) ? " into the home" : " to the bag"));
                    s.send(MOVED, m -> {
                        m.writeBoolean(true);
                        m.writeUTF(item.name());
                    });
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

        /** Message -87's list: each item's id, count and name. */
        static void writeList(DataOutputStream m, Map<Integer, Integer> list) throws IOException {
            m.writeShort(list.size());
            for (Map.Entry<Integer, Integer> held : list.entrySet()) {
                m.writeShort(held.getKey());
                m.writeByte(held.getValue());
                m.writeUTF(Items.item(held.getKey()).name());
            }
        }

        /** The row of `id` from one list to the other, as HomeScreen.handleMoveReply moves it; false when `from` holds none. */
        static boolean move(Map<Integer, Integer> from, Map<Integer, Integer> to, int id) {
            Integer held = from.remove(id);
            if (held != null) {
                to.merge(id, held, Integer::sum);
            }
            return held != null;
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
            return png(image);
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

    /**
     * One player's farm, kept for the session: the plots (crop, when sown, watered and cared for),
     * the store (seeds, produce, tools), the two currencies, the animals, the pen widenings, the
     * storehouse and the running activity. It answers the farm's requests (FarmRequests and the raw
     * ones of FarmScreen) in the layouts PacketHandler reads. Growth follows the clock; the system
     * property farm.hour (seconds, default 3600) sets how long a farm hour lasts.
     */
    static final class Farm {
        static final long HOUR = Long.getLong("farm.hour", 3600L) * 1000L;
        // crops: id, hours to grow, seed price (xu, lượng), sell price, yield
        static final int[][] CROPS = {{1, 1, 10, 1, 5, 3}, {2, 2, 20, 2, 9, 4}};
        static final String[] CROP_NAMES = {"Ngô", "Lúa"};
        static final int STAGES = 8;   // CropInfo.stageFrames: growth stages 0..5, withered, icon (7)
        // tools: id, target kind (ToolInfo.target: 0 plots, 1 hens, 100 any animal), use
        // (kind: 2 fertilise, 3 weed, 7 spray, 4 heal or feed, 6 water, 5 scatter), price (xu, lượng)
        static final int[][] TOOLS = {{111, 0, 2, 5, 1}, {123, 0, 3, 5, 1}, {124, 0, 7, 5, 1},
                {120, 100, 4, 8, 1}, {121, 100, 4, 3, 1}, {122, 100, 6, 2, 1}, {117, 1, 5, 2, 1}};
        static final String[] TOOL_NAMES = {"Phân bón", "Cuốc cỏ", "Thuốc sâu", "Thuốc thú y", "Thức ăn", "Nước uống", "Thóc"};
        static final int WATER = 100;      // FarmScreen.finishAction: watering a dry plot, no tool
        // animals: id, kind (AnimalInfo.category), hours to grow, price (xu, lượng), produce price
        static final int[][] ANIMALS = {{50, 1, 1, 30, 3, 6}};
        static final String[] ANIMAL_NAMES = {"Gà"};
        static final int ACTIVITY = 1, ACTIVITY_ITEM = 111;  // FarmActivity: one activity, giving a fertiliser
        static final int LAND_PRICE = 50, WIDEN_PRICE = 100, UPGRADE_PRICE = 80, GOLD_PRICE = 5;

        final Session session;
        final List<Plot> plots = new ArrayList<>();
        final List<Animal> animals = new ArrayList<>();      // null where one was sold: ids stay put
        final Map<Integer, Integer> seeds = new TreeMap<>();
        final Map<Integer, Integer> produce = new TreeMap<>();
        final Map<Integer, Integer> tools = new TreeMap<>();
        final Map<Integer, Integer> items = new TreeMap<>(); // FarmScreen.storedTools: activity rewards
        final int[] balance = {1000, 0};                     // xu (stats[0]), lượng (stats[2])
        int widenA, widenB, houseLevel, stores;
        long houseReadyAt, houseTaken = System.currentTimeMillis();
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
            String shown = "";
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
                m.writeShort(stock());           // what waits in it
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
            a.shown = state(a);
            m.writeByte(a.type);
            m.writeInt(minutes(a.born));
            m.writeByte(water(a));
            m.writeByte(0);
            m.writeByte(ready(a));
            m.writeBoolean(false);
            m.writeBoolean(hungry(a));
            m.writeBoolean(sick(a));
        }

        int water(Animal a) { return Math.max(0, 100 - minutes(a.watered) * 100 / 60); }
        boolean hungry(Animal a) { return minutes(a.fed) >= 30; }
        boolean sick(Animal a) { return !a.healed && minutes(a.born) >= 90; }

        /** What the client shows of an animal: its age (FarmScreen.updateAnimalStages's three), needs and produce. */
        String state(Animal a) {
            return Math.min(2, minutes(a.born) / (animal(a.type)[2] * 20)) + " " + (water(a) < 50) + hungry(a) + sick(a) + ready(a);
        }

        /** The storehouse fills by one a farm hour for each level (from one), up to nine. */
        int stock() {
            return Math.min(9, (houseLevel + 1) * minutes(houseTaken) / 60);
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

        /**
         * Message 78 for each plot and 79 for each animal whose stage or needs moved on since the
         * player last saw it (79 changes an animal the client holds, found by its index).
         */
        void sendChanges() throws IOException {
            for (int i = 0; i < plots.size(); i++) {
                if (!plots.get(i).shown.isEmpty() && !plots.get(i).shown.equals(state(plots.get(i)))) {
                    sendPlot(i);
                }
            }
            for (int i = 0; i < animals.size(); i++) {
                if (animals.get(i) != null && !animals.get(i).shown.isEmpty() && !animals.get(i).shown.equals(state(animals.get(i)))) {
                    sendAnimal(i);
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
                    if (!bought) {                           // 62 holds no refusal: MessageReader case -9 shows the notice
                        session.send(Items.MESSAGE, m -> m.writeUTF("Không đủ tiền: cần " + price + (currency == 2 ? " lượng" : " xu") + ", còn " + balance[currency == 2 ? 1 : 0] + "."));
                    }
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
                    if (bought) {                            // on the farm the client takes a new list only on entering it (FarmScreen.load)
                        session.enterArea(FARM_AREA);
                    }
                    sendBoard(session.id);                   // message 71 drops the plots (FarmScreen.addItem)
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
                case 83:                                     // upgrade the storehouse
                case 87: {                                   // the storehouse menu's "Nâng cấp kho" (no step: a question)
                    int step = opcode == 83 ? in.readByte() : 0;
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
                case 85: {                                   // take what the storehouse holds
                    int count = stock();
                    if (count > 0) {
                        add(items, ACTIVITY_ITEM, count);
                        houseTaken = System.currentTimeMillis();
                    }
                    session.send((byte) 85, m -> {
                        m.writeShort(ACTIVITY_ITEM);
                        m.writeShort(count);
                    });
                    return true;
                }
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
    }
}
