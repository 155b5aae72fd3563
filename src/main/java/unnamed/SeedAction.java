/*
 * Uses up one of two seed items from the player's bag. execute maps type 1 to item 2135 and type 2
 * to item 2136, ignores any other type, and starts a thread. The thread requests the bag, waits on
 * a static flag, filters the bag entries, and sends a use request for each matching entry.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

final class SeedAction implements Action, Runnable {

	private final int seedType;
	private int itemToPlant;
	public static boolean waitForFullBag = false;
	public static boolean waitForSeed = false;

	public SeedAction(int seedType) {
		this.seedType = seedType;
	}

	public final void execute() {
		switch (this.seedType) {
		case 1:
			this.itemToPlant = 2135;
			break;
		case 2:
			this.itemToPlant = 2136;
			break;
		default:
			return;
		}

		(new Thread(this)).start();
	}

	public final void run() {
		long startTime;
		if (GameMidlet.bagItems == null) {
			
			// waitForFullBag is polled when no bag is loaded yet, and waitForSeed when one already
			// is. Neither flag is cleared in this class, so each loop ends only when other code
			// resets it or after 20 seconds.
			waitForFullBag = true;
			CityRequests.getInstance().requestBag(GameMidlet.player.id);
			CityScreen.getInstance().update();
			startTime = System.currentTimeMillis();

			while (waitForFullBag) {
				Utils.sleep(500);
				if (System.currentTimeMillis() - startTime >= 20000L) {
					GameCanvas.showMessage(ToolTexts.timeoutTexts[2]);
					return;
				}
			}
		} else {
			
			waitForSeed = true;
			CityRequests.getInstance().requestBag(GameMidlet.player.id);
			CityScreen.getInstance().update();
			startTime = System.currentTimeMillis();

			while (waitForSeed) {
				Utils.sleep(200);
				if (System.currentTimeMillis() - startTime >= 20000L) {
					GameCanvas.showMessage(ToolTexts.timeoutTexts[2]);
					return;
				}
			}
		}
		
		
		ItemListScreen.getInstance().goBack();
		Vector seedList = new Vector();

		// Entries with no item definition, or with body part 30 or 40, are skipped.
		for (int i = 0; i < GameMidlet.bagItems.size(); ++i) {
			InventoryItem entry = (InventoryItem) GameMidlet.bagItems.elementAt(i);
			ItemDef itemInfo;
			if ((itemInfo = GameData.getItem(entry.itemId)) != null
					&& itemInfo.bodyPart != 30 && itemInfo.bodyPart != 40) {
				seedList.addElement(entry);
			}
		}

		for (int i = 0; i < seedList.size(); ++i) {
			InventoryItem entry = (InventoryItem) seedList.elementAt(i);
			ItemDef itemInfo = GameData.getItem(entry.itemId);

			// Each matching entry sends one use of a single item, so three entries of item 2135
			// send three requests.
			if (itemInfo.id == this.itemToPlant) {
				int soLuong;
				soLuong = 1;
				CityRequests.getInstance().useItems(this.itemToPlant, soLuong);
				// The event counters are decremented but never go below 0.
				if (this.itemToPlant == 2135 && EventTracker.firstCount > 0) {
					EventTracker.firstCount--;
				}
				if (this.itemToPlant == 2136 && EventTracker.secondCount > 0) {
					EventTracker.secondCount--;
				}
				if (EventTracker.flagged) {
					EventTracker.flagged = false;
				}

				// A short pause separates consecutive use requests.
				Utils.sleep(50);
			}

		}
	}

}
