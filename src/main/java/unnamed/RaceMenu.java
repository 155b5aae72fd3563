/*
 * Runs the race screen in three modes chosen by open: countdown, betting (betting true and not
 * counting down) and watching, where most checks test countingDown || !betting for the two
 * non-betting modes. open builds the scene once per entry, places six racers and generated
 * walkers, and sets the soft keys. animate runs the once-a-second timers, detects when every racer
 * has used up its path steps and then applies the reward. update turns keys and pointer input into
 * selections on the racer list and a 3 by 3 stake grid, and confirmSelection acts on them. draw
 * and its helpers paint the scene, the betting window or the start sprite, using the same layout
 * numbers as the hit tests in update.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Used as a lazily created singleton; open compares the static instance with the current screen to
 * decide whether the scene must be built.
 */
public final class RaceMenu extends BaseScreen implements ChatTarget {
	public static RaceMenu instance;
	private MenuItem nextItem;
	private MenuItem menuItem;
	public MenuItem exitItem;
	private MenuItem betItem;
	private MenuItem okItem;
	private MenuItem closeItem;
	public Racer[] racers;
	/**
	 * Seconds left, shown in the info panel; animate lowers it once per second and clamps it at 0,
	 * and open also uses it to fast-forward racers.
	 */
	private short remainingTime;
	public boolean countingDown;
	private boolean betting;
	/**
	 * Frames left of the start animation: 48 when opened counting down, lowered once per animate
	 * call, and used by draw to pick one of four sprite rows.
	 */
	public byte startFrames = 0;
	/**
	 * Set once when all six racers have finished; cleared when the reward dialog is shown.
	 */
	private boolean rewardPending;
	public byte state = 1;
	/**
	 * Index of the racer the next action 3 makes the camera follow; open sets it to 3 because
	 * racer 2 is followed first.
	 */
	public byte nextRacerIndex;
	public static Image imgBackdrop;
	public static Image imgBackdrop2;
	public static Image[] imgBuildings;
	public static Image[] imgWalls;
	private long lastTickMillis;
	private Bubble popupText;
	public RaceRewardDialog reward;
	/**
	 * Static, so every constructor call replaces it with a fresh three-by-twelve table.
	 */
	public static byte[][] costTable;
	/**
	 * Window, panel and list rectangles are in scaled pixels; panel and list are relative to the
	 * window, since draw translates to windowX, windowY before using them, while the detail box is
	 * in screen coordinates.
	 */
	private int windowW;
	private int windowH;
	private int windowX;
	private int windowY;
	private int panelX;
	private int panelY;
	private int panelW;
	private int panelH;
	private int listX;
	private int listY;
	private int listW;
	private int listH;
	private int detailX;
	private int detailY;
	private int detailW;
	private int detailH;
	private SpriteSheet tileImage;
	private SpriteSheet selectImage;
	private SpriteSheet timeImage;
	private SpriteSheet buttonImage;
	private boolean stakePanelOpen = false;
	/**
	 * Nonzero (set to 5) while the close box of the stake panel is pressed.
	 */
	private byte pendingAction = 0;
	/**
	 * Vertical distance between racer rows, shared by the drawing and the pointer hit boxes so
	 * both stay aligned.
	 */
	private byte rowSpacing;
	/**
	 * Counts down once per second in the non-betting modes, clamped at 0, and is drawn only while
	 * the reward is pending.
	 */
	public short waitSeconds = 0;
	public long lastWaitTickMillis;
	public Vector queue = new Vector();
	/**
	 * Id of the last racer whose info was requested; open resets it to -1 so the first selected
	 * racer is always requested.
	 */
	private int lastRequestedId;
	private int secondsSinceSync;
	/**
	 * hoveredRacer, selectedRacer and selectedStake use -1 for no selection.
	 */
	private int hoveredRacer = -1;
	private int selectedRacer = 0;
	private int selectedStake = 0;
	/**
	 * Delayed confirm: animate lowers it while it is 0 or more and calls confirmSelection when it
	 * reaches 0, after which it goes to -1 and stays there until a tap sets it again.
	 */
	private byte closeTimer;
	private boolean touchActive = false;
	/**
	 * frameCounter grows by one per update call; touchFrame records it at a press so a release can
	 * measure the press length in frames.
	 */
	private long frameCounter;
	private long touchFrame;
	/**
	 * Nine bet amounts laid out as a 3 by 3 grid: amount i is in row i / 3 and column i % 3, so
	 * 5000 (index 4) is the centre cell.
	 */
	private int[] stakes = new int[]{100, 500, 1000, 2000, 5000, 10000, 20000, 30000, 50000};
	private boolean hasInfo = false;
	private short infoIconId;
	private short infoWinChance;
	private String infoTitle;
	private byte infoCount;
	private byte infoSpeed;
	private byte infoStrength;

	/**
	 * Creates the instance on first use and returns the same object after that.
	 */
	public static RaceMenu getInstance() {
		if (instance == null) {
			return instance = new RaceMenu();
		} else {
			return instance;
		}
	}

	/**
	 * All sizes are multiplied by View.scale; windowX and windowY are set later in open, while the
	 * detail box is centred on the screen here.
	 */
	public RaceMenu() {
		costTable = new byte[][]{
				{0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1},
				{2, 2, 2, 3, 3, 3, 2, 2, 2, 3, 3, 3},
				{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4}};
		this.nextItem = new MenuItem(UiTexts.next, 3, this);
		this.betItem = new MenuItem(UiTexts.placeBet, 1, this);
		this.menuItem = new MenuItem(UiTexts.menu, 7, this);
		this.okItem = new MenuItem(UiTexts.ok, 6, this);
		this.closeItem = new MenuItem(UiTexts.close, 8, this);
		this.exitItem = new MenuItem(UiTexts.exit, 2, this);
		this.windowW = 220 * View.scale;
		this.windowH = 240 * View.scale;
		this.panelX = 8 * View.scale;
		this.panelY = this.listY = 23 * View.scale;
		this.panelW = 105 * View.scale;
		this.panelH = this.listH = 211 * View.scale;
		this.listW = 95 * View.scale;
		// Right-aligns the list inside the window with an 8-pixel margin: at scale 1 it is 220 -
		// 95 - 8 = 117.
		this.listX = this.windowW - this.listW - 8 * View.scale;
		// Works out to 200 pixels per scale unit.
		this.detailW = 180 * View.scale + 10 * View.scale + 10 * View.scale;
		this.detailH = 110 * View.scale;
		this.detailX = (GameCanvas.screenWidth - this.detailW) / 2;
		this.detailY = (GameCanvas.screenHeight - this.detailH) / 2;
	}

	public final void show() {
		super.show();
	}

	/**
	 * Order matters: state and popups are reset first, images are loaded, the scene is built only
	 * when not counting down, and the soft keys are chosen last from the mode flags.
	 */
	public final void open(Racer[] racers, short remainingTime, boolean countingDown, boolean betting) {
		this.rewardPending = false;
		this.state = 1;
		this.lastRequestedId = -1;
		GameCanvas.popup = null;
		GameCanvas.modal = null;
		this.stakePanelOpen = false;
		// Loading is keyed on imgBackdrop, so once it is set, later opens reuse the sheets and
		// images already held; an exception is printed and the rest of the loads in the block are
		// skipped.
		if (imgBackdrop == null) {
			try {
				this.tileImage = new SpriteSheet(Image.createImage(String.valueOf(UiTexts.scaleDir()) + "/race/popup/tile1.png"), 20 * View.scale, 20 * View.scale);
				this.selectImage = new SpriteSheet(Image.createImage(String.valueOf(UiTexts.scaleDir()) + "/race/popup/bt1.png"), 31 * View.scale, 31 * View.scale);
				this.buttonImage = new SpriteSheet(Image.createImage(String.valueOf(UiTexts.scaleDir()) + "/race/popup/bt0.png"), 60 * View.scale, 24 * View.scale);
				this.timeImage = new SpriteSheet(Image.createImage(String.valueOf(UiTexts.scaleDir()) + "/race/popup/time.png"), 14 * View.scale, 14 * View.scale);
				RaceMenu.imgBackdrop = Image.createImage(String.valueOf(UiTexts.scaleDir()) + "/race/28.png");
				RaceMenu.imgBackdrop2 = Image.createImage(String.valueOf(UiTexts.scaleDir()) + "/race/29.png");
				RaceMenu.imgBuildings = new Image[5];
				for (int i = 0; i < 5; ++i) {
					RaceMenu.imgBuildings[i] = Image.createImage(String.valueOf(UiTexts.scaleDir()) + "/race/bui/d0" + i + ".png");
				}

				RaceMenu.imgWalls = new Image[3];
				for (int i = 0; i < 3; ++i) {
					RaceMenu.imgWalls[i] = Image.createImage(String.valueOf(UiTexts.scaleDir()) + "/race/bui/w" + i + ".png");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Racer placement and scene building happen only when the race is not already counting
		// down.
		if (!countingDown) {
			if (betting) {
				// Entities of type 10 (the racers) are removed before a raid.
				for (int i = 0; i < Scene.entities.size(); ++i) {
					SceneEntity entity;
					if ((entity = (SceneEntity) Scene.entities.elementAt(i)).entityType == 10) {
						Scene.removeEntity(entity);
						// Stepping the index back keeps the loop on the element that moved into
						// the removed slot.
						--i;
					}
				}
			}
			// Built only when this screen is not yet the current one: twenty walkers (ten per team
			// from the two fillQueue calls) are generated, the map is entered, the player is
			// removed and the queue is drained into the scene.
			if (instance != GameCanvas.currentScreen) {
				Scene.sortByDepth(Scene.entities);
				getInstance().show();
				Scene.gateIndex = -1;
				Scene.gates = null;
				this.fillQueue(1);
				this.fillQueue(2);
				GameCanvas.scene.enterMap(108);
				Scene.removeUnit(GameMidlet.player);
				while (!this.queue.isEmpty()) {
					Unit walker = (Unit) this.queue.elementAt(0);
					this.queue.removeElementAt(0);
					// Type 9 marks these as the idle walkers that animate moves and showTextOnUnit
					// picks from.
					walker.entityType = 9;
					// Walkers start at least 4 tiles from the left and 6 tiles down, with
					// Tools.randomInt adding a random offset in each axis.
					walker.setPosition((4 + Tools.randomInt(Scene.columns - 8)) * Scene.tileSize, (6 + Tools.randomInt(6)) * Scene.tileSize);
					Scene.entities.addElement(walker);
				}
				RaceMenu menu = getInstance();
				Camera.getInstance().setMap(Scene.mapId);
				menu.windowX = (GameCanvas.screenWidth - menu.windowW) / 2;
				menu.windowY = (GameCanvas.screenHeight - menu.windowH) / 2;
				menu.rowSpacing = (byte) (35 * View.scale);
				// compact layout for small screens
				if (GameCanvas.instance.getHeight() <= 240) {
					menu.rowSpacing = 30;
					menu.windowH = 215;
					menu.listH = 185;
					menu.panelH = 185;
				}
				Camera.locked = false;
			}
			this.racers = null;
			this.racers = racers;
			// The placement loop reads indices 0 to 5, so a non-null array must hold at least six
			// racers.
			if (racers != null) {
				// Exactly six racers are placed in a column at x 20, starting at y 80 and spaced 12
				// apart (80, 92, ... 140), and added to the shared entity list.
				for (int i = 0; i < 6; ++i) {
					this.racers[i].x = 20;
					this.racers[i].y = 80 + i * 12;
					Scene.entities.addElement(this.racers[i]);
				}
				Camera.getInstance().followed = this.racers[2];
				this.nextRacerIndex = 3;
			}
			SceneEntity player = GameMidlet.player;
			GameMidlet.player.destX = 0;
			player.x = 0;
		}
		// Runs in every mode, so the player's height is set even when the scene was not rebuilt.
		GameMidlet.player.y = GameMidlet.player.destY = 96 * View.scale;
		this.countingDown = countingDown;
		this.betting = betting;
		this.remainingTime = remainingTime;
		// Restarting the one-second tick here makes the first decrement of remainingTime happen a
		// full second after open.
		this.lastTickMillis = System.currentTimeMillis();
		if (countingDown) {
			this.startFrames = 48;
			this.centerSoftKey = null;
			this.rightSoftKey = this.nextItem;
			this.leftSoftKey = this.menuItem;
		} else {
			this.leftSoftKey = this.menuItem;
			this.rightSoftKey = this.centerSoftKey = null;
			// Watching mode shows the next-racer key and fast-forwards each racer to where the
			// elapsed time would have put it.
			if (!betting) {
				this.rightSoftKey = this.nextItem;
				// advance each unit along its path by the time already elapsed
				for (int i = 0; i < 6; ++i) {
					int total = 0;
					for (int step = 0; step < this.racers[i].stepTicks.length; ++step) {
						total += this.racers[i].stepTicks[step];
						// Each consumed step moves the unit by its per-step rate times its
						// duration, and step counts how many steps were taken; the update loop
						// treats step reaching stepSpeeds.length as finished.
						this.racers[i].x += this.racers[i].stepSpeeds[step] * this.racers[i].stepTicks[step];
						this.racers[i].step++;
						// Path steps are consumed until their summed duration reaches
						// (remainingTime - 4) * 20; with remainingTime 10 that is 120, so a unit
						// with step stakes 50, 50, 50 stops after the third step (sum 150) and
						// step ends at 3.
						if (total >= (remainingTime - 4) * 20) {
							break;
						}
					}
				}
			} else {
				// Betting mode asks for racer 0's info right away; because lastRequestedId is
				// still -1, animate will also request the selected racer on its first tick.
				CityRequests.getInstance().requestRacerInfo(this.racers[0].id);
				this.centerSoftKey = this.betItem;
			}
		}
		// A fresh empty bubble; animate and draw only act on it once it has lines.
		this.popupText = new Bubble();
	}

	/**
	 * Builds random racers for the given team from the catalogue and appends them to the instance
	 * queue, which is never cleared here, so repeated calls keep growing it.
	 */
	private void fillQueue(int team) {
		// One list per body part 10, 20, 30, 40 and 50; each generated racer draws one item from
		// every list.
		Vector queue1 = new Vector();
		Vector queue2 = new Vector();
		Vector queue3 = new Vector();
		Vector queue4 = new Vector();
		Vector queue5 = new Vector();

		for (int i = 0; i < GameData.itemTable.length; ++i) {
			ItemDef item;
			// A catalogue item is eligible only when sharedId is -1, its id is below 2000, category
			// is positive and it belongs to this team or to team 0.
			FramedItemDef candidate;
			// The cast to FramedItemDef runs only after the first three tests pass, because &&
			// stops at the first false test.
			if ((item = GameData.itemTable[i]).sharedId == -1 && item.id < 2000 && item.category > 0 &&
					((candidate = (FramedItemDef) item).bodyType == team || candidate.bodyType == 0)) {
				if (candidate.bodyPart == 10) {
					queue1.addElement(candidate);
				} else if (item.bodyPart == 20) {
					queue2.addElement(candidate);
				} else if (item.bodyPart == 30) {
					queue3.addElement(candidate);
				} else if (item.bodyPart == 40) {
					queue4.addElement(candidate);
				} else if (item.bodyPart == 50) {
					queue5.addElement(candidate);
				}
			}
		}

		// Ten generated racers per team are appended to the queue, each assembled from one random
		// part of every category 10, 20, 30, 40 and 50.
		for (int index = 0; index < 10; ++index) {
			Unit unit = new Unit();
			// The team number is stored in level.
			unit.level = (byte) team;
			InventoryItem part1 = new InventoryItem();
			part1.itemId = ((ItemDef) queue1.elementAt(Tools.randomInt(queue1.size()))).id;
			unit.addItem(part1);
			InventoryItem part2 = new InventoryItem();
			part2.itemId = ((ItemDef) queue2.elementAt(Tools.randomInt(queue2.size()))).id;
			unit.addItem(part2);
			InventoryItem part3 = new InventoryItem();
			part3.itemId = ((ItemDef) queue3.elementAt(Tools.randomInt(queue3.size()))).id;
			unit.addItem(part3);
			InventoryItem part4 = new InventoryItem();
			part4.itemId = ((ItemDef) queue4.elementAt(Tools.randomInt(queue4.size()))).id;
			unit.addItem(part4);
			InventoryItem part5 = new InventoryItem();
			part5.itemId = ((ItemDef) queue5.elementAt(Tools.randomInt(queue5.size()))).id;
			unit.addItem(part5);
			// Items are sorted after all five parts are added.
			unit.sortItems();
			this.queue.addElement(unit);
		}

	}

	/**
	 * Action codes come from the MenuItems built in the constructor and in case 7: 0 lineup, 1
	 * bet, 2 exit, 3 next racer, 5 restore keys, 6 ok, 7 menu, 8 close.
	 */
	public final void onChoice(int action) {
		switch (action) {
			case 0 :
				RequestSender request = CityRequests.getInstance();
				// Message 8 carries no payload beyond its type.
				request.startMessage((byte) 8);
				request.send();
				GameCanvas.showDefaultInfo();
				return;
			case 1 :
				// The stake panel opens only when a racer row is selected, and it swaps the keys
				// to ok and close.
				if (this.selectedRacer >= 0) {
					this.stakePanelOpen = true;
					this.centerSoftKey = this.okItem;
					this.leftSoftKey = null;
					this.rightSoftKey = this.closeItem;
				}
				break;
			case 2 :
				LeaveRaceAction leave = new LeaveRaceAction();
				// Both confirmations carry the same LeaveRaceAction; only the text differs while
				// the start is counting down.
				if (this.countingDown) {
					GameCanvas.showConfirm(UiTexts.leaveRaceStartingConfirm, leave);
					return;
				}
				GameCanvas.showConfirm(UiTexts.leaveRaceConfirm, leave);
				break;
			case 3 :
				// Cycles the camera target through racers 3, 4, 5, 0, 1, ... wrapping back to 0
				// after index 5.
				Camera.getInstance().followed = this.racers[this.nextRacerIndex++];
				// Example: after open nextRacerIndex is 3, so successive presses follow racers 3,
				// 4, 5, then 0.
				if (this.nextRacerIndex >= 6) {
					this.nextRacerIndex = 0;
				}
				break;
			case 4 :
			default :
				break;
			case 5 :
				if (this.countingDown || !this.betting) {
					this.leftSoftKey = this.nextItem;
				}
				this.rightSoftKey = null;
				break;
			case 6 :
				// send the chosen option, if any, then close the panel as in action 8
				if (this.selectedStake != -1) {
					CityRequests.getInstance().placeBet(this.racers[this.selectedRacer].id, this.stakes[this.selectedStake]);
				}
			// Reached directly by close and by falling through from ok; either way the panel
			// closes and the betting keys return.
			case 8 :
				this.centerSoftKey = this.betItem;
				this.leftSoftKey = this.menuItem;
				this.rightSoftKey = null;
				this.stakePanelOpen = false;
				break;
			case 7 :
				// The menu popup offers lineup (action 0) and exit (action 2), both routed back
				// into onChoice.
				Vector options = new Vector();
				options.addElement(new MenuItem(UiTexts.lineup, 0, this));
				options.addElement(new MenuItem(UiTexts.exit, 2, this));
				MenuPopup.getInstance().showList(options, 0);
		}

	}

	public final void animate() {
		if (this.closeTimer >= 0) {
			--this.closeTimer;
			if (this.closeTimer == 0) {
				this.confirmSelection();
			}
		}

		// The wait counter ticks only in the non-betting modes.
		if ((this.countingDown || !this.betting) && System.currentTimeMillis() - this.lastWaitTickMillis >= 1000L) {
			this.lastWaitTickMillis = System.currentTimeMillis();
			--this.waitSeconds;
			if (this.waitSeconds < 0) {
				this.waitSeconds = 0;
			}
		}

		// Keeps the player pinned at the bottom centre of the camera view, 40 scaled pixels above
		// the screen bottom, on every tick.
		GameMidlet.player.setPosition(Camera.getInstance().viewX + GameCanvas.centerX, Camera.getInstance().viewY + GameCanvas.screenHeight - 40 * View.scale);
		if (System.currentTimeMillis() - this.lastTickMillis >= 1000L) {
			this.lastTickMillis = System.currentTimeMillis();
			--this.remainingTime;
			// Once the time has run out it stays at 0 and the sync counter no longer advances, so
			// info requests stop.
			if (this.remainingTime < 0) {
				this.remainingTime = 0;
			} else {
				++this.secondsSinceSync;
				if (this.betting && !this.countingDown) {
					// The counter has just been incremented and is only ever reset to 0 here, so
					// this passes every second; the id comparison is what limits requests to one
					// per newly selected racer.
					if (this.secondsSinceSync > 0) {
						this.secondsSinceSync = 0;
						if (this.selectedRacer >= 0 && this.racers != null && this.selectedRacer < 6 && this.racers[this.selectedRacer] != null && this.racers[this.selectedRacer].id != this.lastRequestedId) {
							this.lastRequestedId = this.racers[this.selectedRacer].id;
							CityRequests.getInstance().requestRacerInfo(this.lastRequestedId);
						}
					}
				}
			}
		}

		if (this.racers != null) {
			int finished = 0;

			// Finished racers are counted only in the non-betting modes, so in betting mode
			// finished stays 0 and the finish never triggers.
			for (int i = 0; i < 6; ++i) {
				if (this.countingDown || !this.betting) {
					if (this.racers[i].step >= this.racers[i].stepSpeeds.length) {
						++finished;
					}
				}
			}

			// The finish is triggered once, when all six racers have consumed every path step; the
			// racers are then removed from the scene.
			if (!this.rewardPending && finished == 6) {
				this.rewardPending = true;

				for (int i = 0; i < 6; ++i) {
					Scene.removeEntity(this.racers[i]);
				}
			}

			// A reward that arrives before the finish waits until rewardPending is set; it is then
			// shown, added to stats[0] with a floating number, and dropped so it is applied only
			// once.
			if (this.rewardPending && this.reward != null) {
				this.rewardPending = false;
				GameCanvas.modal = this.reward;
				GameMidlet.player.stats[0] += this.reward.reward;
				GameCanvas.addFloatingValue(this.reward.reward, GameCanvas.centerX, GameCanvas.screenHeight - 30 * View.scale, -1);
				this.reward = null;
			}
		}

		GameCanvas.scene.update();
		if (this.countingDown && this.startFrames > 0) {
			--this.startFrames;
		}

		// When the bubble's tick returns true its text is cleared but the bubble object is kept.
		if (this.popupText != null && this.popupText.tick()) {
			this.popupText.lines = null;
		}

		if (this.countingDown || !this.betting) {
			for (int i = 0; i < Scene.entities.size(); ++i) {
				Actor entity;
				// Every scene entity is cast to Actor here.
				if ((entity = (Actor) Scene.entities.elementAt(i)).entityType == 9) {
					Unit walker = (Unit) entity;
					// Each walker's score holds the second of its last move and extraValue the
					// wait before the next one, which is re-drawn as 6 plus Tools.randomInt(10).
					if (System.currentTimeMillis() / 1000L - walker.score > walker.extraValue) {
						walker.score = (int) (System.currentTimeMillis() / 1000L);
						walker.extraValue = (short) (Tools.randomInt(10) + 6);
						int roll;
						// Roll 1 sets state 0, roll 3 sets state 0 and jumps, roll 2 sets state 7,
						// and any other roll sets state 2.
						if ((roll = Tools.randomInt(6)) == 1) {
							walker.setStateValue((byte) 0);
						} else if (roll == 3) {
							walker.setStateValue((byte) 0);
							walker.jump();
						} else if (roll == 2) {
							walker.setStateValue((byte) 7);
						} else {
							walker.setStateValue((byte) 2);
						}
					}
				}
			}
		}

	}

	public final void onKeyPressed(int key) {
		// The key first goes to InputScreen with this screen as the target, then to the base
		// screen handling.
		InputScreen.getInstance().beginInput(key, this);
		super.onKeyPressed(key);
	}

	public final void update() {
		++this.frameCounter;
		// Base handling is skipped while a hint arrow is shown over a top layer.
		if (GameCanvas.topLayer == null || !HintArrow.visible) {
			super.update();
		}

		// With the stake panel open, keys 2 and 8 move a whole grid row and keys 4 and 6 move one
		// column; otherwise 2 and 8 move the racer selection, which is clamped to 0..5.
		if (GameCanvas.consumeKey(2)) {
			if (this.stakePanelOpen) {
				// Options form a 3 by 3 grid indexed 0..8: row is selectedStake / 3 and column is
				// selectedStake % 3, so up and down move by 3 and left and right move by 1 within
				// the grid.
				if (this.selectedStake / 3 > 0) {
					// Example: from stake 4 this goes to 1; from 1, 1 / 3 is 0, so nothing
					// changes.
					this.selectedStake -= 3;
				}
			} else {
				--this.selectedRacer;
				if (this.selectedRacer < 0) {
					this.selectedRacer = 0;
				}
			}
		} else if (GameCanvas.consumeKey(8)) {
			if (this.stakePanelOpen) {
				// Java division rounds toward zero, so from -1 the row is 0 and this moves to 2;
				// the left key leaves -1 alone because -1 % 3 is -1, while the right key moves -1
				// to 0.
				if (this.selectedStake / 3 < 2) {
					this.selectedStake += 3;
				}
			} else {
				++this.selectedRacer;
				if (this.selectedRacer > 5) {
					this.selectedRacer = 5;
				}
			}
		} else if (GameCanvas.consumeKey(4)) {
			if (this.stakePanelOpen && this.selectedStake % 3 > 0) {
				--this.selectedStake;
			}
		} else if (GameCanvas.consumeKey(6) && this.stakePanelOpen) {
			if (this.selectedStake % 3 < 2) {
				++this.selectedStake;
			}
		}

		// Pointer selection is active only in betting mode.
		if (GameCanvas.pointerPressed && this.racers != null && !this.countingDown && this.betting) {
			if (!this.stakePanelOpen) {
				// Each row has two hit boxes: the racer icon, which sets hoveredRacer, and the bet
				// button, which sets selectedRacer. At scale 1 with spacing 35, row 2's icon box
				// starts at windowX + listX + 1 and windowY + 23 + 3 + 70.
				for (int i = 0; i < 6; ++i) {
					// Hit box for the unit icon in row i; it must match the drawing position in
					// sub_6c6, which uses the same rowSpacing.
					if (GameCanvas.isPointerInside(this.windowX + this.listX + 32 * View.scale / 2 - 15 * View.scale, this.windowY + this.listY + 3 * View.scale + this.rowSpacing * i + 31 * View.scale / 2 - 15 * View.scale, 31 * View.scale, 31 * View.scale)) {
						this.hoveredRacer = i;
						this.touchActive = true;
						GameCanvas.pointerPressed = false;
						this.touchFrame = this.frameCounter;
						break;
					}

					if (GameCanvas.isPointerInside(this.windowX + this.listX + this.listW - 1 * View.scale - this.buttonImage.frameWidth, this.windowY + this.listY + 3 * View.scale + this.rowSpacing * i + 31 * View.scale / 2 - 15 * View.scale, 60 * View.scale, 31 * View.scale)) {
						this.selectedRacer = i;
						this.touchActive = true;
						GameCanvas.pointerPressed = false;
						this.touchFrame = this.frameCounter;
						break;
					}
				}
			} else if (GameCanvas.isPointerInside(this.detailX + this.detailW - 30 * View.scale, this.detailY, 30 * View.scale, 30 * View.scale)) {
				GameCanvas.pointerPressed = false;
				this.pendingAction = 5;
				this.touchActive = true;
				this.touchFrame = this.frameCounter;
			} else {
				for (int i = 0; i < 9; ++i) {
					// Option cell i lies on the same 3 by 3 grid that drawStakePanel uses, shifted up
					// by one scaled pixel.
					if (GameCanvas.isPointerInside(this.detailX + 5 * View.scale + i % 3 * (5 * View.scale + this.buttonImage.frameWidth), this.detailY + (this.detailH - 29 * View.scale * 3) + i / 3 * 29 * View.scale - 1 * View.scale, 60 * View.scale, 26 * View.scale)) {
						this.selectedStake = i;
						GameCanvas.pointerPressed = false;
						this.touchActive = true;
						this.touchFrame = this.frameCounter;
						break;
					}
				}
			}
		}

		// While held, the first set target the pointer has left is cleared, in the same order
		// confirmSelection checks them, so a release only confirms what is still under the
		// pointer.
		if (this.touchActive) {
			// drop the highlight when the pointer is dragged off the pressed element
			if (GameCanvas.pointerDown) {
				if (this.selectedStake != -1) {
					if (!GameCanvas.isPointerInside(this.detailX + 5 * View.scale + this.selectedStake % 3 * (5 * View.scale + this.buttonImage.frameWidth), this.detailY + (this.detailH - 29 * View.scale * 3) + this.selectedStake / 3 * 29 * View.scale - 1 * View.scale, 60 * View.scale, 26 * View.scale)) {
						this.selectedStake = -1;
					}
				} else if (this.pendingAction != 0) {
					if (!GameCanvas.isPointerInside(this.detailX + this.detailW - 30 * View.scale, this.detailY, 30 * View.scale, 30 * View.scale)) {
						this.pendingAction = 0;
					}
				} else if (this.hoveredRacer != -1) {
					if (!GameCanvas.isPointerInside(this.windowX + this.listX + 32 * View.scale / 2 - 15 * View.scale, this.windowY + this.listY + 3 * View.scale + this.rowSpacing * this.hoveredRacer + 31 * View.scale / 2 - 15 * View.scale, 31 * View.scale, 31 * View.scale)) {
						this.hoveredRacer = -1;
					}
				} else if (this.selectedRacer != -1 && !this.stakePanelOpen && !GameCanvas.isPointerInside(this.windowX + this.listX + this.listW - 1 * View.scale - this.buttonImage.frameWidth, this.windowY + this.listY + 3 * View.scale + this.rowSpacing * this.selectedRacer + 31 * View.scale / 2 - 15 * View.scale, 60 * View.scale, 31 * View.scale)) {
					this.selectedRacer = -1;
				}
			}

			if (GameCanvas.pointerReleased) {
				// a quick tap is confirmed a few frames later, a long press at once
				if (this.frameCounter - this.touchFrame <= 4L) {
					// Five animate ticks later closeTimer reaches 0 and confirmSelection runs; a
					// press longer than four frames is confirmed immediately instead.
					this.closeTimer = 5;
				} else {
					this.confirmSelection();
				}

				this.touchActive = false;
				GameCanvas.pointerReleased = false;
			}
		}

		// Scene input is handled only outside betting mode.
		if (this.countingDown || !this.betting) {
			GameCanvas.scene.handleInput();
		}

	}

	/**
	 * Acts on the first pending target in this order: option, close box, hovered icon, selected
	 * row; the option branch indexes racers and stakes, so both indices must be valid.
	 */
	private void confirmSelection() {
		if (this.stakePanelOpen && this.selectedStake != -1) {
			CityRequests.getInstance().placeBet(this.racers[this.selectedRacer].id, this.stakes[this.selectedStake]);
			// After placing the bet, both selections and the panel are cleared, and onChoice(8)
			// restores the betting soft keys.
			this.selectedStake = -1;
			this.selectedRacer = -1;
			this.stakePanelOpen = false;
			this.onChoice(8);
		} else if (this.pendingAction > 0) {
			// The close box closes the panel and clears the racer selection without sending
			// anything.
			this.pendingAction = 0;
			this.stakePanelOpen = false;
			this.selectedRacer = -1;
		} else if (this.hoveredRacer != -1) {
			// A tapped icon only asks for that racer's info; the selection is left as it was.
			CityRequests.getInstance().requestRacerInfo(this.racers[this.hoveredRacer].id);
			this.hoveredRacer = -1;
		} else if (this.selectedRacer != -1) {
			this.stakePanelOpen = true;
			this.centerSoftKey = this.okItem;
			this.leftSoftKey = null;
			this.rightSoftKey = this.closeItem;
		}

	}

	/**
	 * Builds a frame from eight tile frames: 0, 2, 5 and 7 for the corners, 1 and 6 along the top
	 * and bottom, and 3 and 4 along the sides. Whole tiles are repeated, and one extra edge tile
	 * set flush against the far corner covers the remainder; for width 105 with 20-pixel tiles,
	 * three tiles cover 20 to 80 and the extra one covers 65 to 85. A fillColor of -1 leaves the
	 * inside unfilled.
	 */
	private static void drawFrame(Graphics g, int x, int y, int width, int height, SpriteSheet tiles, int fillColor) {
		tiles.drawFrameTopLeft(0, x, y, 0, g);
		tiles.drawFrameTopLeft(2, x + width - tiles.frameWidth, y, 0, g);
		tiles.drawFrameTopLeft(5, x, y + height - tiles.frameHeight, 0, g);
		tiles.drawFrameTopLeft(7, x + width - tiles.frameWidth, y + height - tiles.frameHeight, 0, g);

		for (int i = 0; i < (width - (tiles.frameWidth << 1)) / tiles.frameWidth; ++i) {
			tiles.drawFrameTopLeft(1, x + (i + 1) * tiles.frameWidth, y, 0, g);
			tiles.drawFrameTopLeft(6, x + (i + 1) * tiles.frameWidth, y + height - tiles.frameHeight, 0, g);
		}

		tiles.drawFrameTopLeft(1, x + width - (tiles.frameWidth << 1), y, 0, g);
		tiles.drawFrameTopLeft(6, x + width - (tiles.frameWidth << 1), y + height - tiles.frameHeight, 0, g);

		for (int i = 0; i < (height - (tiles.frameHeight << 1)) / tiles.frameHeight; ++i) {
			tiles.drawFrameTopLeft(3, x, y + (i + 1) * tiles.frameHeight, 0, g);
			tiles.drawFrameTopLeft(4, x + width - tiles.frameWidth, y + (i + 1) * tiles.frameHeight, 0, g);
		}

		tiles.drawFrameTopLeft(3, x, y + height - (tiles.frameHeight << 1), 0, g);
		tiles.drawFrameTopLeft(4, x + width - tiles.frameWidth, y + height - (tiles.frameHeight << 1), 0, g);
		if (fillColor != -1) {
			g.setColor(fillColor);
			g.fillRect(x + tiles.frameWidth, y + tiles.frameHeight, width - (tiles.frameWidth << 1), height - (tiles.frameHeight << 1));
		}

	}

	public final void draw(Graphics g) {
		this.drawBackground(g);
		GameCanvas.resetClip(g);

		// In betting mode the window, the racer list, the info panel and the stake panel are
		// drawn; otherwise only the start sprite may be drawn.
		if (this.betting) {
			GameCanvas.layout.paintBox(g, this.windowX, this.windowY, this.windowW, this.windowH, Chrome.palette[2], Chrome.palette[3], 1);
			// Everything drawn after this translate uses window-relative coordinates; harvestPointedPlot is
			// called later and presumably resets the translation.
			g.translate(this.windowX, this.windowY);
			GameCanvas.font0.drawString(g, UiTexts.placeBet, this.windowW / 2, 6 * View.scale, 2);
			drawFrame(g, this.panelX, this.panelY, this.panelW, this.panelH, this.tileImage, -1);
			drawFrame(g, this.listX, this.listY, this.listW, this.listH, RacePopup.frameTiles, -12335933);

			for (int i = 0; i < 6; ++i) {
				// Per row: the icon is centred at listX + 16 scaled pixels with odds at its lower
				// right, and the bet button is right-aligned and shows either the stake or the
				// place-bet label.
				this.selectImage.drawFrame(this.hoveredRacer == i ? 1 : 0, this.listX + 32 * View.scale / 2, this.listY + 3 * View.scale + this.rowSpacing * i + 31 * View.scale / 2, 0, 3, g);
				GameData.drawIcon(g, this.racers[i].iconId, this.listX + 32 * View.scale / 2, this.listY + 3 * View.scale + this.rowSpacing * i + 31 * View.scale / 2, 3);
				GameCanvas.font2.drawString(g, "x" + this.racers[i].odds, this.listX + 32 * View.scale / 2 + this.selectImage.frameWidth / 2 - 5 * View.scale, this.listY + 3 * View.scale + this.rowSpacing * i + 31 * View.scale / 2 + this.selectImage.frameHeight / 2 - View.font3Height, 2);
				this.buttonImage.drawFrameTopLeft(this.selectedRacer == i ? 1 : 0, this.listX + this.listW - 1 * View.scale - this.buttonImage.frameWidth, this.listY + 7 * View.scale + this.rowSpacing * i, 0, g);
				if (this.racers[i].stake > 0) {
					GameCanvas.font0.drawString(g, this.racers[i].stake + "", this.listX + this.listW - 1 * View.scale - this.buttonImage.frameWidth / 2, this.listY + 7 * View.scale + this.rowSpacing * i + this.buttonImage.frameHeight / 2 - View.font0Height / 2 - View.scale - 1, 2);
				} else {
					GameCanvas.font0.drawString(g, UiTexts.placeBet, this.listX + this.listW - 1 * View.scale - this.buttonImage.frameWidth / 2, this.listY + 7 * View.scale + this.rowSpacing * i + this.buttonImage.frameHeight / 2 - View.font0Height / 2 - View.scale - 1, 2);
				}
			}

			// Drawn only after setInfo has run; speed and strength index UiTexts.ratings, so they
			// must be valid indices into it.
			if (this.hasInfo && this.racers != null) {
				GameCanvas.font0.drawString(g, this.infoTitle, this.panelX + this.panelW / 2, this.panelY + 6 * View.scale, 2);
				GameData.drawIcon(g, this.infoIconId, this.panelX + this.panelW / 2, this.panelY + 40 * View.scale, 3);
				int rowY = this.panelY + 70 * View.scale;
				GameCanvas.font0.drawString(g, UiTexts.win, this.panelX + 5 * View.scale, rowY, 0);
				GameCanvas.font3.drawString(g, this.infoWinChance + "%", this.panelX + this.panelW - 8 * View.scale, rowY + View.font0Height / 2 - View.font3Height / 2, 1);
				rowY += View.font0Height;
				GameCanvas.font0.drawString(g, UiTexts.quantity, this.panelX + 5 * View.scale, rowY, 0);
				GameCanvas.font3.drawString(g, "X" + this.infoCount, this.panelX + this.panelW - 8 * View.scale, rowY + View.font0Height / 2 - View.font3Height / 2, 1);
				rowY += View.font0Height;
				GameCanvas.font0.drawString(g, UiTexts.speed, this.panelX + 5 * View.scale, rowY, 0);
				GameCanvas.font3.drawString(g, UiTexts.ratings[this.infoSpeed] + "", this.panelX + this.panelW - 8 * View.scale, rowY + View.font0Height / 2 - View.font3Height / 2, 1);
				rowY += View.font0Height;
				GameCanvas.font0.drawString(g, UiTexts.strength, this.panelX + 5 * View.scale, rowY, 0);
				GameCanvas.font3.drawString(g, UiTexts.ratings[this.infoStrength] + "", this.panelX + this.panelW - 8 * View.scale, rowY + View.font0Height / 2 - View.font3Height / 2, 1);
				// Two time icons: frame 0 next to remainingTime and frame 1 next to stats[0], the
				// same stat the reward adds to.
				this.timeImage.drawFrame(0, this.panelX + this.timeImage.frameWidth / 2 + 8 * View.scale, this.panelY + this.panelH - View.font1Height - this.timeImage.frameHeight - 8 * View.scale, 0, 3, g);
				GameCanvas.font0.drawString(g, this.remainingTime + "", this.panelX + 8 * View.scale + this.timeImage.frameWidth + 2 * View.scale, this.panelY + this.panelH - View.font1Height - this.timeImage.frameHeight - 8 * View.scale - GameCanvas.font0.getHeight() / 2, 0);
				this.timeImage.drawFrame(1, this.panelX + this.timeImage.frameWidth / 2 + 8 * View.scale, this.panelY + this.panelH - View.font1Height - View.scale, 0, 3, g);
				GameCanvas.font0.drawString(g, GameMidlet.player.stats[0] + "", this.panelX + 8 * View.scale + this.timeImage.frameWidth + 2 * View.scale, this.panelY + this.panelH - View.font1Height - View.scale - View.font0Height / 2, 0);
			}

			if (this.stakePanelOpen) {
				this.drawStakePanel(g);
			}
		} else {
			RemoteImage sprite;
			// The sprite holds four frames stacked vertically: startFrames 48 gives (47 / 12) = 3,
			// so row 0 is shown, and startFrames 12 down to 1 gives row 3.
			if (this.countingDown && this.startFrames > 0 && (sprite = GameData.getIcon((short) 1065)).status != -1) {
				int frameHeight = sprite.height / 4;
				g.drawRegion(sprite.image, 0, (3 - (this.startFrames - 1) / 12) * frameHeight, sprite.width, frameHeight, 0, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
			}
		}

		GameCanvas.resetClip(g);
		if (this.popupText != null && this.popupText.lines != null) {
			this.popupText.paint(g);
		}

		if (GameCanvas.topLayer == null || !HintArrow.visible) {
			super.draw(g);
		}

		// The wait seconds are shown only while the reward is pending and no popup is open.
		if ((this.countingDown || !this.betting) && GameCanvas.popup == null) {
			if (this.rewardPending) {
				GameCanvas.font1.drawString(g, this.waitSeconds + "", GameCanvas.centerX, 5, 2);
			}
		}

	}

	private void drawStakePanel(Graphics g) {
		GameCanvas.resetClip(g);
		GameCanvas.layout.paintBox(g, this.detailX, this.detailY, this.detailW, this.detailH, Chrome.palette[2], Chrome.palette[3], 1);
		// The grid is drawn relative to the detail box origin; the hit boxes in update add detailX
		// and detailY back and start one scaled pixel higher.
		g.translate(this.detailX, this.detailY);
		GameCanvas.font0.drawString(g, UiTexts.details, this.detailW / 2, 10 * View.scale, 2);

		for (int i = 0; i < 9; ++i) {
			// At scale 1 with 60-pixel buttons, the columns are at 5, 70 and 135 and the rows at
			// 23, 52 and 81.
			this.buttonImage.drawFrameTopLeft(this.selectedStake == i ? 1 : 0, 5 * View.scale + i % 3 * (5 * View.scale + this.buttonImage.frameWidth), this.detailH - 29 * View.scale * 3 + i / 3 * 29 * View.scale, 0, g);
			GameCanvas.font5.drawString(g, this.stakes[i] + "", 5 * View.scale + i % 3 * (5 * View.scale + this.buttonImage.frameWidth) + this.buttonImage.frameWidth / 2, this.detailH - 29 * View.scale * 3 + i / 3 * 29 * View.scale + this.buttonImage.frameHeight / 2 - View.font5Height / 2, 2);
		}

	}

	public final void drawBackground(Graphics g) {
		GameCanvas.resetClip(g);
		GameCanvas.scene.paint(g);

		// When the camera is near either map edge, a column of six tiles alternating frames 2 and
		// 3 is drawn at tile column 3 or columns - 3 over rows 6 to 11, before the entities so
		// they paint on top.
		for (int i = 0; i < 6; ++i) {
			if (Camera.getInstance().viewX <= 4 * (Scene.tileSize * View.scale)) {
				Scene.tileSheet.drawTransformed(0, i % 2 == 0 ? 2 : 3, 3 * (Scene.tileSize * View.scale), (i + 6) * Scene.tileSize * View.scale, 0, g);
			}

			if (Camera.getInstance().viewX + GameCanvas.screenWidth >= (Scene.columns - 3) * (Scene.tileSize * View.scale)) {
				Scene.tileSheet.drawTransformed(0, i % 2 == 0 ? 2 : 3, (Scene.columns - 3) * (Scene.tileSize * View.scale), (i + 6) * Scene.tileSize * View.scale, 0, g);
			}
		}

		GameCanvas.scene.paintEntities(g);
		GameCanvas.resetClip(g);
	}

	public final void sendChat(String text) {
		// Empty text is ignored; otherwise the bubble is placed above the soft key bar and the
		// input box, and the text is sent as message 9.
		if (!text.equals("")) {
			this.popupText = new Bubble(50, text, (byte) 0);
			this.popupText.x = GameCanvas.centerX;
			this.popupText.y = GameCanvas.screenHeight - this.popupText.height - BaseScreen.softKeyBarHeight - InputScreen.getInstance().textBox.height;
			RequestSender request = CityRequests.getInstance();
			request.startMessage((byte) 9);
			request.writeUTF(text);
			request.send();
		}

	}

	/**
	 * Stores the values the info panel draws; hasInfo stays true from then on, so later calls only
	 * replace the values.
	 */
	public final void setInfo(short iconId, String title, short winChance, byte count, byte speed, byte strength) {
		this.hasInfo = true;
		this.infoIconId = iconId;
		this.infoTitle = title;
		this.infoWinChance = winChance;
		this.infoCount = count;
		this.infoSpeed = speed;
		this.infoStrength = strength;
	}

	/**
	 * Gives the text to one random walker whose x lies within a screen width to the right of the
	 * camera target; in the non-betting modes that range is shifted right by a third of the
	 * screen. Only x is checked, and nothing happens if no walker qualifies.
	 */
	public final void showTextOnUnit(String text) {
		Vector visible = new Vector();
		int left = Camera.getInstance().targetX;
		if (this.countingDown || !this.betting) {
			left += GameCanvas.screenWidth / 3;
		}

		for (int i = 0; i < Scene.entities.size(); ++i) {
			Actor entity;
			if ((entity = (Actor) Scene.entities.elementAt(i)).entityType == 9 && entity.x * View.scale > left && entity.x * View.scale < left + GameCanvas.screenWidth) {
				visible.addElement(entity);
			}
		}

		if (visible.size() > 0) {
			((Unit) visible.elementAt(Tools.randomInt(visible.size()))).speechBubble = new Bubble(50, text, (byte) 0);
		}

	}
}
