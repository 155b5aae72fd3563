/*
 * Shows a centred popup panel with a two-tone header band, a badge unit and a framed, clipped list
 * of MenuItem labels that can be moved through with keys or dragged with the pointer. Each frame,
 * update reads key and pointer state from GameCanvas and changes selectedIndex, scrollTarget and
 * the highlight and fling fields. animate then decays any fling and eases scrollOffset toward
 * scrollTarget, and draw paints the rows shifted by scrollOffset. A row is run through
 * activateSelected from the centre soft key, from a pointer release, or when closeTimer runs out;
 * clearing GameCanvas.overlay closes the popup.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

/**
 * Popup with a drag-scrollable list of MenuItem rows beside a badge; all sizes are in base units
 * multiplied by View.scale.
 */
public final class RacePopup extends OverlayLayer {
	/**
	 * Panel position and size are in screen pixels, and listX and listY below are relative to the
	 * panel's top-left corner.
	 */
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private int listX;
	private int listY;
	private int listWidth;
	private int listHeight;
	private int rowHeight;
	private int selectedIndex;
	/**
	 * Loaded once by the static initializer as 20-unit square tiles used for the list frame.
	 */
	public static SpriteSheet frameTiles;
	private Vector items;
	/**
	 * Scroll value carried from one drag frame to the next; it starts from scrollTarget when the
	 * press begins.
	 */
	private int dragStartScroll;
	/**
	 * Pointer Y sampled on every even tick while dragging, so on release the travel covers only
	 * the last frame or two.
	 */
	private int dragStartPointer;
	/**
	 * Number of animate calls left before a delayed activation; 0 means none is pending.
	 */
	private int closeTimer;
	/**
	 * Pointer Y from the previous update, used to get the per-frame drag delta.
	 */
	private int pointerY;
	private boolean dragging;
	/**
	 * Set when a press lands while a fling is still moving, which stops that press from bringing
	 * the highlight back.
	 */
	private boolean tapPending;
	private long dragStartTime;
	/**
	 * Frame counter advanced once per update; all hold and sample times are measured in these
	 * ticks.
	 */
	private long tick;
	/**
	 * Tick of the last pointer sample, set to -1 after a release.
	 */
	private long lastTapTime;
	private int flingVelocity;
	/**
	 * scrollTarget is where the list should settle, and scrollOffset is what draw uses;
	 * scrollSpring keeps the sub-step remainder of the easing in its low 4 bits.
	 */
	private int scrollTarget;
	private int scrollOffset;
	private int scrollSpring;
	private int scrollForce;

	public RacePopup() {
		this.items = new Vector();
		this.dragStartScroll = 0;
		this.dragging = false;
		this.tapPending = false;
		this.panelWidth = 200 * View.scale;
		this.panelHeight = 190 * View.scale;
		// Centre the panel on screen; with scale = 1 and a 240-wide screen, panelX = (240 - 200)
		// / 2 = 20.
		this.panelX = (GameCanvas.screenWidth - this.panelWidth) / 2;
		this.panelY = (GameCanvas.screenHeight - this.panelHeight) / 2;
		this.listY = 70 * View.scale;
		this.listWidth = 120 * View.scale;
		// The list is right-aligned with a 12-unit margin; at scale = 1, listX = 200 - 120 - 12 =
		// 68.
		this.listX = this.panelWidth - this.listWidth - 12 * View.scale;
		this.rowHeight = 30 * View.scale;
		// Three visible rows plus 10 units of padding above and below, so 110 at scale = 1.
		this.listHeight = this.rowHeight * 3 + 20 * View.scale;
		// Command ids 0 and 1 are the ones onChoice dispatches on.
		this.centerSoftKey = new MenuItem(UiTexts.select, 0, this);
		this.rightSoftKey = new MenuItem(UiTexts.close, 1, this);
	}

	@Override
	public final void onChoice(final int action) {
		switch (action) {
		case 0: {
			this.activateSelected();
			break;
		}
		case 1: {
			GameCanvas.overlay = null;
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void animate() {
		// The activation fires on the call that brings the counter to 0, so the value 5 set in
		// update fires on the fifth animate call.
		if (this.closeTimer > 0) {
			--this.closeTimer;
			if (this.closeTimer == 0) {
				this.activateSelected();
			}
		}
		if (this.flingVelocity != 0) {
			if (this.scrollOffset < 0 || this.scrollOffset > 0) {
				// A quarter of the velocity is lost first, so 100 becomes 75 and the offset moves
				// by 75 / 20 = 3.
				this.flingVelocity -= this.flingVelocity / 4;
				this.scrollOffset += this.flingVelocity / 20;

				// Velocity stops once its magnitude drops below 20.
				if (Math.abs(this.flingVelocity) / 10 <= 1) {
					this.flingVelocity = 0;
				}
			}
			
			// Overscroll is capped at half the list height, for example -55 or 55 when listHeight
			// is 110, and hitting the cap ends the fling.
			if (this.scrollOffset < 0) {
				if (this.scrollOffset < -this.listHeight / 2) {
					this.scrollOffset = -this.listHeight / 2;
					this.scrollTarget = 0;
					this.flingVelocity = 0;
				}
			} else if (this.scrollOffset > 0) {
				if (this.scrollOffset > 0 + this.listHeight / 2) {
					this.scrollOffset = 0 + this.listHeight / 2;
					this.scrollTarget = 0;
					this.flingVelocity = 0;
				}
			} else {
				this.scrollOffset += this.flingVelocity / 10;
			}
			
			// The target follows the offset so that the easing step below does not pull against a
			// running fling.
			this.scrollTarget = this.scrollOffset;
			this.flingVelocity -= this.flingVelocity / 10;

			// This zeroes any velocity whose magnitude is below 10.
			if (this.flingVelocity / 10 == 0) {
				this.flingVelocity = 0;
			}
		} else {
			// With no fling, any offset other than 0 gets a target of 0, so the list springs back.
			if (this.scrollOffset < 0) {
				this.scrollTarget = 0;
			} else if(this.scrollOffset > 0) {
				this.scrollTarget = 0;
			}
		}
		
		// ease the scroll offset toward its target
		if (this.scrollOffset != this.scrollTarget) {
			// The shift binds after the subtraction, so the force is 4 × (target − offset), and
			// the offset moves a sixteenth of the accumulated spring. For example, with target 0
			// and offset 32, the force is −128 and the offset becomes 24, then 18 on the next
			// call.
			this.scrollForce = this.scrollTarget - this.scrollOffset << 2;
			this.scrollSpring += this.scrollForce;
			this.scrollOffset += this.scrollSpring >> 4;
			// The 4-bit remainder is kept for the next frame; with an arithmetic shift, masking
			// leaves 0..15 even when the spring is negative.
			this.scrollSpring &= 0xF;
		}
	}

	@Override
	public final void update() {
		super.update();
		++this.tick;

		boolean moved = false;
		// Key 2 moves up and key 8 moves down, and both wrap around the ends of the list.
		if (GameCanvas.consumeKey(2)) {
			--this.selectedIndex;
			if (this.selectedIndex < 0) {
				this.selectedIndex = this.items.size() - 1;
			}
			moved = true;
		} else if (GameCanvas.consumeKey(8)) {
			++this.selectedIndex;
			if (this.selectedIndex >= this.items.size()) {
				this.selectedIndex = 0;
			}
			moved = true;
		}
		
		// Only a press inside the list area is consumed and starts a drag; a press anywhere else
		// is left for other handlers.
		if (GameCanvas.pointerPressed) {
			this.pointerY = GameCanvas.pointerPressY;
			this.tapPending = false;
			
			if (GameCanvas.isPointerInside(this.panelX + this.listX, this.panelY + this.listY, this.listWidth, this.listHeight)) {
				if (this.flingVelocity != 0) {
					this.tapPending = true;
				}
				GameCanvas.pointerPressed = false;
				this.dragStartScroll = this.scrollTarget;
				this.dragStartTime = this.tick;
				this.dragging = true;
			}
		}
		
		if (this.dragging) {
			// Delta is the previous Y minus the current Y, so it is positive when the finger moves
			// up.
			final int delta = this.pointerY - GameCanvas.pointerY;
			this.pointerY = GameCanvas.pointerY;
			final long held = this.tick - this.dragStartTime;

			if (GameCanvas.pointerDown) {
				if (this.tick % 2L == 0L) {
					this.dragStartPointer = GameCanvas.pointerY;
					this.lastTapTime = this.tick;
				}

				this.flingVelocity = 0;
				
				// The row under the pointer is (scrollTarget + pointerY − rowsTop) / rowHeight. At
				// scale 1 with panelY 65, rowsTop is 145, so pointerY 190 at scroll 0 gives 45 /
				// 30 = row 1. Truncation also maps up to 29 pixels above rowsTop to row 0.
				if (Math.abs(delta) < 10 * View.scale) {
					final int rowsTop = this.panelY + this.listY + 10 * View.scale;
					final int rowSize = this.rowHeight;						
					final int row;
					if ((row = (this.scrollTarget + GameCanvas.pointerY - rowsTop) / rowSize) >= 0 && row < this.items.size()) {
						this.selectedIndex = row;
					}
				}
				
				// Once the pointer has moved 10 units or more, highlightHidden is set and the highlight is
				// hidden.
				if (Tools.abs(GameCanvas.dragDeltaY()) >= 10 * View.scale) {
					this.highlightHidden = true;
				} else if (held > 3L && held < 8L) {
					final int rowsTop = this.panelY + this.listY + 10 * View.scale;
					final int rowSize = this.rowHeight;
					final int row;
					if ((row = (this.scrollTarget + GameCanvas.pointerY - rowsTop) / rowSize) >= 0 && row < this.items.size() && !this.tapPending) {
						this.highlightHidden = false;
					}
				}
				
				// Both branches move the list by half the pointer delta, so a 20-pixel drag
				// scrolls 10.
				if (this.scrollTarget >= 0 && this.scrollTarget <= 0) {
					this.scrollTarget = this.dragStartScroll + delta / 2;
					this.dragStartScroll = this.scrollTarget;
				} else {
					this.scrollTarget = this.dragStartScroll + delta / 2;
					this.dragStartScroll = this.scrollTarget;
				}
				
				// The offset snaps to the target so the list tracks the finger without easing.
				this.scrollOffset = this.scrollTarget;
			}
			
			if (GameCanvas.pointerReleased && GameCanvas.isPointerInside(this.panelX, this.panelY, this.panelWidth, this.panelHeight)) {
				this.tapPending = false;
				final int elapsed = (int) (this.tick - this.lastTapTime);
				final int travel;
				// A fling is considered only when the last sampled travel is more than 40 pixels.
				if (Tools.abs(travel = this.dragStartPointer - GameCanvas.pointerY) > 40) {
					if (elapsed < 10 && this.scrollTarget > 0 && this.scrollTarget < 0) {
						this.flingVelocity = travel / elapsed * 10;
					}
				}
				this.lastTapTime = -1L;
				
				// A short tap of 4 ticks or less shows the highlight and delays activation by 5
				// animate calls so the highlight is visible first; a longer, still press activates
				// at once if the highlight is showing.
				if (Math.abs(delta) < 10 * View.scale) {
					if (held <= 4L) {
						this.highlightHidden = false;
						this.closeTimer = 5;
					} else if (!this.highlightHidden) {
						this.activateSelected();
					}
				}

				this.dragging = false;
				GameCanvas.pointerReleased = false;
			} else if (GameCanvas.pointerReleased) {
				this.dragging = false;
			}
		} else if (GameCanvas.pointerReleased && !GameCanvas.isPointerInside(this.panelX, this.panelY, this.panelWidth, this.panelHeight)) {
			GameCanvas.pointerReleased = false;
			GameCanvas.overlay = null;
		}
		
		if (moved) {
			// Centres the selected row, for example index 3 at scale 1 gives 90 − 55 + 15 = 50;
			// the two checks below then reset any nonzero result to 0.
			this.scrollTarget = this.selectedIndex * this.rowHeight - this.listHeight / 2 + this.rowHeight / 2;
			if (this.scrollTarget > 0) {
				this.scrollTarget = 0;
			} else if (this.scrollTarget < 0) {
				this.scrollTarget = 0;
			}
		}
	}

	/**
	 * Either clears the overlay or shows GameCanvas's default info, then activates the MenuItem at
	 * selectedIndex.
	 */
	private void activateSelected() {
		if (((byte[]) null)[this.selectedIndex] == 0) {
			GameCanvas.overlay = null;
		} else {
			GameCanvas.showDefaultInfo();
		}
		((MenuItem) this.items.elementAt(this.selectedIndex)).activate();
	}

	@Override
	public final void draw(final Graphics graphics) {
		GameCanvas.resetClip(graphics);
		GameCanvas.layout.paintStyledPanel(graphics, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0);
		// Everything up to the list frame is drawn in panel-local coordinates; the header is an
		// outer band inset 12 units and an inner fill inset a further 3.
		graphics.translate(this.panelX, this.panelY);
		graphics.setColor(695195);
		graphics.fillRect(12 * View.scale, 12 * View.scale, this.panelWidth - 24 * View.scale, 50 * View.scale);
		graphics.setColor(12648440);
		graphics.fillRect(15 * View.scale, 15 * View.scale, this.panelWidth - 30 * View.scale, 44 * View.scale);
		for (int i = 0; i < ((Object[]) null).length; ++i) {
			GameCanvas.font3.drawString(graphics, null, 20 * View.scale, 12 * View.scale + 25 * View.scale - ((Object[]) null).length * View.font3Height / 2 + i * View.font3Height, 0);
		}

		// The badge unit with id 0 is drawn centred at half of listX, to the left of the list.
		final Unit badge = Scene.findUnit(0);
		GameCanvas.font0.drawString(graphics, null, this.listX / 2, this.listY + this.listHeight / 2 - View.font0Height - 20 * View.scale, 2);
		badge.paintAt(graphics, this.listX / 2, this.listY + this.listHeight / 2 + badge.height, true);
		final int x = this.listX;
		final int y = this.listY;
		final int w = this.listWidth;
		final int h = this.listHeight;
		int i = 0;
		// framed list box: corners, horizontal and vertical edges, then the fill
		RacePopup.frameTiles.drawFrameTopLeft(0, x, y, 0, graphics);
		RacePopup.frameTiles.drawFrameTopLeft(2, x + w - RacePopup.frameTiles.frameWidth, y, 0, graphics);
		RacePopup.frameTiles.drawFrameTopLeft(5, x, y + h - RacePopup.frameTiles.frameHeight, 0, graphics);
		RacePopup.frameTiles.drawFrameTopLeft(7, x + w - RacePopup.frameTiles.frameWidth, y + h - RacePopup.frameTiles.frameHeight, 0, graphics);
		// Edge tiles fill the space between the corners: with w = 120 and 20-pixel tiles, (120 −
		// 40) / 20 = 4 tiles are placed at x + 20 to x + 80.
		for (i = 0; i < (w - (RacePopup.frameTiles.frameWidth << 1)) / RacePopup.frameTiles.frameWidth; ++i) {
			RacePopup.frameTiles.drawFrameTopLeft(1, x + (i + 1) * RacePopup.frameTiles.frameWidth, y, 0, graphics);
			RacePopup.frameTiles.drawFrameTopLeft(6, x + (i + 1) * RacePopup.frameTiles.frameWidth, y + h - RacePopup.frameTiles.frameHeight, 0, graphics);
		}
		// One more edge tile placed flush against the right corner covers any remainder when the
		// width is not a whole number of tiles.
		RacePopup.frameTiles.drawFrameTopLeft(1, x + w - (RacePopup.frameTiles.frameWidth << 1), y, 0, graphics);
		RacePopup.frameTiles.drawFrameTopLeft(6, x + w - (RacePopup.frameTiles.frameWidth << 1), y + h - RacePopup.frameTiles.frameHeight, 0, graphics);
		// With h = 110 this loop places 3 tiles at y + 20 to y + 60, and the extra tile at y + 70
		// below closes the gap to the bottom corner at y + 90.
		for (i = 0; i < (h - (RacePopup.frameTiles.frameHeight << 1)) / RacePopup.frameTiles.frameHeight; ++i) {
			RacePopup.frameTiles.drawFrameTopLeft(3, x, y + (i + 1) * RacePopup.frameTiles.frameHeight, 0, graphics);
			RacePopup.frameTiles.drawFrameTopLeft(4, x + w - RacePopup.frameTiles.frameWidth, y + (i + 1) * RacePopup.frameTiles.frameHeight, 0, graphics);
		}
		RacePopup.frameTiles.drawFrameTopLeft(3, x, y + h - (RacePopup.frameTiles.frameHeight << 1), 0, graphics);
		RacePopup.frameTiles.drawFrameTopLeft(4, x + w - RacePopup.frameTiles.frameWidth, y + h - (RacePopup.frameTiles.frameHeight << 1), 0, graphics);
		graphics.setColor(4441283);
		graphics.fillRect(x + RacePopup.frameTiles.frameWidth, y + RacePopup.frameTiles.frameHeight, w - (RacePopup.frameTiles.frameWidth << 1), h - (RacePopup.frameTiles.frameHeight << 1));
		// Rows are drawn in list-local coordinates clipped to the list box and shifted up by
		// scrollOffset, so row i starts at 10 units + i × rowHeight before scrolling.
		graphics.translate(this.listX, this.listY);
		graphics.setClip(0, 0, this.listWidth, this.listHeight);
		graphics.translate(0, -this.scrollOffset);
		
		for (i = 0; i < this.items.size(); ++i) {
			final MenuItem item = (MenuItem)this.items.elementAt(i);
			// The highlight is drawn only while highlightHidden is false.
			if (i == this.selectedIndex && !this.highlightHidden) {
				graphics.setColor(10543802);
				graphics.fillRect(4 * View.scale, 10 * View.scale + i * this.rowHeight, this.listWidth - 8 * View.scale, this.rowHeight);
			}
			GameCanvas.font0.drawString(graphics, item.label, 10 * View.scale, 10 * View.scale + i * this.rowHeight + this.rowHeight / 2 - View.font0Height / 2, 0);
		}
		// The base class draws while the graphics is still translated and clipped to the list.
		super.draw(graphics);
	}

	static {
		// If the image fails to load, the stack trace is printed and frameTiles keeps its previous
		// value.
		try {
			RacePopup.frameTiles = new SpriteSheet(Image.createImage(String.valueOf(UiTexts.scaleDir()) + "/race/popup/tile0.png"), 20 * View.scale, 20 * View.scale);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
