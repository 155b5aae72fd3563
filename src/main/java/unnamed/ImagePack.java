/*
 * Loads PNG images from a folder chosen by open, which builds the path from UiTexts.scaleDir and
 * the pack name; close resets it to the root. A failed load returns a transparent 1×1 image
 * instead of throwing.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImagePack {
   private static String folder = "/";

   public static void open(String pack) {
      folder = UiTexts.scaleDir() + "/" + pack + "/";
   }

   public static Image load(String name) {
      try {
         return Image.createImage(folder + name + ".png");
      } catch (Exception e) {
         return Image.createRGBImage(new int[1], 1, 1, true);
      }
   }

   public static void close() {
      folder = "/";
   }
}
