/*
 * Base for views that make themselves GameCanvas.modal and clear held keys when shown.
 */
package unnamed;

import main.GameCanvas;

public abstract class ModalLayer extends View {

   public final void showModal() {
      GameCanvas.modal = this;
      GameCanvas.clearPressedKeys();
   }

   public void handleKey(int keyCode) {
   }
}
