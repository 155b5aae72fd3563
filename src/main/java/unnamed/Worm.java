/*
 * Simulates and draws a chain of points hanging from a host unit. attach places two anchors from
 * the host's frame data and starts a timer; update then toggles the host's animState until release
 * collapses every segment onto anchor 1. Each update runs constraint passes that keep neighbouring
 * segments about spacing apart, and once a pass moves nothing the chain counts as attached and its
 * tail wanders towards random targets. body holds the simulated coordinates and drawn holds the
 * same points mirrored by the host's facing. paint reads only drawn and pulses, so update must run
 * first each frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class Worm {
   /**
    * Not final. release restores spacing to it, and update compares against it to detect the first
    * attached frame.
    */
   private static int DEFAULT_SPACING = 10;
   /**
    * Always 1 or -1, from host.heading; it flips body offsets when the body is copied into drawn.
    */
   private int dir = 1;
   public byte segments = 9;
   public Unit host;
   Point[] body;
   Point[] drawn;
   private Point[] anchors;
   /**
    * Counts release calls; the constraint simulation in update runs only while this is nonzero,
    * and reset zeroes it.
    */
   private int releases = 0;
   int spacing;
   /**
    * Vertical step for the tail while it is above the host line, growing by one each frame; a
    * negative start first lifts the tail, then lets it fall.
    */
   private int pull;
   /**
    * Only ever 0 or 1, and also used as a number in loop bounds: when 1 the last link is left out
    * of both the forward pass (unless loose) and paint.
    */
   int attached;
   int timer;
   private int cycle;
   int bonusId;
   private int wanderTimer;
   boolean boosted;
   boolean loose;
   boolean resetPending;
   private boolean tangled;
   /**
    * Two rings whose value is their growing size; x of -10 marks a ring not yet placed.
    */
   private Point[] pulses;
   private Point aim;
   private Point target;
   private Point cursor;
   /**
    * Indexed by Scene.paletteIndex in paint.
    */
   public static int[] COLORS = new int[]{12577266, 10341591};
   private int sway;
   private int swayDelay;
   /**
    * Cycles 0..5; paint divides it by 3 to pick sprite frame 0 or 1.
    */
   private int frame;

   public Worm() {
      this.spacing = DEFAULT_SPACING;
      this.pull = -8;
      this.attached = 0;
      this.timer = -1;
      this.cycle = 25;
      this.bonusId = -1;
      this.boosted = false;
      this.loose = false;
      this.resetPending = false;
      this.tangled = false;
      this.sway = 0;
      this.swayDelay = 0;
      this.frame = 0;
      // The body has 7 to 10 segments, assuming randomInt(n) returns 0..n-1. The arrays are sized
      // once here, so segments must not change afterwards.
      this.segments = (byte)(7 + Tools.randomInt(4));
      this.pulses = new Point[2];

      for(int i = 0; i < 2; ++i) {
         // Starting values 0 and 15 keep the two rings out of step with each other.
         this.pulses[i] = new Point(-10, 0, i * 15);
      }

      this.anchors = new Point[2];
      this.anchors[0] = new Point();
      this.anchors[1] = new Point();
      this.body = new Point[this.segments];
      this.drawn = new Point[this.segments];

      for(int i = 0; i < this.segments; ++i) {
         this.body[i] = new Point();
         this.drawn[i] = new Point();
      }

      this.aim = new Point(0, 0, -1);
      this.target = new Point(0, 0, -1);
      this.cursor = new Point();
   }

   /**
    * Clears only the release and attachment state and draws pull from -10 to -13; body, spacing
    * and aim are left as they are.
    */
   public final void reset() {
      this.releases = 0;
      this.attached = 0;
      this.pull = -(10 + Tools.randomInt(4));
      this.timer = -1;
      this.boosted = false;
      this.loose = false;
      this.tangled = false;
   }

   /**
    * Expects the host's type-70 item, after following sharedId, to be a FramedItemDef, or the cast
    * throws. reset runs before timer is set to 0, so the chain starts counting towards release.
    * Example anchor x with scale 2, part offset 3 and width 4: baseX + 6 + 8; at scale 1 the -5 *
    * (scale - 1) term on y is zero.
    */
   public final void attach(Unit host) {
      this.host = host;
      if(host.heading == 0) {
         this.dir = 1;
      } else {
         this.dir = -1;
      }

      this.reset();
      this.timer = 0;
      this.bonusId = 0;
      ItemDef entry = GameData.findItemOfType(host.items, 70);
      // follow the reference to the shared frame data
      if(entry.sharedId >= 0) {
         entry = GameData.getItem(entry.sharedId);
      }

      FramedItemDef frames = (FramedItemDef)entry;
      FrameRect firstPart = GameData.frameRects[frames.partIds[3]];
      FrameRect secondPart = GameData.frameRects[frames.partIds[14]];
      int baseX = host.x;
      // Both anchors come from frame parts 3 and 14 of the host's shared frame data. They are
      // scaled by View.scale like the drawn coordinates.
      int baseY = host.y + host.offsetY;
      this.anchors[0].x = baseX + frames.partOffsetsX[3] * View.scale + firstPart.width * View.scale;
      this.anchors[0].y = baseY + frames.partOffsetsY[3] * View.scale - 5 * (View.scale - 1);
      this.anchors[1].x = baseX + frames.partOffsetsX[14] * View.scale + secondPart.width * View.scale;
      this.anchors[1].y = baseY + frames.partOffsetsY[14] * View.scale - 5 * (View.scale - 1);
      // Marks the wander point as unset so update seeds it from the tail after attachment.
      this.aim.value = -1;
      if(host.id == GameMidlet.player.id) {
         CityScreen.getInstance();
         CityScreen.applyBodyPart((byte)13);
      }

   }

   /**
    * All segments start on anchor 1 at distance 0; the tail's pull movement and the constraint
    * passes then spread them out.
    */
   public final void release() {
      ++this.releases;
      this.spacing = DEFAULT_SPACING;

      for(int i = 0; i < this.segments; ++i) {
         this.body[i].x = this.anchors[1].x;
         this.body[i].y = this.anchors[1].y;
      }

   }

   /**
    * Keeps the head and the host's pose in step: anchor 1 goes with animState 13, anchor 0 with
    * animState 2.
    */
   public final void placeHead(int anchor) {
      this.body[0].x = this.anchors[anchor].x;
      this.body[0].y = this.anchors[anchor].y;
      if(anchor == 1) {
         this.host.animState = 13;
      } else {
         this.host.animState = 2;
      }

   }

   public final void update() {
      if(this.host != null) {
         ++this.frame;
         if(this.frame >= 6) {
            this.frame = 0;
         }

         if(this.releases != 0) {
            boolean moved;
            if(this.attached == 1) {
               // Middle segments are pushed down 6 each frame and pulled back by the constraint
               // passes, so the chain sags between head and tail.
               for(int i = 1; i < this.segments - 2; ++i) {
                  this.body[i].y += 6;
               }

               if(this.tangled && this.bonusId > 0) {
                  // Sway phases: at count 1 all segments but the head shift 6 left, at 5, 6 and 7
                  // they shift 6 right, and past 14 swayDelay counts down before the cycle
                  // restarts.
                  this.sway++;
                  if(this.sway < 2) {
                     for(int i = 1; i < this.segments; ++i) {
                        this.body[i].x -= 6;
                     }
                  } else if(this.sway > 4 && this.sway < 8) {
                     for(int i = 1; i < this.segments; ++i) {
                        this.body[i].x += 6;
                     }
                  } else if(this.sway > 14) {
                     this.swayDelay--;
                     if(this.swayDelay < 0) {
                        this.sway = 0;
                        this.swayDelay = Tools.randomInt(20);
                     }
                  }
               } else {
                  this.swayDelay = Tools.randomInt(20);
               }

               if(this.spacing == DEFAULT_SPACING) {
                  // Happens once per release, on the first attached frame; boosting shrinks
                  // spacing further from here.
                  this.spacing = 7;
               }
            }

            moved = false;
            int last = this.segments - 1;
            // When attached and not loose, the last segment is left out of the forward pass
            // because the wander logic moves it.
            byte slack = 1;
            if(this.loose) {
               slack = 0;
            }

            // pull each segment towards its predecessor
            for(int i = 1; i < this.segments - this.attached * slack; ++i) {
               int dist;
               // A tolerance of one pixel over spacing stops tiny corrections. The segment moves
               // by the excess along the direction to its neighbour, with y negated for screen
               // coordinates and >>10 removing the fixed-point scale of Tools.cos and Tools.sin.
               if((dist = Tools.distance(this.body[i].x, this.body[i].y, this.body[i - 1].x, this.body[i - 1].y)) > this.spacing + 1) {
                  moved = true;
                  int excess = dist - this.spacing;
                  int angle = Tools.angleOf(this.body[i - 1].x - this.body[i].x, -(this.body[i - 1].y - this.body[i].y));
                  int dx = excess * Tools.cos(Tools.normalizeAngle(angle)) >> 10;
                  int dy = -(excess * Tools.sin(Tools.normalizeAngle(angle))) >> 10;
                  this.body[i].x += dx;
                  this.body[i].y += dy;
               }
            }

            // With pull -10 the tail rises by 10, 9, 8 and so on, then falls with growing steps
            // while it stays above the host line.
            if(this.body[last].y < this.host.y + this.host.offsetY + 5) {
               this.body[last].x += 10;
               this.body[last].y += this.pull;
               ++this.pull;
            }

            if(!this.loose) {
               // pull each segment towards its successor
               for(int i = last - 1; i > 0; --i) {
                  int dist;
                  if((dist = Tools.distance(this.body[i].x, this.body[i].y, this.body[i + 1].x, this.body[i + 1].y)) > this.spacing + 1) {
                     moved = true;
                     int angle = Tools.angleOf(this.body[i + 1].x - this.body[i].x, -(this.body[i + 1].y - this.body[i].y));
                     int excess;
                     int dx = (excess = dist - this.spacing) * Tools.cos(Tools.normalizeAngle(angle)) >> 10;
                     int dy = -(excess * Tools.sin(Tools.normalizeAngle(angle))) >> 10;
                     this.body[i].x += dx;
                     this.body[i].y += dy;
                  }
               }
            }

            // A frame with no correction means the chain has settled; only reset sets attached
            // back to 0.
            if(!moved) {
               this.attached = 1;
            }
         }

         // timer -1 means idle. While counting, the host's animState toggles between 2 and 13 every
         // fourth frame. The body is released once, after more than 16 frames, on a toggle back to
         // 13.
         if(this.timer != -1) {
            this.timer++;
            if(GameCanvas.tickCount % 4 == 2) {
               if(this.host.animState == 2) {
                  this.host.animState = 13;
                  if(this.timer > 16) {
                     this.release();
                     this.timer = -1;
                  }
               } else {
                  this.host.animState = 2;
               }
            }
         }

         if(this.boosted) {
            // Every sixth tick spacing drops by one, stopping at 4.
            if(this.spacing > 4 && GameCanvas.tickCount % 6 == 3) {
               --this.spacing;
            }

            // Non-player hosts alternate the head between the two anchors, with placeHead also
            // switching their pose.
            if(!this.loose && GameCanvas.tickCount % 6 == 3 && this.host != GameMidlet.player) {
               if(this.host.animState == 2) {
                  this.placeHead(1);
               } else {
                  this.placeHead(0);
               }
            }

            // Once loose and shrunk, spacing is fixed at 2 and adjacent segments whose x differs
            // by more than 1 are counted.
            if(this.loose && this.spacing <= 4) {
               this.spacing = 2;
               int unaligned = 0;
               if(!this.tangled) {
                  for(int i = 0; i < this.segments - 1; ++i) {
                     if(Tools.abs(this.body[i + 1].x - this.body[i].x) > 1) {
                        ++unaligned;
                     }
                  }
               }

               // all segments hang in a vertical line
               if(unaligned == 0 && !this.tangled) {
                  this.aim.value = -2;
                  this.tangled = true;
               }
            }
         }

         // Re-runs attach only when the host is in one of the two poses attach works with; this
         // restarts the timer, so paint hides the chain until the next release.
         if(this.resetPending && (this.host.animState == 2 || this.host.animState == 13)) {
            this.attach(this.host);
            this.resetPending = false;
         }

         if(this.attached != 0) {
            for(int i = 0; i < 2; ++i) {
               // Rings are placed at the second-to-last drawn point, already mirrored, whenever
               // they restart.
               if(this.pulses[i].value == 0 || this.pulses[i].x == -10) {
                  this.pulses[i].x = this.drawn[this.segments - 2].x;
                  this.pulses[i].y = this.drawn[this.segments - 2].y;
               }

               if(this.boosted) {
                  this.pulses[i].value += 2;
               } else {
                  this.pulses[i].value++;
               }

               // Example without boost: value 25 is kept, the next frame reaches 26 and wraps to
               // 0; boosted rings grow by 2 up to 35.
               if(this.pulses[i].value > this.cycle + (this.boosted ? 10 : 0)) {
                  this.pulses[i].value = 0;
               }
            }
         }

         if(!this.loose) {
            if(this.attached == 1) {
               // aim.value set to -1 by attach means the wander point is not set yet. It is
               // seeded from the current tail position. -2 marks the tangled state set by the
               // boost logic.
               if(this.aim.value == -1) {
                  // Right after seeding, cursor equals target, so the reached check below picks a
                  // first target and a wait at once.
                  int tailX = this.body[this.segments - 1].x;
                  this.cursor.x = tailX;
                  this.target.x = tailX;
                  this.aim.x = tailX;
                  int tailY = this.body[this.segments - 1].y;
                  this.cursor.y = tailY;
                  this.target.y = tailY;
                  this.aim.y = tailY;
                  this.aim.value = 0;
                  this.wanderTimer = -1;
               }

               // dx and dy are taken before stepping, so the reached check below sees the distance
               // from the start of the frame.
               int dx = this.cursor.x - this.target.x;
               int dy = this.cursor.y - this.target.y;
               if(this.wanderTimer > 0) {
                  this.wanderTimer--;
               }

               // step the tail one pixel towards the target
               if((this.wanderTimer <= 0 || this.boosted) && GameCanvas.tickCount % 2 == 1) {
                  if(Tools.abs(dx) > 0) {
                     if(dx > 0) {
                        this.cursor.x--;
                     } else {
                        this.cursor.x++;
                     }

                     this.body[this.segments - 1].x = this.cursor.x;
                  }

                  if(Tools.abs(dy) > 0) {
                     if(dy > 0) {
                        this.cursor.y--;
                     } else {
                        this.cursor.y++;
                     }

                     this.body[this.segments - 1].y = this.cursor.y;
                  }
               }

               // target reached: wait, then pick a new one near the aim point
               if(Tools.abs(dx) <= 0 && Tools.abs(dy) <= 0) {
                  // Waits 50 to 149 frames; the new target lies from aim.x - 9 to aim.x + 10 and
                  // from aim.y to aim.y + 5.
                  this.wanderTimer = 50 + Tools.randomInt(100);
                  this.target.x = this.aim.x + 10 - Tools.randomInt(20);
                  this.target.y = this.aim.y + Tools.randomInt(6);
               }
            }
         }

         if(this.host.heading == 0) {
            this.dir = 1;
         } else {
            this.dir = -1;
         }

         // mirror the body around the host according to its facing
         for(int i = 0; i < this.segments; ++i) {
            int offset = this.body[i].x - this.host.x;
            // For the second-to-last segment, where the image and rings are drawn, changes of one
            // pixel or less are ignored to damp jitter.
            if(i != this.segments - 2 || Tools.abs(this.drawn[i].x - (this.host.x * View.scale + this.dir * offset)) > 1) {
               // The host x is scaled by View.scale here, but the offset is not. The offset
               // is flipped by dir so the body mirrors when the host faces the other way.
               this.drawn[i].x = this.host.x * View.scale + this.dir * offset;
            }

            this.drawn[i].y = this.body[i].y;
         }

      }
   }

   /**
    * Draws nothing while a reattach is pending or the release timer is running.
    */
   public final void paint(Graphics g) {
      if(!this.resetPending && this.timer == -1) {
         if(View.scale > 1) {
            // This shift by host.y must be undone by the matching translate at the end.
            g.translate(0, this.host.y);
         }

         // Both rings are drawn only when the first ring's x lies strictly inside the camera's
         // horizontal view.
         if(this.attached != 0 && !this.loose && this.pulses[0].x > 0 && this.pulses[0].x > Camera.getInstance().viewX && this.pulses[0].x < Camera.getInstance().viewX + GameCanvas.screenWidth) {
            g.setColor(COLORS[Scene.paletteIndex]);

            for(int i = 0; i < 2; ++i) {
               // Each ring is centred on its point: value 20 gives a 20 by 10 round rect at x -
               // 10, y - 5.
               g.drawRoundRect(this.pulses[i].x - this.pulses[i].value / 2, this.pulses[i].y - this.pulses[i].value / 4, this.pulses[i].value, this.pulses[i].value / 2, this.pulses[i].value, this.pulses[i].value);
            }
         }

         g.setColor(8685448);
         // The chain is drawn only when its head or its tail is inside the horizontal view.
         if(this.drawn[0].x > Camera.getInstance().viewX && this.drawn[0].x < Camera.getInstance().viewX + GameCanvas.screenWidth || this.drawn[this.segments - 1].x > Camera.getInstance().viewX && this.drawn[this.segments - 1].x < Camera.getInstance().viewX + GameCanvas.screenWidth) {
            for(int i = 0; i < this.segments - 1 - this.attached; ++i) {
               // Links ending 20 or more below the host line are skipped.
               if(this.drawn[i + 1].y < this.host.y + this.host.offsetY + 20) {
                  g.drawLine(this.drawn[i].x, this.drawn[i].y, this.drawn[i + 1].x, this.drawn[i + 1].y);
               }
            }

            if(this.attached == 0 && this.drawn[this.segments - 1].y < this.host.y + this.host.offsetY + 10) {
               // Before attachment the tail is marked by a 2 by 2 rectangle while it is near the
               // host line.
               Chrome.fillRect(this.drawn[this.segments - 1].x, this.drawn[this.segments - 1].y, 2, 2, 0, g);
            }

            // Anchor 3 is HCENTER | VCENTER, so the image is centred on the second-to-last
            // segment.
            g.drawImage(ArrowScreen.getInstance().firecrackerImage, this.drawn[this.segments - 2].x, this.drawn[this.segments - 2].y, 3);
            IconDef bonus;
            if(this.loose && this.bonusId > 0) {
               ArrowScreen.getInstance().fishSprite.drawFrame(0 + this.frame / 3, this.drawn[this.segments - 2].x + 2, this.drawn[this.segments - 2].y + 4, 0, 24, g);
               // The icon blinks, showing when tickCount % 10 is 6 to 9, above the host at 55 *
               // scale.
               if(GameCanvas.tickCount % 10 > 5 && (bonus = (IconDef)GameData.getItem((short)this.bonusId)) != null) {
                  bonus.drawIcon(g, this.host.x * View.scale, this.host.y - 55 * View.scale, 3);
               }
            }
         }

         if(View.scale > 1) {
            g.translate(0, -this.host.y);
         }

      }
   }
}
