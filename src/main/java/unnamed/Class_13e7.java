package unnamed;

import javax.microedition.lcdui.Image;

public final class Class_13e7 {
   private static String folder = "/";

   public static void sub_58(String pack) {
      folder = Class_1b64.sub_3b() + "/" + pack + "/";
   }

   public static Image sub_26(String name) {
      try {
         return Image.createImage(folder + name + ".png");
      } catch (Exception e) {
         return Image.createRGBImage(new int[1], 1, 1, true);
      }
   }

   public static void sub_f() {
      folder = "/";
   }
}
