/*
 * Static helpers: a shared Random, integer trigonometry from a 360-entry sine table scaled by
 * 1024, angle and distance maths, image cropping and decoding with a 1x1 transparent fallback, a
 * resource opener and string storage in the first record of a record store. initSinTable must run
 * before sin, cos or angleOf, which all index the table.
 */
package unnamed;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Tools {
   public static Random random = new Random();
   public static String var_3c7;
   private static int[] sinTable;

   public static void initSinTable() {
      sinTable = new int[360];
      for (int i = 0; i < 360; ++i) {
         // Scaled by 1024 and truncated toward zero: entry 90 is 1024 and entry 270 is -1024.
         sinTable[i] = (int)(Math.sin(Math.toRadians(i)) * 1024.0D);
      }
   }

   public static int randomInt(int n) {
      // An n of 0 or less returns 0 instead of letting nextInt throw.
      return n <= 0 ? 0 : random.nextInt(n);
   }

   /**
    * Both ends are included and their order doesn't matter: randomBetween(5, 2) returns a value
    * from 2 to 5.
    */
   public static int randomBetween(int from, int to) {
      int low = from < to ? from : to;
      int high = from < to ? to : from;
      return low + randomInt(high - low + 1);
   }

   public static int randomBit() {
      return random.nextInt() & 1;
   }

   public static int abs(int value) {
      return value < 0 ? -value : value;
   }

   /**
    * Java's % keeps the sign, so -30 becomes -30 and then 330, and 725 becomes 5.
    */
   public static int normalizeAngle(int angle) {
      angle %= 360;
      return angle < 0 ? angle + 360 : angle;
   }

   public static int sin(int angle) {
      return sinTable[normalizeAngle(angle)];
   }

   /**
    * cos(a) is read as sin(a + 90).
    */
   public static int cos(int angle) {
      return sinTable[normalizeAngle(angle + 90)];
   }

   /**
    * Searches 0..90 for the angle a that best satisfies ay*cos(a) = ax*sin(a), then mirrors it
    * into the right quadrant. Example: dx=-1 and dy=1 give 45, then 135; dx=1 and dy=-1 give 315.
    * With dx=dy=0 every error is 0, so the result is 0.
    */
   public static int angleOf(int dx, int dy) {
      int ax = abs(dx);
      int ay = abs(dy);
      int best = 0;
      int bestError = Integer.MAX_VALUE;
      for (int a = 0; a <= 90; ++a) {
         int error = abs(ay * sinTable[90 - a] - ax * sinTable[a]);
         if (error < bestError) {
            bestError = error;
            best = a;
         }
      }

      if (dx < 0) {
         best = 180 - best;
      }

      if (dy < 0) {
         best = 360 - best;
      }

      return normalizeAngle(best);
   }

   public static int distance(int x1, int y1, int x2, int y2) {
      // Long arithmetic keeps the squares from overflowing, and the root is truncated: (0,0) to
      // (3,4) gives 5, and (0,0) to (1,1) gives 1.
      long dx = x2 - x1;
      long dy = y2 - y1;
      return (int)Math.sqrt(dx * dx + dy * dy);
   }

   public static Image cropImage(int x, int y, int w, int h, Image image) {
      try {
         return Image.createImage(image, x, y, w, h, 0);
      } catch (Exception e) {
         return Image.createRGBImage(new int[1], 1, 1, true);
      }
   }

   public static Image decodeImage(byte[] data) {
      try {
         return Image.createImage(data, 0, data.length);
      } catch (Exception e) {
         return Image.createRGBImage(new int[1], 1, 1, true);
      }
   }

   public static InputStream openResource(String name) {
      // Resolves the name through the Random object's Class, so a name without a leading slash is
      // relative to that class's package.
      return random.getClass().getResourceAsStream(name);
   }

   /**
    * Reads record 1 as UTF-8. Returns null when the store doesn't exist (it is opened without
    * create), has no records, or any step throws.
    */
   public static String loadString(String store) {
      try {
         RecordStore records = RecordStore.openRecordStore(store, false);
         String data = null;
         if (records.getNumRecords() > 0) {
            data = new String(records.getRecord(1), "UTF-8");
         }

         records.closeRecordStore();
         return data;
      } catch (Exception e) {
         return null;
      }
   }

   public static void saveString(String store, String data) {
      try {
         // Any failure, including null data, is silently ignored.
         saveBytes(store, data.getBytes("UTF-8"));
      } catch (Exception e) {
      }
   }

   public static void saveBytes(String store, byte[] data) {
      try {
         RecordStore records = RecordStore.openRecordStore(store, true);
         // Keeps the data in record 1, overwriting it when the store already has records and
         // adding it as the first record otherwise.
         if (records.getNumRecords() > 0) {
            records.setRecord(1, data, 0, data.length);
         } else {
            records.addRecord(data, 0, data.length);
         }

         records.closeRecordStore();
      } catch (Exception e) {
      }
   }
}
