/*
 * Runs a multiplayer game room's waiting screen with up to maxPlayers seats, each held as a Unit
 * in the static players vector; id -1 marks an empty seat and the hidden flag marks a ready
 * player. setRoom loads the room's pieces, bonus, stake, owner and seats. updateSlotOrder then
 * maps each seat to one of four screen positions so the local player sits at the bottom, and
 * placePlayers moves the units there. The softkey items built in the constructor carry ids handled
 * by onCommand, and the popup lists carry ids handled by onMenuCommand; both send ready, start,
 * stake, password, level, kick and leave requests through RoomRequests. Most state is static and
 * shared, and show() sets instance for the static helpers that need the current screen.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Keeps seating, readiness, room menus and chat bubbles; playMove is empty here so subclasses can
 * supply moves, and the board is painted through GemBoardScreen while playing.
 */
public abstract class RoomScreen
   extends BaseScreen
   implements ChatTarget
{
   /**
    * Only ever emptied in this class, by resetRoom.
    */
   private static Vector pendingItems = new Vector();
   public static RoomScreen instance;
   public static boolean playing;
   public static boolean transitioning;
   public static boolean finished;
   /**
    * One Unit per seat, index 0 to maxPlayers-1; id -1 means the seat is empty and hidden true
    * means that player is ready.
    */
   public static Vector players;
   public int activePlayerId;
   public int handCursor;
   public static byte pieces;
   public static byte bonus;
   public static int ownerId;
   /**
    * Stake shown in the room info; with gold currency it is compared with the local player's
    * stats[3] before readying or starting.
    */
   private static int coins;
   /**
    * Seat index of the local player, set by setRoom; updateSlotOrder rotates the layout around it.
    */
   public static byte localSlot;
   public static long startTime;
   /**
    * Maps a seat index to an index into slotPositions; replaced as a whole by updateSlotOrder.
    */
   public static int[] slotOrder = new int[4];
   public int timeLimit = 10;
   public static int slotWidth;
   public static int slotHeight;
   public static int joinAttempts;
   public static long lastTime;
   public int turnOwnerId = -1;
   private static MenuItem lobbyState;
   private static MenuItem startState;
   public static MenuItem inviteState;
   public static MenuItem settingsState;
   private static MenuItem waitState;
   public static MenuItem exitState;
   public static long turnSeconds;
   private static Image[] statusIcons;
   /**
    * Four screen positions: 0 top centre, 1 left, 2 bottom centre, 3 right.
    */
   public static Point[] slotPositions;
   public static Image backgroundImage;
   public static int maxPlayers = 4;
   /**
    * Counted down by one per animate call; while above zero the local player's cancel-ready
    * softkey stays hidden.
    */
   public static int cooldown;
   public static Vector spareEntries = new Vector();
   public static Vector recentEntries = new Vector();
   /**
    * Room-wide bubble for text not tied to a seat, addressed with player id -1 in showBubble.
    */
   private static Bubble messageBubble;

   /**
    * Same path as the leave menu entry: a confirmation is asked only during an unfinished round.
    */
   public final void requestLeave()
   {
      confirmLeave();
   }
   
   /**
    * Publishes this screen as instance, which static helpers such as showExitSoftkey, tryStartGame
    * and onCommand read.
    */
   public void show() {
      GameCanvas.clearPressedKeys();
      super.show();
      instance = this;
   }
   
   /**
    * Slot positions are laid out first; the softkey items' ids 0 to 6 match the cases in
    * onCommand, and the item with id 1 is not kept.
    */
   public RoomScreen() { layoutScreen();

		lobbyState = new MenuItem(UiTexts.menu, 0);
		new MenuItem(UiTexts.ok, 1);
		startState = new MenuItem(UiTexts.start, 2);
		inviteState = new MenuItem(UiTexts.invite, 3);
		settingsState = new MenuItem(UiTexts.options, 4);
		waitState = new MenuItem(UiTexts.ready, 5);
		exitState = new MenuItem(UiTexts.waiting, 6);
	}

   
   /**
    * The default layout anchors the bottom slot 28 pixels above the screen bottom; screens
    * narrower than 200 pixels use 26 by 32 slots and anchor it at clipHeight minus bottomOffset
    * minus 5. A scale of 2 then overrides the slot size with 144 by 194 on any width. Units are
    * moved again only while playing or transitioning.
    */
   public void layoutScreen() {
   
      slotPositions = new Point[] {
              new Point(GameCanvas.centerX, 30 + 23 * View.scale, 2),
              new Point(13 * View.scale, GameCanvas.centerY - 20, 0),
              new Point(GameCanvas.centerX, GameCanvas.screenHeight - 28, 2),
              new Point(GameCanvas.screenWidth - 13 * View.scale, GameCanvas.centerY - 20, 1) };

      if (GameCanvas.screenWidth < 200)
      {
         slotWidth = 26;
         slotHeight = 32;
         slotPositions = new Point[] {
                 new Point(GameCanvas.centerX, 30 + 23 * View.scale, 2),
                 new Point(13 * View.scale, GameCanvas.centerY - 20, 0),
                 new Point(GameCanvas.centerX, GameCanvas.clipHeight - GameCanvas.bottomOffset - 5, 2),
                 new Point(GameCanvas.screenWidth - 13 * View.scale, GameCanvas.centerY - 20, 1) };
      }
      else
      {
         slotWidth = 54;
         slotHeight = 72;
      }
      if (View.scale == 2)
      {
         slotWidth = 144;
         slotHeight = 194;
      }
      if ((playing) || (transitioning)) {
         placePlayers();
      }
      BaseScreen.var_200 = null;
   }
   
   /**
    * Empties pendingItems, recentres the camera on the scene and closes the result box.
    */
   private static void resetRoom() {
      pendingItems.removeAllElements();
      layoutViewport();
      ResultBox.getInstance().close();
   }
   
   /**
    * Both softkeys are removed before either branch runs.
    */
   public final void showScreen(String screenName)
   {
      leftSoftKey = null;
      centerSoftKey = null;
      // The waitingRoom name resets this room through command 50. Any other name opens that screen.
      if (screenName.equals(UiTexts.waitingRoom)) {
         onCommand(50, 0);
      } else {
         GameCanvas.showNotice(screenName, 50, null);
      }
   }
   
   protected void toggleReady() {
      // Ready cannot be toggled while the player's animState is 1.
      if (getPlayer(GameMidlet.player.id).animState == 1) {
         return;
      }
      // With gold currency a stake above the local player's stats[3] opens the balance screen
      // instead of changing readiness.
      if ((CityScreen.goldCurrency) && (coins > GameMidlet.player.stats[3])) {
         BalanceScreen.getInstance().open();
         return;
      }
      // The seat's current ready flag is read before any request, so the request sends its
      // inverse: a player who is not yet ready sends true.
      boolean becomingReady = !((Unit) players.elementAt(localSlot)).hidden;
      if (becomingReady) {
         // The cooldown lasts 100 sub_588 ticks and is only started when the player turns
         // ready, not when the player cancels.
         cooldown = 100;
      }
      showExitSoftkey();
      GameCanvas.showDefaultInfo();
      RoomRequests.getInstance().setReady(becomingReady);
   }
   
   /**
    * Works on instance, so show() must have run; the centre shows the waiting item and the right
    * softkey is removed.
    */
   public static void showExitSoftkey() {
      instance.centerSoftKey = exitState;
      instance.rightSoftKey = null;
   }
   
   protected void playMove() {}
   
   /**
    * With these flags cleared, a later confirmLeave leaves at once without asking.
    */
   protected void resetGame() {
      lastTime = 0L;
      startTime = 0L;
      playing = false;
      transitioning = false;
      finished = false;
      EventTracker.flagged = false;
   }
   
   /**
    * Centres the camera on the scene and sets view and target together so there is no scroll; e.g.
    * 20 rows of 16-pixel tiles at scale 1 on a 240-pixel-high screen give viewY = (320 - 240) / 2
    * = 40.
    */
   private static void layoutViewport() {
      Camera.getInstance().viewY = (Camera.getInstance().targetY = (Scene.rows * Scene.tileSize * View.scale - GameCanvas.screenHeight) / 2);
      Camera.getInstance().viewX = (Camera.getInstance().targetX = (Scene.columns * Scene.tileSize * View.scale - GameCanvas.screenWidth) / 2);
   }
   
   public final void relayoutPlayers() {
      placePlayers();
   }
   
   /**
    * A replaced seat can change who is occupied, so the order is recomputed before the units are
    * placed.
    */
   public final void setPlayerAt(int index, Unit player) {
      players.setElementAt(player, index);
      updateSlotOrder();
      placePlayers();
   }
   
   /**
    * Recentres the camera and closes any overlay; subclasses may extend it.
    */
   public void returnToLobby() {
      layoutViewport();
      BaseScreen.closeOverlay();
   }
   
   public void update()
   {
      // While GameCanvas.initFlag is non-zero, keys go only to the layout's softkey handling and
      // the base update is skipped.
      if (GameCanvas.initFlag != 0) {
         GameCanvas.layout.handleCommandKeys(leftSoftKey, centerSoftKey, rightSoftKey);
      } else {
         super.update();
      }
   }
   
   /**
    * Each call lowers the ready cooldown by one, keeps the lobby menu on the left softkey and the
    * camera updating while no round runs, advances occupied seats' animations, and drops the room
    * bubble once tick returns true.
    */
   public void animate()
   {
      if (cooldown > 0) {
         cooldown -= 1;
      }
      if (!playing)
      {
         leftSoftKey = lobbyState;
         Camera.getInstance().update();
      }
      for (int i = 0; i < maxPlayers; i++)
      {
         Unit player = (Unit)players.elementAt(i);
         if (player.id != -1) {
            player.advanceAnimation();
         }
      }
      if ((messageBubble != null) && (messageBubble.tick())) {
         messageBubble = null;
      }
   }
   
   /**
    * The owner gets the start item, and the others get the ready or cancel-ready item; labels
    * blink when the local action is expected.
    */
   public final void updateButtons()
   {
      if (ownerId == GameMidlet.player.id)
      {
         if (centerSoftKey != exitState)
         {
            centerSoftKey = startState;
            startState.label = UiTexts.start;
         }
         // i stays 1 only when every seat is taken and each other player is ready; the owner's own
         // seat is skipped.
         int i = 1;
         for (int j = 0; j < maxPlayers; j++)
         {
            Unit player = (Unit)players.elementAt(j);
            if (player.id == -1) {
               i = 0;
            } else if ((player.id != GameMidlet.player.id) && (!player.hidden)) {
               i = 0;
            }
         }
         // tickCount % 10 > 7 holds for 2 of every 10 ticks, which blanks the start label briefly
         // so it blinks.
         if ((i != 0) && (GameCanvas.tickCount % 10 > 7)) {
            startState.label = "";
         }
         // Under auto-play the owner starts as soon as the room qualifies.
         if ((i != 0) && (AutoPlayAction.enabled)) {
            tryStartGame();
         }
         return;
      }
      // Non-owners always start this pass with the ready label; the branch below changes it only
      // for the local seat.
      centerSoftKey = waitState;
      waitState.label = UiTexts.ready;
      for (int j = 0; j < maxPlayers; j++)
      {
         Unit player = (Unit)players.elementAt(j);
         if (player.id == GameMidlet.player.id) {
            if (!player.hidden)
            {
               if (GameCanvas.tickCount % 10 > 7) {
                  waitState.label = "";
               }
               if (AutoPlayAction.enabled) {
                  EventTracker.tick();
               }
            }
            else
            {
               // Once the local player is ready, the wait softkey is hidden until the cooldown set
               // in toggleReady runs out. This stops readiness from being toggled back right away.
               waitState.label = UiTexts.cancelReady;
               if (cooldown == 0) {
                  centerSoftKey = waitState;
               } else {
                  centerSoftKey = null;
               }
            }
         }
      }
      return;
   }
   
   /**
    * Each key first goes to the chat input with this screen as its ChatTarget, then to the base
    * handling.
    */
   public final void onKeyPressed(int keyCode)
   {
      InputScreen.getInstance().beginInput(keyCode, this);
      super.onKeyPressed(keyCode);
   }
   
   /**
    * The room bubble is painted before the command bar or base screen, and scene effects last, on
    * top.
    */
   public void draw(Graphics g)
   {
      if (messageBubble != null) {
         messageBubble.paint(g);
      }
      if (MapScreen.layoutReady) {
         MapScreen.drawCommandBar(g, leftSoftKey, centerSoftKey, rightSoftKey);
      } else {
         super.draw(g);
      }
      Scene.paintEffects(g);
   }
   
   public void paintPlayers(Graphics g)
   {
      GameCanvas.resetClip(g);
      for (int i = 0; i < maxPlayers; i++)
      {
         Unit player = (Unit)players.elementAt(i);
         if (player.id != -1)
         {
            player.paintLabels(g, player.x, player.y);
            // The icon sits 50 pixels above the unit, raised by another 10*scale in the waiting
            // room when Scene.tileSheetType is -1; e.g. scale 2 puts it 70 pixels above.
            paintStatusIcon(g, player.x, player.y - 50 - ((playing) || (Scene.tileSheetType != -1) ? 0 : 10 * View.scale), player);
            
            player.paintAt(g, player.x, player.y, false);
         }
      }
   }
   
   public static void paintMessages(Graphics g)
   {
      // This loop walks players.size(), while the other seat loops stop at maxPlayers.
      for (int i = 0; i < players.size(); i++)
      {
         Unit player = (Unit)players.elementAt(i);
         if ((player.id != -1) && (player.speechBubble != null)) {
            player.speechBubble.paint(g);
         }
      }
   }
   
   /**
    * During a round, a transition or a ready map layout only the status view is painted; otherwise
    * the black-filled scene is painted with the room info over it.
    */
   public void drawContent(Graphics g)
   {

      GameCanvas.resetClip(g);
      // The clip covers the play area plus the softkey bar height. It is set again further down
      // because GameCanvas.resetClip runs in between.
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight + GameCanvas.bottomOffset);
      if ((playing) || (transitioning))
      {
         paintStatus(g);
         return;
      }
      GameCanvas.resetClip(g);

      if (MapScreen.layoutReady)
      {
         paintStatus(g);
         return;
      }
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight + GameCanvas.bottomOffset);
      g.setColor(0);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight + GameCanvas.bottomOffset);
      // After this translate, drawing is in scene coordinates, so the texts below add the camera
      // view back to land at the screen centre.
      g.translate(-Camera.getInstance().viewX, -Camera.getInstance().viewY);
      GameCanvas.scene.paintTiles(g);
      // Screens 150 pixels wide or less skip the room info and the speech bubbles.
      if (GameCanvas.screenWidth > 150)
      {
         GameCanvas.font3.drawString(g, NoticeScreen.message, Camera.getInstance().viewX + GameCanvas.centerX, Camera.getInstance().viewY + GameCanvas.centerY - View.font3Height - View.font3Height / 2 - 5, 2);

         GameCanvas.font3.drawString(g, "P: " + pieces + " - B: " + bonus, Camera.getInstance().viewX + GameCanvas.centerX, Camera.getInstance().viewY + GameCanvas.centerY - View.font3Height / 2 - 5, 2);

         GameCanvas.font5.drawString(g, String.valueOf(coins) + UiTexts.currencySuffix(), Camera.getInstance().viewX + GameCanvas.centerX, Camera.getInstance().viewY + GameCanvas.centerY - 5 + View.font3Height / 2, 2);

         paintMessages(g);
      }
   }
   
   /**
    * In the waiting room it shows pieces, bonus and stake around mid-screen; during a round it
    * paints the gem board only when that board is the current screen.
    */
   private static void paintStatus(Graphics g)
   {
      GameCanvas.layout.paintBackground(g);
      if (!playing)
      {
         GameCanvas.font0.drawString(g, "P: " + pieces + " - B: " + bonus, GameCanvas.centerX, GameCanvas.screenHeight / 2 - 10 * View.scale, 2);

         GameCanvas.font5.drawString(g, String.valueOf(coins) + UiTexts.currencySuffix(), GameCanvas.centerX, GameCanvas.screenHeight / 2 + 10 * View.scale, 2);


      }
      else if (GameCanvas.currentScreen == GemBoardScreen.shared)
      {
         GemBoardScreen.shared.paintBoard(g);
      }
   }
   
   /**
    * Anchor 3 is Graphics.HCENTER | Graphics.VCENTER, so the icon is centred on the point. Icons
    * appear only before a round: the owner always gets the owner icon, others get the ready icon
    * only when ready.
    */
   public static void paintStatusIcon(Graphics g, int x, int y, Unit player)
   {
      if (!playing)
      {
         if (player.id == ownerId)
         {
            g.drawImage(statusIcons[1], x, y, 3);
            return;
         }
         if (player.hidden) {
            g.drawImage(statusIcons[0], x, y, 3);
         }
      }
   }
   
   /**
    * Only a round that is running, not transitioning and not finished needs the confirm dialog,
    * whose choice 0 comes back to onChoice; all other cases leave at once.
    */
   private void confirmLeave()
   {
      if ((playing) && (!transitioning) && (!finished))
      {
         GameCanvas.showConfirm(UiTexts.leaveRoomLoseConfirm, 0, this);
        
      }
      else
      {
           onChoice(0);
      }
   }
   
   /**
    * Only choice 0 is handled: it resets the local round state, sends request 15, then calls
    * RoomRequests.sub_10a with the current pieces.
    */
   public final void onChoice(int choice)
   {
      switch (choice)
      {
      case 0: 
         GameCanvas.transitionState = 0;
        
         resetGame();
         RoomRequests connection = RoomRequests.getInstance();
         
         try
         {
            connection.startRequest((byte)15);
         }
         catch (IOException e) {}
         connection.send();
         RoomRequests.getInstance().sub_10a(pieces);
         // Two-seat rooms also pass an empty name to showScreen, which at least clears the
         // softkeys.
         if (maxPlayers == 2) {
            showScreen("");
         }
         layoutViewport();
         GameCanvas.showDefaultInfo();
      }
   }
   
   public void onCommand(int command, int arg)
   {
      switch (command)
      {
      case 6: 
         break;
      case 1: 
         resetRoom();
         
         break;
      // Command 50 also clears the turn owner and join attempts, so the room starts fresh from the
      // lobby.
      case 50: 
         returnToLobby();
         resetRoom();
         playing = false;
         turnOwnerId = -1;
         joinAttempts = 0;
         break;
      // Builds the room menu: the owner outside a round gets room settings, plus kick when anyone
      // else is seated; add friend needs another player; chat and leave are always there. Ids 1 to
      // 5 are handled by onMenuCommand.
      case 0: 
         MenuItem resetItem = new MenuItem(UiTexts.roomSettings, 1);
         MenuItem startItem = new MenuItem(UiTexts.kickOut, 2);
         
         int occupied = 0;
         for (int j = 0; j < maxPlayers; j++) {
            if (((Unit)players.elementAt(j)).id != -1) {
               occupied++;
            }
         }
         Vector menuItems = new Vector();
         if ((ownerId == GameMidlet.player.id) && (!playing))
         {
            menuItems.addElement(resetItem);
            if (occupied > 1) {
               menuItems.addElement(startItem);
            }
         }
         if (occupied > 1) {
            menuItems.addElement(new MenuItem(UiTexts.addFriend, 3));
         }
         menuItems.addElement(new MenuItem(UiTexts.chat, 4));
         menuItems.addElement(new MenuItem(UiTexts.leaveRoom, 5));
         
         MenuPopup.getInstance().showList(menuItems, 0);
         
         break;
      case 5: 
         instance.toggleReady();
         return;
      case 3: 
         instance.returnToLobby();
         break;
      case 2: 
         tryStartGame();
         break;
      case 4: 
         instance.playMove();
         break;
      // Reads the stake dialog: a negative number returns with the dialog still open, and
      // non-numeric text throws inside the try so the dialog also stays open; e.g. "250" closes it
      // and sends setStake(250) unless the gold balance check fails.
      case 100: 
         try
         {
            InputDialog amountDialog = GameCanvas.panel;
           
            int amount;
            if ((amount = Integer.parseInt(amountDialog.textBox.getText())) < 0) {
               return;
            }
            GameCanvas.closeDialog();
            if ((CityScreen.goldCurrency) && (amount > GameMidlet.player.stats[3]))
            {
               BalanceScreen.getInstance().open();
              
            }
            else {
               RoomRequests.getInstance().setStake(amount);
            }
         } catch (Exception e) {}
         return;
      case 101: 
         // The password text is sent exactly as typed, including an empty one.
         InputDialog textDialog = GameCanvas.panel;
         RoomRequests.getInstance().setPassword(textDialog.textBox.getText());
         GameCanvas.showMessage(UiTexts.roomPasswordSet);
         
         break;
      }
   }
   
   /**
    * Runs for the owner's start item or auto-play; it does nothing while a round is playing.
    */
   private static void tryStartGame()
   {
      if (playing) {
         return;
      }
      int i = 0;
      int j = 0;
      for (int k = 0; k < maxPlayers; k++)
      {
         Unit player;
         // i counts other seated players who are ready, j those who are not; empty seats and the
         // local seat are skipped.
         if (((player = (Unit)players.elementAt(k)).id != GameMidlet.player.id) && (player.id != -1))
         {
            if (player.hidden) {
               i++;
            } else {
               j++;
            }
         }
      }
      if ((CityScreen.goldCurrency) && (coins > GameMidlet.player.stats[3]))
      {
         BalanceScreen.getInstance().open();
         
         return;
      }
      // At least one other player must be ready and none unready; e.g. one ready and one unready
      // opponent shows nobodyReady. Empty seats do not block here, unlike the blink check in
      // updateButtons.
      if ((i == 0) || (j > 0))
      {
         GameCanvas.showMessage(UiTexts.nobodyReady);
         
         return;
      }
      // Softkeys switch to the waiting item only when this room is the screen last shown.
      if (instance == ShownScreen.last)
      {
         instance.centerSoftKey = exitState;
         
         instance.rightSoftKey = null;
      }
      else
      {
         GameCanvas.showDefaultInfo();
      }
      BaseScreen.closeOverlay();
      RoomRequests connection = RoomRequests.getInstance();
      try
      {
         // An IOException from sending is ignored, and send still runs afterwards. onChoice
         // does the same with message 15.
         connection.startRequest((byte)20);
      }
      catch (IOException e) {}
      connection.send();
   }
   
   /**
    * Handles popup entries: 1 to 5 come from the room menu, 10 to 12 from the settings submenu, 13
    * and 14 carry a seat index, and 15 a level index.
    */
   public final void onMenuCommand(int actionId, int arg)
   {
      switch (actionId) {
      case 1:
         Vector menuItems = new Vector();
         MenuItem levelItem = new MenuItem(UiTexts.stake, 10);
         MenuItem settingsItem = new MenuItem(UiTexts.playLevel, 11);
         MenuItem exitItem = new MenuItem(UiTexts.roomPassword, 12);
         menuItems.addElement(levelItem);
         // The level entry is offered only when Scene.mapId is 61.
         if (Scene.mapId == 61) {
            menuItems.addElement(settingsItem);
         }
         menuItems.addElement(exitItem);
         MenuPopup.getInstance().showList(menuItems, 0);
         break;
      case 2:
         showPlayerMenu();
         break;
      case 3:
         showOpponentMenu();
         break;
      case 4:
         ChatScreen.getInstance().open(instance);
         break;
      case 5:
         confirmLeave();
         break;
      case 10:
         // Opens the stake dialog with command 100; onCommand reads this panel's text for that
         // command, and 101 below for the password.
         GameCanvas.panel.showCommand(UiTexts.enterStake, 100, 1);
         break;
      case 11:
         showLevelMenu();
         break;
      case 12:
         GameCanvas.panel.showCommand(UiTexts.roomPassword, 101, 3);
         break;
      case 13:
         // arg is the seat index stored by showOpponentMenu; only the upper bound is checked here.
         if (arg < players.size()) {
            Unit opponent = (Unit) players.elementAt(arg);
            CityScreen.getInstance();
            CityScreen.notifyDeparture(opponent);
         }
         break;
      case 14:
         if (arg >= 0 && arg < players.size()) {
            Unit target = (Unit) players.elementAt(arg);
            RoomRequests.getInstance().kickPlayer(target.id);
         }
         break;
      case 15:
         // Level entries carry 0 to 2, sent as levels 2 to 4.
         RoomRequests.getInstance().setLevel(arg + 2);
         break;
      }

   }
   
   private static void showLevelMenu()
   {
      Vector levelEntries = new Vector();
      for (int i = 0; i < 3; i++) {
         levelEntries.addElement(new MenuItem(UiTexts.levelNames[i], 15, i));
      }
      MenuPopup.getInstance().showList(levelEntries, 0);
   }
   
   private static void showPlayerMenu()
   {
      // Lists every other occupied seat by nameText, with the seat index as the argument for
      // action 14, which kicks that player.
      Vector playerEntries = new Vector();
      for (int i = 0; i < maxPlayers; i++) {
         Unit player;
         if (((player = (Unit) players.elementAt(i)).id != GameMidlet.player.id) && (player.id != -1)) {
            playerEntries.addElement(new MenuItem(player.nameText, 14, i));
         }
      }
      MenuPopup.getInstance().showList(playerEntries, 0);
   }
   
   private static void showOpponentMenu()
   {
      // Lists other occupied seats by name for action 13; with exactly one opponent its entry is
      // activated at once, and the list is still shown.
      Vector opponentEntries = new Vector();
      for (int i = 0; i < maxPlayers; i++) {
         Unit opponent;
         if ((opponent = (Unit) players.elementAt(i)).id != GameMidlet.player.id && opponent.id != -1) {
            opponentEntries.addElement(new MenuItem(opponent.name, 13, i));
         }
      }
      if (opponentEntries.size() == 1) {
         ((MenuItem) opponentEntries.elementAt(0)).activate();
      }
      MenuPopup.getInstance().showList(opponentEntries, 0);
   }
   
   /**
    * The leave bubble is shown before the id is cleared, because showBubble finds the unit by id.
    * The seat is then emptied, unready and blank; the order is recomputed, but units move only
    * during a round.
    */
   public final void removePlayer(int playerId)
   {
      Unit player;
      if ((player = getPlayer(playerId)) != null)
      {
         showBubble(new StringBuffer(String.valueOf(player.name)).append(UiTexts.leftRoom).toString(), 30, player.id);
         player.id = -1;
         player.setName("");
         player.setScore(0);
         player.hidden = false;
      }
      updateSlotOrder();
      if ((playing) || (transitioning)) {
         placePlayers();
      }
   }
   
   /**
    * The owner's seat is marked ready, so the owner never counts as an unready player.
    */
   public static void setOwner(int playerId)
   {
      ownerId = playerId;
      Unit player;
      if ((player = getPlayer(playerId)) != null) {
         player.hidden = true;
      }
   }
   
   /**
    * Status icons load once; on an IOException the trace is printed and the icons that failed stay
    * null. Each seat is reset to heading 0 and state 2, then the slot order is rebuilt around the
    * local seat.
    */
   public void setRoom(byte newPieces, byte newBonus, int newOwnerId, int newCoins, Vector newPlayers)
   {
      if (statusIcons == null)
      {
         statusIcons = new Image[2];
         try
         {
            statusIcons[0] = Image.createImage(String.valueOf(UiTexts.scaleDir()) + "/on/ready.on");
            
            statusIcons[1] = Image.createImage(String.valueOf(UiTexts.scaleDir()) + "/on/owner.on");
            
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
      }
      pieces = newPieces;
      bonus = newBonus;
      coins = newCoins;
      // The previous vector is emptied before the new one replaces it.
      if (players != null) {
         players.removeAllElements();
      }
      players = newPlayers;
      setOwner(newOwnerId);
      // If the local player is absent, localSlot keeps its previous value.
      for (int i = 0; i < maxPlayers; i++)
      {
         Unit player;
         (player = (Unit)players.elementAt(i)).heading = 0;
         player.setStateValue((byte)2);
         player.setFrameFromState(player.animState);
         if (player.id == GameMidlet.player.id)
         {
            localSlot = (byte)i;
         }
      }
      updateSlotOrder();
      // Only rooms with more than two seats get the room background.
      if (maxPlayers > 2) {
         GameCanvas.layout.setRoomBackground();
      }
   }
   
   /**
    * Clears every seat's ready flag, the owner's included.
    */
   public static void clearReady()
   {
      for (int i = 0; i < maxPlayers; i++) {
         ((Unit)players.elementAt(i)).hidden = false;
      }
   }
   
   /**
    * A new stake makes every player, the owner too, ready up again.
    */
   public static void setCoins(int newCoins)
   {
      coins = newCoins;
      clearReady();
     
   }
   
   /**
    * Unknown ids are ignored.
    */
   public static void setReady(int playerId, boolean ready)
   {
      Unit player;
      if ((player = getPlayer(playerId)) != null) {
         player.hidden = ready;
      }
   }
   
   /**
    * Blank or whitespace-only text is dropped; otherwise it is sent and shown at once over the
    * local player without waiting for an echo.
    */
   public final void sendChat(String text)
   {
      if (text.trim().equals("")) {
         return;
      }
      RoomRequests.getInstance().sendChat(text);
     
      showMessage(GameMidlet.player.id, text);
   }
   
   /**
    * Nothing happens for an id not seated. During a round, while BalanceScreen.var_304 is 0, the
    * bubble is moved to the screen centre: y 30 for others and 40 pixels above the bottom for the
    * local player.
    */
   public static void showMessage(int playerId, String text)
   {
      Unit player = getPlayer(playerId);
      Unit speaker = new Unit();
      if (player == null) {
         return;
      }
      speaker.x = player.x;
      speaker.y = player.y;
      speaker.id = player.id;
      if (speaker.id != -1)
      {
         if ((playing) && (BalanceScreen.var_304 == 0))
         {
            speaker.x = GameCanvas.centerX;
            if (speaker.id != GameMidlet.player.id) {
               speaker.y = 30;
            } else {
               speaker.y = (GameCanvas.screenHeight - 40);
            }
         }
         showBubble(text, 50, speaker.id);
         if ((playing) && (BalanceScreen.var_304 == 0)) {
            player.speechBubble.setPosition(speaker.x, speaker.y);
         }
      }
   }
   
   /**
    * A zero effect is skipped. Before a round the value floats from the player's seat slot
    * position, during a round from the unit's own position.
    */
   public static void showEffectAt(int playerId, int effect)
   {
      if (effect == 0) {
         return;
      }
      if (!playing)
      {
         int i = indexOfPlayer(playerId);
         GameCanvas.addFloatingValue(effect, slotPositions[slotOrder[i]].x, slotPositions[slotOrder[i]].y, -1);
      }
      else
      {
         Unit player = getPlayer(playerId);
         GameCanvas.addFloatingValue(effect, player.x, player.y, -1);
      }
   }
   
   /**
    * True only when both pieces and bonus equal the current room's.
    */
   public static boolean matches(byte otherPieces, byte otherBonus)
   {
      if ((pieces == otherPieces) && (bonus == otherBonus)) {
         return true;
      }
      return false;
   }
   
   public final void prepareRound()
   {
      updateSlotOrder();
   }
   
   /**
    * A seat bubble is created 45 pixels above the unit or, if one exists, only retexted, so it
    * keeps its earlier position.
    */
   public static void showBubble(String text, int duration, int playerId)
   {
      // -1 addresses the room-wide bubble instead of a player's one
      if (playerId == -1) {
         // The room-wide bubble is created once and then re-texted. sub_588 drops it when
         // readMessage reports that it is done.
         if (messageBubble == null)
         {
            messageBubble = new Bubble(duration, text, (byte)0);
            messageBubble.setPosition(GameCanvas.centerX, GameCanvas.centerY - 20);
            
            return;
         }
         messageBubble.setText(duration, text);
         return;
      }
      for (int i = 0; i < players.size(); i++)
      {
         Unit player;
         if ((player = (Unit)players.elementAt(i)).id == playerId) {
            if (player.speechBubble == null)
            {
               player.speechBubble = new Bubble(duration, text, (byte)0);
               player.speechBubble.setPosition(player.x, player.y - 45);
            }
            else
            {
               player.speechBubble.setText(duration, text);
            }
         }
      }
   }
   
    /**
     * Also resets every seat's state value to 0. With any count other than two, seats are numbered
     * from the local seat around the table starting at slot 2, wrapping at maxPlayers.
     */
    public void updateSlotOrder()
   {
      int i = 0;
      int j = 0;
      for (int k = 0; k < maxPlayers; k++)
      {
         Unit player;
         (player = (Unit)players.elementAt(k)).setStateValue((byte)0);
         if (player.id != -1)
         {
            i++;
            if (player.id != GameMidlet.player.id) {
               j = k;
            }
         }
      }
      int[] order = new int[maxPlayers];
      int m = 2;
      // e.g. localSlot 1 with four seats: seat 1 gets slot 2, seat 2 slot 3, seat 3 slot 0, and
      // seat 0 wraps to slot 1.
      if (i != 2) {
         for (int k = localSlot; k < localSlot + maxPlayers; k++)
         {
            int n = k;
            if (k > maxPlayers - 1) {
               n -= maxPlayers;
            }
            order[n] = m;
            if (++m >= maxPlayers) {
               m = 0;
            }
         }
      } else {
         // With exactly two players the opponent faces the local player from the top; other
         // entries stay 0.
         order[localSlot] = 2;
         order[j] = 0;
      }
      slotOrder = order;
   }
   
   /**
    * Linear search over the seats; -1 matches the first empty seat, since empty seats carry that
    * id.
    */
   public static Unit getPlayer(int playerId)
   {
      for (int i = 0; i < maxPlayers; i++) {
         if (((Unit)players.elementAt(i)).id == playerId) {
            return ((Unit)players.elementAt(i));
         }
      }
      return null;
   }
   
   /**
    * Returns the seat index, or -1 when no seat has that id.
    */
   public static int indexOfPlayer(int playerId)
   {
      for (int i = 0; i < maxPlayers; i++) {
         if (((Unit)players.elementAt(i)).id == playerId) {
            return i;
         }
      }
      return -1;
   }
   
   /**
    * Stops the camera following, then places each occupied unit on its slot with destination equal
    * to position, so it does not walk there; slots 2 and 3 face right, slots 0 and 1 get heading
    * 0.
    */
   public void placePlayers()
   {
      Camera.getInstance().stopFollowing();
      
      for (int i = 0; i < maxPlayers; i++)
      {
         Unit player;
         if ((player = (Unit)players.elementAt(i)).id != -1)
         {
            player.offsetY = 0;
            player.setStateValue((byte)0);
            player.setFrameFromState(player.animState);
            
            player.destX = (player.x = slotPositions[slotOrder[i]].x);
            player.destY = (player.y = slotPositions[slotOrder[i]].y);
            if ((slotOrder[i] == 2) || (slotOrder[i] == 3)) {
               player.heading = (player.restFacing = Actor.faceRight);
            } else {
               player.restFacing = (player.heading = 0);
            }
         }
      }
   }
}
