/*
 * Models one character in a tile-based scene: its coin and gold values, score level, worn items,
 * name labels, movement, timed two-unit effects and breadth-first pathfinding. Each tick, update
 * animates the rising puffs, retries item sorting, auto-removes finished units and moves to the
 * next path node, then calls advanceAnimation. That method steers toward destX/destY, uses up
 * queued waypoints, settles paired actions, applies velocity, jump and timers, and then calls
 * Actor.update. A route is built by selectDestination, which calls allocPathBuffers and findPath;
 * findPath fills pathOrder goal-first and update reads it from the end. handleInput drives the
 * local player from held keys, and enterState, tryEnterTile and stopAtTile read and rewrite shared
 * cell codes in Scene.cells.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Reads and writes Actor's position, heading, destX/destY, velocity, jump and animState fields
 * directly; much of its behaviour depends on whether the instance is GameMidlet.player.
 */
public final class Unit extends Actor {
   /**
    * Column into frameTable, cycled 0 to 9 by advanceAnimation and started at a random column in
    * the constructor.
    */
   private byte animFrame;
   /**
    * Slot 0 holds the coin value used by getHealth and setHealth, slot 3 the gold value used when
    * CityScreen.goldCurrency is set, and slot 2 is written by setSlot2; slot 1 starts at -1.
    */
   public int[] stats;
   /**
    * Text of stats[0] with thousands formatting plus UiTexts.coinsSuffix, rebuilt only by
    * setHealth.
    */
   public String label;
   public byte level;
   /**
    * InventoryItem entries drawn in list order by render and paintAt, so entries later in the list
    * are drawn over earlier ones; sortItems orders them by bodyPart.
    */
   public Vector items = new Vector();
   /**
    * SpriteChange entries; update applies the first one whose delay equals pendingCount and
    * removes it.
    */
   public Vector pendingEffects;
   /**
    * Queue of Point targets read from index 0 each time the unit arrives; a (-1, -1) entry carries
    * a state in its value instead of a position.
    */
   public Vector waypoints;
   /**
    * Extra vertical draw shift, set to -6 or -10 when standing in special tile cells, and cleared
    * whenever animState is 0.
    */
   public byte offsetY;
   /**
    * partnerId is the unit that starts a paired action and partnerTarget the other one; both go
    * back to -1 once the initiator completes it.
    */
   public int partnerId;
   public int partnerTarget;
   public int pairIndex;
   public String nameText;
   public String subtitle;
   /**
    * Raw score; setScore derives scoreLevel and scoreFraction from it.
    */
   public int score;
   public boolean hidden;
   /**
    * When set, update removes the unit from the scene once it has reached its target and has no
    * waypoints left.
    */
   public boolean autoRemove;
   public byte stance;
   private byte maxLingerTicks;
   public byte scoreFraction;
   public byte kind;
   public byte rank;
   /**
    * Heading restored when the unit stops with an empty waypoint queue.
    */
   public byte restFacing;
   public short scoreLevel;
   /**
    * Set when sortItems could not finish a clean pass, so update calls it again.
    */
   private boolean hasDirtyItems;
   /**
    * Set for the player when the last path node is reached; advanceAnimation then checks each step
    * with tryEnterTile.
    */
   private boolean pathing;
   /**
    * 0 means no action and -5 means walking a path; the other codes handled in advanceAnimation
    * are -2, -3, 9, 11 and 12.
    */
   public int action;
   /**
    * -1 means off; otherwise counts ticks spent in animState 0, jumping every 6th tick until it
    * passes maxLingerTicks.
    */
   public int idleTimer;
   /**
    * Ticks a horizontal key has been held, used by handleInput to turn before walking.
    */
   private int turnCounter;
   public short sprite;
   /**
    * Counts up while the unit flashes between its sprite and sprite 4; savedSprite keeps the
    * sprite to return to.
    */
   public short flashTimer;
   public short savedSprite;
   /**
    * Pixel width of the name in font6, used to place the icons and badge beside the name.
    */
   private short nameWidth;
   /**
    * Countdown that is refilled when it reaches zero; render draws overlay item 606 while it is
    * below 1 + level.
    */
   private short nextBlinkTicks;
   public short homeId;
   public short spawnX;
   public short topIconId;
   public short waitTicks;
   public short bodyHeight;
   public short bottomIconId;
   public short targetTile;
   private int moveAngle;
   public byte badge;
   public boolean locked;
   /**
    * Sheet whose frame number is the badge value, drawn right of the name when badge is not -1.
    */
   public static SpriteSheet badgeFont;
   public byte spawnTicks;
   public byte homeTile;
   public short maxHp;
   public short moveSpeed;
   public short bonus;
   public short penalty;
   public short maxEnergy;
   public short energy;
   public short extraValue;
   /**
    * Copied from a waypoint's var_3bf; on arrival, floating only ends while this is zero.
    */
   private short pauseTicks;
   /**
    * Other unit in a timed effect; set elsewhere and cleared when effectTimer runs out.
    */
   public Unit partner;
   public static SpriteSheet effectSprite;
   public static SpriteSheet shadowSprite;
   /**
    * Ticks left in the effect begun on arrival with a partner; reaching 0 applies the final
    * sprites.
    */
   private byte effectTimer;
   /**
    * Three rising puffs, moved in update and drawn in render; created when action 11 begins its
    * effect and dropped when the effect ends.
    */
   private RisingPuffs bubble;
   /**
    * Lines shown one after another in a speech bubble, 40 ticks each; scrollIndex counts ticks
    * across all lines.
    */
   public String[] scrollLines;
   private int scrollIndex;
   /**
    * Indexed by animState and then by animFrame; states outside 0 to 14 are not looked up by
    * advanceAnimation.
    */
   private static byte[][] frameTable;
   /**
    * Horizontal label shift indexed by heading in paintLabels, so heading must be 0, 1 or 2 there.
    */
   private static byte[] bobOffsets;
   /**
    * Ticks since the last SpriteChange was applied; reset to 0 when one is applied.
    */
   public short pendingCount;
   /**
    * Search state for findPath, indexed [column][row]; true means the tile cannot be entered or
    * has already been queued.
    */
   public boolean[][] closedTiles;
   /**
    * pathQueue is the breadth-first queue of packed tiles, pathParent holds the packed parent of
    * each queue entry at the same index, and pathOrder holds the route from goal back to start.
    */
   private short[] pathQueue;
   private short[] pathParent;
   private short[] pathOrder;
   /**
    * Index of the next pathOrder entry to walk to; update decrements it on each arrival and -1
    * means the route is finished.
    */
   public int pathLength;
   /**
    * Route target in pixels times View.scale, which is why findPath and update divide it by the
    * scaled cell size or by View.scale.
    */
   public Point destination;
   public short armorDef;
   public byte armorDefPct;
   public boolean showLabel;

   static {
      // Builds frameTable as 15 rows, one per animState, each with 10 columns, one per animFrame
      // value.
      byte[][] table = new byte[15][];
      byte[] row = new byte[10];
      row[5] = 1;
      row[6] = 1;
      row[7] = 1;
      row[8] = 1;
      row[9] = 1;
      table[0] = row;
      row = new byte[10];
      row[5] = 2;
      row[6] = 2;
      row[7] = 2;
      row[8] = 2;
      row[9] = 2;
      table[1] = row;
      table[2] = new byte[]{(byte)3, (byte)3, (byte)3, (byte)3, (byte)3, (byte)3, (byte)3, (byte)3, (byte)3, (byte)3};
      table[3] = new byte[]{(byte)4, (byte)4, (byte)4, (byte)4, (byte)4, (byte)4, (byte)4, (byte)4, (byte)4, (byte)4};
      table[4] = new byte[]{(byte)5, (byte)5, (byte)5, (byte)5, (byte)5, (byte)5, (byte)5, (byte)5, (byte)5, (byte)5};
      table[5] = new byte[]{(byte)6, (byte)6, (byte)6, (byte)6, (byte)6, (byte)6, (byte)6, (byte)6, (byte)6, (byte)6};
      table[6] = new byte[]{(byte)7, (byte)7, (byte)7, (byte)7, (byte)7, (byte)7, (byte)7, (byte)7, (byte)7, (byte)7};
      table[7] = new byte[]{(byte)8, (byte)8, (byte)8, (byte)8, (byte)8, (byte)8, (byte)8, (byte)8, (byte)8, (byte)8};
      table[8] = new byte[]{(byte)9, (byte)9, (byte)9, (byte)9, (byte)9, (byte)9, (byte)9, (byte)9, (byte)9, (byte)9};
      table[9] = new byte[]{(byte)10, (byte)10, (byte)10, (byte)10, (byte)10, (byte)10, (byte)10, (byte)10, (byte)10, (byte)10};
      table[10] = new byte[]{(byte)11, (byte)11, (byte)11, (byte)11, (byte)11, (byte)11, (byte)11, (byte)11, (byte)11, (byte)11};
      table[11] = new byte[]{(byte)12, (byte)12, (byte)12, (byte)12, (byte)12, (byte)12, (byte)12, (byte)12, (byte)12, (byte)12};
      table[12] = new byte[]{(byte)13, (byte)13, (byte)13, (byte)13, (byte)13, (byte)13, (byte)13, (byte)13, (byte)13, (byte)13};
      table[13] = new byte[]{(byte)14, (byte)14, (byte)14, (byte)14, (byte)14, (byte)14, (byte)14, (byte)14, (byte)14, (byte)14};
      row = new byte[10];
      row[5] = 1;
      row[6] = 1;
      row[7] = 1;
      row[8] = 1;
      row[9] = 1;
      table[14] = row;
      frameTable = table;
      bobOffsets = new byte[]{(byte)-3, (byte)0, (byte)1};
   }

   public Unit() {
      // Slot 1 starts at -1 while the others start at 0.
      int[] initialStats = new int[4];
      initialStats[1] = -1;
      this.stats = initialStats;
      this.label = "";
      this.waypoints = new Vector();
      this.autoRemove = false;
      this.stance = -1;
      this.hasDirtyItems = false;
      this.pathing = false;
      this.action = 0;
      this.idleTimer = -1;
      this.turnCounter = 0;
      this.sprite = 4;
      this.flashTimer = 0;
      this.homeId = -1;
      this.topIconId = -1;
      this.bodyHeight = 0;
      this.bottomIconId = -1;
      this.targetTile = -1;
      this.moveAngle = 0;
      this.badge = -1;
      this.spawnTicks = 0;
      this.homeTile = -1;
      this.maxHp = 1000;
      this.moveSpeed = 300;
      this.bonus = 0;
      this.penalty = 0;
      this.maxEnergy = 1000;
      this.energy = 1000;
      this.effectTimer = 0;
      this.pendingCount = 0;
      this.pathLength = 0;
      // A height of 42 sets how far paintLabels raises the name above the unit's feet.
      this.entityType = 0;
      this.height = 42;
      // Starting at a random column keeps units that are created together from showing the same
      // frame.
      this.animFrame = (byte)Tools.randomInt(9);
      // The idle hop loop lasts between 10 and 39 ticks, assuming randomInt(n) returns 0 to n-1.
      this.maxLingerTicks = (byte)(Tools.randomInt(30) + 10);
   }

   /**
    * Always reads slot 0, even when CityScreen.goldCurrency would make getDisplayValue read slot
    * 3.
    */
   public final int getHealth() {
      return this.stats[0];
   }

   /**
    * Writing the value also rebuilds label, so label never shows an older value than slot 0 after
    * this call.
    */
   public final void setHealth(int value) {
      this.stats[0] = value;
      this.label = String.valueOf(String.valueOf(GameCanvas.formatThousands(this.stats[0]))) + UiTexts.coinsSuffix;
   }

   /**
    * Reads slot 3 in gold mode and slot 0 otherwise; setDisplayValue writes to the same slot, so
    * the two stay paired.
    */
   public final int getDisplayValue() {
      return CityScreen.goldCurrency?this.stats[3]:this.stats[0];
   }

   public final void setDisplayValue(int value) {
      if(CityScreen.goldCurrency) {
         this.stats[3] = value;
      } else {
         this.stats[0] = value;
      }

   }

   public final void setSlot2(int value) {
      this.stats[2] = value;
   }

   /**
    * Only drawn when within 15 units of the horizontal view span and not hidden by invisible.
    */
   public final void render(Graphics g) {
      // Also skipped on the hub screen while GameCanvas.initFlag is positive. Example with
      // drawScale 2, viewX 100 and screen width 240: a unit at x 40 gives 55*2 = 110, which is at
      // least 100, and 25*2 = 50, which is at most 340, so it is drawn.
      if((this.x + 15) * SceneEntity.drawScale >= Camera.getInstance().viewX && (this.x - 15) * SceneEntity.drawScale <= Camera.getInstance().viewX + GameCanvas.screenWidth && !this.invisible && (GameCanvas.initFlag <= 0 || GameCanvas.currentScreen != HubScreen.getInstance())) {
         if(this.animState != 14) {
            // The shadow is moved 2 pixels according to heading and is left out in animState 14.
            g.drawImage(Scene.shadow, (this.x + (this.heading == Actor.faceRight?2:-2)) * SceneEntity.drawScale, (this.y - 1) * SceneEntity.drawScale, 3);
         }

         int count = this.items.size();
         boolean drawOverlay = false;

         for(int i = 0; i < count; ++i) {
            ItemDef item;
            // In animState 14 only items whose bodyPart is 30, 40 or 50 are drawn.
            if((item = GameData.getItem(((InventoryItem)this.items.elementAt(i)).itemId)) != null && (this.animState != 14 || item.bodyPart == 30 || item.bodyPart == 40 || item.bodyPart == 50)) {
               if(item.bodyPart == 40) {
                  // A bodyPart 40 item is drawn as the item numbered by sprite whenever sprite is
                  // not 4; with sprite 4 the blink overlay is requested for this item instead.
                  if(this.sprite != 4) {
                     item = GameData.getItem(this.sprite);
                  } else if((this.sprite == 4 || this.sprite == 6) && this.nextBlinkTicks < 1 + this.level) {
                     drawOverlay = true;
                  }
               }

               // On maps 24 and 53 only parts that GameData.isFixedPart accepts, or bodyPart 52,
               // are drawn.
               if(Scene.mapId != 24 && Scene.mapId != 53 || GameData.isFixedPart(item.bodyPart) || item.bodyPart == 52) {
                  item.drawFrame(g, this.frameIndex, this.x * SceneEntity.drawScale, (this.y + this.jumpHeight + this.offsetY + this.floatOffset) * SceneEntity.drawScale, this.heading);
                  if(drawOverlay) {
                     drawOverlay = false;
                     // Item 606 is drawn right after the bodyPart 40 item, so it covers that item
                     // but is covered by later ones.
                     ItemDef overlay = GameData.getItem((short)606);
                     if(Scene.mapId != 24 && Scene.mapId != 53 || GameData.isFixedPart(overlay.bodyPart) || overlay.bodyPart == 52) {
                        overlay.drawFrame(g, this.frameIndex, this.x * SceneEntity.drawScale, (this.y + this.jumpHeight + this.offsetY + this.floatOffset) * SceneEntity.drawScale, this.heading);
                     }
                  }
               }
            }
         }

         boolean labelAllowed = true;
         // When option 0 is non-zero, only the selected unit shows its name and icons.
         if(Options.getInstance().values[0] != 0 && this != Scene.selected) {
            labelAllowed = false;
         }

         boolean notExcludedScreen = true;
         if(Scene.mapId == 24) {
            notExcludedScreen = false;
         }

         if(labelAllowed && notExcludedScreen) {
            // The label baseline starts font5Height above the feet, including floatOffset;
            // paintLabels then raises it by the body height.
            this.paintLabels(g, this.x * SceneEntity.drawScale, (this.y + this.floatOffset) * SceneEntity.drawScale - View.font5Height);
         }

         if(this.bubble != null) {
            RisingPuffs b = this.bubble;

            for(int j = 0; j < 3; ++j) {
               // Puff frames run 0 to 5, so frames/3 picks sprite frame 0 for three ticks and
               // frame 1 for the next three.
               shadowSprite.drawFrame(b.frames[j] / 3, (b.x + b.offsetsX[j]) * View.scale, (b.y + b.offsetsY[j]) * View.scale, 0, 3, g);
            }
         }

         if(this.effectTimer > 0 && this.action == -2) {
            // tickCount % 6 below 3 shows frame 1 and otherwise frame 0, so the effect blinks with
            // a 6-tick period while action -2 runs.
            effectSprite.drawFrame(GameCanvas.tickCount % 6 < 3?1:0, this.x * SceneEntity.drawScale, this.y * SceneEntity.drawScale - this.height / 2, 0, 3, g);
         }

         // Actor drawing comes last, over the worn items and effects.
         super.render(g);
      }
   }

   /**
    * Draws at the given screen position without culling or drawScale, and with no overlay or
    * map-based filtering.
    */
   public final void paintAt(Graphics g, int x, int y, boolean showLabels) {
      g.drawImage(Scene.shadow, x + (this.heading == Actor.faceRight?2:-2), y - 1, 3);

      if(this.items != null) {
         int count = this.items.size();

         for(int i = 0; i < count; ++i) {
            ItemDef item;
            if((item = GameData.getItem(((InventoryItem)this.items.elementAt(i)).itemId)) != null) {
               // The same bodyPart 40 replacement as in render, so the preview shows the same
               // sprite.
               if(item.bodyPart == 40 && this.sprite != 4) {
                  item = GameData.getItem(this.sprite);
               }

               item.drawFrame(g, this.frameIndex, x, y, this.heading);
            }
         }
      }

      if(showLabels) {
         this.paintLabels(g, x, y - View.font5Height);
      }

      super.render(g);
   }

   public final void paintLabels(Graphics g, int x, int y) {
      // Example: height 42 and drawScale 2 lift the text 84 pixels; jumpHeight and offsetY are
      // then added, and both are zero or negative while jumping or in special tiles.
      y -= this.height * SceneEntity.drawScale;
      byte iconShift = 0;
      y += (this.jumpHeight + this.offsetY) * SceneEntity.drawScale;
      // A top icon sits left of the name and pushes the name 7 scaled units to the right.
      if(this.topIconId != -1) {
         iconShift = 7;
         GameData.drawIcon(g, this.topIconId, x + bobOffsets[this.heading] * SceneEntity.drawScale - this.nameWidth / 2, y + View.font5Height / 2, 3);
      }

      x += (bobOffsets[this.heading] + iconShift) * SceneEntity.drawScale;
      if(this.bottomIconId != -1) {
         // The bottom icon and the badge are placed past half the name width, on the right-hand
         // side of the name.
         GameData.drawIcon(g, this.bottomIconId, x + this.nameWidth / 2 + 6 * SceneEntity.drawScale, y + View.font5Height / 2, 3);
      }

      if(this.badge != -1) {
         badgeFont.drawFrame(this.badge, x + this.nameWidth / 2 + 7 * SceneEntity.drawScale, y + 3, 0, 3, g);
      }

      // The local player's own name uses font6 and every other unit uses font5.
      if(this.id == GameMidlet.player.id) {
         GameCanvas.font6.drawString(g, this.name, x, y, 2);
      } else {
         GameCanvas.font5.drawString(g, this.name, x, y, 2);
      }

   }

   public final void setScore(int value) {
      this.score = value;
      int levelIndex = 1;

      // each level costs 100 points more than the previous one
      while(true) {
         int before = value;
         if((value -= 100 * levelIndex) < 0) {
            this.scoreLevel = (byte)levelIndex;
            this.scoreFraction = (byte)(before * 100 / (100 * levelIndex));
            return;
         }

         ++levelIndex;
      }
   }

   /**
    * Appends without checking for another item of the same type and without marking the list for
    * sorting, unlike addItemObj, which keeps one per type.
    */
   public final void addItem(InventoryItem item) {
      if(this.items == null) {
         this.items = new Vector();
      }

      this.items.addElement(item);
   }

   public final void setName(String name) {
      this.name = name;
      name.length();
      this.nameText = name;
      // Measured with font6 even though paintLabels draws other units' names with font5.
      this.nameWidth = (short)GameCanvas.font6.stringWidth(name);
   }

   public final void setSprite(int value) {
      this.sprite = (short)value;
   }

   public final void update() {
      if(this.bubble != null) {
         RisingPuffs b = this.bubble;

         // Each puff rises 1 pixel per tick and restarts at 0 after passing -60, with 6 ticks of
         // sway countdown.
         for(int i = 0; i < 3; ++i) {
            --b.offsetsY[i];
            if(b.offsetsY[i] < -60) {
               b.offsetsY[i] = 0;
               b.swayCountdowns[i] = 6;
            }

            ++b.frames[i];
            if(b.frames[i] == 6) {
               b.frames[i] = 0;
            }

            // Sideways sway moves 2 pixels per tick, and the limit shrinks as the puff rises: at
            // offsetsY -40 it turns back past 10 - 4 = 6.
            b.offsetsX[i] += b.swayDirections[i] << 1;
            if(b.swayDirections[i] == 1) {
               if(b.offsetsX[i] > 10 - Tools.abs(b.offsetsY[i] / 10)) {
                  b.swayDirections[i] = -1;
                  if(b.swayCountdowns[i] > 0) {
                     --b.swayCountdowns[i];
                  }
               }
            } else {
               if(b.offsetsX[i] < -(10 - Tools.abs(b.offsetsY[i] / 10))) {
                  b.swayDirections[i] = 1;
               }

               if(b.swayCountdowns[i] > 0) {
                  --b.swayCountdowns[i];
               }
            }
         }
      }

      // A failed sort is retried only on ticks where tickCount % 20 equals 10, so at most once
      // every 20 ticks.
      if(this.hasDirtyItems && GameCanvas.tickCount % 20 == 10) {
         this.sortItems();
      }

      // The two wedding participants are never auto-removed while a wedding is active; removal
      // also clears the city selection if it pointed at this unit.
      if(this.autoRemove && (!CityScreen.weddingActive || this.id != CityScreen.firstPlayerId && this.id != CityScreen.secondPlayerId) && this.waypoints.size() == 0 && this.x == this.destX && this.y == this.destY) {
         Scene.removeUnit(this);
         if(CityScreen.selectedPlayer != null && CityScreen.selectedPlayer.id == this.id) {
            CityScreen.selectedPlayer = null;
            Scene.selected = null;
         }
      }

      // Path following moves on only on arrival ticks, when the current target equals the
      // position.
      if(this.destX == this.x && this.destY == this.y && this.pathLength >= 0) {
         --this.pathLength;
         // Going below 0 ends the route and sets action back to 0, which lets handleInput work
         // again for the player.
         if(this.pathLength < 0) {
            this.pathLength = -1;
            this.pathing = false;
            this.action = 0;
            if(this == GameMidlet.player) {
               Scene.walkFacing = -1;
            } else if(this.closedTiles != null) {
               System.out.println("updatePathAvatar");
            }
         } else {
            // path nodes pack the tile column in the low byte and the row in the high byte
            int targetX = (this.pathOrder[this.pathLength] & 255) * Scene.tileSize + Scene.tileSize / 2;
            int targetY = (this.pathOrder[this.pathLength] >> 8) * Scene.tileSize + Scene.tileSize / 2;
            // At index 1 the unit heads for the exact destination point instead of that tile's
            // centre, and index 0 makes the next arrival end the route. Example: pathOrder [G, B,
            // A, S] gives index 2, the centre of A, then index 1, the destination point.
            if(this.pathLength == 1) {
               GameMidlet.player.pathing = true;
               targetX = this.destination.x / View.scale;
               targetY = this.destination.y / View.scale;
               this.pathLength = 0;
            }

            // Other units move without collision checks. The player moves only if isBlocked is
            // false, tryMoveBy returns false and the target cell is not solid; if either of the
            // first two checks fails, the route is dropped.
            if(this != GameMidlet.player) {
               this.animState = 1;
               this.moveTo(targetX, targetY);
            } else if(!this.isBlocked(targetX - this.x, targetY - this.y) && !this.tryMoveBy(targetX - this.x, targetY - this.y)) {
               if(!Scene.isSolid(Scene.cellAt(targetX, targetY))) {
                  this.animState = 1;
                  this.moveTo(targetX, targetY);
               }
            } else {
               this.pathLength = 0;
               this.resetPath();
               this.pathing = false;
            }
         }
      }

      this.advanceAnimation();
      // Applies at most one change per tick. Example: a change with delay 3 applies on the tick
      // where pendingCount has reached 3, and then counting starts again from 0.
      if(this.pendingEffects != null) {
         for(int i = 0; i < this.pendingEffects.size(); ++i) {
            SpriteChange effect;
            if((effect = (SpriteChange)this.pendingEffects.elementAt(i)).delay == this.pendingCount) {
               this.pendingCount = 0;
               this.sprite = effect.sprite;
               this.pendingEffects.removeElement(effect);
               break;
            }
         }

         ++this.pendingCount;
      }

   }

   public final void setFrameFromState(int state) {
      // Negative states use row 0; unlike advanceAnimation there is no upper-bound check.
      if(state < 0) {
         this.frameIndex = frameTable[0][this.animFrame];
      } else {
         this.frameIndex = frameTable[state][this.animFrame];
      }

   }

   /**
    * Called every tick from update. It moves the unit one step toward its target, finishes
    * waypoints and paired actions, and then applies gravity and timers.
    */
   public final void advanceAnimation() {
      if(this.nextBlinkTicks <= 0) {
         // A higher level shortens the gap: at level 0 it is 10 to 79 ticks, at level 4 it is 10
         // plus 0 to 13 ticks.
         this.nextBlinkTicks = (short)(10 + Tools.randomInt(70) / (this.level + 1));
      }

      --this.nextBlinkTicks;
      ++this.animFrame;
      if(this.animFrame >= 10) {
         this.animFrame = 0;
      }

      // States 15 and above leave frameIndex as it was.
      if(this.animState < 0) {
         this.frameIndex = frameTable[0][this.animFrame];
      } else if(this.animState < frameTable.length) {
         this.frameIndex = frameTable[this.animState][this.animFrame];
      }

      // sprites 7, 9 and 11 alternate with sprite 4 for a while
      if(this.flashTimer != 0 || this.sprite == 11 || this.sprite == 7 || this.sprite == 9) {
         if(this.flashTimer == 0) {
            this.savedSprite = this.sprite;
         }

         ++this.flashTimer;
         // Sprite 4 shows while flashTimer % 10 is 6 to 9. The flash stops at tick 46 in a
         // sprite-4 phase, and since sprite 4 does not restart it, the unit keeps sprite 4
         // afterwards.
         if(this.flashTimer % 10 > 5) {
            if(this.flashTimer > 45) {
               this.flashTimer = 0;
            }

            this.sprite = 4;
         } else {
            this.sprite = this.savedSprite;
         }
      }

      // Skipped while jumping (state 10), and skipped for the idle local player outside
      // RoomScreen, whose movement comes from handleInput instead.
      if((this != GameMidlet.player || this.action != 0 || GameCanvas.currentScreen == RoomScreen.instance) && this.animState != 10) {
         // This is the arrival test: the remaining distance is at most one step of speed.
         if(Tools.distance(this.x, this.y + this.floatOffset, this.destX, this.destY) <= this.speed) {
            // A float that ends here also resets floatOffset, putting the drawn body back on its
            // feet.
            if(this.floating && this.pauseTicks == 0) {
               this.pauseTicks = 0;
               this.floating = false;
               this.floatOffset = 0;
            }

            // Arrival with a partner starts a timed effect: action -2 runs 20 ticks, and action 11
            // runs 30 ticks with sprite 107 on both units and puffs at the current spot.
            if(this.partner != null && this.effectTimer == 0) {
               if(this.action == -2) {
                  this.effectTimer = 20;
               } else if(this.action == 11) {
                  this.effectTimer = 30;
                  this.sprite = 107;
                  this.partner.sprite = 107;
                  this.bubble = new RisingPuffs(this.x, this.y);
               }
            }

            // Walking a path: the unit snaps to the node and keeps action -5 until the last node;
            // the position is sent only when no popup is open.
            if(this.action == -5) {
               this.restFacing = this.heading;
               this.x = this.destX;
               this.y = this.destY;
               if(this.pathLength <= 0) {
                  this.action = 0;
               }

               if(GameCanvas.popup == null) {
                  CityScreen.getInstance();
                  CityScreen.sendPosition(this.x, this.y, this.heading, this.floatOffset);
               }

               if(CityScreen.weddingActive && GameMidlet.player.id == this.id) {
                  this.heading = 0;
               }
            } else {
               if(this.id != GameMidlet.player.id) {
                  // Other units pin their target to where they stand, with y including floatOffset
                  // to match the distance test above.
                  this.destX = this.x;
                  this.destY = this.y + this.floatOffset;
               }

               if(this.waypoints.size() == 0) {
                  // With no waypoints left the walk pose ends and the resting heading comes back.
                  if(this.animState == 1) {
                     this.animState = 0;
                  }

                  this.heading = this.restFacing;
               } else {
                  Point waypoint = (Point)this.waypoints.elementAt(0);
                  // var_3bf is added to the target y and kept as pauseTicks; a non-zero value puts
                  // the unit into floating movement.
                  this.moveTo(waypoint.x, waypoint.y + waypoint.var_3bf);
                  this.pauseTicks = (short)waypoint.var_3bf;
                  if(waypoint.var_3bf != 0) {
                     this.floating = true;
                  }

                  // a waypoint at (-1, -1) carries a state change instead of a position
                  if(this.destX == -1 && this.destY == -1) {
                     this.destX = this.x;
                     this.destY = this.y + this.floatOffset;
                     // Leaving state 14 writes cell code 112 where the unit stands; entering it
                     // snaps the unit to its target and writes code 90.
                     if(this.animState == 14) {
                        Scene.cells[this.y / Scene.tileSize * Scene.columns + this.x / Scene.tileSize] = 112;
                     }

                     this.animState = (byte)waypoint.value;
                     if(this.animState == 14) {
                        this.y = this.destY;
                        this.x = this.destX;
                        Scene.cells[this.y / Scene.tileSize * Scene.columns + this.x / Scene.tileSize] = 90;
                     }

                     int aboveIndex;
                     // For states 2, 13 and 4 the cell one tile above is first checked to be
                     // within the cell array. Then the cell 10 pixels above sets offsetY, and
                     // codes 79, 92, 90 and 54 there become 90.
                     if((this.animState == 2 || this.animState == 13 || this.animState == 4) && (aboveIndex = (this.y - Scene.tileSize) / Scene.tileSize * Scene.columns + this.x / Scene.tileSize) >= 0 && aboveIndex < Scene.cells.length) {
                        if(this.animState == 4 && Scene.cells[aboveIndex] == 67) {
                           this.offsetY = -10;
                        }

                        int tileIndex = Scene.cellIndex(this.x, this.y - 10);
                        this.destY = this.y;
                        if(tileIndex != -1) {
                           short tile;
                           if((tile = Scene.cells[tileIndex]) == 92) {
                              this.offsetY = -10;
                           }

                           if(tile == 79 || tile == 92 || tile == 90 || tile == 54) {
                              Scene.cells[tileIndex] = 90;
                           }
                        }
                     }
                  } else {
                     // A normal waypoint's value is the heading to use once it is reached.
                     this.restFacing = (byte)waypoint.value;
                     this.heading = this.restFacing;
                  }

                  // One waypoint is used per arrival tick; the next one starts on the following
                  // arrival.
                  this.waypoints.removeElementAt(0);
               }
            }

            if(this.action != 0 && this.action != -5) {
               // If the initiator has left the scene, the target unit drops the action.
               if(this.id == this.partnerTarget && Scene.findUnit(this.partnerId) == null) {
                  this.action = 0;
                  this.partnerId = -1;
               } else if(this.partnerId != -1 && this.partnerTarget != -1) {
                  Unit first = Scene.findUnit(this.partnerId);
                  Unit second;
                  if((second = Scene.findUnit(this.partnerTarget)) != null && first != null) {
                     // The unit with the larger x gets Actor.faceRight, the heading that
                     // faceTowards gives for a point at smaller x, so the two face each other.
                     if(second.x > first.x) {
                        second.restFacing = second.heading = Actor.faceRight;
                        first.restFacing = first.heading = 0;
                     } else {
                        second.restFacing = second.heading = 0;
                        first.restFacing = first.heading = Actor.faceRight;
                     }

                     // Only the initiator counts down waitTicks and completes the action; for
                     // codes other than -3, 9 and 12 the ids are cleared but action stays as it
                     // is.
                     if(this.id == this.partnerId) {
                        if(this.waitTicks > 0) {
                           --this.waitTicks;
                        } else {
                           switch(this.action) {
                           case -3:
                              if(Scene.weatherType == -1) {
                                 GameCanvas.animations.addElement(new FallingEffect(2, 0));
                              }

                              this.action = 0;
                              second.action = 0;
                              break;
                           case 9:
                              if(this == GameMidlet.player) {
                                 CityScreen.getInstance();
                                 CityScreen.applyBodyPart((byte)9);
                              } else if(GameMidlet.player.action == 8 && this.id == GameMidlet.player.partnerId) {
                                 CityScreen.getInstance();
                                 CityScreen.applyBodyPart((byte)8);
                                 GameMidlet.player.action = 0;
                              }

                              CityScreen.getInstance();
                              CityScreen.syncEquipment(second);
                              this.action = 0;
                              second.action = 0;
                              break;
                           case 12:
                              second.action = 0;
                              this.action = 0;
                              break;
                           default:
                              break;
                           }

                           this.pairIndex = -1;
                           this.partnerId = -1;
                           this.partnerTarget = -1;
                        }
                     }
                  } else {
                     // If either unit is missing, any unit still present is reset to no action and
                     // made visible.
                     if(first != null) {
                        first.action = 0;
                        first.invisible = false;
                     }

                     if(second != null) {
                        second.action = 0;
                        second.invisible = false;
                     }
                  }
               }
            }
         } else {
            // y is negated for Tools.angleOf, and the >>10 treats the trig results as fixed point
            // with 10 fraction bits; for example a product of 2896 becomes a step of 2.
            this.moveAngle = Tools.angleOf(this.destX - this.x, -(this.destY - (this.y + this.floatOffset)));
            int stepX = this.speed * Tools.cos(this.moveAngle) >> 10;
            int stepY = -(this.speed * Tools.sin(this.moveAngle)) >> 10;
            // While the player follows a path, a step that enters a special tile through
            // tryEnterTile ends the route and cancels this tick's movement.
            if(this.pathing && this.action == -5 && GameMidlet.player.tryEnterTile(this.x + stepX, this.y + this.floatOffset + stepY)) {
               this.resetPath();
               this.velocityY = 0;
               this.velocityX = 0;
            } else {
               this.velocityX = stepX;
               this.velocityY = stepY;
               this.jumpVelocity = 0;
               this.jumpHeight = 0;
               this.offsetY = 0;
               this.faceTowards(this.x + stepX);
               // Moving off the current spot releases states 2 and 13 or leaves state 14 through
               // stopAtTile.
               if(this.x != this.destX) {
                  this.stopAtTile();
               }

               if(this.y + this.floatOffset != this.destY) {
                  this.stopAtTile();
               }

               this.animState = 1;
            }
         }
      }

      // While floating, vertical motion changes floatOffset instead of y; the player is held no
      // higher than -bodyHeight.
      if(this.floating) {
         this.x += this.velocityX;
         this.floatOffset += (short)this.velocityY;
         if(this.id == GameMidlet.player.id && this.floatOffset < -this.bodyHeight) {
            this.floatOffset = (short)(-this.bodyHeight);
         }
      } else {
         this.x += this.velocityX;
         this.y += this.velocityY;
      }

      // Example with jumpSpeed 5: velocity climbs -4, -3, ... 4 after each step, so height goes
      // -5, -9, -12, -14, -15, -15, -14, -12, -9, -5, and the jump ends when velocity reaches 5. A
      // height beyond 28 ends it early.
      this.jumpHeight += this.jumpVelocity;
      if(this.animState == 10) {
         ++this.jumpVelocity;
      }

      if(Math.abs(this.jumpVelocity) >= this.jumpSpeed || Math.abs(this.jumpHeight) > 28) {
         this.animState = 0;
         this.jumpVelocity = 0;
         this.jumpHeight = 0;
      }

      // idleTimer only counts in state 0, between hops; every sixth such tick starts a new jump
      // until maxLingerTicks is passed.
      if(this.idleTimer != -1 && this.animState == 0) {
         ++this.idleTimer;
         if(this.idleTimer > this.maxLingerTicks) {
            this.idleTimer = -1;
         } else if(this.idleTimer % 6 == 0) {
            this.jump();
         }
      }

      if(this.animState == 0) {
         this.offsetY = 0;
      }

      if(this.animState == 1 && this.velocityX == 0 && this.velocityY == 0) {
         this.animState = 0;
      }

      // Velocity lasts one tick only; steering or input must set it again each tick.
      this.velocityX = 0;
      this.velocityY = 0;
      if(this.effectTimer > 0) {
         --this.effectTimer;
         if(this.effectTimer == 0) {
            // Action -2 ends with both units in state 4 with sprite 20, and action 11 ends with
            // both on sprite 12; in every case the pairing and the puffs are cleared.
            if(this.action == -2) {
               this.partner.animState = 4;
               this.partner.sprite = 20;
               this.animState = 4;
               this.sprite = 20;
            } else if(this.action == 11) {
               this.sprite = 12;
               this.partner.sprite = 12;
            }

            this.action = 0;
            this.partner.action = 0;
            this.partner = null;
            this.bubble = null;
         }
      }

      if(this.scrollLines != null) {
         // A new Bubble is made each tick; for example 3 lines last 120 ticks, after which units
         // with ids of 2000000000 and above start again and others clear the lines.
         this.speechBubble = new Bubble(100, this.scrollLines[this.scrollIndex / 40], (byte)(this.partnerId >= 2000000000?1:0));
         ++this.scrollIndex;
         if(this.scrollIndex >= this.scrollLines.length * 40) {
            if(this.id >= 2000000000) {
               this.scrollIndex = 0;
            } else {
               this.scrollLines = null;
            }
         }
      }

      super.update();
   }

   public final void handleInput() {
      // Input is ignored in state -1, while invisible, during any action and during a wedding.
      if(this.animState != -1 && !this.invisible) {
         if(this.action == 0 && !CityScreen.weddingActive) {
            this.velocityX = 0;
            this.velocityY = 0;
            // Key 2 moves up and also stops the idle hop and leaves state 14; when the upward move
            // is accepted, the tile above may be entered through tryEnterTile.
            if(GameCanvas.keyHeld[2]) {
               Camera.getInstance().followTicks = 0L;
               this.idleTimer = -1;
               this.exitSpecialState();
               if(this.floating) {
                  this.velocityY = -this.speed;
               } else if(this.tryMoveBy(this.velocityX, -(this.speed - 1))) {
                  if(!this.isBlocked(this.velocityX, -(this.speed - 1))) {
                     this.tryEnterTile(this.x + this.velocityX, this.y - (this.speed - 1));
                  } else {
                     this.velocityX = 0;
                     this.velocityY = 0;
                  }
               }
            } else if(GameCanvas.keyHeld[8]) {
               Camera.getInstance().followTicks = 0L;
               this.idleTimer = -1;
               this.stopAtTile();
               this.checkStairs(0, 1);
               if(this.floating) {
                  this.velocityY = this.speed;
                  if(this.floatOffset + this.speed >= 0) {
                     this.floatOffset = 0;
                     if(Scene.cellAt(this.x, this.y + Scene.tileSize / 2) == 80) {
                        this.floating = false;
                     } else {
                        this.velocityY = 0;
                     }
                  }
               } else if(!this.isBlocked(this.velocityX, this.speed - 1)) {
                  this.tryMoveBy(this.velocityX, this.speed - 1);
               } else {
                  this.velocityX = 0;
                  this.velocityY = 0;
               }
            }

            // Keys 4 and 6 move toward smaller and larger x. Turning from the other heading gives
            // three ticks of turning (counter 0, 1, 2) before walking starts; already facing that
            // way sets 3, so walking starts at once.
            if(GameCanvas.keyHeld[4]) {
               Camera.getInstance().followTicks = 0L;
               this.idleTimer = -1;
               if(this.turnCounter == 0 && this.heading == Actor.faceRight) {
                  this.turnCounter = 3;
               }

               this.heading = Actor.faceRight;
               if(this.turnCounter > 2) {
                  if(this.floating) {
                     this.velocityX = -this.speed;
                  } else if(!this.isBlocked(-(this.speed + 8), this.velocityY)) {
                     this.tryMoveBy(-(this.speed + 8), this.velocityY);
                     this.checkStairs(-1, 0);
                  } else {
                     this.velocityX = 0;
                     this.velocityY = 0;
                  }
               }

               ++this.turnCounter;
            } else if(GameCanvas.keyHeld[6]) {
               Camera.getInstance().followTicks = 0L;
               this.idleTimer = -1;
               if(this.turnCounter == 0 && this.heading == 0) {
                  this.turnCounter = 3;
               }

               this.heading = 0;
               if(this.turnCounter > 2) {
                  if(this.floating) {
                     this.velocityX = this.speed;
                  } else if(!this.isBlocked(this.speed + 6, this.velocityY)) {
                     this.tryMoveBy(this.speed + 6, this.velocityY);
                     this.checkStairs(1, 0);
                  } else {
                     this.velocityX = 0;
                     this.velocityY = 0;
                  }
               }

               ++this.turnCounter;
            } else {
               this.turnCounter = 0;
            }

            // a direction change or a released key sends the position
            boolean sendPosition = false;
            // Pressing one direction while another is held counts as a change of direction.
            if(GameCanvas.keyPressedFlags[2]) {
               if(GameCanvas.keyHeld[4] || GameCanvas.keyHeld[6] || GameCanvas.keyHeld[8]) {
                  sendPosition = true;
               }
            } else if(GameCanvas.keyPressedFlags[4]) {
               if(GameCanvas.keyHeld[2] || GameCanvas.keyHeld[6] || GameCanvas.keyHeld[8]) {
                  sendPosition = true;
               }
            } else if(GameCanvas.keyPressedFlags[6]) {
               if(GameCanvas.keyHeld[4] || GameCanvas.keyHeld[2] || GameCanvas.keyHeld[8]) {
                  sendPosition = true;
               }
            } else if(GameCanvas.keyPressedFlags[8] && (GameCanvas.keyHeld[4] || GameCanvas.keyHeld[6] || GameCanvas.keyHeld[2])) {
               sendPosition = true;
            }

            // Any release sends the position and clears the released flags.
            if(GameCanvas.keyReleasedFlags[2] || GameCanvas.keyReleasedFlags[4] || GameCanvas.keyReleasedFlags[6] || GameCanvas.keyReleasedFlags[8]) {
               sendPosition = true;
               GameCanvas.clearReleasedKeys();
            }

            // No position is sent while in states 2, 13 or 4.
            if(sendPosition && this.animState != 2 && this.animState != 13 && this.animState != 4 && !GameCanvas.keyReleasedFlags[2]) {
               CityScreen.getInstance();
               CityScreen.sendPosition(this.x, this.y, this.heading, this.floatOffset);
            }

            if(this.velocityX == 0 && this.velocityY == 0 && this.animState == 1) {
               this.animState = 0;
            }

            if(this.floating && (this.velocityX != 0 || this.velocityY != 0)) {
               this.animState = 1;
            }

            // Pressed flags are used up on each call, so each press is acted on once.
            GameCanvas.keyPressedFlags[8] = false;
            GameCanvas.keyPressedFlags[6] = false;
            GameCanvas.keyPressedFlags[4] = false;
            GameCanvas.keyPressedFlags[2] = false;
         }
      }
   }

   public final void enterState(byte state) {
      // Nothing changes during a jump (state 10).
      if(this.animState != 10) {
         if(state != 2 && state != 13 && state != 4) {
            if(this.animState != 14) {
               this.animState = 0;
            }
         } else {
            // The cell 15 pixels above the feet sets the draw shift: codes 79, 81 and 54 give -6
            // (scaled by drawScale for 81), while 92 and 67 give -10.
            int index = this.y - 15;
            index /= Scene.tileSize;
            index = index * Scene.columns + this.x / Scene.tileSize;
            short tile = Scene.cells[index];
            if(tile != 79 && tile != 81 && tile != 54) {
               if(tile == 92 || tile == 67) {
                  this.offsetY = -10;
               }
            } else {
               this.offsetY = -6;
               if(tile == 81) {
                  this.offsetY *= SceneEntity.drawScale;
               }
            }

            this.animState = state;
         }

         // State 10 calls jump, which only starts from states 0 or 1, so the reset to 0 above is
         // what lets it run. Other units queue the state as a (-1, -1) waypoint to apply on
         // arrival, while the player applies it at once.
         if(state == 10) {
            this.jump();
         } else if(this.id != GameMidlet.player.id) {
            this.waypoints.addElement(new Point(-1, -1, state));
         } else {
            this.animState = state;
         }

      }
   }

   public final void moveTo(int x, int y) {
      this.destX = x;
      this.destY = y;
      this.faceTowards(x);
   }

   private void faceTowards(int x) {
      // Equal x leaves the heading as it is.
      if(x > this.x) {
         this.heading = 0;
      } else {
         if(x < this.x) {
            this.heading = Actor.faceRight;
         }

      }
   }

   /**
    * Leaving states 2 or 13 turns the occupied tile back into its free form, chosen by the base
    * tile in tiles.
    */
   public final void stopAtTile() {
      if(this.animState == 2 || this.animState == 13) {
         int tileIndex;
         // Uses the cell 18 pixels above the feet; an out-of-map cell leaves the state unchanged.
         if((tileIndex = Scene.cellIndex(this.x, this.y - 18)) == -1) {
            return;
         }

         this.animState = 0;
         this.offsetY = 0;
         // If the cell is not code 90, the state is still cleared but the cell is left as it is.
         if(Scene.cells[tileIndex] == 90) {
            if(Scene.tiles[tileIndex] == 80) {
               Scene.cells[tileIndex] = 92;
               return;
            }

            if(Scene.tiles[tileIndex] == 97) {
               Scene.cells[tileIndex] = 54;
               return;
            }

            Scene.cells[tileIndex] = 79;
            return;
         }
      } else {
         // For states other than 2 and 13, only state 14 has anything to undo.
         this.exitSpecialState();
      }

   }

   private void exitSpecialState() {
      if(this.animState == 14) {
         this.animState = 0;
         // Puts the unit at the home exit and reports state 0; the position sent is the player's.
         // Clearing the held down key stops the same press from moving on.
         this.setPosition(HomeScreen.getInstance().exitX, HomeScreen.getInstance().exitY);
         HomeRequests.getInstance().sendPlayerState(0);
         CityScreen.getInstance();
         CityScreen.sendPosition(GameMidlet.player.x, GameMidlet.player.y, GameMidlet.player.heading, GameMidlet.player.bodyHeight);
         GameCanvas.keyHeld[8] = false;
      }

   }

   private void checkStairs(int dirX, int dirY) {
      if(this.animState == 4) {
         if(Scene.cellIndex(this.x, this.y - 18) == -1) {
            return;
         }

         // Stairs (state 4) end when the cell 12 pixels ahead in the move direction and 10 pixels
         // up has code 80.
         if(Scene.cellAt(this.x + dirX * 12, this.y + dirY * 12 - 10) == 80) {
            this.animState = 0;
            this.offsetY = 0;
         }
      }

   }

   private boolean isBlocked(int dx, int dy) {
      // Only the player checks collisions, and only outside state -1 with no popup open; a blocked
      // walk drops back to state 0.
      if(this != GameMidlet.player) {
         return false;
      } else if(this.animState != -1 && GameCanvas.popup == null) {
         boolean blocked;
         if((blocked = GameCanvas.scene.isBlocked(this.x + dx, this.y + dy)) && this.animState == 1) {
            this.animState = 0;
         }

         if(blocked) {
            return true;
         }

         return false;
      } else {
         return false;
      }
   }

   private boolean tryMoveBy(int dx, int dy) {
      boolean canMove;
      // Velocity is set only when Actor.stopIfBlocked returns true, and that same result is
      // returned.
      if(canMove = this.stopIfBlocked(dx, dy)) {
         this.setVelocity(dx, dy);
      }

      return canMove;
   }

   public final boolean tryEnterTile(int x, int y) {
      // Only allowed from states 0 or 1 and with action 0 or -5; an index outside the cell array
      // returns false.
      if((this.animState != 0 && this.animState != 1) || this.action != 0 && this.action != -5) {
         return false;
      } else {
         short tile;
         try {
            tile = Scene.cells[y / Scene.tileSize * Scene.columns + x / Scene.tileSize];
         } catch (ArrayIndexOutOfBoundsException e) {
            return false;
         }

         // Snaps to the tile's centre column and bottom pixel row; for example, with tileSize 16,
         // (37, 50) becomes (40, 63). Maps 14 to 16 also call ArrowScreen.castAt.
         if(tile == 79 || tile == 81 || tile == 54) {
            this.animState = 2;
            if(Scene.mapId >= 14 && Scene.mapId <= 16) ArrowScreen.getInstance().castAt(x, y);
            this.offsetY = -6;
            this.x = x / Scene.tileSize * Scene.tileSize + Scene.tileSize / 2;
            this.y = y / Scene.tileSize * Scene.tileSize + Scene.tileSize - 1;
            CityScreen.getInstance();
            CityScreen.sendPosition(this.x, this.y, this.heading, this.floatOffset);
            CityScreen.getInstance();
            CityScreen.applyBodyPart(this.animState);
            return true;
         }

         if(tile == 92) {
            this.animState = 2;
            if(Scene.mapId >= 14 && Scene.mapId <= 16) ArrowScreen.getInstance().castAt(x, y);
            this.offsetY = -10;
            this.x = x / Scene.tileSize * Scene.tileSize + Scene.tileSize / 2;
            this.y = y / Scene.tileSize * Scene.tileSize + Scene.tileSize - 1;
            CityScreen.getInstance();
            CityScreen.sendPosition(this.x, y, this.heading, this.floatOffset);
            CityScreen.getInstance();
            CityScreen.applyBodyPart((byte)2);
            return true;
         }

         // Code 67 starts stairs (state 4) and snaps only x.
         if(tile == 67) {
            this.animState = 4;
            this.offsetY = -10;
            this.x = x / Scene.tileSize * Scene.tileSize + Scene.tileSize / 2;
            CityScreen.getInstance();
            CityScreen.sendPosition(this.x, y, this.heading, this.floatOffset);
            CityScreen.getInstance();
            CityScreen.applyBodyPart((byte)4);
            return true;
         }

         return false;
      }
   }

   /**
    * Only starts from states 0 or 1. The upward speed is set to -jumpSpeed so the jump ends when the
    * speed returns to +jumpSpeed.
    */
   public final void jump() {
      if(this.animState == 0 || this.animState == 1) {
         this.animState = 10;
         // A jump also starts the idle hop counter if it was off, so the unit keeps hopping every
         // 6 ticks until maxLingerTicks.
         if(this.idleTimer == -1) {
            this.idleTimer = 0;
         }

         this.jumpVelocity = (byte)(-this.jumpSpeed);
      }

   }

   /**
    * A single pass of selection-style swaps by type. If an entry's info is missing or has id
    * of -1, the list is flagged for another sort in update on ticks where var_ad7 % 20 == 10.
    */
   public final void sortItems() {
      this.hasDirtyItems = false;

      try {
         // Lower bodyPart values move to the front, so they are drawn first and later parts cover
         // them. Example: bodyParts [50, 30, 40] become [30, 50, 40] and then [30, 40, 50].
         for(int i = 0; i < this.items.size() - 1; ++i) {
            InventoryItem current;
            if(GameData.getItem((current = (InventoryItem)this.items.elementAt(i)).itemId) != null) {
               for(int j = i + 1; j < this.items.size(); ++j) {
                  InventoryItem other;
                  if(GameData.getItem((other = (InventoryItem)this.items.elementAt(j)).itemId).id == -1) {
                     this.hasDirtyItems = true;
                  }

                  if(GameData.getItem(other.itemId) != null && GameData.getItem(current.itemId).bodyPart > GameData.getItem(other.itemId).bodyPart) {
                     this.items.setElementAt(current, j);
                     this.items.setElementAt(other, i);
                     current = other;
                  }
               }
            }
         }

      } catch (Exception e) {
         this.hasDirtyItems = true;
      }
   }

   /**
    * The first item of the type is removed. The new item is always added.
    */
   public final void replaceItem(int itemId, int type) {
      for(int i = 0; i < this.items.size(); ++i) {
         InventoryItem item;
         if(type == GameData.getItem((item = (InventoryItem)this.items.elementAt(i)).itemId).bodyPart) {
            this.items.removeElement(item);
            break;
         }
      }

      // The new item goes to the end, so drawing follows list position until sortItems runs.
      this.addItem(new InventoryItem((short)itemId));
   }

   public final void setStateValue(byte state) {
      this.animState = state;
   }

   public final void addItemObj(InventoryItem item) {
      ItemDef info;
      // Keeps at most one item per type. Items whose info has sharedId of -2 are refused.
      if((info = GameData.getItem(item.itemId)) != null && info.sharedId != -2) {
         InventoryItem existing;
         if((existing = GameData.findEntryOfType(info.bodyPart, this.items)) != null) {
            this.items.removeElement(existing);
         }

         this.items.addElement(item);
      }
   }

   public final void removeDeadItems() {
      for(int i = 0; i < this.items.size(); ++i) {
         InventoryItem item;
         // Items whose bodyPart is -1 are removed, and their id goes into homeId; the index is
         // stepped back because removal shifts the later items down.
         if(GameData.getItem((item = (InventoryItem)this.items.elementAt(i)).itemId).bodyPart == -1) {
            this.items.removeElement(item);
            this.homeId = item.itemId;
            --i;
         }
      }

   }

   public final void onRemoved() {
      // Strips the items whose bodyPart is -1 first, then passes the unit to Scene.addPet.
      this.removeDeadItems();
      Scene.addPet(this);
   }

   public final void setHomeAndRemove(short id) {
      this.homeId = id;
      Pet entry;
      // An existing Pet entry for this id is removed before onRemoved adds a new one;
      // removeDeadItems may then overwrite homeId with an item id.
      if((entry = Scene.findPet(this.id)) != null) {
         Scene.removeEntity(entry);
         this.homeId = id;
      }

      this.onRemoved();
   }

   public final void stopMoving() {
      this.jumpVelocity = 0;
      this.jumpHeight = 0;
      this.animState = 0;
   }

   private void resetPath() {
      this.pathLength = 0;
      this.pathing = false;
      this.action = 0;
      // The player keeps its path buffers, while other units drop them and their destination, so
      // selectDestination allocates them again.
      if(this == GameMidlet.player) {
         Scene.walkFacing = -1;
      } else {
         this.destination = null;
         this.pathQueue = null;
         this.pathParent = null;
         this.pathOrder = null;
         this.closedTiles = null;
      }

   }

   public final void selectDestination() {
      if(this.closedTiles == null) {
         this.allocPathBuffers();
      }

      // Code 88 is used when the index falls outside the cell array, including index 0.
      int tile = 88;
      int cellSize = Scene.tileSize * View.scale;
      if(this.destination.y / cellSize * Scene.columns + this.destination.x / cellSize > 0 && this.destination.y / cellSize * Scene.columns + this.destination.x / cellSize < Scene.cells.length) {
         tile = Scene.cells[this.destination.y / cellSize * Scene.columns + this.destination.x / cellSize];
      }

      // The player refuses targets that are not code 80, passable or a goal tile, except on map
      // 24.
      if(this == GameMidlet.player && tile != 80 && Scene.mapId != 24 && !Scene.isPassable(tile) && !Scene.isGoalTile(tile)) {
         return;
      }

      this.destination.value = 0;
      // A new route starts only while there is no action or while another route is being walked.
      if(this.action == 0 || this.action == -5) {
         this.action = -5;
         this.idleTimer = -1;
         // Clearing the move target makes the unit count as arrived, so update begins following
         // the new path on the next tick.
         this.destX = this.x;
         this.destY = this.y;
         if(this == GameMidlet.player) {
            if(this.x > this.destination.x / View.scale) {
               // walkFacing follows the same rule as faceTowards: Actor.faceRight when the target
               // lies at smaller x, 0 otherwise.
               Scene.walkFacing = Actor.faceRight;
            } else {
               Scene.walkFacing = 0;
            }
         }

         this.findPath();
      }
   }

   /**
    * Breadth-first search over the tile grid from the unit's tile to the destination's tile,
    * four-way moves only. Unit position is in pixels (divided by the tile size), while the
    * destination is in pixels times View.scale, hence the larger cellSize divisor for it.
    */
   public final void findPath() {
      int cellSize = Scene.tileSize * View.scale;
      // Same tile: the unit moves straight there, using destination.x % cellSize / 2 as the offset
      // in the tile. Example with tileSize 16 and scale 2: x 75 gives 32 + 5 = 37.
      if(this.x / Scene.tileSize == this.destination.x / cellSize && this.y / Scene.tileSize == this.destination.y / cellSize) {
         this.moveTo(this.destination.x / cellSize * Scene.tileSize + this.destination.x % cellSize / 2, this.destination.y / cellSize * Scene.tileSize + this.destination.y % cellSize / 2);
         return;
      }

      int startX = this.x / Scene.tileSize;
      int startY = this.y / Scene.tileSize;
      int goalX = this.destination.x / cellSize;
      int goalY = this.destination.y / cellSize;
      // count is the queue length and head is the next entry to expand; neighbours are tried in
      // the order up, left, right, down.
      int count = 1;
      int head = 0;
      int[] stepX = new int[]{0, -1, 1, 0};
      int[] stepY = new int[]{-1, 0, 0, 1};
      boolean found = false;

      // tiles that are neither walkable nor otherwise passable start out closed
      for(short i = 0; i < this.closedTiles.length * this.closedTiles[0].length; ++i) {
         this.pathQueue[i] = 0;
         this.pathParent[i] = 0;
         this.pathOrder[i] = 0;
         if(Scene.cells[i] != 80 && !Scene.isPassable(Scene.cells[i])) {
            this.closedTiles[i % Scene.columns][i / Scene.columns] = true;
         } else {
            this.closedTiles[i % Scene.columns][i / Scene.columns] = false;
         }
      }

      // A goal tile that passes Scene.isGoalTile is reopened so the search can end on it even
      // though it is closed for walking through.
      if(Scene.isGoalTile(Scene.cellAt(goalX * Scene.tileSize, goalY * Scene.tileSize))) {
         this.closedTiles[goalX][goalY] = false;
      }

      // breadth-first search; nodes pack the column in the low byte and the row in the high byte
      this.pathQueue[0] = (short)((startY << 8) + startX);
      for(; !found && head < count; ++head) {
         int cellX = this.pathQueue[head] & 255;
         int cellY = this.pathQueue[head] >> 8;

         for(int dir = 0; dir < 4 && !found; ++dir) {
            int nextX = cellX + stepX[dir];
            int nextY = cellY + stepY[dir];
            // Each neighbour is closed as soon as it is queued, so it is queued only once, and its
            // parent is stored at the same index.
            if(nextX >= 0 && nextX < this.closedTiles.length && nextY >= 0 && nextY < this.closedTiles[0].length && !this.closedTiles[nextX][nextY]) {
               this.pathParent[count] = this.pathQueue[head];
               this.pathQueue[count++] = (short)((nextY << 8) + nextX);
               this.closedTiles[nextX][nextY] = true;
               if(goalX == nextX && goalY == nextY) {
                  found = true;
               }
            }

            // A full queue also stops the search and is treated as found, with the last queue
            // entry used as the end point.
            if(count >= this.closedTiles.length * this.closedTiles[0].length) {
               found = true;
               break;
            }
         }
      }

      this.pathLength = 0;
      if(found) {
         // Cancels any jump the player is in before the route is built.
         GameMidlet.player.stopMoving();
         int node = count - 1;
         this.pathOrder[this.pathLength++] = this.pathQueue[node];

         // walk the parent links back to the start
         while(node > 0) {
            // Each step searches the queue linearly for the parent entry; pathParent[0] is never
            // read because the loop stops at entry 0, the start.
            for(int j = 0; j < count; ++j) {
               if(this.pathQueue[j] == this.pathParent[node]) {
                  node = j;
                  this.pathOrder[this.pathLength++] = this.pathQueue[node];
                  break;
               }
            }
         }
      }

      // pathLength becomes the index of the last entry, the start tile. update decrements before
      // reading, so the start tile itself is skipped. An unfound path gives -1 here, then 0 below.
      --this.pathLength;
      System.out.println((new StringBuffer("findPath: ")).append(this.pathLength).append("    ").append(GameMidlet.player.name).append("    ").append(this.name).toString());
      // An unfound path leaves pathLength 0, so update's next arrival drops to -1 and ends the
      // walk, setting action back to 0.
      if(!found) {
         this.pathLength = 0;
         if(this == GameMidlet.player) {
            Scene.walkFacing = -1;
         }
      }

   }

   public final void allocPathBuffers() {
      short columns = Scene.columns;
      short rows = Scene.rows;
      // Buffers match the current map size; findPath packs the column into 8 bits, which holds for
      // maps of at most 256 columns.
      this.closedTiles = new boolean[columns][rows];
      this.pathQueue = new short[columns * rows];
      this.pathParent = new short[columns * rows];
      this.pathOrder = new short[columns * rows];
   }
}
