package unnamed;

import java.util.Vector;

final class OptionsAction implements Class_1132 {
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

    public final void sub_e() {
        Vector menu = new Vector();
        for (int i = 0; i < this.options.length; i++) {
            final byte option = this.optionIds[i];
            menu.addElement(new Class_1827(this.options[i], new Class_1132() {
                public void sub_e() {
                    FriendListScreen.cache.remove(key);
                    RequestAction.send(screen, listId, listFlag, option);
                }
            }));
        }
        Class_aea.sub_43().sub_106(menu, 2);
    }
}
