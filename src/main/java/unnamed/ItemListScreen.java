/*
 * A singleton screen that shows tabbed grids of MenuItem entries, five columns wide, over the
 * screen that was active before it. setItems installs one Vector per tab and calls updateLayout,
 * which sizes the rows, configures GameCanvas.scrollView and calls updateFocus to make the
 * selected entry the center soft key. update moves the selection and switches tabs in normal mode,
 * while action mode lets the player step a quantity between 0 and 99 and shows its cost. draw
 * paints the parent, the Chrome frame, the cells, the icons and the message lines. Most state is
 * static, so it is shared by every caller.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class ItemListScreen extends BaseScreen
{
	/**
	 * Created lazily by getInstance. The static fields keep their values across show calls.
	 */
	public static ItemListScreen instance;
	private static String[] tabNames;
	private static int gridX;
	public static int listWidth, listHeight, listY, cellSize; 
	private static int columns = 5;
	private static int rowCount;
	public static int visibleRows = 5;
	private static int lineHeight;
	private static int headerHeight;
	public static int currentTab;
	private int tabCount;
	/**
	 * One Vector of MenuItem per tab. A null entry makes that tab draw and focus the singleItems
	 * element with the same index.
	 */
	public Vector[] itemLists;
	private Vector singleItems;
	/**
	 * The left soft key for each tab, set by setTabFocus and copied into leftSoftKey by animate.
	 */
	private MenuItem[] tabFocus;
	private boolean[] tabHasHeader;
	private String[] tabHeaders;
	public static String pendingText;
	public static int selectedIndex = 0;
	public static boolean actionMode = false;
	private static int quantity = 0;
	/**
	 * Either -cellSize/2, which reveals an extra half row, or 0.
	 */
	public static int clipOffset = 0;
	private static Vector messages = new Vector();
	private static BaseScreen parent;
	/**
	 * Starts below the screen and is halved toward zero in animate.
	 */
	private int slideOffset;
	/**
	 * Seconds value at the last focus change. The popup in draw waits until this value is behind
	 * the clock.
	 */
	private int focusTime = 0;
	public boolean locked = false;
	public static boolean dirty = false;
	public static boolean showHeader = false;
	private static boolean multiSelect = false;
	private static int panelWidth = 0;
	private static int panelHeight;
	private static String detailText = "";
	/**
	 * Set to 5 when the quantity changes, counted down once per update, and passed to
	 * paintQuantityPanel.
	 */
	private int flashUp;
	private int flashDown;
	private boolean hidden = false;
	private int messageWidth = 80*View.scale; 
	
	public static ItemListScreen getInstance()
	{
		if(instance == null)
			instance = new ItemListScreen();
		return instance;
	}
	
	public final void show()
	{
		// The parent is captured before super.show, so goBack can return to it and draw can use it
		// as the background.
		parent = GameCanvas.currentScreen;
		slideOffset = (GameCanvas.screenHeight+50);
		focusTime = GameCanvas.currentSeconds();
		dirty = true;
		// Example: initFlag 1 gives 86+40 = 126.
		panelWidth = 86;
		if(GameCanvas.initFlag != 0)
			panelWidth = 86+40*GameCanvas.initFlag;
		showHeader = false;
		super.show();
	}
	
	/**
	 * id selects the action and index picks the entry. For ids 8 to 11, an index past the table
	 * size is ignored.
	 */
	public final void onCommand(int id, int index)
	{
		switch(id)
		{
		case 0:
			goBack();
			break;
		case 1:
			if(selectedIndex < itemLists[currentTab].size())
			{
				((MenuItem)itemLists[currentTab]
						.elementAt(selectedIndex)).action.execute();
				// The entry at selectedIndex is read again, so the center soft key follows any
				// change the action made to the list.
				updateFocus();
			}
			break;
		case 7:
			// Id 7 passes index straight through as the id with type 0. Id 9 looks up the tool's
			// id and uses type 4.
			FarmScreen.getInstance().confirmPurchase(index, 0);
			break;
		case 8:
			if(index < FarmData.animalTable.size())
			{
				AnimalInfo item = (AnimalInfo)FarmData.animalTable
						.elementAt(index);
				FarmScreen.getInstance().buyAnimal(item);
			}
			break;
		case 9:
			if(index < FarmData.toolTable.size())
			{
				ToolInfo crop = (ToolInfo)FarmData.toolTable
						.elementAt(index);
				FarmScreen.getInstance().confirmPurchase(crop.id, 4);
			}
			break;
		case 10:
			if(index < FarmScreen.produce.size())
			{
				ItemStack p = (ItemStack)FarmScreen.produce
						.elementAt(index);
				FarmScreen.getInstance().confirmSell(p.id, p.name);
			}
			break;
		case 11:
			if(index < FarmScreen.storedTools.size())
			{
				ToolInfo crop = FarmScreen
						.findTool(((ItemStack)FarmScreen.storedTools
						.elementAt(index)).id);
				FarmScreen.getInstance().confirmSell(crop.id, crop.name);
			}
			break;
		case 15:
			// Maps option index 0 or 1 to the action value sent, so index must be 0 or 1.
			byte[] array = {0, 102};
			// Option 0 is applied only while weatherType is -1. Option 1 is always applied. Both paths
			// then close the screen.
			if(index != 0 || Scene.weatherType == -1)
			{
				CityScreen.getInstance();
				CityScreen.sendActionOnSelected(array[index]);
			}
			ItemListScreen.getInstance().goBack();
			break;			
		case 12:
		case 13:
		default:
			break;
		}
	}
	
	public final void onMenuCommand(int x, int y)
	{
		parent.onMenuCommand(x, y);
	}
	
	/**
	 * Back works in two stages. In action mode it only leaves that mode and stays on the grid.
	 * Otherwise it deactivates the scroll view, unlocks the screen, restores the parent and may
	 * place a hint arrow on topLayer.
	 */
	public final void goBack()
	{
		if(ItemListScreen.actionMode)
		{
			ItemListScreen.actionMode = false;
		} else
		{
			GameCanvas.scrollView.active = false;
			locked = false;
			parent.show();
			// The nested ifs have no braces, so the else-if on mapId == 57 belongs to the inner
			// test and runs only when var_119a is set.
			if(GameCanvas.auxFlag)
				if(Scene.mapId == 25
						&& HintArrow.farmHintsLeft != 0)
				{
					GameCanvas.topLayer = new HintArrow();
					// Moves farmHintsLeft from state 2 to state 3 before sub_1be runs.
					if(HintArrow.farmHintsLeft == 2)
						HintArrow.farmHintsLeft = 3;
					GameCanvas.topLayer.pointAtLeftKey(CityScreen.instance);
					GameMidlet.player.heading = Actor.faceRight;
				} else if(Scene.mapId == 57)
				{ 
					GameCanvas.topLayer = new HintArrow();
					GameCanvas.topLayer.pointAtMiddleKey(CityScreen.instance);
				}
		}
	}
	
	public final void createItems()
	{
		// The right key sends command 0 (goBack) and the center key sends command 1. updateFocus
		// later replaces the center key with the selected entry.
		rightSoftKey = new MenuItem(UiTexts.close, 0);
		centerSoftKey = new MenuItem(UiTexts.select, 1);
	}
	
	/**
	 * cellSize is 30 scaled by scale. On narrow screens below 150 it is forced to 24, and when
	 * var_1534 is 1 it is forced to 35. The later rule wins.
	 */
	public ItemListScreen()
	{
		ItemListScreen.lineHeight = View.font3Height;
		cellSize = 30*View.scale;
		if(GameCanvas.screenWidth < 150)
			ItemListScreen.cellSize = 24;
		if(GameCanvas.initFlag == 1)
			cellSize = 35;
		// computeLayout reads cellSize, so cellSize must be final before this call.
		computeLayout();
		createItems();
		// Example: scale = 1 and var_1534 = 0 give 25*1 + 40*1 + 0 = 65.
		ItemListScreen.panelHeight = 25*(2-View.scale)
				+40*(GameCanvas.initFlag+1)+10*(View.scale-1);
	}
	
	public static void computeLayout()
	{
		// Example: cellSize 30 and padding 4 give listWidth 150+11+4+2 = 167 and listHeight
		// 180+10+4 = 194. gridX centres the five columns on centerX, and listY centres the list
		// above the soft key bar.
		listWidth = cellSize*5+11+View.padding+2;
		listHeight = cellSize*6+10+View.padding;
		gridX = GameCanvas.centerX-cellSize*5/2;
		listY = (GameCanvas.screenHeight
				-BaseScreen.softKeyBarHeight)/2-listHeight/2;
	}
	
	public static int getQuantity()
	{
		return quantity;
	}
	
	public static void enterActionMode()
	{
		actionMode = true;
		updateDetail();
	}
	
	public static boolean isActionMode()
	{
		return actionMode;
	}
	
	public static void addMessage(String text)
	{
		// The width is measured once here, so draw can decide about scrolling without measuring
		// every frame. Null text is dropped.
		if(text != null)
			messages.addElement(new TextLine(text, GameCanvas.font0.stringWidth(text)));
	}
	
	public final void setItems(String[] names, Vector[] lists, Vector singles)
	{
		// The length of lists sets the tab count, and names needs at least that many entries. The
		// per-tab arrays are reallocated, so earlier tab focus keys and headers are discarded.
		currentTab = 0;
		itemLists = lists;
		tabFocus = new MenuItem[lists.length];
		tabHasHeader = new boolean[lists.length];
		tabHeaders = new String[lists.length];
		singleItems = singles;
		ItemListScreen.tabNames = names;
		System.out.println(new StringBuffer("addElement: ")
				.append(itemLists.length).toString());
		tabCount = itemLists.length;
		ItemListScreen.actionMode = false;
		// The Chrome frame is set up before updateLayout, because updateLayout reads
		// Chrome.contentTop.
		Chrome.getInstance().setUp
				(ItemListScreen.tabNames[ItemListScreen.currentTab], ItemListScreen.listWidth, ItemListScreen.listHeight, tabCount);
		updateLayout();
	}
	
	public final void updateLayout()
	{
		// Each layout change resets the selection to the first cell.
		selectedIndex = 0;
		headerHeight = 0;
		if(ItemListScreen.showHeader || tabHasHeader[currentTab])
			headerHeight = View.font3Height;
		if(itemLists[currentTab] != null)
		{
			// visibleRows is chosen from full rows before the partial row is counted. Example: 12
			// items give 2 full rows, so visibleRows is 2 and rowCount becomes 3. 17 items give 3
			// full rows, so visibleRows is 5 when the tab is unlocked and has no header, and
			// rowCount is raised from 4 to 5.
			rowCount = itemLists[currentTab].size()/5;
			if(rowCount >= 3
					&& !locked && !showHeader
					&& !tabHasHeader[currentTab])
				visibleRows = 5;
			else
				visibleRows = 2;
			if(itemLists[currentTab].size()%5 != 0)
				rowCount++;
			if(rowCount < visibleRows)
				rowCount = visibleRows;
		}
		// A tab without a list uses one column and one item, so the scroll view holds its single
		// entry.
		int itemCount = 1;
		if(itemLists[currentTab] == null)
			columns = 1;
		else
		{
			itemCount = itemLists[currentTab].size();			
			columns = 5;
		}
		// The half-row reveal is used only in the compact two-row layout without a header.
		ItemListScreen.clipOffset = -ItemListScreen.cellSize/2;
		if(visibleRows > 2 || ItemListScreen.showHeader || tabHasHeader[currentTab])
			ItemListScreen.clipOffset = 0;
		// The vertical origin sits below the Chrome header and any header line, and the viewport
		// height matches the clip that draw sets for the grid.
		GameCanvas.scrollView.setup((gridX),
					   (Chrome.getInstance().contentTop+Chrome.headerHeight+View.padding+(!ItemListScreen.showHeader && !tabHasHeader[currentTab]?0:ItemListScreen.headerHeight)),
				cellSize,
				cellSize,
				cellSize*columns,
				cellSize*rowCount,
				cellSize*5,
				cellSize*visibleRows-ItemListScreen.clipOffset,
				itemCount);
		updateFocus();
		Chrome.getInstance().setTitle
				(ItemListScreen.tabNames[ItemListScreen.currentTab], ItemListScreen.currentTab);
	}
	
	public final void animate()
	{
		parent.animate();
		if(slideOffset != 0)
			slideOffset += -slideOffset>>1;
		if(slideOffset == -1)
			slideOffset = 0;	
		if(itemLists[ItemListScreen.currentTab] != null)
		{
			int size = itemLists[ItemListScreen.currentTab].size();;
			// Every item refreshes its details on each frame while dirty is set. reset clears
			// dirty.
			for(int i = 0; i < size; i++)
				if(ItemListScreen.dirty)
					((MenuItem)itemLists[ItemListScreen.currentTab].elementAt(i)).showDetails();
		}
		if(tabFocus[ItemListScreen.currentTab] != null)
			leftSoftKey = tabFocus[ItemListScreen.currentTab];
		else
			leftSoftKey = null;
	}
	
	public static void initStrings()
	{
		GameMidlet.recordStoreName = "frp1qr";
		Tools.var_3c7 = "frp2qr";
		// Chrome.var_358 is derived from recordStoreName, so recordStoreName must be assigned
		// first.
		Chrome.var_358 = GameCanvas.shiftChars(GameMidlet.recordStoreName, -2);
	}
	
	public final void setTabFocus(MenuItem item,
								  int tabIndex)
	{
		ItemListScreen.this.tabFocus[tabIndex] = item;
	}
	
	public final void update()
	{
		if(ItemListScreen.actionMode)
		{
			// In action mode, key 4 decreases the quantity and key 6 increases it. Each change
			// flashes the matching indicator.
			if(GameCanvas.consumeKey(4))
			{
				ItemListScreen.this.changeQuantity(-1);
				ItemListScreen.this.flashUp = 5;
			} else if(GameCanvas.consumeKey(6))
			{
				ItemListScreen.this.changeQuantity(1);
				ItemListScreen.this.flashDown = 5;
			}
			// Presses above the bottom offset are discarded, so in this mode only releases reach
			// the panel hit tests below.
			if(GameCanvas.isPointerIn(0, 0,
					  GameCanvas.screenWidth, GameCanvas.screenHeight
							  -GameCanvas.bottomOffset))
				GameCanvas.pointerPressed = false;
			if(GameCanvas.pointerReleased)
			{
				// The panel sits under the selected cell, one row below it, so the hit areas are
				// computed from the same column and row.
				int calcX = selectedIndex%columns
							*cellSize;
				int calcY = (selectedIndex/columns+1)
							*cellSize;
				// Clamps the panel horizontally so its touch buttons line up with the positions
				// where paintQuantityPanel draws the panel.
				if(calcX+cellSize/2
						-panelWidth/2+gridX+5 < 0)
					calcX = -cellSize/2
							+panelWidth/2-gridX-5;
				else if(calcX+cellSize/2
						-panelWidth/2+panelWidth >
				GameCanvas.screenWidth)
					calcX = GameCanvas.screenWidth
							-panelWidth-cellSize/2+panelWidth/2;
				calcX += gridX;
				calcY += (ItemListScreen.listY+Chrome.headerHeight+View.padding);
				// Example: panelHeight 65 and padding 4 give (65-8)/4 = 14. That becomes 7+14 plus
				// half the font height.
				int btnH = (ItemListScreen.panelHeight-(View.padding<<1))/4;
				calcY +=(View.padding+8);
				btnH = btnH/2+btnH+View.font0Height/2;
				int btnCenterX = calcX+cellSize/2
								 -35*(GameCanvas.initFlag+1)/2-2-10-10*View.scale;
				int btnY = calcY+btnH;
				// There are three hit areas. The left one decreases, the one 35*(initFlag+1) to
				// the right increases, and the gap between them activates the center soft key.
				if(GameCanvas.isPointerIn(btnCenterX, btnY-15*View.scale-5, 20+20*View.scale, 30*View.scale))
				{
					ItemListScreen.this.changeQuantity(-1);
					ItemListScreen.this.flashUp = 5;
				} else  if(GameCanvas.isPointerIn(btnCenterX+35*(GameCanvas.initFlag+1), btnY-15*View.scale-5, 20+20*View.scale, 30*View.scale))
				{
					ItemListScreen.this.changeQuantity(1);
					ItemListScreen.this.flashDown = 5;
				} else  if(GameCanvas.isPointerIn(btnCenterX+20+20*View.scale, btnY-15*View.scale-5, btnCenterX+35*(GameCanvas.initFlag+1)-(btnCenterX+20+20*View.scale), 30*View.scale))
				{
					
					centerSoftKey.activate();
				}
			}			
			if(ItemListScreen.this.flashUp > 0)
				ItemListScreen.this.flashUp--;
			if(ItemListScreen.this.flashDown > 0)
				ItemListScreen.this.flashDown--;
		} else
		{
			if(GameCanvas.consumeKey(6))
			{
				// Right moves within the row. At the last column, in a one-column tab or while
				// multiSelect is set, it switches tab instead, and the tab switch resets
				// selectedIndex.
				if(selectedIndex%columns != columns-1 && columns != 1 && !multiSelect)
				{
					selectedIndex++;
				} else
					ItemListScreen.this.changeTab(1);
				GameCanvas.scrollView.showIndex(ItemListScreen.selectedIndex);
				updateFocus();
			} else if(GameCanvas.consumeKey(4))
			{
				if(selectedIndex%columns != 0 && columns != 1 && !multiSelect)
				{
					selectedIndex--;
				} else
					ItemListScreen.this.changeTab(-1);
				GameCanvas.scrollView.showIndex(ItemListScreen.selectedIndex);
				updateFocus();
			} else if(GameCanvas.consumeKey(2))
			{
				if(itemLists[currentTab] != null
						&& itemLists[currentTab].size() > 0 && !multiSelect)
				{
					// Up from the first row sets multiSelect and sets every other tab to state 4,
					// which hides the highlight and makes left and right switch tabs. Down clears
					// it and restores state 0.
					if(selectedIndex/columns <= 0)
					{
						for(int i = 0; i < itemLists.length; i++)
							if(i != ItemListScreen.currentTab)
								Chrome.getInstance().setTabState(4, i);
						ItemListScreen.multiSelect = true;
					} else
						selectedIndex -= columns;
				}
				GameCanvas.scrollView.showIndex(ItemListScreen.selectedIndex);
				updateFocus();
			} else if(GameCanvas.consumeKey(8))
			{
				if(ItemListScreen.multiSelect)
				{
					ItemListScreen.multiSelect = false;
					for(int i = 0; i < itemLists.length; i++)
						if(i != ItemListScreen.currentTab)
							Chrome.getInstance().setTabState(0, i);
				} else if(columns > 1)
				{
					// Down stops at rowCount, which may include padding rows, so selectedIndex can
					// pass the list size. updateFocus then falls back to singleItems or null.
					if(selectedIndex/columns+1 < rowCount)
						selectedIndex += columns;
				}
				GameCanvas.scrollView.showIndex(ItemListScreen.selectedIndex);
				updateFocus();
			}
			int tabDelta;
			// A press on the tab strip switches tab and clears the press flag, so later handling
			// does not see it.
			if(GameCanvas.pointerPressed)
				if((tabDelta = Chrome.getInstance().tabStepFromPointer()) != 0)
				{
					ItemListScreen.this.changeTab(tabDelta);
					GameCanvas.pointerPressed = false;
				}
		}
		// Runs after this screen's handling, so keys consumed above are not seen again here.
		super.update();
	}
	
	private void changeQuantity(int delta)
	{
		// The value wraps: 0-1 becomes 99 and 99+1 becomes 0.
		quantity += delta;
		if(quantity < 0)
			quantity = 99;
		if(quantity > 99)
			quantity = 0;
		updateFocus();
		updateDetail();
	}
	
	public final void setSelected(int index, boolean silent)
	{
		// Ignored in action mode. Selecting the cell that is already selected activates the center
		// soft key unless silent is set, so a second tap confirms.
		if(ItemListScreen.actionMode)
			return;
		if(ItemListScreen.selectedIndex == index && centerSoftKey != null)
			if(!silent)
				centerSoftKey.activate();
		ItemListScreen.selectedIndex = index;
		updateFocus();
	}
	
	/**
	 * Builds the cost text for the selected entry times the quantity. Tab 1 reads from toolTable,
	 * the other tabs from cropTable. selectedIndex must be valid in that table.
	 */
	private static void updateDetail()
	{
		if(currentTab == 1)
		{
			ToolInfo crop;
			detailText = GameCanvas.formatPrice
					((crop = ((ToolInfo)FarmData.toolTable
							.elementAt(selectedIndex))).coinPrice
					 *quantity, crop.goldPrice
					 *quantity, true);
		} else
			detailText = GameCanvas.formatPrice
					(FarmData.cropTable[selectedIndex].prices[0]
					 *quantity, FarmData.cropTable[selectedIndex].prices[1]
					 *quantity, true);
			// This clamp runs for every tab. The width fits the text with a minimum of 86*scale,
			// but any non-zero var_1534 then overrides it with the fixed width.
			if((ItemListScreen.panelWidth = GameCanvas.font0.stringWidth
					(detailText)+16+30*GameCanvas.initFlag) < 86*View.scale)
									 ItemListScreen.panelWidth = 86*View.scale;
	// Example: initFlag 1 sets 126 whatever the text width is, which is the value show sets.
	if(GameCanvas.initFlag != 0)
		ItemListScreen.panelWidth = 86+40*GameCanvas.initFlag;
	}
	
	public final void changeTab(int delta)
	{
		// Only an exact match with tabCount or a negative value wraps, so correct wrapping needs
		// steps of one. Example: with 3 tabs, tab 2 plus 1 gives 0, and tab 0 minus 1 gives 2.
		if((ItemListScreen.currentTab += delta)
				== ItemListScreen.this.tabCount)
		{
			ItemListScreen.currentTab = 0;
		}
		if(ItemListScreen.currentTab < 0)
		{
			ItemListScreen.currentTab =
					ItemListScreen.this.tabCount-1;
		}
		updateLayout();
	}
	
	public final void updateFocus()
	{
		// The center key is the entry at selectedIndex, otherwise the tab's single item, otherwise
		// null. A null single item leaves the previous key in place.
		if(itemLists[currentTab] != null &&
			selectedIndex < itemLists[currentTab].size())
			centerSoftKey = (MenuItem)ItemListScreen.this.itemLists
									[ItemListScreen.currentTab]
										.elementAt(selectedIndex);
		else if(singleItems != null && currentTab < singleItems.size())
		{
			MenuItem item;
			if((item = (MenuItem)singleItems
					.elementAt(currentTab))
					!= null)
				centerSoftKey = item;
		} else
			centerSoftKey = null;
		ItemListScreen.dirty = true;
		// Restarting focusTime hides the popup until the next second.
		focusTime = GameCanvas.currentSeconds();
	}
	
	public final void setHidden(boolean value)
	{
		hidden = value;
	}
	
	public final void draw(Graphics g)
	{
		// Paint order is the parent content, then the frame, then the grid in coordinates
		// translated to the grid origin.
		parent.drawContent(g);
		GameCanvas.resetClip(g);
		Chrome.getInstance().paint(g);
		g.setColor(0);
		g.translate(ItemListScreen.gridX,
				   (Chrome.getInstance().contentTop+Chrome
				    .headerHeight+View.padding));
		if(showHeader)
		{
			// The money line is built from player stats 0 and 2.
			String money = GameCanvas.formatPrice
					(GameMidlet.player.stats[0], GameMidlet.player.stats[2], true);
			GameCanvas.font3.drawString(g, money, 0, 0, 0);
			g.translate(0, headerHeight);
		}
		if(itemLists[ItemListScreen.currentTab] != null)
		{
			if(tabHasHeader[ItemListScreen.currentTab])
			{
				GameCanvas.font3.drawString(g,
					    tabHeaders
					     [ItemListScreen.currentTab],
						0, 0, 0);
				g.translate(0, ItemListScreen.headerHeight);
			}
			// The clip matches the viewport passed to var_ec2 in updateLayout, and scrollY is the
			// scroll offset.
			g.setClip(0, 0,
					 5
					 *ItemListScreen.cellSize, ItemListScreen.visibleRows
					 *ItemListScreen.cellSize-ItemListScreen.clipOffset);
			g.translate(0,
					   -ScrollView.scrollY);
			int insIndx = 0;
			// Background cells are drawn for every row including padding rows. Icons are drawn
			// only for the rows in view.
			int k = ItemListScreen.rowCount
					*ItemListScreen.columns;
			while(insIndx < k)
			{
				Chrome.drawCell(g, ItemListScreen.cellSize
								 *(insIndx%ItemListScreen.columns),
								 ItemListScreen.cellSize
								 *(insIndx/ItemListScreen.columns),
								 ItemListScreen.cellSize,
								 ItemListScreen.cellSize);
				insIndx++;
			}
			// The highlight is inset by 3 pixels and is cellSize-5 square.
			if(!hidden && !ItemListScreen.multiSelect)
				Chrome.fillRect(3
							+ItemListScreen.selectedIndex
							%ItemListScreen.columns
							*ItemListScreen.cellSize,
				             ItemListScreen.selectedIndex/
				             	ItemListScreen.columns*
				             		ItemListScreen.cellSize
				             			+3,
						ItemListScreen.cellSize-5,
						ItemListScreen.cellSize-5, 0x22ff77,
						g);
			int size = itemLists[ItemListScreen.currentTab].size();
			// The range starts at the first row in view and covers visibleRows+1 rows to include
			// partial rows. Example: cellSize 30, scrollY 45 and 5 columns give start 5 and end
			// 5+30 = 35, clipped to the size.
			int index = ScrollView.scrollY
					/ItemListScreen.cellSize
					*ItemListScreen.columns;
			if(index < 0)
				index = 0;
			insIndx = ScrollView.scrollY
					/ItemListScreen.cellSize
					*ItemListScreen.columns+
				(ItemListScreen.visibleRows+1)
				*ItemListScreen.columns;
			if(insIndx > itemLists[ItemListScreen.currentTab]
					.size())
				insIndx = itemLists[ItemListScreen.currentTab]
						.size();
			k = index;
			while(k < insIndx && k < size)
			{
				((MenuItem)itemLists[ItemListScreen.currentTab]
						.elementAt(k)).drawIcon(g, ItemListScreen.cellSize
							 *(k%ItemListScreen.columns),
							 ItemListScreen.cellSize
							 *(k/ItemListScreen.columns));
				k++;
			}
			// Removes the scroll shift and applies clipOffset, so the text below the grid lines up
			// under the visible rows.
			g.translate(0, ScrollView.scrollY
					-ItemListScreen.clipOffset);
			g.setClip(0, 0,
					 ItemListScreen.listWidth-9,
						   ItemListScreen.listHeight);
			// In the compact layout, messages appear below the grid. When tempPlayer is shown, its
			// portrait sits to the left and the text moves right by 60*scale.
			if(ItemListScreen.visibleRows == 2)
			{
				if(ItemListScreen.showHeader && CityScreen.tempPlayer != null)
				{
					g.translate(0, ItemListScreen.headerHeight);
					g.setColor(0xa2e0d8);
					g.fillTriangle(30
							*View.scale, ItemListScreen.visibleRows
							*ItemListScreen.cellSize-
								(View.scale == 2?10:0), 8
							 *View.scale, ItemListScreen.visibleRows
							 * ItemListScreen.cellSize
							 + 40 * View.scale,
					           30 * View.scale
					           + 22 * View.scale,
					           ItemListScreen.visibleRows
					           * ItemListScreen.cellSize
					           + 40 * View.scale);
					g.setColor(0xcbeee9);
					g.fillArc(8
							*View.scale, ItemListScreen
							.visibleRows*cellSize
								+ 40 * View.scale
								- 10 * View.scale,
								44 * View.scale,
								20 * View.scale,
								0, 360);
					CityScreen.tempPlayer.paintAt
							(g, 30 * View.scale,
							 ItemListScreen.visibleRows
								* ItemListScreen.cellSize
								+ 45 * View.scale, false);
					g.translate(60 * View.scale, 0);
				}
				if(ItemListScreen.messages != null &&
						ItemListScreen.selectedIndex <
						itemLists[ItemListScreen.currentTab].size())
				{
					// When the portrait is shown, the text area is 80 pixels narrower.
					int yOffset = ItemListScreen.showHeader?80:0;
					g.setClip(0, ItemListScreen.visibleRows
							* ItemListScreen.cellSize, ItemListScreen.listWidth-yOffset+5
						, ItemListScreen.listHeight);
					for(int i = 0; i < ItemListScreen.messages.size(); i++)
					{
						TextLine msg = (TextLine)
							ItemListScreen.messages.elementAt(i);
						int h = 0;
						// Text wider than the area is scrolled by scroll and drawn shifted left by
						// iconOrScroll.
						if(msg.width > ItemListScreen.listWidth+5-yOffset)
						{
							msg.scroll
								(ItemListScreen.listWidth+5-yOffset);
							if(msg.iconOrScroll >= 0)
								h = msg.iconOrScroll;
						}
						GameCanvas.font3.drawString(g,
								       msg.text,
								       2-h, ItemListScreen.visibleRows
								       	* ItemListScreen.cellSize+i
								       	*ItemListScreen.lineHeight, 0);
					}
				}
			} else if((GameCanvas.currentSeconds()-focusTime > 0) &&
					!ItemListScreen.actionMode &&
					ItemListScreen.messages != null &&
					ItemListScreen.selectedIndex <
					itemLists[ItemListScreen.currentTab].size())
			{
				int messageHeight = ItemListScreen.messages.size()*View.font3Height+(View.padding<<1)+8;
				int messageX = ItemListScreen.selectedIndex%ItemListScreen.columns
							*ItemListScreen.cellSize-
							messageWidth/2
							+ItemListScreen.cellSize/2;
				int messageY = (ItemListScreen.selectedIndex
						/ItemListScreen.columns+1)
					*ItemListScreen.cellSize-ScrollView.scrollY+5;
				// The box flips above the cell when it would pass the screen bottom, then is
				// clamped to the top and to both sides.
				if(messageY+messageHeight+ItemListScreen.listY+12 > GameCanvas.screenHeight)
					messageY -= messageHeight+ItemListScreen.cellSize+10;
				if(messageY+ItemListScreen.listY < 0)
					messageY = -ItemListScreen.listY;
				if(messageX+ItemListScreen.gridX+5+messageWidth > GameCanvas.screenWidth)
					messageX = GameCanvas.screenWidth-(gridX+5+messageWidth);
				else if(messageX+gridX < 0)
					messageX = -gridX;
				g.setClip(messageX, messageY, messageWidth, messageHeight*View.scale);
				GameCanvas.layout.paintBox(g, messageX, messageY, messageWidth, messageHeight, Chrome.palette[2], Chrome.palette[3], 1);
				messageX += View.padding;
				messageY += (View.padding-View.font3Height/2);
				int i = 0;
				while(i < ItemListScreen.messages.size())
				{
					TextLine msg =
							(TextLine)ItemListScreen.messages.elementAt(i);
					int h = 0;
					if(msg.width > messageWidth+5)
					{
						msg.scroll(messageWidth);
						if(msg.iconOrScroll >= 0)
							h = msg.iconOrScroll;
					}
					GameCanvas.font3.drawString(g,
							       msg.text, messageX-h,
							       messageY+5+i*ItemListScreen.lineHeight, 0);
					i++;
				}
			}
			if(actionMode)
			{
				// The quantity panel is drawn last with the clip reset, at the scroll view's
				// viewY, so it can overlap everything.
				GameCanvas.resetClip(g);
				g.translate(gridX, GameCanvas.scrollView.viewY);
				GameCanvas.layout.paintQuantityPanel(g, ItemListScreen.selectedIndex, ItemListScreen.columns,
						ItemListScreen.cellSize, ItemListScreen.panelWidth, ItemListScreen.panelHeight,
					    ItemListScreen.currentTab, ItemListScreen.quantity, ItemListScreen.detailText,
					    ItemListScreen.this.flashUp, ItemListScreen.this.flashDown);
			}
		} else
		{
			// Without a list, the tab's single item is drawn at the origin.
			g.setClip(-5, 0,
					 ItemListScreen.listWidth-10,
						   ItemListScreen.listHeight);
			((MenuItem)singleItems
					.elementAt(ItemListScreen.currentTab))
			.drawIcon(g, 0, 0);
		}
		if(GameCanvas.topLayer != null)
		{
			// The parent drawing is skipped only while var_106a exists, farmHintsDone is false, and
			// visible is true.
			if((HintArrow.farmHintsDone ||
				!HintArrow.visible))
			   	super.draw(g);
		} else
			super.draw(g);
	}
	
	public static void reset()
	{
		// Clearing dirty stops animate from calling showDetails. In action mode the cost text is
		// rebuilt for the current quantity.
		dirty = false;
		messages.removeAllElements();
		if(actionMode)
			updateDetail();
	}
}
