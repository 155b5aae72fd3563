/*
 * Menu entry that paints a comparison card: a title, two units side by side, and a hero icon
 * between them with an optional level line and progress bar. A footer goes below. Every position
 * comes from the screen width and View.scale, and the x and y passed to drawIcon are ignored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

final class HeroCardItem extends MenuItem {
    private final String title;
    private final Unit   left;
    private final Unit   right;
    private final short  heroId;
    private final byte   level;
    private final byte   levelBonus;
    private final String footer;

    HeroCardItem(String name, String title, Unit left, Unit right, short heroId, byte level, byte levelBonus, String footer) {
        super(name, null);
        this.title = title;
        this.left = left;
        this.right = right;
        this.heroId = heroId;
        this.level = level;
        this.levelBonus = levelBonus;
        this.footer = footer;
    }

    /**
     * The row position moves down as it goes. After the title it moves by the left unit's height
     * plus a font3 line plus 15 scaled pixels. Both units share that row, at one quarter and three
     * quarters of the width.
     */
    public final void drawIcon(Graphics g, int x, int y) {
        int lineY = 15 * View.scale;
        GameCanvas.font3.drawString(g, title, GameCanvas.screenWidth / 2 - 7, lineY, 2);
        lineY += left.height + GameCanvas.font3.getHeight() + 15 * View.scale;

        left.paintAt(g, GameCanvas.screenWidth / 4 - 7, lineY, true);
        right.paintAt(g, GameCanvas.screenWidth / 4 * 3 - 7, lineY, true);

        RemoteImage p = GameData.getIcon(heroId);
        // A status of -1 skips the icon and the level block, so only the footer moves lineY from
        // here.
        if (p.status != -1) {
            g.drawImage(p.image, GameCanvas.screenWidth / 2 - 7, lineY - left.height / 2, 3);
            // The level line and bar appear only for a positive level, and the bar length comes
            // from levelBonus.
            if (level > 0) {
                GameCanvas.font2.drawString(g, "lv" + level + "+" + levelBonus + "%", GameCanvas.screenWidth / 2 - 7, lineY, 2);
                lineY += GameCanvas.font2.getHeight();
                CityScreen.drawProgressBar(g, "", GameCanvas.screenWidth / 2 - 8, lineY, levelBonus);
            }
        }

        // The footer sits two font2 lines below the last row, 5 pixels higher.
        lineY += GameCanvas.font2.getHeight() << 1;
        GameCanvas.font3.drawString(g, footer, GameCanvas.screenWidth / 2 - 7, lineY - 5, 2);
    }

    /**
     * Opening the details only re-sorts the right unit's items.
     */
    public final void showDetails() {
        right.sortItems();
    }
}
