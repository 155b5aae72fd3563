package unnamed;

import main.GameCanvas;

final class SendMessageAction implements Class_1132 {
   private final int firstValue;
   private final int secondValue;

   public SendMessageAction(int firstValue, int secondValue) {
      this.firstValue = firstValue;
      this.secondValue = secondValue;
   }

   public final void sub_e() {
      GameCanvas.panel.sub_185(Class_1b64.var_13bd, new Class_550e(this.firstValue, this.secondValue), 1);
   }
}
