/*
 * Centres a panel sized to the reward text, and the centre soft key's choice removes the dialog.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The race reward: the amount won, shown until it is closed.
 */
public final class RaceRewardDialog extends ModalLayer {
    public int reward;

    public RaceRewardDialog(int reward) {
        this.reward = reward;
        this.centerSoftKey = new MenuItem(UiTexts.ok, 0, this);
    }

    public final void onChoice(int command) {
        // The modal is cleared only while this dialog is still the current one, so a modal opened
        // after it is left in place.
        if (GameCanvas.modal == this) {
            GameCanvas.modal = null;
        }
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        String text = "+" + this.reward + UiTexts.coinsTitle;
        // The panel is the text plus a margin of 40 * View.scale wide and the font height plus 30
        // * View.scale tall. For example, 100-pixel text at scale 2 gives a 180-pixel-wide panel.
        int w = GameCanvas.font4.stringWidth(text) + 40 * View.scale;
        int h = GameCanvas.font4.getHeight() + 30 * View.scale;
        GameCanvas.layout.paintPanel(g, (GameCanvas.screenWidth - w) / 2, (GameCanvas.screenHeight - h) / 2, w, h);
        GameCanvas.font4.drawString(g, text, GameCanvas.centerX, (GameCanvas.screenHeight - GameCanvas.font4.getHeight()) / 2, 2);
        super.draw(g);
    }
}
