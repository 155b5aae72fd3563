/*
 * Runs a lucky-wheel overlay on top of the screen it was opened from. The player holds key 5 or
 * the on-screen command to swing a pointer, and on release the pointer angle goes out through
 * CityRequests.spinWheel. onRewardsReady then starts a spin whose speed grows with that angle.
 * animate slows the wheel until it stops on a 30-degree step, places the rewards on the rim and
 * reveals them half a second apart. The close command returns to the earlier screen and credits
 * the rewards. start must set returnScreen first, because animate and draw use it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class LuckyWheelScreen extends BaseScreen {

    /**
     * Created lazily, so the constructor loads the images only on first use.
     */
    private static LuckyWheelScreen instance;

    public static LuckyWheelScreen getInstance() {
        if (instance == null) {
            instance = new LuckyWheelScreen();
        }
        return instance;
    }

    // visual assets
    private Image imgMarker;
    private Image imgWheelFrame;
    private Image imgPeg;
    private SpriteSheet fontText;
    private Image imgSegment;

    // geometry
    private int wheelRadius;
    private int spinAngle;      // current rotation angle, in 1/20 degree
    /**
     * Angular gap between bulbs and between wheel stops; at 30 degrees the wheel has 360 / 30 = 12
     * bulbs (stepCount).
     */
    private int stepDegrees;
    /**
     * Measured in the same 1/20-degree units as spinAngle and subtracted from it each tick; zero
     * means the wheel is still.
     */
    private int spinSpeed;
    private int flapperAngle;   // pointer angle in degrees
    private int stepCount;
    /**
     * Pointer angle captured when the pull is sent; onRewardsReady turns it into the starting spin
     * speed.
     */
    private int selectedAngle;
    /**
     * The centre sits on the screen's right edge at mid height, so only the left half of the wheel
     * is on screen.
     */
    private Point wheelCenter;

    // state flags
    private boolean resultPending;
    /**
     * True from the moment the wheel stops with a result until the close command; it blocks input
     * in update and drives the timed reveal.
     */
    private boolean revealing;
    /**
     * Set by command 0 and cleared when a reveal starts, so a pull counts only after the idle
     * command has been chosen.
     */
    private boolean canPull = false;

    /**
     * Animated and drawn beneath the wheel, and shown again on close.
     */
    private BaseScreen returnScreen;
    private short wheelType;

    // visual effect particles
    private Vector particles;

    // rewards of the last spin
    private Vector rewards = new Vector();

    /**
     * Time in tenths of a second (milliseconds / 100) when the reveal began; reward i appears once
     * more than (i + 1) * 5 tenths have passed.
     */
    private long revealStartTime = 0;
    /**
     * One flag per reward slot; the screen moves to doneState only when every reward's flag is set.
     */
    private boolean[] revealed;

    /**
     * Centre soft-key commands; their ids 0, 1 and 2 are the cases handled in onCommand.
     */
    private MenuItem idleState;
    private MenuItem spinState;
    private MenuItem doneState;

    /**
     * Clears key 5 so that a press still held from the earlier screen does not count as a pull.
     */
    public final void start(BaseScreen returnScreen, short wheelType) {
        this.returnScreen = returnScreen;
        this.wheelType = wheelType;
        GameCanvas.keyHeld[5] = false;
        super.show();
    }

    public final void onCommand(int id, int param) {
        switch (id) {
            case 0: // allow pulling the pointer
                this.canPull = true;
                break;

            // Command 1 belongs to spinState, shown while waiting, and does nothing.
            case 1:
                break;

            case 2: // done: go back and apply the rewards
                returnScreen.show();
                revealing = false;
                // Resets the soft key, the three reveal flags and the particles so the next
                // opening starts idle; only now are the rewards credited to the local player,
                // starting at yOffset 0.
                centerSoftKey = idleState;
                for (int i = 0; i < 3; i++) {
                    this.revealed[i] = false;
                }
                this.particles.removeAllElements();
                applyRewards(this.rewards, GameMidlet.player, 0);
                break;
        }
    }

    /**
     * Loads every image inside one ImagePack open/close pair and uses a larger radius on screens
     * at least 200 pixels wide. It starts idle with the pointer at 90 degrees, pointing straight
     * up.
     */
    public LuckyWheelScreen() {
        ImagePack.open(UiTexts.gamePack);
        this.imgMarker = ImagePack.load("c");
        this.imgWheelFrame = ImagePack.load("sq");
        this.imgPeg = ImagePack.load("q");
        // Particle frames are squares of 11 pixels scaled by View.scale.
        fontText = SpriteSheet.load(
                "st",
                (11 * View.scale), (11 * View.scale)
        );
        this.imgSegment = ImagePack.load("cb");
        ImagePack.close();
        if (GameCanvas.screenWidth >= 200) {
            wheelRadius = 90;
        } else {
            wheelRadius = 80;
        }
        this.wheelCenter = new Point(GameCanvas.screenWidth, GameCanvas.centerY);
        this.stepDegrees = 30;
        this.stepCount = 360 / this.stepDegrees;
        idleState = new MenuItem(UiTexts.spin, 0);
        spinState = new MenuItem(UiTexts.waiting, 1);
        doneState = new MenuItem(UiTexts.close, 2);
        centerSoftKey = idleState;
        this.flapperAngle = 90;
        this.revealed = new boolean[3];
        this.particles = new Vector();
    }

    /**
     * Credits each reward to the unit and shows feedback 50 pixels above it. Coin, xp and gold
     * rewards each raise yOffset by 20 so their texts stack without overlapping; an item reward
     * floats its icon at the current offset without advancing it.
     */
    private static void applyRewards(Vector rewards, Unit player, int yOffset) {
        for (int i = 0; i < rewards.size(); i++) {
            WheelReward reward = (WheelReward) rewards.elementAt(i);
            String text = "";

            switch (reward.type) {
                case 1:
                    // The icon is cut from its sheet using the frame rectangle scaled by
                    // View.scale.
                    FrameRect itemDef = GameData.frameRects[GameData.getItem(reward.itemId).iconFrame];
                    GameCanvas.addFloatingImage(0, player.x, player.y - 50,
                            Tools.cropImage(
                                    itemDef.x * View.scale,
                                    itemDef.y * View.scale,
                                    itemDef.width * View.scale,
                                    itemDef.height * View.scale,
                                    GameData.getSheet(itemDef.sheet).image
                            ), yOffset);
                    break;
                case 2:
                    text = "+" + reward.coins + UiTexts.coinsTitle;
                    // Coins go into stats[0] through setHealth; gold is added straight to
                    // stats[2].
                    player.setHealth(player.stats[0] + reward.coins);
                    yOffset += 20;
                    break;
                case 3:
                    text = "+" + reward.xp + " xp";
                    player.setScore(player.score + reward.xp);
                    yOffset += 20;
                    break;
                case 4:
                    text = "+" + reward.gold + UiTexts.goldSuffix;
                    player.stats[2] += reward.gold;
                    yOffset += 20;
                    break;
            }

            // text is filled only for coin, xp and gold rewards, so items and unknown types add no
            // floating text.
            if (!text.equals("")) {
                GameCanvas.addFloatingText(text,
                        player.x, player.y - 50, 1, yOffset);
            }
        }
    }

    /**
     * Animates the screen underneath and advances the spin, the reveal setup, the switch to
     * doneState, the particles and the reveal timing by one tick.
     */
    public final void animate() {
        this.returnScreen.animate();
        int angle;
        if (this.spinSpeed > 0) {
            this.spinAngle -= this.spinSpeed;

            // Adds 7200, one full turn in 1/20-degree units, which keeps spinAngle in 0..7199 so
            // spinAngle / 20 stays below 360.
            if (this.spinAngle < 0) {
                this.spinAngle += 2 * 360 * 10;
            }

            // Speed drops by one per tick down to 9, then holds until spinAngle / 20 is a multiple
            // of 30. A step of 9 cannot jump a 20-unit window, so the wheel always stops with
            // bulbs on 30-degree steps. For example, a pull at 180 starts at 190 and covers 10 +
            // ... + 190 = 18100 units, about 905 degrees, before the final crawl.
            if (this.spinSpeed < 10) {
                if (this.spinAngle / 20 % 30 == 0) {
                    this.spinSpeed = 0;
                }
            } else {
                this.spinSpeed--;
            }

            // Every 8th tick a burst of particles appears at a randomly chosen bulb position on
            // the rim.
            if (GameCanvas.tickCount % 8 == 4) {
                angle = this.spinAngle / 20 + Tools.randomInt(this.stepCount) * this.stepDegrees;

                // spinAngle / 20 is below 360 and the random step is at most 330, so one
                // subtraction is enough.
                if (angle > 360) {
                    angle -= 360;
                }

                int turnAngle = Tools.normalizeAngle(angle);
                // The product with Tools.cos or Tools.sin is shifted right by 10 (divided by 1024)
                // to give a pixel offset; y is negated because screen y grows downward.
                this.spawnParticles(this.wheelCenter.x + (this.wheelRadius * Tools.cos(turnAngle) >> 10),
                        this.wheelCenter.y + (-(this.wheelRadius * Tools.sin(turnAngle)) >> 10));
            }
        } else if (resultPending) {
            resultPending = false;
            revealing = true;
            canPull = false;
            this.revealStartTime = System.currentTimeMillis() / 100;

            for (int i = 0; i < rewards.size(); i++) {
                WheelReward reward = (WheelReward) rewards.elementAt(i);
                if (i == 0) {
                    angle = 150;
                } else if (i == 1) {
                    angle = 180;
                } else {
                    angle = 210;
                }
                int gAngle = Tools.normalizeAngle(angle);
                int dx = (wheelRadius * Tools.cos(gAngle)) >> 10;
                int dy = -(wheelRadius * Tools.sin(gAngle)) >> 10;
                reward.x = wheelCenter.x + dx;
                reward.y = wheelCenter.y + dy;
            }

        }
        // Switches to doneState once the number of set flags equals the reward count; an empty
        // reward list therefore switches as soon as the reveal starts.
        if (this.centerSoftKey == this.spinState) {
            int count = 0;
            for (int i = 0; i < this.revealed.length; i++) {
                if (this.revealed[i]) {
                    count++;
                }
            }
            if (this.revealing && count == this.rewards.size()) {
                this.centerSoftKey = this.doneState;
            }
        }
        // Each tick a particle moves by var_8a across and var_1cc down. var_8a shrinks by one
        // until it is -1, 0 or 1, while var_1cc grows by one so the path curves downward. var_1e8
        // counts ticks, and the particle is dropped once var_1e8 passes 20.
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle p = (Particle) this.particles.elementAt(i);

            p.x += p.var_8a;

            if (p.var_8a > 1 || p.var_8a < -1) {
                p.var_8a -= p.var_8a / Tools.abs(p.var_8a);
            }

            p.y += p.var_1cc;
            p.var_1cc += 1;
            p.var_1e8 += 1;  // particle lifetime

            if (p.var_1e8 > 20) {
                this.particles.removeElement(p);
            }

        }

        // ---- reveal reward icons sequentially ----
        if (revealing) {
            // Each reward shows with a particle burst at its slot after 0.5 s, 1 s and 1.5 s for
            // the first three rewards.
            for (int i = 0; i < rewards.size(); i++) {
                if (!revealed[i]) {
                    long elapsed = System.currentTimeMillis() / 100 - revealStartTime;
                    if (elapsed > (i + 1) * 5) {
                        revealed[i] = true;
                        WheelReward reward = (WheelReward) rewards.elementAt(i);
                        spawnParticles(reward.x, reward.y);
                    }
                }
            }
        }

    }

    /**
     * Adds ten particles that alternate left and right. Horizontal speed is randomInt(80) / 10 and
     * upward speed randomInt(70) / 10, both integer divisions.
     */
    private void spawnParticles(int x, int y) {
        for (int i = 0; i < 10; i++) {
            Particle p = new Particle(x, y);
            p.var_1e8 = 0;
            int pDir = i % 2 == 0 ? -1 : 1;
            p.var_8a = pDir * (Tools.randomInt(80) / 10);
            p.var_1cc = -Tools.randomInt(70) / 10;
            this.particles.addElement(p);
        }
    }

    /**
     * Input is read only while no reveal runs. The pointer over command 1 acts as key 5. Holding
     * key 5, with no pending result and canPull set, raises the pointer 3 degrees per tick up to
     * 270; otherwise it falls back 3 per tick to 90.
     */
    public final void update() {
        if (!revealing) {
            if (GameCanvas.layout.commandIndexAtPointer() == 1) {
                if (GameCanvas.pointerDown) {
                    GameCanvas.keyHeld[5] = true;
                }
                if (GameCanvas.pointerReleased) {
                    GameCanvas.keyReleasedFlags[5] = true;
                }
            }

            if (GameCanvas.keyHeld[5] && !resultPending && canPull) {
                if (this.flapperAngle < 270) {
                    this.flapperAngle += 3;
                }
            } else if (this.flapperAngle > 90) {
                this.flapperAngle -= 3;
            }
            // Sends the pull on release, or automatically once the pointer reaches the
            // DelayedAction.nextDelay limit; resultPending blocks a second send while waiting.
            if (GameCanvas.keyReleasedFlags[5] || this.flapperAngle >= DelayedAction.nextDelay) {
                // A pointer resting at 90 sends nothing. Otherwise the strength sent is the angle
                // minus 90, so a 30-tick hold (90 + 90 = 180) sends 90. The release flag is
                // cleared either way, so one release sends at most once.
                if (this.flapperAngle > 90 && !resultPending && canPull) {
                    selectedAngle = flapperAngle;
                    CityRequests.getInstance().spinWheel(this.wheelType, selectedAngle - 90);
                    GameCanvas.showDefaultInfo();
                }

                GameCanvas.keyReleasedFlags[5] = false;
            }
        }
        super.update();
    }

    /**
     * For the local player, stores the rewards, sets spinSpeed to selectedAngle + 10 so that a
     * harder pull spins longer, and marks resultPending for animate. For another unit found in the
     * scene, it credits the rewards at once with yOffset yBase + 120 and shows no wheel.
     */
    public final void onRewardsReady(int targetId, int yBase, Vector rewards) {
        if (targetId == GameMidlet.player.id) {
            centerSoftKey = spinState;
            this.rewards = rewards;
            this.spinSpeed = 10 + 90 + (selectedAngle - 90);
            resultPending = true;

            for (int i = 0; i < this.rewards.size(); i++) {
                WheelReward reward = (WheelReward) this.rewards.elementAt(i);

                switch (reward.type) {
                    case 1:

                        // permanent item: stop auto spin and announce it
                        if (reward.label.equals("(" + UiTexts.miss + ")")) {
                            ItemActionCommand.isRunningAutoSpin = false;
                            GameCanvas.addTickerMessage("Chúc mừng bạn đã quay được 1 vật phẩm vĩnh viễn!");
                            GameCanvas.showMessage("Chúc mừng bạn đã quay được 1 vật phẩm vĩnh viễn!");
                        }
                        break;
                }
            }
            GameCanvas.closeDialog();
        } else {
            Unit player = Scene.findUnit(targetId);
            if (player != null) {
                applyRewards(rewards, player, yBase + 100 + 20);
            }
        }
    }

    /**
     * Layers from back to front: the earlier screen, the visible bulbs, the revealed rewards, pegs
     * and markers, the wheel frame, the pointer and then the particles.
     */
    public final void draw(Graphics g) {
        this.returnScreen.drawContent(g);

        GameCanvas.resetClip(g);

        int baseAngle = this.spinAngle / 20;

        int bulbAngle;
        for (int i = 0; i < this.stepCount; i++) {
            bulbAngle = baseAngle + i * this.stepDegrees;
            if (bulbAngle > 360) {
                bulbAngle -= 360;
            }

            // Only bulbs between 82 and 278 degrees are drawn, the half left of a centre on the
            // right edge. Angles run counter-clockwise from the right because y uses the negated
            // sine.
            if (bulbAngle < 82 || bulbAngle > 278) {
                continue;
            }

            int angleDeg = Tools.normalizeAngle(bulbAngle);
            g.drawImage(this.imgSegment, this.wheelCenter.x + (this.wheelRadius * Tools.cos(angleDeg) >> 10), this.wheelCenter.y + (-(this.wheelRadius * Tools.sin(angleDeg)) >> 10), Graphics.HCENTER | Graphics.VCENTER);
        }

        // draw reveal reward icons on top
        if (revealing) {
            // Uses the same timing as the reveal in animate. Numeric rewards draw a title at the
            // slot and the amount 17 pixels left and 8 pixels up.
            for (int i = 0; i < rewards.size(); i++) {
                if (System.currentTimeMillis() / 100 - revealStartTime > (i + 1) * 5) {
                    WheelReward reward = (WheelReward) rewards.elementAt(i);
                    switch (reward.type) {
                        case 1:
                            // draw item icon
                            GameData.getItem(reward.itemId).drawIcon(g, reward.x, reward.y, Graphics.HCENTER | Graphics.VCENTER);
                            GameCanvas.font1.drawString(g, reward.label, reward.x - 17, reward.y - 7, 1);

                            break;

                        case 2:
                            GameCanvas.font1.drawString(
                                    g,
                                    UiTexts.coinsTitle,
                                    reward.x,
                                    reward.y - View.font1Height / 2,
                                    2);
                            GameCanvas.font1.drawString(
                                    g,
                                    String.valueOf(reward.coins),
                                    reward.x - 17,
                                    reward.y - 8,
                                    1);
                            break;
                        case 3:
                            GameCanvas.font1.drawString(
                                    g,
                                    "xp",
                                    reward.x,
                                    reward.y - View.font1Height / 2,
                                    2);
                            GameCanvas.font1.drawString(
                                    g,
                                    String.valueOf(reward.xp),
                                    reward.x - 17,
                                    reward.y - 8,
                                    1);
                            break;
                        case 4:
                            GameCanvas.font1.drawString(
                                    g,
                                    UiTexts.goldSuffix,
                                    reward.x,
                                    reward.y - View.font1Height / 2,
                                    2);
                            GameCanvas.font1.drawString(
                                    g,
                                    String.valueOf(reward.gold),
                                    reward.x - 17,
                                    reward.y - 8,
                                    1);

                            break;
                    }

                }
            }

        }
        int count = 0;
        for (int i = 0; i < this.stepCount; i++) {
            bulbAngle = baseAngle + i * this.stepDegrees;
            if (bulbAngle > 360) {
                bulbAngle -= 360;
            }

            if (bulbAngle < 82 || bulbAngle > 278) {
                continue;
            }

            int angleDeg = Tools.normalizeAngle(bulbAngle);
            int px = (this.wheelRadius * Tools.cos(angleDeg)) >> 10;
            int py = (-(this.wheelRadius * Tools.sin(angleDeg))) >> 10;

            // Because the wheel stopped on a 30-degree step, bulbs sit exactly at 150, 180 and
            // 210. count tallies band bulbs that skipped their peg, and a bulb keeps its peg only
            // while elapsed lies in (count * 5, (count + 1) * 5]. At elapsed 3 every band bulb
            // keeps its peg. At elapsed 7 the first one met drops it, and the rest are checked
            // against (5, 10].
            if (revealing == true
                    && bulbAngle >= 150 && bulbAngle <= 210) { // only the bulbs at the three reward positions
                long elapsed = System.currentTimeMillis() / 100 - revealStartTime;
                if (elapsed > (count + 1) * 5 || elapsed <= (count + 1) * 5 - 5) {
                    ++count;
                } else {
                    g.drawImage(this.imgPeg, this.wheelCenter.x + px, this.wheelCenter.y + py, Graphics.HCENTER | Graphics.VCENTER);
                }

            } else {
                // bulb default
                g.drawImage(this.imgPeg, this.wheelCenter.x + px, this.wheelCenter.y + py, Graphics.HCENTER | Graphics.VCENTER);
            }
            g.drawImage(this.imgMarker, this.wheelCenter.x + px, this.wheelCenter.y + py, Graphics.HCENTER | Graphics.VCENTER);
        }

        // wheel frame
        g.drawRegion(this.imgWheelFrame, 0, 0, 64, 62, 0, wheelCenter.x, wheelCenter.y, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawRegion(this.imgWheelFrame, 0, 0, 64, 62, 1, wheelCenter.x, wheelCenter.y, Graphics.TOP | Graphics.RIGHT);

        // Draws the pointer as a triangle with its tip wheelRadius / 3 + 2 pixels out along
        // flapperAngle (32 pixels for radius 90). Its base lies 6 pixels to either side of the
        // centre at right angles, over a 12-pixel round hub.
        bulbAngle = Tools.normalizeAngle(this.flapperAngle);
        int flapX = ((this.wheelRadius / 3 + 2) * Tools.cos(bulbAngle)) >> 10;
        int flapY = (-((this.wheelRadius / 3 + 2) * Tools.sin(bulbAngle))) >> 10;

        int perpAngle = this.flapperAngle + 90;
        if (perpAngle > 360) {
            perpAngle -= 360;
        }
        int perpRad = Tools.normalizeAngle(perpAngle);
        int hx1 = (6 * Tools.cos(perpRad)) >> 10;
        int hy1 = (-(6 * Tools.sin(perpRad))) >> 10;

        perpAngle = this.flapperAngle - 90;
        if (perpAngle < 0) {
            perpAngle += 360;
        }
        perpRad = Tools.normalizeAngle(perpAngle);
        int hx2 = (6 * Tools.cos(perpRad)) >> 10;
        int hy2 = (-(6 * Tools.sin(perpRad))) >> 10;

        g.setColor(14483456);
        g.fillTriangle(this.wheelCenter.x + flapX, this.wheelCenter.y + flapY,
                this.wheelCenter.x + hx1, this.wheelCenter.y + hy1,
                this.wheelCenter.x + hx2, this.wheelCenter.y + hy2);

        g.fillRoundRect(this.wheelCenter.x - 6, this.wheelCenter.y - 6,
                12, 12, 12, 12);

        // Particles are drawn only while the wheel spins or a reveal runs, though animate keeps
        // updating them.
        if (this.revealing || this.spinSpeed > 0) {
            this.drawParticles(g);
        }
        super.draw(g);

    }

    /**
     * The frame is var_1e8 / 5, so a particle steps through frames 0 to 4 over its 20-tick life.
     */
    private void drawParticles(Graphics g) {
        for (int i = 0; i < this.particles.size(); i++) {
            Particle p = (Particle) this.particles.elementAt(i);
            fontText.drawFrame(
                    p.var_1e8 / 5,
                    p.x,
                    p.y,
                    0,
                    3,
                    g
            );
        }
    }
}
