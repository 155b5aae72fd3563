/*
 * Builds the tool menu and shows it in the popup, starting at entry 0. Each entry pairs a
 * ToolTexts label with the action run when it is picked: two score-save slots, the map area
 * picker, account adding, the clock, two wheel actions and two seed actions.
 */
package unnamed;

import java.util.Vector;

final class OpenMenuAction implements Action {

    public final void execute() {
        Vector items = new Vector();
        // On map 25 the search and config entries are left out, so the list starts with the
        // score-save items.
        if (Scene.mapId != 25) {
            items.addElement(new MenuItem(ToolTexts.searchTitle, new AutoChatTypeAction(-1)));
            items.addElement(new MenuItem(ToolTexts.configTitle, new ConfigScreen()));
        }
        items.addElement(new MenuItem(ToolTexts.toolMenuTexts[1][3], new ScoreSaveAction((byte) 1)));
        items.addElement(new MenuItem(ToolTexts.toolMenuTexts[1][4], new ScoreSaveAction((byte) 2)));
        items.addElement(new MenuItem(ToolTexts.areaTexts[1], new MapAreaAction(-1)));
        items.addElement(new MenuItem(ToolTexts.toolMenuTexts[1][0], new AddAccountAction()));
        items.addElement(new MenuItem(ToolTexts.toolMenuTexts[1][1], new ShowTimeAction()));
        items.addElement(new MenuItem(ToolTexts.toolMenuTexts[1][2] + " 1", new WheelAction(4)));
        items.addElement(new MenuItem(ToolTexts.toolMenuTexts[1][2] + " 2", new WheelAction(5)));

        items.addElement(new MenuItem(ToolTexts.autoPlayTexts[15], new SeedAction(1)));
        items.addElement(new MenuItem(ToolTexts.autoPlayTexts[14], new SeedAction(2)));

        MenuPopup.getInstance().showList(items, 0);
    }
}
