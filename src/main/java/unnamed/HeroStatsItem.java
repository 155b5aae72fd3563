/*
 * Menu entry that draws six labelled progress bars for a hero's stats, stacked down the centre of
 * the screen. The first label carries the hero's level.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

final class HeroStatsItem extends MenuItem {
    private final HeroStats hero;

    HeroStatsItem(HeroStats hero) {
        super(null, null);
        this.hero = hero;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        int centerX = GameCanvas.screenWidth / 2 + 7;
        // The usable height is the screen minus the soft-key bar and both margins, split into
        // seven rows, and six of them are used. For example, a height of 320, a bar of 20 and a
        // margin of 10 give 280, so each row is 40.
        int availHeight = GameCanvas.screenHeight - BaseScreen.softKeyBarHeight - (View.margin << 1);
        int rowHeight = availHeight / 7;
        // The first label is vertically centred inside the first row, and each later bar is one
        // rowHeight lower.
        int labelY = rowHeight / 2 - GameCanvas.font3.getHeight() / 2;

        CityScreen.drawProgressBar(g, UiTexts.statLabels[0] + hero.level, centerX, labelY, hero.levelBonus);
        CityScreen.drawProgressBar(g, UiTexts.statLabels[1], centerX, labelY += rowHeight, hero.attack);
        CityScreen.drawProgressBar(g, UiTexts.statLabels[2], centerX, labelY += rowHeight, hero.defense);
        CityScreen.drawProgressBar(g, UiTexts.statLabels[3], centerX, labelY += rowHeight, hero.speed);
        CityScreen.drawProgressBar(g, UiTexts.statLabels[4], centerX, labelY += rowHeight, hero.health);
        CityScreen.drawProgressBar(g, UiTexts.statLabels[5], centerX, labelY + rowHeight, hero.energy);
    }
}
