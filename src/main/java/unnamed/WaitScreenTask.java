/*
 * Watches for a stalled wait after showing a title and message in the login screen's two boxes.
 * Once a second it checks elapsed time: from 30 s it shows the seconds left, and after 40 s it
 * logs in. It then waits for Scene.mapId to become -1 and hands off to AutoReloginAction;
 * otherwise it restarts the timer. The static waiting flag allows only one run, and clearing it
 * ends the loop.
 */
package unnamed;

import javax.microedition.lcdui.Display;

import main.GameCanvas;
import main.GameMidlet;

final class WaitScreenTask implements Runnable {
   public static boolean waiting = false;
   private static long startTime = 0L;
   private final String title;
   private final String message;

   public WaitScreenTask(String title, String message) {
      this.title = title;
      this.message = message;
   }

   public final void show() {
      if(!waiting) {
         waiting = true;
         startTime = System.currentTimeMillis();
         LoginScreen.getInstance().usernameBox.setText(this.title);
         LoginScreen.getInstance().passwordBox.setText(this.message);
         Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
         (new Thread(this)).start();
      }
   }

   public final void run() {
      while(waiting) {
         Utils.sleep(1000);
         long elapsed = System.currentTimeMillis() - startTime;
         if(elapsed >= 30000L) {
            if(elapsed > 40000L) {
               LoginScreen.getInstance().login();
               GameCanvas.showInfo(ToolTexts.reconnectTexts[2]);
               long currentTimeMillis = System.currentTimeMillis();

               // wait up to 20 s for the state to reset before retrying
               do {
                  Utils.sleep(100);
                  if(Scene.mapId == -1) {
                     waiting = false;
                     Utils.sleep(1000);
                     (new AutoReloginAction(true)).execute();
                     return;
                  }
               } while(System.currentTimeMillis() - currentTimeMillis <= 20000L);

               // If mapId never reaches -1, the timer restarts and the 30 s wait begins again.
               startTime = System.currentTimeMillis();
               continue;
            }

            // Example: at 33500 ms elapsed this shows 40 - 33 = 7 seconds.
            GameCanvas.showInfo((new StringBuffer()).append(ToolTexts.reconnectTexts[3]).append(40L - elapsed / 1000L).append(ToolTexts.reconnectTexts[4]).toString());
         }
      }
   }
}
