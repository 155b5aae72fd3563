package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMain;

public final class FriendListScreen extends BaseScreen {

    public static FriendListScreen instance;
    public static Vector friends = new Vector();
    public BaseScreen previousScreen;
    public static boolean loaded = false;

    public static FriendListScreen getInstance() {
        if (instance == null) {
            instance = new FriendListScreen();
        }
        return instance;
    }
    private ActionView listAction;
    public static Vector pendingFriends;
    private int rowHeight;
    public int selectedIndex;
    public static String friendListKey = "friendlist";
    public static Hashtable cache = new Hashtable();
    private boolean fromDialog;
    private String title;
    private boolean selectionHidden;
    private int textScroll;
    private ActionView dialogAction;

    public final void onShow() {
        selectedIndex = 0;
        listAction = new ActionView(Icons.LIST_ICON, 1);
        defaultAction = listAction;
        previousScreen = null;
        // The lobby, the menu and this screen are never kept as the screen to paint behind the
        // list.
        if (GameMain.currentScreen != LobbyScreen.get() && GameMain.currentScreen != MenuScreen.get() && GameMain.currentScreen != getInstance()) {
            previousScreen = GameMain.currentScreen;
        }
        updateTitle();
        super.onShow();
        // A transition in progress hides the highlight until setSelectionHidden(false) is called.
        if (GameMain.transitionState > 0) {
            selectionHidden = true;
        }
    }

    public final void drawList() {
        // The list's scroll height is friends.size() * rowHeight. The visible height is the
        // content height minus the header, the padding on both sides and a 5-pixel margin.
        GameMain.menu.setScroll(20, Chrome.get().contentTop + Chrome.headerHeight + Metrics.padding, GameMain.screenWidth - 40, rowHeight, GameMain.screenWidth - 40, friends.size() * rowHeight, GameMain.screenWidth - 40, Chrome.get().contentHeight - 5 - (Chrome.headerHeight + 2 * Metrics.padding), friends.size());
        if (friends.size() > 0) {
            Scroller.get().setRange(friends.size() * rowHeight, Chrome.get().contentHeight - 5 - (Chrome.headerHeight + 2 * Metrics.padding));
        }
    }

    public final void updateTitle() {
        if (GameMain.transitionState == 0) {
            Chrome.get().drawTitle(title, GameMain.screenWidth - 20, GameMain.canvasBottom - GameMain.bottomBarHeight - 20, 1);
        } else {
            Chrome.get().drawTitle(title, GameMain.screenWidth - 20 * Metrics.scale, GameMain.screenHeight - GameMain.topBarHeight - GameMain.bottomBarHeight - 10 + (DeviceState.touchMode ? 7 * Metrics.scale : 0), 1);
        }
        Chrome.get().contentTop = 10 + GameMain.topBarHeight;
        if (friends != null) {
            drawList();
        }
    }

    public FriendListScreen() {
        previousScreen = null;
        fromDialog = false;
        selectionHidden = false;
        textScroll = -20;
        rowHeight = 40 * Metrics.scale;
    }

    /**
     * A second select on the row that is already selected (flag set) opens the dialog action.
     * Indexes outside the list leave the selection unchanged, but the text scroll restarts either
     * way.
     */
    public final void selectIndex(int i, boolean flag) {
        if (flag && i == selectedIndex) {
            setAction(dialogAction);
        }
        textScroll = -20;
        if (i >= 0 && i < friends.size()) {
            selectedIndex = i;
        }
    }

    public final void setSelectionHidden(boolean flag) {
        selectionHidden = flag;
    }

    public static byte pendingMode = 0;

    public final void paint(Graphics g) {
        int first, last;
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        if (previousScreen != null) {
            previousScreen.render(g);
        } else {
            Backdrop.get().render(g);
        }
        Chrome.get().drawFrame(g);
        g.translate(0, Chrome.get().contentTop + Chrome.headerHeight + Metrics.padding);
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        // only the rows that can be visible at the current scroll position are drawn
        first = ScrollPos.scrollY / rowHeight;
        if (first < 0) {
            first = 0;
        }
        last = first + (GameMain.screenHeight - 40) / rowHeight + 1;
        if (last > friends.size()) {
            last = friends.size();
        }
        int y = rowHeight * first;
        if (mode == 5) {
            for (int row = first; row < last; row++) {
                g.setClip(10 * Metrics.scale + 4 + Metrics.scale, 0, Chrome.get().contentWidth - 8 - (Metrics.scale << 1), Chrome.get().contentHeight - 5 - (Chrome.headerHeight + 2 * Metrics.padding));
                // Each row shifts the drawing origin up by the scroll offset and restores it at
                // the end of the row, so y is kept in unscrolled list coordinates.
                g.translate(0, -ScrollPos.scrollY);
                SimpleFriend simplefriend;
                int scroll;
                simplefriend = (SimpleFriend) friends.elementAt(row);
                scroll = 0;
                if (!selectionHidden && row == selectedIndex) {
                    GameMain.selectionPainter.drawSelection(g, 10 * Metrics.scale + 3 + 2 * Metrics.scale, y + 2, GameMain.screenWidth - 20 * Metrics.scale - 6 - 4 * Metrics.scale, rowHeight - 4);
                    // a status text wider than the row scrolls sideways, starting over after a short pause
                    if (simplefriend.width > Chrome.get().contentWidth - 40) {
                        // textScroll starts at -20 and is clamped to 0 for drawing, so the text
                        // stands still for about 10 frames before it moves 2 pixels per frame.
                        // Past the overflow it wraps back to -20.
                        textScroll += 2;
                        if (textScroll > simplefriend.width - (Chrome.get().contentWidth - 40)) {
                            textScroll = -20;
                        }
                    }
                    scroll = textScroll;
                    if (textScroll < 0) {
                        scroll = 0;
                    }
                }
                int iconWidth = IconTable.get((short) simplefriend.id).width + 4;
                IconTable.draw(g, simplefriend.id, 10 * Metrics.scale + 10 + iconWidth / 2, y + rowHeight / 2 - 12 * Metrics.scale + Metrics.textHeight / 2, 3);
                GameMain.nameFont.drawString(g, simplefriend.name, 10 * Metrics.scale + 10 + iconWidth, y + rowHeight / 2 - 12 * Metrics.scale, 0);
                GameMain.statusFont.drawString(g, simplefriend.status, 10 * Metrics.scale + 10 - scroll, y + rowHeight / 2 + 3 * Metrics.scale, 0);
                y += rowHeight;
                g.translate(0, ScrollPos.scrollY);
            }
        } else if (mode == 6 || mode == 0) {
            for (int row = first; row < last; row++) {
                int scroll;
                g.setClip(10 * Metrics.scale + 4, 0, Chrome.get().contentWidth - 8, Chrome.get().contentHeight - 5 - (Chrome.headerHeight + 2 * Metrics.padding));
                g.translate(0, -ScrollPos.scrollY);
                FriendEntry friendentry = (FriendEntry) friends.elementAt(row);
                scroll = 0;
                if (!selectionHidden && row == selectedIndex) {
                    GameMain.selectionPainter.drawSelection(g, 10 * Metrics.scale + 3 + 2 * Metrics.scale, y + 2, GameMain.screenWidth - 20 * Metrics.scale - 6 - 4 * Metrics.scale, rowHeight - 4);
                    int statusWidth = GameMain.statusFont.stringWidth(friendentry.status);
                    if (statusWidth > Chrome.get().contentWidth - (57 + (Metrics.scale - 1) * 30)) {
                        textScroll += 2;
                        if (textScroll > statusWidth - (Chrome.get().contentWidth - (57 + (Metrics.scale - 1) * 30))) {
                            textScroll = -20;
                        }
                    }
                    scroll = textScroll;
                    if (textScroll < 0) {
                        scroll = 0;
                    }
                }
                friendentry.drawAvatar(g, 10 * Metrics.scale + 25 + (Metrics.scale - 1) * 20, y + rowHeight - 5 * Metrics.scale, false);
                int iconOffset = 0;
                if (friendentry.badgeIcon != -1) {
                    iconOffset = 6 * Metrics.scale;
                    IconTable.draw(g, friendentry.badgeIcon, (60 + (Metrics.scale - 1) * 30) + iconOffset, y + rowHeight / 2 - 12 * Metrics.scale + Metrics.textHeight / 2, 3);
                }
                // This clip is set after the origin was shifted up, so its y of scrollY lines it
                // up with the top of the visible list area again.
                g.setClip(60 + (Metrics.scale - 1) * 30, ScrollPos.scrollY, Chrome.get().contentWidth - (47 + (Metrics.scale - 1) * 30), Chrome.get().contentHeight - 5 - (Chrome.headerHeight + 2 * Metrics.padding));
                // When a badge is shown the name moves right by twice the badge offset, leaving
                // room for an icon centred at one offset.
                GameMain.nameFont.drawString(g, friendentry.name, (60 + (Metrics.scale - 1) * 30) + (iconOffset << 1), y + rowHeight / 2 - 12 * Metrics.scale, 0);
                if (friendentry.statusIcon != -1) {
                    IconTable.draw(g, friendentry.statusIcon, (60 + (Metrics.scale - 1) * 30) + (iconOffset << 1) + 6 * Metrics.scale + GameMain.nameFont.stringWidth(friendentry.name), y + rowHeight / 2 - 12 * Metrics.scale + Metrics.textHeight / 2, 3);
                }
                int statusOffset = 0;
                if (friendentry.extraIcon != -1) {
                    statusOffset = 12 * Metrics.scale;
                    IconTable.draw(g, friendentry.extraIcon, ((60 + (Metrics.scale - 1) * 30) - scroll) + 6 * Metrics.scale, y + rowHeight / 2 + 3 * Metrics.scale + Metrics.iconHeight / 2, 3);
                }
                GameMain.statusFont.drawString(g, friendentry.status, ((60 + (Metrics.scale - 1) * 30) - scroll) + statusOffset, y + rowHeight / 2 + 3 * Metrics.scale, 0);
                y += rowHeight;
                g.translate(0, ScrollPos.scrollY);
            }

        }
        Scroller.get().drawScrollbar(g, GameMain.screenWidth - 10 * Metrics.scale - 9 - Metrics.scale);
        GameMain.drawOverlay(g);
        if (DeviceState.touchMode) {
            DeviceState.paintDialogs(g, overlayAction, currentAction, defaultAction);
        } else {
            super.paint(g);
        }
    }

    public final void paintOverlay() {
        if (DeviceState.touchMode && GameMain.transitionState != 0) {
            GameMain.selectionPainter.paintSoftkeys(overlayAction, currentAction, defaultAction);
        } else {
            super.paintOverlay();
        }
    }

    public final void update() {
        if (previousScreen != null) {
            previousScreen.update();
        }
        Scroller.get().update(ScrollPos.scrollY, ScrollPos.scrollMax);
    }

    /**
     * Installs a parsed list. In mode 0 it also publishes the list as pendingFriends and acts on
     * pendingMode: 1 shows the backdrop, 2 drops the list and leaves. pendingMode is then reset to
     * 0. Every mode except 5 holds FriendEntry objects, which are loaded and prepared here.
     */
    private void setFriends(Vector vector, BaseScreen previous) {
        if (GameMain.currentScreen != getInstance()) {
            previousScreen = previous;
        }
        switch (mode) {
            case 0:
                loaded = true;
                pendingFriends = vector;
                if (pendingMode == 1) {
                    Backdrop.get();
                    Backdrop.show(Backdrop.MENU_ACTION);
                } else if (pendingMode == 2) {
                    loaded = false;
                    GameMain.leaveScreen();
                    Session.get().setState(1);
                } else if (GameMain.currentScreen != this) {
                    onShow();
                }
                pendingMode = 0;
                break;
        }
        friends = null;
        friends = vector;
        if (mode != 5) {
            for (int i = 0; i < friends.size(); i++) {
                FriendEntry friendentry;
                (friendentry = (FriendEntry) friends.elementAt(i)).load();
                friendentry.prepare();
            }

        }
        // The selection goes back to the first row because the old index may be past the end of
        // the new list.
        selectedIndex = 0;
        defaultAction = listAction;
        drawList();
    }

    /**
     * Reopens the full friend list. It reloads when nothing has been published yet, and otherwise
     * reparses the cached bytes under friendListKey. With flag set, the dialog action is fixed
     * before parsing finishes, and parse leaves it in place.
     */
    public final void reset(boolean flag) {
        mode = 0;
        if (pendingFriends == null) {
            GameMain.leaveScreen();
            Loader.get().reload();
        } else {
            previousScreen = GameMain.currentScreen;
            loadCached(friendListKey);
            if (GameMain.currentScreen != this) {
                onShow();
            }
        }
        if (flag) {
            fromDialog = true;
            dialogAction = new ActionView(Icons.DIALOG_ICON, 4);
            if (GameMain.transitionState == 0) {
                currentAction = dialogAction;
            }
        }
    }

    /**
     * Searches only pendingFriends, which is null until a friend-list parse has run or after
     * clearCache, so it must not be called then. Returns null when no entry has this id.
     */
    public static FriendEntry findById(int i) {
        for (int size = pendingFriends.size(), k = 0; k < size; k++) {
            FriendEntry friendentry;
            if ((friendentry = (FriendEntry) pendingFriends.elementAt(k)).id == i) {
                return friendentry;
            }
        }
        return null;
    }
    static final int MODE_FRIEND_LIST = 6;
    static final int MODE_SIMPLE_LIST = 5;
    static final int MODE_FULL_LIST = 0;
    private int mode;

    public final boolean loadCached(String s) {
        byte data[];
        data = (byte[]) cache.get(s);
        GameMain.prepareLoad();
        if (data == null) {
            return false;
        } else {
            parse(data, s);
            return true;
        }
    }

    /**
     * Reads one list payload in a fixed order: title (UTF), list id (int), list type (byte), flag
     * (byte), entry count (short), the entries, then the option count and options. Any change to
     * the order desynchronises every field after it. An IOException is only printed, so on
     * truncated data the screen keeps its previous list, title and actions.
     */
    public final void parse(byte data[], String key) {
        String options[] = null;
        byte optionIds[] = null;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            String titleText = in.readUTF();
            int listId = in.readInt();
            byte listType = in.readByte();
            byte listFlag = in.readByte();
            // Read as a signed short, so a count above 32767 comes out negative and the loops
            // below add no entries.
            int count = in.readShort();
            Vector vector = new Vector();
            if (listType == 0) {
                mode = MODE_SIMPLE_LIST;
                for (int i = 0; i < count; i++) {
                    SimpleFriend simplefriend = new SimpleFriend();
                    simplefriend.id = in.readShort();
                    simplefriend.name = in.readUTF();
                    simplefriend.status = in.readUTF();
                    simplefriend.width = GameMain.statusFont.stringWidth(simplefriend.status);
                    vector.addElement(simplefriend);
                }

            } else {
                mode = MODE_FRIEND_LIST;
                for (int i = 0; i < count; i++) {
                    int tagCount;
                    FriendEntry friendentry = new FriendEntry();
                    friendentry.order = (byte) 0;
                    // The tag count is a signed byte, so the most tags per entry is 127, and a
                    // value with the high bit set reads as no tags.
                    tagCount = in.readByte();
                    friendentry.tags = new Vector();
                    for (int t = 0; t < tagCount; t++) {
                        short tagId = in.readShort();
                        friendentry.addTag(new FriendTag(tagId));
                    }

                    friendentry.id = in.readInt();
                    friendentry.badgeIcon = in.readShort();
                    // only the friend list itself carries the two extra icons per entry
                    if (key.equals(friendListKey)) {
                        friendentry.statusIcon = in.readShort();
                        friendentry.extraIcon = in.readShort();
                    }
                    friendentry.name = in.readUTF();
                    friendentry.status = in.readUTF();
                    vector.addElement(friendentry);
                }
            }
            byte optionCount;
            // The option count is also a signed byte. Options are only built when it is positive,
            // and overlayAction below is created only under the same test.
            if ((optionCount = in.readByte()) > 0) {
                options = new String[optionCount];
                optionIds = new byte[optionCount];
                for (int i = 0; i < optionCount; i++) {
                    optionIds[i] = in.readByte();
                    options[i] = in.readUTF();
                }
            }
            // This runs after the entry loop has set mode to 5 or 6. The friend list is forced to
            // mode 0 so that setFriends runs its mode-0 branch (loaded flag, pendingFriends,
            // pendingMode handling); drawing treats 0 like 6.
            if (key.equals(friendListKey)) {
                mode = 0;
            }
            getInstance().setFriends(vector, GameMain.currentScreen);
            title = titleText;
            updateTitle();
            if (GameMain.currentScreen != this) {
                onShow();
            }
            overlayAction = null;
            if (optionCount > 0) {
                overlayAction = new ActionView(Icons.OVERLAY_ICON, new OptionsAction(this, key, options, listId, listFlag, optionIds));
            }
            // The dialog action chosen here is skipped once when reset(true) has just installed
            // its own. fromDialog is cleared right after, so the next parse picks again.
            if (!fromDialog) {
                if (key.equals(friendListKey)) {
                    dialogAction = new ActionView(Icons.FRIEND_ICON, 0);
                    // While a transition is running (transitionState not 0), the action is only
                    // stored in dialogAction and not made current.
                    if (GameMain.transitionState == 0) {
                        currentAction = dialogAction;
                    }
                } else if (!fromDialog) {
                    dialogAction = new ActionView(Icons.DIALOG_ICON, new RequestAction(this, listId, listFlag));
                    if (GameMain.transitionState == 0) {
                        currentAction = dialogAction;
                    }
                }
            }
            fromDialog = false;
            return;
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    public final void command(int i, int j) {
        switch (i) {
            default:
                break;

            case 0:
                // Cases 0, 3 and 4 cast to FriendEntry, which matches only modes 0 and 6. Case 4
                // indexes pendingFriends using the index selected in friends.
                if (selectedIndex >= 0 && selectedIndex < friends.size()) {
                    FriendEntry friendentry;
                    friendentry = (FriendEntry) friends.elementAt(selectedIndex);
                    Messenger.get().openChat(friendentry.id, friendentry.name);
                    Messenger.get().setReturn(previousScreen);
                }
                break;
            case 2:
                break;
            case 3:
                FriendEntry selected;
                selected = (FriendEntry) friends.elementAt(getInstance().selectedIndex);
                Session.get().removeFriend(selected.id);
                GameMain.leaveScreen();
                break;
            case 1:
                currentAction = null;
                defaultAction = null;
                overlayAction = null;
                // Closing drops the list. friends is then null until the next setFriends, and
                // updateTitle is the only method here that checks for null.
                friends = null;
                GameMain.menu.active = false;
                if (previousScreen == null) {
                    Backdrop.get().onShow();
                } else {
                    previousScreen.onShow();
                }
                break;
            case 4:
                GameMain.leaveScreen();
                Navigator.get().openFriend(((FriendEntry) pendingFriends.elementAt(selectedIndex)).id, true);
                break;
        }
    }

    public final void showMenu() {
        dialogAction = new ActionView(Icons.DIALOG_ICON, 3);
        if (GameMain.transitionState == 0) {
            currentAction = dialogAction;
        }
    }

    public final void onKey(int i, int j) {
        switch (i) {
            case 50:
                Loader.get().reload();
                break;
        }
    }

    /**
     * Forgets the cached friend-list payload and the published list, so the next reset reloads.
     */
    public static void clearCache() {
        cache.remove(friendListKey);
        pendingFriends = null;
    }

    static boolean isFromDialog(FriendListScreen friendlistscreen) {
        return friendlistscreen.fromDialog;
    }
}
