/*
 * Stand-in server: NOT the game's server. A small plain server that speaks the client's framing
 * (opcode byte, payload length as an int, payload bytes; the same both ways) and answers just
 * enough for a client to log in and stand in the city with its avatar on a map, and to walk
 * through the city map's gate onto its farm (map 25: plots, seeds, planting), or through its other
 * gates into a room at a card table (map 61: see Room). It keeps nothing between runs and checks no
 * password.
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
import java.util.Random;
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
    static final byte ROOM_REQUEST = 121; // Class_114c: a request byte, then its fields
    static final byte ROOM = 95;          // Class_9d3.readRoom: the lobby
    static final byte CARD_TABLE = 96;    // Class_9d3.readCardTable: CardTableScreen
    static final byte TABLE = 97;         // Class_9d3.readTable: TableScreen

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
    static final int ROOM_AREA = 61;   // the room map (RoomScreen names map 61); the gate's slot is the table
    static final int[][] ROOM_GATES = {{COLUMNS - 3, ROWS / 2}, {COLUMNS / 2, 3}, {COLUMNS / 2, ROWS - 3}, {COLUMNS / 2 - 1, ROWS - 3}}; // the city's gates to tables 0 to 3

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
        Room room;
        Boards boards;
        final Items items = new Items(this);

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
                            sendFarmTables();
                            sendFarm(id);
                        }
                        if (park == ROOM_AREA && slot >= Boards.FORMATION) {
                            boards = new Boards(this, slot);
                        } else if (park == ROOM_AREA) {
                            room = new Room(this, slot);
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
                case ROOM_REQUEST: {
                    int request = in.readByte();
                    if (boards != null && boards.answer(request, in)) {
                        return;
                    }
                    if (room != null && room.answer(request, in)) {
                        return;
                    }
                    if (room == null && request == 1 && name != null) {
                        enterArea(START_AREA); // sent after leaving a table (RoomScreen.leaveRoom): back to the city
                        return;
                    }
                    System.out.println("not answered: opcode 121, request " + request);
                    return;
                }
                case Items.RECTS: case Items.ITEMS: case Items.HEROES: case Items.DECOR: case Items.EXTRAS:
                case Items.SHEET: case Items.ICON: case Items.ITEM: case Items.MENU_CHOICE:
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
                items.writeWorn(m);      // worn items
                m.writeShort(x);
                m.writeShort(y);
                m.writeByte(-1);         // badge: none
                m.writeByte(direction);  // then one block per field for every player
                m.writeByte(0);
                m.writeShort(-1);
                m.writeByte(0);          // linked objects: none
                if (area == FARM_AREA || area == ROOM_AREA) {
                    m.writeByte(0);      // gates: none on the farm or in a room
                } else {
                    m.writeByte(1 + ROOM_GATES.length); // gates: to the farm (map, x, y, slot), then to the tables
                    m.writeShort(FARM_AREA);
                    m.writeShort(GATE_COL * TILE + TILE / 2);
                    m.writeShort(ROWS / 2 * TILE);
                    m.writeByte(0);
                    for (int i = 0; i < ROOM_GATES.length; i++) {
                        m.writeShort(ROOM_AREA);
                        m.writeShort(ROOM_GATES[i][0] * TILE + TILE / 2);
                        m.writeShort(ROOM_GATES[i][1] * TILE);
                        m.writeByte(i);
                    }
                }
                m.writeShort(0);         // containers: none
                m.writeShort(-1);        // place 9: one short per player (Unit.bottomIconId: none)
            });
            System.out.println(name + " enters area " + area);
            if (area != FARM_AREA) {
                items.sendVersions();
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
     * A room reached through a city gate (map 61; the gate's slot is the table: 0 the card table,
     * 1 TableScreen). Four seats: the first stand-in opponent (the owner), the player, two more
     * stand-in opponents. It answers the room requests (Class_114c, opcode 121) from the request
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
                    } else {
                        placed(ids[ME], ids[ME], -1, 0); // refused: the table shows its message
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

        static byte[][] tables;

        final Session session;
        int money = 1000;
        final List<Integer> worn = new ArrayList<>(STARTER);
        boolean versionsSent;

        Items(Session session) {
            this.session = session;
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
            out[3].writeShort(0);          // decor: none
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
            byte[] sheet = Boards.sheet(icon);
            if (sheet != null) {
                return sheet;
            }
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
     * The room's two other tables (map 61, gate slots 2 and 3). FormationScreen: five seats, the
     * stand-in banker owns the room, the player and three stand-in opponents bet on the six slots,
     * the player may move one bet, three dice decide. The gem board Class_3874: two seats, the
     * player against the stand-in opponent who owns the room. It answers their requests
     * (Class_114c, opcode 121) from the request and what it keeps: the seats, who is ready, the
     * bets, the board it drew. The opponents play no game well: they bet at random and swap the
     * first pair that lines up three.
     */
    static final class Boards {
        static final int FORMATION = 2;   // the gate slots, as Class_9d3.readRoom's tables
        static final int GEMS = 3;
        static final byte FORMATION_MSG = 104; // Class_9d3.readFormation
        static final byte BOARD_MSG = 103;     // Class_9d3.readBoard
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
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, "png", bytes);
            return bytes.toByteArray();
        }
    }
}
