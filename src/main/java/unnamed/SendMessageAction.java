package unnamed;

import main.Class_3d;

final class SendMessageAction implements Class_1132 {
   private final int firstValue;
   private final int secondValue;

   public SendMessageAction(int firstValue, int secondValue) {
      this.firstValue = firstValue;
      this.secondValue = secondValue;
   }

   public final void sub_e() {
      Class_3d.var_e35.sub_185(Class_1b64.var_13bd, new Class_550e(this.firstValue, this.secondValue), 1);
   }
}
