/*
 * Runs a background chat loop for one chosen mode while the player stays on map 23. Every 100 ms
 * the loop sends a three-short request, and every 300 ticks it sends the next stored chat line
 * unless RepeatChatAction is running. execute picks one of three paths: a stop confirmation when a
 * loop is already running, a mode menu when mode is -1, or otherwise starting the thread. The
 * static running and currentMode flags are shared by all instances, so the confirmation and the
 * label always refer to whichever loop is active.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

public final class AutoChatAction implements Action, Runnable {
   /**
    * Volatile so the loop thread sees writes from execute and from ChatFilter, which clears it
    * when certain server texts arrive on map 23.
    */
   public static volatile boolean running = false;
   public static int chatType = 0;
   /**
    * Mode of the loop most recently started, read by label(); stays -1 until a mode is chosen.
    */
   private static int currentMode = -1;
   private final int mode;
   private final boolean restart;

   public AutoChatAction(boolean restart, int mode) {
      this.restart = restart;
      this.mode = mode;
   }

   /**
    * Modes 1, 4 and any unlisted value all share text index 10.
    */
   private static String label() {
      switch(currentMode) {
      case 1:
      case 4:
      default:
         return ToolTexts.chatChannelTexts[10];
      case 2:
         return ToolTexts.chatChannelTexts[7];
      case 3:
         return ToolTexts.chatChannelTexts[8];
      case 5:
         return ToolTexts.chatChannelTexts[1];
      case 6:
         return ToolTexts.chatChannelTexts[2];
      case 7:
         return ToolTexts.chatChannelTexts[3];
      case 8:
         return ToolTexts.chatChannelTexts[4];
      }
   }

   public final void execute() {
      // A restart=false instance clears the flag first; with mode -1 it then falls through to
      // reopening the mode menu.
      if(!this.restart) {
         running = false;
      }

      // The confirmation's action is a (false, -1) instance, so confirming stops the loop and
      // shows the menu again.
      if(running) {
         ModMenu.showConfirm(ToolTexts.chatChannelTexts[11], (new StringBuffer()).append(ToolTexts.chatChannelTexts[12]).append(label()).append(ToolTexts.chatChannelTexts[13]).toString(), new AutoChatAction(false, -1));
      } else if(this.mode == -1) {
         Vector menu;
         (menu = new Vector()).addElement(new MenuItem(ToolTexts.chatChannelTexts[14], new AutoChatAction(true, 5)));
         menu.addElement(new MenuItem(ToolTexts.chatChannelTexts[15], new AutoChatAction(true, 6)));
         menu.addElement(new MenuItem(ToolTexts.chatChannelTexts[16], new AutoChatAction(true, 7)));
         menu.addElement(new MenuItem(ToolTexts.chatChannelTexts[17], new AutoChatAction(true, 8)));
         menu.addElement(new MenuItem(ToolTexts.chatChannelTexts[20], new AutoChatAction(true, 2)));
         menu.addElement(new MenuItem(ToolTexts.chatChannelTexts[21], new AutoChatAction(true, 3)));
         MenuPopup.getInstance().showList(menu, 2);
      } else {
         // Set before the thread starts so the label in run() names the new mode.
         currentMode = this.mode;
         running = true;
         (new Thread(this)).start();
      }

   }

   public final void run() {
      GameCanvas.showMessage((new StringBuffer()).append(ToolTexts.chatChannelTexts[23]).append(label()).append(ToolTexts.chatChannelTexts[24]).toString());
      int ticks = 0;
      int index = 0;
      // Lines are split on "/n"; when nothing is stored, or the stored text is empty, the default
      // text is used instead.
      String stored = Tools.loadString(ToolTexts.autoChatTexts[0][0].toLowerCase());
      String[] lines;
      if(stored != null && stored.length() > 0) {
         lines = Utils.split(stored, "/n");
      } else {
         lines = Utils.split(ToolTexts.autoChatTexts[0][5], "/n");
      }

      while(running) {
         ++ticks;
         ServerRequests.getInstance().sendTripleShort(chatType, 0, this.mode);
         // every 300 ticks of 100 ms, send the next stored line
         if(!RepeatChatAction.running && ticks >= 300) {
            // Wraps around: with three lines the index runs 0, 1, 2, 0, and so on.
            if(index >= lines.length) {
               index = 0;
            }

            ServerRequests.getInstance().sendMessage(lines[index]);
            ++index;
            ticks = 0;
         }

         // Leaving map 23 ends the loop on this pass.
         if(Scene.mapId != 23) {
            running = false;
         }

         Utils.sleep(100);
      }

   }
}
