/*
 * Counts server key/value events only while auto-play or auto-fish is on, and tick() toggles ready
 * after readyDelay. On the matching key in maps 14 to 16, auto-fish counts one value into
 * ChatFilter.spareCount; auto-play then sets flagged or counts two outcomes, each able to run a
 * SeedAction.
 */
package unnamed;

final class EventTracker {
	
	public static int firstCount = 0;
	
	public static int secondCount = 0;
	
	public static boolean flagged = false;
	
	public static long lastTickMillis = 0L;
	
	public static boolean[] flags = new boolean[2];

	public static void handleEvent(String key, String value) {
		
		if(!AutoPlayAction.enabled && !FishingOptions.autoFish) {
			
			return;
		}
		
		if(key.equals(ServerTexts.sub_6bd())) {
			
			if(FishingOptions.autoFish && (Scene.mapId == 14 || Scene.mapId == 15 
					|| Scene.mapId == 16) && value.equals(ServerTexts.sub_757())) {
				
				ChatFilter.spareCount++;
			}
			
			// Only the 7bd counter can change when enabled is off; the counts and flag below need
			// it.
			if(!AutoPlayAction.enabled) return;
			
			if(value.indexOf(ServerTexts.sub_713()) != -1) {
				
				flagged = true;
				
				return;
			}
			
			if(value.equals(ServerTexts.sub_757())) {
				
				firstCount++;
				
				// Crossed indices: flags[1] gates the first outcome here, flags[0] the second
				// below.
				if(flags[1]) {
					
					new SeedAction(1).execute();
					
				}
				
			} else if(value.equals(ServerTexts.sub_78d())) {
				
				secondCount++;
				
				if(flags[0]) {
					
					new SeedAction(2).execute();
					
				}
			}
		}
	}
	
	public static void tick() {
		
		// Zero means no timer is running, so the first call after a reset starts it.
		if(lastTickMillis == 0) {
			
			lastTickMillis = System.currentTimeMillis();
			
		}
		
		if(System.currentTimeMillis() - lastTickMillis >= AutoPlayAction.readyDelay) {
			
			RoomScreen.instance.toggleReady();
			
			// The reset makes the next tick restart the wait rather than toggle again.
			lastTickMillis = 0;
			
		}
	}

}
