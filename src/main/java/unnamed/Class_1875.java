package unnamed;

import main.GameCanvas;

public final class Class_1875 extends Class_2652 {

   public final void sub_34e() {
      Class_1a52.var_19d = 3 * Class_1a52.var_30;
      Class_2067.var_49c = Class_1a52.var_4a4 + 6;
      Class_2067.var_510 = Class_1a52.var_503 + 10 * Class_1a52.var_30 + 5 * GameCanvas.initFlag;
      Class_a33.var_45a = Class_1a52.var_4a4 + 8;
      GameCanvas.bottomOffset = Class_2067.var_49c;
   }

   public final void sub_2d5() {
      int y = GameCanvas.clipHeight - GameCanvas.bottomOffset;
      GameCanvas.touchPoints[0] = new Class_3b5a(GameCanvas.screenWidth / 6, y);
      GameCanvas.touchPoints[1] = new Class_3b5a(GameCanvas.centerX, y);
      GameCanvas.touchPoints[2] = new Class_3b5a(GameCanvas.screenWidth - GameCanvas.screenWidth / 6, y);
   }
}
