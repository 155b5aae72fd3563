package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Ui;
import main.GameMidlet;

/**
 * Menu entry that draws a hero's icon and, when selected in select mode or debug, prints the
 * hero's details to the log.
 */
final class HeroMenuItem extends MenuItem {
    private final Hero hero;
    private final int  mode;

    HeroMenuItem(String name, Action onSelect, Hero h, int mode) {
        super(name, onSelect);
        this.hero = h;
        this.mode = mode;
    }

    public final void paint(Graphics g, int x, int y) {
        // The icon is drawn at the cell centre, half a cell in from the item's corner on each
        // axis.
        Sprites.frames[hero.iconIndex].draw(g, x + Game.cell / 2, y + Game.cell / 2, 3);
    }

    public final void select() {
        // In any other mode, selecting the entry does nothing unless debug is on.
        if (mode == Game.MODE_SELECT || Game.debug) {
            Game.clearLog();
            Game.addLine(hero.name);
            Game.addLine(Labels.nameLabel + hero.names[0] + Labels.lineEnd);
            Game.addLine(Labels.valueLabel + Ui.formatNumber(GameMidlet.player.equipment[0]) + Labels.lineEnd);
        }
    }
}
