/*
 * Base for screens with up to three soft-key commands. update turns key 12, 13 or 5, or a pointer
 * release over the command bar, into one command and fires it. draw paints the bar with the three
 * items. A fired item goes to its target's onChoice, else runs its action, else reaches this
 * view's onCommand, which subclasses override.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public abstract class View {
   public static int scale = 1;
   public static int padding;
   public static int margin;
   public static byte font3Height;
   public static byte font1Height;
   public static byte font0Height;
   public static byte font5Height;
   public MenuItem leftSoftKey;
   public MenuItem centerSoftKey;
   public MenuItem rightSoftKey;

   public void onCommand(int command, int arg) {
   }

   public void onChoice(int command) {
   }

   public void update() {
      MenuItem pressed = null;
      // The else-if order consumes at most one key per call, left before right before center; a
      // second pressed key waits for the next call.
      if (this.leftSoftKey != null && GameCanvas.consumeKey(12)) {
         pressed = this.leftSoftKey;
      } else if (this.rightSoftKey != null && GameCanvas.consumeKey(13)) {
         pressed = this.rightSoftKey;
      } else if (this.centerSoftKey != null && GameCanvas.consumeKey(5)) {
         pressed = this.centerSoftKey;
      } else if (GameCanvas.pointerReleased) {
         // 0, 1 and 2 are the left, center and right slots; any other value fires nothing.
         switch (GameCanvas.layout.commandIndexAtPointer()) {
         case 0:
            pressed = this.leftSoftKey;
            break;
         case 1:
            pressed = this.centerSoftKey;
            break;
         case 2:
            pressed = this.rightSoftKey;
            break;
         default:
            break;
         }
         if (pressed != null) {
            GameCanvas.pointerReleased = false;
         }
      }

      if (pressed != null) {
         this.fire(pressed);
      }
   }

   public void draw(Graphics g) {
      GameCanvas.resetClip(g);
      GameCanvas.layout.paintCommandBar(g);
      GameCanvas.layout.paintCommands(g, this.leftSoftKey, this.centerSoftKey, this.rightSoftKey);
   }

   private void fire(MenuItem item) {
      // A target takes precedence over an action, and an action over onCommand; an item with both
      // only reaches its target.
      if (item.target != null) {
         item.target.onChoice(item.commandId);
      } else if (item.action != null) {
         item.action.execute();
      } else {
         this.onCommand(item.commandId, item.arg);
      }
   }
}
