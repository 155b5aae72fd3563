package unnamed;

import main.GameCanvas;

public abstract class Class_20e extends Class_1a52 {

   public final void sub_40() {
      GameCanvas.modal = this;
      GameCanvas.clearPressedKeys();
   }

   public void sub_1ed(int keyCode) {
   }
}
