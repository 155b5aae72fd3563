/*
 * Pops up a list of option labels. Choosing entry i drops key from FriendListScreen.cache and
 * sends a request with the list id, flag and optionIds[i].
 */
package unnamed;

import java.util.Vector;

final class OptionsAction implements Action {
    private final FriendListScreen screen;
    private final String key;
    private final String[] options;
    private final int listId;
    private final byte listFlag;
    private final byte[] optionIds;

    OptionsAction(FriendListScreen screen, String key, String[] options, int listId, byte listFlag, byte[] optionIds) {
        this.screen = screen;
        this.key = key;
        this.options = options;
        this.listId = listId;
        this.listFlag = listFlag;
        this.optionIds = optionIds;
    }

    public final void execute() {
        Vector menu = new Vector();
        for (int i = 0; i < this.options.length; i++) {
            // Copied into a final local so each inner action keeps its own id. optionIds must be
            // at least as long as options.
            final byte option = this.optionIds[i];
            menu.addElement(new MenuItem(this.options[i], new Action() {
                public void execute() {
                    FriendListScreen.cache.remove(key);
                    RequestAction.send(screen, listId, listFlag, option);
                }
            }));
        }
        MenuPopup.getInstance().showList(menu, 2);
    }
}
