package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item that lays out six stat rows over the height left after the footer and margins.
 */
final class HeroStatsItem extends MenuItem {
    private final HeroStats hero;

    HeroStatsItem(HeroStats hero) {
        super(null, null);
        this.hero = hero;
    }

    public final void paint(Graphics g, int x, int y) {
        int centerX = Game.width / 2 + 7;
        int availHeight = Game.height - Layout.footerHeight - (Scale.margin << 1);
        // The space is split into seven rows, of which six are used, and each label is centred in
        // its row vertically.
        int rowHeight = availHeight / 7;
        int labelY = rowHeight / 2 - GameScreen.lineFont.getHeight() / 2;

        // Only the first row puts its value in the label text, while the other rows pass their
        // stat as the last argument.
        GameScreen.drawText(g, Labels.statLabels[0] + hero.attack, centerX, labelY, hero.attackBonus);
        GameScreen.drawText(g, Labels.statLabels[1], centerX, labelY += rowHeight, hero.defense);
        GameScreen.drawText(g, Labels.statLabels[2], centerX, labelY += rowHeight, hero.speed);
        GameScreen.drawText(g, Labels.statLabels[3], centerX, labelY += rowHeight, hero.hp);
        GameScreen.drawText(g, Labels.statLabels[4], centerX, labelY += rowHeight, hero.mp);
        GameScreen.drawText(g, Labels.statLabels[5], centerX, labelY + rowHeight, hero.crit);
    }
}
