package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class Class_1be extends BaseScreen implements ChatTarget {
    public static Class_1be var_16a;
    public Class_167f var_c0;
    private Vector tabs = new Vector();
    private Vector unread = new Vector();
    private Class_167f current;
    private BaseScreen previous;
    private MenuItem backItem;
    private MenuItem closeItem;
    private String[] lines = new String[0];
    private String wrappedText;
    private int firstLine;
    private int visibleLines;
    private int lineHeight;
    private int textY;

    public static Class_1be sub_48() {
        if (var_16a == null) {
            var_16a = new Class_1be();
        }
        return var_16a;
    }

    private Class_1be() {
        this.var_c0 = new Class_167f(Class_1b64.var_22dd, -1, null, null, true);
        this.tabs.addElement(this.var_c0);
        this.current = this.var_c0;
        this.sub_db();
        this.initCommands();
    }

    public final void initCommands() {
        this.backItem = new MenuItem(Class_1b64.var_26c, -1);
        this.closeItem = new MenuItem(Class_1b64.var_569, 1);
        this.select(this.current);
    }

    public final void sub_85(BaseScreen back) {
        if (back != this) {
            this.previous = back;
        }
        BaseScreen.unreadMessages = 0;
        this.unread.removeElement(this.current);
        this.show();
    }

    public final void sub_2a0(int playerId, String name) {
        Class_167f tab = this.find(playerId);
        if (tab == null) {
            tab = new Class_167f(name, playerId, null, null, true);
            this.tabs.addElement(tab);
        }
        this.select(tab);
    }

    public final void sub_2d8(Class_167f entry) {
        this.tabs.addElement(entry);
        this.unread.addElement(entry);
        if (GameCanvas.currentScreen != this) {
            this.select(entry);
        }
    }

    public final void sub_10a(int playerId, String name, String text) {
        Class_167f tab = this.find(playerId);
        if (tab == null) {
            tab = new Class_167f(name, playerId, null, null, true);
            this.tabs.addElement(tab);
        }
        tab.sub_77(name + ": " + text);
        if (tab != this.current || GameCanvas.currentScreen != this) {
            if (!this.unread.contains(tab)) {
                this.unread.addElement(tab);
            }
        }
        if (tab == this.current) {
            this.wrap(true);
        }
    }

    private Class_167f find(int id) {
        for (int i = 0; i < this.tabs.size(); ++i) {
            Class_167f tab = (Class_167f)this.tabs.elementAt(i);
            if (tab.id == id) {
                return tab;
            }
        }
        return null;
    }

    private void select(Class_167f tab) {
        this.current = tab;
        this.unread.removeElement(tab);
        this.leftSoftKey = tab.left;
        this.centerSoftKey = null;
        if (tab.right != null) {
            this.rightSoftKey = tab.right;
        } else if (tab != this.var_c0) {
            this.rightSoftKey = this.closeItem;
        } else {
            this.rightSoftKey = this.backItem;
        }
        this.wrap(true);
    }

    private void wrap(boolean toEnd) {
        this.wrappedText = this.current.text;
        this.lines = GameCanvas.font0.wrap(this.current.text, GameCanvas.screenWidth - (View.padding << 2));
        this.visibleLines = (GameCanvas.clipHeight - BaseScreen.softKeyBarHeight - this.textY - View.padding) / this.lineHeight;
        if (this.visibleLines < 1) {
            this.visibleLines = 1;
        }
        if (toEnd || this.firstLine > this.lines.length - this.visibleLines) {
            this.firstLine = this.lines.length - this.visibleLines;
        }
        if (this.firstLine < 0) {
            this.firstLine = 0;
        }
    }

    public final void sub_db() {
        this.lineHeight = View.font0Height + 2;
        this.textY = BaseScreen.titleBarHeight + (View.padding << 1);
        this.wrap(false);
    }

    public final void sendChat(String text) {
        if (text.trim().equals("")) {
            return;
        }
        if (this.current == this.var_c0) {
            ServerRequests.getInstance().sendMessage(text);
        } else {
            CityRequests.getInstance().sendPrivateMessage(this.current.id, text);
            this.current.sub_77(GameMidlet.player.var_1f2 + ": " + text);
            this.wrap(true);
        }
    }

    public final void onKeyPressed(int keyCode) {
        if (this.current.input) {
            InputScreen.getInstance().beginInput(keyCode, this);
        }
    }

    public final void onCommand(int command, int arg) {
        if (command == -1) {
            if (this.previous != null && this.previous != this) {
                this.previous.show();
            } else {
                CityScreen.getInstance().show();
            }
        } else if (command == 1 && this.current != this.var_c0) {
            int index = this.tabs.indexOf(this.current);
            this.tabs.removeElement(this.current);
            this.unread.removeElement(this.current);
            this.select((Class_167f)this.tabs.elementAt(index - 1));
        }
    }

    public final void update() {
        if (this.current.text != this.wrappedText) {
            this.wrap(true);
        }
        int index = this.tabs.indexOf(this.current);
        if (GameCanvas.consumeKey(4)) {
            this.select((Class_167f)this.tabs.elementAt((index + this.tabs.size() - 1) % this.tabs.size()));
        } else if (GameCanvas.consumeKey(6)) {
            this.select((Class_167f)this.tabs.elementAt((index + 1) % this.tabs.size()));
        } else if (GameCanvas.consumeKey(2)) {
            if (this.firstLine > 0) {
                --this.firstLine;
            }
        } else if (GameCanvas.consumeKey(8)) {
            if (this.firstLine < this.lines.length - this.visibleLines) {
                ++this.firstLine;
            }
        } else if (GameCanvas.pointerReleased && GameCanvas.pointerY < BaseScreen.titleBarHeight) {
            GameCanvas.pointerReleased = false;
            int width = GameCanvas.screenWidth / this.tabs.size();
            this.select((Class_167f)this.tabs.elementAt(Math.min(GameCanvas.pointerX / width, this.tabs.size() - 1)));
        }
        if (this.current.var_2f) {
            MenuItem chosen = null;
            if (this.current.left != null && GameCanvas.consumeKey(12)) {
                chosen = this.current.left;
            } else if (this.current.right != null && GameCanvas.consumeKey(13)) {
                chosen = this.current.right;
            }
            if (chosen != null) {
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
            Class_167f tab = (Class_167f)this.tabs.elementAt(i);
            int fill = tab == this.current ? Class_a33.var_155[6] : (this.unread.contains(tab) ? Class_a33.var_155[5] : Class_a33.var_155[4]);
            GameCanvas.layout.paintBox(g, i * width, 0, width, BaseScreen.titleBarHeight, fill, Class_a33.var_155[3], 0);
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
