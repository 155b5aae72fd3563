/*
 * Menu entry that shows one unit's profile. It paints the unit centred near the top with an
 * optional badge beside it. Below that it writes text rows for name, level bonus, armour bonus, a
 * tooltip that can scroll, and optionally a gold amount. Each extra row adds 15 scaled pixels to
 * the running y, so rows whose condition fails leave no gap.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

final class HeroInfoItem extends MenuItem {
    private final Unit       unit;
    private final Pet badge;
    private final TextLine  tooltip;

    HeroInfoItem(Unit unit, Pet badge, TextLine tooltip) {
        super(null, null);
        this.unit = unit;
        this.badge = badge;
        this.tooltip = tooltip;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        this.unit.paintAt(g, GameCanvas.screenWidth / 2, View.scale * 37, true);
        if (badge != null) {
            badge.draw(g, GameCanvas.screenWidth / 2 + View.scale * 15, View.scale * 37, this.unit.showLabel);
        }
        int lineY = View.scale * 40;
        int lineH = View.scale * 15;
        GameCanvas.font2.drawString(g, UiTexts.namePrefix + this.unit.name, 0, lineY, 0);
        // For the local player the level comes from GameMidlet.playerStats rather than from the
        // unit's own score fields. The row is written only if either value is positive.
        if (this.unit.id == GameMidlet.player.id) {
            if (GameMidlet.playerStats.level > 0 || GameMidlet.playerStats.levelBonus > 0) {
                GameCanvas.font2.drawString(g, UiTexts.bonusLabels[0] + GameMidlet.playerStats.level + " + " + GameMidlet.playerStats.levelBonus + "%", 0, lineY += lineH, 0);
            }
        } else if (this.unit.scoreLevel > 0 || this.unit.scoreFraction > 0) {
            // The percent part is appended only when the fraction is positive. A scoreLevel of 3
            // with fraction 0 prints the label followed by "3 + ".
            GameCanvas.font2.drawString(g, UiTexts.bonusLabels[0] + this.unit.scoreLevel + " + " + (this.unit.scoreFraction > 0 ? this.unit.scoreFraction + "%" : ""), 0, lineY += lineH, 0);
        }
        if (this.unit.armorDef > 0 || this.unit.armorDefPct > 0) {
            GameCanvas.font2.drawString(g, UiTexts.bonusLabels[1] + this.unit.armorDef + " + " + (this.unit.armorDefPct > 0 ? this.unit.armorDefPct + "%" : ""), 0, lineY += lineH, 0);
        }
        int scrollX = 0;
        // Scrolling starts only when the tooltip is wider than 125 scaled pixels. A negative
        // iconOrScroll after scroll() leaves the text unshifted.
        if (tooltip.width > 125 * View.scale) {
            tooltip.scroll(100 * View.scale);
            if (tooltip.iconOrScroll >= 0) {
                scrollX = tooltip.iconOrScroll;
            }
        }
        GameCanvas.font2.drawString(g, tooltip.text, 0 - scrollX, lineY += lineH, 0);
        // The gold row is drawn one line below the tooltip without advancing lineY, so it must
        // stay the last row.
        if (CityScreen.goldCurrency) {
            GameCanvas.font2.drawString(g, UiTexts.goldPrefix + this.unit.stats[3] + UiTexts.currencySuffix(), 0, lineY + lineH, 0);
        }
    }
}
