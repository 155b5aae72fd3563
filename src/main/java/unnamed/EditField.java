/*
 * Single-line text field for keypads that edits text through handleKey. Digit keys cycle through
 * letter groups by repeated taps, '#' cycles the abc, ABC and 123 modes, and '*' cycles symbols;
 * other printable codes, or every printable code on keyboard layout 3, insert directly. tick must
 * run each frame to close an open tap after 12 frames and to drive the cursor blink. Constraint 1
 * admits only digits, and constraint 2 masks every character except a just-tapped last one. The
 * field is also the Action behind its delete item, removing the last character.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class EditField implements Action {
    /**
     * Characters for each digit key, indexed by key code minus 48 ('0'); the first tap gives the
     * first character of the group.
     */
    private static final String[] KEY_CHARS = {" 0", ".,?!1@'-_:;/", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    private static final String SYMBOLS = "*+-=/()<>&%$#";
    private static final String[] MODE_NAMES = {"abc", "ABC", "123"};
    /**
     * Layout shared by all fields; value 3 makes every printable key, digits included, insert its
     * own character.
     */
    private static int keyboard;
    /**
     * When false, an empty field in a letter mode ignores keys 2, 4, 5, 6 and 8.
     */
    private static boolean digitsFree;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean drawBackground = true;
    private String text = "";
    private int constraint;
    private int mode;
    private boolean focused;
    /**
     * Key whose tap is still open for cycling, or -1 when the next tap starts a new character.
     */
    private int lastKey = -1;
    private int tapIndex;
    /**
     * Frames left before the open tap closes, reset to 12 after each tap.
     */
    private int tapTicks;
    private int blink;
    /**
     * Pixels by which the text is shifted left so that its end stays visible.
     */
    private int scrollX;

    public EditField() {
        this.height = GameCanvas.font0.getHeight() + 6;
        this.width = GameCanvas.screenWidth - 10;
    }

    public static void setKeyboard(int layout) {
        keyboard = layout;
    }

    public static void setDigitsFree(boolean free) {
        digitsFree = free;
    }

    public final void setConstraint(int constraint) {
        this.constraint = constraint;
        // Digit-only fields start in mode 2 (123) and stay there, because '#' does not change mode
        // for them.
        this.mode = constraint == 1 ? 2 : 0;
    }

    public final void setFocused(boolean focus) {
        this.focused = focus;
        // Changing focus closes any open tap, so the next key adds a character instead of
        // replacing the last one.
        this.commit();
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        // A null value becomes the empty string.
        this.text = value == null ? "" : value;
        this.lastKey = -1;
        this.updateScroll();
    }

    public final void updateScroll() {
        int width = GameCanvas.font0.stringWidth(this.shownText()) + 8;
        // Text 150 pixels wide plus the 8-pixel margin, in a field 120 wide, scrolls by 38.
        this.scrollX = width > this.width ? width - this.width : 0;
    }

    public final MenuItem createDeleteItem() {
        return new MenuItem("X\u00f3a", this);
    }

    public final void execute() {
        // Deleting closes the open tap so that the next tap cannot rewrite the new last character.
        this.lastKey = -1;
        if (this.text.length() > 0) {
            this.text = this.text.substring(0, this.text.length() - 1);
        }
        this.updateScroll();
    }

    private void commit() {
        this.lastKey = -1;
        this.tapTicks = 0;
    }

    private void append(char c) {
        this.text = this.text + c;
        this.updateScroll();
    }

    public final void handleKey(int keyCode) {
        this.blink = 0;
        // Both -8 and 8 delete the last character.
        if (keyCode == -8 || keyCode == 8) {
            this.execute();
            return;
        }
        // Any code from 32 up is inserted as itself, except digits, '#' and '*', which also insert
        // themselves on layout 3.
        if (keyCode >= 32 && (keyboard == 3 || (keyCode < 48 || keyCode > 57) && keyCode != 35 && keyCode != 42)) {
            // Digit-only fields drop non-digit characters here.
            if (this.constraint != 1 || keyCode >= 48 && keyCode <= 57) {
                this.commit();
                this.append((char)keyCode);
            }
            return;
        }
        // '#' (35) closes the tap and advances the mode abc, ABC, 123, then back to abc.
        if (keyCode == 35) {
            this.commit();
            if (this.constraint != 1) {
                this.mode = (this.mode + 1) % 3;
            }
            return;
        }
        // '*' (42) cycles the symbol list, except in digit-only fields.
        if (keyCode == 42) {
            if (this.constraint == 1) {
                return;
            }
            this.tap(keyCode, SYMBOLS);
            return;
        }
        // Any other code below 32 is ignored.
        if (keyCode < 48 || keyCode > 57) {
            return;
        }
        // In 123 mode a digit key inserts its own digit at once.
        if (this.mode == 2) {
            this.commit();
            this.append((char)keyCode);
            return;
        }
        if (!digitsFree && this.text.length() == 0 && (keyCode == 50 || keyCode == 52 || keyCode == 53 || keyCode == 54 || keyCode == 56)) {
            return;
        }
        // The key code maps to its group, for example '2' (50) maps to index 2.
        String chars = KEY_CHARS[keyCode - 48];
        if (this.mode == 1) {
            // ABC mode upper-cases the letters, while digits and punctuation stay the same.
            chars = chars.toUpperCase();
        }
        this.tap(keyCode, chars);
    }

    private void tap(int keyCode, String chars) {
        // Pressing the same key while its tap is open replaces the last character with the next
        // one in the group, wrapping around. '2' pressed three times gives 'c', a fourth press
        // gives '2' and a fifth gives 'a'.
        if (keyCode == this.lastKey && this.tapTicks > 0) {
            this.tapIndex = (this.tapIndex + 1) % chars.length();
            this.text = this.text.substring(0, this.text.length() - 1) + chars.charAt(this.tapIndex);
        } else {
            this.tapIndex = 0;
            this.append(chars.charAt(0));
        }
        this.lastKey = keyCode;
        // Each tap reopens the 12-frame window for cycling.
        this.tapTicks = 12;
        this.updateScroll();
    }

    public final void tick() {
        ++this.blink;
        // When the count reaches zero the tap closes, and the same key then starts a new
        // character.
        if (this.tapTicks > 0 && --this.tapTicks == 0) {
            this.lastKey = -1;
        }
    }

    private String shownText() {
        if (this.constraint != 2) {
            return this.text;
        }
        StringBuffer masked = new StringBuffer();
        for (int i = 0; i < this.text.length(); ++i) {
            // The last character stays readable only while its tap is open: "abc" just tapped
            // shows "**c".
            masked.append(i == this.text.length() - 1 && this.tapTicks > 0 ? this.text.charAt(i) : '*');
        }
        return masked.toString();
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        if (this.drawBackground) {
            g.setColor(0xffffff);
            g.fillRect(this.x, this.y, this.width, this.height);
        }
        g.setColor(this.focused ? 0x2277ff : 0x888888);
        g.drawRect(this.x, this.y, this.width, this.height);
        // Text is clipped 2 pixels inside the left and right borders.
        g.setClip(this.x + 2, this.y, this.width - 4, this.height);
        String shown = this.shownText();
        // The scroll moves the text left so that its end and the cursor stay visible.
        int textX = this.x + 4 - this.scrollX;
        int textY = this.y + (this.height - GameCanvas.font0.getHeight()) / 2;
        GameCanvas.font0.drawString(g, shown, textX, textY, 0);
        if (this.focused) {
            // The cursor is shown for 6 ticks, then hidden for 6.
            if (this.blink / 6 % 2 == 0) {
                int cursorX = textX + GameCanvas.font0.stringWidth(shown);
                g.setColor(0);
                g.fillRect(cursorX, this.y + 3, 1, this.height - 6);
            }
            // A focused field also shows its current mode name at the right edge.
            String name = MODE_NAMES[this.mode];
            g.setColor(0x888888);
            GameCanvas.font0.drawString(g, name, this.x + this.width - 3, textY, 1);
        }
        // The clip is reset so that later drawing is not confined to the field.
        GameCanvas.resetClip(g);
    }
}
