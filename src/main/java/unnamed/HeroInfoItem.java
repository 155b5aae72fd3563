package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Ui;
import main.GameMidlet;

/**
 * Info panel for one unit: the sprite, a badge, the name, attack and defence lines, and a
 * scrolling tooltip.
 */
final class HeroInfoItem extends MenuItem {
    private final Unit       unit;
    private final Badge      badge;
    private final ScrollText tooltip;

    HeroInfoItem(Unit u, Badge b, ScrollText tip) {
        super(null, null);
        this.unit = u;
        this.badge = b;
        this.tooltip = tip;
    }

    public final void paint(Graphics g, int x, int y) {
        this.unit.draw(g, Game.width / 2, Scale.factor * 37, true);
        if (badge != null) {
            badge.draw(g, Game.width / 2 + Scale.factor * 15, Scale.factor * 37, this.unit.showLabel);
        }
        // Text rows start below the sprite and step down 15 scaled pixels each, so a missing
        // attack or defence line closes the gap.
        int lineY = Scale.factor * 40;
        int lineH = Scale.factor * 15;
        Ui.smallFont.draw(g, Labels.countLabel + this.unit.name, 0, lineY, 0);
        // The player's own team shows the player's bonus, while other teams show the unit's weapon
        // values.
        if (this.unit.team == GameMidlet.player.team) {
            if (GameMidlet.playerBonus.attack > 0 || GameMidlet.playerBonus.attackBonus > 0) {
                Ui.smallFont.draw(g, Labels.bonusLabels[0] + GameMidlet.playerBonus.attack + " + " + GameMidlet.playerBonus.attackBonus + "%", 0, lineY += lineH, 0);
            }
        } else if (this.unit.weaponAtk > 0 || this.unit.weaponAtkPct > 0) {
            // The percent part is dropped when it is zero, leaving a trailing " + ".
            Ui.smallFont.draw(g, Labels.bonusLabels[0] + this.unit.weaponAtk + " + " + (this.unit.weaponAtkPct > 0 ? this.unit.weaponAtkPct + "%" : ""), 0, lineY += lineH, 0);
        }
        if (this.unit.armorDef > 0 || this.unit.armorDefPct > 0) {
            Ui.smallFont.draw(g, Labels.bonusLabels[1] + this.unit.armorDef + " + " + (this.unit.armorDefPct > 0 ? this.unit.armorDefPct + "%" : ""), 0, lineY += lineH, 0);
        }
        int scrollX = 0;
        // The tooltip scrolls only when it is wider than 125 scaled pixels, and a negative offset
        // is drawn as no shift.
        if (tooltip.textWidth > 125 * Scale.factor) {
            tooltip.scroll(100 * Scale.factor);
            if (tooltip.offset >= 0) {
                scrollX = tooltip.offset;
            }
        }
        Ui.smallFont.draw(g, tooltip.text, 0 - scrollX, lineY += lineH, 0);
        if (GameScreen.showIds) {
            Ui.smallFont.draw(g, Labels.equipLabel + this.unit.equipment[3] + Labels.getExtra(), 0, lineY + lineH, 0);
        }
    }
}
