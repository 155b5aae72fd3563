package unnamed;

import java.util.Vector;

import main.GameCanvas;

public final class AutoChatAction implements Action, Runnable {
   public static volatile boolean running = false;
   public static int chatType = 0;
   private static int currentMode = -1;
   private final int mode;
   private final boolean restart;

   public AutoChatAction(boolean restart, int mode) {
      this.restart = restart;
      this.mode = mode;
   }

   private static String label() {
      switch(currentMode) {
      case 1:
      case 4:
      default:
         return Class_caf.var_7a2[10];
      case 2:
         return Class_caf.var_7a2[7];
      case 3:
         return Class_caf.var_7a2[8];
      case 5:
         return Class_caf.var_7a2[1];
      case 6:
         return Class_caf.var_7a2[2];
      case 7:
         return Class_caf.var_7a2[3];
      case 8:
         return Class_caf.var_7a2[4];
      }
   }

   public final void execute() {
      if(!this.restart) {
         running = false;
      }

      if(running) {
         ModMenu.showConfirm(Class_caf.var_7a2[11], (new StringBuffer()).append(Class_caf.var_7a2[12]).append(label()).append(Class_caf.var_7a2[13]).toString(), new AutoChatAction(false, -1));
      } else if(this.mode == -1) {
         Vector menu;
         (menu = new Vector()).addElement(new MenuItem(Class_caf.var_7a2[14], new AutoChatAction(true, 5)));
         menu.addElement(new MenuItem(Class_caf.var_7a2[15], new AutoChatAction(true, 6)));
         menu.addElement(new MenuItem(Class_caf.var_7a2[16], new AutoChatAction(true, 7)));
         menu.addElement(new MenuItem(Class_caf.var_7a2[17], new AutoChatAction(true, 8)));
         menu.addElement(new MenuItem(Class_caf.var_7a2[20], new AutoChatAction(true, 2)));
         menu.addElement(new MenuItem(Class_caf.var_7a2[21], new AutoChatAction(true, 3)));
         MenuPopup.getInstance().showList(menu, 2);
      } else {
         currentMode = this.mode;
         running = true;
         (new Thread(this)).start();
      }

   }

   public final void run() {
      GameCanvas.showMessage((new StringBuffer()).append(Class_caf.var_7a2[23]).append(label()).append(Class_caf.var_7a2[24]).toString());
      int ticks = 0;
      int index = 0;
      String stored = Class_3778.sub_3d0(Class_caf.var_492[0][0].toLowerCase());
      String[] lines;
      if(stored != null && stored.length() > 0) {
         lines = Utils.split(stored, "/n");
      } else {
         lines = Utils.split(Class_caf.var_492[0][5], "/n");
      }

      while(running) {
         ++ticks;
         ServerRequests.getInstance().sendTripleShort(chatType, 0, this.mode);
         // every 300 ticks of 100 ms, send the next stored line
         if(!RepeatChatAction.running && ticks >= 300) {
            if(index >= lines.length) {
               index = 0;
            }

            ServerRequests.getInstance().sendMessage(lines[index]);
            ++index;
            ticks = 0;
         }

         if(Class_bdc.var_41 != 23) {
            running = false;
         }

         Utils.sleep(100);
      }

   }
}
