package unnamed;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Class_3778 {
   public static Random var_18c = new Random();
   public static String var_3c7;
   private static int[] sinTable;

   public static void sub_56() {
      sinTable = new int[360];
      for (int i = 0; i < 360; ++i) {
         sinTable[i] = (int)(Math.sin(Math.toRadians((double)i)) * 1024.0D);
      }
   }

   public static int sub_1b2(int n) {
      return n <= 0 ? 0 : var_18c.nextInt(n);
   }

   public static int sub_209(int from, int to) {
      int low = from < to ? from : to;
      int high = from < to ? to : from;
      return low + sub_1b2(high - low + 1);
   }

   public static int sub_190() {
      return var_18c.nextInt() & 1;
   }

   public static int sub_247(int value) {
      return value < 0 ? -value : value;
   }

   public static int sub_151(int angle) {
      angle %= 360;
      return angle < 0 ? angle + 360 : angle;
   }

   public static int sub_6e(int angle) {
      return sinTable[sub_151(angle)];
   }

   public static int sub_a8(int angle) {
      return sinTable[sub_151(angle + 90)];
   }

   public static int sub_fe(int dx, int dy) {
      int ax = sub_247(dx);
      int ay = sub_247(dy);
      int best = 0;
      int bestError = Integer.MAX_VALUE;
      for (int a = 0; a <= 90; ++a) {
         int error = sub_247(ay * sinTable[90 - a] - ax * sinTable[a]);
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

      return sub_151(best);
   }

   public static int sub_29d(int x1, int y1, int x2, int y2) {
      long dx = (long)(x2 - x1);
      long dy = (long)(y2 - y1);
      return (int)Math.sqrt((double)(dx * dx + dy * dy));
   }

   public static Image sub_433(int x, int y, int w, int h, Image image) {
      try {
         return Image.createImage(image, x, y, w, h, 0);
      } catch (Exception e) {
         return Image.createRGBImage(new int[1], 1, 1, true);
      }
   }

   public static Image sub_458(byte[] data) {
      try {
         return Image.createImage(data, 0, data.length);
      } catch (Exception e) {
         return Image.createRGBImage(new int[1], 1, 1, true);
      }
   }

   public static InputStream sub_4b9(String name) {
      return var_18c.getClass().getResourceAsStream(name);
   }

   public static String sub_3d0(String store) {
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

   public static void sub_3c6(String store, String data) {
      try {
         sub_314(store, data.getBytes("UTF-8"));
      } catch (Exception e) {
      }
   }

   public static void sub_314(String store, byte[] data) {
      try {
         RecordStore records = RecordStore.openRecordStore(store, true);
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
