package unnamed;

import java.util.Random;
import java.util.Vector;

import main.GameCanvas;

/**
 * Menu action for the item in one slot. actionId selects what happens: 100 opens the wheel menu,
 * 26 gifts the item, and others either upgrade or show item info.
 */
final class ItemActionCommand implements Action
{

    private ItemDef target;
    private short slot;
    int tier;
    String message;
    int actionId;
    int extra;
    public static boolean isRunningAutoSpin =false;
    public static boolean isActiveAutoUpgrade =false;
    private static Random random = new Random() ;

    public ItemActionCommand(CityScreen owner, ItemDef target, short slot, int actionId,
                             String message, int tier, int extra)  {
        this.target = target;
        this.slot = slot;
        this.actionId = actionId;
        this.message = message;
        this.tier = tier;
        this.extra = extra;
    }

    public void doShowWheelMenu() {
        Vector wheelLuckyMenu = new Vector();
        wheelLuckyMenu.addElement(new MenuItem("Tự động quay", new Action() {
            public void execute() {
                if (isRunningAutoSpin) return;
                isRunningAutoSpin= true;
                new Thread(new Runnable() {
                    public void run() {
                        while(isRunningAutoSpin) {
                            try {
                                int angle = random.nextInt(180);
                                CityRequests.getInstance().spinWheel(slot,angle );
                                Thread.sleep(10);
                            } catch (InterruptedException e) {

                            }
                        }

                    }
                }).start();
            }
        }));
        wheelLuckyMenu.addElement(new MenuItem("Quay bình thường", new Action() {
            public void execute() {
                ItemListScreen.getInstance().goBack();
                // Leaves the item list first, then opens the wheel with the current screen as the
                // one to return to.
                LuckyWheelScreen.getInstance().start(GameCanvas.currentScreen, slot);
            }
        }));
        MenuPopup.getInstance().showList(wheelLuckyMenu, 2);
    }

    public final void execute() {
        if (actionId == 100) {
            doShowWheelMenu();
            return;
        } else if (actionId == 26) {
            // Closes the dialog before gifting, then returns from the item list.
            GameCanvas.closeDialog();
            CityScreen.getInstance().giftToSelected(slot);
            ItemListScreen.getInstance().goBack();
            return;
        }
        
        ItemDef chosen = target;
        // An id of -1 means the definition is looked up from the slot.
        if (target.id == -1)
            chosen = GameData.getItem(slot);

        // Tier -1, and actions 17 and 18, show item info instead of an upgrade.
        if (tier != -1 && actionId != 17 && actionId != 18) {
            // Only messages with this prefix get the two-choice menu. Others go straight to a
            // confirm.
            if (message.startsWith("Bạn muốn nâng cấp ")) {
                Vector upgradeMenu = new Vector();
                upgradeMenu.addElement(new MenuItem("Nâng cấp", new Action() {
                    public void execute() {
                        GameCanvas.showConfirm(message, new UpgradeAction(tier, actionId, extra));
                    }
                }));
                upgradeMenu.addElement(new MenuItem("Nâng cấp tự động", new Action() {
                    public void execute() {
                        GameCanvas.showConfirm(message, new Action()  {
                            public final void execute() {
                                if (isActiveAutoUpgrade) return;
                                isActiveAutoUpgrade = true;
                                new Thread(new Runnable() {
                                    public void run(){
                                        try {
                                            while(isActiveAutoUpgrade) {
                                                ServerRequests.getInstance().sendTripleShort(tier, actionId,  extra);
                                                Thread.sleep(200);
                                            }

                                        } catch (InterruptedException e) {
                                        }
                                    }
                                }).start();
                            }
                        });
                    }
                }));
                MenuPopup.getInstance().showList(upgradeMenu, 2);
                return;
            }
            GameCanvas.showConfirm(this.message, new UpgradeAction(tier, actionId, extra));
        } else {
            CityScreen.showItemInfo(chosen);
        }
    }
}
