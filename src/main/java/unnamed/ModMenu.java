/*
 * Builds the tool menu entries, each labelled from row 0 of ToolTexts.toolMenuTexts and bound to
 * its own action: a two-item confirmation dialog, a farm list and a city list.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

public final class ModMenu {
   // Stand-in for the hidden bytes: they are not reproduced here, and nothing in this class decodes.
   public static byte[] data = new byte[] {48, 48};
   public static int frameMillis = 50;

   /**
    * Puts the given item first and the shared GameCanvas.backItem second, so this dialog always
    * has a way out.
    */
   public static void showConfirm(String label, String text, Action action) {
      Vector items = new Vector();
      items.addElement(new MenuItem(label, action));
      items.addElement(GameCanvas.backItem);
      GameCanvas.showDialog(text, items);
   }

   public static String autoStartText() {
      return ToolTexts.toolMenuTexts[0][8];
   }

   /**
    * Appends to the caller's vector and does not replace it, so earlier entries stay ahead.
    * Columns 1 to 5 come first and column 0 comes last.
    */
   public static void addFarmItems(Vector items) {
      items.addElement(new MenuItem(ToolTexts.toolMenuTexts[0][1], new ShowMainMenuAction()));
      items.addElement(new MenuItem(ToolTexts.toolMenuTexts[0][2], new BulkWaterAction()));
      items.addElement(new MenuItem(ToolTexts.toolMenuTexts[0][3], new ClearLandAction(false)));
      items.addElement(new MenuItem(ToolTexts.toolMenuTexts[0][4], new OpenListAction()));
      items.addElement(new MenuItem(ToolTexts.toolMenuTexts[0][5], new TendPlotsAction()));
      items.addElement(new MenuItem(ToolTexts.toolMenuTexts[0][0], new MenuAction()));
   }

   /**
    * Uses columns 6 and 7. Column 8 is read by autoStartText.
    */
   public static void addCityItems(Vector items) {
      items.addElement(new MenuItem(ToolTexts.toolMenuTexts[0][6], new OpenMenuAction()));
      items.addElement(new MenuItem(ToolTexts.toolMenuTexts[0][7], new MainMenuAction()));
   }
}
