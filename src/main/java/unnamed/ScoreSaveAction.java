/*
 * Keeps a saved-player list as one newline-separated string in a named store, mirrored in
 * savedScores and parsed into entries. The static initializer loads the string and parses it. Mode
 * 1 appends the selected player and rewrites the store, mode −1 deletes everything, and any other
 * mode opens a MenuPopup list with one row per entry plus a clear row. addMenuItems adds the show
 * and save entries to the top of a caller's menu.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

/**
 * Stored lines have the form "id|name", one per line; mode 1 saves, -1 clears, any other
 * value lists them.
 */
public final class ScoreSaveAction implements Action {
	/**
	 * Raw stored text; it is null after a clear.
	 */
	public static String savedScores;
	/**
	 * Parsed rows; null when nothing has been loaded or after a clear.
	 */
	private static SavedPlayer[] entries;
	private final byte mode;
	
	ScoreSaveAction(final byte mode) {
		this.mode = mode;
	}
	
	public final void execute() {
		if (this.mode == 1) {
			// Without a selected player nothing is saved.
			if (CityScreen.selectedPlayer == null) {
				return;
			}
			// Saving happens only when id is above 2000000000; the same rule gates the menu
			// entry in addMenuItems.
			if (CityScreen.selectedPlayer.id <= 2000000000) {
				return;
			}

			// The text is rebuilt from entries with each line ending in "\n", and the new line is
			// appended with no trailing newline, so splitting yields no empty last line.
			if (ScoreSaveAction.entries != null && ScoreSaveAction.entries.length > 0) {
				// Duplicates are detected by name, not by id.
				if (containsCurrentName()) {
					return;
				}
				String stored = "";
				for (int i = 0; i < ScoreSaveAction.entries.length; ++i) {
					stored = String.valueOf(String.valueOf(stored)) + ScoreSaveAction.entries[i].id + "|" + ScoreSaveAction.entries[i].name + "\n";
				}
				final String updated = String.valueOf(String.valueOf(stored)) + CityScreen.selectedPlayer.id + "|" + CityScreen.selectedPlayer.name;
				Tools.saveString(ToolTexts.savedPlayerTexts[0], updated);
				ScoreSaveAction.savedScores = updated;
				// Reparsing makes entries include the new player before the message is shown.
				loadEntries();
				GameCanvas.showMessage(ToolTexts.savedPlayerTexts[1]);
			} else {
				final String line = String.valueOf(String.valueOf(CityScreen.selectedPlayer.id)) + "|" + CityScreen.selectedPlayer.name;
                Tools.saveString(ToolTexts.savedPlayerTexts[0], line);
                ScoreSaveAction.savedScores = line;
                loadEntries();
                // A first save shows message 2 instead of message 1.
                GameCanvas.showMessage(ToolTexts.savedPlayerTexts[2]);
			}
			return;
		} else if (this.mode == -1) {
			// Both caches are cleared along with the store, so later calls to showEntries and
			// addMenuItems see no entries.
			ScoreSaveAction.entries = null;
            ScoreSaveAction.savedScores = null;
            GameData.deleteStore(ToolTexts.savedPlayerTexts[0]);
            GameCanvas.showMessage(ToolTexts.savedPlayerTexts[4]);
            return;
		}
		showEntries();
	}
	
	/**
	 * Exact, case-sensitive name match; it dereferences selectedPlayer whenever entries exist, so
	 * callers must check selectedPlayer first.
	 */
	private static boolean containsCurrentName() {
		if (ScoreSaveAction.entries != null && ScoreSaveAction.entries.length > 0) {
			for (int i = 0; i < ScoreSaveAction.entries.length; ++i) {
				if (ScoreSaveAction.entries[i].name.equals(CityScreen.selectedPlayer.name)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void showEntries() {
		if (ScoreSaveAction.entries == null || ScoreSaveAction.entries.length == 0) {
			return;
		}
		
		final Vector vector = new Vector();
		for (int i = 0; i < ScoreSaveAction.entries.length; ++i) {
			// Dots in names become spaces only in the label; PlayerMenuAction receives the stored
			// id.
			vector.addElement(new MenuItem(ScoreSaveAction.entries[i].name.replace('.', ' '), new PlayerMenuAction(ScoreSaveAction.entries[i].id)));
		}
		
		vector.addElement(new MenuItem(ToolTexts.savedPlayerTexts[3], new ScoreSaveAction((byte)(-1))));
		MenuPopup.getInstance().showList(vector, 2);
	}
	
	/**
	 * An empty or null string leaves entries as it was. For "5|a\n7|b" this gives two entries, (5,
	 * "a") and (7, "b"); a non-numeric id makes Integer.parseInt throw.
	 */
	public static void loadEntries() {
		if (ScoreSaveAction.savedScores != null && ScoreSaveAction.savedScores.length() > 0) {
			final String[] lines = Utils.split(ScoreSaveAction.savedScores, "\n");
			ScoreSaveAction.entries = new SavedPlayer[lines.length];
			for (int i = 0; i < lines.length; ++i) {
				ScoreSaveAction.entries[i] = new SavedPlayer(Integer.parseInt(Utils.split(lines[i], "|")[0]), Utils.split(lines[i], "|")[1]);
			}
		}
	}

	public static void addMenuItems(final Vector vector) {
		if (ScoreSaveAction.entries != null && ScoreSaveAction.entries.length > 0) {
			vector.insertElementAt(new MenuItem(ToolTexts.savedPlayerTexts[5], new ScoreSaveAction((byte)0)), 0);
		}
		if (CityScreen.selectedPlayer != null && CityScreen.selectedPlayer.id > 2000000000 && !containsCurrentName()) {
			// Inserted at index 0 after the show item, so the save item ends up above it.
			vector.insertElementAt(new MenuItem(ToolTexts.savedPlayerTexts[6], new ScoreSaveAction((byte)1)), 0);
		}
	}

	static {
		ScoreSaveAction.savedScores = Tools.loadString(ToolTexts.savedPlayerTexts[0]);
		ScoreSaveAction.entries = null;
		loadEntries();
	}
}
