package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item that draws a fixed icon id through GameData at the given position.
 */
final class IconMenuItem extends MenuItem {
	private final short iconId;

	IconMenuItem(final String label, final Action action, final short iconId) {
		super(label, action);
		this.iconId = iconId;
	}

	@Override
	public final void drawIcon(final Graphics g, final int x, final int y) {
		GameData.drawIcon(g, this.iconId, x, y, 3);
	}
}
