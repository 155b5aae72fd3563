/*
 * Opens the shared panel with a quantity prompt whose confirm action is a QuantityAction built
 * from the stored id and type.
 */
package unnamed;

import main.GameCanvas;

final class SendMessageAction implements Action {
   private final int id;
   private final int type;

   public SendMessageAction(int id, int type) {
      this.id = id;
      this.type = type;
   }

   public final void execute() {
      GameCanvas.panel.show(UiTexts.quantityPrefix, new QuantityAction(this.id, this.type), 1);
   }
}
