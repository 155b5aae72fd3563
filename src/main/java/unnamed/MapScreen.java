/*
 * Shows a grid of zone icons, four columns wide, that the user moves through with keys or by
 * touch, and sends the chosen zone or command to the server. show loads the images once and
 * computes the cell layout. After that, update reads input each frame and animate moves the scroll
 * and timers. drawContent paints using the same origin, cell size and scroll offset. Scroll state
 * and images are static, so they are shared through the single instance returned by getInstance.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class MapScreen extends BaseScreen {

    public static MapScreen instance;

    private MenuItem openCommand;
    /**
     * Grid index of the highlighted icon: row * columns + column.
     */
    private int selected = 0;
    private int originX;

    private int originY;
    private int cellWidth;
    private int cellHeight;
    private int columns;
    private int iconSize;
    private static SpriteSheet iconSheet;
    /**
     * Scroll position the offset eases towards, in pixels.
     */
    private static int scrollTarget;
    /**
     * Current horizontal scroll, subtracted from x when drawing.
     */
    private static int scrollOffset;
    /**
     * Low four bits left over from the 1/16 easing steps in animate.
     */
    private static int scrollFraction;
    private static int scrollDelta;
    /**
     * Grid width beyond the screen width, and never below 0.
     */
    private static int maxScroll;
    public static boolean layoutReady = true;
    private static boolean hideSelection;
    private static Image selectImage;
    /**
     * Set to 1 when the exit command is sent.
     */
    public static int exitPending = 0;
    private float dragStartOffset = 0.0f;
    /**
     * Flick velocity; animate turns it into scroll movement and damps it.
     */
    private float flickSpeed;
    private float lastSampleX;
    /**
     * Frames left before a tap's deferred activation.
     */
    private float selectTimer;
    private float frameCounter;
    private float dragStartFrame;
    private float lastSampleFrame;
    private boolean dragging = false;
    private int lastPointerX;
    private int bounceStep = 2;
    private int bounceSpeed = 0;
    private int bounceOffset = -40;
    private int bounceDir = 1;

    /**
     * Drops the cached images so that the next showing reloads them. The logo held in LogoScreen is
     * cleared as well.
     */
    public static void releaseResources() {
        iconSheet = null;
        selectImage = null;
        LogoScreen.logo = null;
    }

    public static MapScreen getInstance() {
        if (instance == null) {
            instance = new MapScreen();
        }
        return instance;
    }

    public final void show() {
        selection = 2;
        GameCanvas.overlay = null;
        GameCanvas.closeDialog();
        // Images load only once, while iconSheet is null. If loading throws IOException, iconSheet
        // stays null and the layout below will fail when it reads iconSheet.frameHeight.
        if (iconSheet == null) {
            ImagePack.open(UiTexts.uiPack);
            SpriteSheet.load("up", 13 * View.scale, 11 * View.scale);
            ImagePack.close();
            try {
                // Icon cells scale with the UI scale. When initFlag is 0, a fixed 40 is used instead,
                // and iconSize below repeats the same rule.
                int iconHeight = 70 * View.scale;
                if (GameCanvas.initFlag == 0) {
                    iconHeight = 40;
                }
                iconSheet = new SpriteSheet(Image.createImage(new StringBuffer(String.valueOf(UiTexts.scaleDir())).append("/on/iconGame0.on").toString()), iconHeight, iconHeight);
                selectImage = Image.createImage(new StringBuffer(String.valueOf(UiTexts.scaleDir())).append("/on/select.on").toString());
                if (LogoScreen.logo == null) {
                    LogoScreen.logo = Image.createImage(new StringBuffer(String.valueOf(UiTexts.scaleDir())).append("/on/logo.on").toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.show();
        // Vertical centre of the first icon row, placed just above mid-screen.
        originY = GameCanvas.screenHeight / 2 - View.font0Height;
        this.columns = 4;
        this.iconSize = 70 * View.scale;
        if (GameCanvas.initFlag == 0) {
            this.iconSize = 40;
        }
        // Each cell takes an equal share of the screen width, capped at 100 times the UI scale. For
        // example, a width of 240 gives 60 per cell.
        this.cellWidth = GameCanvas.screenWidth / this.columns;
        if (this.cellWidth > 100 * View.scale) {
            this.cellWidth = 100 * View.scale;
        }
        // A row holds the icon frame, one label line and a gap of 5 scaled pixels.
        this.cellHeight = iconSheet.frameHeight + View.font0Height + 5 * View.scale;
        // Centre x of the first cell, which keeps the grid centred. For example, a width of 480 at
        // scale 1 caps cells at 100, so (480 - 400) / 2 + 50 = 90.
        this.originX = (GameCanvas.screenWidth - this.columns * this.cellWidth) / 2 + this.cellWidth / 2;
        // cellWidth is at most screenWidth / columns, so columns * cellWidth never exceeds the
        // width, and here this ends at 0.
        if ((maxScroll = this.columns * this.cellWidth - GameCanvas.screenWidth) < 0) {
            maxScroll = 0;
        }
        updateLayout();
        // Only state 0 moves to 1, and other transition states are left as they are.
        if (GameCanvas.transitionState == 0) {
            GameCanvas.transitionState = 1;
        }
        hideSelection = true;
        layoutReady = true;
    }

    /**
     * The visible height is the display height minus the command bar. The three entries in
     * GameCanvas.touchPoints get their y set from clipHeight, using the same bar height.
     */
    private static void updateLayout() {
        // Bar height: the menu row height, or one line of font1 plus 5 when initFlag is 0.
        GameCanvas.bottomOffset = BaseScreen.menuRowHeight;
        if (GameCanvas.initFlag == 0) {
            GameCanvas.bottomOffset = View.font1Height + 5;
        }
        GameCanvas.screenHeight = ((Displayable) GameCanvas.instance).getHeight() - GameCanvas.bottomOffset;
        for (int i = 0; i < 3; i++) {
            GameCanvas.touchPoints[i].y = GameCanvas.clipHeight - GameCanvas.bottomOffset;
        }
    }

    public final void onCommand(int command, int arg) {
        switch (command) {
            case 0:
                // Icons 0-3 open a zone, and that index is stored as a byte in
                // CityScreen.selectedAction. Icon 4 opens another screen, and any other index does
                // nothing.
                switch (selected) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        int zone = selected;
                        GameCanvas.showDefaultInfo();
                        CityRequests.getInstance().enterPlace(3);
                        CityScreen.selectedAction = (byte) zone;
                        break;
                    case 4:
                        ZonePicker.getInstance().show();
                        break;
                }
                break;
            case 1:
                // Exit: sends message -96 with no body after stopping the scroll view.
                exitPending = 1;
                GameCanvas.scrollView.active = false;
                RequestSender networkClient;
                (networkClient = CityRequests.getInstance()).startMessage((byte) -96);
                networkClient.send();
                GameCanvas.showDefaultInfo();
                break;
            case 2:
                CityRequests.getInstance().openPlayerMenu(1);
                GameCanvas.showDefaultInfo();
                break;
            // Centre soft key; it behaves like tapping the highlighted icon.
            case 3:
                activateLeftCommand();
                break;
        }
    }

    /**
     * Soft keys carry command ids 1, 2 and 3, which onCommand handles. The centre key exists only
     * when initFlag is 0.
     */
    public MapScreen() {
        openCommand = new MenuItem(UiTexts.select, 0);
        rightSoftKey = new MenuItem(UiTexts.exit, 1);
        leftSoftKey = new MenuItem("Top", 2);
        if (GameCanvas.initFlag == 0) {
            centerSoftKey = new MenuItem(UiTexts.select, 3);
        }
    }

    public final void goBack() {
        // Back uses the same exit path as the right soft key.
        onCommand(1, -1);
    }

    /**
     * Hides the highlight, then runs the select item built with command 0.
     */
    private void activateLeftCommand() {
        hideSelection = true;
        openCommand.activate();
    }

    public final void animate() {
        // Counts down one per frame. The tap action fires when the count reaches exactly 0, unless
        // the item list screen is showing.
        if (selectTimer > 0.0f) {
            selectTimer -= 1.0f;
            if (selectTimer == 0.0f && GameCanvas.currentScreen != ItemListScreen.instance) {
                activateLeftCommand();
            }
        }
        if (flickSpeed != 0.0f) {
            // Past either end, speed is clamped to ±500 and cut by a fifth each frame. It stops
            // once |speed / 10| is at most 10.
            if (scrollOffset < 0 || scrollOffset > maxScroll) {
                if (flickSpeed > 500.0f) {
                    flickSpeed = 500.0f;
                } else if (flickSpeed < -500.0f) {
                    flickSpeed = -500.0f;
                }
                flickSpeed -= flickSpeed / 5.0f;
                if (Tools.abs((int) (flickSpeed / 10.0f)) <= 10) {
                    flickSpeed = 0.0f;
                }
            }
            // Each frame moves speed / 15 pixels, then loses 1/20 of the speed. For example, 300
            // moves 20 pixels and leaves 285.
            int delta = (int) (flickSpeed / 15.0f);
            scrollTarget = scrollOffset += delta;
            flickSpeed -= flickSpeed / 20.0f;
        } else if (scrollOffset < 0) {
            scrollTarget = 0;
        } else if (scrollOffset > maxScroll) {
            scrollTarget = maxScroll;
        }
        // ease the scroll offset towards the target in 1/16 fixed-point steps
        if (scrollOffset != scrollTarget) {
            // Each frame closes a quarter of the gap, keeping the remainder in scrollFraction. For
            // example, with offset 0 and target 40: 160 >> 4 = 10. A gap of 3 moves 0 on the first
            // frame and then 1 on the next.
            scrollDelta = scrollTarget - scrollOffset << 2;
            scrollFraction += scrollDelta;
            scrollOffset += scrollFraction >> 4;
            scrollFraction &= 0xf;
        }
        // While bounceSpeed is non-negative, speed grows by bounceStep each frame as the offset
        // climbs from -40. Once the offset passes 0, direction flips and speed drops by twice the
        // step. It flips back when the speed reaches 0, and it stops once the speed goes negative.
        if (bounceSpeed >= 0) {
            bounceOffset += bounceDir * bounceSpeed;
            bounceSpeed += bounceDir * bounceStep;
            if (bounceSpeed <= 0) {
                bounceDir = -bounceDir;
            }
            if (bounceOffset > 0) {
                bounceDir = -bounceDir;
                bounceSpeed -= 2 * bounceStep;
            }
        }
    }

    public final void update() {
        int pointerDelta;
        int col;

        frameCounter += 1.0f;

        // Key 4 moves one column left unless already at column 0. For example, index 5 becomes 4,
        // while index 4 stays.
        if (GameCanvas.consumeKey(4)) {
            if (selected % columns > 0) {
                selected--;
            }
        } else if (GameCanvas.consumeKey(6)) {
            // Key 6 moves right while staying in the row and below the frame count.
            if (selected < iconSheet.frameCount - 1 && selected % columns < columns - 1) {
                selected++;
            }
        } else if (GameCanvas.consumeKey(2)) {
            if (selected / columns > 0) {
                selected -= columns;
            }
        } else if (GameCanvas.consumeKey(8) && selected / columns < iconSheet.frameCount / columns && selected + columns < iconSheet.frameCount) {
            selected += columns;
        }

        if (GameCanvas.pointerPressed) {
            // A drag starts only when the press lands on a cell's icon or label area. Hit boxes
            // ignore scrollOffset, and the press is consumed.
            for (int i = 0; i < UiTexts.zoneNames.length; i++) {
                if (GameCanvas.isPointerInside(originX + i % columns * cellWidth - iconSize / 2, originY + i / columns * cellHeight - iconSize / 2, iconSize, iconSize + View.font0Height + 10)) {
                    lastPointerX = GameCanvas.pointerPressX;
                    dragStartFrame = frameCounter;
                    dragStartOffset = scrollOffset;
                    flickSpeed = 0.0f;
                    GameCanvas.pointerPressed = false;
                    dragging = true;
                    break;
                }
            }
        }

        if (dragging) {
            float elapsed = frameCounter - dragStartFrame;
            int deltaX = lastPointerX - GameCanvas.pointerX;
            lastPointerX = GameCanvas.pointerX;

            // Every even frame, the pointer x and frame are sampled for the flick speed on
            // release.
            if (GameCanvas.pointerDown) {
                float mod2 = frameCounter % 2.0f;
                if (mod2 == 0.0f) {
                    lastSampleX = GameCanvas.pointerX;
                    lastSampleFrame = frameCounter;
                }
                flickSpeed = 0.0f;
                // Strictly inside the range, the scroll follows each frame's pointer movement. At
                // or past an end, it moves by half the total drag instead.
                if (scrollTarget > 0 && scrollTarget < maxScroll) {
                    scrollTarget = (int) (dragStartOffset + deltaX);
                    dragStartOffset = scrollTarget;
                } else {
                    scrollTarget = (int) (dragStartOffset + GameCanvas.dragDeltaX() / 2);
                }
                scrollOffset = scrollTarget;
                // For the first 20 frames, the selection follows the cell under the pointer. For
                // example, with originX 30, cellWidth 60, no scroll and pointerX 100, the column
                // is 100 / 60 = 1. The result is clamped to a valid zone index.
                if (elapsed < 20.0f) {
                    col = (scrollTarget + GameCanvas.pointerX - (originX - cellWidth / 2)) / cellWidth;
                    pointerDelta = GameCanvas.pointerY - (originY - cellHeight / 2);
                    selected = pointerDelta / cellHeight * columns + col;
                    if (selected < 0) {
                        selected = 0;
                    }
                    if (selected >= UiTexts.zoneNames.length) {
                        selected = UiTexts.zoneNames.length - 1;
                    }
                }
                // A press that stays within 10 scaled pixels shows the highlight between frames 3
                // and 8. Moving further hides it.
                if (Tools.abs(GameCanvas.dragDeltaY()) < 10 * View.scale && Tools.abs(GameCanvas.dragDeltaX()) < 10 * View.scale) {
                    if (elapsed > 3.0f && elapsed < 8.0f) {
                        hideSelection = false;
                    }
                } else {
                    hideSelection = true;
                }
            }

            if (GameCanvas.pointerReleased) {
                float distance = lastSampleX - GameCanvas.pointerX;
                int frames = (int) (frameCounter - lastSampleFrame);
                // A flick needs over 40 pixels since the last sample, under 20 frames and a target
                // inside the range. For example, 60 pixels over 2 frames gives a speed of 300.
                if (Tools.abs((int) distance) > 40 && frames < 20 && scrollTarget > 0 && scrollTarget < maxScroll) {
                    flickSpeed = distance / frames * 10.0f;
                }
                lastSampleFrame = -1.0f;
                if (Tools.abs(GameCanvas.dragDeltaY()) < 10 * View.scale && Tools.abs(GameCanvas.dragDeltaX()) < 10 * View.scale) {
                    // A quick tap of up to 4 frames shows the highlight and activates 5 frames
                    // later. A longer still press activates at once if the highlight is visible.
                    if (elapsed <= 4.0f) {
                        selectTimer = 5.0f;
                        hideSelection = false;
                    } else if (!hideSelection) {
                        activateLeftCommand();
                    }
                }
                dragging = false;
                GameCanvas.pointerReleased = false;
            }
        }

        // With initFlag set, soft keys go through the layout and the base update is skipped.
        if (GameCanvas.initFlag != 0) {
            GameCanvas.layout.handleCommandKeys(leftSoftKey, centerSoftKey, rightSoftKey);
            return;
        }
        super.update();
    }

    public final void drawContent(Graphics g) {
        GameCanvas.layout.paintBackground(g);
        if (GameCanvas.auxValue != 2) {
            // The logo is centred in the space above the first icon row, unless auxValue is 2.
            GameCanvas.layout.paintLogo(g, GameCanvas.centerX, (originY - iconSheet.frameHeight / 2) / 2);
        }
        g.translate(originX, originY);
        g.translate(-scrollOffset, 0);

        for (int i = 0; i < UiTexts.zoneNames.length; i++) {
            // Cell positions are relative to the first cell's centre, already shifted left by the
            // scroll.
            iconSheet.drawFrame(i, i % columns * cellWidth, i / columns * cellHeight, 0, 3, g);
            GameCanvas.font2.drawString(g, UiTexts.zoneNames[i], i % columns * cellWidth, i / columns * cellHeight + iconSheet.frameHeight / 2 + 5, 2);
            // The highlight is hidden while hideSelection is set, but only when
            // GameCanvas.hasPointer is true.
            if (selected == i && (!GameCanvas.hasPointer || !hideSelection)) {
                g.drawImage(selectImage, i % columns * cellWidth, i / columns * cellHeight, 3);
            }
        }
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        drawContent(g);
        drawCommandBar(g, leftSoftKey, centerSoftKey, rightSoftKey);
        GameCanvas.resetClip(g);
    }

    public static void drawCommandBar(Graphics g, MenuItem left, MenuItem centre, MenuItem right) {
        GameCanvas.resetClip(g);
        GameCanvas.layout.paintCommandBar(g);
        // The bar is always painted. Its commands appear only with no overlay and either no popup
        // or the zone picker popup.
        if (GameCanvas.overlay == null && (GameCanvas.popup == null || GameCanvas.popup == ZonePicker.shown)) {
            GameCanvas.layout.paintCommands(g, left, centre, right);
        }
    }

    public static void refreshLayout() {
        // Runs only once, the next time touchPadOn is set while layoutReady is true. The flag is
        // cleared first so the work does not repeat.
        if (layoutReady && Options.touchPadOn) {
            Options.touchPadOn = false;
            // Option slot 4 is zeroed along with the flag, so the stored setting matches it.
            Options.getInstance().values[4] = 0;
            GameCanvas.instance.updateLayout();
            updateLayout();
        }
    }
}
