package unnamed;

import java.util.Vector;

import main.GameCanvas;

public final class Class_54cf {
   // Stand-in for the hidden bytes: they are not reproduced here, and nothing in this class decodes.
   public static byte[] data = new byte[] {48, 48};
   public static int var_769 = 50;

   public static void sub_238(String label, String text, Class_1132 action) {
      Vector items = new Vector();
      items.addElement(new Class_1827(label, action));
      items.addElement(GameCanvas.backItem);
      GameCanvas.showDialog(text, items);
   }

   public static String sub_204() {
      return Class_caf.var_d6[0][8];
   }

   public static void sub_a6(Vector items) {
      items.addElement(new Class_1827(Class_caf.var_d6[0][1], new ShowMainMenuAction()));
      items.addElement(new Class_1827(Class_caf.var_d6[0][2], new BulkWaterAction()));
      items.addElement(new Class_1827(Class_caf.var_d6[0][3], new ClearLandAction(false)));
      items.addElement(new Class_1827(Class_caf.var_d6[0][4], new OpenListAction()));
      items.addElement(new Class_1827(Class_caf.var_d6[0][5], new QueueCheckAction()));
      items.addElement(new Class_1827(Class_caf.var_d6[0][0], new MenuAction()));
   }

   public static void sub_44(Vector items) {
      items.addElement(new Class_1827(Class_caf.var_d6[0][6], new OpenMenuAction()));
      items.addElement(new Class_1827(Class_caf.var_d6[0][7], new MainMenuAction()));
   }
}
