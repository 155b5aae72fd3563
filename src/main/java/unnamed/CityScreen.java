/*
 * Runs the in-world city and map screen: it steps and paints the scene, binds soft keys to the
 * current selection, and reacts to incoming events such as map entry, player moves, chat,
 * interactions, gifts and inventory changes. enterMap, enterArea and loadMapData rebuild the Scene
 * contents. animate advances the scene, the scripted wedding state machine and the slide-in
 * message queue by one step per call, and drawContent paints what that state describes. Most state
 * is held in static fields such as selectedPlayer, joinShopType, weddingActive and tempPlayer, so
 * static entry points and instance methods read and write the same values. Item, shop and hero
 * lists are assembled here and handed to ItemListScreen, HubScreen or MenuPopup for display.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Static fields carry the state shared by the static and instance methods. Instance fields hold
 * only the menus, the wedding step and timer, the message queue and canEnterMap, so a second
 * instance would not share those.
 */
public final class CityScreen extends BaseScreen implements ChatTarget {

    /**
     * Created on first use by getInstance. enterMap's hint arrow for map 25 reads it directly, so
     * it is expected to be set by then.
     */
    public static CityScreen instance;
    /**
     * Written by enterMap and loadMapData. leaveJoin sends it back to the server when rejoining
     * the park.
     */
    public static byte mapType;
    /**
     * Set by enterMap only after the -1 "area not open" case has been rejected, so it never holds
     * -1 from that path.
     */
    public static byte mapIndex;
    public static Image mapImage;
    /**
     * initMenus rebuilds the five menu items on construction and again on every show, replacing
     * the previous objects.
     */
    private MenuItem cityMenu;
    public MenuItem mapMenu;
    public MenuItem joinMenu;
    private MenuItem backMenu;
    private MenuItem sideMenu;

    /**
     * -1 means no shop join is pending. joinShop refuses to start a second join while this is set,
     * returnToCity and leaveJoin put it back to -1, and showClothesShop switches on it to choose
     * columns and item categories.
     */
    public static byte joinShopType = -1;
    /**
     * The unit the player has picked. Many actions return early when it is null, but
     * sendActionOnSelected and chatWithSelected dereference it directly, so their callers must
     * check first. enterMap clears it.
     */
    public static Unit selectedPlayer;
    /**
     * Read by updateActionMenu to pick a zone code. returnToCity resets it to -1, which maps to
     * zone 0.
     */
    public static byte selectedAction = -1;
    public static String selectedText;
    public static Image barImage;
    /**
     * Holds Worm objects. animate calls update and drawContent calls paint on each one. Same-map
     * re-entry in enterMap empties it, and removeEffect drops the entry for a given player.
     */
    public static Vector effects = new Vector();
    public static int pendingValue = -1;
    public static Vector itemList;  // items to display
    /**
     * startWedding reads seats as Point objects. It sorts them by order and gives each one to two
     * guests, so it needs at least half as many entries as there are guests, rounded up.
     */
    public static Vector challenges;
    public static Vector seats;     // seat positions
    /**
     * showShop appends every GiftItem here to the last column of the gift shop (type 26), so it
     * must be non-null before that shop opens.
     */
    public static Vector giftItems;
    /**
     * Cleared by enterMap and by updateItem once an inventory change has been applied.
     */
    public static boolean actionPending = false;
    public static boolean unusedFlag = false;
    /**
     * While true, sendPosition sends nothing and updatePlayerState ignores moves from other
     * players, so the scripted walk cannot be disturbed. It also stops onChoice's map menu from
     * opening the hub.
     */
    public static boolean weddingActive = false;
    public static boolean goldCurrency = false;
    /**
     * Set by onPlayerAction to the player whose home is entered (place 11).
     */
    public static int homeOwnerId = -1;
    static byte[] ratioTable = {10, 4, 3, 5};

    /**
     * Wedding script step. 0 is idle. startWedding sets 1 when either partner is found, and
     * animate moves it through 2 to 5 and finally 6. resetWedding drops it back to 0.
     */
    private byte weddingStep = 0;
    /**
     * Frame counter for wedding step 5. -1 means it is not counting, and animate starts it at 0
     * when step 4 ends.
     */
    private byte weddingTimer = -1;
    /**
     * Set by requestSelectedInfo. showPlayerInfo builds the info card only while it is true and
     * clears it, so an unrequested info reply shows no card.
     */
    public static boolean awaitingResult = false;
    /**
     * FIFO of banner strings. Only element 0 is drawn, and each element stays for messageDuration
     * frames of animate before the next one takes over.
     */
    private Vector messages = new Vector();
    private int messageTimer;
    private int messageDuration = 60;
    /**
     * When false, enterSelectedPlace does nothing and showCityMap joins place 9 and map 0 instead
     * of drawing the overview map.
     */
    public boolean canEnterMap = true;

    public static byte unusedByte;
    public static short[] mapCodes;
    /**
     * Display-only unit built by copyPlayerForDisplay or buildEquipPreview. Its item entries are
     * fresh InventoryItem objects, so changing them leaves the source player's entries untouched.
     */
    public static Unit tempPlayer;
    public static int pendingJoinId = -1;
    public static int firstPlayerId;
    public static int secondPlayerId;
    /**
     * Scene.mapId recorded by startJoin just before leaving for place 8.
     */
    public static int lastMapType = -1;

    /**
     * Menus are rebuilt first so that the soft-key labels reflect the current GameCanvas.initFlag,
     * hasPointer and topLayer before the base screen shows them.
     */
    public final void show() {
        initMenus();
        super.show();
    }

    /**
     * Lazy singleton with no locking. Even though the constructor is public, only the instance
     * created here is stored in instance.
     */
    public static CityScreen getInstance() {
        if (instance == null) instance = new CityScreen();
        return instance;
    }

    /**
     * cityMenu, mapMenu and backMenu carry ids 0, 1 and 2, which are the values onChoice switches
     * on. joinMenu goes through HubScreen with its own action and id 15.
     */
    public final void initMenus() {
        cityMenu = new MenuItem(UiTexts.menu, 0, this);
        leftSoftKey = cityMenu;
        joinMenu = HubScreen.getInstance().createItem(UiTexts.join, new OpenChatAction(this), 15);
        // On pointer devices the label is select when initFlag is 0 and menu otherwise. Without a
        // pointer the label is empty, yet the item still exists and animate can put it on the
        // centre key.
        mapMenu = new MenuItem(
            GameCanvas.hasPointer
                ? (GameCanvas.initFlag == 0 ? UiTexts.select : UiTexts.menu)
                : "",
            1, this
        );
        // In the initFlag > 0 layout, with no overlay on top, the map menu replaces the city menu
        // on the left soft key.
        if (GameCanvas.initFlag > 0 && GameCanvas.topLayer == null) leftSoftKey = mapMenu;
        backMenu = new MenuItem(UiTexts.exit, 2, this);
        // sideMenu gets no target argument, unlike the other items. animate shows it on the centre
        // key for qualifying selected players.
        sideMenu = new MenuItem(UiTexts.actions, 2);
    }

    /**
     * Case 0 opens the item popup, case 2 leaves for the city, and case 3 ends the session through
     * resetState. Case 1 opens the hub root only when no wedding is running, otherwise it breaks
     * and does nothing.
     */
    public final void onChoice(int i) {
        switch (i) {
            case 0:
                showItemMenu();
                return;
            case 1:
                if (!(weddingActive)) {
                    HubScreen.getInstance().showRoot();
                    return;
                }
                break;
            case 2:
                returnToCity();
                return;
            case 3:
                resetState();
                break;
        }
    }

    /**
     * Activating backMenu (id 2) sends the back action down the same route as choosing exit.
     */
    public final void goBack() {
        backMenu.activate();
    }

    /**
     * The UI pack must be open while bar is loaded and closed afterwards. The image is kept
     * statically for drawProgressBar, so it exists once the first instance has been built.
     */
    public CityScreen() {
        initMenus();
        ImagePack.open(UiTexts.uiPack);
        barImage = ImagePack.load("bar");
        ImagePack.close();
    }

    /**
     * Clears any pending shop join and action choice. If the player is already in place 8 the
     * overview map is drawn at once, otherwise entry to place 8 is requested first.
     */
    public final void returnToCity() {
        GameCanvas.showDefaultInfo();
        joinShopType = -1;
        selectedAction = -1;
        if (GameMidlet.currentPlace == 8) showCityMap();
        else CityRequests.getInstance().enterPlace(8);
    }

    /**
     * The chat screen is given the current screen so it can return to it.
     */
    protected static void openChat() {
        ChatScreen.getInstance().open(GameCanvas.currentScreen);
    }

    /**
     * The null check matters because sendActionOnSelected reads selectedPlayer.id without a check
     * of its own.
     */
    protected static void sub_9b() {
        if (selectedPlayer == null) return;
        sendActionOnSelected(100);
    }

    /**
     * Asks the server for a wedding with kind 0 and the selected player's id. Nothing is sent when
     * no one is selected.
     */
    protected static void proposeToSelected() {
        if (selectedPlayer != null) ServerRequests.getInstance().doRequestWedding(0, selectedPlayer.id);
    }

    /**
     * The dialog is closed before any check. The call is ignored when the player is no longer in
     * the scene, and choice 0 does nothing more. Only choice 1 records the home owner and enters
     * place 11. Other values fall through with no effect.
     */
    public static void onPlayerAction(byte choice, int playerId) {
        GameCanvas.closeDialog();
        if (Scene.findUnit(playerId) == null) return;
        if (choice == 0) {
            return;
        }
        if (choice == 1){
            homeOwnerId = playerId;
            CityRequests.getInstance().enterPlace(11);
            GameCanvas.showDefaultInfo();
        }
    }

    /**
     * Assumes selectedPlayer is non-null. It opens or focuses that player's private tab and then
     * shows the chat screen with this screen as the return target.
     */
    protected final void chatWithSelected() {
        ChatScreen.getInstance().openPrivateTab(selectedPlayer.id, selectedPlayer.name);
        ChatScreen.getInstance().open(this);
    }

    /**
     * Builds one popup row per itemList entry, except on map 25. itemIds is filled in the same
     * order, so icon i belongs to row i, and the back item and mod items follow without icons.
     */
    private void showItemMenu() {
        Vector items = new Vector();
        short[] itemIds = null;
        if (Scene.mapId != 25 && itemList != null && itemList.size() > 0) {
            itemIds = new short[itemList.size()];
            for (int i = 0; i < itemList.size(); i++) {
                TextLine item = (TextLine) itemList.elementAt(i);
                itemIds[i] = (short)item.iconOrScroll;
                items.addElement(new MenuItem(item.text, 2, i));
            }
        }
        items.addElement(backMenu);
        ModMenu.addCityItems(items);
        MenuPopup menu = MenuPopup.getInstance();
        menu.showList(items, 0);
        // rowIcons is assigned after showList. It stays null when there were no item rows, and
        // only then is the popup left at its normal width. Otherwise it is widened by one itemSize
        // to fit the icon column.
        MenuPopup.rowIcons = itemIds;
        if (itemIds != null) menu.width += menu.itemSize;
    }

    /**
     * The state is applied locally first, then sent. applyItemTo on other clients treats values
     * below 100 as states.
     */
    public static void applyBodyPart(byte state) {
        GameMidlet.player.enterState(state);
        HomeRequests.getInstance().sendPlayerState(state);
    }

    /**
     * Sends the sprite index offset by 100 so receivers can tell it apart from a body state.
     * Sprite 3 goes out as 103, and applyItemTo then sees 103 >= 100 and calls setSprite(3).
     * Because the receiver's value is a byte, only indexes 0 to 27 survive that round trip.
     */
    public static void applyItem(int i) {
        GameMidlet.player.setSprite(i);
        GameMidlet.player.savedSprite = GameMidlet.player.sprite;
        GameMidlet.player.flashTimer = 0;
        HomeRequests.getInstance().sendPlayerState(i + 100);
    }

    /**
     * Does nothing for units that are not in the scene. Copying the sprite into savedSprite and
     * zeroing flashTimer makes the new look the one the unit returns to.
     */
    public static void applyItemTo(int playerId, byte value) {
        Unit player;
        if ((player = Scene.findUnit(playerId)) != null) {
            if (value >= 100) {
                player.setSprite(value - 100);
                player.savedSprite = player.sprite;
                player.flashTimer = 0;
            } else {
                player.enterState(value);
            }
        }
    }

    /**
     * Builds four hub entries, one per friend group, with ids 7 to 10. Each opens the friend list
     * for group index 0 to 3.
     */
    protected final void showFriendGroups() {
        Vector vector = new Vector();
        for (int i = 0; i < 4; i++) {
            vector.addElement(HubScreen.getInstance().createItem(UiTexts.friendGroups[i], new OpenFriendListAction(this, i), i + 7));
        }
        HubScreen.getInstance();
        HubScreen.getInstance().showItems(vector);
    }

    /**
     * Steps the scene, refreshes the soft keys, advances the wedding script, updates the Worm
     * effects and ages the banner queue. Each call moves every one of these forward by exactly one
     * frame.
     */
    public final void animate() {
        GameCanvas.scene.update();
        // Selection-driven soft keys are used only in the initFlag 0 layout. Pointer-style layouts
        // keep their own keys.
        if (GameCanvas.initFlag == 0 && Scene.selected != null) {
            // The side actions menu goes on the centre key only when the selected player's id is
            // above 2000000000 and the selected entity is not a decoration (type 5). Otherwise the
            // centre key is emptied here and may be refilled with mapMenu further down.
            if (selectedPlayer != null && Scene.selected.entityType != 5 && selectedPlayer.id > 2000000000) this.centerSoftKey = this.sideMenu;
            else this.centerSoftKey = null;
            this.rightSoftKey = Scene.selectionKey;
            if (Scene.selected.entityType == 0) {
                // The right key shows the selected unit's name cut to 8 characters plus "..". A
                // 10-letter name such as "Alexandria" becomes "Alexandr..".
                this.rightSoftKey.label = ((Unit) Scene.selected).name;
                if (this.rightSoftKey.label.length() > 8) {
                    this.rightSoftKey.label = new StringBuffer(String.valueOf(this.rightSoftKey.label.substring(0, 8))).append("..").toString();
                }
            }
        }
        // Once nothing is selected, keys that still point at the selection key are cleared, so a
        // stale name is not shown.
        if (Scene.selected == null && this.rightSoftKey == Scene.selectionKey) {
            this.rightSoftKey = null;
            this.centerSoftKey = null;
        }
        if (weddingActive) {
            // Step 1 waits until GameCanvas.transitionState is -1. The host is the unit with id
            // -100. If either partner is missing, the wedding is reset. Otherwise the camera
            // follows the host and the congratulation line is built from both names.
            if (this.weddingStep == 1 && GameCanvas.transitionState == -1) {
                System.out.println(new StringBuffer("updateWedding1111111111111: ").append(this.weddingStep).toString());
                this.weddingStep = 2;
                Actor host = Scene.findUnit(-100);
                Actor first = Scene.findUnit(firstPlayerId);
                Actor second = Scene.findUnit(secondPlayerId);
                if (first != null && second != null) {
                    Camera.getInstance().followed = host;
                    System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
                    host.say(150, new StringBuffer(String.valueOf(UiTexts.weddingCongrats[0])).append(first.name).append(UiTexts.weddingCongrats[1]).append(second.name).append(UiTexts.weddingCongrats[2]).toString(), (byte)1);
                } else {
                    this.resetWedding();
                }
            }
            // Step 2 is checked only on ticks where tickCount % 4 == 2 and expects the host to
            // still be in the scene. Once its bubble is gone, both partners walk toward column 26.
            // With tileSize 24, second aims for 26*24 - 24 = 600 and first for 26*24 - 48 = 576.
            if (this.weddingStep == 2 && GameCanvas.tickCount % 4 == 2 && Scene.findUnit(-100).speechBubble == null) {
                this.weddingStep = 3;
                Unit first = Scene.findUnit(firstPlayerId);
                Unit second = Scene.findUnit(secondPlayerId);
                if (first != null && second != null) {
                    second.destX = 26 * Scene.tileSize - Scene.tileSize;
                    second.action = -5;
                    first.destX = 26 * Scene.tileSize - (Scene.tileSize << 1);
                    first.action = -5;
                    Camera.getInstance().followed = first;
                } else {
                    this.resetWedding();
                }
            }
            // Step 3 waits until both partners are back at action 0, taken here as the end of
            // their walk. The host then queues four lines, the first with both names joined by the
            // same separator used in the congratulation text.
            if (this.weddingStep == 3) {
                Unit first = Scene.findUnit(firstPlayerId);
                Unit second = Scene.findUnit(secondPlayerId);
                if (first != null && second != null && first.action == 0 && second.action == 0) {
                    this.weddingStep = 4;
                    Actor host = Scene.findUnit(-100);
                    Camera.getInstance().followed = host;
                    host.say(200, new StringBuffer(String.valueOf(UiTexts.weddingLines[0])).append(first.name).append(UiTexts.weddingCongrats[1]).append(second.name).toString(), (byte)1);
                    host.say(200, UiTexts.weddingLines[1], (byte)1);
                    host.say(150, UiTexts.weddingLines[2], (byte)1);
                    host.say(100, UiTexts.weddingLines[3], (byte)1);
                }
            }
            // Step 4 restores both partners to speed 4 and waits until the host has no bubble and
            // no queued bubbles. Only the client whose player is firstPlayerId sends count 101, so
            // one message goes to the second partner. The timer then starts at 0 for step 5.
            if (this.weddingStep == 4) {
                Actor first = Scene.findUnit(firstPlayerId);
                Actor second = Scene.findUnit(secondPlayerId);
                if (first != null && second != null) {
                    first.speed = 4;
                    second.speed = 4;
                    Actor host;
                    if ((host = Scene.findUnit(-100)).speechBubble == null && host.pendingBubbles.size() == 0) {
                        if (firstPlayerId == GameMidlet.player.id) ServerRequests.getInstance().sendCount(secondPlayerId, 101);
                        this.weddingTimer = 0;
                        this.weddingStep = 5;
                    }
                } else {
                    this.resetWedding();
                }
            }
        }
        // This sits outside the weddingActive block, so step 5 keeps counting after the flag
        // drops. At frame 21 a falling effect starts once and the camera returns to the local
        // player.
        if (this.weddingStep == 5 && this.weddingTimer >= 0) {
            this.weddingTimer++;
            if (this.weddingTimer > 20) {
                if (this.weddingTimer == 21) {
                    FallingEffect event = new FallingEffect(2, 0);
                    GameCanvas.animations.addElement(event);
                    Camera.getInstance().followed = GameMidlet.player;
                    GameMidlet.player.speed = 4;
                }
                // A client whose player is not firstPlayerId stops the timer right away. The first
                // partner's client waits until its player is idle, then moves to step 6 and sends
                // count 102 to the second partner.
                if (GameMidlet.player.id != firstPlayerId) {
                    weddingActive = false;
                    this.weddingTimer = -1;
                }
                if (GameMidlet.player.action == 0 && GameMidlet.player.id == firstPlayerId) {
                    weddingActive = false;
                    Actor first = Scene.findUnit(firstPlayerId);
                    Actor second = Scene.findUnit(secondPlayerId);
                    if (first != null && second != null) {
                        first.speed = 4;
                        second.speed = 4;
                    }
                    this.weddingStep = 6;
                    this.weddingTimer = -1;
                    ServerRequests.getInstance().sendCount(secondPlayerId, 102);
                }
            }
        }
        // mapMenu fills the centre key only when it is free in the initFlag 0 layout with nothing
        // on top. Any top layer clears the centre key.
        if (this.centerSoftKey == null && GameCanvas.initFlag == 0 && GameCanvas.topLayer == null) this.centerSoftKey = this.mapMenu;
        else if (GameCanvas.topLayer != null) this.centerSoftKey = null;
        if (effects.size() > 0) {
            for (int i = 0; i < effects.size(); i++) {
                ((Worm)effects.elementAt(i)).update();
            }
        }
        // When the head message's timer runs out it is removed, and the next message, if any, gets
        // a full messageDuration. Each banner therefore stays up for 60 frames in turn.
        if (this.messageTimer > 0) {
            this.messageTimer--;
            if (this.messageTimer == 0) {
                if (this.messages.size() > 0) this.messages.removeElementAt(0);
                if (this.messages.size() > 0) this.messageTimer = this.messageDuration;
            }
        }
    }

    /**
     * Drops the wedding flag, returns the step to 0 and puts every unit in the scene back to speed
     * 4. weddingTimer is left as it was.
     */
    private void resetWedding() {
        weddingActive = false;
        weddingStep = 0;
        for (int i = 0; i < Scene.entities.size(); i++) {
            SceneEntity entity;
            if ((entity = (SceneEntity)Scene.entities.elementAt(i)).entityType == 0) {
                ((Unit)entity).speed = 4;
            }
        }
    }

    /**
     * The pointer press is cleared after the bag request so that later handling in the same frame
     * does not act on it again.
     */
    public final void update() {
        if (GameCanvas.pointerPressed && GameCanvas.isPointerIn(0, 0, GameCanvas.screenWidth, 0)) {
            GameCanvas.pointerPressed = false;
            CityRequests.getInstance().requestBag(GameMidlet.player.id);
        }
        // Base screen input is skipped while a hint arrow is visible on the top layer, so only the
        // arrow's target can be used. Scene and player input run either way.
        if (GameCanvas.topLayer == null || !(HintArrow.visible)) {
            super.update();
        }
        GameCanvas.scene.handleInput();
        GameMidlet.player.handleInput();
    }

    /**
     * Screen chrome from super.draw is hidden under the same condition that blocks base input in
     * update.
     */
    public final void draw(Graphics graphics) {
        drawContent(graphics);
        if (GameCanvas.topLayer == null || !(HintArrow.visible)) {
            super.draw(graphics);
        }
    }

    /**
     * Paint order matters here. Background tiles come first, then the Worm effects, then the scene
     * entities, so effects sit beneath units. The clip is reset before and after, so the banner is
     * not cut by the scene's clip.
     */
    public final void drawContent(Graphics graphics) {
        GameCanvas.resetClip(graphics);
        GameCanvas.scene.paint(graphics);
        if (effects.size() > 0) {
            for (int i = 0; i < effects.size(); i++) {
                ((Worm)effects.elementAt(i)).paint(graphics);
            }
        }
        GameCanvas.scene.paintEntities(graphics);
        GameCanvas.resetClip(graphics);
        if (this.messages.size() != 0) {
            String s = (String)this.messages.elementAt(0);
            int i;
            // The banner slides in from the right. Elapsed frames, capped at 10, halve the screen
            // width that many times. With width 240 the x offset goes 243, 123, 63, ... and after
            // 10 frames 240 >> 10 = 0, so it settles at x = 3.
            if ((i = this.messageDuration - this.messageTimer) > 10) i = 10;
            int tempWidth = GameCanvas.screenWidth;
            for (int index = 0; index < i; index++) {
                tempWidth >>= 1;
            }
            GameCanvas.font1.drawString(graphics, s, tempWidth + 3, 2, 0);
        }
        GameCanvas.resetClip(graphics);
    }

    /**
     * Command 0 opens the item popup. Command 2 needs a selection: arg 1 requests the selected
     * player's info, and any other arg opens their player menu. Commands 1, 3, 4 and others are
     * ignored.
     */
    public final void onCommand(int command, int arg) {
        switch (command) {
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
                if (arg == 1) {
                    requestSelectedInfo();
                    return;
                }
                CityRequests.getInstance().openPlayerMenu(selectedPlayer.id);
                return;
            // Command 52 is the id enterMap gives its area-not-open notice. On the overview map,
            // where showCityMap has set Scene.mapId to -1, dismissing it enters place 8 again.
            case 52:
                if (GameCanvas.currentScreen == OverviewMapScreen.instance && Scene.mapId == -1) {
                    GameCanvas.showDefaultInfo();
                    CityRequests.getInstance().enterPlace(8);
                }
                break;
        }
    }

    /**
     * Rebuilds the scene for a newly joined map. It chooses between clearing the current map's
     * entities and loading a fresh map, places the local player, adds the incoming units and
     * decorations, switches screens and resets per-map flags.
     */
    public final void enterMap(byte newMapType, byte newMapIndex, short x, short y, Vector players, Vector pointsA, Vector pointsB) {
        // Index -1 means the area is closed. A notice with command 52 is shown and nothing in the
        // scene changes.
        if (newMapIndex == -1) {
            GameCanvas.showNotice(UiTexts.areaNotOpen, 52, null);
            return;
        }
        // Decoration data is taken here only while tileSheetType is -1, the value showCityMap
        // sets. Otherwise the existing lists are kept.
        if (Scene.tileSheetType == -1) {
            Scene.decorTypes = pointsA;
            Scene.decorItems = pointsB;
        }
        GameCanvas.layout.setMapBackground(newMapType);
        GameCanvas.clearReleasedKeys();
        CityScreen.mapType = newMapType;
        CityScreen.mapIndex = newMapIndex;
        selectedPlayer = null;
        Scene.selected = null;
        GameMidlet.player.action = 0;
        // Since newMapType must equal Scene.mapId, this reduces to: auxFlag off, same map, and
        // tileSheetType not -1. In that case the loaded map is reused and only its entities are
        // emptied before the local player is added back.
        if (!GameCanvas.auxFlag && newMapType == Scene.mapId && (newMapType != Scene.mapId || Scene.tileSheetType != -1) && (Scene.tileSheetType != -1 || Scene.mapId != 14 && Scene.mapId != 15 && Scene.mapId != 16)) {
            effects.removeAllElements();
            Scene.entities.removeAllElements();
            Scene.particles.removeAllElements();
            GameCanvas.animations.removeAllElements();
            Scene.addUnit(GameMidlet.player);
        } else {
            // Otherwise the map is loaded afresh through scene.enterMap with newMapType + 1. The
            // given x and y are used only when the map id actually changes, so re-entering a map
            // keeps the player where they were.
            GameMidlet.player.invisible = false;
            if (newMapType != Scene.mapId) {
                GameMidlet.player.x = x;
                GameMidlet.player.y = y;
            }
            Scene.objects.removeAllElements();
            GameCanvas.scene.enterMap(newMapType + 1);
        }
        if (pointsA != null) Scene.placeDecorItems();
        // A pending join position, if any, wins and is used once. The -1 reset stops it being
        // applied on the next entry.
        if (Scene.joinX != -1) {
            GameMidlet.player.setPosition(Scene.joinX, Scene.joinY);
            Scene.joinY = -1;
            Scene.joinX = -1;
        }
        // A pending arrival point moves the player and is reported to the server straight away,
        // then cleared.
        if (Scene.arrivalX != -1) {
            GameMidlet.player.x = Scene.arrivalX;
            GameMidlet.player.y = Scene.arrivalY;
            Scene.arrivalY = -1;
            Scene.arrivalX = -1;
            sendPosition(GameMidlet.player.x, GameMidlet.player.y, GameMidlet.player.heading, 0);
        }
        GameCanvas.instance.updateLayout();
        // If another screen is current, this screen is shown, unless MapScreen.exitPending is
        // non-zero. In that case exitPending becomes 2 and the loading screen is shown instead.
        if (GameCanvas.currentScreen != this) {
            if (MapScreen.exitPending == 0) getInstance().show();
            else {
                MapScreen.exitPending = 2;
                LoadingScreen.getInstance().show();
            }
        }
        // Incoming units get their destination set to their current spot so they do not walk on
        // arrival. The local player's own record is skipped because the local Unit was already
        // placed. Type 5 entries are decorations whose draw position starts at their logical
        // position.
        for (int i = 0; i < players.size(); i++) {
            SceneEntity entity;
            if ((entity = (SceneEntity)players.elementAt(i)).entityType == 0) {
                Unit player = (Unit)entity;
                player.destX = player.x;
                player.destY = player.y;
                player.restFacing = player.heading;
                player.sortItems();
                if (player.id != GameMidlet.player.id) {
                    applyBodyType(player);
                    Scene.addUnit(player);
                }
            } else if (entity.entityType == 5) {
                Decoration decoration = (Decoration)entity;
                decoration.drawX = decoration.x;
                decoration.drawY = decoration.y;
                Scene.entities.addElement(decoration);
            }
        }
        // Reports the saved position when one is active. Otherwise the local player's y is nudged
        // by one and the current position is sent.
        if (SavedPosition.active) sendPosition(SavedPosition.point.x, SavedPosition.point.y, GameMidlet.player.heading, GameMidlet.player.floatOffset);
        else {GameMidlet.player.y++; sendCurrentPosition();}
        // Re-sending the current sprite also broadcasts it to others as sprite + 100 through
        // applyItem.
        applyItem(GameMidlet.player.sprite);
        if (GameCanvas.initFlag == 0 && GameCanvas.topLayer == null) leftSoftKey = cityMenu;
        selectedPlayer = null;
        if (Scene.mapId != 25) GameCanvas.closeDialog();
        GameCanvas.instance.sizeChanged(0, 0);
        // On the auxiliary path a hint arrow may be put on the top layer: on map 9 while the first
        // hint is pending, on map 23 when no saved position is active, and on map 25 while farm
        // hints remain. The left and centre keys are then cleared.
        if (GameCanvas.auxFlag) {
            if (Scene.mapId == 9 && HintArrow.firstHintPending != 0) {
                (GameCanvas.topLayer = new HintArrow()).pointAtCenterFirst();
            } else if (!SavedPosition.active && Scene.mapId == 23) {
                (GameCanvas.topLayer = new HintArrow()).pointAtCenter();
            } else if (Scene.mapId == 25 && HintArrow.farmHintsLeft > 0) {
                (GameCanvas.topLayer = new HintArrow()).pointAtLeftKey(instance);
            }
            leftSoftKey = null;
            centerSoftKey = null;
        }
        // Per-map player flags are reset after the scene is built, so floating, speed and the
        // wedding flag from the previous map do not carry over.
        GameMidlet.player.floating = false;
        GameMidlet.player.floatOffset = 0;
        GameMidlet.player.speed = 4;
        actionPending = false;
        weddingActive = false;
        GameCanvas.modal = null;
        if (Scene.mapId == 108) {
            Camera.getInstance().followPlayer();
            Camera.getInstance().snapToWeddingView();
        }
        // Moves a transition waiting at state 0 into state 1. Other states are left untouched.
        if (GameCanvas.transitionState == 0) GameCanvas.transitionState = 1;
    }

    /**
     * Maps selectedAction to a zone code: 0 gives 3, 1 gives 7, 2 and 4 give 21, 3 and 5 give 22.
     * Any other value, including -1, sends zone 0.
     */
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

    /**
     * The shop type is recorded before entering place 8 so that showClothesShop can later build
     * the matching columns. A second call while a join is pending does nothing.
     */
    public final void joinShop(byte shopType) {
        if (joinShopType != -1) return;
        sendCurrentPosition();
        System.out.println(new StringBuffer("doJoinShop: ").append(shopType).toString());
        GameCanvas.showDefaultInfo();
        joinShopType = shopType;
        CityRequests.getInstance().enterPlace(8);
    }

    /**
     * Sends only in places 9 and 11 and never during a wedding. The local destination is set
     * first, so the player walks to the same point the server is told about.
     */
    public static void sendPosition(int x, int y, int dir, int extra) {
        if (GameMidlet.currentPlace != 9 && GameMidlet.currentPlace != 11) return;
        if (weddingActive) return;
        GameMidlet.player.destX = x;
        GameMidlet.player.destY = y;
        ServerRequests.getInstance().sendPosition(x, y, dir, extra);
    }

    public static void sendCurrentPosition() {
        sendPosition(GameMidlet.player.x, GameMidlet.player.y, GameMidlet.player.heading, GameMidlet.player.floatOffset);
    }

    /**
     * Ignores the local player and every update during a wedding. An invisible idle unit is
     * revealed and placed directly. An idle unit also gets the point queued as a waypoint carrying
     * the state value, so moves arriving while the unit is busy are dropped.
     */
    public static void updatePlayerState(int playerId, int x, int y, int facing, short state) {
        Unit player = Scene.findUnit(playerId);
        if (playerId == GameMidlet.player.id || weddingActive) return;
        if (player != null) {
            if (player.invisible && player.action == 0) {
                player.invisible = false;
                player.setPosition(x, y);
                player.floatOffset = state;
            }
            if (player.animState == -3) player.animState = 0;
            player.idleTimer = -1;
            if (player.action == 0) {
                Point seat;
                (seat = new Point(x, y, facing)).var_3bf = state;
                player.waypoints.addElement(seat);
            }
        }
    }

    /**
     * Puts the given Unit object in the scene in place of any unit with the same id, hidden until
     * updatePlayerState reveals it at its first reported position.
     */
    public static void sendPlayerHome(Unit player) {
        applyBodyType(player);
        player.sortItems();
        player.invisible = true;
        Unit player1;
        if ((player1 = Scene.findUnit(player.id)) != null) Scene.entities.removeElement(player1);
        Scene.addUnit(player);
    }

    /**
     * A unit's level is taken from the bodyType of its first item of type 50. Without such an item
     * the level is left unchanged.
     */
    private static void applyBodyType(Unit player) {
        FramedItemDef info;
        if ((info = GameData.findItemOfType(player.items, 50)) != null) {
            player.level = info.bodyType;
        }
    }

    /**
     * The unit is stopped and flagged for automatic removal, and its Worm effect is dropped from
     * effects. Nothing happens for ids not in the scene.
     */
    public static void removeEffect(int playerId) {
        Unit player;
        if ((player = Scene.findUnit(playerId)) != null) {
            player.stopAtTile();
            player.autoRemove = true;
            Worm effect;
            if ((effect = ArrowScreen.findSlot(playerId)) != null) effects.removeElement(effect);
        }
    }

    /**
     * Each key is passed to the text input screen first, with this screen as the chat target, and
     * then handled by the base screen.
     */
    public final void onKeyPressed(int keyCode) {
        InputScreen.getInstance().beginInput(keyCode, this);
        super.onKeyPressed(keyCode);
    }

    /**
     * Blank text is ignored. Text containing "dmw" anywhere is sent privately to the selected
     * player and dropped if no one is selected.
     */
    public final void sendChat(String text) {
        if (text.trim().equals("")) return;
        if (text.indexOf("dmw") != -1) {
            if (selectedPlayer != null) CityRequests.getInstance().sendPrivateMessage(selectedPlayer.id, text);
            return;
        } else if (text.indexOf("ptw") == 0 && selectedPlayer != null) {
            if (selectedPlayer.speechBubble != null && selectedPlayer.speechBubble.lines != null) {
                String quote = new StringBuffer(String.valueOf(text)).append(" (").toString();
                for (int i = 0; i < selectedPlayer.speechBubble.lines.length; i++) quote = new StringBuffer(String.valueOf(quote)).append(" ").append(selectedPlayer.speechBubble.lines[i]).toString();
                String reply = new StringBuffer(String.valueOf(quote)).append(").").toString();
                CityRequests.getInstance().sendPrivateMessage(selectedPlayer.id, reply);
                return;
            }
        }
        ServerRequests.getInstance().sendMessage(text);
    }

    /**
     * Chat bubbles are suppressed on maps 24 and 53 and for speakers not in the scene. The old
     * bubble is cleared first so the new text replaces it.
     */
    public static void showMessage(int playerId, String text) {  // chat bubble
        if (Scene.mapId == 24 || Scene.mapId == 53) return;
        Actor actor;
        if ((actor = Scene.findUnit(playerId)) == null) return;
        ChatHistory.add(playerId, actor.name, text);
        actor.speechBubble = null;
        // Ids from 2000000000 up get bubble style 1 and stay out of the public chat tab. Lower ids
        // get style 0 and are also logged as "name: text" in that tab.
        actor.say(100, text, (byte)(playerId >= 2000000000 ? 1 : 0));
        if (playerId < 2000000000) {
            ChatScreen messenger = ChatScreen.getInstance();
            String line = new StringBuffer(String.valueOf(actor.name)).append(": ").append(text).toString();
            messenger.publicTab.addLine(line);
        }
    }

    /**
     * Sends count 101 to the selected player only while that player is idle.
     */
    protected static void sub_585() {
        if (selectedPlayer != null && selectedPlayer.action == 0) ServerRequests.getInstance().sendCount(selectedPlayer.id, 101);
    }

    /**
     * Assumes the item id resolves to a FramedItemDef. The confirm shows both of its prices, and
     * each purchase route has its own action.
     */
    public final void giftToSelected(int itemId) {
        if (selectedPlayer == null) return;
        FramedItemDef info;
        GameCanvas.showPurchaseConfirm((info = (FramedItemDef)GameData.getItem((short)itemId)).prices[0], info.prices[1], new BuyGiftAction(info), new GoldGiftAction(info), null);
    }

    /**
     * selectedPlayer must be non-null here, because no check is made.
     */
    public static void sendActionOnSelected(int action) {
        ServerRequests.getInstance().sendCount(selectedPlayer.id, action);
    }

    /**
     * Result -1 shows the server's error text. Any other result starts the interaction animation
     * (kind 1).
     */
    public final void onInteractionResult(int playerId, int partnerId, int result, String errorText, int extra) {
        if (result == -1) GameCanvas.showMessage(errorText);
        else doInteraction(1, playerId, partnerId, result, extra);
    }

    /**
     * For the local player, statKind 1 updates health and statKind 2 updates stats[2] with
     * statValue before the gift animation (kind 0) plays.
     */
    public final void onGiftResult(int playerId, int partnerId, int result, String errorText, int statValue, int statKind) {
        if (result == -1) GameCanvas.showMessage(errorText);
        else {
            if (playerId == GameMidlet.player.id) {
                if (statKind == 1) GameMidlet.player.setHealth(statValue);
                else if (statKind == 2) GameMidlet.player.stats[2] = statValue;
            }
            doInteraction(0, playerId, partnerId, result, 0);
        }
    }

    /**
     * Links two idle units as partners and sets their actions for the given kind and result. The
     * call is ignored if either unit is missing or already busy, and both sprites are snapshotted
     * at the end as their resting look.
     */
    private void doInteraction(int kind, int playerId1, int playerId2, int result, int extra) {
        Unit player = Scene.findUnit(playerId1);
        Unit partner = Scene.findUnit(playerId2);
        if (player == null || partner == null) return;
        if (player.action != 0 || partner.action != 0) return;
        player.partnerTarget = partner.id;
        player.partnerId = player.id;
        partner.partnerId = player.id;
        partner.partnerTarget = partner.id;
        // When the local player starts, it stands 15 px from the partner on the side it is coming
        // from. At x 100 with the partner at 200 it aims for 185 and reports that point.
        if (playerId1 == GameMidlet.player.id) {
            GameMidlet.player.destY = partner.y;
            int x;
            if (GameMidlet.player.x < partner.x) x = partner.x - 15;
            else x = partner.x + 15;
            GameMidlet.player.destX = x;
            sendPosition(x, partner.y, GameMidlet.player.heading, GameMidlet.player.floatOffset);
        }
        // When the local player is the target, it reports facing faceRight if the initiator's
        // heading is 0 and heading 0 otherwise, so the two face opposite ways.
        if (playerId2 == GameMidlet.player.id) {
            sendPosition(GameMidlet.player.x, GameMidlet.player.y, player.heading == 0 ? (int)Actor.faceRight : 0, GameMidlet.player.floatOffset);
        }
        if (kind == 1) {
            partner.idleTimer = -1;
            // Kind 1 results: 0 is a proposal (-3 for both). 100 sends the initiator to just below
            // the target (-2). 101 places it 20 px beside the target (11). 102 and 103 start a
            // timed pair action (12) lasting extra ticks. Any other result shows a gift banner.
            switch (result) {
                case 0:
                    player.action = -3;
                    partner.action = -3;
                    addMessage(new StringBuffer(String.valueOf(player.name)).append(" ").append(UiTexts.proposedTo).append(partner.name).toString());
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
                        source.moveTo(target.x, target.y + 5);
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
                        if (source.x < target.x) source.moveTo(target.x - 20, target.y + 2);
                        else source.moveTo(target.x + 20, target.y + 2);
                    }
                    break;
                case 102:
                case 103:
                    player.action = 12;
                    partner.action = 12;
                    partner.waitTicks = player.waitTicks = (short)extra;
                    addMessage(new StringBuffer(String.valueOf(player.name)).append(" ").append(UiTexts.dancingWith).append(" ").append(partner.name).toString());
                    break;
                default:
                    addMessage(new StringBuffer(String.valueOf(player.name)).append(" ").append("t\u1eb7ng qu\u00e0").append(" ").append(partner.name).toString());
                    break;
            }
        } else {
            // Kind 0 is a gift: the giver takes action 9 and the receiver 8. The item id is kept
            // in pairIndex for syncEquipment.
            player.action = 9;
            partner.action = 8;
            partner.idleTimer = -1;
            partner.pairIndex = result;
            ItemDef itemDef = GameData.getItem((short)result);
            addMessage(new StringBuffer(String.valueOf(player.name)).append(" ").append(UiTexts.gives).append(" ").append(itemDef.name).append(" ").append(UiTexts.giftTo).append(" ").append(partner.name).toString());
        }
        partner.savedSprite = partner.sprite;
        partner.flashTimer = 0;
        player.savedSprite = player.sprite;
        player.flashTimer = 0;
    }

    /**
     * Applies the item in pairIndex, usually set by a gift in doInteraction. It replaces the entry
     * for the same body part, or is added and sorted if that part is empty.
     */
    public static void syncEquipment(Unit player) {
        InventoryItem entry;
        if ((entry = GameData.findEntryOfType(((FramedItemDef)GameData.getItem((short)player.pairIndex)).bodyPart, player.items)) == null) {
            player.addItem(new InventoryItem((short)player.pairIndex));
            player.sortItems();
            return;
        }
        entry.itemId = (short)player.pairIndex;
    }

    /**
     * Requests the player by id and shows a waiting message with their name. Null players are
     * ignored.
     */
    public static void notifyDeparture(Unit player) {
        if (player == null) return;
        ServerRequests.getInstance().requestById(player.id);
        GameCanvas.showMessage(new StringBuffer(String.valueOf(UiTexts.waiting)).append(" ").append(player.name).append("  ").append(UiTexts.agree).toString());
    }

    /**
     * The friend request appears as a chat tab with accept and decline choices. The unread counter
     * rises only when the chat screen is not on view.
     */
    public final void showFriendRequest(Unit player, String text) {
        ChatTab dialog;
        (dialog = new ChatTab(UiTexts.addFriend, -2, new MenuItem(UiTexts.agree, new AcceptInviteAction(player)), new MenuItem(UiTexts.refuse, new DeclineInviteAction(player)), false)).addLine(text);
        ChatScreen messenger = ChatScreen.getInstance();
        dialog.showsChoices = true;
        messenger.addTab(dialog);
        if (GameCanvas.currentScreen != ChatScreen.getInstance()) BaseScreen.unreadMessages++;
    }

    /**
     * When closeFirst is true, the friend list cache is cleared before the message is shown.
     */
    public static void showAlert(boolean closeFirst, String s) {
        if (closeFirst) {
            FriendListScreen.getInstance();
            FriendListScreen.clearCache();
        }
        GameCanvas.showMessage(s);
    }

    /**
     * Sets awaitingResult before the request so that showPlayerInfo will build the card when the
     * reply comes.
     */
    protected static void requestSelectedInfo() {
        if (selectedPlayer != null) {
            awaitingResult = true;
            GameCanvas.showAltInfo(UiTexts.waiting);
            ServerRequests.getInstance().doRequestYourInfo(selectedPlayer.id);
        }
    }

    /**
     * Changes are applied only to other players' units that are in the scene. Unknown item ids are
     * ignored.
     */
    public static void removeFromInventory(int playerId, int itemId) {
        if (playerId == GameMidlet.player.id) return;
        Unit player;
        InventoryItem entry;
        if ((player = Scene.findUnit(playerId)) != null && (entry = GameData.findEntry(player.items, itemId)) != null) player.items.removeElement(entry);
    }

    public final void showNumberList(int[] values) {
        NumberListScreen.getInstance().setValues(values);
        NumberListScreen.getInstance().open(this);
    }

    /**
     * The furniture list is stored, then shown either in the hub or on the item list depending on
     * where it was requested. Both seed wait flags are cleared afterwards.
     */
    public final void setHomeItems(Vector homeItems) {
        GameMidlet.bagItems = homeItems;
        if (HubScreen.getInstance().homeItemsInHub) {
            HubScreen.getInstance();
            HubScreen.showHomeItems();
        } else {
            showHomeItems();
        }
        SeedAction.waitForFullBag = false;
        SeedAction.waitForSeed = false;
    }

    /**
     * Toggles an item on a unit. Items with bodyPart -1 are homes: the current home is removed,
     * together with its pet sprite if that is found, and a different home is set. Other items are
     * removed if already held, otherwise added and sorted.
     */
    public static void updateItem(int playerId, short itemId) {
        Pet sprite;
        Unit player;
        if ((player = Scene.findUnit(playerId)) == null) return;
        if (GameData.getItem(itemId).bodyPart == -1) {
            if (player.homeId == itemId) {
                if ((sprite = Scene.findPet(player.id)) != null) {
                    Scene.entities.removeElement(sprite);
                    player.homeId = -1;
                }
            } else {
                (player).setHomeAndRemove(itemId);
                HomeRequests.getInstance().sub_4eb(player.id);
            }
        } else {
            InventoryItem entry;
            if ((entry = GameData.findEntry(player.items, itemId)) != null) {
                player.items.removeElement(entry);
            } else {
                (player).addItemObj(new InventoryItem(itemId));
                player.sortItems();
            }
        }
        // For the local player, an open item list is closed and the cached bag is dropped, so the
        // next view builds from new data.
        if (playerId == GameMidlet.player.id) {
            if (GameCanvas.currentScreen == ItemListScreen.getInstance()) ItemListScreen.getInstance().goBack();
            GameMidlet.bagItems = null;
            GameCanvas.closeDialog();
        }
        actionPending = false;
    }

    /**
     * With inMenu set, the use command is wrapped in a menu item that opens it, rather than being
     * returned directly.
     */
    public final MenuItem createUseCommand(Vector items, int mode, int extra, boolean inMenu) {
        MenuItem menu = new MenuItem(UiTexts.use, new UseSelectedItemAction(this, items, mode, extra));
        if (inMenu) return new MenuItem(UiTexts.menu, new ShowMenuItemAction(menu));
        else return menu;
    }

    /**
     * Two tabs: tab 0 shows furniture from bagItems in mode 1, tab 1 shows the bag in mode 0. Each
     * tab gets its own use command. Nothing is shown while the hub is current.
     */
    protected final void showHomeItems() {
        Unit self = GameMidlet.player;
        if (GameCanvas.currentScreen == HubScreen.instance) return;
        ItemListScreen.getInstance().locked = true;
        ItemListScreen.getInstance().setItems(new String[] {UiTexts.furniture, UiTexts.bag}, new Vector[] {buildItemRows(GameMidlet.bagItems, self.id, 1), buildBagRows(self)}, null);
        ItemListScreen.getInstance().setTabFocus(createUseCommand(self.items, 0, 0, false), 1);
        ItemListScreen.getInstance().setTabFocus(createUseCommand(GameMidlet.bagItems, 1, 0, true), 0);
        if (GameCanvas.currentScreen != ItemListScreen.getInstance()) ItemListScreen.getInstance().show();
    }

    /**
     * Builds display rows from a copy of the player that leaves out body parts 30 and 40. A held
     * home is added with count 100 - spawnX, so spawnX 3 shows 97.
     */
    public final Vector buildBagRows(Unit player) {
        Unit copy;
        (copy = new Unit()).name = player.name;
        copy.items = new Vector();
        (copy).setHealth(player.getHealth());
        copy.id = player.id;
        copy.homeId = player.homeId;
        copy.spawnX = player.spawnX;
        for (int i = 0; i < player.items.size(); i++) {
            InventoryItem entry;
            ItemDef itemDef;
            if ((itemDef = GameData.getItem((entry = (InventoryItem)player.items.elementAt(i)).itemId)) != null && itemDef.bodyPart != 30 && itemDef.bodyPart != 40) (copy).addItem(entry);
        }
        if (copy.homeId != -1) {
            InventoryItem entry;
            (entry = new InventoryItem(copy.homeId)).count = (byte)(100 - copy.spawnX);
            (copy).items.addElement(entry);
        }
        new Vector();
        return buildItemRows(copy.items, copy.id, 0);
    }

    /**
     * Only the local player's rows get an action label. Mode 1 rows say use. Other modes say
     * transfer, except that fixed body parts in mode 0 get no label.
     */
    public final Vector buildItemRows(Vector entries, int i, int mode) {
        Vector rows = new Vector();
        for (int i2 = 0; i2 < entries.size(); i2++) {
            int index = i2;
            InventoryItem entry;
            ItemDef itemDef = GameData.getItem((entry = (InventoryItem)entries.elementAt(index)).itemId);
            String s = null;
            if (i == GameMidlet.player.id) {
                if (!(GameData.isFixedPart(itemDef.bodyPart)) || mode != 0) {
                    if (mode == 1) s = UiTexts.useItem;
                    else s = UiTexts.transfer;
                }
            }
            rows.addElement(new BagEntryItem(s, new BagEntryAction(entry, i, mode, index), entry, index, mode));
        }
        return rows;
    }

    private MenuItem createCharacterCard(HeroStats stats) {
        return new HeroStatsItem(stats);
    }

    /**
     * Shows one information tab whose only row is the stat card.
     */
    public final void showCharacterCard(HeroStats stats) {
        Vector vector;
        (vector = new Vector()).addElement(createCharacterCard(stats));
        ItemListScreen.getInstance().locked = true;
        ItemListScreen.getInstance().setItems(new String[] {UiTexts.information}, new Vector[1], vector);
        if (GameCanvas.currentScreen != ItemListScreen.getInstance()) ItemListScreen.getInstance().show();
    }

    /**
     * The bar image is drawn centred above x (anchor 17 is TOP | HCENTER). The fill is clamped to
     * 0 to barWidth, so with barWidth 60 a value of 150 fills 60 and -5 fills 0. The percent text
     * is drawn only when the label is not empty.
     */
    public static void drawProgressBar(Graphics graphics, String label, int x, int y, int percent) {
        graphics.drawImage(barImage, x, y + 2, 17);
        int barWidth = barImage.getWidth() - 4 * View.scale;
        int fillWidth;
        if ((fillWidth = (percent * barWidth) / 100) > barWidth) fillWidth = barWidth;
        if (fillWidth < 0) fillWidth = 0;
        GameCanvas.font3.drawString(graphics, label, x - 32 * View.scale, y + 4 * View.scale - View.font3Height / 2, 1);
        int fillX;
        Chrome.fillRect(fillX = x - 27 * View.scale, y + 4 * View.scale - 1, fillWidth, 4 * View.scale, 47084, graphics);
        Chrome.fillRect(fillX, y + 5 * View.scale - 1, fillWidth, 1 * View.scale, 8575990, graphics);
        Chrome.fillRect(fillX + fillWidth, y + 4 * View.scale - 1, 1, 4 * View.scale, 13379, graphics);
        if (!label.equals("")) GameCanvas.font3.drawString(graphics, new StringBuffer(String.valueOf(percent)).toString(), x + 29 * View.scale + GameCanvas.font3.stringWidth("100"), y + 4 * View.scale - View.font3Height / 2, 1);
    }

    /**
     * Formats the local player's stats[0] with thousand separators between the money label and the
     * coin suffix.
     */
    public static String getMoneyText() {
        return new StringBuffer(String.valueOf(UiTexts.money)).append(": ").append(GameCanvas.formatThousands(GameMidlet.player.stats[0])).append(UiTexts.coinsSuffix).toString();
    }

    /**
     * Shows a floating difference above the player only when the value changed. 10 to 13 shows
     * "+3", and 10 to 7 shows "-3" because a negative number already carries its sign.
     */
    private static void showValueChange(int oldValue, int newValue) {
        if (oldValue != newValue) GameCanvas.addFloatingText(new StringBuffer(String.valueOf(newValue - oldValue > 0 ? "+" : "")).append(newValue - oldValue).toString(), GameMidlet.player.x, GameMidlet.player.y - 40, 0, -1);
    }

    /**
     * For the local player, each changed stat shows a floating difference before playerStats is
     * replaced. The card itself is built only for a unit in the scene and only in answer to
     * requestSelectedInfo.
     */
    public final void showPlayerInfo(int i, HeroStats stats, Unit source, String weaponName, short weaponId, byte weaponLevel, byte weaponJet, String amuletName, short runeId, String weaponTypeName) {
        if (i == GameMidlet.player.id) {
            showValueChange(GameMidlet.playerStats.level, stats.level);
            showValueChange(GameMidlet.playerStats.attack, stats.attack);
            showValueChange(GameMidlet.playerStats.defense, stats.defense);
            showValueChange(GameMidlet.playerStats.speed, stats.speed);
            showValueChange(GameMidlet.playerStats.health, stats.health);
            showValueChange(GameMidlet.playerStats.energy, stats.energy);
            GameMidlet.playerStats = stats;
        }
        GameCanvas.closeDialog();
        Unit target;
        if ((target = Scene.findUnit(i)) != null && awaitingResult) {
            awaitingResult = false;
            Vector vector = new Vector();
            if (target.id != GameMidlet.player.id) vector = buildBagRows(target);
            Vector vector1 = new Vector();
            String s10 = new StringBuffer(String.valueOf(UiTexts.money)).append(": ").append(GameCanvas.formatPrice(GameMidlet.player.stats[0], GameMidlet.player.stats[2], true)).toString();
            TextLine line = new TextLine(s10, GameCanvas.font3.stringWidth(s10));
            Pet sprite = Scene.findPet(target.id);
            HeroInfoItem priceRow = new HeroInfoItem(target, sprite, line);
            target.heading = 0;
            vector1.addElement(priceRow);
            if (source != null) {
                source.bottomIconId = target.bottomIconId;
                vector1.addElement(new HeroCardItem("", weaponName, target, source, weaponId, weaponLevel, weaponJet, amuletName));
            }
            if (GameMidlet.player.id != target.id) vector1.addElement(createCharacterCard(stats));
            // Tab layouts: own view has information and equipment (2 tabs) or information only.
            // Another player's view has 4 tabs with equipment or 3 without. For other players the
            // last slot holds the bag rows from buildBagRows.
            if (GameCanvas.currentScreen != HubScreen.instance) {
                ItemListScreen.getInstance().locked = true;
                if (GameMidlet.player.id == target.id) {
                    if (source != null) {
                        ItemListScreen.getInstance().setItems(new String[] {UiTexts.information, UiTexts.equipment}, new Vector[2], vector1);
                        if (runeId != -1) ItemListScreen.getInstance().setTabFocus(new MenuItem(weaponTypeName, new UnequipAction(runeId)), 1);
                    } else {
                        ItemListScreen.getInstance().setItems(new String[] {UiTexts.information}, new Vector[1], vector1);
                    }
                } else if (source != null) {
                    ItemListScreen listScreen = ItemListScreen.getInstance();
                    String[] ss = new String[] {UiTexts.information, UiTexts.equipment, UiTexts.action, UiTexts.information};
                    Vector[] vectors = new Vector[4];
                    vectors[3] = vector;
                    listScreen.setItems(ss, vectors, vector1);
                    if (runeId != -1) ItemListScreen.getInstance().setTabFocus(new MenuItem(weaponTypeName, new ItemInfoAction(runeId)), 1);
                } else {
                    ItemListScreen listScreen = ItemListScreen.getInstance();
                    String[] ss = new String[] {UiTexts.information, UiTexts.action, UiTexts.information};
                    Vector[] vectors = new Vector[3];
                    vectors[2] = vector;
                    listScreen.setItems(ss, vectors, vector1);
                }
                if (GameCanvas.currentScreen != ItemListScreen.getInstance()) ItemListScreen.getInstance().show();
            }
        }
    }

    /**
     * Lists the heroes whose category equals kind, each with a choose action. The screen is shown
     * before its items are set.
     */
    public final void showHeroes(String title, int kind) {
        Vector matches = new Vector();
        for (int i1 = 0; i1 < GameData.heroList.size(); i1++) {
            ItemStack entry;
            if ((entry = (ItemStack)GameData.heroList.elementAt(i1)).category == kind) matches.addElement(entry);
        }
        Vector rows = new Vector();
        for (int i1 = 0; i1 < matches.size(); i1++) {
            int index = i1;
            ItemStack entry = (ItemStack)matches.elementAt(index);
            rows.addElement(new HeroMenuItem(UiTexts.choose, new SelectHeroAction(this, entry), entry, index));
        }
        ItemListScreen.getInstance().show();
        ItemListScreen.getInstance().setItems(new String[] {title}, new Vector[] {rows}, null);
    }

    protected final void confirmUse(ItemStack entry) {
        GameCanvas.showConfirm(UiTexts.useItemConfirm, new OpenHeroAction(entry));
    }

    /**
     * The dialog is closed and the item list marked dirty even when the id is not found. Health is
     * set only for a known entry, and category 5 also triggers sub_4eb for the local player.
     */
    public static void applyConsumable(short id, int value) {
        GameCanvas.closeDialog();
        ItemListScreen.dirty = true;
        ItemStack entry;
        if ((entry = ItemStack.find(GameData.heroList, id)) != null) {
            if (entry.category == 5) HomeRequests.getInstance().sub_4eb(GameMidlet.player.id);
            GameMidlet.player.setHealth(value);
        }
    }

    /**
     * Runs only when the item list is not already on screen, and builds rows only for kind 0. Gift
     * shops (type 26) need a selected player and preview that player's look. Other types preview
     * the local player.
     */
    public final void showShop(byte kind, int type, String title, short[] ids, int extra, String[] names) {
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
                // With no ids given, every priced item whose category equals type is listed.
                // Otherwise the ids are listed in their given order, and names[j], when present,
                // must line up with them.
                if (ids == null || ids.length == 0) {
                    for (int j = 0; j < GameData.itemTable.length; j++) {
                        ItemDef itemDef;
                        if ((itemDef = GameData.itemTable[j]) != null && (itemDef.prices[0] > 0 || itemDef.prices[1] > 0) && type == itemDef.category) list.addElement(itemDef);
                    }
                } else {
                    for (int j = 0; j < ids.length; j++) {
                        list.addElement(GameData.getItem(ids[j]));
                    }
                }
                // The gift shop splits items by body part into six columns: 20, 10, {52, 53, 5},
                // 60, 70, and the rest. Each counter gives an item's index within its column.
                if (type == 26) {
                    Vector[] columns = new Vector[6];
                    for (int j = 0; j < 6; j++) {
                        columns[j] = new Vector();
                    }
                    int[] counts = new int[6];
                    for (int j = 0; j < list.size(); j++) {
                        ItemDef itemDef = (ItemDef)list.elementAt(j);
                        String label = "";
                        if (names != null && names.length > 0) label = names[j];
                        String group = "T\u1eb7ng";
                        if (itemDef.bodyPart == 20) {
                            columns[0].addElement(new ItemActionEntry(this, group, new ItemActionCommand(this, itemDef, ids != null ? ids[j] : (short)-1, type, label, extra, counts[0]), itemDef, ids != null ? ids[j] : (short)-1, counts[0], extra));
                            counts[0]++;
                        } else if (itemDef.bodyPart == 10) {
                            columns[1].addElement(new ItemActionEntry(this, group, new ItemActionCommand(this, itemDef, ids != null ? ids[j] : (short)-1, type, label, extra, counts[1]), itemDef, ids != null ? ids[j] : (short)-1, counts[1], extra));
                            counts[1]++;
                        } else if (itemDef.bodyPart == 52 || itemDef.bodyPart == 53 || itemDef.bodyPart == 5) {
                            columns[2].addElement(new ItemActionEntry(this, group, new ItemActionCommand(this, itemDef, ids != null ? ids[j] : (short)-1, type, label, extra, counts[2]), itemDef, ids != null ? ids[j] : (short)-1, counts[2], extra));
                            counts[2]++;
                        } else if (itemDef.bodyPart == 60) {
                            columns[3].addElement(new ItemActionEntry(this, group, new ItemActionCommand(this, itemDef, ids != null ? ids[j] : (short)-1, type, label, extra, counts[3]), itemDef, ids != null ? ids[j] : (short)-1, counts[3], extra));
                            counts[3]++;
                        } else if (itemDef.bodyPart == 70) {
                            columns[4].addElement(new ItemActionEntry(this, group, new ItemActionCommand(this, itemDef, ids != null ? ids[j] : (short)-1, type, label, extra, counts[4]), itemDef, ids != null ? ids[j] : (short)-1, counts[4], extra));
                            counts[4]++;
                        } else {
                            columns[5].addElement(new ItemActionEntry(this, group, new ItemActionCommand(this, itemDef, ids != null ? ids[j] : (short)-1, type, label, extra, counts[5]), itemDef, ids != null ? ids[j] : (short)-1, counts[5], extra));
                            counts[5]++;
                        }
                    }
                    // Only non-empty columns become tabs, except column 5, which is always kept.
                    // That column also receives every entry of giftItems, each told how many
                    // ordinary items came before it.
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
                    Vector[] nonEmpty = new Vector[nonEmptyCount];
                    byte[] keys2 = new byte[nonEmptyCount];
                    String[] titles = new String[nonEmptyCount];
                    int out = 0;
                    for (int c = 0; c < columns.length; c++) {
                        if (columns[c].size() > 0 || c == 5) {
                            if (c == 5) {
                                int size = columns[5].size();
                                for (int e = 0; e < giftItems.size(); e++) {
                                    GiftItem extra1 = (GiftItem)giftItems.elementAt(e);
                                    columns[5].addElement(new GiftItemEntry(UiTexts.dancingWith, new GiftAction(this, e, extra1.itemId), e, extra1, size));
                                }
                            }
                            nonEmpty[out] = columns[c];
                            keys2[out] = columnKeys[c];
                            titles[out] = columnNames[c];
                            out++;
                        }
                    }
                    ItemListScreen.getInstance().show();
                    ItemListScreen.showHeader = true;
                    ItemListScreen.getInstance().setItems(titles, nonEmpty, null);
                } else {
                    // Other shop types get one tab titled title. The row action reads buy for type
                    // 100 and choose otherwise. Nothing is shown when there are no rows.
                    Vector rows = new Vector();
                    for (int j = 0; j < list.size(); j++) {
                        ItemDef itemDef = (ItemDef)list.elementAt(j);
                        String label = "";
                        if (names != null && names.length > 0) label = names[j];
                        String rowTitle;
                        if (type == 100) rowTitle = UiTexts.buy;
                        else if (type == 26) rowTitle = "T\u1eb7ng";
                        else rowTitle = UiTexts.choose;
                        rows.addElement(new ItemActionEntry(this, rowTitle, new ItemActionCommand(this, itemDef, ids != null ? ids[j] : (short)-1, type, label, extra, j), itemDef, ids != null ? ids[j] : (short)-1, j, extra));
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

    /**
     * The local player is updated directly. Other players only if they are in the scene.
     * buildBagRows later shows 100 minus this value as the home's count.
     */
    public static void setPlayerType(int playerId, byte type) {
        if (playerId == GameMidlet.player.id) {
            GameMidlet.player.spawnX = type;
            return;
        }
        Unit player;
        if ((player = Scene.findUnit(playerId)) != null) player.spawnX = type;
    }

    /**
     * Each option becomes an action carrying id, type and its own index, so the choice reaches the
     * server by position.
     */
    public final void showChoices(int id, int type, String title, String[] options) {
        Vector vector = new Vector();
        for (int i2 = 0; i2 < options.length; i2++) vector.addElement(new MenuItem(options[i2], new ServerCallAction(id, type, i2)));
        GameCanvas.showDialog(title, vector);
    }

    public static void setPlayerStyle(int playerId, short style) {
        Unit player;
        if ((player = Scene.findUnit(playerId)) != null) player.topIconId = style;
    }

    /**
     * A new message starts the timer only when none is showing. Otherwise it waits in the queue
     * until animate reaches it.
     */
    private void addMessage(String text) {
        messages.addElement(text);
        if (messageTimer == 0) messageTimer = messageDuration;
    }

    /**
     * An empty list opens nothing. Each line becomes a preview row in the hub.
     */
    public final void showChallenges(Vector lines) {
        if (lines.size() == 0) return;
        Vector rows = new Vector();
        for (int i = 0; i < lines.size(); i++) {
            TextLine line = (TextLine)lines.elementAt(i);
            rows.addElement(new PreviewItem(line.text, new ItemSelectAction(line), line));
        }
        HubScreen.getInstance().showItems(rows);
    }

    /**
     * The decoration is placed at its value and coordinates and added to the entities, then
     * Scene.objects is re-sorted by depth.
     */
    public static void addDecoration(byte type, int value, short icon, int id, short x, short y) {
        Decoration decoration;
        (decoration = new Decoration(type, icon, id)).place(value, x, y);
        Scene.entities.addElement(decoration);
        Scene.sortByDepth(Scene.objects);
    }

    /**
     * Linear search for the first decoration (type 5) with this id. Unknown ids are ignored.
     */
    public static void setDecorationValue(int id, int value) {
        int i = 0;
        Decoration decoration;
        while (true) {
            if (i >= Scene.entities.size()) {
                decoration = null;
                break;
            }
            SceneEntity entity;
            Decoration decoration1;
            if ((entity = (SceneEntity)Scene.entities.elementAt(i)).entityType == 5 && (decoration1 = (Decoration)entity).id == id) {
                decoration = decoration1;
                break;
            }
            i++;
        }
        if (decoration != null) decoration.setValue(value);
    }

    /**
     * Scene.effects is created on first use.
     */
    public static void addTrade(TimedEffect trade) {
        if (Scene.effects == null) Scene.effects = new Vector();
        Scene.effects.addElement(trade);
    }

    /**
     * The list replaces any pending effects and playback restarts from index 0.
     */
    public static void setPlayerList(int playerId, Vector list) {
        Unit player;
        if ((player = Scene.findUnit(playerId)) != null) {
            player.pendingEffects = list;
            player.pendingCount = 0;
        }
    }

    /**
     * Overview index 2 goes to map -1. Other indexes 0 to 6 look up a park id, so index 3 joins 9
     * and index 0 joins 0.
     */
    public final void enterSelectedPlace() {
        if (!(canEnterMap)) return;
        canEnterMap = true;
        GameCanvas.showDefaultInfo();
        if (OverviewMapScreen.getInstance().selectedIndex == 2) {
            CityRequests.getInstance().goToMap((byte)-1);
            return;
        }
        byte[] mapIds = new byte[7];
        mapIds[1] = 13; mapIds[2] = 20; mapIds[3] = 9; mapIds[4] = 23; mapIds[5] = 11; mapIds[6] = 17;
        ServerRequests.getInstance().doJoinPark(mapIds[OverviewMapScreen.getInstance().selectedIndex], -1);
    }

    /**
     * Players at level 0 are sent to body selection instead, unless login was refused. The
     * transition is reset except when coming from the chat or options screen.
     */
    public final void showCityMap() {
        if (GameMidlet.player.level == 0) {
            if (SessionEvents.loginRefused) return;
            BodyPickerScreen.getInstance().show();
            GameCanvas.closeDialog();
            return;
        }
        if (GameCanvas.currentScreen != ChatScreen.instance && GameCanvas.currentScreen != Options.screen) GameCanvas.transitionState = 0;
        if (!(canEnterMap)) {
            CityRequests.getInstance().enterPlace(9);
            CityRequests.getInstance().goToMap((byte)0);
            return;
        }
        int size = 16 * View.scale;
        Scene.tileSheetType = -1;
        ImagePack.open(UiTexts.uiPack);
        SpriteSheet mapView = SpriteSheet.load("ct", size, size);
        ImagePack.close();
        Vector points = new Vector();
        // 26 x 34 = 884 bytes. Points get ids from 819 upward and names from placeNames in reading
        // order, so the third marked tile gets id 821 and placeNames[2].
        byte[] cityData = new byte[884];
        int index = 0;
        InputStream stream = Tools.openResource(new StringBuffer(String.valueOf(UiTexts.scaleDir())).append("/citiMap").toString());
        try {
            // 26 x 34 tile grid; tile value 69 marks a point of interest
            for (int row = 0; row < 26; row++) {
                for (int col = 0; col < 34; col++) {
                    cityData[row * 34 + col] = (byte)stream.read();
                    if (cityData[row * 34 + col] == 69) {
                        MapPoint point;
                        (point = new MapPoint()).column = (byte)col;
                        point.row = (byte)row;
                        point.id = (short)(index + 819);
                        point.name = UiTexts.placeNames[index];
                        points.addElement(point);
                        index++;
                    }
                }
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // mapId -1 marks the overview map, which onCommand checks for command 52.
        Scene.mapId = -1;
        OverviewMapScreen.showingCityMap = true;
        OverviewMapScreen.getInstance().setMap(mapView, cityData, points, 16 * View.scale, new MenuItem(UiTexts.select, new EnterPlaceAction()));
        OverviewMapScreen.getInstance().selectAction = new CityMapBackAction();
        OverviewMapScreen.getInstance().selectedIndex = 7;
        OverviewMapScreen.getInstance().show();
        GameCanvas.closeDialog();
    }

    /**
     * Three fields share input constraint 2 and the first takes focus. The form becomes the modal
     * dialog with a done command that validates the input.
     */
    protected final void showChangePassword() {
        EditField[] fields = new EditField[3];
        for (int i = 0; i < 3; i++) {
            (fields[i] = new EditField()).setConstraint(2);
        }
        fields[0].setFocused(true);
        MenuItem menu = new MenuItem(UiTexts.done, new ChangePasswordAction(this, fields));
        FormDialog.getInstance().setForm(fields, UiTexts.changePassword, UiTexts.changePasswordHint, menu);
        GameCanvas.modal = FormDialog.getInstance();
    }

    /**
     * Error index rules: the last empty field (0 to 2), then 3 if the two new entries differ, then
     * 4 if the old password equals the new one. Later checks win, so an all-empty form reports 4.
     */
    public static boolean validateInput(EditField[] fields) {
        int i = -1;
        for (int i1 = 0; i1 < 3; i1++) {
            if (fields[i1].getText().equals("")) i = i1;
        }
        if (!(fields[1].getText().equals(fields[2].getText()))) i = 3;
        if (fields[0].getText().equals(fields[1].getText())) i = 4;
        if (i != -1) {
            GameCanvas.showMessage(UiTexts.passwordErrors[i]);
            return false;
        }
        return true;
    }

    /**
     * Stores one unsigned byte per tile. rows = length / cellSize, so 884 bytes with 34 columns
     * give 26 rows. The background colour comes from the image's top-left pixel.
     */
    public static void loadMapData(byte[] data, byte newMapType, byte action, byte cellSize, Image image, short[] codes, Vector pointsA, Vector pointsB) {
        mapCodes = codes;
        GameCanvas.transitionState = 0;
        mapType = newMapType;
        Scene.decorTypes = pointsA;
        Scene.decorItems = pointsB;
        InputStream stream = new ByteArrayInputStream(data);
        Scene.tiles = new short[data.length];
        Scene.columns = cellSize;
        Scene.rows = (short)(data.length / cellSize);
        Scene.background = image;
        if (image != null) {
            int[] pixels = new int[4];
            image.getRGB(pixels, 0, 2, 0, 0, 2, 2);
            Scene.backgroundColor = pixels[0];
        }
        try {
            for (int i = 0; i < Scene.tiles.length; i++) Scene.tiles[i] = (short)stream.read();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the tile sheet type differs, a new sheet is requested and cell reset is skipped.
        // Otherwise the cells are rebuilt at once.
        if (action != Scene.tileSheetType) {
            CityRequests.getInstance().requestTileSheet(action);
            return;
        }
        GameCanvas.scene.resetCells();
    }

    public final void confirmLogout() {
        GameCanvas.showConfirm(UiTexts.logoutConfirm, new LogoutAction());
    }

    /**
     * Ends the session: clears the local items and tile state, disconnects, returns to login,
     * replaces the local player and stats, and detaches the message handler.
     */
    public static void resetState() {
        if (GameMidlet.player.items != null) GameMidlet.player.items.removeAllElements();
        Scene.gateIndex = -1;
        Scene.tileSheet = null;
        Scene.tileSize = 24;
        ServerConnection.getInstance().disconnect();
        LoginScreen.getInstance().show();
        LoginScreen.getInstance().resetFocus();
        MapScreen.layoutReady = false;
        MapScreen.exitPending = 0;
        FriendListScreen.pendingFriends = null;
        Scene.entities.removeAllElements();
        GameMidlet.player = new Unit();
        GameMidlet.playerStats = new HeroStats();
        GameCanvas.tickerMessages.removeAllElements();
        MessageReader.getInstance().handler = null;
    }

    /**
     * 0 requests the local player's home, 1 lists matching friends, 2 opens the player menu for
     * arg, and 3 or 4 open the clothes shop on tab 0 or 1.
     */
    public final void onMenuCommand(int command, int arg) {
        switch (command) {
            case 0:
                HomeRequests.getInstance().requestHome(GameMidlet.player.id);
                GameCanvas.showDefaultInfo();
                return;
            case 1:
                HomeScreen.getInstance().showMatchingFriends();
                return;
            case 2:
                CityRequests.getInstance().openPlayerMenu(arg);
                return;
            case 3:
                getInstance().showClothesShop(GameMidlet.player, 0);
                return;
            case 4:
                getInstance().showClothesShop(GameMidlet.player, 1);
                return;
            default:
                return;
        }
    }

    /**
     * Stores the requested home type. If the player's stance is set and differs, matching friends
     * are shown directly. Otherwise a popup offers ids 0 and 1, the same values onMenuCommand
     * handles.
     */
    public static void openSelectMenu(int i) {
        HomeScreen.getInstance().homeType = (byte)i;
        if (GameMidlet.player.stance != i && GameMidlet.player.stance != -1) {
            HomeScreen.getInstance().showMatchingFriends();
            return;
        }
        Vector menus;
        (menus = new Vector()).addElement(new MenuItem(UiTexts.enterHome, 0));
        menus.addElement(new MenuItem(UiTexts.viewHome, 1));
        MenuPopup.getInstance().showList(menus, 2);
    }

    /**
     * Only level, scoreLevel and item ids are copied. The new entries hold only the ids, so the
     * preview can be changed without touching the player.
     */
    public static void copyPlayerForDisplay(Unit player) {
        (tempPlayer = new Unit()).items = new Vector();
        tempPlayer.heading = 0;
        tempPlayer.level = player.level;
        tempPlayer.scoreLevel = player.scoreLevel;
        for (int i = 0; i < player.items.size(); i++) {
            InventoryItem entry;
            (entry = new InventoryItem()).itemId = ((InventoryItem)(player).items.elementAt(i)).itemId;
            (tempPlayer).addItem(entry);
        }
    }

    /**
     * joinShopType picks the layout. 1 and 6 give two columns for body parts 10 and 20 in
     * categories 1 and 6. 2 and 7 give parts 40 and 50 in categories 2 and 7. 3 gives one column
     * of categories 3 and 8. Anything else gives one column of category 0.
     */
    private void showClothesShop(Unit player, int tab) {
        copyPlayerForDisplay(player);
        byte[] columnTypes = null;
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
                columnTypes = new byte[] {10, 20};
                (columns = new Vector[2])[0] = new Vector();
                columns[1] = new Vector();
                titles = new String[2];
                titles[0] = UiTexts.shirt;
                titles[1] = UiTexts.trousers;
                types[0] = 1;
                types[1] = 6;
                counts = new byte[2];
                break;
            case 2:
            case 7:
                columnTypes = new byte[] {40, 50};
                (columns = new Vector[2])[0] = new Vector();
                columns[1] = new Vector();
                titles = new String[2];
                titles[0] = UiTexts.hat;
                titles[1] = UiTexts.shoes;
                counts = new byte[2];
                types[0] = 2;
                types[1] = 7;
                break;
            default:
                (columns = new Vector[1])[0] = new Vector();
                titles = new String[1];
                titles[0] = UiTexts.items;
                counts = new byte[1];
                break;
        }
        for (int i = 0; i < GameData.itemTable.length; i++) {
            ItemDef itemDef;
            // Items with sharedId -2 are skipped. A non-negative sharedId borrows bodyType from
            // that item. Only priced items whose bodyType matches the player's level, or is 0, are
            // listed.
            if (GameData.itemTable[i] != null && GameData.itemTable[i].sharedId != -2) {
                byte category;
                if ((itemDef = GameData.itemTable[i]).sharedId >= 0) {
                    category = ((FramedItemDef)GameData.itemTable[itemDef.sharedId]).bodyType;
                } else {
                    category = ((FramedItemDef)itemDef).bodyType;
                }
                if (itemDef != null && (itemDef.prices[0] > 0 || itemDef.prices[1] > 0) && (player.level == category || category == 0) && (types[0] == itemDef.category || types[1] == itemDef.category) && itemDef.sharedId > -2) {
                    if (columnTypes != null) {
                        for (int k = 0; k < columns.length; k++) {
                            if (columnTypes[k] == itemDef.bodyPart) {
                                byte count = counts[k];
                                columns[k].addElement(new ShopItemEntry(this, UiTexts.select, new ItemPreviewAction(this, itemDef), itemDef, count));
                                counts[k]++;
                            }
                        }
                    } else {
                        byte count = counts[0];
                        columns[0].addElement(new PlainShopItemEntry(this, UiTexts.select, new PlainItemPreviewAction(this, itemDef), itemDef, count));
                        counts[0]++;
                    }
                }
            }
        }
        ItemListScreen.getInstance().show();
        ItemListScreen.showHeader = true;
        ItemListScreen.getInstance().setItems(titles, columns, null);
        // The tab is chosen after the items are set, then the layout is refreshed so the chosen
        // tab shows.
        ItemListScreen.currentTab = tab;
        ItemListScreen.getInstance().updateLayout();
        GameCanvas.closeDialog();
        if (Scene.mapId == 57 && GameCanvas.auxFlag) (GameCanvas.topLayer = new HintArrow()).pointAtMiddleKey(ItemListScreen.instance);
    }

    /**
     * Copies the local player's items, putting itemDef in place of any entry with the same body
     * part. If none matched, it is added and sorted, so the preview always wears the item.
     */
    public static void buildEquipPreview(ItemDef itemDef) {
        (tempPlayer = new Unit()).heading = 0;
        (tempPlayer).items = new Vector();
        int changed = 0;
        for (int i = 0; i < GameMidlet.player.items.size(); i++) {
            InventoryItem entry;
            (entry = new InventoryItem()).itemId = ((InventoryItem)GameMidlet.player.items.elementAt(i)).itemId;
            if (GameData.getItem(entry.itemId).bodyPart == itemDef.bodyPart) {
                entry.itemId = itemDef.id;
                changed = 1;
            }
            (tempPlayer).addItem(entry);
        }
        if (changed == 0) {
            InventoryItem entry;
            (entry = new InventoryItem()).itemId = itemDef.id;
            (tempPlayer).addItem(entry);
            tempPlayer.sortItems();
        }
    }

    public static void showItemInfo(int i) {
        showItemInfo(GameData.getItem((short)i));
    }

    /**
     * Opens a purchase confirm with both prices, each leading to its own buy action.
     */
    public static void showItemInfo(ItemDef itemDef) {
        GameCanvas.showPurchaseConfirm(itemDef.prices[0], itemDef.prices[1], new BuyItemAction(itemDef), new BuyItemWithGoldAction(itemDef), null);
    }

    /**
     * valueKind 1 updates health and 2 updates slot 2. Items with sharedId -2 change nothing else.
     * Others replace the same body part, become the new home when one is already held, or are
     * added.
     */
    public static void applyPurchase(short itemId, int value, byte valueKind, String message) {
        GameCanvas.showMessage(message);
        if (valueKind == 1) {
            GameMidlet.player.setHealth(value);
        } else if (valueKind == 2) {
            GameMidlet.player.setSlot2(value);
        }
        ItemDef itemDef;
        if ((itemDef = GameData.getItem(itemId)).sharedId != -2) {
            InventoryItem entry;
            if ((entry = GameData.findEntryOfType(itemDef.bodyPart, GameMidlet.player.items)) != null) {
                entry.itemId = itemId;
            } else if (itemDef.bodyPart == -1 && GameMidlet.player.homeId != -1) {
                GameMidlet.player.setHomeAndRemove(itemId);
                HomeRequests.getInstance().sub_4eb(GameMidlet.player.id);
            } else {
                GameMidlet.player.addItem(new InventoryItem(itemId));
                GameMidlet.player.sortItems();
            }
            // The player's sprite is set to 11 after each purchase of a non -2 item. A home bought
            // while none was held also triggers removeDeadItems and sub_4eb.
            GameMidlet.player.setSprite(11);
            if (itemDef.bodyPart == -1 && GameMidlet.player.homeId == -1) {
                GameMidlet.player.removeDeadItems();
                HomeRequests.getInstance().sub_4eb(GameMidlet.player.id);
            }
        }
        GameMidlet.bagItems = null;
    }

    /**
     * Rejoins the park for the current mapType and clears the pending shop join.
     */
    public static void leaveJoin() {
        ServerRequests.getInstance().doJoinPark(mapType, -1);
        joinShopType = -1;
    }

    public final void openClothesShop() {
        onMenuCommand(3, -1);
    }

    /**
     * index picks a map from a 7-entry table, so 3 loads 104. Players and decorations are added as
     * in enterMap, but no cleanup, screen switch or flag reset happens here.
     */
    public final void enterArea(byte index, Vector players, Vector pointsA, Vector pointsB) {
        byte[] tracks = new byte[] {59, 60, 58, 104, 105, 101, 102};
        Scene.decorTypes = pointsA;
        Scene.decorItems = pointsB;
        GameCanvas.scene.enterMap(tracks[index]);
        if (pointsA != null) Scene.placeDecorItems();
        for (int i = 0; i < players.size(); i++) {
            SceneEntity entity;
            if ((entity = (SceneEntity)players.elementAt(i)).entityType == 0) {
                Unit player = (Unit)entity;
                player.destX = player.x;
                player.destY = player.y;
                player.restFacing = player.heading;
                player.sortItems();
                if (player.id != GameMidlet.player.id) {
                    applyBodyType(player);
                    Scene.addUnit(player);
                }
            } else if (entity.entityType == 5) {
                Decoration decoration = (Decoration)entity;
                decoration.drawX = decoration.x;
                decoration.drawY = decoration.y;
                Scene.entities.addElement(decoration);
            }
        }
        if (SavedPosition.active) {
            sendPosition(SavedPosition.point.x, SavedPosition.point.y, GameMidlet.player.heading, GameMidlet.player.floatOffset);
        } else {
            GameMidlet.player.y++;
            sendCurrentPosition();
        }
        applyItem(GameMidlet.player.sprite);
        if (GameCanvas.auxFlag && tracks[index] == 101) (GameCanvas.topLayer = new HintArrow()).pointAtRightKey();
    }

    /**
     * The join id and current map are recorded before entering place 8.
     */
    public static void startJoin(int joinId) {
        pendingJoinId = joinId;
        lastMapType = Scene.mapId;
        getInstance();
        sendCurrentPosition();
        CityRequests.getInstance().enterPlace(8);
        GameCanvas.showDefaultInfo();
    }

    /**
     * Sets up the ceremony and leaves weddingStep at 1 for animate. Seats are sorted by order,
     * scene units by id, and both partners are placed at the left edge with wedding outfits. The
     * remaining units, except the host, go to seats.
     */
    public final void startWedding(int firstId, int secondId) {
        if (GameCanvas.currentScreen == ItemListScreen.instance) ItemListScreen.getInstance().goBack();
        System.out.println("onWeddingStart 1111111111111");
        GameCanvas.transitionState = 1;
        firstPlayerId = firstId;
        secondPlayerId = secondId;
        weddingActive = true;
        weddingStep = 0;
        // Exchange sort: each later seat with a lower order swaps into slot i, leaving the seats
        // ascending by order.
        for (int i = 0; i < seats.size() - 1; i++) {
            Point seat = (Point) seats.elementAt(i);
            for (int i1 = i + 1; i1 < seats.size(); i1++) {
                Point seat1 = (Point)seats.elementAt(i1);
                if (seat.order > seat1.order) {
                    seats.setElementAt(seat1, i);
                    seats.setElementAt(seat, i1);
                    seat = seat1;
                }
            }
        }
        // Same exchange sort for units by ascending id. Non-unit entries keep their positions and
        // only units change places.
        for (int i = 0; i < Scene.entities.size() - 1; i++) {
            SceneEntity entity;
            if ((entity = (SceneEntity)Scene.entities.elementAt(i)).entityType == 0) {
                for (int i1 = i + 1; i1 < Scene.entities.size(); i1++) {
                    SceneEntity entity1;
                    if ((entity1 = (SceneEntity)Scene.entities.elementAt(i1)).entityType == 0 && ((Unit)entity).id > ((Unit)entity1).id) {
                        Scene.entities.setElementAt(entity1, i);
                        Scene.entities.setElementAt(entity, i1);
                        entity = entity1;
                    }
                }
            }
        }
        for (int i = 0; i < Scene.entities.size(); i++) {
            SceneEntity entity;
            if ((entity = (SceneEntity)Scene.entities.elementAt(i)).entityType == 0) {
                Unit player;
                (player = (Unit)entity).waypoints.removeAllElements();
                // With tileSize 24, second starts at y = 192 and first at y = 216, both at x 0
                // with speed 2. weddingStep becomes 1 only if either partner is found.
                if (player.id == secondId) {
                    player.destX = 0;
                    player.x = 0;
                    player.y = (player.destY = 8 * Scene.tileSize + Scene.tileSize / 2 - Scene.tileSize / 2);
                    player.speed = 2;
                    weddingStep = 1;
                    player.replaceItem(2475, 20);
                    player.replaceItem(2476, 10);
                    player.replaceItem(300, 60);
                    player.replaceItem(302, 70);
                    player.sortItems();
                } else if (player.id == firstId) {
                    player.destX = 0;
                    player.x = 0;
                    player.y = (player.destY = 8 * Scene.tileSize + Scene.tileSize / 2 + Scene.tileSize / 2);
                    player.speed = 2;
                    weddingStep = 1;
                    player.replaceItem(2477, 20);
                    player.replaceItem(2478, 10);
                    player.sortItems();
                }
            }
        }
        // The couple is taken out while seats are assigned, so they are not seated, then added
        // back at the end before the depth sort.
        Unit first = Scene.findUnit(firstId);
        Unit second = Scene.findUnit(secondId);
        Scene.entities.removeElement(first);
        Scene.entities.removeElement(second);
        int i = 0;
        for (int i1 = 0; i1 < Scene.entities.size(); i1++) {
            SceneEntity entity;
            Actor npc;
            if ((entity = (SceneEntity)Scene.entities.elementAt(i1)).entityType == 0 && (npc = (Unit)entity).id != -100) {
                Point seat;
                // Two guests share each seat (i / 2), the second placed tileSize - 5 lower. With
                // tileSize 24, guest 3 takes seat 1, offset 19. The pointer fields keep the last
                // guest's screen position.
                GameCanvas.pointerX = (GameCanvas.pointerPressX = (seat = (Point)seats.elementAt(i / 2)).x - Camera.getInstance().viewX + Scene.tileSize / 2);
                GameCanvas.pointerY = (GameCanvas.pointerPressY = seat.y - Camera.getInstance().viewY + Scene.tileSize / 2 + (i % 2) * (Scene.tileSize - 5));
                i++;
                npc.setPosition(GameCanvas.pointerX + Camera.getInstance().viewX, GameCanvas.pointerY + Camera.getInstance().viewY);
            }
        }
        Scene.entities.addElement(first);
        Scene.entities.addElement(second);
        Scene.sortByDepth(Scene.entities);
        GameCanvas.closeDialog();
        System.out.println(new StringBuffer("onWeddingStart 2222222222222222222: ").append(weddingActive).append("     ").append(weddingStep).toString());
    }
}
