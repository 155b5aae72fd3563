/*
 * Runs the farm map screen. load takes a farm's plot and animal lists, rebuilds the widened tile
 * map and lays the plots out in blocks; animate and update then drive each frame. Work on a plot
 * goes through queueAction, which runs an action at once when none is active and queues it
 * otherwise. startAction sets actionKind and a target tile, animate plays the swing, and
 * finishAction applies the local effect and pulls the next queued action. Most shared state
 * (plots, seeds, tools, produce, animals, actionKind) is static and outlives a single load, and
 * server-bound changes go out through FarmRequests.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class FarmScreen extends BaseScreen {
	public static FarmScreen instance;

	/**
	 * Owner id of the farm on show. It is compared with GameMidlet.player.id to gate owner-only
	 * actions such as harvesting, selling animals and the storehouse menu.
	 */
	public static int farmId;

	private String ownerName;

	/**
	 * FarmPlot entries in layout order: index i sits in block i / 12 at cell i % 12. addItem sets
	 * this to null when an id in the animal range arrives.
	 */
	public static Vector plots;

	/**
	 * Seed stacks, with ids below 50 as addItem files them. Menus address them by position, while
	 * plant looks them up by item id.
	 */
	private static Vector seeds;

	/**
	 * Owned tool stacks, with ids 111 and up. Each one is resolved to its definition through
	 * findTool.
	 */
	public static Vector tools;

	/**
	 * Harvested items and storehouse collections, merged by id in harvestPlot and
	 * collectStorehouse.
	 */
	public static Vector storedTools;

	public static Vector produce;

	/**
	 * Produce markers for coop and field animals. Each Point holds the marker's pixel position,
	 * and its value holds the animal kind.
	 */
	public static Vector coopMarkers;

	public static Vector fieldMarkers;

	public static Vector animals;

	/**
	 * Two groups of thrown food particles. Group 0 serves category 1 animals and group 1 the
	 * others. Each group's size is subtracted from the stack count before more food is thrown or
	 * shown.
	 */
	public static Vector[] food;

	public static Image[] var_33e;

	public static String var_39a;

	public static Image buyLandImage;

	public static Image coinImage;

	public static Image focusImage;

	public static SpriteSheet var_42f;

	public static SpriteSheet plotIcons;

	public static SpriteSheet markerSheet;

	public static SpriteSheet var_4f8;

	public static SpriteSheet actionSheet;

	public static SpriteSheet animalIcons;

	/**
	 * Top-left tiles of the plot blocks, allocated with four entries during a full rebuild in
	 * load.
	 */
	public Point[] blockAnchors;

	public static int fieldWidth;

	public static int pondWidth;

	/**
	 * Tile values indexed by plot state: 1 after clearing, 2 for an empty plot, 3 while water is
	 * needed and 4 when planted. Index 0 is the tile that stops layOutPlots. upgradedPlotTiles is
	 * the level-2 set with the same indexes.
	 */
	private byte[] plotTiles;

	private byte[] upgradedPlotTiles;

	/**
	 * Actions waiting while another one runs. runNextAction executes the head of the queue after
	 * each finishAction.
	 */
	private Vector queuedActions;

	public static boolean sweeping = false;

	public static boolean var_780;

	/**
	 * Tile that the next plot command applies to, set from the facing probe or from a touch. It is
	 * -1, -1 when nothing is pointed at.
	 */
	public static Point pointedTile;

	public static Point nameAnchor;

	public static Point storehouseAnchor;

	public static Point pondAnchor;

	/**
	 * -1 when no action runs. Otherwise it is the row of actionFrames to play and the effect that
	 * finishAction applies.
	 */
	public static byte actionKind = -1;

	/**
	 * Frame that FarmObject type -2 draws from actionSheet.
	 */
	public static byte actionFrame;

	/**
	 * Tile of the running action. finishAction uses it to find the target plot and then clears it.
	 */
	private Point actionTarget;

	private int frameStep;

	private static int blockCells;

	private static int blockRows;

	public static int actionItem = -1;

	/**
	 * Plot index under the keypad cursor in selection mode, or -1 when the cursor is off.
	 */
	public static int cursorPlot = -1;

	private int actionTicks;

	private long lastReload;

	private long lastGrowthTick;

	private static int bubbleTicks;

	private static final byte[][] actionFrames;

	private static MenuItem actCommand;

	private static MenuItem menuCommand;

	private static MenuItem animalCommand;

	private static MenuItem pondCommand;

	private static MenuItem storeCommand;

	private static MenuItem doneCommand;

	public static Storehouse storehouse;

	public Vector menuItems;

	private boolean selecting;

	private boolean tendMode;

	/**
	 * -1 outside selection mode. Otherwise it holds the seed menu index, or 0 in tend mode.
	 */
	public static int selectedSeed;

	FarmAnimal heldAnimal;

	/**
	 * Start of the running action's swing, in tenths of a second.
	 */
	private long actionStart;

	public static boolean touching;

	private boolean walkPending;

	/**
	 * Plots picked in selection mode, stored as Points: x and y give the tile and value gives the
	 * plot index. The head is handled each time the player arrives.
	 */
	private Vector selectedPlots;

	private boolean pressedOnPlot;

	/**
	 * Counts 0 to 7. Half of it, 0 to 3, is how far the cursor image bobs.
	 */
	private int cursorBob;

	public static byte storeLevel;

	public static byte extraFieldColumns;

	public static byte extraPondColumns;

	public static boolean forceRebuild;

	/**
	 * Position to restore at the end of load, or -1 when none is pending.
	 */
	public static int returnX;

	public static int returnY;

	/**
	 * Seconds left on the running activity, counted down in animate. A value of 0 lets
	 * showActivities offer the reward.
	 */
	public static int activitySeconds;

	public static short activityId;

	private boolean rebuild;

	/**
	 * Position in animals where the care sweep resumes.
	 */
	private int sweepIndex;

	public static int rewardIconX;

	public static int rewardIconY;

	private static MenuItem nextCommand;

	static {
		bubbleTicks = 0;
		// animate only ever reads even steps 0, 2, 4, 6 and 8. So each row k (0 to 4) plays frame
		// 2k three times and then frame 2k+1 twice; row 0, for example, plays 0, 0, 0, 1, 1.
		byte[][] frames = new byte[5][];
		byte[] first;
		(first = new byte[10])[5] = 1;
		first[6] = 1;
		first[7] = 1;
		first[8] = 1;
		first[9] = 1;
		frames[0] = first;
		frames[1] = new byte[] { 2, 2, 2, 2, 2, 3, 3, 3, 3, 3 };
		frames[2] = new byte[] { 4, 4, 4, 4, 4, 5, 5, 5, 5, 5 };
		frames[3] = new byte[] { 6, 6, 6, 6, 6, 7, 7, 7, 7, 7 };
		frames[4] = new byte[] { 8, 8, 8, 8, 8, 9, 9, 9, 9, 9 };
		actionFrames = frames;
		selectedSeed = -1;
		touching = false;
		forceRebuild = false;
		returnX = -1;
		returnY = -1;
		activityId = 0;
		seeds = new Vector();
		tools = new Vector();
		storedTools = new Vector();
		animals = new Vector();
		food = new Vector[2];
		// A block is 12 / 4 = 3 columns of 4 rows. plotIndexAt and layOutPlots both derive tile
		// positions from these two values.
		blockCells = 12;
		blockRows = 4;
	}

	public static FarmScreen getInstance() {
		if (instance == null)
			instance = new FarmScreen();
		return instance;
	}

	public final void show() {
		super.show();
	}

	/**
	 * Loads shared images once; actionSheet doubles as the loaded flag.
	 */
	public static void loadImages() {
		if (actionSheet != null)
			return;
		// Every image load must sit between ImagePack.open and close. The cursor image that
		// drawContent draws is loaded here into CityScreen.mapImage.
		ImagePack.open(UiTexts.farmPack);
		buyLandImage = ImagePack.load("buyLand");
		actionSheet = SpriteSheet.load("cut", 24 * View.scale,
				24 * View.scale);
		var_42f = SpriteSheet.load("vp", 16 * View.scale,
				16 * View.scale);
		var_33e = new Image[2];
		var_33e[0] = ImagePack.load("w");
		var_33e[1] = ImagePack.load("g");
		plotIcons = SpriteSheet.load("wg", 13 * View.scale,
				9 * View.scale);
		markerSheet = SpriteSheet.load("m", 27 * View.scale,
				17 * View.scale);
		var_4f8 = SpriteSheet.load("tc", 13 * View.scale,
				13 * View.scale);
		focusImage = ImagePack.load("focus");
		CityScreen.mapImage = ImagePack.load("hand");
		ImagePack.close();
	}

	/* initCommands creates the shared command buttons */
	public final void initCommands() {
		// The ids match onCommand cases: 0 acts on the pointed plot, 7 opens the exit and buy
		// menu, 2 the animal menu, 3 the pond food menu and 10 the storehouse menu.
		actCommand = new MenuItem(UiTexts.select, 0);
		menuCommand = new MenuItem(UiTexts.menu, 7);
		animalCommand = new MenuItem(null, 2);
		pondCommand = new MenuItem(null, 3);
		storeCommand = new MenuItem(UiTexts.storehouse, 10);
		this.leftSoftKey = menuCommand;
	}

	public FarmScreen() {
		this.menuItems = new Vector();
		this.plotTiles = new byte[] { 33, 34, 35, 36, 37 };
		this.upgradedPlotTiles = new byte[] { 33, 120, 121, 122, 123 };
		this.queuedActions = new Vector();
		this.actionStart = -1L;
		this.selectedPlots = new Vector();
		this.rebuild = true;
		this.sweepIndex = 0;
		// food is a static field but its groups are created here, so an instance must exist before
		// throwFood or the food counts are used.
		food[0] = new Vector();
		food[1] = new Vector();
		initCommands();
		ImagePack.open(UiTexts.farmPack);
		coinImage = ImagePack.load("coin");
		animalIcons = SpriteSheet.load("iB", 9 * View.scale,
				13 * View.scale);
		ImagePack.close();
		addMenuItems();
		loadImages();

		// These are the sweep keys. Their ids match onCommand 8, which ends the sweep, and
		// onCommand 9, which skips to the next animal.
		doneCommand = new MenuItem(UiTexts.done, 8);
		nextCommand = new MenuItem(UiTexts.next, 9);
		new MenuItem(UiTexts.next, 16, this);
		new MenuItem(UiTexts.close, 18, this);
	}

	private void showPondFoodMenu() {
		Vector vector = new Vector();
		for (int i = 0; i < tools.size(); i++) {
			ItemStack stack = (ItemStack) tools.elementAt(i);
			ToolInfo tool = findTool(stack.id);
			// Only kind 5 tools count as food. A target of 4 or 101 qualifies for the pond.
			if (tool.kind != 5)
				continue;
			if (tool.target != 4 && tool.target != 101)
				continue;
			vector.addElement(new ToolMenuItem(tool.name,
					new ThrowPondFoodAction(this, stack), tool));
		}
		showMenu(vector);
	}

	private void addMenuItems() {
		menuItems.addElement(CityScreen.getInstance().joinMenu);
		MenuItem class_ = new MenuItem(UiTexts.exit, 20);
		menuItems.addElement(class_);
	}

	private void showSeedMenu() {
		Vector vector = new Vector();
		// The item index is the position in seeds, which onMenuCommand and sowSeed use. Seeds
		// without a crop record are left out of the menu but keep their position.
		for (int i = 0; i < seeds.size(); i++) {
			ItemStack stack = (ItemStack) seeds.elementAt(i);
			CropInfo crop = FarmData.findCrop(stack.id);
			if (crop == null)
				continue;
			vector.addElement(new MultiSowSeedItem(stack.name + "("
					+ stack.count + ")", i, stack));
		}
		showMenu(vector);
	}

	public final void goToCity() {
		GameCanvas.showDefaultInfo();
		CityRequests.getInstance().enterPlace(8);
	}

	private void usePointedPlot() {
		int num = plotIndexAt(pointedTile.x, pointedTile.y);
		// plotIndexAt returns plots.size() for the buy-land slot that layOutPlots places after the
		// last plot, so tapping that slot asks for the plot price.
		if (num - plots.size() == 0) {
			GameCanvas.showDefaultInfo();
			FarmRequests.getInstance().askPlotPrice(farmId);
			return;
		}
		if (num < 0 || num >= plots.size())
			return;
		FarmPlot plot = (FarmPlot) plots.elementAt(num);
		if (plot.stage == 5) {
			harvestPointedPlot();
			return;
		}
		// An empty plot showing its level's cleared tile (index 1 of the set) can be sown. Every
		// other plot goes to showPlotMenu.
		if (plot.seedId == -1
				&& ((plot.level == 1 && plot.tile == plotTiles[1]) || (plot.level == 2 && plot.tile == upgradedPlotTiles[1]))) {
			if (seeds.size() == 0)
				GameCanvas.showMessage(UiTexts.noSeeds);
			else if (actionKind == -1) {
				Vector vector = new Vector();
				int kk = plotIndexAt(pointedTile.x, pointedTile.y);
				FarmPlot pointed = (FarmPlot) plots.elementAt(kk);
				FarmPlot previous = null;
				if (kk > 0)
					previous = (FarmPlot) plots.elementAt(kk - 1);
				for (int i = 0; i < seeds.size(); i++) {
					ItemStack stack = (ItemStack) seeds.elementAt(i);
					CropInfo crop = FarmData.findCrop(stack.id);
					if (crop == null)
						continue;
					vector.addElement(new SeedMenuItem(stack.name + "("
							+ stack.count + ")", i, stack));
				}
				// Expansion is offered to the owner for the first plot at level 1, or for any plot
				// whose level is below the previous plot's. For example, levels 2, 2, 1 offer it
				// on index 2.
				if (farmId == GameMidlet.player.id) {
					if ((pointed.level == 1 && kk == 0)
							|| (kk > 0 && pointed.level < previous.level))
						vector.addElement(new SeedMenuUpgradeItem(UiTexts.expandLand));
				}
				showMenu(vector);
			}
		} else {
			showPlotMenu(plot);
		}
	}

	public static void showPaymentChoice(String s) {
		// Choice ids 51 and 52 lead to onCommand, which buys a plot with currency 1 or 2 and
		// reloads the farm.
		Vector vector = new Vector();
		vector.addElement(new MenuItem(UiTexts.coinsTitle, 51));
		vector.addElement(new MenuItem(UiTexts.goldSuffix, 52));
		vector.addElement(GameCanvas.backItem);
		GameCanvas.showDialog(s, vector);
	}

	private void queueAction(Action action) {
		// Once an executed action calls startAction, actionKind is no longer -1. Later calls in
		// the same pass are then queued behind it and run in call order.
		if (actionKind != -1)
			queuedActions.addElement(action);
		else
			action.execute();
	}

	private boolean applyTool(int plotIndex, int kind) {
		// Uses the first owned tool that has target 0 and the wanted kind. Callers ask for kind 7
		// on pests, kind 3 on weeds and, in showPlotMenu, kind 2 when fertility is below 80. When
		// no such tool is owned, it shows a message and returns false.
		boolean flag = false;
		for (int i1 = 0;; i1++) {
			if (i1 >= tools.size())
				break;
			ItemStack stack = (ItemStack) tools.elementAt(i1);
			ToolInfo tool = findTool(stack.id);
			if (tool.target == 0 && tool.kind == kind) {
				queueAction(new ApplyPlotToolAction(this, tool, plotIndex));
				flag = true;
				break;
			}
		}
		if (!flag)
			GameCanvas.showMessage(UiTexts.itemNotOwned);
		return flag;
	}

	/* showPlotMenu shows the options menu for the selected plot */
	private void showPlotMenu(FarmPlot plot) {
		int kk = plotIndexAt(pointedTile.x, pointedTile.y);
		FarmPlot pointed = (FarmPlot) plots.elementAt(kk);
		FarmPlot previous = null;
		if (kk > 0)
			previous = (FarmPlot) plots.elementAt(kk - 1);
		UpgradePlotItem expandItem = null;
		if (farmId == GameMidlet.player.id) {
			if ((pointed.level == 1 && kk == 0)
					|| (kk > 0 && pointed.level < previous.level))
				expandItem = new UpgradePlotItem(UiTexts.expandLand);
		}
		// 36 is plotTiles[3], the level-1 tile that updatePlot sets while a plot needs water. Only
		// level-1 plots are therefore watered automatically here.
		if (plot.seedId != -1 && plot.stage < 6
				&& plot.tile == 36)
			queueAction(new WaterPointedPlotAction(this));
		// An empty or finished plot has its ClearPlotAction queued at once. When expansion is
		// available, a two-row menu offers that action next to the expand item instead.
		if (plot.seedId == -1 || plot.stage >= 6) {
			ClearPlotAction clearAction = new ClearPlotAction(this, plot);
			if (expandItem != null) {
				Vector vector = new Vector();
				vector.addElement(new ClearPlotItem(UiTexts.sow,
						clearAction));
				vector.addElement(expandItem);
				showMenu(vector);
				return;
			}
			queueAction(clearAction);
		}
		// At most one tool is applied per press: pests first, then weeds, then fertility below 80.
		if (plot.seedId != -1 && plot.stage < 6
				&& kk < plots.size() && tools.size() > 0)
			if (plot.hasPests) {
				applyTool(kk, 7);
			} else if (plot.hasWeeds) {
				applyTool(kk, 3);
			} else if (plot.fertility < 80) {
				applyTool(kk, 2);
			}
		// If any step above started an action, no menu opens.
		if (actionKind != -1)
			return;
		Vector vector2 = new Vector();
		vector2.addElement(new WaterPlotItem(UiTexts.info));
		if (farmId == GameMidlet.player.id)
			vector2.addElement(new ClearPlotMenuItem(UiTexts.sow,
					new ClearPlotMenuAction(this, plot)));
		if (expandItem != null)
			vector2.addElement(expandItem);
		for (int i = 0; i < tools.size(); i++) {
			ItemStack stack = (ItemStack) tools.elementAt(i);
			ToolInfo tool = findTool(stack.id);
			// Target-0 tools of kind 3 appear only on a weedy plot, and kind 7 only on a plot with
			// pests. Other target-0 kinds always appear.
			if (tool.target != 0
					|| (tool.kind != 3 || !plot.hasWeeds)
					&& (tool.kind != 7 || !plot.hasPests)
					&& (tool.kind == 3 || tool.kind == 7))
				continue;
			// usable tool with its count
			String s = tool.name + "(" + stack.count + ")";
			vector2.addElement(new ToolMenuItem(s, i, tool));
		}
		showMenu(vector2);
	}

	public static void showMenu(Vector vector) {
		
		// Both strip arguments are one scaled tile, enlarged by a third when a pointer is
		// available. For example, 24 becomes 32.
		int kk = Scene.tileSize * View.scale;
		if (GameCanvas.hasPointer)
			kk += kk / 3;
		//Initialize the menu
		MenuPopup.getInstance().showStrip(vector, GameCanvas.centerX, kk, kk);
	}

	public final void onChoice(int i) {
		// Cases 3 to 14, except 12, send step 1 of a staged request, with a currency code where
		// the request takes one. onMenuCommand sends step 0 for the plot upgrade and storehouse
		// opcodes.
		switch (i) {
		default:
			break;

		case 0: // '\0'
			GameCanvas.showConfirm(UiTexts.leaveFarmConfirm, 1, this);
			break;

		case 1: // '\001'
			FarmRequests.getInstance().startActivity((short) -1);
			ItemListScreen.getInstance().goBack();
			break;

		case 2: // '\002'
			ItemListScreen.getInstance().goBack();
			// When the activity timer has reached 0, the bare message 92 is sent. Otherwise
			// finishActivity is sent with step 0.
			if (activitySeconds == 0) {
				RequestSender request = FarmRequests.getInstance();
				request.startMessage((byte) 92);
				request.send();
			} else {
				FarmRequests.getInstance().finishActivity(0);
			}
			break;

		case 3: // '\003'
			FarmRequests.getInstance().widenFirstPen(1, 0);
			break;

		case 4: // '\004'
			FarmRequests.getInstance().widenFirstPen(1, 1);
			break;

		case 5: // '\005'
			FarmRequests.getInstance().widenSecondPen(1, 0);
			break;

		case 6: // '\006'
			FarmRequests.getInstance().widenSecondPen(1, 1);
			break;

		case 7: // '\007'
			FarmRequests.getInstance().upgradeStorehouse(1);
			break;

		case 8: // '\b'
			FarmRequests.getInstance().finishStorehouseUpgrade(1);
			break;

		case 9: // '\t'
			FarmRequests.getInstance().upgradePlot(1, 1);
			break;

		case 10: // '\n'
			FarmRequests.getInstance().upgradePlot(1, 2);
			break;

		case 11: // '\013'
			FarmRequests.getInstance().finishActivity(1);
			break;

		case 12: // '\f'
			GameCanvas.showConfirm(UiTexts.claimRewardConfirm, new EnlargeStoreAction());
			break;

		case 13: // '\r'
			FarmRequests.getInstance().enlargeStore(1, 1);
			break;

		case 14: // '\016'
			FarmRequests.getInstance().enlargeStore(1, 2);
			break;

		case 15: // '\017'
			FriendListScreen.getInstance().reset(true);
			break;

		case 16: // '\020'
			FarmRequests.getInstance().sub_5e5();
			break;

		case 17: // '\021'
		{
			RequestSender request = FarmRequests.getInstance();
			request.startMessage((byte) 95);
			request.send();
		}
			break;

		case 18: // '\022'
			getInstance().goToPark();
			break;

		case 19: // '\023'
		{
			RequestSender request = FarmRequests.getInstance();
			request.startMessage((byte) 98);
			request.send();
		}
			break;
		case 20:
			this.leftSoftKey = null;

			break;
		}
	}

	public final void onMenuCommand(int i, int j) {
		// Ids come from the plot, animal and seed menus. j is the chosen row, which the loops
		// below compare with list positions.
		switch (i) {
		default:
			break;
		case 1:
			// Starts a kind 1 action carrying the current actionItem. finishAction applies its
			// local water effect only when actionItem is -1.
			startAction((byte) 1, actionItem);
			break;

		case 2:
			if (Scene.selected == null)
				break;
			GameCanvas.closeDialog();
			FarmRequests.getInstance().sellAnimal(farmId,
					((Actor) Scene.selected).id);
			break;

		case 3:
			if (Scene.selected == null)
				break;
			Actor selected = (Actor) Scene.selected;
			FarmAnimal animal = findAnimal(selected.id);
			AnimalInfo info = FarmData.findAnimal(animal.kind);
			for (int kk = 0; kk < tools.size(); kk++)
				if (j == kk)
					throwFood(
							(ItemStack) tools.elementAt(kk),
							info.category == 1 ? 0 : 1);

			break;

		case 4:
			if (Scene.selected == null)
				break;
			for (int i1 = 0; i1 < tools.size(); i1++)
				if (j == i1) {
					ItemStack stack = (ItemStack) tools
							.elementAt(i1);
					ToolInfo tool = findTool(stack.id);
					queueToolUse(tool, stack.id,
							(FarmAnimal) Scene.selected);
				}

			break;
		case 5:
			for (int kk = 0; kk < seeds.size(); kk++) {
				if (kk != j)
					continue;
				int j1;
				// The seed goes to the pointed plot only when its index is below plots.size(), so
				// the buy-land slot is never sown.
				if ((j1 = plotIndexAt(pointedTile.x, pointedTile.y)) >= plots
						.size())
					break;
				sowSeed(kk, j1);
				break;
			}

			break;

		case 6:
			for (int i1 = 0; i1 < tools.size();) {
				if (i1 != j) {
					i1++;
					continue;
				}
				ItemStack stack;
				if ((stack = (ItemStack) tools.elementAt(i1)).count <= 0) {
					GameCanvas.showMessage(UiTexts.runOutOf
							+ stack.name);
					break;
				}
				byte kind;
				int k;
				if ((k = plotIndexAt(pointedTile.x, pointedTile.y)) < plots
						.size() && tools.size() != 0) {
					ToolInfo tool = findTool(stack.id);
					// Kind 7 plays no swing, kind 1 plays row 2, and every other kind plays its
					// own row. The useTool request is sent right away, without waiting for the
					// swing.
					if ((kind = tool.kind) != 7)
						if (kind == 1)
							startAction((byte) 2, tool.id);
						else
							startAction(kind, tool.id);
					FarmRequests.getInstance().useTool(farmId, k,
							tool.id);
				}
				break;
			}

			break;

		case 7: // '\007'
			startSelecting(j);
			break;

		case 8: // '\b'
			onCommand(5, -1);
			showSeedMenu();
			break;

		case 9: // '\t'
			tendMode = true;
			startSelecting(0);
			break;

		case 10: // '\n'
			sweeping = true;
			// The sweep resumes at sweepIndex and stops on the first animal needing care. Case 9 of
			// onCommand skips it, and runNextAction resumes here after each action while sweeping stays
			// set.
			for (int i1 = sweepIndex; i1 < animals.size(); i1++) {
				FarmAnimal candidate = (FarmAnimal) animals
						.elementAt(i1);
				boolean flag = false;
				// Needs are checked in priority order: second need, first need, produce (except
				// for yard and field animals), then water below 50. sweepIndex is not advanced on
				// a match. When case 10 runs again, for example from runNextAction while sweeping,
				// the same animal is examined first. It is passed only once it no longer matches
				// or Next is pressed.
				if (candidate.needs[1]) {
					Scene.selected = candidate;
					Camera.getInstance().lookAt(
							candidate.x * View.scale,
							candidate.y * View.scale);
					Camera.locked = true;
					centerSoftKey = new MenuItem(UiTexts.care,
							new CareSecondNeedAction(this, candidate));
					leftSoftKey = doneCommand;
					rightSoftKey = nextCommand;
					flag = true;
				} else if (candidate.needs[0]) {
					Scene.selected = candidate;
					Camera.getInstance().lookAt(
							candidate.x * View.scale,
							candidate.y * View.scale);
					Camera.locked = true;
					centerSoftKey = new MenuItem(UiTexts.care,
							new CareFirstNeedAction(this, candidate));
					leftSoftKey = doneCommand;
					rightSoftKey = nextCommand;
					flag = true;
				} else if (candidate.hasProduct
						&& !(candidate instanceof YardAnimal)
						&& !(candidate instanceof FieldAnimal)) {
					Scene.selected = candidate;
					Camera.getInstance().lookAt(
							candidate.x * View.scale,
							candidate.y * View.scale);
					Camera.locked = true;
					centerSoftKey = new MenuItem(UiTexts.harvest,
							new HarvestAction(this, candidate));
					leftSoftKey = doneCommand;
					rightSoftKey = nextCommand;
					flag = true;
				} else if (candidate.water < 50) {
					Scene.selected = candidate;
					Camera.getInstance().lookAt(
							candidate.x * View.scale,
							candidate.y * View.scale);
					Camera.locked = true;
					centerSoftKey = new MenuItem(UiTexts.feed,
							new TendAnimalAction(this, candidate));
					leftSoftKey = doneCommand;
					rightSoftKey = nextCommand;
					flag = true;
				}
				if (flag)
					return;
				sweepIndex++;
			}

			// Reached when no animal from sweepIndex onward needs care, and the sweep ends through
			// onCommand 8.
			onCommand(8, -1);
			GameCanvas.showMessage(UiTexts.animalsCaredFor);
			break;

		case 11: // '\013'
			FarmRequests.getInstance().upgradePlot(0, 0);
			break;

		case 12: // '\f'
		{
			RequestSender request = FarmRequests.getInstance();
			request.startMessage((byte) 85);
			request.send();
		}
			break;

		case 13: // '\r'
			// While the storehouse is upgrading, the finish request is sent instead of starting a
			// new upgrade.
			if (storehouse.upgradeSeconds > 0) {
				FarmRequests.getInstance().finishStorehouseUpgrade(0);
				break;
			}
			FarmRequests.getInstance().upgradeStorehouse(0);
			break;

		case 14: // '\016'
		{
			RequestSender request = FarmRequests.getInstance();
			request.startMessage((byte) 87);
			request.send();
		}
			break;

		case 20: // '\024'
			goToCity();
			break;

		case 21: // '\025'
			GameCanvas.showNotice(ModMenu.autoStartText(), new AutoReloginAction(true));
			break;

		case 22:
			showShop();
			break;
		}
	}

	private void startSelecting(int i) {
		// The cursor starts on plot 0. The Done key carries id 5, the onCommand case that leaves
		// selection and clears every queued mark.
		cursorPlot = 0;
		leftSoftKey = new MenuItem(UiTexts.done, 5);
		rightSoftKey = null;
		Camera.locked = true;
		centerSoftKey = null;
		selecting = true;
		selectedSeed = i;
	}

	/* queueToolUse queues the use of an item on the given entity */
	private void queueToolUse(ToolInfo tool, short id, FarmAnimal animal) {
		queueAction(new UseToolAction(this, tool, id, animal));
	}

	/* throwFood spawns up to three thrown items of the given stack into group i */
	protected final void throwFood(ItemStack stack, int group) {
		// Direction sign: +1 when facing 0, else -1. Thrown items already out in group i count
		// against the stack, so count 5 with 4 out allows one more. At most three are thrown per
		// call.
		int direction = GameMidlet.player.heading == 0 ? 1 : -1;
		int thrownOut = food[group].size();
		if (stack.count - thrownOut <= 0) {
			GameCanvas.showMessage(UiTexts.notEnoughQuantity);
			return;
		}
		for (int j1 = 0; j1 < 3 && j1 < stack.count - thrownOut; j1++) {
			Particle thrown = new Particle(
					GameMidlet.player.x,
					GameMidlet.player.y - 40);
			ToolInfo tool = findTool(stack.id);
			thrown.value = stack.id;
			thrown.var_1cc = 2;
			thrown.width = 2;
			thrown.var_8a = -(4 + Tools.randomInt(3));
			thrown.speedX = direction * (2 + Tools.randomInt(3));
			thrown.var_1fc = (GameMidlet.player.y - 20)
					+ Tools.randomInt(4) * 5;
			// Target-4 food thrown while the player stands over tile 14 gets a different var_1fc
			// and a slower sideways speed. updateCommands also offers the pond command for tile
			// 14.
			if (tool.target == 4) {
				int cell = Scene.cellIndex(
						GameMidlet.player.x,
						GameMidlet.player.y + 23);
				if (Scene.tiles[cell] == 14) {
					thrown.var_1fc = 50 + Tools.randomInt(50);
					thrown.speedX = direction * Tools.randomInt(3);
				}
			}
			thrown.behavior = new ParticleBehavior(thrown);
			// Each particle is kept in its food group as well as in the scene. It counts against
			// the stack for as long as it stays in food.
			food[group].addElement(thrown);
			Scene.particles.addElement(thrown);
		}
	}

	public static void showChange(int oldValue, int newValue, FarmPlot plot,
			FarmAnimal animal) {
		// Map 25 shows no change text. A negative difference carries its own minus sign: 80 to 95
		// shows +15, and 95 to 80 shows -15.
		if (Scene.mapId == 25 || oldValue == newValue)
			return;
		String s = "";
		if (newValue - oldValue > 0)
			s = s + "+";
		int kk;
		int i1;
		if (plot != null) {
			// For a plot, the text starts at the column's centre, half a tile above the row's top
			// edge. For an animal, it starts 30 px above the animal.
			kk = plot.column * Scene.tileSize + Scene.tileSize
					/ 2;
			i1 = plot.row * Scene.tileSize - Scene.tileSize
					/ 2;
		} else {
			kk = animal.x;
			i1 = animal.y - 30;
		}
		GameCanvas.addFloatingText(s + (newValue - oldValue), kk, i1, 0, -1);
	}

	private void harvestPointedPlot() {
		if (GameMidlet.player.id != farmId)
			return;
		// The plot index is recomputed from pointedTile and sent as it is.
		int kk = plotIndexAt(pointedTile.x, pointedTile.y);
		GameMidlet.player.getClass();
		FarmRequests.getInstance().harvest(farmId, kk);
	}

	/* sowSeed requests seed i for plot j */
	private static void sowSeed(int seedIndex, int plotIndex) {
		if (GameCanvas.auxFlag)
			HintArrow.farmHintUsed();
		// seedIndex is a position in seeds, and the request carries that stack's item id. The
		// local seed count changes only when plant runs.
		ItemStack stack = (ItemStack) seeds.elementAt(seedIndex);
		FarmRequests.getInstance().sow(farmId, plotIndex, stack.id);
	}

	/* plotIndexAt returns the plot index at tile (i, j), or -1 */
	private int plotIndexAt(int column, int row) {
		// Plots are laid out in blocks of blockCells (12) cells, blockRows (4) rows tall, each block
		// anchored at blockAnchors[k]. Cell l sits at column offset l / 4 and row offset l % 4. The
		// returned index is k * 12 + l: block 1, cell 5 gives 17 at (anchor.x + 1, anchor.y + 1).
		for (int k = 0; k < blockAnchors.length; k++) {
			for (int l = 0; l < blockCells; l++) {
				int i1 = blockAnchors[k].x + l / blockRows;
				int j1 = blockAnchors[k].y + l % blockRows;
				if (column == i1 && row == j1)
					return k * blockCells + l;
			}
		}

		// Returns -1 when the tile is in no block. Callers that index plots must range-check the
		// result first.
		return -1;
	}

	/**
	 * Parameters shadow the static fields of the same name, hence the qualified writes. For kind 4
	 * the target is the selected entity's tile; otherwise it is the pointed plot. The player walks
	 * to the tile's left edge, or one tile further right when facing faceRight.
	 */
	private void startAction(byte actionKind, int actionItem) {
		FarmScreen.actionItem = actionItem;
		FarmScreen.actionKind = actionKind;
		GameMidlet.player.action = -1;
		GameMidlet.player.partnerId = -1;
		GameMidlet.player.partnerTarget = -1;
		if (FarmScreen.actionKind == 4)
			actionTarget = new Point(Scene.selected.x
					/ Scene.tileSize, Scene.selected.y
					/ Scene.tileSize);
		else
			actionTarget = new Point(pointedTile.x, pointedTile.y);
		// destY is the tile's vertical centre and destX its left edge. For example, target tile
		// (5, 3) on a 24-px grid gives (120, 84), or x 144 when facing faceRight.
		GameMidlet.player.destY = actionTarget.y * Scene.tileSize
				+ Scene.tileSize / 2;
		GameMidlet.player.destX = actionTarget.x * Scene.tileSize;
		if (GameMidlet.player.heading == Actor.faceRight)
			GameMidlet.player.destX += Scene.tileSize;
	}

	//initialization of the land
	private void layOutPlots() {
		// This walks the same block layout as plotIndexAt, so plots index i * 12 + j and tile (i1,
		// j1) always match. Each existing plot gets its index, tile and pixel centre before it is
		// added to objects.
		for (int i = 0; i < blockAnchors.length; i++) {
			for (int j = 0; j < blockCells; j++) {
				int i1 = blockAnchors[i].x + j / blockRows;
				int j1 = blockAnchors[i].y + j % blockRows;
				if (i * blockCells + j < plots.size()) {
					Scene.markPlot(i1, j1);
					FarmPlot plot = (FarmPlot) plots
							.elementAt(i * blockCells + j);
					plot.index = (short) (i * blockCells + j);
					plot.column = i1;
					plot.row = j1;
					// x is the tile's horizontal centre and y lies 18 px below its top, the bottom
					// point FarmPlot.render anchors to. update later recovers the tile as x /
					// tileSize and y / tileSize.
					plot.x = i1 * Scene.tileSize
							+ Scene.tileSize / 2;
					plot.y = j1 * Scene.tileSize + 18;
					updatePlot(i * blockCells + j);
					Scene.objects.addElement(plot);
					continue;
				}
				// The cell right after the last plot gets the buy-land object (type -3).
				// usePointedPlot treats that index as a request for the plot price.
				if (i * blockCells + j == plots.size()) {
					FarmObject marker = new FarmObject(-3, i1
							* Scene.tileSize + 20, j1
							* Scene.tileSize + 20,
							buyLandImage.getWidth());
					Scene.objects.addElement(marker);
					Scene.markPlot(i1, j1);
					Scene.sortByDepth(Scene.objects);
				}
				// Hitting a tile equal to plotTiles[0] ends the layout early. objects is still
				// re-sorted before returning.
				if (Scene.tiles[j1 * Scene.columns + i1] == plotTiles[0]) {
					Scene.sortByDepth(Scene.objects);
					return;
				}
				// Reached only for cells that hold no plot. When the anchor cell of a block is
				// such a cell, it is rewritten to tile 4.
				if (i1 == blockAnchors[i].x
						&& j1 == blockAnchors[i].y)
					Scene.tiles[j1 * Scene.columns + i1] = 4;
			}

		}

		Scene.sortByDepth(Scene.objects);
	}

	public final void animate() {
		// frameStep cycles through 0, 2, 4, 6 and 8.
		frameStep += 2;
		if (frameStep >= 10)
			frameStep = 0;
		if (actionKind != -1) {
			// actionFrames holds one ten-frame animation row per action kind actionKind (0..4), and
			// frameStep advances by 2 each tick. actionKind must stay within 0..4 while an action runs.
			actionFrame = actionFrames[actionKind][frameStep];
			actionTicks++;
			// The action finishes (finishAction) after about 11 ticks.
			if (actionTicks > 10) {
				actionTicks = 0;
				finishAction();
			}
		}
		// On the farm (24 or 53) the farm is asked for again every five minutes.
		if (Scene.mapId == 24 || Scene.mapId == 53)
			if ((System.currentTimeMillis() - lastReload) / 1000L > 300L) {
				lastReload = System.currentTimeMillis();
				requestFarm(farmId, true);
			}
		GameCanvas.scene.update();
		// Selection, sweep and touch modes keep the soft keys they set, so context commands are
		// recomputed only outside those modes.
		if (!sweeping && !touching && selectedSeed == -1)
			updateCommands();
		// actionStart == -1 marks an action that has not yet started its effect. It is set once, when
		// the player is idle, and then drives the swing and effect placement.
		if (actionKind != -1 && actionStart == -1L
				&& GameMidlet.player.animState == 0) {
			actionStart = System.currentTimeMillis() / 100L;
			// kk is the target plot index. Kind 4, which targets an entity, forces it to 0 so the
			// action always plays. Any other action whose target lies outside every block ends at
			// once.
			int kk = -1;
			if (actionTarget != null)
				kk = plotIndexAt(actionTarget.x, actionTarget.y);
			if (actionKind == 4)
				kk = 0;
			// actionTarget is dereferenced here even though the null check above guards only kk.
			if (actionTarget.x * Scene.tileSize < GameMidlet.player.x)
				GameMidlet.player.heading = Actor.faceRight;
			else
				GameMidlet.player.heading = 0;
			GameMidlet.player.restFacing = GameMidlet.player.heading;
			if (heldAnimal != null) {
				heldAnimal.held = false;
				heldAnimal = null;
			}
			if (kk == -1) {
				finishAction();
			} else {

				// The effect object (type -2) shows actionFrame 10 px in front of the player. For
				// kind 0 it sits 15 px in front and 3 px higher. finishAction removes it.
				SceneEntity effect = new FarmObject(-2,
						GameMidlet.player.x,
						GameMidlet.player.y - 5, actionSheet.frameWidth);
				Scene.objects.addElement(effect);
				int l1 = 0;
				if (actionKind == 0) {
					l1 = 5;
					effect.y = GameMidlet.player.y - 8;
				}
				if (GameMidlet.player.heading == 0)
					effect.x = GameMidlet.player.x + 10
							+ l1;
				else
					effect.x = GameMidlet.player.x - 10
							- l1;
			}
		}
		// For kinds 0, 1 and 2, animState toggles between 6 and 0 whenever more than 2 tenths have
		// passed. That is about every 0.3 s, which gives the swing motion.
		if (actionStart != -1L
				&& (actionKind == 1 || actionKind == 0 || actionKind == 2)
				&& System.currentTimeMillis() / 100L - actionStart > 2L) {
			actionStart = System.currentTimeMillis() / 100L;
			if (GameMidlet.player.animState == 6)
				GameMidlet.player.setStateValue((byte) 0);
			else
				GameMidlet.player.setStateValue((byte) 6);
		}
		if ((Scene.mapId == 24 || Scene.mapId == 53)
				&& animals.size() > 0) {
			bubbleTicks++;
			// About every 250 ticks a random animal shows a bubble listing its pending needs. Each
			// of needs[0], needs[1] and hasProduct adds an entry, and so does water < 20.
			if (bubbleTicks > 250) {
				bubbleTicks = 0;
				int i1 = Tools.randomInt(animals.size());

				FarmAnimal animal = (FarmAnimal) animals
						.elementAt(i1);
				String s = "";
				if (animal.needs[0])
					s = s + UiTexts.hungry;
				if (animal.needs[1]) {
					if (!s.equals(""))
						s = s + ", ";
					s = s + UiTexts.sick;
				}
				if (animal.hasProduct) {
					if (!s.equals(""))
						s = s + ", ";
					s = s + UiTexts.hasProduce;
				}
				if (animal.water < 20) {
					if (!s.equals(""))
						s = s + ", ";
					s = s + UiTexts.weak;
				}
				if (!s.equals("")) {
					animal.speechBubble = new Bubble(25, s,
							(byte) 0);
					animal.speechBubble.setPosition(animal.x,
							animal.y - 45);
				}
			}
		}
		// Once per second each growing plot that is not yet ripe gains one second. It becomes ripe
		// (stage 5) when growHours hours have elapsed: growHours 2 means 7200 s.
		if (System.currentTimeMillis() / 1000L - lastGrowthTick / 1000L >= 1L) {
			// Whole-second counts are compared, so a tick fires at each change of the second
			// rather than exactly 1000 ms after the last one.
			if (activitySeconds > 0)
				activitySeconds--;
			lastGrowthTick = System.currentTimeMillis();
			for (int i = 0; i < plots.size(); i++) {
				FarmPlot plot = (FarmPlot) plots.elementAt(i);
				if (plot.seedId == -1 || plot.stage >= 5)
					continue;

				plot.ageSeconds++;

				// The CropInfo lookup for seedId is assumed non-null.
				if (FarmData.findCrop(plot.seedId).growHours * 60 * 60 - plot.ageSeconds <= 0L) {

					plot.stage = 5;
				}
			}

		}

	}

	/* finishAction finishes the running plot action */
	private void finishAction() {
		// Only effect markers of type -2 are removed. The index is stepped back so the element
		// shifted into slot i is not skipped, except at 0, where an adjacent -2 can be missed. The
		// cast assumes every objects entry is a FarmObject.
		for (int i = 0; i < Scene.objects.size(); i++)
			if (((FarmObject) Scene.objects.elementAt(i)).type == -2) {
				Scene.objects.removeElementAt(i);
				if (i > 0)
					i--;
			}

		// Resetting actionStart lets animate place the effect again for the next action.
		actionStart = -1L;
		int kk = -1;
		if (actionTarget != null) {
			// The target plot is found by the column and row that layOutPlots stored on it.
			for (int i = 0; i < plots.size(); i++) {
				FarmPlot plot = (FarmPlot) plots.elementAt(i);
				if (plot.column == actionTarget.x
						&& plot.row == actionTarget.y) {
					kk = i;
					break;
				}
			}
		}
		// If the target plot is gone, the action is cleared without applying any effect. runNextAction
		// still runs so queued work continues.
		if (kk == -1) {
			actionKind = -1;
			GameMidlet.player.animState = 0;
			GameMidlet.player.action = 0;
			runNextAction();
			return;
		}
		// actionItem == -1 means a plot action with no item. Case 0 clears the plot and reports seed
		// -1 if it was planted; case 1 clears needsWater and reports value 100.
		if (actionItem == -1) {
			FarmPlot plot = (FarmPlot) plots.elementAt(kk);
			switch (actionKind) {
			case 0: // '\0'
				setPlotTile(plot, 1);
				plot.stage = 0;
				// Writing plot.tile into Scene.tiles keeps the map in step with the plot. The same
				// write follows every setPlotTile call in this class.
				Scene.tiles[plot.row
						* Scene.columns + plot.column] = plot.tile;
				if (plot.seedId != -1)
					FarmRequests.getInstance()
							.sow(farmId, kk, -1);
				plot.seedId = -1;
				if (GameCanvas.auxFlag)
					HintArrow.farmHintUsed();
				break;

			case 1: // '\001'
				setPlotTile(plot, 4);
				plot.needsWater = false;
				Scene.tiles[plot.row
						* Scene.columns + plot.column] = plot.tile;
				FarmRequests.getInstance().useTool(farmId, kk, 100);
				break;

			case 2: // '\002'
			default:
				break;
			}
		}
		// All action state is reset before runNextAction, because a queued action may call
		// startAction at once.
		actionItem = -1;
		actionTarget = null;
		actionKind = -1;
		GameMidlet.player.action = 0;
		GameMidlet.player.animState = 0;
		runNextAction();
	}

	private void runNextAction() {
		// While sweeping, the queue waits and the sweep continues instead. A queued action is
		// executed before it is removed, so anything it queues lands behind it. Tend mode walks on
		// only when the queue is empty.
		if (sweeping) {
			onMenuCommand(10, -1);
			return;
		} else if (queuedActions.size() > 0) {
			Action action = (Action) queuedActions
					.elementAt(0);
			action.execute();
			queuedActions.removeElement(action);
			return;
		}
		if (tendMode)
			walkToQueuedPlot();
	}

	/* updateCommands updates the context commands for the tile in front of the player */
	private void updateCommands() {
		if (Scene.mapId == 25)
			return;
		// The probe point lies 23 px from the player. It is on the left when heading equals
		// faceRight, which animate sets for targets left of the player, and on the right
		// otherwise.
		int i = GameMidlet.player.x;
		if (GameMidlet.player.heading == Actor.faceRight)
			i -= 23;
		else
			i += 23;
		int k = i / Scene.tileSize;
		int i1 = GameMidlet.player.y / Scene.tileSize;
		short tile = Scene.cells[i1 * Scene.columns + k];
		int kk = plotIndexAt(k, i1);
		// kk may be -1 or equal to size here, so pointedTile can point at a plot that does not exist.
		// Callers range-check through plotIndexAt.
		if (tile == 51 && kk <= plots.size()) {
			pointedTile.x = k;
			pointedTile.y = i1;
			// The act key is hidden while a kind 0 (clear) or kind 1 (water) action runs.
			if (actionKind == 0 || actionKind == 1)
				centerSoftKey = null;
			else
				centerSoftKey = actCommand;
		} else {
			if (centerSoftKey == actCommand || centerSoftKey == pondCommand)
				centerSoftKey = null;
			pointedTile.x = -1;
			pointedTile.y = -1;
			if (centerSoftKey == storeCommand)
				centerSoftKey = null;
			if (Scene.selected == null) {
				int j = Scene.cellIndex(
						GameMidlet.player.x + 12,
						GameMidlet.player.y);
				int j1 = Scene
						.cellIndex(GameMidlet.player.x,
								GameMidlet.player.y + 12);
				// With nothing selected, the first match wins. Tile 100 ahead when heading is 0,
				// or tile 14 below, offers the pond command; the probe tile sitting on the
				// storehouse offers the storehouse command. Any match ends the method here.
				boolean flag = false;
				if (Scene.tiles[j] == 100
						&& GameMidlet.player.heading == 0) {
					centerSoftKey = pondCommand;
					flag = true;
				} else if (Scene.tiles[j1] == 14) {
					centerSoftKey = pondCommand;
					flag = true;
				} else if (k == storehouse.x / Scene.tileSize && i1 == storehouse.y / Scene.tileSize) {
					centerSoftKey = storeCommand;
					flag = true;
				} else {
					centerSoftKey = null;
				}
				if (flag)
					return;
			}
			// A selected entity with no other command gets the animal command, plus the selection
			// key on the right when that key is free.
			if (Scene.selected != null && centerSoftKey == null) {
				if (rightSoftKey == null)
					rightSoftKey = Scene.selectionKey;
				centerSoftKey = animalCommand;
			}
			if (Scene.selected == null)
				rightSoftKey = null;
			if (Scene.selected == null && centerSoftKey == animalCommand)
				centerSoftKey = null;
		}
	}

	public final void update() {
		// The label lets a queued plot that has vanished from plots skip the rest of this block.
		// Input and camera handling below still run.
		plotCheck: if (walkPending && GameMidlet.player.animState == 0
				&& GameMidlet.player.action == 0
				&& GameMidlet.player.x == GameMidlet.player.destX
				&& GameMidlet.player.y == GameMidlet.player.destY) {
			// Arrival means standing idle (animState and action both 0) at destX, destY.
			// walkPending is cleared first, so each arrival is handled only once.
			walkPending = false;
			GameMidlet.player.heading = 0;
			updateCommands();
			if (actionKind == -1) {
				// In selection mode the head of selectedPlots is handled. Otherwise the pointed
				// plot is used as if the act key had been pressed.
				if (selectedSeed != -1) {
					if (selectedPlots.size() > 0 && selectedSeed != -1) {
						Point queued = (Point) selectedPlots
								.elementAt(0);
						// the queued plot no longer exists
						if (queued.value >= plots.size())
							break plotCheck;
						FarmPlot plot = (FarmPlot) plots
								.elementAt(queued.value);
						plot.queued = false;
						// pointedTile is recomputed from the plot's pixel anchor, so
						// harvestPointedPlot and the queued actions target this plot.
						pointedTile.x = plot.x
								/ Scene.tileSize;
						pointedTile.y = plot.y
								/ Scene.tileSize;
						boolean flag = false;
						// Tend mode harvests ripe plots and otherwise queues water and tool work.
						// flag records whether anything was queued.
						if (tendMode) {
							if (plot.stage == 5) {
								harvestPointedPlot();
								walkToQueuedPlot();
							} else {
								if (plot.seedId != -1
										&& plot.stage < 6
										&& plot.tile == 36) {
									queueAction(new WaterPlotAction(this, plot));
									flag = true;
								}
								if (plot.seedId != -1
										&& plot.stage < 6) {
									if (plot.hasPests)
										if (applyTool(queued.value, 7))
											flag = true;
									if (plot.hasWeeds)
										if (applyTool(queued.value, 3))
											flag = true;
									if (plot.fertility < 80) {
										boolean flag1 = false;
										// Fertility is restored only with the first kind 2 tool
										// whose id is 111 or 112. The request is sent directly,
										// with no swing.
										for (int i = 0; i < tools.size(); i++) {
											ItemStack stack = (ItemStack) tools
													.elementAt(i);
											ToolInfo tool = findTool(stack.id);
											if (tool.kind != 2
													|| tool.id != 111
													&& tool.id != 112)
												continue;
											flag1 = true;
											FarmRequests.getInstance().useTool(
													farmId,
													queued.value,
													tool.id);
											break;
										}

										if (!flag1)
											GameCanvas.showMessage(UiTexts.noPesticide);
									}
								}
								// When nothing was queued, the player walks on at once. Otherwise
								// runNextAction's tend-mode step walks on once the queue empties.
								if (!flag)
									walkToQueuedPlot();
							}
						} else if (plot.stage == 5) {
							harvestPointedPlot();
							walkToQueuedPlot();
						} else {
							// Outside tend mode, a plot that is not ripe gets two queued actions:
							// one built on the plot and one on the queued entry.
							queueAction(new ClearQueuedPlotAction(this, plot));
							queueAction(new SowQueuedPlotAction(this, queued));
						}
						selectedPlots.removeElement(queued);
					}
				} else {
					selectedSeed = -1;
					usePointedPlot();
				}
			}
		}
		// Inside a block, plots are numbered down columns of four. Keys 2 and 8 step -1 and +1
		// within a column and stop at rows 0 and 3. Keys 4 and 6 jump a column with -4 and +4,
		// crossing into the next block. For example, index 13 (row 1) moves to 12 on key 2, and 12
		// stays put.
		if (cursorPlot != -1) {
			if (GameCanvas.consumeKey(2)) {
				GameCanvas.keyHeld[2] = false;
				int k = cursorPlot;
				if (k % 12 % 4 != 0)
					k--;
				if (k >= 0)
					cursorPlot = k;
			} else if (GameCanvas.consumeKey(4)) {
				GameCanvas.keyHeld[4] = false;
				if (cursorPlot - 4 >= 0)
					cursorPlot = cursorPlot - 4;
			} else if (GameCanvas.consumeKey(6)) {
				GameCanvas.keyHeld[6] = false;
				if (cursorPlot + 4 < plots.size())
					cursorPlot = cursorPlot + 4;
			} else if (GameCanvas.consumeKey(8)) {
				GameCanvas.keyHeld[8] = false;
				int k = cursorPlot;
				if (k % 12 % 4 != 3)
					k++;
				if (k < plots.size())
					cursorPlot = k;
			} else if (GameCanvas.consumeKey(5)) {
				// Outside tend mode, empty or finished plots are queued for sowing. In tend mode
				// only growing plots are queued. A plot already marked queued is not added twice.
				int j = Scene.tileSize;
				FarmPlot selected = (FarmPlot) plots
						.elementAt(cursorPlot);
				if (selected.seedId == -1 || selected.stage >= 6) {
					if (tendMode) {
						GameCanvas.showMessage(UiTexts.plotNeedsNoCare);
					} else {
						if (!selected.queued)
							selectedPlots.addElement(new Point(
									selected.x / j,
									selected.y / j, cursorPlot));
						selected.queued = true;
						walkToQueuedPlot();
					}
				} else if (tendMode) {
					if (!selected.queued)
						selectedPlots.addElement(new Point(
								selected.x / j,
								selected.y / j, cursorPlot));
					selected.queued = true;
					walkToQueuedPlot();
				} else {
					GameCanvas.showMessage(UiTexts.plotNeedsNoCare);
				}
			}
			// The camera follows the cursor plot while initFlag is 0.
			if (GameCanvas.initFlag == 0) {
				FarmPlot focused = (FarmPlot) plots
						.elementAt(cursorPlot);
				Camera.getInstance().lookAt(focused.x,
						focused.y);
			}
		}
		if (GameCanvas.pointerPressed) {
			// Touch coordinates become world pixels through the camera offset, then tiles through
			// the scaled tile size.
			int kk = GameCanvas.pointerX
					+ Camera.getInstance().viewX;
			int i1 = GameCanvas.pointerY
					+ Camera.getInstance().viewY;
			int j1 = Scene.tileSize * View.scale;
			// The tile index is row * columns + column from the touch point plus camera offset.
			if (i1 / j1 * Scene.columns + kk / j1 >= 0
					&& i1 / j1 * Scene.columns + kk / j1 < Scene.cells.length
					&& Scene.cells[i1 / j1 * Scene.columns
							+ kk / j1] == 51) {
				pressedOnPlot = true;
				touching = true;
				int l1 = plotIndexAt(kk / j1, i1 / j1);
				// touched.y / tileSize gives the row because y lies 18 px below the tile top. For
				// example, row 3 on a 24-px grid gives y 90, and 90 / 24 = 3.
				if (l1 >= 0 && l1 < plots.size()) {
					FarmPlot touched = (FarmPlot) plots
							.elementAt(l1);
					pointedTile.x = touched.x
							/ Scene.tileSize;
					pointedTile.y = touched.y
							/ Scene.tileSize;
				}
			}
		}
		if (pressedOnPlot && GameCanvas.pointerReleased) {
			pressedOnPlot = false;
			touching = false;
			int k1 = GameCanvas.pointerX
					+ Camera.getInstance().viewX;
			int l1 = GameCanvas.pointerY
					+ Camera.getInstance().viewY;
			int i2 = Scene.tileSize * View.scale;
			// Outside selection mode, releasing on the tile already pointed at runs the center
			// command.
			if (!selecting && centerSoftKey != null && pointedTile != null
					&& k1 / i2 == pointedTile.x
					&& l1 / i2 == pointedTile.y) {
				centerSoftKey.activate();
			} else if (l1 / i2 * Scene.columns + k1 / i2 >= 0
					&& l1 / i2 * Scene.columns + k1 / i2 < Scene.cells.length
					&& Scene.cells[l1 / i2 * Scene.columns
							+ k1 / i2] == 51) {
				int j2 = plotIndexAt(k1 / i2, l1 / i2);
				FarmPlot released = j2 < 0 || j2 >= plots.size() ? null : (FarmPlot) plots
						.elementAt(j2);
				if (released != null) {
					pointedTile.x = released.x
							/ Scene.tileSize;
					pointedTile.y = released.y
							/ Scene.tileSize;
				}
				// Outside multi-select mode (selecting false), a tap nudges the pointer and sets
				// walkPending. This lets the single-plot walk-then-act path in the first block handle
				// it once the player arrives.
				if (!selecting || j2 < 0 || j2 >= plots.size()) {
					GameCanvas.pointerPressX = GameCanvas.pointerX -= Scene.tileSize
							* View.scale;
					walkPending = true;
				} else {
					// The tapped plot becomes the cursor plot. Outside tend mode, empty, ripe or
					// finished plots are queued. In tend mode, ripe and growing plots are queued.
					// pointerReleased is cleared in both branches.
					cursorPlot = j2;
					if (released.seedId == -1
							|| released.stage == 5
							|| released.stage >= 6) {
						GameCanvas.pointerReleased = false;
						if (tendMode && released.stage != 5) {
							GameCanvas.showMessage(UiTexts.notHarvestable);
						} else {
							if (!released.queued)
								selectedPlots.addElement(new Point(
										k1 / Scene.tileSize,
										l1 / Scene.tileSize, j2));
							released.queued = true;
							walkToQueuedPlot();
						}
					} else {
						GameCanvas.pointerReleased = false;
						if (tendMode) {
							if (!released.queued)
								selectedPlots.addElement(new Point(
										k1 / Scene.tileSize,
										l1 / Scene.tileSize, j2));
							released.queued = true;
							walkToQueuedPlot();
						} else {
							GameCanvas.showMessage(UiTexts.chooseEmptyPlot);
						}
					}
				}
			}
		}
		// On the farm maps, key 5 with no center command activates the left soft key's command.
		if (GameCanvas.keyPressedFlags[5]
				&& (Scene.mapId == 24 || Scene.mapId == 53)
				&& leftSoftKey != null && centerSoftKey == null)
			leftSoftKey.activate();
		super.update();
		GameCanvas.scene.handleInput();
		// The player takes direct input only while no action plays.
		if (actionKind == -1)
			GameMidlet.player.handleInput();
	}

	/* walkToQueuedPlot walks the player to the first queued plot */
	private void walkToQueuedPlot() {
		if (selectedPlots.size() > 0 && selectedSeed != -1) {
			walkPending = true;
			Point queued = (Point) selectedPlots
					.elementAt(0);
			// The path buffers and the shared destination Point are created on the first walk
			// only.
			if (GameMidlet.player.closedTiles == null) {
				Scene.destination = new Point();
				GameMidlet.player.allocPathBuffers();
			}
			// The destination x is the left edge of the tile before the queued one, and y is the
			// queued tile's vertical centre. For example, tile (5, 3) gives (96, 84).
			Scene.destination.x = queued.x * 24 - 24;
			Scene.destination.y = queued.y * 24 + 12;
			GameMidlet.player.action = -5;
			GameMidlet.player.idleTimer = -1;
			// Resetting destX and destY to the current spot drops any earlier target before
			// selectDestination runs.
			GameMidlet.player.destX = GameMidlet.player.x;
			GameMidlet.player.destY = GameMidlet.player.y;
			GameMidlet.player.destination = Scene.destination;
			GameMidlet.player.selectDestination();
		}
	}

	public final void draw(Graphics g) {
		drawContent(g);
		// The base layer is skipped only while a top layer exists and a hint arrow is visible.
		if (GameCanvas.topLayer == null || !HintArrow.visible)
			super.draw(g);
	}

	public final void drawContent(Graphics g) {
		GameCanvas.scene.paint(g);
		GameCanvas.scene.paintEntities(g);
		// The keypad cursor takes precedence over the pointed-tile cursor. Both bob 0 to 3 px
		// through cursorBob.
		if (cursorPlot >= 0) {
			if (cursorBob >= 8)
				cursorBob = 0;
			FarmPlot plot = (FarmPlot) plots
					.elementAt(cursorPlot);
			g.drawImage(CityScreen.mapImage, plot.x
					* View.scale,
					(plot.y - 24 + cursorBob / 2)
							* View.scale, Graphics.HCENTER | Graphics.VCENTER);
			cursorBob++;
		} else if (GameCanvas.initFlag == 0 && pointedTile != null
				&& pointedTile.x != -1 && Scene.mapId != 25) {
			if (cursorBob >= 8)
				cursorBob = 0;
			g.drawImage(CityScreen.mapImage, (pointedTile.x
					* Scene.tileSize + Scene.tileSize / 2)
					* View.scale, (pointedTile.y
					* Scene.tileSize - 4 + cursorBob / 2)
					* View.scale, Graphics.HCENTER | Graphics.VCENTER);
			cursorBob++;
		}
		// The owner's name is drawn at a fixed offset from nameAnchor, shifted down 7 px for each
		// scale step above 1.
		if (Scene.mapId != 25)
			GameCanvas.font3.drawString(g, ownerName, (nameAnchor.x + 26)
					* View.scale, (nameAnchor.y - 14)
					* View.scale + (View.scale - 1)
					* 7, 2);
		GameCanvas.resetClip(g);
		Scene.paintEffects(g);
	}
	//stores the player's item lists
	public static void setStores(Vector seedList, Vector produce, Vector tools,
			Vector storedTools, byte storeLevel, boolean var_780) {
		FarmScreen.seeds = seedList;
		FarmScreen.var_780 = var_780;
		FarmScreen.storeLevel = storeLevel;

		// Seed names come from the crop table where a record exists. Other stacks keep the names
		// they arrived with. The lists are kept by reference, not copied.
		int s = seeds.size();
		for (int i = 0; i < s; i++) {
			ItemStack stack = (ItemStack) seeds.elementAt(i);
			CropInfo crop = null;
			if ((crop = FarmData.findCrop(stack.id)) != null)
				stack.name = crop.itemName;
		}

		FarmScreen.produce = produce;
		for (int i = 0; i < FarmScreen.produce.size(); i++)
			nameProduce((ItemStack) FarmScreen.produce.elementAt(i));

		FarmScreen.tools = tools;
		FarmScreen.storedTools = storedTools;
	}

	private static void nameProduce(ItemStack stack) {
		// Ids below 50 are crops and 50 to 99 are animal products. Category 1 gets the seed label
		// and category 2 a stock label, with a different label for id 55. Ids of 100 and up are
		// left untouched.
		if (stack.id < 50) {
			stack.prices[0] = FarmData
					.findCrop(stack.id).sellPrice;
			stack.name = FarmData
					.findCrop(stack.id).itemName;
			return;
		}
		if (stack.id < 100) {
			stack.prices[0] = FarmData
					.findAnimal(stack.id).producePrice;
			if (FarmData.findAnimal(stack.id).category == 1)
				stack.name = UiTexts.seed
						+ " "
						+ FarmData.findAnimal(stack.id).name;
			else if (FarmData.findAnimal(stack.id).category == 2) {
				if (stack.id == 55)
					stack.name = UiTexts.breedingStock
							+ " "
							+ FarmData.findAnimal(stack.id).name;
				else
					stack.name = UiTexts.livestock
							+ " "
							+ FarmData.findAnimal(stack.id).name;
			}
		}
	}

	//looks up an item definition by id
	public static ToolInfo findTool(int id) {
		// Linear scan of the tool table that returns null for an unknown id.
		for (int j = 0; j < FarmData.toolTable.size(); j++) {
			ToolInfo tool = (ToolInfo) FarmData.toolTable
					.elementAt(j);
			if (tool.id == id)
				return tool;
		}

		return null;
	}

	public static void addItem(ItemStack received, int i, byte b) {
		// i is the new balance. It goes into stats[2] when b is 2 and into stats[0] otherwise.
		if (b == 2)
			GameMidlet.player.stats[b] = i;
		else
			GameMidlet.player.stats[0] = i;
		ItemListScreen.dirty = true;
		// Receiving an id in 50..100 drops plots so the farm is reloaded. Ids 111 and up are
		// tools stacked in tools; ids below 50 are seeds in seeds. A zero count changes only
		// the money slot.
		if (received.id >= 50 && received.id <= 100)
			plots = null;
		if (received.count <= 0)
			return;
		if (received.id >= 111) {
			ItemStack existing;
			// Tool stacks merge by id. A new stack takes its name from the tool table.
			if ((existing = ItemStack.find(tools, received.id)) != null) {
				existing.count += received.count;
				return;
			}
			received.name = findTool(received.id).name;
			tools.addElement(received);
		} else {
			// Ids 50 to 110 are not stored in any list here.
			if (received.id >= 50)
				return;
			ItemStack existing;
			if ((existing = ItemStack.find(seeds, received.id)) != null) {
				existing.count += received.count;
			} else {
				seeds.addElement(received);
				received.name = FarmData.findCrop(received.id).itemName;
			}
			// Unreachable: seeds always has an element at this point.
			if (seeds.size() == 0)
				seeds.addElement(received);
		}
	}

	/*load load the cultivated farm data */
	public final void load(int farmId, Vector plots, Vector animals,
			byte extraFieldColumns, byte extraPondColumns, short activityId, int activitySeconds) {
		FarmScreen.extraFieldColumns = extraFieldColumns;
		FarmScreen.extraPondColumns = extraPondColumns;
		FarmScreen.activityId = activityId;
		FarmScreen.activitySeconds = activitySeconds;
		// farmId and the activity values are stored before the owner check, so they change even
		// when loading stops early.
		FarmScreen.farmId = farmId;
		// Visiting another user's farm needs that user in the friend list. Otherwise loading stops
		// here, with plots not yet replaced.
		if (farmId != GameMidlet.player.id) {
			Unit owner = FriendListScreen.findById(farmId);
			if (owner == null) {
				GameCanvas.showMessage(UiTexts.farmOwnerNotFound);
				return;
			}
			if (owner.nameText == null)
				owner.setName(owner.name);
			ownerName = owner.nameText;
			// Visiting another user's farm empties both thrown-food groups.
			food[0].removeAllElements();
			food[1].removeAllElements();
		} else {
			ownerName = GameMidlet.player.nameText;
		}
		FarmScreen.plots = plots;
		// The received animals list is taken only when arriving from another map with no animals
		// loaded. Reloads on the farm keep the current animal objects.
		if (Scene.mapId != 24 && Scene.mapId != 53
				&& FarmScreen.animals.size() == 0)
			FarmScreen.animals = animals;
		updateAnimalStages();
		// rebuild false (set through requestFarm) skips the rebuild for this one load only. It is
		// reset to true below.
		if (rebuild) {
			// A full rebuild of map, markers and animals happens only when forced or when entering
			// from another map. Otherwise only the plot objects are removed and laid out again
			// below.
			if (forceRebuild
					|| Scene.mapId != 24 && Scene.mapId != 53) {
				forceRebuild = false;
				pointedTile = new Point();
				actionKind = -1;
				actionTicks = 0;
				FieldAnimal.selectedId = -1;
				YardAnimal.selectedId = -1;
				blockAnchors = new Point[4];
				GameCanvas.scene.enterMap(25);
				GameCanvas.transitionState = 0;
				int k = extraPondColumns;
				int i1 = extraFieldColumns;

				try {
					// Both widths are the base widths kept by PondAnimal and FieldAnimal plus the
					// extra columns received.
					pondWidth = PondAnimal.pondWidth + k;
					fieldWidth = FieldAnimal.fieldWidth + i1;
					// l is the pond anchor's column and j1 lies two columns right of the
					// storehouse anchor's, at 24 px per column. For example, k 2, i1 1 and 30 base
					// columns give rows of 33, with column l written three times and column j1
					// twice.
					int l = pondAnchor.x / 24;
					int j1 = storehouseAnchor.x / 24 + 2;

					// The base map is read one byte per tile. Columns l (left edge) and j1 are
					// then duplicated k and i1 times, widening each row by k + i1, and columns is
					// widened to match.
					InputStream inputstream = Scene.openMapData(25);
					Scene.tiles = new short[inputstream.available()];
					for (int k1 = 0; k1 < Scene.tiles.length; k1++)
						Scene.tiles[k1] = (short) inputstream.read();
					inputstream.close();

					// The size assumes rows rows. Every row must contain columns l and j1 once,
					// or the copy overruns or leaves trailing zeros.
					short[] expanded = new short[Scene.tiles.length
							+ Scene.rows
							* (k + i1)];
					int l1 = 0;
					for (int i2 = 0; i2 < Scene.tiles.length; i2++) {
						expanded[l1] = Scene.tiles[i2];
						l1++;
						if (i2 % Scene.columns == l) {
							for (int j2 = 0; j2 < k; j2++) {
								expanded[l1] = Scene.tiles[i2];
								l1++;
							}

						}
						if (i2 % Scene.columns == j1) {
							for (int k2 = 0; k2 < i1; k2++) {
								expanded[l1] = Scene.tiles[i2];
								l1++;
							}

						}
					}

					Scene.columns += k + i1;
					Scene.tiles = expanded;
					Scene.objects.removeAllElements();
					Scene.loadMap(null, Scene.mapId + 1, true);
					GameMidlet.player.x += i1 * 24;
					// Object 849 goes on a random cell near the pond anchor.
					Scene.addObject(849, pondAnchor.x + 12
							+ Tools.randomInt(pondWidth - 2) * 24,
							pondAnchor.y + 12
									+ Tools.randomInt(3) * 24);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				coopMarkers = new Vector();
				fieldMarkers = new Vector();
				// Coop markers write cell value 87 and add objects of type -8. Field markers write
				// 86 and add type -7. FarmObject draws both types from markerSheet.
				placeMarkers(1, CoopAnimal.anchor, (byte) 87, -8, coopMarkers);
				placeMarkers(2, FieldAnimal.anchor, (byte) 86, -7, fieldMarkers);
				int s = FarmScreen.animals.size();
				for (int i = 0; i < s; i++) {
					FarmAnimal animal = (FarmAnimal) FarmScreen.animals.elementAt(i);
					if (animal instanceof PondAnimal)
						((PondAnimal) animal).place();
					else if (animal instanceof CoopAnimal)
						((CoopAnimal) animal).place();
					else if (animal instanceof YardAnimal)
						((YardAnimal) animal).place();
					else if (animal instanceof FieldAnimal)
						((FieldAnimal) animal).place();
					else
						animal.place();
					Scene.entities.addElement(animal);
				}

				GameCanvas.transitionState = 1;
				GameCanvas.closeDialog();
			}
			// Earlier plot objects, buy-land objects and object types 100 to 799 are removed
			// before layOutPlots runs. i-- keeps the element that shifts into slot i from being
			// skipped.
			for (int i = 0; i < Scene.objects.size(); i++) {
				FarmObject object = (FarmObject) Scene.objects
						.elementAt(i);
				if ((object.type < 800 && object.type >= 100)
						|| object.type == -3
						|| (object instanceof FarmPlot)) {
					Scene.objects.removeElement(object);
					i--;
				}
			}

			layOutPlots();
			lastReload = System.currentTimeMillis();
			lastGrowthTick = System.currentTimeMillis();
			if (GameCanvas.currentScreen != this)
				show();
			if (GameCanvas.auxFlag)
				HintArrow.farmHintUsed();
			// The walk target is reset to the current position after the rebuild.
			GameMidlet.player.destX = GameMidlet.player.x;
			GameMidlet.player.destY = GameMidlet.player.y;
		}
		rebuild = true;
		// A pending return position replaces the player's position and walk target, then is
		// cleared.
		if (returnX != -1) {
			GameMidlet.player.x = GameMidlet.player.destX = returnX;
			GameMidlet.player.y = GameMidlet.player.destY = returnY;
			returnX = -1;
			returnY = -1;
		}
		leftSoftKey = menuCommand;
		// The soft keys return to the default menu key after every load.
		rightSoftKey = null;
		centerSoftKey = null;
	}

	/* placeMarkers places a tile marker for each animal kind of type i */
	private static void placeMarkers(int i, Point anchor, byte cellValue, int objectType,
			Vector vector) {
		int x = 0;
		for (int j = 0; j < animals.size(); j++) {
			FarmAnimal animal = (FarmAnimal) animals.elementAt(j);
			// Each animal kind (kind) of category i gets one marker, in a row spaced 24 pixels
			// apart from the anchor. Duplicates of a kind reuse the existing marker. Kinds whose
			// produceIcon is -1 get none.
			AnimalInfo info = FarmData.findAnimal(animal.kind);
			if (info.category != i || info.produceIcon == -1)
				continue;
			boolean known = false;
			for (int k = 0; k < vector.size(); k++)
				if (((Point) vector.elementAt(k)).value == animal.kind) {
					known = true;
					break;
				}

			if (!known) {
				int markerX = anchor.x + x * 24;
				vector.addElement(new Point(markerX, anchor.y,
						animal.kind));
				int cell = Scene.cellIndex(markerX, anchor.y);
				// The marker's map cell is overwritten with cellValue. Markers sit in one row from
				// the anchor, ordered by each kind's first appearance in animals.
				Scene.cells[cell] = cellValue;
				Scene.addObject(objectType, markerX, anchor.y);
				x++;
			}
		}

	}

	public static void updateAnimalStages() {
		Vector vector = new Vector();
		for (int kk = 0; kk < animals.size(); kk++) {
			FarmAnimal animal = (FarmAnimal) animals.elementAt(kk);
			AnimalInfo info = FarmData
					.findAnimal(animal.kind);
			// For each herd kind, the first animal in list order becomes the leader, and later
			// animals of that kind take its id. The Point keeps the leader id in x and the kind in
			// value.
			if (animal instanceof HerdAnimal) {
				boolean flag = false;
				for (int i = 0; i < vector.size(); i++) {
					Point leader = (Point) vector
							.elementAt(i);
					if (leader.value != animal.kind)
						continue;
					((HerdAnimal) animal).leaderId = leader.x;
					flag = true;
					break;
				}

				if (!flag) {
					((HerdAnimal) animal).leaderId = animal.id;
					vector.addElement(new Point(animal.id, 0,
							animal.kind));
				}
			}
			int l;
			// Growth stage is elapsed / (growHours * 20), capped at 2: growHours 3 gives a step of 60,
			// so elapsed 130 is stage 2. It is forced to 0 when age is -1 or the category is
			// 3. With a zero step the previous stage stays.
			if ((l = info.growHours * 60 / 3) > 0)
				animal.growthStage = animal.age / l;
			if (animal.growthStage > 2)
				animal.growthStage = 2;
			if (animal.age == -1 || info.category == 3)
				animal.growthStage = 0;
		}

	}

	/* plant plants seed seedId on plot i */
	public final void plant(int plotIndex, int seedId) {
		if (Scene.mapId != 24 && Scene.mapId != 53)
			return;
		ItemStack stack;
		// seedId here is an item id, not a position in seeds as in sowSeed. Nothing changes off
		// the farm maps or when no stack of that id is owned.
		if ((stack = ItemStack.find(seeds, seedId)) != null) {
			FarmPlot plot = (FarmPlot) plots.elementAt(plotIndex);
			plot.seedId = seedId;
			setPlotTile(plot, 4);
			Scene.tiles[plot.row * Scene.columns
					+ plot.column] = plot.tile;
			plot.stage = 0;
			plot.hasWeeds = false;
			plot.hasPests = false;
			plot.age = 0;
			plot.ageSeconds = 0L;
			plot.fertility = 100;
			plot.harvestMark = 0;
			stack.count--;
			if (stack.count <= 0)
				seeds.removeElement(stack);
		}
	}

	//updates the growth stage and tile of plot i
	public final void updatePlot(int plotIndex) {
		FarmPlot plot;
		
		// Stage is age / (growHours * 12), capped at 5. It becomes 6 when age is negative,
		// when time past maturity exceeds keepHours minutes, or when harvestMark is 100.
		if ((plot = (FarmPlot) plots.elementAt(plotIndex)).seedId == -1) {
			setPlotTile(plot, 2);
		} else {
			CropInfo crop;
			// The step l is growHours * 12 minutes. For example, growHours 2 gives 24, so age 60
			// is stage 2 and any age of 120 or more is capped at 5. With keepHours 1, the plot
			// turns 6 once age passes 120 + 60 = 180.
			int l = (crop = FarmData.getCrop(plot.seedId)).growHours * 60
					/ 5;
			plot.stage = plot.age / l;
			if (plot.stage >= 5)
				plot.stage = 5;
			if (plot.age < 0
					|| (crop.keepHours != -1 && (plot.age - crop.growHours * 60) > crop.keepHours * 60)
					|| plot.harvestMark == 100 || plot.stage < 0)
				plot.stage = 6;
			// Planted plots show tile index 3 while they need water and 4 otherwise. Empty plots
			// use index 2.
			if (plot.needsWater)
				setPlotTile(plot, 3);
			else
				setPlotTile(plot, 4);
		}
		Scene.tiles[plot.row
				* Scene.columns + plot.column] = plot.tile;
	}

	private void setPlotTile(FarmPlot plot, int stage) {
		// level selects the tile set: 2 uses upgradedPlotTiles, otherwise plotTiles. i must be 0..4.
		if (plot.level == 2)
			plot.tile = upgradedPlotTiles[stage];
		else
			plot.tile = plotTiles[stage];
	}
	/* harvestPlot harvesting the plants*/
	public static void harvestPlot(int plotIndex, int amount) {
		FarmPlot plot = (FarmPlot) plots.elementAt(plotIndex);
		// Only the owner's harvest resets the plot (stage 6, harvestMark 100). The yield is added to
		// storedTools or produce in every case.
		if (amount > 0) {
			CropInfo crop;
			// Crops that yield an item float their stage icon. Other crops float a region cut from
			// their sheet image for the current stage, scaled by View.scale.
			if ((crop = FarmData.findCrop(plot.seedId)).yieldsItem)
				GameCanvas.addFloatingIcon(amount, plot.column
						* Scene.tileSize + 11, plot.row
						* Scene.tileSize,
						crop.stageFrames[plot.stage]);
			else
				GameCanvas.addFloatingImage(amount, plot.column
						* Scene.tileSize + 11, plot.row
						* Scene.tileSize, Tools.cropImage(
						FarmData.frameRects[crop.stageFrames[plot.stage]].x
								* View.scale,
						FarmData.frameRects[crop.stageFrames[plot.stage]].y
								* View.scale,
						FarmData.frameRects[crop.stageFrames[plot.stage]].width
								* View.scale,
						FarmData.frameRects[crop.stageFrames[plot.stage]].height
								* View.scale,
						FarmData.sheetImages[FarmData.frameRects[crop.stageFrames[plot.stage]].sheet]), -1);
		}
		if (farmId == GameMidlet.player.id) {
			plot.stage = 6;
			plot.harvestMark = 100;
			plot.hasWeeds = false;
			plot.hasPests = false;
		}
		CropInfo crop;
		//add it to inventory
		if ((crop = FarmData.findCrop(plot.seedId)).yieldsItem) {
			ItemStack existing;
			if ((existing = findStoredTool(crop.itemId)) != null) {
				existing.count += amount;
				return;
			}
			ItemStack stack;
			(stack = new ItemStack()).id = crop.itemId;
			stack.count = amount;
			stack.prices[0] = crop.sellPrice;
			stack.name = crop.itemName;
			storedTools.addElement(stack);
		} else {
			ItemStack stack;
			if ((stack = ItemStack.find(produce, crop.id)) != null) {
				stack.count += amount;
				return;
			}
			ItemStack added;
			(added = new ItemStack()).id = crop.id;
			added.count = amount;
			added.prices[0] = FarmData.findCrop(
					crop.id).sellPrice;
			added.name = FarmData.findCrop(
					crop.id).itemName;
			produce.addElement(added);
		}
	}

	/*collectProduce adds an animal's produce to the inventory*/
	public static void collectProduce(int animalId, int amount) {
		FarmAnimal animal;
		if ((animal = findAnimal(animalId)) == null)
			return;
		// Produce merges into produce under the id of the animal's kind record. A new stack gets
		// its name and price through nameProduce.
		if (amount > 0 && animal != null) {
			AnimalInfo info = FarmData
					.findAnimal(animal.kind);
			ItemStack existing;
			if ((existing = ItemStack.find(produce, info.id)) != null)
				existing.count += amount;
			else {
				ItemStack added;
				(added = new ItemStack()).id = (short) info.id;
				added.count = amount;
				added.name = info.name;
				added.prices[0] = info.producePrice;
				nameProduce(added);
				produce.addElement(added);
			}
			// The floating icon appears above the kind's coop or field marker. It shows only for
			// categories 1 and 2 when an icon exists.
			if (GameData.getIcon(info.produceIcon) != null) {
				Point marker = null;
				if (info.category == 1)
					marker = findMarker(
							coopMarkers, animal.kind);
				else if (info.category == 2)
					marker = findMarker(
							fieldMarkers, animal.kind);
				if (marker != null)
					GameCanvas.addFloatingImage(amount, marker.x,
							marker.y - 25, GameData
									.getIcon(info.produceIcon).image, -1);
			}
		}
	}
	//finds the marker for the given animal kind
	private static Point findMarker(Vector vector, int i) {
		for (int j = 0; j < vector.size(); j++) {
			Point marker = (Point) vector.elementAt(j);
			if (marker.value == i)
				return marker;
		}

		return null;
	}

	public static void landOpened(int farmId, int value, byte slot, String s) {
		// Ignored unless it concerns the farm on show. value replaces the player's stat in the
		// given slot.
		if (farmId != FarmScreen.farmId)
			return;
		System.out.println("onOpenLand: " + value + "    " + slot);
		GameMidlet.player.stats[slot] = value;
		GameCanvas.showMessage(s);
	}

	public final void requestFarm(int farmId, boolean rebuild) {
		// The flag is read by the next load, which sets it back to true.
		this.rebuild = rebuild;
		FarmRequests.getInstance().requestFarm(farmId);
	}

	public final void confirmSell(int j, String s) {
		GameCanvas.showConfirm(UiTexts.sellConfirm + " " + s + "?",
				new SellAction(j));
	}

	public final void showShop() {
		Vector vector = new Vector();
		// Crop entries carry the crop id and table index, and animal entries carry the record and
		// its index. The three tabs pair with these entries, shopTools and storeItems.
		for (int i = 0; i < FarmData.cropTable.length; i++)
			vector.addElement(new CropShopEntry(UiTexts.select,
					FarmData.cropTable[i].id, i));

		int animalCount = FarmData.animalTable.size();
		for (int i = 0; i < animalCount; i++) {
			AnimalInfo info = (AnimalInfo) FarmData.animalTable
					.elementAt(i);
			vector.addElement(new AnimalShopEntry(UiTexts.select, i,
					info, i));
		}

		ItemListScreen.getInstance().show();
		ItemListScreen.getInstance().setItems(
				new String[] { UiTexts.seeds, UiTexts.cards,
						UiTexts.storehouse }, new Vector[] { vector,
						shopTools(), storeItems() }, null);
		if (GameCanvas.auxFlag && !HintArrow.farmHintsDone)
			(GameCanvas.topLayer = new HintArrow()).pointAtLeftKey(ItemListScreen.instance);
	}
	/*shopTools lists the items that have a price*/
	private Vector shopTools() {
		Vector vector = new Vector();
		for (int i = 0; i < FarmData.toolTable.size(); i++) {
			ToolInfo tool = (ToolInfo) FarmData.toolTable
					.elementAt(i);
			// A tool is listed only when it is for sale and has a price in at least one currency.
			if (!tool.forSale)
				continue;
			if (tool.goldPrice > 0 || tool.coinPrice > 0) {
				vector.addElement(new CardEntry(UiTexts.select, i,
						tool, i));
			}
		}

		return vector;
	}

	public final Vector storeItems() {
		Vector vector = new Vector();
		for (int i = 0, i1 = produce.size(); i < i1; i++) {
			ItemStack stack;
			// Produce is listed when its id is a known crop or 50 and up. Every stored tool is
			// listed.
			if (FarmData.findCrop((stack = (ItemStack) produce
					.elementAt(i)).id) != null
					|| stack.id >= 50)
				vector.addElement(new ProduceEntry(UiTexts.sell,
						new SellProduceAction(i), i, stack));
		}

		for (int i = 0; i < storedTools.size(); i++) {
			ItemStack stack = (ItemStack) storedTools.elementAt(i);
			ToolInfo tool = findTool(stack.id);
			vector.addElement(new EquipEntry("", i, tool, i, stack));
		}

		return vector;
	}

	public final void showInventory() {
		// Owner only. The two tabs show storeItems and then the known seeds followed by all tools.
		if (GameMidlet.player.id != farmId) {
			GameCanvas.showMessage(UiTexts.ownStorehouseOnly);
			return;
		}
		Vector vector = new Vector();
		for (int i = 0; i < seeds.size();) {
			ItemStack stack = (ItemStack) seeds.elementAt(i);
			if (FarmData.findCrop(stack.id) != null)
				vector.addElement(new ItemEntry("", i, stack, i));
			i++;
		}

		for (int i = 0; i < tools.size(); i++)
			vector.addElement(new ToolStackEntry("", i, i));

		ItemListScreen.getInstance().show();
		ItemListScreen.getInstance().setItems(
				new String[] { UiTexts.storehouse, UiTexts.products },
				new Vector[] { storeItems(), vector }, null);

		for (int i = 0; i < produce.size(); i++) {
			produce.elementAt(i);
		}

	}
	public final void confirmPurchase(int id, int type) {
		// The first call only enters quantity mode. The next call, or type 3 at once, shows totals
		// of unit price times quantity, for example 30 coins × 4 = 120. Type 0 takes crop prices,
		// 2 animal entry prices and 4 tool prices; other types stay at 0.
		if (type == 3 || ItemListScreen.isActionMode()) {
			int quantity = ItemListScreen.getQuantity();
			int coinPrice = 0;
			int goldPrice = 0;
			if (type == 0) {
				CropInfo crop = FarmData.getCrop(id);
				coinPrice = crop.prices[0];
				goldPrice = crop.prices[1];
			} else if (type == 2) {
				coinPrice = FarmData.animalEntry(id).prices[0];
				goldPrice = FarmData.animalEntry(id).prices[1];
			} else if (type == 4) {
				ToolInfo tool = findTool(id);
				if (tool != null) {
					coinPrice = tool.coinPrice;
					goldPrice = tool.goldPrice;
				}
			}
			GameCanvas.showPurchaseConfirm(coinPrice * quantity, goldPrice * quantity, new BuyItemFirstAction(id, quantity,
					coinPrice), new BuyItemSecondAction(id, quantity, goldPrice), null);
		} else {
			ItemListScreen.enterActionMode();
			if (GameCanvas.auxFlag) {
				GameCanvas.topLayer = new HintArrow();
				if (HintArrow.farmHintsLeft > 2)
					HintArrow.farmHintsLeft--;
				GameCanvas.topLayer.pointAtLeftKey(ItemListScreen.instance);
			}
		}
	}
	public final void onCommand(int i, int j) {
		// Soft key and dialog ids. 51 to 54 come from the payment, clear-confirm and time-over
		// dialogs in this class.
		switch (i) {
		default:
			break;

		case 0: // '\0'
			usePointedPlot();
			break;

		case 1: // '\001'
			if (GameCanvas.topLayer == null || HintArrow.visible)
				MenuPopup.getInstance().showList(menuItems, 0);
			break;

		case 2:
			Vector vector = new Vector();
			FarmAnimal animal = findAnimal(((Actor) Scene.selected).id);
			AnimalInfo info = FarmData.findAnimal(animal.kind);
			// Food rows are kind 5 tools whose target equals the animal's category, for categories
			// 1 and 4 only. The count shown subtracts food already thrown: 5 held with 2 out shows
			// 3.
			for (int kk = 0; kk < tools.size(); kk++) {
				ItemStack stack = (ItemStack) tools.elementAt(kk);
				ToolInfo tool = findTool(stack.id);
				if (tool.target != info.category
						|| tool.kind != 5
						|| info.category != 4 && info.category != 1)
					continue;
				int k = stack.count;
				if (info.category == 4)
					k -= food[1].size();
				else if (info.category == 1)
					k -= food[0].size();
				vector.addElement(new FoodToolItem(
						tool.name + "(" + k + ")",
						new ThrowFoodForAnimalAction(this, stack, info),
						tool));
			}

			for (int kk = 0; kk < tools.size(); kk++) {
				ItemStack stack = (ItemStack) tools.elementAt(kk);
				ToolInfo tool = findTool(stack.id);
				if (tool.kind == 5)
					continue;
				if (tool.target == 0)
					continue;
				// Other tools must match the category, have target 101, or have target 100 for any
				// category but 4. Kind 4 also needs an open need, and kind 6 water below 100.
				if (tool.target != info.category
						&& tool.target != 101
						&& (tool.target != 100 || info.category == 4))
					continue;
				if (tool.kind == 4 && !animal.needs[0]
						&& !animal.needs[1])
					continue;
				if (tool.kind == 6 && animal.water >= 100)
					continue;
				vector.addElement(new ToolUseItem(tool.name
						+ "(" + stack.count + ")",
						new QueueToolAction(this, tool, stack), tool));
			}

			if (farmId == GameMidlet.player.id)
				vector.addElement(new SellAnimalItem(UiTexts.sell));
			showMenu(vector);
			break;

		case 3: // '\003'
			showPondFoodMenu();
			break;
		case 4: // '\004'
			addMenuItems();
			break;

		// Leaves selection and tend mode, clearing every queued mark and selectedPlots and hiding
		// the cursor.
		case 5: // '\005'
			leftSoftKey = menuCommand;
			rightSoftKey = null;
			selecting = false;
			Camera.locked = false;
			tendMode = false;
			selectedPlots.removeAllElements();
			for (int i1 = 0; i1 < plots.size(); i1++)
				((FarmPlot) plots.elementAt(i1)).queued = false;
			cursorPlot = -1;
			selectedSeed = -1;
			touching = false;
			break;

		case 6: // '\006'
			showSeedMenu();
			break;

		case 7: // '\007'
			Vector vector2 = new Vector();
			vector2.addElement(new MenuItem(UiTexts.exit, 20));
			vector2.addElement(new MenuItem(UiTexts.buy, 22));
			ModMenu.addFarmItems(vector2);
			MenuPopup.getInstance().showList(vector2, 0);
			break;

		case 8: // '\b'
			sweeping = false;
			rightSoftKey = null;
			centerSoftKey = null;
			leftSoftKey = menuCommand;
			sweepIndex = 0;
			Camera.locked = false;
			break;

		case 9: // '\t'
			sweepIndex++;
			onMenuCommand(10, -1);
			break;

		case 10:
			showStorehouseMenu();
			break;

		case 51: // '3'
			// The farm is requested again at once with rebuild on, and lastReload restarts the
			// five-minute reload timer.
			FarmRequests.getInstance().buyPlot(farmId, 1);
			lastReload = System.currentTimeMillis();
			requestFarm(farmId, true);
			break;

		case 52: // '4'
			FarmRequests.getInstance().buyPlot(farmId, 2);
			lastReload = System.currentTimeMillis();
			requestFarm(farmId, true);
			break;

		case 53: // '5'
			startAction((byte) 0, -1);
			GameCanvas.closeDialog();
			break;

		case 54: // '6'
			goToPark();
			break;
		}
	}

	public final void buyAnimal(AnimalInfo animal) {
		GameCanvas.showPurchaseConfirm(
				animal.prices[0],
				animal.prices[1],
				new BuyAnimalFirstAction(animal),
				new BuyAnimalSecondAction(animal), null);
	}

	public static void showTimeOver() {
		// Only on the farm maps. The notice's id 54 leads to onCommand 54, which leaves for the
		// park.
		if (Scene.mapId == 24 || Scene.mapId == 53) {
			GameCanvas.overlay = null;
			GameCanvas.showNotice(UiTexts.farmTimeOver, 54, null);
		}
	}

	public static boolean useTool(short id, int target) {
		// Sends the request only when the tool is owned. The result is false either way.
		ItemStack stack = ItemStack.find(tools, id);
		if (stack == null)
			return false;
		else {
			FarmRequests.getInstance().useTool(farmId, target, id);
			return false;
		}
	}

	/*showFoodMenu shows the items of kind b that can be used*/
	public final void showFoodMenu(byte target) {
		Vector vector = new Vector();
		for (int i = 0; i < tools.size(); i++) {
			ItemStack stack = (ItemStack) tools.elementAt(i);
			ToolInfo tool = findTool(stack.id);
			if ((tool.target != target && tool.target != 101)
					|| tool.kind != 5)
				continue;
			vector.addElement(new ToolMenuItem(tool.name
					+ "(" + stack.count + ")", new ThrowFoodAction(target,
					stack), tool));
		}

		MenuPopup.getInstance().showStrip(vector, GameCanvas.centerX,
				Scene.tileSize * View.scale,
				Scene.tileSize * View.scale);
	}

	private static void requestCollect(FarmAnimal animal) {
		FarmRequests.getInstance().collectProduce(farmId, animal.id);
	}

	public static void collectAtMarker(int i, int j, Vector vector) {
		if (GameMidlet.player.id != farmId)
			return;
		// j indexes the marker list. Every animal of the marker's kind with produce ready has it
		// cleared. Animals whose category also matches send a collect request and remove the -50
		// or -51 object.
		if (j < 0 || j >= vector.size())
			return;
		Point marker = (Point) vector.elementAt(j);
		for (int k = 0; k < animals.size(); k++) {
			FarmAnimal animal = (FarmAnimal) animals.elementAt(k);
			AnimalInfo info = FarmData
					.findAnimal(animal.kind);
			if (animal.produceReady <= 0
					|| marker.value != animal.kind)
				continue;
			animal.produceReady = 0;
			if (i == 1 && info.category == i) {
				requestCollect(animal);
				removeMarker(-50);
			}
			if (i == 2 && info.category == i) {
				requestCollect(animal);
				removeMarker(-51);
			}
		}

	}
	/* sold removes the given item from the inventory and refreshes the open menu*/
	public final void sold(int earned, int money, short id) {
		// money is the new balance. The sold stack is removed whole, looked up in produce first
		// and then in storedTools. An open item list is rebuilt: the shop's tab 2 on map 25, the
		// inventory elsewhere.
		GameMidlet.player.stats[0] = money;
		ItemListScreen.dirty = true;
		GameCanvas.showMessage(UiTexts.soldPrefix + earned
				+ UiTexts.coinsSuffix);
		ItemStack stack;
		// The id is looked up in produce first, then storedTools.
		if ((stack = ItemStack.find(produce, id)) == null) {
			ItemStack storedStack = ItemStack
					.find(storedTools, id);
			storedTools.removeElement(storedStack);
		} else {
			produce.removeElement(stack);
		}
		if (GameCanvas.currentScreen == ItemListScreen.getInstance()) {
			ItemListScreen.getInstance().goBack();
			if (Scene.mapId == 25) {
				showShop();
				ItemListScreen.getInstance().changeTab(2);
			} else {
				showInventory();
			}
		}
		GameCanvas.closeDialog();
	}

	public static void animalSold(int animalId, int money) {
		FarmAnimal animal;
		if ((animal = findAnimal(animalId)) != null) {
			// k is taken before stats[0] is overwritten. For example, an old balance of 100 and a
			// new one of 160 float 60 over the animal.
			int k = money - GameMidlet.player.stats[0];
			Scene.selected = null;
			Image image = GameData.getIcon(
					FarmData.findAnimal(animal.kind).images[animal.growthStage]).image;
			GameCanvas.addFloatingImage(k, animal.x,
					animal.y - 7,
					Tools.cropImage(0, animal.frame
							* animal.height, image.getWidth(),
							animal.height, image), -1);
			animals.removeElement(animal);
			Scene.entities.removeElement(animal);
		}
		ItemListScreen.dirty = true;
		GameMidlet.player.stats[0] = money;
	}

	public final void askQuestion(byte b, String s) {
		GameCanvas.showConfirm(s, new AnswerAction(b));
	}

	public final void goToPark() {
		FieldAnimal.selectedId = -1;
		YardAnimal.selectedId = -1;
		rightSoftKey = null;
		ServerRequests.getInstance().doJoinPark(25, 0);
	}

	public static FarmAnimal findAnimal(int id) {
		for (int j = 0; j < animals.size(); j++) {
			FarmAnimal animal = (FarmAnimal) animals.elementAt(j);
			// Linear search by id that returns null when no animal matches.
			if (animal.id == id)
				return animal;
		}

		return null;
	}

	public final void showStorehouseMenu() {
		if (GameMidlet.player.id != farmId)
			return;
		Vector vector = new Vector();
		// The pending entry appears only when something is waiting. The next entry's label shows
		// whether an upgrade is under way.
		if (storehouse.waiting > 0)
			vector.addElement(new StoreCollectItem(UiTexts.pending + "("
					+ storehouse.waiting + ")"));
		vector.addElement(new StorehouseUpgradeItem(storehouse.upgradeSeconds > 0 ? UiTexts.upgrading
				: UiTexts.expandLand));
		vector.addElement(new AskStorehouseUpgradeItem(UiTexts.upgradeStorehouse));
		showMenu(vector);
	}

	private static void removeMarker(int i) {
		for (int j = 0; j < Scene.objects.size(); j++) {
			FarmObject marker = (FarmObject) Scene.objects
					.elementAt(j);
			// Only the first object of entity type 8 with this type is removed.
			if (marker.entityType == 8 && marker.type == i) {
				Scene.objects.removeElement(marker);
				return;
			}
		}

	}

	public final void showActivities() {
		if (farmId != GameMidlet.player.id)
			return;
		Vector vector = new Vector();
		for (int i = 0; i < FarmData.activityTable.size(); i++) {
			FarmActivity activity = (FarmActivity) FarmData.activityTable
					.elementAt(i);
			vector.addElement(new ActivityEntry(UiTexts.event,
					new StartActivityAction(activity), activity, i));
		}

		Vector vector2 = new Vector();
		// With an activity in progress, a reward tab is added and focused. Its label depends on
		// whether activitySeconds has reached 0.
		if (activityId > 0) {
			vector2.addElement(null);
			vector2.addElement(new CountdownState(activitySeconds == 0 ? UiTexts.claimReward
					: UiTexts.notDone, this));
		}
		ItemListScreen.getInstance().show();
		ItemListScreen.getInstance().locked = true;
		if (activityId > 0) {
			ItemListScreen.getInstance().setItems(new String[] {
					UiTexts.event, UiTexts.reward },
					new Vector[] { vector, null }, vector2);
			ItemListScreen.getInstance().setTabFocus(
					new MenuItem(UiTexts.continueLabel, 0, this), 1);
			ItemListScreen.currentTab = 1;
			ItemListScreen.getInstance().updateLayout();
			ItemListScreen.getInstance().updateFocus();
		} else {
			ItemListScreen.getInstance().setItems(
					new String[] { UiTexts.event },
					new Vector[] { vector }, null);
		}
	}
	public static void collectStorehouse(short id, short count) {
		for (int i = 0; i < storehouse.iconOffsetsX.length; i++)
			GameCanvas.addFloatingIcon(0, storehouse.x + storehouse.iconOffsetsX[i],
					(storehouse.y - 45) + storehouse.iconOffsetsY[i],
					storehouse.waitingIcon);

		GameCanvas.addFloatingValue(count, GameMidlet.player.x,
				GameMidlet.player.y
						- GameMidlet.player.height, 10);
		// waiting is reset, and the collected count merges into storedTools by id.
		storehouse.waiting = 0;
		ItemStack stack;
		stack = findStoredTool(id);
		if (stack != null)
			stack.count += count;
		else {
			ItemStack added = new ItemStack();
			added.id = id;
			added.count = count;
			storedTools.addElement(added);
		}
		GameCanvas.closeDialog();
	}

	public static ItemStack findStoredTool(int id) {
		for (int j = 0; j < storedTools.size(); j++) {
			ItemStack stack = (ItemStack) storedTools.elementAt(j);
			if (stack.id == id)
				return stack;
		}

		return null;
	}

	public static ItemStack findProduce(int id) {
		for (int j = 0; j < produce.size(); j++) {
			ItemStack stack = (ItemStack) produce.elementAt(j);
			if (stack.id == id)
				return stack;
		}

		return null;
	}

	public static void reloadFriends() {
		FriendListScreen.getInstance().reset(true);
	}

	/**
	 * Package-visible wrappers below expose private members and the seeds list.
	 */
	static void startActionOf(FarmScreen screen, byte b, int i) {
		screen.startAction(b, i);
	}

	static void confirmClearPlot(FarmScreen screen, FarmPlot plot) {
		// A growing crop asks for confirmation first. The dialog carries id 53, the onCommand case
		// that starts action 0.
		if (plot.seedId != -1 && plot.stage < 6) {
			GameCanvas.showConfirm(UiTexts.plotHasCropConfirm, 53);
			return;
		}
		screen.startAction((byte) 0, -1);
		GameCanvas.closeDialog();
	}

	static void sow(int seedIndex, int plotIndex) {
		sowSeed(seedIndex, plotIndex);
	}

	static void walkOn(FarmScreen screen) {
		screen.walkToQueuedPlot();
	}

	static Vector getSeeds() {
		return seeds;
	}

	static void queueToolUseOf(FarmScreen screen, ToolInfo tool, short id,
			FarmAnimal animal) {
		screen.queueToolUse(tool, id, animal);
	}

}
