/*
 * Runs the two-player 8x8 gem-swapping duel: it lays out the board and both figures, takes pointer
 * drags or direction keys to swap neighbouring gems, and animates slides, falling refills, flying
 * particles and gauge changes on every tick. A local swap slides two cells inside animate(). If
 * neither cell then sits in a line of three, the swap is undone; otherwise it goes to the server
 * through RoomRequests.swapGems. Server callbacks (startMatch, startTurn, onSwap, applyClear,
 * refillBoard, setCells, showResult) move the turn forward. Input is accepted only when
 * turnOwnerId, the soft keys, swapTarget, swapPending and settling all allow it. Cells are
 * addressed by one index pos, with row pos / 8 and column pos % 8.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class GemBoardScreen extends RoomScreen {
   /**
    * Holds the screen that getInstance creates on its first call and returns on every later call.
    */
   public static GemBoardScreen shared;
   /**
    * Cells stored row-major. A value of -1 marks a cell cleared and waiting for dropGems, -2 marks
    * an empty top cell after a shift, and only values of 0 or more are drawn as gems.
    */
   private final Particle[][] board = new Particle[8][8];
   private int boardX;
   private int boardY;
   private int cellSize;
   /**
    * Index of the second cell of a swap, or -1 when none is selected. Both isMatchAt and swapCells
    * do nothing while it is -1.
    */
   private int swapTarget;
   /**
    * -1 turns off the growing-square clear in animate. Otherwise it steps by 2 per tick until it
    * reaches 50.
    */
   private int matchTimer = -1;
   /**
    * Home x of the local figure, set in placePlayers. drawBars and spawnGem also measure the local
    * bars from it.
    */
   private int leftBarX;
   /**
    * Home x of the opponent's figure; the opponent's bars are measured from it.
    */
   private int rightBarX;
   /**
    * Countdown for the attack sequence run in animate: -1 means idle, 0 or more means counting,
    * and -2 means finished and waiting to reset.
    */
   private byte turnTimer = -1;
   /**
    * Holds flashes, falling debris and homing particles. animate moves them and paintEffects draws
    * them.
    */
   private final Vector effects = new Vector();
   /**
    * Set by swapCells and cleared once the sliding cells arrive in animate. While it is set, keys
    * and drags are ignored.
    */
   private boolean swapPending = false;
   /**
    * True while any cell is falling after fillBoard or dropGems. It blocks input and makes
    * isMatchAt return false.
    */
   private boolean settling = false;
   /**
    * Soft key with command 20. While centerSoftKey is this item, the local player may pick and
    * swap gems.
    */
   private final MenuItem idleState;
   /**
    * Soft key with command 21, which gives up the turn through resetState.
    */
   private final MenuItem animState;
   private final SpriteSheet spriteSheet;
   /**
    * Edge length of one gem frame in the gem strip. Frame n starts at y = n * gemPixels.
    */
   private byte gemPixels;
   /**
    * Board index, 0 to 63, of the highlighted cell. It is also the first cell of a swap.
    */
   private int cursorIndex = 0;
   public int jumpingPlayerId = -1;
   private boolean leaving = false;
   public boolean strongAttack = false;
   /**
    * Set when a fresh board is dealt to the local player. When that board settles, animate looks
    * for an available move instead of checking for matches.
    */
   private boolean firstMove = false;
   /**
    * Column offsets for the 16 patterns in hasMatchAvailable. Each pattern gives two more cells
    * whose equal gems leave a line of three one swap away. Pattern 0 takes columns col+1 and col-2
    * in the same row, so moving the col-2 gem right completes col-1..col+1.
    */
   private final int[][] offsetsA = new int[][]{{1, -2}, {1, -1}, {1, -1}, {1, 3}, {1, 2}, {1, 2}, new int[2], {0, -1}, {0, 1}, new int[2], {0, -1}, {0, 1}, {-1, 1}, {-1, 1}, {-1, -1}, {1, 1}};
   /**
    * Row offsets paired index for index with offsetsA. Pattern 12 pairs rows -1,-1 with columns
    * -1,+1: the cells on both sides just above, so moving the centre gem up makes a row.
    */
   private final int[][] offsetsB = new int[][]{new int[2], {0, -1}, {0, 1}, new int[2], {0, -1}, {0, 1}, {1, 3}, {1, 2}, {1, 2}, {1, -2}, {1, -1}, {1, -1}, {-1, -1}, {1, 1}, {-1, 1}, {-1, 1}};
   /**
    * Column offsets for the six placements in isMatchAt: two to the left, two above, two to the
    * right, two below, one on each side across, and one on each side down.
    */
   private final int[][] offsetsC = new int[][]{{-1, -2}, new int[2], {1, 2}, new int[2], {-1, 1}, new int[2]};
   /**
    * Row offsets paired with offsetsC. For example, pattern 1 takes rows -1 and -2 in the same
    * column.
    */
   private final int[][] offsetsD = new int[][]{new int[2], {-1, -2}, new int[2], {1, 2}, new int[2], {-1, 1}};
   /**
    * Set when the pointer goes down inside the board. It is cleared by release or by any swap, so
    * one press swaps at most once.
    */
   private boolean dragging = false;
   private int barLength;
   /**
    * One counter per gem type cleared this turn. var_1fc is the remaining lifetime in ticks,
    * var_346 the count and var_1e8 the id of the owning player.
    */
   private final Vector damageTexts = new Vector();
   /**
    * Set when the local swap is confirmed. The next checkMatches that finds nothing then ends the
    * turn.
    */
   private boolean pendingReset = false;
   /**
    * When set, every settle after a drop on the local turn runs checkMatches again, so cascades
    * keep being detected.
    */
   private boolean needCheck = false;
   private MoveFinder hintFinder;
   /**
    * Set when a fresh board settles with a move available. In auto-play it lets animate make that
    * move after a delay.
    */
   private boolean awaitingHint = false;
   /**
    * Start time of the auto-play delay; it is compared with the current time in animate.
    */
   private long hintTime;

   /**
    * Creates the screen on the first call; later calls return the same object. The first call also
    * loads the sprite sheet.
    */
   public static GemBoardScreen getInstance() {
      if(shared == null) {
         return shared = new GemBoardScreen();
      } else {
         return shared;
      }
   }

   /**
    * Loads the sprite sheet while the game image pack is open, with frames 11 * View.scale square,
    * and closes the pack right after.
    */
   public GemBoardScreen() {
      this.idleState = new MenuItem(UiTexts.select, 20);
      this.animState = new MenuItem(UiTexts.play, 21);
      ImagePack.open(UiTexts.gamePack);
      this.spriteSheet = SpriteSheet.load("st", 11 * View.scale, 11 * View.scale);
      ImagePack.close();
   }

   /**
    * The base class handles a command first. Command 0 opens the room menu, 20 picks or drops the
    * swap source, and 21 ends the turn.
    */
   public final void onCommand(int command, int arg) {
      super.onCommand(command, arg);
      int activePlayers;
      switch(command) {
      case 0:
         activePlayers = 0;

         Unit player;
         // Counts the seated players, those whose id is not -1, so entries 2 and 3 are only
         // offered when more than one player is present.
         for(int index = 0; index < RoomScreen.maxPlayers; ++index) {
            if((player = (Unit) players.elementAt(index)).id != -1) {
               ++activePlayers;
            }
         }

         // The first entry switches auto-play on or off, depending on AutoPlayAction.enabled. The
         // room-settings and kick-out entries appear only for the room owner while no game is
         // running.
         Vector menu = new Vector();
         if(AutoPlayAction.enabled) {
            menu.addElement(new MenuItem(ToolTexts.autoPlayTexts[0], new AutoPlayAction(2)));
         } else {
            menu.addElement(new MenuItem(ToolTexts.autoPlayTexts[1], new AutoPlayAction(1)));
         }

         menu.addElement(new MenuItem(ToolTexts.autoPlayTexts[8], new AutoSettingsScreen()));
         if(RoomScreen.ownerId == GameMidlet.player.id && !RoomScreen.playing) {
            menu.addElement(new MenuItem(UiTexts.roomSettings, 1));
            if(activePlayers > 1) {
               menu.addElement(new MenuItem(UiTexts.kickOut, 2));
            }
         }

         if(activePlayers > 1) {
            menu.addElement(new MenuItem(UiTexts.addFriend, 3));
         }

         menu.addElement(new MenuItem(UiTexts.chat, 4));
         menu.addElement(new MenuItem(UiTexts.leaveRoom, 5));
         MenuPopup.getInstance().showList(menu, 0);
         break;
      // Keypad swapping has two steps. The first select marks the cursor cell as the source, and
      // only when it is the local turn, the idle key is shown and nothing is settling. A direction
      // key then moves the cursor and swapCells swaps the two cells. Any other select clears the
      // source. Nothing happens at all while a swap is still sliding.
      case 20:
         if(!this.swapPending) {
            if(this.swapTarget == -1 && this.centerSoftKey == this.idleState && this.turnOwnerId == GameMidlet.player.id && !this.settling) {
               this.swapTarget = this.cursorIndex;
            } else {
               this.swapTarget = -1;
            }
         }
         break;
      case 21:
         this.resetState();
      }

   }

   /**
    * Tells the server the turn is over, then clears turnOwnerId and puts the exit key in the
    * centre. That shuts off the local input checks until startTurn runs again.
    */
   private void resetState() {
      RoomRequests.getInstance().endTurn();
      this.turnOwnerId = -1;
      this.centerSoftKey = RoomScreen.exitState;
      this.rightSoftKey = null;
   }

   /**
    * Screens with clipHeight above 250 use cells of 24 * View.scale; smaller ones use 16 pixels.
    * boardX is recentred only while no attack countdown runs or no game is running, so the board
    * does not jump mid-attack. Example: screenWidth 240 and cellSize 24 give a 192-pixel board and
    * boardX 24.
    */
   public final void layoutScreen() {
      super.layoutScreen();
      if(GameCanvas.clipHeight > 250) {
         this.cellSize = 24 * View.scale;
         this.gemPixels = (byte)(24 * View.scale);
      } else {
         this.cellSize = 16;
         this.gemPixels = 16;
      }

      this.barLength = 40 * View.scale;
      if(this.turnTimer == -1 || !RoomScreen.playing) {
         this.boardX = (GameCanvas.screenWidth - (this.cellSize << 3)) / 2;
      }

      // Leaves half a cell plus 2 pixels above the board for the frame that paintBoard draws
      // around it. Screens narrower than 160 put the board at the top edge.
      this.boardY = this.cellSize / 2 + 2;
      if(GameCanvas.screenWidth < 160) {
         this.boardY = 0;
      }

   }

   /**
    * Sets the turn deadline to now plus turnSeconds seconds. layoutScreen must run before
    * placePlayers, which reads boardX, cellSize and barLength. fillBoard then drops the dealt gems
    * in.
    */
   public final void startMatch(int player, int turnSeconds, byte[][] cells) {
      BaseScreen.closeOverlay();
      super.prepareRound();
      this.leaving = false;
      this.turnOwnerId = player;
      RoomScreen.turnSeconds = turnSeconds;
      this.centerSoftKey = null;
      this.rightSoftKey = null;
      this.jumpingPlayerId = -1;
      RoomScreen.startTime = System.currentTimeMillis() + RoomScreen.turnSeconds * 1000;
      this.hintTime = System.currentTimeMillis();
      if(GameMidlet.player.id == this.turnOwnerId) {
         this.firstMove = true;
      }

      this.layoutScreen();
      this.placePlayers();
      RoomScreen.playing = true;
      this.swapTarget = -1;
      this.fillBoard(cells);
      GameCanvas.closeDialog();
   }

   /**
    * Puts each seated figure at its home spot below the board and records leftBarX and rightBarX.
    * On short screens the two figures spread across the screen width with 25-pixel margins instead
    * of the board width.
    */
   public final void placePlayers() {
      Camera.getInstance().stopFollowing();
      int left = this.boardX;
      int width = this.cellSize << 3;
      if(GameCanvas.clipHeight <= 250) {
         width = GameCanvas.screenWidth - 50;
         left = 25;
      }

      for(int index = 0; index < RoomScreen.maxPlayers; ++index) {
         Unit player;
         if((player = (Unit) RoomScreen.players.elementAt(index)).id != -1) {
            if(player.id != GameMidlet.player.id) {
               Scene.addUnit(player);
            }

            // Stands the figure above the bottom offset, by half a small-font line.
            player.destY = player.y = GameCanvas.clipHeight - GameCanvas.bottomOffset - View.font5Height / 2;
            // When a figure stands above the board's bottom, left moves out past the board by the
            // bar length plus 15 * View.scale, and is clamped to 0. left changes only when that
            // first test holds.
            if(player.y < this.cellSize << 3 && (left = this.boardX - this.barLength - 15 * View.scale) < 0) {
               left = 0;
            }

            if(GameCanvas.screenWidth < 160) {
               player.destY = player.y = GameCanvas.clipHeight - 10;
            }

            if(GameCanvas.initFlag == 0 && GameCanvas.screenWidth > 200) {
               player.destY = player.y -= 10;
            }

            // the local player stands on the left, the opponent on the right
            if(player.id == GameMidlet.player.id) {
               // The figure stands just right of its own bars, 15 * View.scale plus barLength in
               // from the left edge. drawBars draws the bars back from this point.
               this.leftBarX = left + 15 * View.scale + this.barLength;
               player.destX = player.x = this.leftBarX;
               player.restFacing = 0;
               player.heading = 0;
            } else {
               this.rightBarX = left + width - 15 * View.scale - this.barLength;
               player.destX = player.x = this.rightBarX;
               player.heading = player.restFacing = Actor.faceRight;
            }

            // Clears any vertical offset and resets the animation state, so each round starts from
            // a standing pose.
            player.offsetY = 0;
            player.setStateValue((byte)0);
            player.setFrameFromState(player.animState);
         }
      }

   }

   /**
    * Makes a new Particle for every cell at its resting spot, keeps that y in var_1e8 as the
    * landing line, then lifts it above the board to -(col * cellSize + 24). The fall loop in
    * animate brings each cell down until it lands.
    */
   private void fillBoard(byte[][] cells) {
      this.settling = true;

      for(int row = 7; row >= 0; --row) {
         // each cell falls in from above with a staggered start speed
         int lift = 20;

         for(int col = 7; col >= 0; --col) {
            this.board[row][col] = new Particle(col * this.cellSize, row * this.cellSize, cells[row][col]);
            this.board[row][col].var_1e8 = this.board[row][col].y;
            // Upward start speed: col 7 gets -20 and col 0 gets -13. Gravity adds 2 per tick in
            // animate, so columns hop by different amounts before landing.
            this.board[row][col].var_1cc = -lift;
            --lift;
            this.board[row][col].falling = true;
            this.board[row][col].y = -(col * this.cellSize + 24);
         }
      }

   }

   public final void animate() {
      super.animate();
      if(RoomScreen.playing || RoomScreen.transitioning) {
         // When the deadline passes, startTime goes to 0, which also hides the countdown text. If
         // the local player still had the idle key, the turn is given up. lastTime is refreshed
         // only while a deadline is set.
         if(RoomScreen.startTime != 0L && (RoomScreen.lastTime = System.currentTimeMillis()) > RoomScreen.startTime) {
            RoomScreen.startTime = 0L;
            if(this.turnOwnerId == GameMidlet.player.id && this.centerSoftKey == this.idleState) {
               this.resetState();
            }
         }

         // Slide phase. Each cell with var_160 = 1 moves half its remaining distance per tick and
         // snaps once close. Example: from x 0 to target 24 it goes to 12, 18 and 21, then snaps
         // to 24. It is reported as arrived on the next tick. Any state other than -1 counts as
         // still moving.
         int moving = 0;
         boolean arrived = false;

         int index;
         Particle cell;
         int state;
         for(index = 63; index >= 0; --index) {
            if(this.board[index / 8][index % 8] != null && this.board[index / 8][index % 8].var_160 == 1) {
               if((cell = this.board[index / 8][index % 8]).x == cell.targetX && cell.y == cell.targetY) {
                  state = -1;
               } else if(Math.abs((cell.targetX - cell.x) / 2) <= 1 && Math.abs((cell.targetY - cell.y) / 2) <= 1) {
                  cell.x = cell.targetX;
                  cell.y = cell.targetY;
                  state = 0;
               } else {
                  if(cell.x != cell.targetX) {
                     cell.x += (cell.targetX - cell.x) / 2;
                  }

                  if(cell.y != cell.targetY) {
                     cell.y += (cell.targetY - cell.y) / 2;
                  }

                  state = Tools.distance(cell.x, cell.y, cell.targetX, cell.targetY) <= cell.var_511 / 5?2:1;
               }

               if(state == -1) {
                  this.board[index / 8][index % 8].var_160 = 0;
                  arrived = true;
               } else {
                  moving = 1;
               }
            }
         }

         // Runs for both local and replayed swaps once a sliding cell arrives. Both cells must be
         // checked before swapTarget is reset, because isMatchAt returns false while swapTarget is
         // -1.
         if(arrived && this.swapPending) {
            // a swap that makes no match is swapped back
            if(!this.isMatchAt(this.cursorIndex) && !this.isMatchAt(this.swapTarget)) {
               int previous = this.cursorIndex;
               this.cursorIndex = this.swapTarget;
               this.swapTarget = previous;
               // swapCells sets swapPending again, but it is cleared just below. So the return
               // slide is never checked, and the idle keys are handed back right away.
               this.swapCells();
               this.centerSoftKey = this.idleState;
               this.rightSoftKey = this.animState;
            } else if(this.turnOwnerId == GameMidlet.player.id) {
               RoomRequests.getInstance().swapGems(this.swapTarget, this.cursorIndex);
            }

            this.swapPending = false;
            this.swapTarget = -1;
         }

         // Falling runs only once no cell is sliding. Sideways speed var_8a shrinks by 1 per tick
         // until it is 1 or less. Vertical speed var_1cc gains 2 per tick, and the cell stops
         // exactly on its var_1e8 line.
         if(moving == 0) {
            int falling = 0;

            for(int pos = 63; pos >= 0; --pos) {
               if(this.board[pos / 8][pos % 8] != null && this.board[pos / 8][pos % 8].falling) {
                  this.board[pos / 8][pos % 8].x += this.board[pos / 8][pos % 8].var_8a;
                  if(this.board[pos / 8][pos % 8].var_8a > 1 || this.board[pos / 8][pos % 8].var_8a < -1) {
                     this.board[pos / 8][pos % 8].var_8a -= this.board[pos / 8][pos % 8].var_8a / Tools.abs(this.board[pos / 8][pos % 8].var_8a);
                  }

                  this.board[pos / 8][pos % 8].y += this.board[pos / 8][pos % 8].var_1cc;
                  this.board[pos / 8][pos % 8].var_1cc += 2;
                  if(this.board[pos / 8][pos % 8].y >= this.board[pos / 8][pos % 8].var_1e8) {
                     this.board[pos / 8][pos % 8].y = this.board[pos / 8][pos % 8].var_1e8;
                     this.board[pos / 8][pos % 8].falling = false;
                  } else {
                     falling = 1;
                  }
               }
            }

            // Once every cell has landed on the local turn, what happens next depends on how the
            // board arrived. A fresh board (firstMove) either waits for a move or asks for a new
            // board if none exists. After a drop, checkMatches looks for cascades only when
            // needCheck is set.
            if(falling == 0 && this.settling) {
               if(this.turnOwnerId == GameMidlet.player.id) {
                  if(!this.firstMove) {
                     if(this.needCheck) {
                        this.checkMatches();
                     }
                  } else if(this.hasMatchAvailable()) {
                     this.centerSoftKey = this.idleState;
                     this.rightSoftKey = this.animState;
                     this.awaitingHint = true;
                  } else {
                     RoomRequests.getInstance().requestNewBoard();
                  }

                  this.firstMove = false;
               }

               this.settling = false;
            }
         }

         // Clears a square that grows from the board centre every 10 steps. At 10 it clears rows
         // and columns 3 to 4, at 20 clears 2 to 5, and at 40 the whole board. dropGems runs at
         // 50. Cells already cleared hold -1, and spawnGem ignores that value.
         if(this.matchTimer != -1) {
            if(this.matchTimer % 10 == 0) {
               for(int row = 4 - this.matchTimer / 10; row < 4 + this.matchTimer / 10; ++row) {
                  for(int col = 4 - this.matchTimer / 10; col < 4 + this.matchTimer / 10; ++col) {
                     this.spawnGem(this.board[row][col].x + 12, this.board[row][col].y + 12, this.board[row][col].value);
                     this.board[row][col].value = -1;
                  }
               }
            }

            this.matchTimer += 2;
            if(this.matchTimer >= 50) {
               this.dropGems();
               this.matchTimer = -1;
            }
         }

         // Flash effects have var_1fc counting up from 1 and are removed when it reaches 3, so
         // they show for two ticks.
         for(index = 0; index < this.effects.size(); ++index) {
            Particle effect;
            if((effect = (Particle)this.effects.elementAt(index)).var_1fc > 0) {
               effect.var_1fc++;
               if(effect.var_1fc == 3) {
                  this.effects.removeElement(effect);
                  continue;
               }
            }

            // Falling debris gets 1 per tick of gravity. Its frame counter runs up to 19, which
            // paintEffects divides by 5 to get frames 0 to 3. The piece is dropped once it passes
            // the screen bottom.
            if(effect.falling) {
               effect.x += effect.var_8a;
               if(effect.var_8a > 1 || effect.var_8a < -1) {
                  effect.var_8a -= effect.var_8a / Tools.abs(effect.var_8a);
               }

               effect.y += effect.var_1cc;
               effect.var_1cc++;
               if(effect.var_160 == 1 && effect.var_1e8 < 19) {
                  effect.var_1e8++;
               }

               if(effect.y + this.boardY > GameCanvas.screenHeight) {
                  this.effects.removeElement(effect);
               }
            } else {
               // steer towards the target bar, speeding up once on course
               int angle;
               // var_1cc is the heading, in the angle units of Tools. The target's y is negated
               // because screen y grows downward. The particle turns by turnRate in direction
               // var_160 until it is within 10 of the bearing. After that it points straight at
               // the target and speeds up by 2 per tick.
               if(Tools.abs((angle = Tools.angleOf(effect.targetX - effect.x, -(effect.targetY - effect.y))) - effect.var_1cc) > 10) {
                  effect.var_1cc -= effect.turnRate * effect.var_160;
                  effect.var_1cc = Tools.normalizeAngle(effect.var_1cc);
               } else {
                  effect.var_1cc = angle;
                  effect.var_346 += 2;
               }

               if(effect.var_1e8 >= 4) {
                  effect.var_1e8 = 0;
               }

               ++effect.var_1e8;
               // Tools.cos and Tools.sin return values scaled by 1024, so shifting right by 10
               // turns speed times cosine into whole pixels.
               int stepX = effect.var_346 * Tools.cos(effect.var_1cc) >> 10;
               int stepY = -(effect.var_346 * Tools.sin(effect.var_1cc)) >> 10;
               // A particle closer than one step to its target is removed instead of overshooting.
               if(Tools.distance(effect.x, effect.y, effect.targetX, effect.targetY) >= effect.var_346) {
                  effect.x += stepX;
                  effect.y += stepY;
               } else {
                  this.effects.removeElement(effect);
               }
            }
         }

         for(index = 0; index < 2; ++index) {
            Unit player;
            // A figure that has returned within 10 pixels of its home bar runs a short attack
            // sequence. When turnTimer is -1 it starts a 20-tick attack, or 30 if strongAttack is set.
            // The countdown then goes to -2 and sends the figure home, and -2 ends the attack on
            // the next pass.
            if((player = (Unit) RoomScreen.players.elementAt(index)).action == -1 && Tools.abs(player.destX - player.x) < 10) {
               if(this.turnTimer == -2) {
                  this.turnTimer = -1;
                  player.action = 0;
                  if(player.id == this.jumpingPlayerId) {
                     player.enterState((byte)10);
                     player.setSprite(10);
                  } else {
                     player.animState = 0;
                     if(this.jumpingPlayerId != -1) {
                        player.setSprite(9);
                     }
                  }

                  this.strongAttack = false;
                  if(player.id == GameMidlet.player.id) {
                     player.heading = 0;
                  }
               } else if(player.action == -1) {
                  // While a figure is locked, it gives off a small burst at head height every
                  // sixth tick.
                  if(player.locked && GameCanvas.tickCount % 6 == 3) {
                     this.spawnBurst(player.x, player.y - player.height, 0);
                  }

                  if(this.turnTimer != -1) {
                     if(this.turnTimer >= 0) {
                        --this.turnTimer;
                        if(this.turnTimer == -1) {
                           this.turnTimer = -2;
                           if(player.id == GameMidlet.player.id) {
                              player.destX = this.leftBarX;
                           } else {
                              player.destX = this.rightBarX;
                           }
                        }
                     }
                  } else {
                     // At the start of an attack, both figures are hidden and the other figure
                     // switches to sprite 20 with animState 4. onSwap sets animState back to 0
                     // later.
                     for(int other = 0; other < 2; ++other) {
                        Unit opponent;
                        if((opponent = (Unit) RoomScreen.players.elementAt(other)).id != player.id) {
                           opponent.setSprite(20);
                           opponent.animState = 4;
                           opponent.invisible = true;
                           player.invisible = true;
                        }
                     }

                     this.turnTimer = 20;
                     if(this.strongAttack) {
                        this.turnTimer = 30;
                     }
                  }
               }
            }

            // pending health and mana changes are applied gradually
            int step;
            // Moves a pending health change into maxHp by 1% of maxEnergy plus 1 per tick, and
            // never overshoots. Example: maxEnergy 500 and bonus 12 give a step of 6, so two
            // ticks.
            if(player.bonus > 0) {
               step = player.maxEnergy / 100 + 1;
               if(player.bonus - step < 0) {
                  step = player.bonus;
               }

               player.bonus -= step;
               player.maxHp += step;
            } else if(player.bonus < 0) {
               step = player.maxEnergy / 100 + 1;
               if(player.bonus + step > 0) {
                  step = -player.bonus;
               }

               player.maxHp -= step;
               player.bonus += step;
            }

            // penalty feeds moveSpeed, which is the second gauge, in the same way. Its step is
            // also taken from maxEnergy.
            if(player.penalty > 0) {
               step = player.maxEnergy / 100 + 1;
               if(player.penalty - step < 0) {
                  step = player.penalty;
               }

               player.penalty -= step;
               player.moveSpeed += step;
            } else if(player.penalty < 0) {
               step = player.maxEnergy / 100 + 1;
               if(player.penalty + step > 0) {
                  step = -player.penalty;
               }

               player.moveSpeed -= step;
               player.penalty += step;
            }
         }

         // Each counter loses one tick of life and is removed at zero.
         for(index = 0; index < this.damageTexts.size(); ++index) {
            Particle text = (Particle)this.damageTexts.elementAt(index);
            --text.var_1fc;
            if(text.var_1fc <= 0) {
               this.damageTexts.removeElement(text);
            }
         }

         // In the mode flagged by AutoPlayAction.enabled, the move is made automatically once the
         // configured delay plus 1500 ms has passed since the hint timer started.
         if(this.awaitingHint && AutoPlayAction.enabled && System.currentTimeMillis() - this.hintTime >= AutoPlayAction.moveDelay + 1500) {
            // MoveFinder reports -1 from getTo when the board has no move. In that case nothing is
            // swapped, but the auto-move is still used up.
            this.hintFinder = new MoveFinder(this.board);
            if(this.hintFinder.getTo() != -1) {
               this.cursorIndex = this.hintFinder.getFrom();
               this.swapTarget = this.hintFinder.getTo();
               this.dragging = false;
               this.swapCells();
            }

            this.awaitingHint = false;
            this.hintTime = 0L;
         }

      } else {
         this.updateButtons();
      }
   }

   /**
    * Checks every cell against all 16 pattern pairs, keeping both offsets in bounds, and returns
    * on the first hit. Every cell must exist, so the board must have been filled by fillBoard
    * first.
    */
   private boolean hasMatchAvailable() {
      for(int row = 0; row < 8; ++row) {
         for(int col = 0; col < 8; ++col) {
            for(int pattern = 0; pattern < this.offsetsA.length; ++pattern) {
               if(row + this.offsetsB[pattern][0] >= 0 && row + this.offsetsB[pattern][0] < 8 && row + this.offsetsB[pattern][1] >= 0 && row + this.offsetsB[pattern][1] < 8 && col + this.offsetsA[pattern][0] >= 0 && col + this.offsetsA[pattern][0] < 8 && col + this.offsetsA[pattern][1] >= 0 && col + this.offsetsA[pattern][1] < 8 && this.board[row][col].value == this.board[row + this.offsetsB[pattern][0]][col + this.offsetsA[pattern][0]].value && this.board[row][col].value == this.board[row + this.offsetsB[pattern][1]][col + this.offsetsA[pattern][1]].value) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   /**
    * Turns a cleared gem at board-local x, y into effects aimed by type. Type 0 gives a burst of
    * kind 0, 4 a burst of kind 4, and 5 nothing. Type 1 flies to the turn owner's body, or to the
    * counter beside its bars when extraValue is above 0. Types 2 and 3 fly to the current end of
    * the health or second gauge fill.
    */
   private void spawnGem(int x, int y, int type) {
      if(type != -1) {
         Unit player;
         if((player = RoomScreen.getPlayer(this.turnOwnerId)) != null) {
            int targetX = 0;
            int targetY = 0;
            switch(type) {
            case 0:
               this.spawnBurst(x + this.boardX, y + this.boardY, 0);
               return;
            case 1:
               targetX = player.x;
               targetY = player.y - player.height / 2;
               if(player.extraValue > 0) {
                  if(player.id == GameMidlet.player.id) {
                     targetX = this.leftBarX - 20 - 7;
                  } else {
                     targetX = this.rightBarX + 7 + 20;
                  }

                  targetY = player.y - 22;
               }
               break;
            case 2:
               if(player.id == GameMidlet.player.id) {
                  // Finds the x of the local health fill's end. Example with View.scale 1,
                  // barLength 40, maxHp 50 and maxEnergy 100: leftBarX - 20 - 40 + 20 = leftBarX -
                  // 40. That matches the bar starting at leftBarX - 60 in drawBars.
                  targetX = this.leftBarX - 20 - this.barLength + player.maxHp * this.barLength / player.maxEnergy;
               } else {
                  targetX = this.rightBarX + (this.barLength - player.maxHp * this.barLength / player.maxEnergy) + 20 - player.maxHp * this.barLength / player.maxEnergy;
               }

               targetY = player.y - 2 - 10 * View.scale;
               break;
            case 3:
               if(player.id == GameMidlet.player.id) {
                  targetX = this.leftBarX - 20 - this.barLength + player.moveSpeed * this.barLength / player.energy;
               } else {
                  targetX = this.rightBarX + (this.barLength - player.moveSpeed * this.barLength / player.energy) + 20 - player.moveSpeed * this.barLength / player.energy;
               }

               targetY = player.y - 5 * View.scale;
               break;
            case 4:
               this.spawnBurst(x + this.boardX, y + this.boardY, 4);
               return;
            case 5:
               return;
            }

            // Adds one flash at the cell, then one homing particle for type 1 and three for other
            // types.
            Particle effect = new Particle(x + this.boardX, y + this.boardY);
            effect.var_1fc = 1;
            this.effects.addElement(effect);

            for(int count = 0; count < (type == 1?1:3); ++count) {
               effect = new Particle(x + this.boardX, y + this.boardY);
               effect.var_511 = (short)type;
               effect.var_1e8 = Tools.randomInt(3);
               // Each particle starts facing the bearing to the target, turned 90 units by
               // var_160, and is pushed 10 pixels that way. The homing loop then curves it back
               // toward the target.
               effect.var_8a = Tools.angleOf(targetX - x, -(targetY - y));
               effect.var_160 = (byte)Tools.randomBetween(-1, 1);
               effect.var_1cc = Tools.normalizeAngle(effect.var_8a + effect.var_160 * 90);
               int offsetX = 10 * Tools.cos(effect.var_1cc) >> 10;
               int offsetY = -(10 * Tools.sin(effect.var_1cc)) >> 10;
               effect.targetX = (short)targetX;
               effect.targetY = (short)targetY;
               effect.x += offsetX;
               effect.y += offsetY;
               effect.var_1e8 = 0;
               // Sets the start speed to at least 4; turnRate is at least 10.
               effect.var_346 = (byte)(Tools.randomInt(4) + 4);
               effect.turnRate = (short)(10 + Tools.randomInt(5));
               this.effects.addElement(effect);
            }

         }
      }
   }

   /**
    * Adds a flash plus three debris pieces at screen position x, y, with random sideways and
    * upward speeds. A kind of -1 adds nothing.
    */
   private void spawnBurst(int x, int y, int kind) {
      if(kind != -1) {
         Particle effect = new Particle(x, y);
         effect.var_1fc = 1;
         this.effects.addElement(effect);

         for(int count = 0; count < 3; ++count) {
            int direction = Tools.randomBetween(-1, 1);
            effect = new Particle(x, y);
            effect.falling = true;
            effect.var_1e8 = Tools.randomInt(3);
            // Sideways speed is the random direction times a tenth of a random value. var_160 = 1
            // lets the debris frame counter advance in animate.
            effect.var_8a = direction * (Tools.randomInt(100) / 10);
            effect.var_1cc = -Tools.randomInt(100) / 10;
            effect.var_346 = (byte)kind;
            effect.var_160 = 1;
            effect.var_1fc = 0;
            this.effects.addElement(effect);
         }
      }

   }

   /**
    * Reports whether the gem at pos sits in a line of three in any of the six placements. It only
    * answers true while a swap is selected and nothing is settling. Example: pos 19 is row 2,
    * column 3, and placement 4 compares it with cells (2,2) and (2,4).
    */
   private boolean isMatchAt(int pos) {
      if(this.swapTarget != -1 && !this.settling) {
         for(int pattern = 0; pattern < this.offsetsC.length; ++pattern) {
            if(pos / 8 + this.offsetsD[pattern][0] >= 0 && pos / 8 + this.offsetsD[pattern][0] < 8 && pos / 8 + this.offsetsD[pattern][1] >= 0 && pos / 8 + this.offsetsD[pattern][1] < 8 && pos % 8 + this.offsetsC[pattern][0] >= 0 && pos % 8 + this.offsetsC[pattern][0] < 8 && pos % 8 + this.offsetsC[pattern][1] >= 0 && pos % 8 + this.offsetsC[pattern][1] < 8 && this.board[pos / 8][pos % 8].value == this.board[pos / 8 + this.offsetsD[pattern][0]][pos % 8 + this.offsetsC[pattern][0]].value && this.board[pos / 8][pos % 8].value == this.board[pos / 8 + this.offsetsD[pattern][1]][pos % 8 + this.offsetsC[pattern][1]].value) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   public final void update() {
      super.update();
      // A press inside the board picks a cell only while no swap source is set. Example: boardX
      // 24, boardY 14, cellSize 24 and a press at (80, 40) give column 2, row 1, so index 10.
      if(GameCanvas.pointerPressed && GameCanvas.isPointerIn(this.boardX, this.boardY, this.cellSize << 3, this.cellSize << 3) && this.swapTarget == -1) {
         GameCanvas.pointerPressed = false;
         this.dragging = true;
         int column = (GameCanvas.pointerX - this.boardX) / this.cellSize;
         this.cursorIndex = ((GameCanvas.pointerY - this.boardY) / this.cellSize << 3) + column;
      }

      // Dragging more than half a cell picks the neighbour. A negative x delta takes the right
      // neighbour (+1), a positive one the left, a negative y delta the cell below (+8) and a
      // positive one the cell above. The starting cell becomes swapTarget. The edge checks stop
      // moves off the row or column.
      if(!this.swapPending && !this.settling && this.centerSoftKey == this.idleState && this.centerSoftKey != RoomScreen.exitState && this.dragging) {
         if(GameCanvas.pointerDown) {
            int dragX = GameCanvas.dragDeltaX();
            int dragY = GameCanvas.dragDeltaY();
            if(dragX < -this.cellSize / 2) {
               if(this.cursorIndex % 8 < 7) {
                  this.swapTarget = this.cursorIndex++;
                  this.dragging = false;
                  this.swapCells();
               }
            } else if(dragX > this.cellSize / 2) {
               if(this.cursorIndex % 8 > 0) {
                  this.swapTarget = this.cursorIndex--;
                  this.dragging = false;
                  this.swapCells();
               }
            } else if(dragY < -this.cellSize / 2) {
               if(this.cursorIndex / 8 < 7) {
                  this.swapTarget = this.cursorIndex;
                  this.cursorIndex += 8;
                  this.dragging = false;
                  this.swapCells();
               }
            } else if(dragY > this.cellSize / 2 && this.cursorIndex >= 8) {
               this.swapTarget = this.cursorIndex;
               this.cursorIndex -= 8;
               this.dragging = false;
               this.swapCells();
            }
         }

         if(GameCanvas.pointerReleased) {
            GameCanvas.pointerReleased = false;
            this.dragging = false;
         }
      }

      // Keys 2, 4, 6 and 8 move the cursor up, left, right and down, clamped at the edges. Each
      // then calls swapCells, which swaps only if select already marked a source. The method
      // returns after a handled key, so each frame takes at most one direction.
      if(RoomScreen.playing && this.centerSoftKey != RoomScreen.exitState) {
         if(GameCanvas.consumeKey(2)) {
            if(!this.swapPending && !this.settling) {
               if(this.cursorIndex >= 8) {
                  this.cursorIndex -= 8;
               }

               this.swapCells();
               return;
            }
         } else if(GameCanvas.consumeKey(4)) {
            if(!this.swapPending && !this.settling) {
               if(this.cursorIndex % 8 > 0) {
                  --this.cursorIndex;
               }

               this.swapCells();
               return;
            }
         } else if(GameCanvas.consumeKey(6)) {
            if(!this.swapPending && !this.settling) {
               if(this.cursorIndex % 8 < 7) {
                  ++this.cursorIndex;
               }

               this.swapCells();
               return;
            }
         } else if(GameCanvas.consumeKey(8) && !this.swapPending && !this.settling) {
            if(this.cursorIndex / 8 < 7) {
               this.cursorIndex += 8;
            }

            this.swapCells();
            return;
         }

      }
   }

   /**
    * Exchanges values and drawn positions between the cursor cell and swapTarget. The Particle
    * objects stay in their slots, so animate slides each one back toward its targetX, targetY. The
    * exit key replaces the idle key until the slide has been judged.
    */
   private void swapCells() {
      if(this.swapTarget != -1 && !this.settling) {
         this.centerSoftKey = RoomScreen.exitState;
         this.rightSoftKey = null;
         this.swapPending = true;
         this.dragging = false;
         Particle first = this.board[this.cursorIndex / 8][this.cursorIndex % 8];
         Particle second = this.board[this.swapTarget / 8][this.swapTarget % 8];
         int x = first.x;
         int y = first.y;
         short type = first.value;
         first.x = second.x;
         first.y = second.y;
         first.value = second.value;
         second.x = x;
         second.y = y;
         second.value = type;
         second.var_160 = 1;
         first.var_160 = 1;
      }

   }

   /**
    * For each cell not holding -2, counts equal gems to the right in the same row and below in the
    * same column. Two or more followers mean a line of at least three, and the whole run is
    * marked. Example: if cells 8, 9 and 10 match, rowRun is 2 and all three are marked.
    */
   private void checkMatches() {
      boolean found = false;

      for(int pos = 0; pos < 64; ++pos) {
         if(this.board[pos / 8][pos % 8].value != -2) {
            int rowRun = 0;

            for(int next = pos + 1; next % 8 < 8 && next < 64 && next / 8 == pos / 8 && this.board[pos / 8][pos % 8].value == this.board[next / 8][next % 8].value; ++next) {
               ++rowRun;
            }

            if(rowRun > 1) {
               for(int mark = pos; mark < pos + rowRun + 1; ++mark) {
                  this.board[mark / 8][mark % 8].matched = true;
                  found = true;
               }
            }

            int columnRun = 0;

            for(int next = pos + 8; next < 64 && next % 8 == pos % 8 && this.board[pos / 8][pos % 8].value == this.board[next / 8][next % 8].value; next += 8) {
               ++columnRun;
            }

            if(columnRun > 1) {
               for(int mark = pos; mark < pos + (columnRun + 1 << 3); mark += 8) {
                  this.board[mark / 8][mark % 8].matched = true;
                  found = true;
               }
            }
         }
      }

      // Matched cells go to the server, and applyClear later handles the reply. With no match
      // after a confirmed local swap, the turn is ended here.
      if(found) {
         RoomRequests.getInstance().sendMatchedCells(this.board);
      } else if(this.pendingReset) {
         this.pendingReset = false;
         this.resetState();
      }

   }

   /**
    * Fills every -1 cell by shifting the cells above it down one row in that column. The top cell
    * becomes -2, is lifted 24 pixels higher and waits for a refill value. Cells not already
    * falling get an upward kick that grows by 1 per row, starting at 4.
    */
   private void dropGems() {
      for(int column = 0; column < 8; ++column) {
         for(int row = 7; row >= 0; --row) {
            if(this.board[((row << 3) + column) / 8][((row << 3) + column) % 8].value == -1) {
               int lift = 4;
               int pos = (row << 3) + column;
               this.settling = true;

               // shift the column above the empty cell down by one
               for(; pos / 8 > 0; pos -= 8) {
                  this.board[pos / 8][pos % 8].value = this.board[(pos - 8) / 8][(pos - 8) % 8].value;
                  // The landing line is set to the new row's slot. The cell's current y is copied
                  // from the cell above, so it falls from where that gem was drawn.
                  this.board[pos / 8][pos % 8].var_1e8 = pos / 8 * this.cellSize;
                  if(!this.board[pos / 8][pos % 8].falling) {
                     this.board[pos / 8][pos % 8].var_1cc = -lift;
                     ++lift;
                     this.board[pos / 8][pos % 8].falling = true;
                  }

                  this.board[pos / 8][pos % 8].y = this.board[(pos - 8) / 8][(pos - 8) % 8].y;
               }

               this.board[0][pos % 8].value = -2;
               this.board[0][pos % 8].var_1e8 = 0;
               if(!this.board[0][pos % 8].falling) {
                  this.board[0][pos % 8].var_1cc = -lift;
                  this.board[0][pos % 8].falling = true;
                  this.board[0][pos % 8].y = 0;
               }

               this.board[0][pos % 8].y -= 24;
               // The same row is checked again after the shift, because another -1 may have moved
               // into it. Example: with rows 6 and 7 cleared, row 7 is shifted twice before the
               // scan moves up.
               ++row;
            }
         }
      }

   }

   /**
    * The board and bars are painted first, so whatever the base class draws lies on top.
    */
   public final void draw(Graphics g) {
      this.drawContent(g);
      super.draw(g);
   }

   /**
    * Outside a game only the figures are drawn. During a game, drawing happens in board
    * coordinates after the translate, with the grid and gems clipped to the board plus its
    * half-cell frame.
    */
   public final void drawContent(Graphics g) {
      super.drawContent(g);
      GameCanvas.font1.drawString(g, "http://portal.example", this.boardX + (this.cellSize << 3) / 2, 1, 2);
      if(!RoomScreen.playing) {
         this.paintPlayers(g);
      } else {
         GameCanvas.resetClip(g);
         g.translate(this.boardX, this.boardY);
         if(GameData.getIcon((short)876).status != -1) {
            for(int index = 0; index < this.damageTexts.size(); ++index) {
               Particle text = (Particle)this.damageTexts.elementAt(index);
               // The local player's counters run right from the board's left edge and the
               // opponent's run left from its right edge, 17 pixels apart. Each icon is the
               // 16-pixel frame for its gem type.
               int x = index * 17 - this.cellSize / 2 + 8;
               if(text.var_1e8 != GameMidlet.player.id) {
                  x = (this.cellSize << 3) - index * 17 + this.cellSize / 2 - 8;
               }

               int frameY = text.value << 4;
               int y = (this.cellSize << 3) + this.cellSize;
               g.drawRegion(GameData.getIcon((short)876).image, 0, frameY, 16, 16, 0, x, y, 3);
               String count = String.valueOf(text.var_346);
               GameCanvas.font5.drawString(g, count, x, (this.cellSize << 3) + this.cellSize - View.font5Height / 2, 2);
            }
         }

         g.setClip(-this.cellSize / 2, -this.cellSize / 2, (this.cellSize << 3) + this.cellSize, (this.cellSize << 3) + this.cellSize);
         RemoteImage cursorImage;
         int frame;
         // Draws the cursor over the cell's current position, so it follows sliding gems. On the
         // local turn it blinks off one tick in ten, and it alternates frames every three ticks
         // while a swap source is selected.
         if(this.cursorIndex >= 0 && this.board[this.cursorIndex / 8][this.cursorIndex % 8] != null && (this.turnOwnerId != GameMidlet.player.id || GameCanvas.tickCount % 10 != 5) && (cursorImage = GameData.getIcon((short)(GameCanvas.clipHeight > 250?878:879))).status != -1) {
            frame = 0;
            if(this.swapTarget != -1 && GameCanvas.tickCount % 6 < 3) {
               frame = 1;
            }

            g.drawRegion(cursorImage.image, 0, frame * this.cellSize, this.cellSize, this.cellSize, 0, this.board[this.cursorIndex / 8][this.cursorIndex % 8].x, this.board[this.cursorIndex / 8][this.cursorIndex % 8].y, 0);
         }

         RemoteImage gemImage;
         // Cells holding -1 or -2 are skipped, so cleared and empty cells show the board behind
         // them.
         if((gemImage = GameData.getIcon((short)(GameCanvas.clipHeight > 250?875:876))).status != -1) {
            for(int row = 0; row < 8; ++row) {
               for(int col = 0; col < 8; ++col) {
                  if(this.board[row][col] != null && this.board[row][col].value >= 0) {
                     g.drawRegion(gemImage.image, 0, this.board[row][col].value * this.gemPixels, this.gemPixels, this.gemPixels, 0, this.board[row][col].x, this.board[row][col].y, 0);
                  }
               }
            }
         }

         GameCanvas.resetClip(g);
         if(GameCanvas.screenWidth > 160) {
            this.paintPlayers(g);
         }

         if(AutoPlayAction.enabled) {
            GameCanvas.font5.drawString(g, (new StringBuffer()).append(ToolTexts.autoPlayTexts[3]).append(EventTracker.firstCount).toString(), this.leftBarX - (10 + 10 * View.scale + this.barLength) + this.barLength, this.boardY + (this.cellSize << 3) + GameCanvas.font4.getHeight() + 2, 1);
            GameCanvas.font5.drawString(g, (new StringBuffer()).append(ToolTexts.autoPlayTexts[4]).append(EventTracker.secondCount).toString(), this.leftBarX - (10 + 10 * View.scale + this.barLength) + this.barLength, this.boardY + (this.cellSize << 3) + GameCanvas.font4.getHeight() + 12, 1);
         }

         this.drawBars(g);
         GameCanvas.resetClip(g);
         String timeText = "";
         if(RoomScreen.startTime != 0L) {
            // startTime lies in the future, so elapsed is negative and is negated for display.
            // Integer division truncates, so 9.5 seconds left shows as 9.
            long elapsed = (RoomScreen.lastTime - RoomScreen.startTime) / 1000L;
            timeText = (new StringBuffer()).append(timeText).append(-elapsed).toString();
         }

         GameCanvas.font4.drawString(g, timeText, this.boardX + (this.cellSize << 3) / 2, this.boardY + (this.cellSize << 3) + GameCanvas.font4.getHeight() + 2, 2);
         if(EventTracker.flagged) {
            String prompt = ToolTexts.autoPlayTexts[5];
            // blinking prompt
            if(GameCanvas.tickCount % 10 > 7) {
               prompt = "";
            }

            GameCanvas.font1.drawString(g, prompt, this.boardX + (this.cellSize << 3) / 2, this.boardY + (this.cellSize << 3) + GameCanvas.font4.getHeight() - 15, 2);
         } else {
            GameCanvas.font1.drawString(g, (new StringBuffer()).append(ToolTexts.autoPlayTexts[3].toUpperCase()).append(EventTracker.firstCount).append(" ").append(ToolTexts.autoPlayTexts[4].toUpperCase()).append(EventTracker.secondCount).toString(), this.boardX + (this.cellSize << 3) / 2, this.boardY + (this.cellSize << 3) + GameCanvas.font4.getHeight() - 15, 2);
         }

         this.paintEffects(g);
      }
   }

   /**
    * Draws a 10x10 checkerboard starting one cell up and left of the board, clipped to a half-cell
    * border, and then a two-pixel black frame around it.
    */
   public final void paintBoard(Graphics g) {
      g.setClip(this.boardX - this.cellSize / 2, this.boardY - this.cellSize / 2, (this.cellSize << 3) + this.cellSize + 1, (this.cellSize << 3) + this.cellSize + 1);

      for(int col = 0; col < 10; ++col) {
         for(int row = 0; row < 10; ++row) {
            if(row % 2 == col % 2) {
               g.setColor(5197647);
            } else {
               g.setColor(2697513);
            }

            g.fillRect(this.boardX - this.cellSize + col * this.cellSize, this.boardY + row * this.cellSize - this.cellSize, this.cellSize, this.cellSize);
         }
      }

      g.setColor(0);
      g.drawRect(this.boardX - this.cellSize / 2, this.boardY - this.cellSize / 2, (this.cellSize << 3) + this.cellSize, (this.cellSize << 3) + this.cellSize);
      g.drawRect(this.boardX - this.cellSize / 2 + 1, this.boardY - this.cellSize / 2 + 1, (this.cellSize << 3) + this.cellSize - 2, (this.cellSize << 3) + this.cellSize - 2);
   }

   /**
    * Draws each figure's name value, two gauges, numbers and counter icon. While an attack
    * countdown runs, a blinking marker also shows on a standing figure, in a larger style when
    * strongAttack is set. maxEnergy and energy must be above zero, because both divide the fill
    * widths.
    */
   private void drawBars(Graphics g) {
      int healthOffset = 0;
      int manaOffset = 0;

      for(int index = 0; index < 2; ++index) {
         Unit player = (Unit) RoomScreen.players.elementAt(index);
         RemoteImage markImage;
         if(this.turnTimer != -1 && player.action == -1 && player.animState == 0 && (markImage = GameData.getIcon((short)(this.strongAttack?882:881))).status != -1) {
            g.drawRegion(markImage.image, 0, 48 * View.scale * (GameCanvas.tickCount % 6 < 3?0:1), 48 * View.scale, 48 * View.scale, 0, player.x, player.y - player.height / 2, 3);
         }

         int barX;
         int manaGainOffset;
         int healthGainOffset;
         int textOffset;
         int anchor;
         int iconOffset;
         int countOffset;
         // the local player's bars fill from the left, the opponent's are mirrored
         if(player.id == GameMidlet.player.id) {
            barX = this.leftBarX - (10 + 10 * View.scale + this.barLength);
            healthOffset = 0;
            manaGainOffset = 0;
            healthGainOffset = 0;
            manaOffset = 0;
            textOffset = -2;
            anchor = 1;
            iconOffset = this.barLength - 7;
            countOffset = this.barLength - 16 * View.scale;
            if(GameCanvas.screenWidth > 160) {
               GameCanvas.font5.drawString(g, (new StringBuffer()).append(player.getDisplayValue()).append(" ").append(UiTexts.currencySuffix()).toString(), barX + this.barLength, player.y, 1);
            }
         } else {
            barX = this.rightBarX + 10 + 10 * View.scale;
            // The opponent's fills are pushed right by their empty part, so they grow from the
            // right. Example: barLength 40, maxHp 30 and maxEnergy 120 give a 10-pixel fill
            // starting 30 pixels in.
            healthOffset += this.barLength - player.maxHp * this.barLength / player.maxEnergy;
            manaOffset += this.barLength - player.moveSpeed * this.barLength / player.energy;
            healthGainOffset = this.barLength - (player.maxHp + player.bonus) * this.barLength / player.maxEnergy;
            manaGainOffset = this.barLength - (player.moveSpeed + player.penalty) * this.barLength / player.energy;
            textOffset = this.barLength + 2;
            iconOffset = 8;
            anchor = 0;
            countOffset = 16 * View.scale;
            if(GameCanvas.screenWidth > 160) {
               GameCanvas.font5.drawString(g, (new StringBuffer()).append(player.getDisplayValue()).append(" ").append(UiTexts.currencySuffix()).toString(), barX, player.y, 0);
            }
         }

         GameCanvas.font5.drawString(g, String.valueOf(player.maxHp), barX + textOffset, player.y - (View.font5Height << 1) + 3 * View.scale - View.font5Height / 2, anchor);
         GameCanvas.font5.drawString(g, String.valueOf(player.moveSpeed), barX + textOffset, player.y - View.font5Height + 3 * View.scale - View.font5Height / 2, anchor);
         // The counter icon shows steadily while extraValue is positive. While homeTile counts
         // down, it blinks instead, and each drawn frame uses up one count.
         if(player.extraValue > 0 && player.homeTile <= 0 || player.homeTile > 0 && GameCanvas.tickCount % 6 < 3) {
            GameData.drawIcon(g, 880, barX + iconOffset, player.y - View.font5Height * 3, 3);
            GameCanvas.font5.drawString(g, String.valueOf(player.extraValue), barX + countOffset, player.y - View.font5Height * 3 - View.font5Height / 2, anchor);
            if(player.homeTile > 0) {
               --player.homeTile;
            }
         }

         // A pending health change makes the bar background flash. A pending gain is previewed as
         // a second fill under the current one.
         if(player.bonus != 0 && GameCanvas.tickCount % 6 >= 3) {
            g.setColor(1908254);
         } else {
            g.setColor(0);
         }

         g.fillRect(barX, player.y - (View.font5Height << 1), this.barLength, 6 * View.scale);
         g.fillRect(barX, player.y - View.font5Height, this.barLength, 6 * View.scale);
         if(player.bonus > 0) {
            g.setColor(16583178);
            g.fillRect(barX + healthGainOffset, player.y - 4 - 10 * View.scale, (player.maxHp + player.bonus) * this.barLength / player.maxEnergy, 6 * View.scale);
         }

         if(player.bonus != 0 && GameCanvas.tickCount % 6 >= 3) {
            g.setColor(16734553);
         } else {
            g.setColor(16711680);
         }

         g.fillRect(barX + healthOffset, player.y - (View.font5Height << 1), player.maxHp * this.barLength / player.maxEnergy, 6 * View.scale);
         g.setColor(14137273);
         g.drawRect(barX, player.y - (View.font5Height << 1), this.barLength, 6 * View.scale);
         g.drawRect(barX, player.y - View.font5Height, this.barLength, 6 * View.scale);
         if(player.penalty > 0) {
            g.setColor(3771903);
            g.fillRect(barX + manaGainOffset, player.y - View.font5Height + 1, (player.moveSpeed + player.penalty) * this.barLength / player.energy, 6 * View.scale - 1);
         }

         // The second gauge fill blinks while a change is pending or the figure is locked.
         if(player.penalty == 0 && !player.locked || GameCanvas.tickCount % 6 < 3) {
            g.setColor(299247);
         } else {
            g.setColor(6799871);
         }

         g.fillRect(barX + manaOffset, player.y - View.font5Height + 1, player.moveSpeed * this.barLength / player.energy, 6 * View.scale - 1);
      }

   }

   /**
    * Flashes use icon 877. Falling debris uses frames 0 to 3 from var_1e8 / 5. Homing particles
    * use frames 1 and up from var_1e8 / 2 + 1.
    */
   private void paintEffects(Graphics g) {
      for(int index = 0; index < this.effects.size(); ++index) {
         Particle effect;
         if((effect = (Particle)this.effects.elementAt(index)).var_1fc > 0) {
            GameData.drawIcon(g, 877, effect.x, effect.y, 3);
         } else if(effect.falling) {
            this.spriteSheet.drawFrame(effect.var_1e8 / 5, effect.x, effect.y, 0, 3, g);
         } else if(effect.var_346 >= 0) {
            this.spriteSheet.drawFrame(effect.var_1e8 / 2 + 1, effect.x, effect.y, 0, 3, g);
         }
      }

   }

   /**
    * Applies the server's clear. It marks and spawns effects for every listed cell, drops the
    * columns, then writes the refill gems into the cells left empty. Screens taller than 300 also
    * tally cleared gems by type. An existing counter gains 20 ticks of life and one count, while a
    * new one starts at 40 ticks.
    */
   public final void applyClear(byte[] cleared, Point[] refills, byte combo, Vector messages) {
      for(int index = 0; index < cleared.length; ++index) {
         this.board[cleared[index] / 8][cleared[index] % 8].matched = true;
         if(GameCanvas.screenHeight > 300) {
            boolean counted = false;

            for(int textIndex = 0; textIndex < this.damageTexts.size(); ++textIndex) {
               Particle text;
               if((text = (Particle)this.damageTexts.elementAt(textIndex)).value == this.board[cleared[index] / 8][cleared[index] % 8].value) {
                  text.var_1fc += 20;
                  counted = true;
                  ++text.var_346;
                  break;
               }
            }

            if(!counted) {
               Particle text;
               (text = new Particle()).value = this.board[cleared[index] / 8][cleared[index] % 8].value;
               text.var_1fc = 40;
               text.var_346 = 1;
               text.var_1e8 = this.turnOwnerId;
               this.damageTexts.addElement(text);
            }
         }
      }

      for(int row = 0; row < 8; ++row) {
         for(int col = 0; col < 8; ++col) {
            if(this.board[row][col].matched) {
               this.board[row][col].matched = false;
               // The +12 moves the effect start from the cell's corner toward its middle.
               this.spawnGem(this.board[row][col].x + 12, this.board[row][col].y + 12, this.board[row][col].value);
               this.board[row][col].value = -1;
            }
         }
      }

      this.dropGems();

      // Each refill gives a board index in value and the new gem in var_3bf. They must be applied
      // after dropGems, which is what creates the empty top cells.
      for(int index = 0; index < refills.length; ++index) {
         int cellIndex = refills[index].value;
         this.board[cellIndex / 8][cellIndex % 8].value = refills[index].var_3bf;
      }

      if(combo > 1) {
         GameCanvas.addFloatingText((new StringBuffer()).append(ToolTexts.autoPlayTexts[6]).append(combo).toString(), GameCanvas.centerX, GameCanvas.centerY, 1, 20);
      }

      if(messages.size() > 0) {
         for(int index = 0; index < messages.size(); ++index) {
            // Each extra message is delayed a further 30 ticks, so they appear one after another.
            GameCanvas.addFloatingText((String)messages.elementAt(index), GameCanvas.centerX, GameCanvas.centerY + 40, 1, index * 30);
         }
      }

      // When the other figure has spawnTicks above 0, the turn owner is sent toward it and marked
      // with action -1. That starts the attack sequence in animate once the owner is back within
      // 10 pixels of home.
      for(int index = 0; index < 2; ++index) {
         Unit player = (Unit) RoomScreen.players.elementAt(index);
         player.setSprite(4);
         if(player.id != this.turnOwnerId && player.spawnTicks > 0) {
            Unit attacker = RoomScreen.getPlayer(this.turnOwnerId);
            if(attacker.action != -1) {
               attacker.moveTo(player.x, player.y);
            }

            attacker.action = -1;
            if(player.extraValue > 0) {
               player.homeTile = 20;
            }
         }
      }

      GameCanvas.closeDialog();
   }

   /**
    * Handles a swap reported by the server and ignores it once a result has been shown. The local
    * player's own swap starts the match check, and needCheck then keeps cascades checked after
    * each drop. An opponent's swap is replayed with the same slide, so animate judges it too. A
    * player id of -1 is only animated: the pending swap is cleared at once, so it is never judged
    * or undone.
    */
   public final void onSwap(int player, int from, int to) {
      if(!this.leaving) {
         Unit mover;
         if((mover = RoomScreen.getPlayer(player)) != null && mover.animState == 4) {
            mover.animState = 0;
         }

         if(player == GameMidlet.player.id) {
            this.pendingReset = true;
            this.checkMatches();
            this.needCheck = true;
         } else {
            this.centerSoftKey = RoomScreen.exitState;
            this.rightSoftKey = null;
            this.swapTarget = from;
            this.cursorIndex = to;
            this.swapCells();
            if(player == -1) {
               this.swapPending = false;
               this.swapTarget = -1;
            }
         }

      }
   }

   /**
    * Starts a turn with a fresh deadline. For the local player it first makes sure a move exists,
    * or asks for a new board and leaves the keys off. In auto-play it sleeps for moveDelay on the
    * calling thread and then makes the first move MoveFinder gives. With no move found, the keys
    * stay enabled.
    */
   public final void startTurn(int player) {
      if(!this.leaving) {
         this.swapTarget = -1;
         RoomScreen.startTime = System.currentTimeMillis() + RoomScreen.turnSeconds * 1000;
         this.turnOwnerId = player;
         this.needCheck = false;
         if(player == GameMidlet.player.id) {
            if(!this.hasMatchAvailable()) {
               RoomRequests.getInstance().requestNewBoard();
               return;
            }

            this.rightSoftKey = this.animState;
            this.centerSoftKey = this.idleState;
            if(AutoPlayAction.enabled) {
               if(AutoPlayAction.moveDelay > 0) {
                  Utils.sleep(AutoPlayAction.moveDelay);
               }

               this.hintFinder = new MoveFinder(this.board);
               if(this.hintFinder.getTo() != -1) {
                  this.cursorIndex = this.hintFinder.getFrom();
                  this.swapTarget = this.hintFinder.getTo();
                  this.dragging = false;
                  this.swapCells();
                  return;
               }
            }
         } else {
            this.pendingReset = false;
            this.centerSoftKey = null;
            this.rightSoftKey = null;
         }
      }

   }

   /**
    * Deals a replacement board. firstMove makes the settle step look for an available move rather
    * than matches.
    */
   public final void refillBoard(int player, byte[][] cells) {
      this.turnOwnerId = player;
      if(player == GameMidlet.player.id) {
         this.firstMove = true;
      }

      this.fillBoard(cells);
   }

   /**
    * Ends the round on this screen, closes the result box and stops every figure where it stands.
    */
   public final void returnToLobby() {
      super.returnToLobby();
      RoomScreen.playing = false;
      this.leaving = false;
      ResultBox.getInstance().close();
      this.jumpingPlayerId = -1;

      for(int index = 0; index < RoomScreen.players.size(); ++index) {
         Unit player;
         (player = (Unit) RoomScreen.players.elementAt(index)).stopMoving();
         player.setSprite(4);
      }

   }

   /**
    * Sizes the result box to its widest line plus 20, at least 176, and at least 240 * View.scale
    * on screens 240 or wider. Example with View.scale 1: a 150-pixel line gives 170, raised to
    * 176, then to 240 on a 240-wide screen. The box sits 10 pixels above the bottom offset.
    */
   public final void showResult(Vector lines) {
      ResultBox dialog;
      (dialog = ResultBox.getInstance()).title = "";
      dialog.titleWidth = GameCanvas.font0.stringWidth(dialog.title) + 20 * View.scale;
      if(dialog.titleWidth < 50 + 20 * View.scale) {
         dialog.titleWidth = 50 + 20 * View.scale;
      }

      dialog.lines = lines;
      dialog.height = dialog.lines.size() * View.font3Height + (View.padding << 1) + 10 + Chrome.headerHeight;
      dialog.width = 0;

      for(int index = 0; index < dialog.lines.size(); ++index) {
         String line = (String)dialog.lines.elementAt(index);
         if(GameCanvas.font0.stringWidth(line) + 20 > dialog.width) {
            dialog.width = GameCanvas.font0.stringWidth(line) + 20;
         }
      }

      if(dialog.width < 176) {
         dialog.width = 176;
      }

      if(GameCanvas.screenWidth >= 240 && dialog.width < 240 * View.scale) {
         dialog.width = 240 * View.scale;
      }

      dialog.x = (GameCanvas.screenWidth - dialog.width) / 2;
      dialog.y = GameCanvas.screenHeight - GameCanvas.bottomOffset - dialog.height - 10;
      ResultBox.getInstance().centerSoftKey = new MenuItem(UiTexts.ok, -1, this);
      dialog.showModal();
      this.centerSoftKey = RoomScreen.inviteState;
      this.rightSoftKey = null;
      this.turnOwnerId = -1;
      RoomScreen.clearReady();
      this.leftSoftKey = null;
      // leaving makes onSwap and startTurn ignore further messages until startMatch or
      // returnToLobby clears it. In auto-play the result shows for two seconds and then the lobby
      // returns.
      this.leaving = true;
      if(AutoPlayAction.enabled) {
         Utils.sleep(2000);
         EventTracker.lastTickMillis = 0L;
         this.returnToLobby();
      }

   }

   /**
    * Replaces only the gem values. Positions and running animations are kept, and every cell must
    * already exist.
    */
   public final void setCells(byte[][] cells) {
      for(int row = 7; row >= 0; --row) {
         for(int col = 7; col >= 0; --col) {
            this.board[row][col].value = (short)cells[row][col];
         }
      }

   }
}
