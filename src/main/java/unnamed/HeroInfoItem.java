package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Info panel for one unit: the sprite, a badge, the name, attack and defence lines, and a
 * scrolling tooltip.
 */
final class HeroInfoItem extends MenuItem {
    private final Unit       unit;
    private final Class_1729 badge;
    private final Class_a8e  tooltip;

    HeroInfoItem(Unit u, Class_1729 b, Class_a8e tip) {
        super(null, null);
        this.unit = u;
        this.badge = b;
        this.tooltip = tip;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        this.unit.paintAt(g, GameCanvas.screenWidth / 2, View.scale * 37, true);
        if (badge != null) {
            badge.draw(g, GameCanvas.screenWidth / 2 + View.scale * 15, View.scale * 37, this.unit.showLabel);
        }
        // Text rows start below the sprite and step down 15 scaled pixels each, so a missing
        // attack or defence line closes the gap.
        int lineY = View.scale * 40;
        int lineH = View.scale * 15;
        GameCanvas.font2.drawString(g, Class_1b64.countLabel + this.unit.var_1f2, 0, lineY, 0);
        // The player's own team shows the player's bonus, while other teams show the unit's weapon
        // values.
        if (this.unit.var_5a == GameMidlet.player.var_5a) {
            if (GameMidlet.playerStats.var_20a > 0 || GameMidlet.playerStats.var_1f5 > 0) {
                GameCanvas.font2.drawString(g, Class_1b64.bonusLabels[0] + GameMidlet.playerStats.var_20a + " + " + GameMidlet.playerStats.var_1f5 + "%", 0, lineY += lineH, 0);
            }
        } else if (this.unit.scoreLevel > 0 || this.unit.scoreFraction > 0) {
            // The percent part is dropped when it is zero, leaving a trailing " + ".
            GameCanvas.font2.drawString(g, Class_1b64.bonusLabels[0] + this.unit.scoreLevel + " + " + (this.unit.scoreFraction > 0 ? this.unit.scoreFraction + "%" : ""), 0, lineY += lineH, 0);
        }
        if (this.unit.armorDef > 0 || this.unit.armorDefPct > 0) {
            GameCanvas.font2.drawString(g, Class_1b64.bonusLabels[1] + this.unit.armorDef + " + " + (this.unit.armorDefPct > 0 ? this.unit.armorDefPct + "%" : ""), 0, lineY += lineH, 0);
        }
        int scrollX = 0;
        // The tooltip scrolls only when it is wider than 125 scaled pixels, and a negative offset
        // is drawn as no shift.
        if (tooltip.var_a9 > 125 * View.scale) {
            tooltip.sub_2c(100 * View.scale);
            if (tooltip.var_108 >= 0) {
                scrollX = tooltip.var_108;
            }
        }
        GameCanvas.font2.drawString(g, tooltip.var_54, 0 - scrollX, lineY += lineH, 0);
        if (CityScreen.flagB9b) {
            GameCanvas.font2.drawString(g, Class_1b64.equipLabel + this.unit.stats[3] + Class_1b64.sub_2e0(), 0, lineY + lineH, 0);
        }
    }
}
