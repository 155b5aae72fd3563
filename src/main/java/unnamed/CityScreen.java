package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class CityScreen extends BaseScreen implements ChatTarget {

    public static CityScreen instance;
    public static byte mapType;
    public static byte mapIndex;
    public static Image mapImage;
    private MenuItem cityMenu;
    public MenuItem mapMenu;
    public MenuItem joinMenu;
    private MenuItem backMenu;
    private MenuItem sideMenu;

    public static byte joinShopType = -1;
    public static Unit selectedPlayer;
    public static byte selectedAction = -1;
    public static String selectedText;
    public static Image barImage;
    public static Vector effects = new Vector();
    public static int pendingValue = -1;
    public static Vector itemList;  // items to display
    public static Vector spareList;
    public static Vector seats;     // seat positions
    public static Vector extraItems;
    public static boolean actionPending = false;
    public static boolean unusedFlag = false;
    public static boolean weddingActive = false;
    public static boolean flagB9b = false;
    public static int selectedShopId = -1;
    static byte[] ratioTable = {10, 4, 3, 5};

    private byte weddingStep = 0;
    private byte weddingTimer = -1;
    public static boolean awaitingResult = false;
    private Vector messages = new Vector();
    private int messageTimer;
    private int messageDuration = 60;
    public boolean canEnterMap = true;

    public static byte unusedByte;
    public static short[] mapCodes;
    public static Unit tempPlayer;
    public static int pendingJoinId = -1;
    public static int firstPlayerId;
    public static int secondPlayerId;
    public static int lastMapType = -1;

    public final void show() {
        initMenus();
        super.show();
    }

    public static CityScreen getInstance() {
        if (instance == null) instance = new CityScreen();
        return instance;
    }

    public final void initMenus() {
        cityMenu = new MenuItem(Class_1b64.var_234, 0, this);
        leftSoftKey = cityMenu;
        joinMenu = Class_1bac.sub_39().sub_1be(Class_1b64.var_22dd, new ResetAction(this), 15);
        mapMenu = new MenuItem(
            GameCanvas.hasPointer
                ? (GameCanvas.initFlag == 0 ? Class_1b64.var_bcc : Class_1b64.var_234)
                : "",
            1, this
        );
        if (GameCanvas.initFlag > 0 && GameCanvas.topLayer == null) leftSoftKey = mapMenu;
        backMenu = new MenuItem(Class_1b64.var_7a5, 2, this);
        sideMenu = new MenuItem(Class_1b64.var_2478, 2);
    }

    public final void onChoice(int i) {
        switch (i) {
            case 0:
                showItemMenu();
                return;
            case 1:
                if (!(weddingActive)) {
                    Class_1bac.sub_39().sub_14c();
                    return;
                }
                break;
            case 2:
                sub_33();
                return;
            case 3:
                resetState();
                break;
        }
    }

    public final void sub_19d() {
        backMenu.activate();
    }

    public CityScreen() {
        initMenus();
        Class_13e7.sub_58(Class_1b64.var_134d);
        barImage = Class_13e7.sub_26("bar");
        Class_13e7.sub_f();
    }

    public final void sub_33() {
        GameCanvas.showDefaultInfo();
        joinShopType = -1;
        selectedAction = -1;
        if (GameMidlet.currentPlace == 8) sub_ded();
        else CityRequests.getInstance().enterPlace(8);
    }

    protected static void sub_67() {
        Class_1be.sub_48().sub_85(GameCanvas.currentScreen);
    }

    protected static void sub_9b() {
        if (selectedPlayer == null) return;
        sendActionOnSelected(100);
    }

    protected static void sub_ea() {
        if (selectedPlayer != null) ServerRequests.getInstance().doRequestWedding(0, selectedPlayer.var_5a);
    }

    public static void onPlayerAction(byte choice, int playerId) {
        GameCanvas.closeDialog();
        if (Class_bdc.sub_900(playerId) == null) return;
        if (choice == 0) {
            return;
        }
        if (choice == 1){
            selectedShopId = playerId;
            CityRequests.getInstance().enterPlace(11);
            GameCanvas.showDefaultInfo();
        }
    }

    protected final void sub_16a() {
        Class_1be.sub_48().sub_2a0(selectedPlayer.var_5a, selectedPlayer.var_1f2);
        Class_1be.sub_48().sub_85(this);
    }

    private void showItemMenu() {
        Vector items = new Vector();
        short[] itemIds = null;
        if (Class_bdc.var_41 != 25 && itemList != null && itemList.size() > 0) {
            itemIds = new short[itemList.size()];
            for (int i = 0; i < itemList.size(); i++) {
                Class_a8e item = (Class_a8e) itemList.elementAt(i);
                itemIds[i] = (short)item.var_108;
                items.addElement(new MenuItem(item.var_54, 2, i));
            }
        }
        items.addElement(backMenu);
        ModMenu.addCityItems(items);
        MenuPopup menu = MenuPopup.getInstance();
        menu.showList(items, 0);
        MenuPopup.rowIcons = itemIds;
        if (itemIds != null) menu.width += menu.itemSize;
    }

    public static void applyBodyPart(byte b) {
        GameMidlet.player.sub_376(b);
        HomeRequests.getInstance().sub_2f8(b);
    }

    public static void applyItem(int i) {
        GameMidlet.player.setSprite(i);
        GameMidlet.player.savedSprite = GameMidlet.player.sprite;
        GameMidlet.player.flashTimer = 0;
        HomeRequests.getInstance().sub_2f8(i + 100);
    }

    public static void applyItemTo(int playerId, byte b) {
        Unit player;
        if ((player = Class_bdc.sub_900(playerId)) != null) {
            if (b >= 100) {
                player.setSprite(b - 100);
                player.savedSprite = player.sprite;
                player.flashTimer = 0;
            } else {
                player.sub_376(b);
            }
        }
    }

    protected final void sub_321() {
        Vector vector = new Vector();
        for (int i = 0; i < 4; i++) {
            vector.addElement(Class_1bac.sub_39().sub_1be(Class_1b64.var_3fbc[i], new Class_4a8(this, i), i + 7));
        }
        Class_1bac.sub_39();
        Class_1bac.sub_39().sub_1e6(vector);
    }

    public final void animate() {
        GameCanvas.scene.sub_bb();
        CityScreen city = this;
        if (GameCanvas.initFlag == 0 && Class_bdc.var_49d != null) {
            if (selectedPlayer != null && Class_bdc.var_49d.var_160 != 5 && selectedPlayer.var_5a > 2000000000) city.centerSoftKey = city.sideMenu;
            else city.centerSoftKey = null;
            city.rightSoftKey = Class_bdc.var_4a7;
            if (Class_bdc.var_49d.var_160 == 0) {
                city.rightSoftKey.label = ((Unit) Class_bdc.var_49d).var_1f2;
                if (city.rightSoftKey.label.length() > 8) {
                    city.rightSoftKey.label = new StringBuffer(String.valueOf(city.rightSoftKey.label.substring(0, 8))).append("..").toString();
                }
            }
        }
        if (Class_bdc.var_49d == null && city.rightSoftKey == Class_bdc.var_4a7) {
            city.rightSoftKey = null;
            city.centerSoftKey = null;
        }
        CityScreen city1 = this;
        if (weddingActive) {
            if (city1.weddingStep == 1 && GameCanvas.transitionState == -1) {
                System.out.println(new StringBuffer("updateWedding1111111111111: ").append(city1.weddingStep).toString());
                city1.weddingStep = 2;
                Class_3b1c host = Class_bdc.sub_900(-100);
                Class_3b1c first = Class_bdc.sub_900(firstPlayerId);
                Class_3b1c second = Class_bdc.sub_900(secondPlayerId);
                if (first != null && second != null) {
                    Camera.getInstance().followed = host;
                    System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
                    host.sub_d7(150, new StringBuffer(String.valueOf(Class_1b64.var_404f[0])).append(first.var_1f2).append(Class_1b64.var_404f[1]).append(second.var_1f2).append(Class_1b64.var_404f[2]).toString(), (byte)1);
                } else {
                    city1.resetWedding();
                }
            }
            if (city1.weddingStep == 2 && GameCanvas.tickCount % 4 == 2 && Class_bdc.sub_900(-100).var_920 == null) {
                city1.weddingStep = 3;
                Unit first = Class_bdc.sub_900(firstPlayerId);
                Unit second = Class_bdc.sub_900(secondPlayerId);
                if (first != null && second != null) {
                    second.var_4cc = 26 * Class_bdc.var_254 - Class_bdc.var_254;
                    second.action = -5;
                    first.var_4cc = 26 * Class_bdc.var_254 - (Class_bdc.var_254 << 1);
                    first.action = -5;
                    Camera.getInstance().followed = first;
                } else {
                    city1.resetWedding();
                }
            }
            if (city1.weddingStep == 3) {
                Unit first = Class_bdc.sub_900(firstPlayerId);
                Unit second = Class_bdc.sub_900(secondPlayerId);
                if (first != null && second != null && first.action == 0 && second.action == 0) {
                    city1.weddingStep = 4;
                    Class_3b1c host = Class_bdc.sub_900(-100);
                    Camera.getInstance().followed = host;
                    host.sub_d7(200, new StringBuffer(String.valueOf(Class_1b64.var_40a4[0])).append(first.var_1f2).append(Class_1b64.var_404f[1]).append(second.var_1f2).toString(), (byte)1);
                    host.sub_d7(200, Class_1b64.var_40a4[1], (byte)1);
                    host.sub_d7(150, Class_1b64.var_40a4[2], (byte)1);
                    host.sub_d7(100, Class_1b64.var_40a4[3], (byte)1);
                }
            }
            if (city1.weddingStep == 4) {
                Class_3b1c first = Class_bdc.sub_900(firstPlayerId);
                Class_3b1c second = Class_bdc.sub_900(secondPlayerId);
                if (first != null && second != null) {
                    first.var_6e5 = 4;
                    second.var_6e5 = 4;
                    Class_3b1c host;
                    if ((host = Class_bdc.sub_900(-100)).var_920 == null && host.var_939.size() == 0) {
                        if (firstPlayerId == GameMidlet.player.var_5a) ServerRequests.getInstance().sendCount(secondPlayerId, 101);
                        city1.weddingTimer = 0;
                        city1.weddingStep = 5;
                    }
                } else {
                    city1.resetWedding();
                }
            }
        }
        if (city1.weddingStep == 5 && city1.weddingTimer >= 0) {
            city1.weddingTimer++;
            if (city1.weddingTimer > 20) {
                if (city1.weddingTimer == 21) {
                    FallingEffect event = new FallingEffect(2, 0);
                    GameCanvas.animations.addElement(event);
                    Camera.getInstance().followed = GameMidlet.player;
                    GameMidlet.player.var_6e5 = 4;
                }
                if (GameMidlet.player.var_5a != firstPlayerId) {
                    weddingActive = false;
                    city1.weddingTimer = -1;
                }
                if (GameMidlet.player.action == 0 && GameMidlet.player.var_5a == firstPlayerId) {
                    weddingActive = false;
                    Class_3b1c first = Class_bdc.sub_900(firstPlayerId);
                    Class_3b1c second = Class_bdc.sub_900(secondPlayerId);
                    if (first != null && second != null) {
                        first.var_6e5 = 4;
                        second.var_6e5 = 4;
                    }
                    city1.weddingStep = 6;
                    city1.weddingTimer = -1;
                    ServerRequests.getInstance().sendCount(secondPlayerId, 102);
                }
            }
        }
        if (city.centerSoftKey == null && GameCanvas.initFlag == 0 && GameCanvas.topLayer == null) city.centerSoftKey = city.mapMenu;
        else if (GameCanvas.topLayer != null) city.centerSoftKey = null;
        if (effects.size() > 0) {
            for (int i = 0; i < effects.size(); i++) {
                ((Worm)effects.elementAt(i)).update();
            }
        }
        CityScreen city2 = this;
        if (city2.messageTimer > 0) {
            city2.messageTimer--;
            if (city2.messageTimer == 0) {
                if (city2.messages.size() > 0) city2.messages.removeElementAt(0);
                if (city2.messages.size() > 0) city2.messageTimer = city2.messageDuration;
            }
        }
    }

    private void resetWedding() {
        weddingActive = false;
        weddingStep = 0;
        for (int i = 0; i < Class_bdc.var_3a4.size(); i++) {
            Class_17f5 entity;
            if ((entity = (Class_17f5)Class_bdc.var_3a4.elementAt(i)).var_160 == 0) {
                ((Unit)entity).var_6e5 = 4;
            }
        }
    }

    public final void update() {
        if (GameCanvas.pointerPressed && GameCanvas.isPointerIn(0, 0, GameCanvas.screenWidth, 0)) {
            GameCanvas.pointerPressed = false;
            CityRequests.getInstance().requestBag(GameMidlet.player.var_5a);
        }
        if (GameCanvas.topLayer == null || !(Class_3aa1.var_7e7)) {
            super.update();
        }
        GameCanvas.scene.sub_79();
        GameMidlet.player.handleInput();
    }

    public final void draw(Graphics graphics) {
        drawContent(graphics);
        if (GameCanvas.topLayer == null || !(Class_3aa1.var_7e7)) {
            super.draw(graphics);
        }
    }

    public final void drawContent(Graphics graphics) {
        GameCanvas.resetClip(graphics);
        GameCanvas.scene.sub_2e0(graphics);
        if (effects.size() > 0) {
            for (int i = 0; i < effects.size(); i++) {
                ((Worm)effects.elementAt(i)).paint(graphics);
            }
        }
        GameCanvas.scene.sub_374(graphics);
        Graphics graphics1 = graphics;
        CityScreen city = this;
        GameCanvas.resetClip(graphics1);
        if (city.messages.size() != 0) {
            String s = (String)city.messages.elementAt(0);
            int i;
            if ((i = city.messageDuration - city.messageTimer) > 10) i = 10;
            int tempWidth = GameCanvas.screenWidth;
            for (int index = 0; index < i; index++) {
                tempWidth >>= 1;
            }
            GameCanvas.font1.drawString(graphics1, s, tempWidth + 3, 2, 0);
        }
        GameCanvas.resetClip(graphics);
    }

    public final void onCommand(int i, int i1) {
        switch (i) {
            case 0:
                showItemMenu();
                return;
            case 1:
            case 3:
            case 4:
            default:
                break;
            case 2:
                if (selectedPlayer == null) return;
                if (i1 == 1) {
                    sub_7d9();
                    return;
                }
                CityRequests.getInstance().openPlayerMenu(selectedPlayer.var_5a);
                return;
            case 52:
                if (GameCanvas.currentScreen == Class_dcb.var_5d && Class_bdc.var_41 == -1) {
                    GameCanvas.showDefaultInfo();
                    CityRequests.getInstance().enterPlace(8);
                }
                break;
        }
    }

    public final void enterMap(byte newMapType, byte newMapIndex, short x, short y, Vector players, Vector pointsA, Vector pointsB) {
        if (newMapIndex == -1) {
            GameCanvas.showNotice(Class_1b64.var_188c, 52, null);
            return;
        }
        if (Class_bdc.var_737 == -1) {
            Class_bdc.var_c55 = pointsA;
            Class_bdc.var_c67 = pointsB;
        }
        GameCanvas.layout.setMapBackground(newMapType);
        GameCanvas.clearReleasedKeys();
        CityScreen.mapType = newMapType;
        CityScreen.mapIndex = newMapIndex;
        selectedPlayer = null;
        Class_bdc.var_49d = null;
        GameMidlet.player.action = 0;
        if (!GameCanvas.auxFlag && newMapType == Class_bdc.var_41 && (newMapType != Class_bdc.var_41 || Class_bdc.var_737 != -1) && (Class_bdc.var_737 != -1 || Class_bdc.var_41 != 14 && Class_bdc.var_41 != 15 && Class_bdc.var_41 != 16)) {
            effects.removeAllElements();
            Class_bdc.var_3a4.removeAllElements();
            Class_bdc.var_3c1.removeAllElements();
            GameCanvas.animations.removeAllElements();
            Class_bdc.sub_9d2(GameMidlet.player);
        } else {
            GameMidlet.player.var_7ee = false;
            if (newMapType != Class_bdc.var_41) {
                GameMidlet.player.var_14 = x;
                GameMidlet.player.var_77 = y;
            }
            Class_bdc.var_348.removeAllElements();
            GameCanvas.scene.sub_44a(newMapType + 1);
        }
        if (pointsA != null) Class_bdc.sub_6eb();
        if (Class_bdc.var_8e8 != -1) {
            GameMidlet.player.sub_58(Class_bdc.var_8e8, Class_bdc.var_940);
            Class_bdc.var_940 = -1;
            Class_bdc.var_8e8 = -1;
        }
        if (Class_bdc.var_c95 != -1) {
            GameMidlet.player.var_14 = Class_bdc.var_c95;
            GameMidlet.player.var_77 = Class_bdc.var_cdd;
            Class_bdc.var_cdd = -1;
            Class_bdc.var_c95 = -1;
            sendPosition(GameMidlet.player.var_14, GameMidlet.player.var_77, GameMidlet.player.var_7b2, 0);
        }
        GameCanvas.instance.updateLayout();
        if (GameCanvas.currentScreen != this) {
            if (MapScreen.exitPending == 0) getInstance().show();
            else {
                MapScreen.exitPending = 2;
                LoadingScreen.getInstance().show();
            }
        }
        for (int i = 0; i < players.size(); i++) {
            Class_17f5 entity;
            if ((entity = (Class_17f5)players.elementAt(i)).var_160 == 0) {
                Unit player = (Unit)entity;
                Unit player1 = player;
                player.var_4cc = player.var_14;
                player1.var_57c = player1.var_77;
                player1.restFacing = player1.var_7b2;
                player1.sortItems();
                if (player1.var_5a != GameMidlet.player.var_5a) {
                    applyBodyType(player1);
                    Class_bdc.sub_9d2(player1);
                }
            } else if (entity.var_160 == 5) {
                Class_185e decoration = (Class_185e)entity;
                Class_185e decoration1 = decoration;
                decoration.var_104 = decoration.var_14;
                decoration1.var_144 = decoration1.var_77;
                Class_bdc.var_3a4.addElement(decoration1);
            }
        }
        if (Class_17c8.var_29c) sendPosition(Class_17c8.var_283.var_28d, Class_17c8.var_283.var_2bb, GameMidlet.player.var_7b2, GameMidlet.player.var_8ba);
        else {GameMidlet.player.var_77++; sendCurrentPosition();}
        applyItem(GameMidlet.player.sprite);
        if (GameCanvas.initFlag == 0 && GameCanvas.topLayer == null) leftSoftKey = cityMenu;
        selectedPlayer = null;
        if (Class_bdc.var_41 != 25) GameCanvas.closeDialog();
        GameCanvas.instance.sizeChanged(0, 0);
        if (GameCanvas.auxFlag) {
            if (Class_bdc.var_41 == 9 && Class_3aa1.var_8e1 != 0) {
                (GameCanvas.topLayer = new Class_3aa1()).sub_e2();
            } else if (!Class_17c8.var_29c && Class_bdc.var_41 == 23) {
                (GameCanvas.topLayer = new Class_3aa1()).sub_12d();
            } else if (Class_bdc.var_41 == 25 && Class_3aa1.var_a63 > 0) {
                (GameCanvas.topLayer = new Class_3aa1()).sub_1be(instance);
            }
            leftSoftKey = null;
            centerSoftKey = null;
        }
        GameMidlet.player.var_819 = false;
        GameMidlet.player.var_8ba = 0;
        GameMidlet.player.var_6e5 = 4;
        actionPending = false;
        weddingActive = false;
        GameCanvas.modal = null;
        if (Class_bdc.var_41 == 108) {
            Camera.getInstance().followPlayer();
            Camera.getInstance().snapToWeddingView();
        }
        if (GameCanvas.transitionState == 0) GameCanvas.transitionState = 1;
    }

    public static void updateActionMenu() {
        int i = 0;
        switch (selectedAction) {
            case 0:
                i = 3; break;
            case 1:
                i = 7; break;
            case 2:
                i = 21; break;
            case 3:
                i = 22; break;
            case 4:
                i = 21; break;
            case 5:
                i = 22; break;
        }
        CityRequests.getInstance().chooseZone(i);
    }

    public final void sub_3d8(byte shopType) {
        if (joinShopType != -1) return;
        sendCurrentPosition();
        System.out.println(new StringBuffer("doJoinShop: ").append(shopType).toString());
        GameCanvas.showDefaultInfo();
        joinShopType = shopType;
        CityRequests.getInstance().enterPlace(8);
    }

    public static void sendPosition(int x, int y, int dir, int extra) {
        if (GameMidlet.currentPlace != 9 && GameMidlet.currentPlace != 11) return;
        if (weddingActive) return;
        GameMidlet.player.var_4cc = x;
        GameMidlet.player.var_57c = y;
        ServerRequests.getInstance().sendPosition(x, y, dir, extra);
    }

    public static void sendCurrentPosition() {
        sendPosition(GameMidlet.player.var_14, GameMidlet.player.var_77, GameMidlet.player.var_7b2, GameMidlet.player.var_8ba);
    }

    public static void updatePlayerState(int playerId, int a, int b, int c, short state) {
        Unit player = Class_bdc.sub_900(playerId);
        if (playerId == GameMidlet.player.var_5a || weddingActive) return;
        if (player != null) {
            if (player.var_7ee && player.action == 0) {
                player.var_7ee = false;
                player.sub_58(a, b);
                player.var_8ba = state;
            }
            if (player.var_709 == -3) player.var_709 = 0;
            player.idleTimer = -1;
            if (player.action == 0) {
                Class_3b5a seat;
                (seat = new Class_3b5a(a, b, c)).var_3bf = state;
                player.waypoints.addElement(seat);
            }
        }
    }

    public static void sendPlayerHome(Unit player) {
        applyBodyType(player);
        player.sortItems();
        player.var_7ee = true;
        Unit player1;
        if ((player1 = Class_bdc.sub_900(player.var_5a)) != null) Class_bdc.var_3a4.removeElement(player1);
        Class_bdc.sub_9d2(player);
    }

    private static void applyBodyType(Unit player) {
        Class_1b33 info;
        if ((info = GameData.findItemOfType(player.items, 50)) != null) {
            player.level = info.var_130;
        }
    }

    public static void removeEffect(int playerId) {
        Unit player;
        if ((player = Class_bdc.sub_900(playerId)) != null) {
            player.stopAtTile();
            player.autoRemove = true;
            Worm effect;
            if ((effect = ArrowScreen.findSlot(playerId)) != null) effects.removeElement(effect);
        }
    }

    public final void onKeyPressed(int i) {
        InputScreen.getInstance().beginInput(i, this);
        super.onKeyPressed(i);
    }

    public final void sendChat(String s) {
        if (s.trim().equals("")) return;
        if (s.indexOf("dmw") != -1) {
            if (selectedPlayer != null) CityRequests.getInstance().sendPrivateMessage(selectedPlayer.var_5a, s);
            return;
        } else if (s.indexOf("ptw") == 0 && selectedPlayer != null) {
            String s1 = s;
            if (selectedPlayer.var_920 != null && selectedPlayer.var_920.lines != null) {
                String s2 = new StringBuffer(String.valueOf(s1)).append(" (").toString();
                for (int i = 0; i < selectedPlayer.var_920.lines.length; i++) s2 = new StringBuffer(String.valueOf(s2)).append(" ").append(selectedPlayer.var_920.lines[i]).toString();
                String s3 = new StringBuffer(String.valueOf(s2)).append(").").toString();
                CityRequests.getInstance().sendPrivateMessage(selectedPlayer.var_5a, s3);
                return;
            }
        }
        ServerRequests.getInstance().sendMessage(s);
    }

    public static void showMessage(int playerId, String s) {  // chat bubble
        if (Class_bdc.var_41 == 24 || Class_bdc.var_41 == 53) return;
        Class_3b1c actor;
        if ((actor = Class_bdc.sub_900(playerId)) == null) return;
        Class_3102.sub_44(playerId, actor.var_1f2, s);
        actor.var_920 = null;
        actor.sub_d7(100, s, (byte)(playerId >= 2000000000 ? 1 : 0));
        if (playerId < 2000000000) {
            Class_1be class_1be = Class_1be.sub_48();
            String s1 = new StringBuffer(String.valueOf(actor.var_1f2)).append(": ").append(s).toString();
            class_1be.var_c0.sub_77(s1);
        }
    }

    protected static void sub_585() {
        if (selectedPlayer != null && selectedPlayer.action == 0) ServerRequests.getInstance().sendCount(selectedPlayer.var_5a, 101);
    }

    public final void sub_591(int i) {
        if (selectedPlayer == null) return;
        Class_1b33 info;
        GameCanvas.showPurchaseConfirm((info = (Class_1b33)GameData.getItem((short)i)).var_5c8[0], info.var_5c8[1], new Class_7a3(info), new Class_75b(info), null);
    }

    public static void sendActionOnSelected(int i) {
        ServerRequests.getInstance().sendCount(selectedPlayer.var_5a, i);
    }

    public final void sub_61b(int i, int i1, int i2, String s, int i3) {
        if (i2 == -1) GameCanvas.showMessage(s);
        else doInteraction(1, i, i1, i2, i3);
    }

    public final void sub_67f(int i, int i1, int i2, String s, int i3, int i4) {
        if (i2 == -1) GameCanvas.showMessage(s);
        else {
            if (i == GameMidlet.player.var_5a) {
                if (i4 == 1) GameMidlet.player.setHealth(i3);
                else if (i4 == 2) GameMidlet.player.stats[2] = i3;
            }
            doInteraction(0, i, i1, i2, 0);
        }
    }

    private void doInteraction(int kind, int playerId1, int playerId2, int result, int extra) {
        Unit player = Class_bdc.sub_900(playerId1);
        Unit partner = Class_bdc.sub_900(playerId2);
        if (player == null || partner == null) return;
        if (player.action != 0 || partner.action != 0) return;
        player.partnerTarget = partner.var_5a;
        player.partnerId = player.var_5a;
        partner.partnerId = player.var_5a;
        partner.partnerTarget = partner.var_5a;
        if (playerId1 == GameMidlet.player.var_5a) {
            GameMidlet.player.var_57c = partner.var_77;
            int x;
            if (GameMidlet.player.var_14 < partner.var_14) x = partner.var_14 - 15;
            else x = partner.var_14 + 15;
            GameMidlet.player.var_4cc = x;
            sendPosition(x, partner.var_77, GameMidlet.player.var_7b2, GameMidlet.player.var_8ba);
        }
        if (playerId2 == GameMidlet.player.var_5a) {
            sendPosition(GameMidlet.player.var_14, GameMidlet.player.var_77, player.var_7b2 == 0 ? (int)Class_3b1c.var_74e : 0, GameMidlet.player.var_8ba);
        }
        if (kind == 1) {
            partner.idleTimer = -1;
            switch (result) {
                case 0:
                    player.action = -3;
                    partner.action = -3;
                    addMessage(new StringBuffer(String.valueOf(player.var_1f2)).append(" ").append(Class_1b64.var_2485).append(partner.var_1f2).toString());
                    break;
                case 100:
                    Unit target = partner;
                    Unit source = player;
                    if (target.action == 0) {
                        source.action = -2;
                        target.action = -2;
                        source.waypoints.removeAllElements();
                        target.waypoints.removeAllElements();
                        source.partner = target;
                        source.moveTo(target.var_14, target.var_77 + 5);
                    }
                    break;
                case 101:
                    target = partner;
                    source = player;
                    if (target.action == 0) {
                        source.action = 11;
                        target.action = 11;
                        source.waypoints.removeAllElements();
                        target.waypoints.removeAllElements();
                        source.partner = target;
                        if (source.var_14 < target.var_14) source.moveTo(target.var_14 - 20, target.var_77 + 2);
                        else source.moveTo(target.var_14 + 20, target.var_77 + 2);
                    }
                    break;
                case 102:
                case 103:
                    player.action = 12;
                    partner.action = 12;
                    partner.waitTicks = player.waitTicks = (short)extra;
                    addMessage(new StringBuffer(String.valueOf(player.var_1f2)).append(" ").append(Class_1b64.var_22fd).append(" ").append(partner.var_1f2).toString());
                    break;
                default:
                    addMessage(new StringBuffer(String.valueOf(player.var_1f2)).append(" ").append("t\u1eb7ng qu\u00e0").append(" ").append(partner.var_1f2).toString());
                    break;
            }
        } else {
            player.action = 9;
            partner.action = 8;
            partner.idleTimer = -1;
            partner.pairIndex = result;
            Class_3e11 itemDef = GameData.getItem((short)result);
            addMessage(new StringBuffer(String.valueOf(player.var_1f2)).append(" ").append(Class_1b64.var_31eb).append(" ").append(itemDef.var_637).append(" ").append(Class_1b64.var_318d).append(" ").append(partner.var_1f2).toString());
        }
        partner.savedSprite = partner.sprite;
        partner.flashTimer = 0;
        player.savedSprite = player.sprite;
        player.flashTimer = 0;
    }

    public static void syncEquipment(Unit player) {
        Class_445f entry;
        if ((entry = GameData.findEntryOfType(((Class_1b33)GameData.getItem((short)player.pairIndex)).var_5d5, player.items)) == null) {
            player.addItem(new Class_445f((short)player.pairIndex));
            player.sortItems();
            return;
        }
        entry.var_35b = (short)player.pairIndex;
    }

    public static void notifyDeparture(Unit player) {
        if (player == null) return;
        ServerRequests.getInstance().requestById(player.var_5a);
        GameCanvas.showMessage(new StringBuffer(String.valueOf(Class_1b64.var_1e0)).append(" ").append(player.var_1f2).append("  ").append(Class_1b64.var_2c5).toString());
    }

    public final void sub_768(Unit player, String s) {
        Class_167f dialog;
        (dialog = new Class_167f(Class_1b64.var_7d7, -2, new MenuItem(Class_1b64.var_2c5, new Class_730(player)), new MenuItem(Class_1b64.var_2505, new Class_22a8(player)), false)).sub_77(s);
        Class_1be class_1be = Class_1be.sub_48();
        Class_167f dialog1 = dialog;
        (dialog1).var_2f = true;
        class_1be.sub_2d8(dialog1);
        if (GameCanvas.currentScreen != Class_1be.sub_48()) BaseScreen.unreadMessages++;
    }

    public static void showAlert(boolean closeFirst, String s) {
        if (closeFirst) {
            FriendListScreen.getInstance();
            FriendListScreen.clearCache();
        }
        GameCanvas.showMessage(s);
    }

    protected static void sub_7d9() {
        if (selectedPlayer != null) {
            awaitingResult = true;
            GameCanvas.showAltInfo(Class_1b64.var_1e0);
            ServerRequests.getInstance().doRequestYourInfo(selectedPlayer.var_5a);
        }
    }

    public static void removeFromInventory(int playerId, int itemId) {
        if (playerId == GameMidlet.player.var_5a) return;
        Unit player;
        Class_445f entry;
        if ((player = Class_bdc.sub_900(playerId)) != null && (entry = GameData.findEntry(player.items, itemId)) != null) player.items.removeElement(entry);
    }

    public final void sub_83f(int[] is) {
        Class_19fd.sub_7b().sub_105(is);
        Class_19fd.sub_7b().sub_b7(this);
    }

    public final void sub_862(Vector var_8e9) {
        GameMidlet.bagItems = var_8e9;
        if (Class_1bac.sub_39().var_449) {
            Class_1bac.sub_39();
            Class_1bac.sub_16c();
        } else {
            sub_915();
        }
        SeedAction.waitForFullBag = false;
        SeedAction.waitForSeed = false;
    }

    public static void updateItem(int playerId, short itemId) {
        Class_1729 sprite;
        Unit player;
        if ((player = Class_bdc.sub_900(playerId)) == null) return;
        if (GameData.getItem(itemId).var_5d5 == -1) {
            if (player.homeId == itemId) {
                if ((sprite = Class_bdc.sub_9a6(player.var_5a)) != null) {
                    Class_bdc.var_3a4.removeElement(sprite);
                    player.homeId = -1;
                }
            } else {
                (player).setHomeAndRemove(itemId);
                HomeRequests.getInstance().sub_4eb(player.var_5a);
            }
        } else {
            Class_445f entry;
            if ((entry = GameData.findEntry(player.items, itemId)) != null) {
                player.items.removeElement(entry);
            } else {
                (player).addItemObj(new Class_445f(itemId));
                player.sortItems();
            }
        }
        if (playerId == GameMidlet.player.var_5a) {
            if (GameCanvas.currentScreen == ItemListScreen.getInstance()) ItemListScreen.getInstance().sub_19d();
            GameMidlet.bagItems = null;
            GameCanvas.closeDialog();
        }
        actionPending = false;
    }

    public final MenuItem sub_8d9(Vector vector, int i, int i1, boolean z) {
        MenuItem menu = new MenuItem(Class_1b64.var_212c, new Class_2338(this, vector, i, i1));
        if (z) return new MenuItem(Class_1b64.var_234, new Class_2256(menu));
        else return menu;
    }

    protected final void sub_915() {
        Unit self = GameMidlet.player;
        if (GameCanvas.currentScreen == Class_1bac.var_9b) return;
        ItemListScreen.getInstance().locked = true;
        ItemListScreen.getInstance().setItems(new String[] {Class_1b64.var_27c2, Class_1b64.var_453}, new Vector[] {sub_99b(GameMidlet.bagItems, self.var_5a, 1), sub_968(self)}, null);
        ItemListScreen.getInstance().setTabFocus(sub_8d9(self.items, 0, 0, false), 1);
        ItemListScreen.getInstance().setTabFocus(sub_8d9(GameMidlet.bagItems, 1, 0, true), 0);
        if (GameCanvas.currentScreen != ItemListScreen.getInstance()) ItemListScreen.getInstance().show();
    }

    public final Vector sub_968(Unit player) {
        Unit copy;
        (copy = new Unit()).var_1f2 = player.var_1f2;
        copy.items = new Vector();
        (copy).setHealth(player.getHealth());
        copy.var_5a = player.var_5a;
        copy.homeId = player.homeId;
        copy.spawnX = player.spawnX;
        for (int i = 0; i < player.items.size(); i++) {
            Class_445f entry;
            Class_3e11 itemDef;
            if ((itemDef = GameData.getItem((entry = (Class_445f)player.items.elementAt(i)).var_35b)) != null && itemDef.var_5d5 != 30 && itemDef.var_5d5 != 40) (copy).addItem(entry);
        }
        if (copy.homeId != -1) {
            Class_445f entry;
            (entry = new Class_445f(copy.homeId)).var_438 = (byte)(100 - copy.spawnX);
            (copy).items.addElement(entry);
        }
        new Vector();
        return sub_99b(copy.items, copy.var_5a, 0);
    }

    public final Vector sub_99b(Vector vector, int i, int i1) {
        Vector rows = new Vector();
        for (int i2 = 0; i2 < vector.size(); i2++) {
            int index = i2;
            Class_445f entry;
            Class_3e11 itemDef = GameData.getItem((entry = (Class_445f)vector.elementAt(index)).var_35b);
            String s = null;
            if (i == GameMidlet.player.var_5a) {
                if (!(GameData.sub_725(itemDef.var_5d5)) || i1 != 0) {
                    if (i1 == 1) s = Class_1b64.var_2841;
                    else s = Class_1b64.var_2811;
                }
            }
            rows.addElement(new Class_27f2(s, new Class_1d40(entry, i, i1, index), entry, index, i1));
        }
        return rows;
    }

    private MenuItem createCharacterCard(Class_18ce stats) {
        return new HeroStatsItem(stats);
    }

    public final void sub_9e6(Class_18ce stats) {
        Vector vector;
        (vector = new Vector()).addElement(createCharacterCard(stats));
        ItemListScreen.getInstance().locked = true;
        ItemListScreen.getInstance().setItems(new String[] {Class_1b64.var_1e52}, new Vector[1], vector);
        if (GameCanvas.currentScreen != ItemListScreen.getInstance()) ItemListScreen.getInstance().show();
    }

    public static void drawProgressBar(Graphics graphics, String s, int x, int y, int percent) {
        graphics.drawImage(barImage, x, y + 2, 17);
        int barWidth = barImage.getWidth() - 4 * View.scale;
        int fillWidth;
        if ((fillWidth = (percent * barWidth) / 100) > barWidth) fillWidth = barWidth;
        if (fillWidth < 0) fillWidth = 0;
        GameCanvas.font3.drawString(graphics, s, x - 32 * View.scale, y + 4 * View.scale - View.font3Height / 2, 1);
        int fillX;
        Class_a33.sub_268(fillX = x - 27 * View.scale, y + 4 * View.scale - 1, fillWidth, 4 * View.scale, 47084, graphics);
        Class_a33.sub_268(fillX, y + 5 * View.scale - 1, fillWidth, 1 * View.scale, 8575990, graphics);
        Class_a33.sub_268(fillX + fillWidth, y + 4 * View.scale - 1, 1, 4 * View.scale, 13379, graphics);
        if (!s.equals("")) GameCanvas.font3.drawString(graphics, new StringBuffer(String.valueOf(percent)).toString(), x + 29 * View.scale + GameCanvas.font3.stringWidth("100"), y + 4 * View.scale - View.font3Height / 2, 1);
    }

    public static String getMoneyText() {
        return new StringBuffer(String.valueOf(Class_1b64.var_160e)).append(": ").append(GameCanvas.formatThousands(GameMidlet.player.stats[0])).append(Class_1b64.var_d08).toString();
    }

    private static void showValueChange(int oldValue, int newValue) {
        if (oldValue != newValue) GameCanvas.addFloatingText(new StringBuffer(String.valueOf(newValue - oldValue > 0 ? "+" : "")).append(newValue - oldValue).toString(), GameMidlet.player.var_14, GameMidlet.player.var_77 - 40, 0, -1);
    }

    public final void sub_ac3(int i, Class_18ce stats, Unit source, String s, short s1, byte b, byte b1, String s2, short s3, String s4) {
        if (i == GameMidlet.player.var_5a) {
            showValueChange(GameMidlet.playerStats.var_20a, stats.var_20a);
            showValueChange(GameMidlet.playerStats.var_10d, stats.var_10d);
            showValueChange(GameMidlet.playerStats.var_170, stats.var_170);
            showValueChange(GameMidlet.playerStats.var_1ba, stats.var_1ba);
            showValueChange(GameMidlet.playerStats.var_196, stats.var_196);
            showValueChange(GameMidlet.playerStats.var_1ac, stats.var_1ac);
            GameMidlet.playerStats = stats;
        }
        GameCanvas.closeDialog();
        Unit target;
        if ((target = Class_bdc.sub_900(i)) != null && awaitingResult) {
            awaitingResult = false;
            String s5 = s4;
            short s6 = s3;
            String s7 = s2;
            byte b2 = b1;
            byte b3 = b;
            short s8 = s1;
            String s9 = s;
            Unit source2 = source;
            Class_18ce stats2 = stats;
            Unit target2 = target;
            CityScreen city = this;
            Vector vector = new Vector();
            if (target2.var_5a != GameMidlet.player.var_5a) vector = city.sub_968(target2);
            Vector vector1 = new Vector();
            Class_3b1c npc = target2;
            Unit target3 = target2;
            String s10 = new StringBuffer(String.valueOf(Class_1b64.var_160e)).append(": ").append(GameCanvas.formatPrice(GameMidlet.player.stats[0], GameMidlet.player.stats[2], true)).toString();
            Class_a8e line = new Class_a8e(s10, GameCanvas.font3.stringWidth(s10));
            Class_1729 sprite = Class_bdc.sub_9a6(target3.var_5a);
            HeroInfoItem priceRow = new HeroInfoItem(target3, sprite, line);
            target2.var_7b2 = 0;
            vector1.addElement(priceRow);
            if (source2 != null) {
                String s11 = s7;
                byte b4 = b2;
                byte b5 = b3;
                short s12 = s8;
                String s13 = s9;
                Unit from = source2;
                Unit to = target2;
                from.bottomIconId = to.bottomIconId;
                vector1.addElement(new HeroCardItem("", s13, to, from, s12, b5, b4, s11));
            }
            if (GameMidlet.player.var_5a != npc.var_5a) vector1.addElement(city.createCharacterCard(stats2));
            if (GameCanvas.currentScreen != Class_1bac.var_9b) {
                ItemListScreen.getInstance().locked = true;
                if (GameMidlet.player.var_5a == npc.var_5a) {
                    if (source2 != null) {
                        ItemListScreen.getInstance().setItems(new String[] {Class_1b64.var_1e52, Class_1b64.var_1c7}, new Vector[2], vector1);
                        if (s6 != -1) ItemListScreen.getInstance().setTabFocus(new MenuItem(s5, new EquipAction(s6)), 1);
                    } else {
                        ItemListScreen.getInstance().setItems(new String[] {Class_1b64.var_1e52}, new Vector[1], vector1);
                    }
                } else if (source2 != null) {
                    ItemListScreen class_4cde = ItemListScreen.getInstance();
                    String[] ss = new String[] {Class_1b64.var_1e52, Class_1b64.var_1c7, Class_1b64.var_2561, Class_1b64.var_1e52};
                    Vector[] vectors = new Vector[4];
                    vectors[3] = vector;
                    class_4cde.setItems(ss, vectors, vector1);
                    if (s6 != -1) ItemListScreen.getInstance().setTabFocus(new MenuItem(s5, new Class_1f0d(s6)), 1);
                } else {
                    ItemListScreen class_4cde = ItemListScreen.getInstance();
                    String[] ss = new String[] {Class_1b64.var_1e52, Class_1b64.var_2561, Class_1b64.var_1e52};
                    Vector[] vectors = new Vector[3];
                    vectors[2] = vector;
                    class_4cde.setItems(ss, vectors, vector1);
                }
                if (GameCanvas.currentScreen != ItemListScreen.getInstance()) ItemListScreen.getInstance().show();
            }
        }
    }

    public final void sub_b26(String s, int i) {
        Vector matches = new Vector();
        for (int i1 = 0; i1 < GameData.heroList.size(); i1++) {
            Class_178c entry;
            if ((entry = (Class_178c)GameData.heroList.elementAt(i1)).var_d0 == i) matches.addElement(entry);
        }
        Vector rows = new Vector();
        for (int i1 = 0; i1 < matches.size(); i1++) {
            int index = i1;
            Class_178c entry = (Class_178c)matches.elementAt(index);
            rows.addElement(new HeroMenuItem(Class_1b64.var_db6, new SelectHeroAction(this, entry), entry, index));
        }
        ItemListScreen.getInstance().show();
        ItemListScreen.getInstance().setItems(new String[] {s}, new Vector[] {rows}, null);
    }

    protected final void sub_b7d(Class_178c entry) {
        GameCanvas.showConfirm(Class_1b64.var_1548, new OpenHeroAction(entry));
    }

    public static void applyConsumable(short id, int value) {
        GameCanvas.closeDialog();
        ItemListScreen.dirty = true;
        Class_178c entry;
        if ((entry = Class_178c.sub_47(GameData.heroList, id)) != null) {
            if (entry.var_d0 == 5) HomeRequests.getInstance().sub_4eb(GameMidlet.player.var_5a);
            GameMidlet.player.setHealth(value);
        }
    }

    public final void sub_be2(byte kind, int type, String title, short[] ids, int extra, String[] names) {
        if (GameCanvas.currentScreen != ItemListScreen.getInstance()) {
            copyPlayerForDisplay(GameMidlet.player);
            if (type == 26) {
                if (selectedPlayer == null) return;
                copyPlayerForDisplay(selectedPlayer);
            } else {
                copyPlayerForDisplay(GameMidlet.player);
            }
            Vector list = new Vector();
            if (kind == 0) {
                if (ids == null || ids.length == 0) {
                    for (int j = 0; j < GameData.itemTable.length; j++) {
                        Class_3e11 itemDef;
                        if ((itemDef = GameData.itemTable[j]) != null && (itemDef.var_5c8[0] > 0 || itemDef.var_5c8[1] > 0) && type == itemDef.var_604) list.addElement(itemDef);
                    }
                } else {
                    for (int j = 0; j < ids.length; j++) {
                        list.addElement(GameData.getItem(ids[j]));
                    }
                }
                if (type == 26) {
                    Vector[] columns = new Vector[6];
                    for (int j = 0; j < 6; j++) {
                        columns[j] = new Vector();
                    }
                    int[] counts = new int[6];
                    for (int j = 0; j < list.size(); j++) {
                        Class_3e11 itemDef = (Class_3e11)list.elementAt(j);
                        String label = "";
                        if (names != null && names.length > 0) label = names[j];
                        String group = "T\u1eb7ng";
                        if (itemDef.var_5d5 == 20) {
                            columns[0].addElement(new Class_2cb3(this, group, new ItemActionCommand(this, itemDef, ids != null ? ids[j] : (short)-1, type, label, extra, counts[0]), itemDef, ids != null ? ids[j] : (short)-1, counts[0], extra));
                            counts[0]++;
                        } else if (itemDef.var_5d5 == 10) {
                            columns[1].addElement(new Class_2cb3(this, group, new ItemActionCommand(this, itemDef, ids != null ? ids[j] : (short)-1, type, label, extra, counts[1]), itemDef, ids != null ? ids[j] : (short)-1, counts[1], extra));
                            counts[1]++;
                        } else if (itemDef.var_5d5 == 52 || itemDef.var_5d5 == 53 || itemDef.var_5d5 == 5) {
                            columns[2].addElement(new Class_2cb3(this, group, new ItemActionCommand(this, itemDef, ids != null ? ids[j] : (short)-1, type, label, extra, counts[2]), itemDef, ids != null ? ids[j] : (short)-1, counts[2], extra));
                            counts[2]++;
                        } else if (itemDef.var_5d5 == 60) {
                            columns[3].addElement(new Class_2cb3(this, group, new ItemActionCommand(this, itemDef, ids != null ? ids[j] : (short)-1, type, label, extra, counts[3]), itemDef, ids != null ? ids[j] : (short)-1, counts[3], extra));
                            counts[3]++;
                        } else if (itemDef.var_5d5 == 70) {
                            columns[4].addElement(new Class_2cb3(this, group, new ItemActionCommand(this, itemDef, ids != null ? ids[j] : (short)-1, type, label, extra, counts[4]), itemDef, ids != null ? ids[j] : (short)-1, counts[4], extra));
                            counts[4]++;
                        } else {
                            columns[5].addElement(new Class_2cb3(this, group, new ItemActionCommand(this, itemDef, ids != null ? ids[j] : (short)-1, type, label, extra, counts[5]), itemDef, ids != null ? ids[j] : (short)-1, counts[5], extra));
                            counts[5]++;
                        }
                    }
                    int nonEmptyCount = 0;
                    for (int k = 0; k < columns.length; k++) {
                        if (columns[k].size() > 0 || k == 5) nonEmptyCount++;
                    }
                    String[] columnNames = new String[] {"\u00c1o", "Qu\u1ea7n", "Trang s\u1ee9c", "N\u00f3n", "C\u1ea7m tay", "Kh\u00e1c"};
                    byte[] columnKeys = new byte[6];
                    columnKeys[1] = 1;
                    columnKeys[2] = 2;
                    columnKeys[3] = 3;
                    columnKeys[4] = 4;
                    columnKeys[5] = 5;
                    byte[] keys = columnKeys;
                    Vector[] nonEmpty = new Vector[nonEmptyCount];
                    byte[] keys2 = new byte[nonEmptyCount];
                    String[] titles = new String[nonEmptyCount];
                    int out = 0;
                    for (int c = 0; c < columns.length; c++) {
                        if (columns[c].size() > 0 || c == 5) {
                            if (c == 5) {
                                int size = columns[5].size();
                                for (int e = 0; e < extraItems.size(); e++) {
                                    Class_1241 extra1 = (Class_1241)extraItems.elementAt(e);
                                    columns[5].addElement(new Class_975(Class_1b64.var_22fd, new Class_4487(this, e, extra1.var_78), e, extra1, size));
                                }
                            }
                            nonEmpty[out] = columns[c];
                            keys2[out] = keys[c];
                            titles[out] = columnNames[c];
                            out++;
                        }
                    }
                    ItemListScreen.getInstance().show();
                    ItemListScreen.showHeader = true;
                    ItemListScreen.getInstance().setItems(titles, nonEmpty, null);
                } else {
                    Vector rows = new Vector();
                    for (int j = 0; j < list.size(); j++) {
                        Class_3e11 itemDef = (Class_3e11)list.elementAt(j);
                        String label = "";
                        if (names != null && names.length > 0) label = names[j];
                        String rowTitle;
                        if (type == 100) rowTitle = Class_1b64.var_2d18;
                        else if (type == 26) rowTitle = "T\u1eb7ng";
                        else rowTitle = Class_1b64.var_db6;
                        rows.addElement(new Class_2cb3(this, rowTitle, new ItemActionCommand(this, itemDef, ids != null ? ids[j] : (short)-1, type, label, extra, j), itemDef, ids != null ? ids[j] : (short)-1, j, extra));
                    }
                    if (rows.size() > 0) {
                        ItemListScreen.getInstance().show();
                        ItemListScreen.showHeader = true;
                        ItemListScreen.getInstance().setItems(new String[] {title}, new Vector[] {rows}, null);
                    }
                }
                GameCanvas.closeDialog();
            }
        }
    }

    public static void setPlayerType(int playerId, byte type) {
        if (playerId == GameMidlet.player.var_5a) {
            GameMidlet.player.spawnX = type;
            return;
        }
        Unit player;
        if ((player = Class_bdc.sub_900(playerId)) != null) player.spawnX = type;
    }

    public final void sub_c44(int i, int i1, String s, String[] ss) {
        Vector vector = new Vector();
        for (int i2 = 0; i2 < ss.length; i2++) vector.addElement(new MenuItem(ss[i2], new ServerCallAction(i, i1, i2)));
        GameCanvas.showDialog(s, vector);
    }

    public static void setPlayerStyle(int playerId, short style) {
        Unit player;
        if ((player = Class_bdc.sub_900(playerId)) != null) player.topIconId = style;
    }

    private void addMessage(String s) {
        messages.addElement(s);
        if (messageTimer == 0) messageTimer = messageDuration;
    }

    public final void sub_cd9(Vector vector) {
        if (vector.size() == 0) return;
        Vector rows = new Vector();
        for (int i = 0; i < vector.size(); i++) {
            Class_a8e line = (Class_a8e)vector.elementAt(i);
            rows.addElement(new PreviewItem(line.var_54, new ItemSelectAction(line), line));
        }
        Class_1bac.sub_39().sub_1e6(rows);
    }

    public static void addDecoration(byte b, int i, short s, int i1, short s1, short s2) {
        Class_185e decoration;
        (decoration = new Class_185e(b, s, i1)).sub_b0(i, s1, s2);
        Class_bdc.var_3a4.addElement(decoration);
        Class_bdc.sub_7a3(Class_bdc.var_348);
    }

    public static void setDecorationValue(int id, int value) {
        int i = 0;
        Class_185e decoration;
        while (true) {
            if (i >= Class_bdc.var_3a4.size()) {
                decoration = null;
                break;
            }
            Class_17f5 entity;
            Class_185e decoration1;
            if ((entity = (Class_17f5)Class_bdc.var_3a4.elementAt(i)).var_160 == 5 && (decoration1 = (Class_185e)entity).var_2aa == id) {
                decoration = decoration1;
                break;
            }
            i++;
        }
        Class_185e decoration1 = decoration;
        if (decoration != null) decoration1.sub_7c(value);
    }

    public static void addTrade(Class_3888 trade) {
        if (Class_bdc.var_708 == null) Class_bdc.var_708 = new Vector();
        Class_bdc.var_708.addElement(trade);
    }

    public static void setPlayerList(int playerId, Vector list) {
        Unit player;
        if ((player = Class_bdc.sub_900(playerId)) != null) {
            player.pendingEffects = list;
            player.pendingCount = 0;
        }
    }

    public final void sub_dbc() {
        if (!(canEnterMap)) return;
        canEnterMap = true;
        GameCanvas.showDefaultInfo();
        if (Class_dcb.sub_35().var_35f == 2) {
            CityRequests.getInstance().goToMap((byte)-1);
            return;
        }
        byte[] mapIds = new byte[7];
        mapIds[1] = 13; mapIds[2] = 20; mapIds[3] = 9; mapIds[4] = 23; mapIds[5] = 11; mapIds[6] = 17;
        ServerRequests.getInstance().doJoinPark(mapIds[Class_dcb.sub_35().var_35f], -1);
    }

    public final void sub_ded() {
        if (GameMidlet.player.level == 0) {
            if (Class_4ea.var_27) return;
            Class_4522.sub_14().show();
            GameCanvas.closeDialog();
            return;
        }
        if (GameCanvas.currentScreen != Class_1be.var_16a && GameCanvas.currentScreen != Options.screen) GameCanvas.transitionState = 0;
        if (!(canEnterMap)) {
            CityRequests.getInstance().enterPlace(9);
            CityRequests.getInstance().goToMap((byte)0);
            return;
        }
        int size = 16 * View.scale;
        Class_bdc.var_737 = -1;
        Class_13e7.sub_58(Class_1b64.var_134d);
        Class_283e mapView = Class_283e.sub_2f("ct", size, size);
        Class_13e7.sub_f();
        Vector points = new Vector();
        byte[] cityData = new byte[884];
        int index = 0;
        InputStream stream = Tools.openResource(new StringBuffer(String.valueOf(Class_1b64.sub_3b())).append("/citiMap").toString());
        try {
            // 26 x 34 tile grid; tile value 69 marks a point of interest
            for (int row = 0; row < 26; row++) {
                for (int col = 0; col < 34; col++) {
                    cityData[row * 34 + col] = (byte)stream.read();
                    if (cityData[row * 34 + col] == 69) {
                        Class_1904 point;
                        (point = new Class_1904()).var_b6 = (byte)col;
                        point.var_149 = (byte)row;
                        point.var_1f9 = (short)(index + 819);
                        point.var_1d4 = Class_1b64.var_3fdc[index];
                        points.addElement(point);
                        index++;
                    }
                }
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Class_bdc.var_41 = -1;
        Class_dcb.var_68a = true;
        Class_dcb.sub_35().sub_93(mapView, cityData, points, 16 * View.scale, new MenuItem(Class_1b64.var_bcc, new Class_2580()));
        Class_dcb.sub_35().var_610 = new Class_2427();
        Class_dcb.sub_35().var_35f = 7;
        Class_dcb.sub_35().show();
        GameCanvas.closeDialog();
    }

    protected final void sub_dfe() {
        EditField[] fields = new EditField[3];
        for (int i = 0; i < 3; i++) {
            (fields[i] = new EditField()).setConstraint(2);
        }
        fields[0].setFocused(true);
        MenuItem menu = new MenuItem(Class_1b64.var_2997, new Class_270a(this, fields));
        Class_1a87.sub_c().sub_4f(fields, Class_1b64.var_2977, Class_1b64.var_4198, menu);
        GameCanvas.modal = Class_1a87.sub_c();
    }

    public static boolean validateInput(EditField[] fields) {
        int i = -1;
        for (int i1 = 0; i1 < 3; i1++) {
            if (fields[i1].getText().equals("")) i = i1;
        }
        if (!(fields[1].getText().equals(fields[2].getText()))) i = 3;
        if (fields[0].getText().equals(fields[1].getText())) i = 4;
        if (i != -1) {
            GameCanvas.showMessage(Class_1b64.var_3ddf[i]);
            return false;
        }
        return true;
    }

    public static void loadMapData(byte[] data, byte newMapType, byte action, byte cellSize, Image image, short[] codes, Vector pointsA, Vector pointsB) {
        mapCodes = codes;
        GameCanvas.transitionState = 0;
        mapType = newMapType;
        Class_bdc.var_c55 = pointsA;
        Class_bdc.var_c67 = pointsB;
        InputStream stream = new ByteArrayInputStream(data);
        Class_bdc.var_116 = new short[data.length];
        Class_bdc.var_122 = cellSize;
        Class_bdc.var_186 = (short)(data.length / cellSize);
        Class_bdc.var_7e = image;
        if (image != null) {
            int[] pixels = new int[4];
            image.getRGB(pixels, 0, 2, 0, 0, 2, 2);
            Class_bdc.var_5cc = pixels[0];
        }
        try {
            for (int i = 0; i < Class_bdc.var_116.length; i++) Class_bdc.var_116[i] = (short)stream.read();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (action != Class_bdc.var_737) {
            CityRequests.getInstance().sub_61d(action);
            return;
        }
        GameCanvas.scene.sub_acd();
    }

    public final void sub_e3f() {
        GameCanvas.showConfirm(Class_1b64.var_c1f, new Class_275e());
    }

    public static void resetState() {
        if (GameMidlet.player.items != null) GameMidlet.player.items.removeAllElements();
        Class_bdc.var_5e2 = -1;
        Class_bdc.var_a7 = null;
        Class_bdc.var_254 = 24;
        ServerConnection.getInstance().disconnect();
        LoginScreen.getInstance().show();
        LoginScreen.getInstance().resetFocus();
        MapScreen.layoutReady = false;
        MapScreen.exitPending = 0;
        FriendListScreen.pendingFriends = null;
        Class_bdc.var_3a4.removeAllElements();
        GameMidlet.player = new Unit();
        GameMidlet.playerStats = new Class_18ce();
        GameCanvas.tickerMessages.removeAllElements();
        Class_9d3.sub_55().var_106 = null;
    }

    public final void onMenuCommand(int i, int i1) {
        switch (i) {
            case 0:
                HomeRequests.getInstance().requestHome(GameMidlet.player.var_5a);
                GameCanvas.showDefaultInfo();
                return;
            case 1:
                Class_1a17.sub_5a().sub_63d();
                return;
            case 2:
                CityRequests.getInstance().openPlayerMenu(i1);
                return;
            case 3:
                getInstance().sub_f11(GameMidlet.player, 0);
                return;
            case 4:
                getInstance().sub_f11(GameMidlet.player, 1);
                return;
            default:
                return;
        }
    }

    public static void openSelectMenu(int i) {
        Class_1a17.sub_5a().var_66b = (byte)i;
        if (GameMidlet.player.stance != i && GameMidlet.player.stance != -1) {
            Class_1a17.sub_5a().sub_63d();
            return;
        }
        Vector menus;
        (menus = new Vector()).addElement(new MenuItem(Class_1b64.var_30e9, 0));
        menus.addElement(new MenuItem(Class_1b64.var_313b, 1));
        MenuPopup.getInstance().showList(menus, 2);
    }

    public static void copyPlayerForDisplay(Unit player) {
        (tempPlayer = new Unit()).items = new Vector();
        tempPlayer.var_7b2 = 0;
        tempPlayer.level = player.level;
        tempPlayer.scoreLevel = player.scoreLevel;
        for (int i = 0; i < player.items.size(); i++) {
            Class_445f entry;
            (entry = new Class_445f()).var_35b = ((Class_445f)(player).items.elementAt(i)).var_35b;
            (tempPlayer).addItem(entry);
        }
    }

    private void sub_f11(Unit player, int menuType) {
        copyPlayerForDisplay(player);
        byte[] costs = null;
        byte[] types = new byte[2];
        if (joinShopType == 3) {
            types[0] = 3;
            types[1] = 8;
        }
        System.out.println(new StringBuffer("typeJoin: ").append(joinShopType).toString());
        Vector[] columns;
        String[] titles;
        byte[] counts;
        switch (joinShopType) {
            case 1:
            case 6:
                costs = new byte[] {10, 20};
                (columns = new Vector[2])[0] = new Vector();
                columns[1] = new Vector();
                titles = new String[2];
                titles[0] = Class_1b64.var_145c;
                titles[1] = Class_1b64.var_14b0;
                types[0] = 1;
                types[1] = 6;
                counts = new byte[2];
                break;
            case 2:
            case 7:
                costs = new byte[] {40, 50};
                (columns = new Vector[2])[0] = new Vector();
                columns[1] = new Vector();
                titles = new String[2];
                titles[0] = Class_1b64.var_1528;
                titles[1] = Class_1b64.var_14c7;
                counts = new byte[2];
                types[0] = 2;
                types[1] = 7;
                break;
            default:
                (columns = new Vector[1])[0] = new Vector();
                titles = new String[1];
                titles[0] = Class_1b64.var_35d0;
                counts = new byte[1];
                break;
        }
        for (int i = 0; i < GameData.itemTable.length; i++) {
            Class_3e11 itemDef;
            if (GameData.itemTable[i] != null && GameData.itemTable[i].var_3fd != -2) {
                byte category;
                if ((itemDef = GameData.itemTable[i]).var_3fd >= 0) {
                    category = ((Class_1b33)GameData.itemTable[itemDef.var_3fd]).var_130;
                } else {
                    category = ((Class_1b33)itemDef).var_130;
                }
                if (itemDef != null && (itemDef.var_5c8[0] > 0 || itemDef.var_5c8[1] > 0) && (player.level == category || category == 0) && (types[0] == itemDef.var_604 || types[1] == itemDef.var_604) && itemDef.var_3fd > -2) {
                    if (costs != null) {
                        for (int k = 0; k < columns.length; k++) {
                            if (costs[k] == itemDef.var_5d5) {
                                byte count = counts[k];
                                columns[k].addElement(new Class_2638(this, Class_1b64.var_bcc, new Class_25f0(this, itemDef), itemDef, count));
                                counts[k]++;
                            }
                        }
                    } else {
                        byte count = counts[0];
                        columns[0].addElement(new Class_26fb(this, Class_1b64.var_bcc, new Class_26a2(this, itemDef), itemDef, count));
                        counts[0]++;
                    }
                }
            }
        }
        ItemListScreen.getInstance().show();
        ItemListScreen.showHeader = true;
        ItemListScreen.getInstance().setItems(titles, columns, null);
        ItemListScreen.currentTab = menuType;
        ItemListScreen.getInstance().updateLayout();
        GameCanvas.closeDialog();
        if (Class_bdc.var_41 == 57 && GameCanvas.auxFlag) (GameCanvas.topLayer = new Class_3aa1()).sub_259(ItemListScreen.instance);
    }

    public static void buildEquipPreview(Class_3e11 itemDef) {
        (tempPlayer = new Unit()).var_7b2 = 0;
        (tempPlayer).items = new Vector();
        int changed = 0;
        for (int i = 0; i < GameMidlet.player.items.size(); i++) {
            Class_445f entry;
            (entry = new Class_445f()).var_35b = ((Class_445f)GameMidlet.player.items.elementAt(i)).var_35b;
            if (GameData.getItem(entry.var_35b).var_5d5 == itemDef.var_5d5) {
                entry.var_35b = itemDef.var_40d;
                changed = 1;
            }
            (tempPlayer).addItem(entry);
        }
        if (changed == 0) {
            Class_445f entry;
            (entry = new Class_445f()).var_35b = itemDef.var_40d;
            (tempPlayer).addItem(entry);
            tempPlayer.sortItems();
        }
    }

    public static void showItemInfo(int i) {
        showItemInfo(GameData.getItem((short)i));
    }

    public static void showItemInfo(Class_3e11 itemDef) {
        GameCanvas.showPurchaseConfirm(itemDef.var_5c8[0], itemDef.var_5c8[1], new Class_2a4a(itemDef), new Class_2c85(itemDef), null);
    }

    public static void applyPurchase(short itemId, int i, byte b, String s) {
        GameCanvas.showMessage(s);
        if (b == 1) {
            GameMidlet.player.setHealth(i);
        } else if (b == 2) {
            GameMidlet.player.setSlot2(i);
        }
        Class_3e11 itemDef;
        if ((itemDef = GameData.getItem(itemId)).var_3fd != -2) {
            Class_445f entry;
            if ((entry = GameData.findEntryOfType(itemDef.var_5d5, GameMidlet.player.items)) != null) {
                entry.var_35b = itemId;
            } else if (itemDef.var_5d5 == -1 && GameMidlet.player.homeId != -1) {
                GameMidlet.player.setHomeAndRemove(itemId);
                HomeRequests.getInstance().sub_4eb(GameMidlet.player.var_5a);
            } else {
                GameMidlet.player.addItem(new Class_445f(itemId));
                GameMidlet.player.sortItems();
            }
            GameMidlet.player.setSprite(11);
            if (itemDef.var_5d5 == -1 && GameMidlet.player.homeId == -1) {
                GameMidlet.player.removeDeadItems();
                HomeRequests.getInstance().sub_4eb(GameMidlet.player.var_5a);
            }
        }
        GameMidlet.bagItems = null;
    }

    public static void leaveJoin() {
        ServerRequests.getInstance().doJoinPark(mapType, -1);
        joinShopType = -1;
    }

    public final void sub_103e() {
        onMenuCommand(3, -1);
    }

    public final void sub_1053(byte index, Vector players, Vector pointsA, Vector pointsB) {
        byte[] tracks = new byte[] {59, 60, 58, 104, 105, 101, 102};
        Class_bdc.var_c55 = pointsA;
        Class_bdc.var_c67 = pointsB;
        GameCanvas.scene.sub_44a(tracks[index]);
        if (pointsA != null) Class_bdc.sub_6eb();
        for (int i = 0; i < players.size(); i++) {
            Class_17f5 entity;
            if ((entity = (Class_17f5)players.elementAt(i)).var_160 == 0) {
                Unit player = (Unit)entity;
                Unit player1 = player;
                player.var_4cc = player.var_14;
                player1.var_57c = player1.var_77;
                player1.restFacing = player1.var_7b2;
                player1.sortItems();
                if (player1.var_5a != GameMidlet.player.var_5a) {
                    applyBodyType(player1);
                    Class_bdc.sub_9d2(player1);
                }
            } else if (entity.var_160 == 5) {
                Class_185e decoration = (Class_185e)entity;
                Class_185e decoration1 = decoration;
                decoration.var_104 = decoration.var_14;
                decoration1.var_144 = decoration1.var_77;
                Class_bdc.var_3a4.addElement(decoration1);
            }
        }
        if (Class_17c8.var_29c) {
            sendPosition(Class_17c8.var_283.var_28d, Class_17c8.var_283.var_2bb, GameMidlet.player.var_7b2, GameMidlet.player.var_8ba);
        } else {
            GameMidlet.player.var_77++;
            sendCurrentPosition();
        }
        applyItem(GameMidlet.player.sprite);
        if (GameCanvas.auxFlag && tracks[index] == 101) (GameCanvas.topLayer = new Class_3aa1()).sub_1f2();
    }

    public static void startJoin(int joinId) {
        pendingJoinId = joinId;
        lastMapType = Class_bdc.var_41;
        getInstance();
        sendCurrentPosition();
        CityRequests.getInstance().enterPlace(8);
        GameCanvas.showDefaultInfo();
    }

    public final void sub_10ed(int firstId, int secondId) {
        if (GameCanvas.currentScreen == ItemListScreen.instance) ItemListScreen.getInstance().sub_19d();
        System.out.println("onWeddingStart 1111111111111");
        GameCanvas.transitionState = 1;
        firstPlayerId = firstId;
        secondPlayerId = secondId;
        weddingActive = true;
        weddingStep = 0;
        for (int i = 0; i < seats.size() - 1; i++) {
            Class_3b5a seat = (Class_3b5a) seats.elementAt(i);
            for (int i1 = i + 1; i1 < seats.size(); i1++) {
                Class_3b5a seat1 = (Class_3b5a)seats.elementAt(i1);
                if (seat.var_466 > seat1.var_466) {
                    seats.setElementAt(seat1, i);
                    seats.setElementAt(seat, i1);
                    seat = seat1;
                }
            }
        }
        for (int i = 0; i < Class_bdc.var_3a4.size() - 1; i++) {
            Class_17f5 entity;
            if ((entity = (Class_17f5)Class_bdc.var_3a4.elementAt(i)).var_160 == 0) {
                for (int i1 = i + 1; i1 < Class_bdc.var_3a4.size(); i1++) {
                    Class_17f5 entity1;
                    if ((entity1 = (Class_17f5)Class_bdc.var_3a4.elementAt(i1)).var_160 == 0 && ((Unit)entity).var_5a > ((Unit)entity1).var_5a) {
                        Class_bdc.var_3a4.setElementAt(entity1, i);
                        Class_bdc.var_3a4.setElementAt(entity, i1);
                        entity = entity1;
                    }
                }
            }
        }
        for (int i = 0; i < Class_bdc.var_3a4.size(); i++) {
            Class_17f5 entity;
            if ((entity = (Class_17f5)Class_bdc.var_3a4.elementAt(i)).var_160 == 0) {
                Unit player;
                (player = (Unit)entity).waypoints.removeAllElements();
                if (player.var_5a == secondId) {
                    player.var_4cc = 0;
                    player.var_14 = 0;
                    player.var_77 = (player.var_57c = 8 * Class_bdc.var_254 + Class_bdc.var_254 / 2 - Class_bdc.var_254 / 2);
                    player.var_6e5 = 2;
                    weddingStep = 1;
                    player.replaceItem(2475, 20);
                    player.replaceItem(2476, 10);
                    player.replaceItem(300, 60);
                    player.replaceItem(302, 70);
                    player.sortItems();
                } else if (player.var_5a == firstId) {
                    player.var_4cc = 0;
                    player.var_14 = 0;
                    player.var_77 = (player.var_57c = 8 * Class_bdc.var_254 + Class_bdc.var_254 / 2 + Class_bdc.var_254 / 2);
                    player.var_6e5 = 2;
                    weddingStep = 1;
                    player.replaceItem(2477, 20);
                    player.replaceItem(2478, 10);
                    player.sortItems();
                }
            }
        }
        Unit first = Class_bdc.sub_900(firstId);
        Unit second = Class_bdc.sub_900(secondId);
        Class_bdc.var_3a4.removeElement(first);
        Class_bdc.var_3a4.removeElement(second);
        int i = 0;
        for (int i1 = 0; i1 < Class_bdc.var_3a4.size(); i1++) {
            Class_17f5 entity;
            Class_3b1c npc;
            if ((entity = (Class_17f5)Class_bdc.var_3a4.elementAt(i1)).var_160 == 0 && (npc = (Unit)entity).var_5a != -100) {
                Class_3b5a seat;
                GameCanvas.pointerX = (GameCanvas.pointerPressX = (seat = (Class_3b5a)seats.elementAt(i / 2)).var_28d - Camera.getInstance().viewX + Class_bdc.var_254 / 2);
                GameCanvas.pointerY = (GameCanvas.pointerPressY = seat.var_2bb - Camera.getInstance().viewY + Class_bdc.var_254 / 2 + (i % 2) * (Class_bdc.var_254 - 5));
                i++;
                npc.sub_58(GameCanvas.pointerX + Camera.getInstance().viewX, GameCanvas.pointerY + Camera.getInstance().viewY);
            }
        }
        Class_bdc.var_3a4.addElement(first);
        Class_bdc.var_3a4.addElement(second);
        Class_bdc.sub_7a3(Class_bdc.var_3a4);
        GameCanvas.closeDialog();
        System.out.println(new StringBuffer("onWeddingStart 2222222222222222222: ").append(weddingActive).append("     ").append(weddingStep).toString());
    }
}
