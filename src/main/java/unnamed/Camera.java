/*
 * Keeps one shared scrolling viewport whose target is clamped to the map's pixel bounds and eased
 * toward on each update. setMap recomputes the bounds from the scene size, picks the followed
 * entity and snaps the view straight onto it. update then moves the view a quarter of the
 * remaining distance on each call. While an actor is followed, its target is offset by lead,
 * subtracting it when the actor faces right and adding it otherwise.
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

public final class Camera {
    public static boolean locked;
    private static Camera instance;
    private static int lead;
    public int viewX;
    public int viewY;
    public int targetX;
    public int targetY;
    public SceneEntity followed;
    public long followTicks;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    public static Camera getInstance() {
        if (instance == null) {
            instance = new Camera();
        }
        return instance;
    }

    public static void setLead(int value) {
        lead = value;
        getInstance().followTicks = 0L;
    }

    public final void setMap(int map) {
        int width = Scene.columns * Scene.tileSize * View.scale - GameCanvas.screenWidth;
        int height = Scene.rows * Scene.tileSize * View.scale - GameCanvas.screenHeight;
        // When the map is narrower than the screen, width is negative and both bounds become width
        // / 2, centring the map; e.g. a width of -40 pins the view at -20.
        this.minX = width < 0 ? width / 2 : 0;
        this.maxX = width < 0 ? width / 2 : width;
        this.minY = height < 0 ? height / 2 : 0;
        this.maxY = height < 0 ? height / 2 : height;
        if (map == -1) {
            this.followed = null;
            return;
        }
        if (this.followed == null) {
            this.followed = GameMidlet.player;
        }
        this.follow();
        this.viewX = this.targetX;
        this.viewY = this.targetY;
    }

    public final void lookAt(int x, int y) {
        x -= GameCanvas.centerX;
        y -= GameCanvas.centerY;
        // Clamps the view's top-left corner so that (x, y) sits at the screen centre without
        // scrolling past the bounds set by setMap.
        this.targetX = x < this.minX ? this.minX : (x > this.maxX ? this.maxX : x);
        this.targetY = y < this.minY ? this.minY : (y > this.maxY ? this.maxY : y);
    }

    public final void stopFollowing() {
        this.followed = null;
    }

    public final void update() {
        ++this.followTicks;
        this.follow();
        int dx = this.targetX - this.viewX;
        int dy = this.targetY - this.viewY;
        // Each call moves a quarter of the gap; e.g. a gap of 100 shrinks to 75, then 57. Once the
        // gap is under 4 the quarter is 0, so the rest is covered at once.
        this.viewX += dx / 4 != 0 ? dx / 4 : dx;
        this.viewY += dy / 4 != 0 ? dy / 4 : dy;
    }

    public final void followPlayer() {
        this.followed = GameMidlet.player;
        locked = false;
        this.followTicks = 0L;
    }

    public final void snapToWeddingView() {
        this.lookAt(0, 8 * Scene.tileSize * View.scale);
        this.viewX = this.targetX;
        this.viewY = this.targetY;
    }

    private void follow() {
        // A locked camera, or one with nothing to follow, keeps its last target.
        if (locked || this.followed == null) {
            return;
        }
        int x = this.followed.x * View.scale;
        // The lead applies only during the 200 update calls after setLead or followPlayer reset
        // followTicks.
        if (this.followTicks < 200L && this.followed instanceof Actor) {
            x += ((Actor) this.followed).heading == Actor.faceRight ? -lead : lead;
        }
        this.lookAt(x, this.followed.y * View.scale);
    }
}
