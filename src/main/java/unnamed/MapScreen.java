package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

/**
 * Grid screen of icons laid out in a fixed number of columns, with horizontal drag, flick
 * scrolling and a bounce animation. It is shared through a lazily created singleton.
 */
public final class MapScreen extends Class_2067 {

    public static MapScreen instance;

    private Class_1827 leftCommand;
    private int selected = 0;
    private int originX;

    private int originY;
    private int cellWidth;
    private int cellHeight;
    private int columns;
    private int iconSize;
    private static Class_283e iconSheet;
    private static int scrollTarget;
    private static int scrollOffset;
    private static int scrollFraction;
    private static int scrollDelta;
    private static int maxScroll;
    public static boolean layoutReady = true;
    private static boolean hideSelection;
    private static Image selectImage;
    public static int exitPending = 0;
    private float dragStartOffset = 0.0f;
    private float flickSpeed;
    private float lastSampleX;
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
     * Drops the cached images so that the next sub_a2 reloads them. The logo held in Class_4b8f is
     * cleared as well.
     */
    public static void releaseResources() {
        iconSheet = null;
        selectImage = null;
        Class_4b8f.var_634 = null;
    }

    public static MapScreen getInstance() {
        if (instance == null) {
            instance = new MapScreen();
        }
        return instance;
    }

    public final void sub_a2() {
        var_3e6 = 2;
        GameCanvas.overlay = null;
        GameCanvas.closeDialog();
        // Images load only once, while iconSheet is null. If loading throws IOException, iconSheet
        // stays null and the layout below will fail when it reads iconSheet.var_15d.
        if (iconSheet == null) {
            Class_13e7.sub_58(Class_1b64.var_134d);
            Class_283e.sub_2f("up", 13 * Class_1a52.var_30, 11 * Class_1a52.var_30);
            Class_13e7.sub_f();
            try {
                // Icon cells scale with var_30. When var_1534 is 0, a fixed 40 is used instead,
                // and iconSize below repeats the same rule.
                int iconHeight = 70 * Class_1a52.var_30;
                if (GameCanvas.initFlag == 0) {
                    iconHeight = 40;
                }
                iconSheet = new Class_283e(Image.createImage(new StringBuffer(String.valueOf(Class_1b64.sub_3b())).append("/on/iconGame0.on").toString()), iconHeight, iconHeight);
                selectImage = Image.createImage(new StringBuffer(String.valueOf(Class_1b64.sub_3b())).append("/on/select.on").toString());
                if (Class_4b8f.var_634 == null) {
                    Class_4b8f.var_634 = Image.createImage(new StringBuffer(String.valueOf(Class_1b64.sub_3b())).append("/on/logo.on").toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.sub_a2();
        MapScreen self = this;
        originY = GameCanvas.screenHeight / 2 - Class_1a52.var_503;
        self.columns = 4;
        self.iconSize = 70 * Class_1a52.var_30;
        if (GameCanvas.initFlag == 0) {
            self.iconSize = 40;
        }
        // Each cell takes an equal share of the screen width, capped at 100*var_30. For example, a
        // width of 240 gives 60 per cell.
        self.cellWidth = GameCanvas.screenWidth / self.columns;
        if (self.cellWidth > 100 * Class_1a52.var_30) {
            self.cellWidth = 100 * Class_1a52.var_30;
        }
        self.cellHeight = iconSheet.var_15d + Class_1a52.var_503 + 5 * Class_1a52.var_30;
        // Centres the grid and shifts the origin to the middle of the first cell, because icons
        // are drawn with centre anchoring. For example, width 240 with cells of 60 gives originX =
        // 0 + 30 = 30.
        self.originX = (GameCanvas.screenWidth - self.columns * self.cellWidth) / 2 + self.cellWidth / 2;
        // maxScroll is how far the grid overflows the screen width, clamped to 0 when the grid
        // fits.
        if ((maxScroll = self.columns * self.cellWidth - GameCanvas.screenWidth) < 0) {
            maxScroll = 0;
        }
        updateLayout();
        if (GameCanvas.transitionState == 0) {
            GameCanvas.transitionState = 1;
        }
        hideSelection = true;
        layoutReady = true;
    }

    /**
     * The visible height is the display height minus the command bar. The three entries in
     * var_17e6 get their var_2bb set from var_c6c, using the same bar height.
     */
    private static void updateLayout() {
        GameCanvas.bottomOffset = Class_2067.var_510;
        if (GameCanvas.initFlag == 0) {
            GameCanvas.bottomOffset = Class_1a52.var_4a4 + 5;
        }
        GameCanvas.screenHeight = ((Displayable) GameCanvas.instance).getHeight() - GameCanvas.bottomOffset;
        for (int i = 0; i < 3; i++) {
            GameCanvas.touchPoints[i].var_2bb = GameCanvas.clipHeight - GameCanvas.bottomOffset;
        }
    }

    public final void sub_c9d(int command, int arg) {
        switch (command) {
            case 0:
                // Icons 0-3 open a zone, and that index is stored as a byte in var_855. Icon 4
                // opens another screen, and any other index does nothing.
                switch (selected) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        int zone = selected;
                        GameCanvas.showDefaultInfo();
                        Class_207a.sub_1c().sub_22c(3);
                        CityScreen.selectedAction = (byte) zone;
                        break;
                    case 4:
                        Class_20f9.sub_95().sub_de();
                        break;
                }
                break;
            case 1:
                exitPending = 1;
                GameCanvas.scrollView.var_da0 = false;
                Class_253f networkClient;
                (networkClient = Class_207a.sub_1c()).sub_198((byte) -96);
                networkClient.sub_161();
                GameCanvas.showDefaultInfo();
                break;
            case 2:
                Class_207a.sub_1c().sub_374(1);
                GameCanvas.showDefaultInfo();
                break;
            case 3:
                activateLeftCommand();
                break;
        }
    }

    public MapScreen() {
        leftCommand = new Class_1827(Class_1b64.var_bcc, 0);
        var_397 = new Class_1827(Class_1b64.var_7a5, 1);
        var_322 = new Class_1827("Top", 2);
        if (GameCanvas.initFlag == 0) {
            var_35a = new Class_1827(Class_1b64.var_bcc, 3);
        }
    }

    public final void sub_19d() {
        sub_c9d(1, -1);
    }

    private void activateLeftCommand() {
        hideSelection = true;
        leftCommand.sub_a8();
    }

    /**
     * Runs once per frame. It fires a pending tap after the delay, applies flick momentum, eases
     * the scroll, and advances the bounce.
     */
    public final void sub_588() {
        if (selectTimer > 0.0f) {
            selectTimer -= 1.0f;
            // The tap is skipped if the current screen changed while the delay was counting down.
            if (selectTimer == 0.0f && GameCanvas.currentScreen != ItemListScreen.instance) {
                activateLeftCommand();
            }
        }
        if (flickSpeed != 0.0f) {
            // Once past either edge, momentum is clamped to ±500 and loses 1/5 each frame. It
            // stops completely when |speed/10| is 10 or less.
            if (scrollOffset < 0 || scrollOffset > maxScroll) {
                if (flickSpeed > 500.0f) {
                    flickSpeed = 500.0f;
                } else if (flickSpeed < -500.0f) {
                    flickSpeed = -500.0f;
                }
                flickSpeed -= flickSpeed / 5.0f;
                if (Class_3778.sub_247((int) (flickSpeed / 10.0f)) <= 10) {
                    flickSpeed = 0.0f;
                }
            }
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
            // The gap is multiplied by 4 and accumulated in sixteenths, so each frame moves about
            // a quarter of the remaining distance. The low 4 bits are kept as a remainder so the
            // step does not stall at small gaps. For example, a gap of 8 gives 32, which moves the
            // offset by 2 and leaves a remainder of 0.
            scrollDelta = scrollTarget - scrollOffset << 2;
            scrollFraction += scrollDelta;
            scrollOffset += scrollFraction >> 4;
            scrollFraction &= 0xf;
        }
        // The bounce speed grows by bounceStep while the offset rises. Each time the offset passes
        // 0, the direction flips and the speed drops by 2*bounceStep, until the speed falls below
        // 0 and the animation stops.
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

    public final void sub_662() {
        int pointerDelta;
        int col;

        frameCounter += 1.0f;

        if (GameCanvas.consumeKey(4)) {
            // Arrow keys move within the grid. Left and right stop at the row edges, and down
            // moves only when a cell exists below.
            if (selected % columns > 0) {
                selected--;
            }
        } else if (GameCanvas.consumeKey(6)) {
            if (selected < iconSheet.var_339 - 1 && selected % columns < columns - 1) {
                selected++;
            }
        } else if (GameCanvas.consumeKey(2)) {
            if (selected / columns > 0) {
                selected -= columns;
            }
        } else if (GameCanvas.consumeKey(8) && selected / columns < iconSheet.var_339 / columns && selected + columns < iconSheet.var_339) {
            selected += columns;
        }

        if (GameCanvas.pointerPressed) {
            for (int i = 0; i < Class_1b64.var_4037.length; i++) {
                // A press starts a drag only if it lands on an icon's hit box, which covers the
                // icon plus its label height plus 10.
                if (GameCanvas.isPointerInside(originX + i % columns * cellWidth - iconSize / 2, originY + i / columns * cellHeight - iconSize / 2, iconSize, iconSize + Class_1a52.var_503 + 10)) {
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

            if (GameCanvas.pointerDown) {
                // The pointer is sampled on even frames. Those samples are used for the flick
                // velocity when the pointer is released.
                float mod2 = frameCounter % 2.0f;
                if (mod2 == 0.0f) {
                    lastSampleX = GameCanvas.pointerX;
                    lastSampleFrame = frameCounter;
                }
                flickSpeed = 0.0f;
                // Inside the scroll range, the drag follows the pointer one to one. At or past an
                // edge, only half of the drag distance is applied.
                if (scrollTarget > 0 && scrollTarget < maxScroll) {
                    scrollTarget = (int) (dragStartOffset + deltaX);
                    dragStartOffset = scrollTarget;
                } else {
                    scrollTarget = (int) (dragStartOffset + GameCanvas.dragDeltaX() / 2);
                }
                scrollOffset = scrollTarget;
                // During the first 20 frames, the item under the pointer is selected, clamped to
                // the valid range of items.
                if (elapsed < 20.0f) {
                    col = (scrollTarget + GameCanvas.pointerX - (originX - cellWidth / 2)) / cellWidth;
                    pointerDelta = GameCanvas.pointerY - (originY - cellHeight / 2);
                    selected = pointerDelta / cellHeight * columns + col;
                    if (selected < 0) {
                        selected = 0;
                    }
                    if (selected >= Class_1b64.var_4037.length) {
                        selected = Class_1b64.var_4037.length - 1;
                    }
                }
                if (Class_3778.sub_247(GameCanvas.dragDeltaY()) < 10 * Class_1a52.var_30 && Class_3778.sub_247(GameCanvas.dragDeltaX()) < 10 * Class_1a52.var_30) {
                    if (elapsed > 3.0f && elapsed < 8.0f) {
                        hideSelection = false;
                    }
                } else {
                    hideSelection = true;
                }
            }

            if (GameCanvas.pointerReleased) {
                float fy = lastSampleX - GameCanvas.pointerX;
                int dt = (int) (frameCounter - lastSampleFrame);
                // A flick needs more than 40 px of travel within 20 frames, and the scroll must be
                // strictly inside its range.
                if (Class_3778.sub_247((int) fy) > 40 && dt < 20 && scrollTarget > 0 && scrollTarget < maxScroll) {
                    flickSpeed = fy / dt * 10.0f;
                }
                lastSampleFrame = -1.0f;
                if (Class_3778.sub_247(GameCanvas.dragDeltaY()) < 10 * Class_1a52.var_30 && Class_3778.sub_247(GameCanvas.dragDeltaX()) < 10 * Class_1a52.var_30) {
                    // A release with little movement counts as a tap. A quick tap arms a 5-frame
                    // delayed activation, and a longer press activates at once if the selection is
                    // visible.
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

        if (GameCanvas.initFlag != 0) {
            GameCanvas.layout.sub_9ca(var_322, var_35a, var_397);
            return;
        }
        super.sub_662();
    }

    public final void sub_721(Graphics g) {
        GameCanvas.layout.sub_5fb(g);
        if (GameCanvas.auxValue != 2) {
            GameCanvas.layout.sub_64a(g, GameCanvas.centerX, (originY - iconSheet.var_15d / 2) / 2);
        }
        g.translate(originX, originY);
        // Everything drawn after this point is relative to the first cell's centre, shifted by the
        // current scroll.
        g.translate(-scrollOffset, 0);

        for (int i = 0; i < Class_1b64.var_4037.length; i++) {
            iconSheet.sub_93(i, i % columns * cellWidth, i / columns * cellHeight, 0, 3, g);
            GameCanvas.font2.sub_c(g, Class_1b64.var_4037[i], i % columns * cellWidth, i / columns * cellHeight + iconSheet.var_15d / 2 + 5, 2);
            // The highlight is hidden while hideSelection is set, but only when var_1179 is true.
            if (selected == i && (!GameCanvas.hasPointer || !hideSelection)) {
                g.drawImage(selectImage, i % columns * cellWidth, i / columns * cellHeight, 3);
            }
        }
    }

    public final void sub_6c6(Graphics g) {
        GameCanvas.resetClip(g);
        sub_721(g);
        paintOverlay(g, var_322, var_35a, var_397);
        GameCanvas.resetClip(g);
    }

    public static void paintOverlay(Graphics g, Class_1827 topCommand, Class_1827 extraCommand, Class_1827 rightCommand) {
        GameCanvas.resetClip(g);
        GameCanvas.layout.sub_96c(g);
        if (GameCanvas.overlay == null && (GameCanvas.popup == null || GameCanvas.popup == Class_20f9.var_2fc)) {
            GameCanvas.layout.sub_87b(g, topCommand, extraCommand, rightCommand);
        }
    }

    public static void refreshLayout() {
        // Runs only once, the next time var_29e is set while layoutReady is true. The flag is
        // cleared first so the work does not repeat.
        if (layoutReady && Class_1384.var_29e) {
            Class_1384.var_29e = false;
            Class_1384.sub_2f().var_147[4] = 0;
            GameCanvas.instance.updateLayout();
            updateLayout();
        }
    }
}
