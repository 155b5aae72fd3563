package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class PopupDialog extends ModalLayer {

    /**
     * Lazily creates the shared dialog. It is recreated after action 0 clears instance.
     */
    public static PopupDialog getInstance() {
        if (instance == null) {
            instance = new PopupDialog();
            return instance;
        }
        return instance;
    }

    /**
     * Action 0 clears all content and drops the singleton, so the next getInstance builds a fresh
     * dialog. Action 1 passes the stored kind on.
     */
    public final void onCommand(int action, int arg) {
        switch (action) {
            case 0:
                System.out.println("aaaaaaaaaaaaaaaaaaaaaa");
                lines.removeAllElements();
                images.removeAllElements();
                imageMap.clear();
                GameCanvas.modal = null;
                GameCanvas.closeDialog();
                instance = null;
                break;

        }

        switch (action) {
            case 1:
                CityRequests.getInstance().sub_516(kind);
                break;

        }
    }

    /**
     * Full-size bounds: screen width minus 20 and screen height minus the bottomOffset band minus 20.
     */
    private void updateBounds() {
        panelW = GameCanvas.screenWidth - 20;
        panelH = GameCanvas.screenHeight - GameCanvas.bottomOffset - 20;
    }

    /**
     * Bounds are reset first because setContent only ever shrinks panelW and panelH from their
     * current values.
     */
    public final void refresh() {
        updateBounds();
        setContent(imageMap, title, body, kind);
    }

    private byte                  kind;

    private Vector                 lines       = new Vector();   // TextLine entries (text lines)
    private Vector                 images      = new Vector();   // InlineImage entries (inline images)
    private Hashtable              imageMap    = new Hashtable();

    private int                    lineX       = 5;
    private int                    lineY       = 5;
    private int                    panelX;       // x of popup panel on screen
    private int                    panelY;       // y of popup panel on screen
    private int                    panelW;       // panel width
    private int                    panelH;       // panel height
    private int                    textOffsetX;  // left text inset inside panel

    private static int             scrollTarget;   // desired scroll offset
    private static int             scrollPos;      // current scroll offset
    private static int             scrollFraction;      // sub-step accumulator for smooth scrolling
    private static int             scrollDiff;     // scaled distance to target
    private static int             maxScroll;      // maximum scroll offset
    private static int             scrollDrift;    // decaying offset
    private static int             lineHeight       = 14;

    private long                   openTime;      // last timestamp, refreshed every second
    private int                    titleWidth       = 30;
    private String                 title       = "";
    private String                 body         = "";
    private int                    lastSampleFrame; // frame of the last pointer sample
    private int                    lastSampleY;     // pointer position of the last sample
    private int                    dragStartScroll; // scroll offset when the drag started
    private boolean                inDrag      = false;       // is user currently dragging?
    private int                    flingVel;      // scroll fling velocity
    private int                    frame;
    private int                    maxLineWidth = 0;

    public PopupDialog() {
        updateBounds();
        rightSoftKey = new MenuItem(UiTexts.close, 0);
        lineHeight = View.font3Height;

    }

    /**
     * Rebuilds all line and image entries from body and resizes and centres the panel. A kind of
     * -1 leaves the center soft key empty.
     */
    public final void setContent(Hashtable imageMap, String title, String body, byte kind) {

        frame = 0;
        centerSoftKey = null;

        if (kind != -1) {
            centerSoftKey = new MenuItem(UiTexts.select, 1);
        }

        this.kind = kind;

        maxLineWidth = 0;
        // The title width is at least 50 px plus a 20 px margin, both scaled by the UI scale.
        this.titleWidth = GameCanvas.font0.stringWidth(title) + (20 * View.scale);
        if (this.titleWidth < 50 + (20 * View.scale)) this.titleWidth = 50 + (20 * View.scale);

        this.imageMap = imageMap;
        this.title = title;
        this.body = body;
        this.lines.removeAllElements();
        this.images.removeAllElements();

        // segments separated by \u00b5 alternate between text and image entries
        int isImage = 0;
        // lineY starts at -10, and each line adds lineHeight before it is stored, so the first
        // line sits at lineHeight - 10.
        this.lineX = 0;
        this.lineY = -10;
        int markerIdx;
        while ((markerIdx = body.indexOf("\u00b5")) != -1) {

            String s = body.substring(0, markerIdx);
            body = body.substring(markerIdx + 1, body.length());

            if (isImage != 0) {

                // image entry: key,anchor,sameRow
                int commaIdx = s.indexOf(",");
                String imageKey = s.substring(0, commaIdx);
                s = s.substring(commaIdx + 1, s.length());

                commaIdx = s.indexOf(",");
                int anchor = Integer.parseInt(s.substring(0, commaIdx));

                boolean sameRow = Integer.parseInt(s.substring(commaIdx + 1, s.length())) != 0;

                Image image = (Image)this.imageMap.get(new StringBuffer(String.valueOf(imageKey)).toString());

                int column = 0;
                // Anchor 17 is Graphics.HCENTER|TOP and 24 is Graphics.RIGHT|TOP. They select
                // column 1 or 2, which render multiplies by half the inner width; any other anchor
                // stays in column 0.
                if (anchor == 17) {
                    column = 1;
                } else if (anchor == 24) {
                    column = 2;
                }

                // An image is placed 5 px below the line after the current text bottom.
                InlineImage item = new InlineImage(Integer.parseInt(imageKey), column, lineY + lineHeight + 5, anchor);
                image.getWidth();
                item.height = image.getHeight();

                // sameRow needs a previous image in the list; with none, elementAt(-1) throws.
                if (sameRow) {

                    // align with the previous image on the same row
                    InlineImage prevItem = (InlineImage)this.images.elementAt(this.images.size() - 1);
                    Image prevImage = (Image)this.imageMap.get(
                            new StringBuffer(String.valueOf(prevItem.imageId)).toString());
                    int prevHeight = prevImage.getHeight();

                    // Bottom-aligns the two images. For example, previous height 20 at y 100 and
                    // new height 30: the previous image moves to 110 and the new one goes to
                    // 110+20-30 = 100, so both bottoms sit at 130.
                    if (image.getHeight() > prevHeight) {
                        prevItem.y += image.getHeight() - prevHeight;
                    }

                    item.y = prevItem.y + prevHeight - image.getHeight();
                }

                // lineY becomes the image bottom minus 10, matching the -10 start, so the next
                // text line lands at bottom - 10 + lineHeight.
                this.lineY = item.y + image.getHeight() - 10;
                this.images.addElement(item);

                // The image segment has no text part; clearing s skips the line loop below.
                s = "";
            }

            isImage = isImage == 0 ? 1 : 0;
            String word;

            while (true) {

                if ((markerIdx = s.indexOf("\u00b6")) != -1) {

                    word = s.substring(0, markerIdx);
                    s = s.substring(markerIdx + 1, s.length());

                    try {
                        // a hex value marks a coloured separator line
                        Integer.parseInt(word, 16);
                        this.addLines("\u00b6" + word);
                        this.lineY -= this.lineHeight / 2;
                    } catch (Exception e) {
                        this.addLines(word);
                    }
                    continue;
                }

                // Each segment's final character is dropped before it is added as lines.
                if (!s.equals("")) {
                    // drop the trailing character of the segment
                    this.addLines(s.substring(0, s.length() - 1));
                }

                if (body.indexOf("\u00b5") != -1 || body.indexOf("\u00b6") == -1) {
                    break;
                }

                s = body;
                body = "";
            }
        }

        this.addLines(body);

        // Compute panel dimensions

        // textOffsetX: inset within panel for text/images
        this.textOffsetX = 9 * View.scale;


        // Narrow panel for short text
        if (maxLineWidth < 140 * View.scale) maxLineWidth = 140 * View.scale;
        // The panel narrows only when the widest line fits inside the full width with margin.
        // maxLineWidth has just been raised to at least 140 times the UI scale, so a short popup is
        // never narrower than that.
        if (maxLineWidth >= 120 && maxLineWidth < this.panelW - 30) {
            this.panelW = maxLineWidth + (20 * View.scale);
            this.textOffsetX = 10 * View.scale;
        }

        // Short text panel
        if (this.lineY + 10 + (this.lineHeight << 1) < this.panelH - 30) {
            this.panelH = this.lineY + 10 + (this.lineHeight << 1) + 20;
        }

        // Minimum panel height
        if (this.panelH < 80 * View.scale + BaseScreen.softKeyBarHeight) {
            this.panelH = 80 * View.scale + BaseScreen.softKeyBarHeight;
        }

        // maxScroll is the content height minus the visible text area (panel minus header, borders
        // and two lines), floored at 0, so short content does not scroll.
        PopupDialog.maxScroll = this.lineY - (this.panelH - Chrome.headerHeight - (2 * View.padding) - (this.lineHeight << 1));
        if (PopupDialog.maxScroll < 0) PopupDialog.maxScroll = 0;

        PopupDialog.scrollTarget = 0;
        PopupDialog.scrollPos = 0;

        this.panelX = (GameCanvas.screenWidth - this.panelW) / 2;
        this.panelY = (GameCanvas.screenHeight - GameCanvas.bottomOffset - this.panelH) / 2;

        this.openTime = System.currentTimeMillis();
    }

    /**
     * Per-tick update: drag, fling, keys, then easing, in that order, so the easing always chases
     * the final target of the tick.
     */
    public final void update() {

        // openTime is moved forward only once a full second has passed.
        if (System.currentTimeMillis() - this.openTime >= 1000L) {
            this.openTime = System.currentTimeMillis();
        }

        this.frame = this.frame + 1;
        boolean keyScroll = false;

        if (PopupDialog.scrollDrift != 0) {
            // Halves scrollDrift toward zero each tick. At -1, -(-1) >> 1 is 0 and it would stay
            // -1 for good, so it is reset to 0 explicitly.
            PopupDialog.scrollDrift += (-PopupDialog.scrollDrift >> 1);
        }

        if (PopupDialog.scrollDrift == -1) PopupDialog.scrollDrift = 0;

        // Check if pointer press starts a drag
        if (GameCanvas.pointerPressed && GameCanvas.isPointerIn(this.panelX, this.panelY, this.panelW, this.panelH)
                && !this.inDrag) {
            this.dragStartScroll = PopupDialog.scrollPos;
            this.inDrag = true;
            this.flingVel = 0;
        }

        // Process active drag
        if (this.inDrag) {

            int dragDist = GameCanvas.dragDeltaY(); // total drag distance

            // Continuous drag: update scroll and sample pointer every 3rd tick
            if (GameCanvas.pointerDown) {

                // The pointer is sampled every third tick, so the fling on release uses the
                // movement over roughly the last three ticks.
                if (GameCanvas.tickCount % 3 == 0) {
                    this.lastSampleY = GameCanvas.pointerY;
                    this.lastSampleFrame = this.frame;
                }

                PopupDialog.scrollTarget = this.dragStartScroll + dragDist;
                this.flingVel = 0;

                // Overscroll: half movement when out of range
                if (PopupDialog.scrollTarget < 0 || PopupDialog.scrollTarget > PopupDialog.maxScroll) {
                    PopupDialog.scrollTarget = this.dragStartScroll + dragDist / 2;
                }

                PopupDialog.scrollPos = PopupDialog.scrollTarget;
            }

            // On release: compute fling velocity
            if (GameCanvas.pointerReleased) {

                this.inDrag = false;
                int elapsed = this.frame - this.lastSampleFrame; // frames since last sample
                int moved = this.lastSampleY - GameCanvas.pointerY; // distance since last sample

                // A fling needs more than 40 px of movement in under 10 frames, released while
                // strictly inside the scroll range. Integer division happens before the *10: moved
                // 60 over 3 frames gives 200.
                if (Tools.abs(moved) > 40 && elapsed < 10
                        && PopupDialog.scrollTarget > 0 && PopupDialog.scrollTarget < PopupDialog.maxScroll) {

                    this.flingVel = moved / elapsed * 10;
                }

                // -1 marks that no sample has been taken for the next drag.
                this.lastSampleFrame = -1;

                // Small drag: just set scroll directly
                if (Math.abs(dragDist) < 10) {
                    PopupDialog.scrollTarget = this.dragStartScroll + dragDist;
                }
            }
        }

        // Keyboard scroll (up/down keys)
        if (GameCanvas.keyHeld[2]) {
            PopupDialog.scrollTarget -= 14;
            keyScroll = true;
        } else if (GameCanvas.keyHeld[8]) {
            keyScroll = true;
            PopupDialog.scrollTarget += 14;
        }

        // Clamp keyboard scroll target
        if (keyScroll) {
            if (PopupDialog.scrollTarget < 0) PopupDialog.scrollTarget = 0;
            if (PopupDialog.scrollTarget > PopupDialog.maxScroll) PopupDialog.scrollTarget = PopupDialog.maxScroll;
        }

        // Fling physics
        if (this.flingVel != 0) {

            // Beyond bounds: friction decelerates
            if (PopupDialog.scrollPos < 0 || PopupDialog.scrollPos > PopupDialog.maxScroll) {
                this.flingVel -= this.flingVel / 4;         // friction
                PopupDialog.scrollPos += this.flingVel / 20; // move by reduced velocity
                if (Math.abs(this.flingVel) / 10 <= 1) this.flingVel = 0;
            }

            // Overscroll is limited to half a panel
            if (PopupDialog.scrollPos < 0) {
                if (PopupDialog.scrollPos < -this.panelH / 2) {
                    PopupDialog.scrollPos = -this.panelH / 2;
                    PopupDialog.scrollTarget = 0;
                    this.flingVel = 0;
                }
            } else if (PopupDialog.scrollPos > PopupDialog.maxScroll) {
                if (PopupDialog.scrollPos > PopupDialog.maxScroll + this.panelH / 2) {
                    PopupDialog.scrollPos = PopupDialog.maxScroll + this.panelH / 2;
                    PopupDialog.scrollTarget = PopupDialog.maxScroll;
                    this.flingVel = 0;
                }
            } else {
                // In-bounds fling
                PopupDialog.scrollPos += this.flingVel / 10;
            }

            // While flinging, the target follows the position so the easing below does not pull
            // against the fling.
            PopupDialog.scrollTarget = PopupDialog.scrollPos;
            this.flingVel -= this.flingVel / 10; // friction
            if (this.flingVel / 10 == 0) this.flingVel = 0;

        } else if (PopupDialog.scrollPos < 0) {

            PopupDialog.scrollTarget = 0;

        } else if (PopupDialog.scrollPos > PopupDialog.maxScroll) {

            PopupDialog.scrollTarget = PopupDialog.maxScroll;

        }

        // Smooth scroll physics
        if (PopupDialog.scrollPos != PopupDialog.scrollTarget) {
            PopupDialog.scrollDiff = PopupDialog.scrollTarget - PopupDialog.scrollPos << 2;
            PopupDialog.scrollFraction += PopupDialog.scrollDiff;
            PopupDialog.scrollPos += PopupDialog.scrollFraction >> 4;
            PopupDialog.scrollFraction &= 0xf;
        }

        super.update();
    }

    /**
     * Draws the frame and title, then the lines and images in scrolled panel coordinates, clipped
     * to the content area.
     */
    public final void draw(Graphics g) {

        GameCanvas.resetClip(g);

        GameCanvas.layout.paintTitledPanel(g, panelX, panelY, panelH, panelW, 0, 0, Chrome.getInstance().fillColor, titleWidth, Chrome.headerHeight, 1, 1, Chrome.getInstance().titleColor,
                Chrome.getInstance().borderColor, title);

        // Clip to panel content area (inset by 4 px border + header)
        g.setClip(panelX + 4, panelY + Chrome.headerHeight + 4 * View.scale,  panelW - 8,  panelH - Chrome.headerHeight - 8 * View.scale);
        g.translate(panelX + textOffsetX, panelY + Chrome.headerHeight); // offset to panel inner origin
        g.translate(0, -PopupDialog.scrollPos); // apply scroll offset

        // ── Render text lines ────────────────────────────────────────────────
        g.setColor(0);
        for (int i = 0; i < this.lines.size(); i++) {
            TextLine item = (TextLine)this.lines.elementAt(i);

            // Only render lines visible in the viewport
            if (item.y <= PopupDialog.scrollPos - 10
                    || item.y >= PopupDialog.scrollPos + this.panelH) continue;

            if (item.text.length() > 2 && item.text.substring(0, 1).equals("\u00b6")) {
                // Separator line in the given hex colour
                int colorVal = Integer.parseInt(
                        item.text.substring(1, item.text.length()), 16);
                Chrome.fillRect(item.x, item.y,
                        GameCanvas.screenWidth - (item.x << 1), 1, colorVal, g);
            } else {

                int x = item.x;

                if (item.id == 2) {
                    x += (this.panelW - 30) / 2 + 4; // center alignment
                } else if (item.id == 1) {
                    x += this.panelW - 30 + 10; // right alignment
                }

                if (item.text.length() > 2
                        && item.text.substring(0, 1).equals("\u0118")) {
                    GameCanvas.font3.drawString(g,
                            item.text.substring(1, item.text.length()),
                            x, item.y, item.id);
                } else if (item.text.length() > 1
                        && item.text.substring(0, 1).equals("0")) {
                    // Line drawn on a coloured bar
                    g.setColor(8654855);
                    int barWidth = GameCanvas.font2.stringWidth(
                            new StringBuffer(String.valueOf(
                                    item.text.substring(1)))
                                    .append("")
                                    .toString())
                            + 20;
                    g.fillRect(x - barWidth / 2,
                            item.y + View.font0Height / 2 - View.font5Height / 2 - 1,
                            barWidth, GameCanvas.font2.getHeight());
                    GameCanvas.font2.drawString(g,
                            new StringBuffer(String.valueOf(
                                    item.text.substring(1)))
                                    .append("")
                                    .toString(),
                            x, item.y + View.font0Height / 2 - View.font3Height / 2,
                            item.id);
                } else {
                    // Normal text line
                    GameCanvas.font0.drawString(g, item.text, x, item.y, item.id);
                }

            }
        }

        // ── Render images ────────────────────────────────────────────────────
        for (int i = 0; i < this.images.size(); i++) {
            InlineImage item = (InlineImage)this.images.elementAt(i);

            // Only render images visible in the viewport
            if (item.y + item.height <= PopupDialog.scrollPos
                    || item.y >= PopupDialog.scrollPos + this.panelH) continue;

            // Column times half the inner width
            int cx = item.column * ((this.panelW - (this.textOffsetX << 1)) / 2);
            g.drawImage((Image)this.imageMap.get(
                    new StringBuffer(String.valueOf(item.imageId)).toString()),
                    cx, item.y, item.anchor);
        }

        super.draw(g);

    }

    private void addLines(String str) {
        int markerIdx;
        // Text after a \u0118 marker up to the next newline gets the \u0118 prefix
        while ((markerIdx = str.indexOf("\u0118")) != -1) {
            // Process any text before the marker
            String before = str.substring(0, markerIdx);
            this.addSegments(before, "");
            String remainder = str.substring(markerIdx + 1);
            int nlIdx = remainder.indexOf("\n");
            if (nlIdx == -1) {
                // no newline: the whole remainder is prefixed
                this.addSegments(remainder, "\u0118");
                return;
            }
            this.addSegments(remainder.substring(0, nlIdx), "\u0118");
            str = remainder.substring(nlIdx + 1);
        }
        this.addSegments(str, "");
    }

    private void addSegments(String body, String prefix) {

        // a \u0119 marker is followed by one alignment digit valid up to the next newline
        while (!body.equals("")) {
            int markerIdx;
            if ((markerIdx = body.indexOf("\u0119")) != -1) {
                String before = body.substring(0, markerIdx);
                if (!before.equals("")) {
                    this.addLine(before, prefix, 0);
                }
                int align = Integer.parseInt(body.substring(markerIdx + 1, markerIdx + 2));
                String rest = body.substring(markerIdx + 2, body.length());
                int nlIdx;
                if ((nlIdx = rest.indexOf("\n")) == -1) {
                    this.addLine(rest, prefix, align);
                    return;
                }
                this.addLine(rest.substring(0, nlIdx), prefix, align);
                body = rest.substring(nlIdx + 1);
            } else {
                this.addLine(body, prefix, 0);
                return;
            }
        }

    }

    /**
     * Wraps the text to the inner width and stores one entry per wrapped line, each lineHeight
     * below the last. It also tracks the widest line for panel sizing.
     */
    private void addLine(String text, String prefix, int align) {

        boolean useAltFont = false;
        String[] wrapped;
        // Any text containing "tem" is wrapped and measured with font3 instead of font0.
        if (text.indexOf("tem") != -1) {
            // text containing "tem" uses the alternate font
            useAltFont = true;
            wrapped = GameCanvas.font3.wrap(text, this.panelW - 30 - 8 * View.scale);
        } else {
            wrapped = GameCanvas.font0.wrap(text, this.panelW - 30 - 8 * View.scale);
        }

        for (int i = 0; i < wrapped.length; ++i) {

            int lineW = useAltFont ? GameCanvas.font3.stringWidth(wrapped[i])
                    : GameCanvas.font0.stringWidth(wrapped[i]);

            if (lineW > this.maxLineWidth) this.maxLineWidth = lineW;

            lineY += this.lineHeight;

            TextLine lineItem = new TextLine(this.lineX, this.lineY,
                    new StringBuffer(String.valueOf(prefix)).append(wrapped[i]).toString());

            lineItem.id = align; // store alignment

            this.lines.addElement(lineItem);
        }
    }

    public static PopupDialog instance = null;
}
