package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public abstract class BaseScreen extends View {
   public static int titleBarHeight;
   public static Image softKeyImage;
   public static Image chatIcon;
   public static Image var_200;
   public static int unreadMessages;
   public static int softKeyBarHeight;
   public static int menuRowHeight;
   public int selection;

   public void show() {
      GameCanvas.currentScreen = this;
      ShownScreen.last = this;
      GameCanvas.clearPressedKeys();
   }

   public void initCommands() {
   }

   public void animate() {
   }

   public void onKeyPressed(int keyCode) {
   }

   public void onMenuCommand(int command, int arg) {
   }

   public void drawContent(Graphics g) {
   }

   public void draw(Graphics g) {
      GameCanvas.resetClip(g);
      if (unreadMessages > 0 && chatIcon != null && GameCanvas.currentScreen == this) {
         int x = GameCanvas.screenWidth - chatIcon.getWidth() - 2;
         g.drawImage(chatIcon, x, 2, 0);
         GameCanvas.font1.drawString(g, String.valueOf(unreadMessages), x + chatIcon.getWidth() / 2, 2 + chatIcon.getHeight() - font0Height, 2);
      }

      if (GameCanvas.overlay == null && GameCanvas.popup == null && GameCanvas.modal == null) {
         super.draw(g);
      }
   }

   public static void closeOverlay() {
      GameCanvas.overlay = null;
      GameCanvas.clearPressedKeys();
      GameCanvas.clearHeldKeys();
   }
}
