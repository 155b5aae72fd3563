/*
 * Singleton login form with two edit fields, the second given constraint 2, laid out around the
 * screen's vertical middle. update() moves focus between the fields by key or tap and swaps the
 * right soft key between the focused field's delete item and exit. onCommand handles the soft keys
 * and builds a popup of saved accounts read from storage; onMenuCommand copies a chosen account
 * into the fields. login() rejects empty fields, then either sends the request over an open
 * connection or opens a socket first. layout() places the boxes and must run before drawing, which
 * show() ensures.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class LoginScreen extends BaseScreen {
    /**
     * Created lazily by getInstance and reused, so text typed into the fields survives leaving and
     * re-showing the screen.
     */
    public static LoginScreen instance;
    public EditField usernameBox;
    public EditField passwordBox;
    private MenuItem exitItem;
    /**
     * One delete item per field, indexed like selection (0 username, 1 password), so update can
     * pick the one matching the focused field.
     */
    private MenuItem[] deleteItems;
    /**
     * Height of the label row drawn above each box; set by layout and used both for spacing and
     * for label placement in drawContent.
     */
    private int labelHeight;

    public static LoginScreen getInstance() {
        if (instance == null) {
            instance = new LoginScreen();
        }
        return instance;
    }

    /**
     * The boxes are created first because the delete items come from them and layout reads
     * usernameBox.height.
     */
    private LoginScreen() {
        this.usernameBox = new EditField();
        this.passwordBox = new EditField();
        this.passwordBox.setConstraint(2);
        this.deleteItems = new MenuItem[] {this.usernameBox.createDeleteItem(), this.passwordBox.createDeleteItem()};
        this.initCommands();
        this.resetFocus();
        this.layout();
    }

    /**
     * Command ids match onCommand: 0 logs in, 1 quits, 3 opens the account menu. exitItem is not
     * bound to a key here; update swaps it into the right soft key when the focused field is
     * empty.
     */
    public final void initCommands() {
        this.leftSoftKey = new MenuItem(UiTexts.yes, 0);
        this.exitItem = new MenuItem(UiTexts.close, 1);
        this.centerSoftKey = new MenuItem(UiTexts.menu, 3);
    }

    /**
     * Width is the screen minus both margins, capped at 200 scaled pixels, and centred. The
     * username box is placed so its label and box end at centerY; the password box follows below
     * with its own label row plus two paddings. Example: screenWidth 240, margin 10, scale 1 gives
     * 220, capped to 200, so x = (240 - 200) / 2 = 20.
     */
    public final void layout() {
        this.labelHeight = View.font0Height + 2;
        int width = GameCanvas.screenWidth - (View.margin << 1);
        if (width > 200 * View.scale) {
            width = 200 * View.scale;
        }
        int x = (GameCanvas.screenWidth - width) / 2;
        int y = GameCanvas.centerY - this.usernameBox.height - this.labelHeight;
        this.usernameBox.x = x;
        this.usernameBox.width = width;
        this.usernameBox.y = y;
        this.passwordBox.x = x;
        this.passwordBox.width = width;
        this.passwordBox.y = y + this.usernameBox.height + this.labelHeight + View.padding * 2;
        this.usernameBox.updateScroll();
        this.passwordBox.updateScroll();
    }

    /**
     * Layout is redone on every show so positions follow the current screen size.
     */
    public final void show() {
        this.layout();
        super.show();
    }

    /**
     * Selection 0 with the username box focused; LogoScreen calls this right after show so the
     * form always opens on the first field.
     */
    public final void resetFocus() {
        this.selection = 0;
        this.usernameBox.setFocused(true);
        this.passwordBox.setFocused(false);
    }

    public final void setUsername(String name) {
        this.usernameBox.setText(name);
    }

    public final void login() {
        if (this.usernameBox.getText().length() == 0 || this.passwordBox.getText().length() == 0) {
            // Either field empty shows a message and returns before any network step.
            GameCanvas.showMessage("Nh\u1eadp t\u00e0i kho\u1ea3n v\u00e0 m\u1eadt kh\u1ea9u!");
            return;
        }
        GameCanvas.showDefaultInfo();
        // With a live connection the login request goes out at once; otherwise only the socket is
        // opened here.
        if (ServerConnection.getInstance().isConnected()) {
            CityRequests.getInstance().login();
        } else {
            GameCanvas.openSocket();
        }
    }

    private EditField focused() {
        return this.selection == 0 ? this.usernameBox : this.passwordBox;
    }

    private void focus(int index) {
        this.selection = index;
        this.usernameBox.setFocused(index == 0);
        this.passwordBox.setFocused(index == 1);
    }

    public final void onCommand(int command, int arg) {
        switch (command) {
        case 0:
            this.login();
            break;
        case 1:
            GameMidlet.instance.notifyDestroyed();
            break;
        case 2:
            ServerListScreen.getInstance().show();
            break;
        case 3:
            // Menu order: an add-account action first, then one row per saved account labelled
            // with the text before its first "|" and carrying command 4 and the account's index as
            // arg, then a server choice (command 2) only when more than one server exists.
            // Placement 2 centres the popup.
            Vector items = new Vector();
            items.addElement(new MenuItem(ToolTexts.toolMenuTexts[1][0], new AddAccountAction()));
            String[] accounts = this.accounts();
            for (int i = 0; i < accounts.length; ++i) {
                items.addElement(new MenuItem(Utils.split(accounts[i], "|")[0], 4, i));
            }
            if (ServerListScreen.getInstance().serverCount() > 1) {
                items.addElement(new MenuItem("M\u00e1y ch\u1ee7", 2));
            }
            MenuPopup.getInstance().showList(items, 2);
            break;
        default:
            break;
        }
    }

    /**
     * Command 4 comes from the account rows built in onCommand; every other command is handed back
     * to onCommand.
     */
    public final void onMenuCommand(int command, int arg) {
        if (command == 4) {
            String[] account = Utils.split(this.accounts()[arg], "|");
            this.usernameBox.setText(account[0]);
            // The password is everything after the first field and one separator character, so a
            // stored line "bob|a|b" fills "bob" and "a|b". accounts() is read again here, so the
            // index must still match the stored list.
            this.passwordBox.setText(this.accounts()[arg].substring(account[0].length() + 1));
        } else {
            this.onCommand(command, arg);
        }
    }

    /**
     * Reads storage on every call; null or empty storage gives an empty array, otherwise the text
     * is split on newlines into one entry per account.
     */
    private String[] accounts() {
        String stored = Tools.loadString(ToolTexts.accountTexts[0]);
        return stored == null || stored.length() == 0 ? new String[0] : Utils.split(stored, "\n");
    }

    /**
     * Keys go only to the focused field, chosen by selection.
     */
    public final void onKeyPressed(int keyCode) {
        this.focused().handleKey(keyCode);
    }

    public final void update() {
        this.usernameBox.tick();
        this.passwordBox.tick();
        if (GameCanvas.consumeKey(2) || GameCanvas.consumeKey(8)) {
            // With exactly two fields, 1 - selection flips 0 to 1 and 1 to 0, so both up and down
            // keys simply toggle focus.
            this.focus(1 - this.selection);
        } else if (GameCanvas.pointerReleased) {
            if (GameCanvas.isPointerInside(this.usernameBox.x, this.usernameBox.y, this.usernameBox.width, this.usernameBox.height)) {
                // The release flag is cleared once the tap has been used to move focus.
                GameCanvas.pointerReleased = false;
                this.focus(0);
            } else if (GameCanvas.isPointerInside(this.passwordBox.x, this.passwordBox.y, this.passwordBox.width, this.passwordBox.height)) {
                GameCanvas.pointerReleased = false;
                this.focus(1);
            }
        }
        // The right soft key deletes from the focused field while it has text and becomes exit
        // once it is empty.
        this.rightSoftKey = this.focused().getText().length() > 0 ? this.deleteItems[this.selection] : this.exitItem;
        super.update();
    }

    public final void drawContent(Graphics g) {
        GameCanvas.layout.paintBackground(g);
        // The logo is centred halfway between the top of the screen and the username box.
        GameCanvas.layout.paintLogo(g, GameCanvas.centerX, this.usernameBox.y / 2);
        GameCanvas.font0.drawString(g, "T\u00e0i kho\u1ea3n:", this.usernameBox.x, this.usernameBox.y - this.labelHeight, 0);
        GameCanvas.font0.drawString(g, "M\u1eadt kh\u1ea9u:", this.passwordBox.x, this.passwordBox.y - this.labelHeight, 0);
        this.usernameBox.draw(g);
        this.passwordBox.draw(g);
        // The server number is drawn below the password box only when the server list's selection
        // is above 0.
        if (ServerListScreen.getInstance().selection > 0) {
            GameCanvas.font0.drawString(g, "M\u00e1y ch\u1ee7 " + ServerListScreen.getInstance().selection, GameCanvas.centerX, this.passwordBox.y + this.passwordBox.height + View.padding * 2, 2);
        }
    }

    /**
     * Clip is reset first, then the form, then the base class draw on top of it.
     */
    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        this.drawContent(g);
        super.draw(g);
    }
}
