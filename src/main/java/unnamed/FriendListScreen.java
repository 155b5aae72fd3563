/*
 * A singleton overlay screen that shows one scrollable list over a backdrop screen and routes
 * soft-key commands for the selected row. Raw list payloads are kept in a static cache keyed by
 * string. reset() either asks the server for the friend list or replays the cached bytes through
 * loadCached, parse and setFriends, which installs the entries and lays out the chrome and scroll
 * view. parse decides the mode, and the mode then picks both the element type in friends and the
 * row layout in draw. Static fields hold the shared state: the shown list, the last friend list
 * (pendingFriends) and the pending follow-up (pendingMode).
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class FriendListScreen extends BaseScreen {

    /**
     * Created lazily by getInstance; static members and helpers reach the screen through it.
     */
    public static FriendListScreen instance;
    /**
     * The entries shown. They are SimpleFriend objects in mode 5 and Unit objects otherwise.
     * Closing the screen (command 1) sets this to null.
     */
    public static Vector friends = new Vector();
    /**
     * Screen painted and animated behind the list, and the one returned to on close. When it is
     * null, the city screen is used in both places.
     */
    public BaseScreen previousScreen;
    /**
     * Set true when a friend-list payload is installed in mode 0, and false again when pendingMode
     * 2 discards it.
     */
    public static boolean loaded = false;

    public static FriendListScreen getInstance() {
        if (instance == null) {
            instance = new FriendListScreen();
        }
        return instance;
    }
    /**
     * Close item (command 1), restored as the right soft key by show and setFriends.
     */
    private MenuItem listAction;
    /**
     * Last list installed in mode 0, which happens only for the friend-list key. findById and
     * command 4 search it. While it is null, reset requests the list instead of reading the cache.
     */
    public static Vector pendingFriends;
    /**
     * Pixel height of one row, 40 per scale step; drawList and draw both divide by it.
     */
    private int rowHeight;
    public int selectedIndex;
    /**
     * Cache key whose payloads select mode 0, carry two extra icon fields per entry and get the
     * chat action.
     */
    public static String friendListKey = "friendlist";
    /**
     * Maps a list key to its raw payload bytes, as read by parse.
     */
    public static Hashtable cache = new Hashtable();
    /**
     * Set by reset(true) so that parse keeps the dialog's select action. Each successful parse
     * clears it.
     */
    private boolean fromDialog;
    private String title;
    private boolean selectionHidden;
    /**
     * Marquee offset for the selected row's status text. It starts at -20 and grows by 2 per draw,
     * and negatives are drawn as 0, so the text rests for about ten frames before it moves.
     */
    private int textScroll;
    /**
     * Action for the centre key, fired by selectIndex when the row already selected is chosen
     * again.
     */
    private MenuItem dialogAction;

    /**
     * Resets the selection and the close key, then records the current screen as the backdrop. The
     * map, the hub and this screen itself leave it null, so the city screen is drawn instead.
     */
    public final void show() {
        selectedIndex = 0;
        listAction = new MenuItem(UiTexts.close, 1);
        rightSoftKey = listAction;
        previousScreen = null;
        if (GameCanvas.currentScreen != OverviewMapScreen.getInstance() && GameCanvas.currentScreen != HubScreen.getInstance() && GameCanvas.currentScreen != getInstance()) {
            previousScreen = GameCanvas.currentScreen;
        }
        updateTitle();
        super.show();
        if (GameCanvas.initFlag > 0) {
            selectionHidden = true;
        }
    }

    /**
     * Despite its name this only configures the scroll view, with a content height of size ×
     * rowHeight. For example, 10 rows at scale 1 give 400 pixels inside a viewport of
     * contentHeight − 5 − (headerHeight + 2·padding).
     */
    public final void drawList() {
        GameCanvas.scrollView.setup(20, Chrome.getInstance().contentTop + Chrome.headerHeight + View.padding, GameCanvas.screenWidth - 40, rowHeight, GameCanvas.screenWidth - 40, friends.size() * rowHeight, GameCanvas.screenWidth - 40, Chrome.getInstance().contentHeight - 5 - (Chrome.headerHeight + 2 * View.padding), friends.size());
        // With no entries the scroller's range is left as it was.
        if (friends.size() > 0) {
            Scroller.get().setRange(friends.size() * rowHeight, Chrome.getInstance().contentHeight - 5 - (Chrome.headerHeight + 2 * View.padding));
        }
    }

    /**
     * Sizes the chrome for one of two layouts picked by initFlag. The second layout uses the full
     * screen height and gains 7·scale once the map layout is ready.
     */
    public final void updateTitle() {
        if (GameCanvas.initFlag == 0) {
            Chrome.getInstance().setUp(title, GameCanvas.screenWidth - 20, GameCanvas.clipHeight - BaseScreen.softKeyBarHeight - 20, 1);
        } else {
            Chrome.getInstance().setUp(title, GameCanvas.screenWidth - 20 * View.scale, GameCanvas.screenHeight - BaseScreen.titleBarHeight - BaseScreen.softKeyBarHeight - 10 + (MapScreen.layoutReady ? 7 * View.scale : 0), 1);
        }
        // Assigned after setUp and before drawList, which reads contentTop for the list's top
        // edge.
        Chrome.getInstance().contentTop = 10 + BaseScreen.titleBarHeight;
        // friends is null after a close, and drawList would call size() on it.
        if (friends != null) {
            drawList();
        }
    }

    public FriendListScreen() {
        previousScreen = null;
        fromDialog = false;
        selectionHidden = false;
        textScroll = -20;
        rowHeight = 40 * View.scale;
    }

    /**
     * Choosing the row that is already selected with activate set fires dialogAction. Any call
     * restarts the marquee, but out-of-range indexes leave the selection unchanged.
     */
    public final void selectIndex(int index, boolean activate) {
        if (activate && index == selectedIndex) {
            dialogAction.activate();
        }
        textScroll = -20;
        if (index >= 0 && index < friends.size()) {
            selectedIndex = index;
        }
    }

    public final void setSelectionHidden(boolean hidden) {
        selectionHidden = hidden;
    }

    /**
     * Follow-up for the next friend list installed in mode 0: 1 opens the city select menu, 2
     * discards the list. setFriends resets it to 0.
     */
    public static byte pendingMode = 0;

    public final void draw(Graphics g) {
        int first, last;
        // The backdrop is painted first across the whole screen, then the chrome on top of it.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (previousScreen != null) {
            previousScreen.drawContent(g);
        } else {
            CityScreen.getInstance().drawContent(g);
        }
        Chrome.getInstance().paint(g);
        // Moves the origin to the list's top, so row y values below are offsets in the content.
        g.translate(0, Chrome.getInstance().contentTop + Chrome.headerHeight + View.padding);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // only the rows that can be visible at the current scroll position are drawn
        first = ScrollView.scrollY / rowHeight;
        if (first < 0) {
            first = 0;
        }
        // Shows one more row than fits. For example, scrollY 100 and rowHeight 40 give first = 2;
        // a 320-pixel screen adds 280/40 + 1 = 8, so last = 10, capped at the list size.
        last = first + (GameCanvas.screenHeight - 40) / rowHeight + 1;
        if (last > friends.size()) {
            last = friends.size();
        }
        int y = rowHeight * first;
        if (mode == MODE_SIMPLE_LIST) {
            for (int row = first; row < last; row++) {
                g.setClip(10 * View.scale + 4 + View.scale, 0, Chrome.getInstance().contentWidth - 8 - (View.scale << 1), Chrome.getInstance().contentHeight - 5 - (Chrome.headerHeight + 2 * View.padding));
                // Each row shifts up by scrollY and shifts back at its end, so the translation
                // does not build up across rows.
                g.translate(0, -ScrollView.scrollY);
                SimpleFriend simplefriend;
                int scroll;
                simplefriend = (SimpleFriend) friends.elementAt(row);
                scroll = 0;
                if (!selectionHidden && row == selectedIndex) {
                    GameCanvas.layout.paintPanel(g, 10 * View.scale + 3 + 2 * View.scale, y + 2, GameCanvas.screenWidth - 20 * View.scale - 6 - 4 * View.scale, rowHeight - 4);
                    // a status text wider than the row scrolls sideways, starting over after a short pause
                    if (simplefriend.width > Chrome.getInstance().contentWidth - 40) {
                        textScroll += 2;
                        // Wraps once the whole overflow has been shown. With width 200 and 150
                        // pixels free, offsets reach 50, then 52 > 50 resets to −20 for the next
                        // pause.
                        if (textScroll > simplefriend.width - (Chrome.getInstance().contentWidth - 40)) {
                            textScroll = -20;
                        }
                    }
                    scroll = textScroll;
                    if (textScroll < 0) {
                        scroll = 0;
                    }
                }
                // The name starts after the icon plus 4 pixels, while the status starts at the
                // row's left edge and shifts left by the marquee offset.
                int iconWidth = GameData.getIcon((short) simplefriend.id).width + 4;
                GameData.drawIcon(g, (short) simplefriend.id, 10 * View.scale + 10 + iconWidth / 2, y + rowHeight / 2 - 12 * View.scale + View.font0Height / 2, 3);
                GameCanvas.font0.drawString(g, simplefriend.name, 10 * View.scale + 10 + iconWidth, y + rowHeight / 2 - 12 * View.scale, 0);
                GameCanvas.font3.drawString(g, simplefriend.status, 10 * View.scale + 10 - scroll, y + rowHeight / 2 + 3 * View.scale, 0);
                y += rowHeight;
                g.translate(0, ScrollView.scrollY);
            }
        } else if (mode == MODE_FRIEND_LIST || mode == MODE_FULL_LIST) {
            for (int row = first; row < last; row++) {
                int scroll;
                g.setClip(10 * View.scale + 4, 0, Chrome.getInstance().contentWidth - 8, Chrome.getInstance().contentHeight - 5 - (Chrome.headerHeight + 2 * View.padding));
                g.translate(0, -ScrollView.scrollY);
                Unit friendentry = (Unit) friends.elementAt(row);
                scroll = 0;
                // Unit rows measure the status every frame, since no width is cached for them.
                if (!selectionHidden && row == selectedIndex) {
                    GameCanvas.layout.paintPanel(g, 10 * View.scale + 3 + 2 * View.scale, y + 2, GameCanvas.screenWidth - 20 * View.scale - 6 - 4 * View.scale, rowHeight - 4);
                    int statusWidth = GameCanvas.font3.stringWidth(friendentry.subtitle);
                    // The free width for the status is contentWidth − 57 at scale 1, minus another
                    // 30 for each extra scale step.
                    if (statusWidth > Chrome.getInstance().contentWidth - (57 + (View.scale - 1) * 30)) {
                        textScroll += 2;
                        if (textScroll > statusWidth - (Chrome.getInstance().contentWidth - (57 + (View.scale - 1) * 30))) {
                            textScroll = -20;
                        }
                    }
                    scroll = textScroll;
                    if (textScroll < 0) {
                        scroll = 0;
                    }
                }
                // The unit's own avatar is painted at the left of the row, before the text column.
                friendentry.paintAt(g, 10 * View.scale + 25 + (View.scale - 1) * 20, y + rowHeight - 5 * View.scale, false);
                int iconOffset = 0;
                // An id of −1 means the entry has no such icon. A top icon pushes the name right
                // by twice iconOffset.
                if (friendentry.topIconId != -1) {
                    iconOffset = 6 * View.scale;
                    GameData.drawIcon(g, friendentry.topIconId, (60 + (View.scale - 1) * 30) + iconOffset, y + rowHeight / 2 - 12 * View.scale + View.font0Height / 2, 3);
                }
                // The clip top is scrollY because the origin has already moved up by scrollY, so
                // the clip lines up with the list's top.
                g.setClip(60 + (View.scale - 1) * 30, ScrollView.scrollY, Chrome.getInstance().contentWidth - (47 + (View.scale - 1) * 30), Chrome.getInstance().contentHeight - 5 - (Chrome.headerHeight + 2 * View.padding));
                GameCanvas.font0.drawString(g, friendentry.name, (60 + (View.scale - 1) * 30) + (iconOffset << 1), y + rowHeight / 2 - 12 * View.scale, 0);
                if (friendentry.bottomIconId != -1) {
                    GameData.drawIcon(g, friendentry.bottomIconId, (60 + (View.scale - 1) * 30) + (iconOffset << 1) + 6 * View.scale + GameCanvas.font0.stringWidth(friendentry.name), y + rowHeight / 2 - 12 * View.scale + View.font0Height / 2, 3);
                }
                int statusOffset = 0;
                // A target tile icon sits before the status and moves the status right by
                // 12·scale; it scrolls with the marquee.
                if (friendentry.targetTile != -1) {
                    statusOffset = 12 * View.scale;
                    GameData.drawIcon(g, friendentry.targetTile, ((60 + (View.scale - 1) * 30) - scroll) + 6 * View.scale, y + rowHeight / 2 + 3 * View.scale + View.font3Height / 2, 3);
                }
                GameCanvas.font3.drawString(g, friendentry.subtitle, ((60 + (View.scale - 1) * 30) - scroll) + statusOffset, y + rowHeight / 2 + 3 * View.scale, 0);
                y += rowHeight;
                g.translate(0, ScrollView.scrollY);
            }

        }
        // The scrollbar and soft keys are drawn after the clip is reset so that they lie outside
        // the list's clip.
        Scroller.get().drawScrollbar(g, GameCanvas.screenWidth - 10 * View.scale - 9 - View.scale);
        GameCanvas.resetClip(g);
        if (MapScreen.layoutReady) {
            MapScreen.drawCommandBar(g, leftSoftKey, centerSoftKey, rightSoftKey);
        } else {
            super.draw(g);
        }
    }

    /**
     * Once the map layout is ready, in the layout where initFlag is non-zero, keys go to the
     * layout's command handler instead of the base screen.
     */
    public final void update() {
        if (MapScreen.layoutReady && GameCanvas.initFlag != 0) {
            GameCanvas.layout.handleCommandKeys(leftSoftKey, centerSoftKey, rightSoftKey);
        } else {
            super.update();
        }
    }

    /**
     * Keeps the backdrop screen animating and feeds the current scroll position to the scroller.
     */
    public final void animate() {
        if (previousScreen != null) {
            previousScreen.animate();
        }
        Scroller.get().update(ScrollView.scrollY, GameCanvas.scrollView.maxScrollY);
    }

    /**
     * Installs a parsed list. In mode 0 it also publishes the list as pendingFriends and acts on
     * pendingMode: 1 shows the backdrop, 2 drops the list and leaves. pendingMode is then reset to
     * 0. Every mode except 5 holds Unit objects, which are loaded and prepared here.
     */
    private void setFriends(Vector list, BaseScreen previous) {
        // While this screen is showing, the backdrop it already has is kept.
        if (GameCanvas.currentScreen != getInstance()) {
            previousScreen = previous;
        }
        switch (mode) {
            case MODE_FULL_LIST:
                loaded = true;
                pendingFriends = list;
                if (pendingMode == 1) {
                    CityScreen.getInstance();
                    CityScreen.openSelectMenu(HomeScreen.getInstance().homeType);
                } else if (pendingMode == 2) {
                    loaded = false;
                    GameCanvas.showDefaultInfo();
                    HomeRequests.getInstance().sub_46e(1);
                } else if (GameCanvas.currentScreen != this) {
                    show();
                }
                pendingMode = 0;
                break;
        }
        friends = null;
        friends = list;
        // Only Unit entries are sorted and have dead items removed; SimpleFriend entries are used
        // as parsed.
        if (mode != MODE_SIMPLE_LIST) {
            for (int i = 0; i < friends.size(); i++) {
                Unit friendentry;
                (friendentry = (Unit) friends.elementAt(i)).sortItems();
                friendentry.removeDeadItems();
            }

        }
        selectedIndex = 0;
        // Close (command 1) sets the soft keys to null, so the close item is put back here.
        rightSoftKey = listAction;
        drawList();
    }

    /**
     * mode is set to 0 here, but parse sets it again from the payload and its key. With
     * dialogMode, the centre key becomes Select (command 4, which opens the farm of the chosen
     * pendingFriends entry).
     */
    public final void reset(boolean dialogMode) {
        mode = MODE_FULL_LIST;
        if (dialogMode) {
            fromDialog = true;
            dialogAction = new MenuItem(UiTexts.select, 4);
            if (GameCanvas.initFlag == 0) {
                centerSoftKey = dialogAction;
            }
        }
        // With no friend list parsed yet, a loading notice is shown and the list is requested;
        // otherwise the cached bytes are parsed at once.
        if (pendingFriends == null) {
            GameCanvas.showDefaultInfo();
            RoomRequests.getInstance().requestFriendList();
        } else {
            previousScreen = GameCanvas.currentScreen;
            loadCached(friendListKey);
            if (GameCanvas.currentScreen != this) {
                show();
            }
        }
    }

    /**
     * Linear search of pendingFriends by unit id that returns null when no entry matches.
     * pendingFriends must not be null.
     */
    public static Unit findById(int id) {
        for (int size = pendingFriends.size(), k = 0; k < size; k++) {
            Unit friendentry;
            if ((friendentry = (Unit) pendingFriends.elementAt(k)).id == id) {
                return friendentry;
            }
        }
        return null;
    }
    static final int MODE_FRIEND_LIST = 6;
    static final int MODE_SIMPLE_LIST = 5;
    static final int MODE_FULL_LIST = 0;
    /**
     * Picks the element type in friends and the row layout; it is set by parse and restored if
     * parsing fails.
     */
    private int mode;

    /**
     * The dialog is closed even on a cache miss. The return value tells whether a payload for the
     * key existed.
     */
    public final boolean loadCached(String key) {
        byte data[];
        data = (byte[]) cache.get(key);
        GameCanvas.closeDialog();
        if (data == null) {
            return false;
        } else {
            parse(data, key);
            return true;
        }
    }

    /**
     * Reads one list payload in a fixed order: title (UTF), list id (int), list type (byte), flag
     * (byte), entry count (short), the entries, then the option count and options. Any change to
     * the order desynchronises every field after it. An IOException is only printed, so on
     * truncated data the screen keeps its previous list, mode, title and actions.
     */
    public final void parse(byte data[], String key) {
        // Kept so that a failed read can put the mode back to what was on screen.
        int shownMode = mode;
        String options[] = null;
        byte optionIds[] = null;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            String titleText = in.readUTF();
            int listId = in.readInt();
            byte listType = in.readByte();
            byte listFlag = in.readByte();
            // The count is a signed short, so a negative value makes the loops below read no
            // entries.
            int count = in.readShort();
            Vector vector = new Vector();
            // Type 0 entries are a short id, a UTF name and a UTF status. The status width is
            // measured once here for the marquee.
            if (listType == 0) {
                mode = MODE_SIMPLE_LIST;
                for (int i = 0; i < count; i++) {
                    SimpleFriend simplefriend = new SimpleFriend();
                    simplefriend.id = in.readShort();
                    simplefriend.name = in.readUTF();
                    simplefriend.status = in.readUTF();
                    simplefriend.width = GameCanvas.font3.stringWidth(simplefriend.status);
                    vector.addElement(simplefriend);
                }

            } else {
                mode = MODE_FRIEND_LIST;
                for (int i = 0; i < count; i++) {
                    int tagCount;
                    Unit friendentry = new Unit();
                    friendentry.heading = (byte) 0;
                    // Unit entries start with a signed-byte tag count, then one short per tag,
                    // each added as an item.
                    tagCount = in.readByte();
                    friendentry.items = new Vector();
                    for (int t = 0; t < tagCount; t++) {
                        short tagId = in.readShort();
                        friendentry.addItem(new InventoryItem(tagId));
                    }

                    friendentry.id = in.readInt();
                    friendentry.topIconId = in.readShort();
                    // only the friend list itself carries the two extra icons per entry
                    if (key.equals(friendListKey)) {
                        friendentry.bottomIconId = in.readShort();
                        friendentry.targetTile = in.readShort();
                    }
                    friendentry.setName(in.readUTF());
                    friendentry.subtitle = in.readUTF();
                    vector.addElement(friendentry);
                }
            }
            byte optionCount;
            // The option count is also a signed byte. Options are only built when it is positive,
            // and leftSoftKey below is created only under the same test.
            if ((optionCount = in.readByte()) > 0) {
                options = new String[optionCount];
                optionIds = new byte[optionCount];
                for (int i = 0; i < optionCount; i++) {
                    optionIds[i] = in.readByte();
                    options[i] = in.readUTF();
                }
            }
            // The friend list is read as a Unit list and then set to mode 0, so setFriends takes
            // its publishing branch.
            if (key.equals(friendListKey)) {
                mode = MODE_FULL_LIST;
            }
            getInstance().setFriends(vector, GameCanvas.currentScreen);
            // The title is stored only after setFriends, so a show from inside setFriends uses the
            // old title; updateTitle here applies the new one.
            title = titleText;
            updateTitle();
            // Other lists are shown here. The friend list is shown by setFriends unless
            // pendingMode sends it elsewhere.
            if (GameCanvas.currentScreen != this && !key.equals(friendListKey)) {
                show();
            }
            // Cleared first so options from an earlier list are not left on the key.
            leftSoftKey = null;
            if (optionCount > 0) {
                leftSoftKey = new MenuItem(UiTexts.options, new OptionsAction(this, key, options, listId, listFlag, optionIds));
            }
            // The friend list gets Chat (command 0); other lists get a Select that sends a request
            // with this list's id and flag.
            if (!fromDialog) {
                if (key.equals(friendListKey)) {
                    dialogAction = new MenuItem(UiTexts.chat, 0);
                    if (GameCanvas.initFlag == 0) {
                        centerSoftKey = dialogAction;
                    }
                } else if (!fromDialog) {
                    dialogAction = new MenuItem(UiTexts.select, new RequestAction(this, listId, listFlag));
                    if (GameCanvas.initFlag == 0) {
                        centerSoftKey = dialogAction;
                    }
                }
            }
            // On an IOException this is skipped, so fromDialog stays set for the next parse.
            fromDialog = false;
            return;
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            mode = shownMode;
        }
    }

    /**
     * Runs the command number carried by a menu item on the selected row. Numbers with no case do
     * nothing.
     */
    public final void onCommand(int command, int arg) {
        switch (command) {
            default:
                break;

            case 0:
                // Cases 0, 3 and 4 cast to Unit, which matches only modes 0 and 6. Case 4
                // indexes pendingFriends using the index selected in friends.
                if (selectedIndex >= 0 && selectedIndex < friends.size()) {
                    Unit friendentry;
                    friendentry = (Unit) friends.elementAt(selectedIndex);
                    ChatScreen.getInstance().openPrivateTab(friendentry.id, friendentry.name);
                    ChatScreen.getInstance().open(previousScreen);
                }
                break;
            case 2:
                break;
            case 3:
                if (selectedIndex >= 0 && selectedIndex < friends.size()) {
                    Unit selected;
                    selected = (Unit) friends.elementAt(getInstance().selectedIndex);
                    // Sends the selected unit's id through a HomeRequests call and shows the
                    // loading notice.
                    HomeRequests.getInstance().sub_4a8(selected.id);
                    GameCanvas.showDefaultInfo();
                }
                break;
            case 1:
                // Closing clears every soft key and the list and turns the scroll view off before
                // showing the backdrop or city screen.
                centerSoftKey = null;
                rightSoftKey = null;
                leftSoftKey = null;
                friends = null;
                GameCanvas.scrollView.active = false;
                if (previousScreen == null) {
                    CityScreen.getInstance().show();
                } else {
                    previousScreen.show();
                }
                break;
            case 4:
                if (selectedIndex >= 0 && selectedIndex < pendingFriends.size()) {
                    GameCanvas.showDefaultInfo();
                    FarmScreen.getInstance().requestFarm(((Unit) pendingFriends.elementAt(selectedIndex)).id, true);
                }
                break;
        }
    }

    /**
     * Makes the centre key a Select that runs command 3 on the chosen row.
     */
    public final void showMenu() {
        dialogAction = new MenuItem(UiTexts.select, 3);
        if (GameCanvas.initFlag == 0) {
            centerSoftKey = dialogAction;
        }
    }

    public final void onMenuCommand(int i, int j) {
        switch (i) {
            // Menu command 50 asks the server for the friend list again.
            case 50:
                RoomRequests.getInstance().requestFriendList();
                break;
        }
    }

    /**
     * Removes the cached payload and pendingFriends, so the next reset asks the server again.
     */
    public static void clearCache() {
        cache.remove(friendListKey);
        pendingFriends = null;
    }

    /**
     * Lets other code in the package read the private fromDialog flag.
     */
    static boolean isFromDialog(FriendListScreen screen) {
        return screen.fromDialog;
    }
}
