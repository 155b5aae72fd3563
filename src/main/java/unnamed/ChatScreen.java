/*
 * A tabbed chat screen, kept as a singleton, with one public tab followed by one tab per private
 * conversation. Incoming private messages are added to their tab's text, and the tab is marked
 * unread unless it is the tab being viewed on screen. select switches tabs, takes the soft keys
 * from the new tab and rewraps its text into lines. update handles tab switching, scrolling and
 * choice keys, while drawContent paints the tab strip and the visible slice of lines.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class ChatScreen extends BaseScreen implements ChatTarget {
    public static ChatScreen instance;
    public ChatTab publicTab;
    private Vector tabs = new Vector();
    /**
     * Tabs holding messages not yet seen; drawContent fills them with their own palette colour.
     */
    private Vector unread = new Vector();
    private ChatTab current;
    private BaseScreen previous;
    private MenuItem backItem;
    private MenuItem closeItem;
    /**
     * The current tab's text, split to fit the screen width; firstLine and visibleLines pick the
     * slice that is drawn.
     */
    private String[] lines = new String[0];
    /**
     * The text string that lines was built from; update compares it by reference and rewraps when
     * the tab's text has been replaced.
     */
    private String wrappedText;
    private int firstLine;
    private int visibleLines;
    private int lineHeight;
    private int textY;

    public static ChatScreen getInstance() {
        if (instance == null) {
            instance = new ChatScreen();
        }
        return instance;
    }

    private ChatScreen() {
        // The public tab uses id -1 and always sits at index 0, and it is never removed. Closing a
        // private tab relies on this, so that index - 1 stays valid.
        this.publicTab = new ChatTab(UiTexts.join, -1, null, null, true);
        this.tabs.addElement(this.publicTab);
        this.current = this.publicTab;
        // updateLayout must run before initCommands, because select leads to wrap, which divides
        // by lineHeight and uses textY.
        this.updateLayout();
        this.initCommands();
    }

    public final void initCommands() {
        this.backItem = new MenuItem(UiTexts.close, -1);
        // Command 1 closes the current private tab in onCommand.
        this.closeItem = new MenuItem(UiTexts.no, 1);
        this.select(this.current);
    }

    public final void open(BaseScreen back) {
        // When the chat is reopened from itself, the earlier back target is kept instead of
        // pointing back at the chat.
        if (back != this) {
            this.previous = back;
        }
        // Opening the screen clears the global unread counter and marks the tab being viewed as
        // read.
        BaseScreen.unreadMessages = 0;
        this.unread.removeElement(this.current);
        this.show();
    }

    public final void openPrivateTab(int playerId, String name) {
        ChatTab tab = this.find(playerId);
        if (tab == null) {
            tab = new ChatTab(name, playerId, null, null, true);
            this.tabs.addElement(tab);
        }
        this.select(tab);
    }

    /**
     * Added entries are always marked unread. When the chat is not on screen, the entry is also
     * selected, which removes it from unread again and makes it the tab shown on the next open.
     */
    public final void addTab(ChatTab entry) {
        this.tabs.addElement(entry);
        this.unread.addElement(entry);
        if (GameCanvas.currentScreen != this) {
            this.select(entry);
        }
    }

    public final void addPrivateMessage(int playerId, String name, String text) {
        ChatTab tab = this.find(playerId);
        if (tab == null) {
            tab = new ChatTab(name, playerId, null, null, true);
            this.tabs.addElement(tab);
        }
        tab.addLine(name + ": " + text);
        // A message counts as unread unless it lands in the tab that is both selected and on
        // screen; the contains check keeps a tab from being listed twice.
        if (tab != this.current || GameCanvas.currentScreen != this) {
            if (!this.unread.contains(tab)) {
                this.unread.addElement(tab);
            }
        }
        // Rewrapping with toEnd scrolls to the newest line.
        if (tab == this.current) {
            this.wrap(true);
        }
    }

    private ChatTab find(int id) {
        for (int i = 0; i < this.tabs.size(); ++i) {
            ChatTab tab = (ChatTab)this.tabs.elementAt(i);
            if (tab.id == id) {
                return tab;
            }
        }
        return null;
    }

    private void select(ChatTab tab) {
        this.current = tab;
        this.unread.removeElement(tab);
        this.leftSoftKey = tab.left;
        this.centerSoftKey = null;
        if (tab.right != null) {
            this.rightSoftKey = tab.right;
        } else if (tab != this.publicTab) {
            this.rightSoftKey = this.closeItem;
        } else {
            this.rightSoftKey = this.backItem;
        }
        this.wrap(true);
    }

    private void wrap(boolean toEnd) {
        this.wrappedText = this.current.text;
        // The wrap width leaves twice the padding on each side, which matches the x of padding * 2
        // used by drawContent.
        this.lines = GameCanvas.font0.wrap(this.current.text, GameCanvas.screenWidth - (View.padding << 2));
        // This counts the lines that fit between the text top and the soft-key bar, with a minimum
        // of 1; e.g. clip 320, bar 24, textY 40, padding 4 and lineHeight 14 give 252 / 14 = 18.
        this.visibleLines = (GameCanvas.clipHeight - BaseScreen.softKeyBarHeight - this.textY - View.padding) / this.lineHeight;
        if (this.visibleLines < 1) {
            this.visibleLines = 1;
        }
        // Jumps to the last page when asked to, or when the text has shrunk below the current
        // offset; e.g. 25 lines with 18 visible give firstLine 7, and a negative result for short
        // text is then raised to 0.
        if (toEnd || this.firstLine > this.lines.length - this.visibleLines) {
            this.firstLine = this.lines.length - this.visibleLines;
        }
        if (this.firstLine < 0) {
            this.firstLine = 0;
        }
    }

    public final void updateLayout() {
        // Lines are spaced two pixels beyond the font height.
        this.lineHeight = View.font0Height + 2;
        this.textY = BaseScreen.titleBarHeight + (View.padding << 1);
        this.wrap(false);
    }

    public final void sendChat(String text) {
        // Blank or whitespace-only text is dropped.
        if (text.trim().equals("")) {
            return;
        }
        // Public text is only sent, while private text is also added to the tab at once, under the
        // player's own name.
        if (this.current == this.publicTab) {
            ServerRequests.getInstance().sendMessage(text);
        } else {
            CityRequests.getInstance().sendPrivateMessage(this.current.id, text);
            this.current.addLine(GameMidlet.player.name + ": " + text);
            this.wrap(true);
        }
    }

    public final void onKeyPressed(int keyCode) {
        if (this.current.input) {
            // On a tab that accepts input, any key opens the input screen with this chat as its
            // target.
            InputScreen.getInstance().beginInput(keyCode, this);
        }
    }

    public final void onCommand(int command, int arg) {
        if (command == -1) {
            // Falls back to the city screen when there is no earlier screen.
            if (this.previous != null && this.previous != this) {
                this.previous.show();
            } else {
                CityScreen.getInstance().show();
            }
        } else if (command == 1 && this.current != this.publicTab) {
            int index = this.tabs.indexOf(this.current);
            this.tabs.removeElement(this.current);
            this.unread.removeElement(this.current);
            this.select((ChatTab)this.tabs.elementAt(index - 1));
        }
    }

    public final void update() {
        if (this.current.text != this.wrappedText) {
            this.wrap(true);
        }
        int index = this.tabs.indexOf(this.current);
        if (GameCanvas.consumeKey(4)) {
            // Tab switching wraps around; adding size before taking % keeps the remainder from
            // going negative, so key 4 on the first tab goes to the last.
            this.select((ChatTab)this.tabs.elementAt((index + this.tabs.size() - 1) % this.tabs.size()));
        } else if (GameCanvas.consumeKey(6)) {
            this.select((ChatTab)this.tabs.elementAt((index + 1) % this.tabs.size()));
        } else if (GameCanvas.consumeKey(2)) {
            if (this.firstLine > 0) {
                --this.firstLine;
            }
        } else if (GameCanvas.consumeKey(8)) {
            // Scrolling down stops once the last line is visible.
            if (this.firstLine < this.lines.length - this.visibleLines) {
                ++this.firstLine;
            }
        } else if (GameCanvas.pointerReleased && GameCanvas.pointerY < BaseScreen.titleBarHeight) {
            GameCanvas.pointerReleased = false;
            // The tab strip is split evenly, and the min sends taps in the leftover pixels to the
            // last tab; e.g. width 176 with 3 tabs gives 58-pixel tabs, so x 175 maps to 3 and is
            // clamped to 2.
            int width = GameCanvas.screenWidth / this.tabs.size();
            this.select((ChatTab)this.tabs.elementAt(Math.min(GameCanvas.pointerX / width, this.tabs.size() - 1)));
        }
        if (this.current.showsChoices) {
            MenuItem chosen = null;
            if (this.current.left != null && GameCanvas.consumeKey(12)) {
                chosen = this.current.left;
            } else if (this.current.right != null && GameCanvas.consumeKey(13)) {
                chosen = this.current.right;
            }
            if (chosen != null) {
                // Command 1 closes the current tab before the chosen item runs, and does nothing
                // on the public tab; the return skips the base update for this frame.
                this.onCommand(1, -1);
                chosen.activate();
                return;
            }
        }
        super.update();
    }

    public final void drawContent(Graphics g) {
        GameCanvas.layout.paintBackground(g);
        int width = GameCanvas.screenWidth / this.tabs.size();
        for (int i = 0; i < this.tabs.size(); ++i) {
            ChatTab tab = (ChatTab)this.tabs.elementAt(i);
            // The selected tab, unread tabs and other tabs use palette entries 6, 5 and 4.
            int fill = tab == this.current ? Chrome.palette[6] : (this.unread.contains(tab) ? Chrome.palette[5] : Chrome.palette[4]);
            GameCanvas.layout.paintBox(g, i * width, 0, width, BaseScreen.titleBarHeight, fill, Chrome.palette[3], 0);
            // The clip keeps a long title inside its tab, 2 pixels in from each edge.
            g.setClip(i * width + 2, 0, width - 4, BaseScreen.titleBarHeight);
            GameCanvas.font0.drawString(g, tab.title, i * width + width / 2, (BaseScreen.titleBarHeight - View.font0Height) / 2, 2);
            GameCanvas.resetClip(g);
        }
        int y = this.textY;
        for (int i = this.firstLine; i < this.lines.length && i < this.firstLine + this.visibleLines; ++i) {
            GameCanvas.font0.drawString(g, this.lines[i], View.padding << 1, y, 0);
            y += this.lineHeight;
        }
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        this.drawContent(g);
        super.draw(g);
    }
}
