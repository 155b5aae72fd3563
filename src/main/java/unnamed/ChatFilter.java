/*
 * Decides whether an incoming message is hidden, based on the map id and which automated tasks are
 * running, and also clears flags that those tasks wait on. On map 24 it hides purchase
 * confirmations during farm tasks and releases tool waiters. On map 23, during auto chat, some
 * texts are hidden and others stop the loop. On fishing maps 14 to 16 with autoFish on, it buys
 * bait and counts skipped messages. onEvent and onItemTouch handle the player's reward event and
 * worm touches.
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

public final class ChatFilter {
   public static int pendingId = 0;
   public static int skippedCount = 0;
   public static int purchaseCount = 0;
   public static int spareCount = 0;
   /**
    * Set when bait is bought, so that the next purchase confirmation is treated as the bait one.
    */
   private static boolean awaitingPurchase = false;

   public static boolean isFiltered(String message) {
      if(Scene.mapId == 24) {
         if((FarmTaskState.running || PlotTaskState.running || AnimalTaskState.running) && message.equals(ServerTexts.purchaseConfirmation())) {
            return true;
         }

         boolean first = message.equals(ServerTexts.plotToolReply());
         boolean second = message.equals(ServerTexts.animalToolReply());
         if(first || second) {
            if(first) {
               Flags.waitMove = false;
            }

            if(second) {
               Flags.waitCounter = false;
            }

            return true;
         }
      }

      if(Scene.mapId == 23 && AutoChatAction.running) {
         if(message.indexOf(ServerTexts.sub_4e1()) != -1 || message.indexOf(ServerTexts.sub_52c()) != -1 || message.indexOf(ServerTexts.sub_53c()) != -1) {
            return true;
         }

         // These texts stop auto chat but are still shown.
         if(message.indexOf(ServerTexts.sub_58c()) != -1 || message.indexOf(ServerTexts.sub_5a7()) != -1 || message.indexOf(ServerTexts.sub_60b()) != -1 || message.indexOf(ServerTexts.sub_61c()) != -1) {
            AutoChatAction.running = false;
            return false;
         }
      }

      if(FishingOptions.autoFish && (Scene.mapId == 14 || Scene.mapId == 15 || Scene.mapId == 16)) {
         // out of bait: buy more and wait for the confirmation
         if(message.indexOf("c\u1ea7n s\u1eed d\u1ee5ng m\u1ed3i c\u00e2u \u0111\u1ec3 c\u00e2u c\u00e1") != -1) {
            System.out.println("Mua m\u1ed3i");
            // Sends useItem(448, 1) and then waits for the purchase confirmation.
            HomeRequests.getInstance().useItem(448, 1);
            awaitingPurchase = true;
            return true;
         }

         if(awaitingPurchase && message.equals(ServerTexts.purchaseConfirmation())) {
            awaitingPurchase = false;
            ++purchaseCount;
            // After the bait arrives, the current line is ended and command 0 is reissued on the
            // arrow screen.
            ArrowScreen.getInstance().onLineEnded(GameMidlet.player.id);
            ArrowScreen.getInstance().onCommand(0, 0);
            return true;
         }

         // The length check keeps substring(0, 11) from throwing; only the first 11 characters are
         // compared.
         if(message.length() > 10 && message.substring(0, 11).equals(ServerTexts.sub_42d())) {
            ++skippedCount;
            return true;
         }
      }

      return false;
   }

   /**
    * Acts only for the player's own id with a positive value: it closes the popup, then either
    * shows a reward text or, with autoFish on, sends sub_317 for pendingId.
    */
   public static void onEvent(int id, int value) {
      if(id == GameMidlet.player.id && value > 0) {
         PopupDialog.getInstance().onCommand(0, 0);
         if(!FishingOptions.autoFish) {
            GameCanvas.showMessage(ToolTexts.rewardTexts[2]);
         } else {
            CityRequests.getInstance().sub_317(pendingId, (byte)0, 1);
         }

      }
   }

   public static boolean onItemTouch(ArrowScreen view, Worm item, int value, short code) {
      // Handled only when code is -1. A host not in anim state 2 or 13 loses the worm from the
      // effects; otherwise the worm is loosened, and for the player's own worm command 1 follows.
      if(item != null && code == -1) {
         if(item.host.animState != 2 && item.host.animState != 13) {
            CityScreen.effects.removeElement(item);
            return true;
         } else {
            item.bonusId = value;
            item.loose = true;
            item.placeHead(0);
            if(item.host.id == GameMidlet.player.id) {
               view.onCommand(1, 0);
            }

            return true;
         }
      } else {
         return false;
      }
   }
}
