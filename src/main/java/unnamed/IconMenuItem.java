package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item that draws a fixed icon id through GameData at the given position.
 */
final class IconMenuItem extends MenuItem {
	private final short iconId;

	IconMenuItem(final String s, final Action class_1132, final short iconId) {
		super(s, class_1132);
		this.iconId = iconId;
	}

	@Override
	public final void drawIcon(final Graphics graphics, final int n, final int n2) {
		GameData.drawIcon(graphics, this.iconId, n, n2, 3);
	}
}
