/*
 * Decodes farm-related server messages and applies them to the shared client state: it reads each
 * message's fields in a fixed order through Packet.getReader() and then updates FarmData,
 * FarmScreen and GameMidlet.player, or hands the values to their methods. Several messages share
 * one pattern: a leading status byte of 0 carries a prompt that opens a coin/gold choice or a
 * confirm dialog routed back to FarmScreen.instance, and any other value carries the charge
 * already applied. The private helpers decode per-plot and per-animal state blocks, and they are
 * shared by the single-update messages and by the full board snapshot that rebuilds the farm
 * through FarmScreen.load.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

public final class PacketHandler extends RequestSender implements MessageHandler {

    /**
     * Shared handler created when the class loads, so callers all reach the same object.
     */
    public static PacketHandler instance = new PacketHandler();

    // Dispatches an incoming message by its id.
    public final void handle(Packet in){
        // Fields must be read in exactly the order the server wrote them, because every read
        // advances the same reader. Any exception, including a runtime one such as a negative
        // array size, is caught and printed below. Changes already made earlier in the same case
        // are then kept.
        try{
            switch(in.command){
            case 51:
            {
                // count is a signed byte, so a value above 127 reads as negative, the array
                // allocation throws, and nothing is applied.
                byte count = in.getReader().readByte();
                short[] ids = new short[count];
                short[] values = new short[count];
                for(int k = 0; k < count; k++)
                {
                    // Each entry is two shorts, an id followed by a value, stored at the same
                    // index k.
                    ids[k] = in.getReader().readShort();
                    values[k] = in.getReader().readShort();
                }

                // The two trailing ints are read only after all count pairs, since they follow the
                // pairs in the message.
                FarmData.prepare(count, values, in.getReader().readInt(), in.getReader().readInt());
            }
            break;

            case 54:
            {
                short first = in.getReader().readShort();
                short second = in.getReader().readShort();

                // The length is an unsigned short, so it ranges from 0 to 65535, and a length of 0
                // passes an empty array.
                byte[] data = new byte[in.getReader().readUnsignedShort()];
                for(int k1 = 0; k1 < data.length; k1++)
                    data[k1] = in.getReader().readByte();

                FarmData.setSheet(first, second, data);
            }
            break;

            case 55:
                // The payload is whatever the reader reports as still available, so the crop data
                // takes up the rest of the message.
                byte[] cropData = new byte[in.getReader().available()];
                in.getReader().read(cropData);
                FarmData.setCrops(cropData);
                break;

            case 56:
                byte[] itemData = new byte[in.getReader().available()];
                in.getReader().read(itemData);
                FarmData.setItems(itemData);
                break;

            
            case 60:
                // The store snapshot is read as sections in this order: seeds, produce, money,
                // kind, rank, tools, stored tools, store level, one discarded int, then a flag.
                byte seedCount = in.getReader().readByte();

                Vector<ItemStack> seeds = new Vector<ItemStack>();
                Vector<ItemStack> unused = new Vector<ItemStack>();
                for(int j1 = 0; j1 < seedCount; j1++)
                {
                    ItemStack l = new ItemStack();
                    l.id = in.getReader().readByte();
                    l.count = in.getReader().readShort();

                    // An entry whose id is above 100 goes into a separate vector rather than into
                    // seeds. For example, id 101 is kept out of seeds, while id 100 goes into
                    // seeds.
                    if(l.id > 100)
                        unused.addElement(l);
                    else
                        seeds.addElement(l);
                }

                byte produceCount = in.getReader().readByte();
                Vector<ItemStack> produce = new Vector<ItemStack>();
                for(int l2 = 0; l2 < produceCount; l2++)
                {
                    ItemStack i3 = new ItemStack();
                    i3.id = in.getReader().readByte();
                    i3.count = in.getReader().readShort();

                    produce.addElement(i3);
                }

                // The money int is written straight into stats[0], replacing the old value instead
                // of adjusting it.
                GameMidlet.player.stats[0] = in.getReader().readInt();
                GameMidlet.player.kind = in.getReader().readByte();
                GameMidlet.player.rank = in.getReader().readByte();

                // Tool ids are shorts here, while seed and produce ids are single bytes.
                byte toolCount = in.getReader().readByte();
                Vector<ItemStack> tools = new Vector<ItemStack>();
                for(int i4 = 0; i4 < toolCount; i4++)
                {
                    ItemStack j4 = new ItemStack();
                    j4.id = in.getReader().readShort();
                    j4.count = in.getReader().readShort();

                    tools.addElement(j4);
                }

                byte storedCount = in.getReader().readByte();
                Vector<ItemStack> storedTools = new Vector<ItemStack>();
                for(int j3 = 0; j3 < storedCount; j3++)
                {
                    ItemStack k4 = new ItemStack();
                    k4.id = in.getReader().readShort();
                    k4.count = in.getReader().readShort();
                    storedTools.addElement(k4);
                }

                byte storeLevel = in.getReader().readByte();
                in.getReader().readInt();
                boolean flag = in.getReader().readBoolean();

                // The stores are replaced before the state check below, so they are updated even
                // when no state change follows.
                FarmScreen.getInstance().setStores(seeds, produce, tools, storedTools, storeLevel, flag);

                // State 25 is entered only when pendingSheets is 0, the client is not in state 24 or 53,
                // and state 25 is not already active.
                if(FarmData.pendingSheets == 0 && isBusyState())
                {
                    if(Scene.mapId != 25)
                    {
                        // The stored farm data is loaded before the join request and the image
                        // load, and then the player's own farm is requested with false.
                        FarmData.loadStored();
                        ServerRequests.getInstance().doJoinPark(25, 0);
                        FarmScreen.loadImages();

                        FarmScreen.getInstance().requestFarm(GameMidlet.player.id, false);
                    }
                }
                break;

            case 61:
                // The whole board snapshot is decoded by readBoardState, which ends with
                // FarmScreen.load.
                readBoardState(in);

                break;

            case 62:
            {
                // The id is a short and the count is a single byte, unlike case 71, where only a
                // byte id is read.
                ItemStack received = new ItemStack();
                received.id = in.getReader().readShort();
                received.count = in.getReader().readByte();

                int money = in.getReader().readInt();
                byte currency = in.getReader().readByte();

                FarmScreen.getInstance().addItem(received, money, currency);
            }
            break;

            case 63:
                // The values come in a fixed order: amount earned, new money total, then the sold
                // item id.
                int earned = in.getReader().readInt();
                int newMoney = in.getReader().readInt();
                short soldId = in.getReader().readShort();

                FarmScreen.getInstance().sold(earned, newMoney, soldId);
                break;

            case 64:
                // A leading int is read and discarded before the plot and seed bytes.
                in.getReader().readInt();
                byte plantedPlot = in.getReader().readByte();
                byte plantedSeed = in.getReader().readByte();

                FarmScreen.getInstance().plant(plantedPlot, plantedSeed);
                break;

            case 65:
                // A leading byte is discarded, and then the item id is matched first through
                // findTool and then in FarmScreen.tools.
                in.getReader().readByte();
                short itemId = in.getReader().readShort();
                if(FarmScreen.findTool(itemId) != null)
                {
                    ItemStack stock = ItemStack.find(FarmScreen.tools, itemId);
                    if(stock != null)
                    {
                        // One unit is used up, and a stack that reaches 0 or less leaves the list.
                        // For example, a count of 1 becomes 0 and the stack is removed.
                        stock.count--;

                        if(stock.count <= 0)
                            FarmScreen.tools.removeElement(stock);
                    }
                }
            
                break;

            case 66:
                byte harvestedPlot = in.getReader().readByte();
                short harvestAmount = in.getReader().readShort();

                FarmScreen.getInstance().harvestPlot(harvestedPlot, harvestAmount);
                break;

            case 67:
                // getInstance is called before the static showTimeOver, and the int that follows
                // is read and discarded.
                FarmScreen.getInstance();
                in.getReader().readInt();
                FarmScreen.showTimeOver();
                break;

            case 69:
                String s = in.getReader().readUTF();

                FarmScreen.getInstance().showPaymentChoice(s);
                break;

            case 70:
                // Two ints, a byte and a string are passed on unchanged to landOpened.
                int i3 = in.getReader().readInt();
                int j5 = in.getReader().readInt();
                byte byte10 = in.getReader().readByte();
                String s5 = in.getReader().readUTF();

                FarmScreen.getInstance().landOpened(i3, j5, byte10, s5);
                break;

            case 71:
                ItemStack slot = new ItemStack();
                // Only a byte id is read, so the count field of this ItemStack is never set here.
                slot.id = in.getReader().readByte();

                int k5 = in.getReader().readInt();
                byte byte11 = in.getReader().readByte();
                FarmScreen.getInstance().addItem(slot, k5, byte11);
                break;

            case 72:
                byte question = in.getReader().readByte();
                String questionText = in.getReader().readUTF();

                FarmScreen.getInstance().askQuestion(question, questionText);
                break;

            case 73:
                // A leading int is discarded before the animal id and the money total that follows
                // the sale.
                in.getReader().readInt();
                byte soldAnimalId = in.getReader().readByte();
                int moneyAfterSale = in.getReader().readInt();

                FarmScreen.getInstance().animalSold(soldAnimalId, moneyAfterSale);
                break;

            case 74:
                byte produceAnimalId = in.getReader().readByte();
                short produceAmount = in.getReader().readShort();

                FarmScreen.getInstance().collectProduce(produceAnimalId, produceAmount);
                break;

            case 75:
                // The health int goes through setHealth, while the second int is written directly
                // into stats[1].
                int health = in.getReader().readInt();
                int j2 = in.getReader().readInt();
                GameMidlet.player.setHealth(health);
                GameMidlet.player.stats[1] = j2;

                GameCanvas.showMessage(in.getReader().readUTF());
                break;

            case 76:
                MessageReader.readPlayerMove(in);
                break;

            case 77:
                MessageReader.readChatBubble(in);
                break;

            case 78:
                // This update is applied only while Scene.mapId is 24 or 53, because isBusyState
                // is true for every other map, and in that case the message is left unread.
                if(isBusyState())
                    break;

                // plotIndex indexes FarmScreen.plots directly, so it must be within that vector's
                // range.
                byte plotIndex = in.getReader().readByte();
                FarmPlot plot = (FarmPlot)FarmScreen.plots.elementAt(plotIndex);
                plot.seedId = in.getReader().readByte();
                readSlotState(plot, in);

                // updatePlot runs after readSlotState, so the plot already holds the new values.
                FarmScreen.getInstance().updatePlot(plotIndex);
                break;

            case 79:
                if(isBusyState())
                    break;

                byte animalIndex = in.getReader().readByte();
                byte animalKind = in.getReader().readByte();
                // A kind of -1 ends the case before any state is read or the animal is looked up.
                if(animalKind == -1)
                    break;

                // The animal is chosen by its index, and only its kind and state are overwritten.
                FarmAnimal item = FarmScreen.findAnimal(animalIndex);
                item.kind = animalKind;
                readItemState(item, in);
                FarmScreen.getInstance();
                FarmScreen.updateAnimalStages();
                break;

            case 80:
                // A status byte of 0 carries a prompt with a coin choice and a gold choice, using
                // action codes 3 and 4. Any other value means the purchase went through.
                if(in.getReader().readByte() == 0)
                {
                    String prompt = in.getReader().readUTF();

                    Vector<MenuItem> choices = new Vector<MenuItem>();
                    choices.addElement(new MenuItem(UiTexts.coinsTitle, 3, FarmScreen.instance));
                    choices.addElement(new MenuItem(UiTexts.goldSuffix, 4, FarmScreen.instance));
                    choices.addElement(GameCanvas.backItem);

                    GameCanvas.showDialog(prompt, choices);
                    break;
                }

                byte firstPenCurrency = in.getReader().readByte();
                short firstPenCost = in.getReader().readShort();

                // The cost is shown as a negative floating value at the player's position.
                GameCanvas.addFloatingValue(-firstPenCost, GameMidlet.player.x, GameMidlet.player.y, -1);
                // Currency 0 is taken from stats[0], and any other value is taken from stats[2].
                if(firstPenCurrency == 0)
                    GameMidlet.player.stats[0] -= firstPenCost;
                else
                    GameMidlet.player.stats[2] -= firstPenCost;

                // After the charge, the player's own farm is requested again with true, and a
                // rebuild is forced.
                GameCanvas.transitionState = 1;
                FarmScreen.getInstance().requestFarm(GameMidlet.player.id, true);
                FarmScreen.forceRebuild = true;
                break;

            case 81:
                // Works like case 80, but the choices use action codes 5 and 6.
                if(in.getReader().readByte() == 0)
                {
                    String prompt = in.getReader().readUTF();

                    Vector<MenuItem> choices = new Vector<MenuItem>();
                    choices.addElement(new MenuItem(UiTexts.coinsTitle, 5, FarmScreen.instance));
                    choices.addElement(new MenuItem(UiTexts.goldSuffix, 6, FarmScreen.instance));
                    choices.addElement(GameCanvas.backItem);

                    GameCanvas.showDialog(prompt, choices);
                    break;
                }

                byte secondPenCurrency = in.getReader().readByte();
                short secondPenCost = in.getReader().readShort();

                GameCanvas.addFloatingValue(-secondPenCost, GameMidlet.player.x, GameMidlet.player.y, -1);
                if(secondPenCurrency == 0)
                    GameMidlet.player.stats[0] -= secondPenCost;
                else
                    GameMidlet.player.stats[2] -= secondPenCost;

                GameCanvas.transitionState = 1;
                FarmScreen.getInstance().requestFarm(GameMidlet.player.id, true);
                FarmScreen.forceRebuild = true;
                break;

            case 82:
                // The icon is stored in FarmData.icons under its id as decimal text. For example,
                // id 12 becomes the key "12", and a later icon with the same id replaces the
                // earlier one.
                short iconId = in.getReader().readShort();

                // The length is a signed short, so a value above 32767 makes the allocation throw.
                // The bytes pass through decodeImage before being stored under the id in decimal text.
                byte imageData[] = new byte[in.getReader().readShort()];
                in.getReader().read(imageData);
                FarmData.icons.put(iconId+"", new RemoteImage(Tools.decodeImage(imageData)));
                break;

            case 83:
                // Only a true flag carries the new var_cb short and raises the storehouse level by
                // one. A false flag reads nothing further.
                if(in.getReader().readBoolean())
                {
                    FarmScreen.storehouse.var_cb = in.getReader().readShort();
                    FarmScreen.storehouse.level++;
                }
                break;

            case 84:
                // A status byte of 0 carries a confirm prompt with action code 7. Otherwise, the
                // upgrade cost and its duration follow.
                if(in.getReader().readByte() == 0)
                {
                    String prompt = in.getReader().readUTF();
                    GameCanvas.showConfirm(prompt, 7, FarmScreen.instance);

                    break;
                }

                int upgradeCost = in.getReader().readInt();
                short upgradeMinutes = in.getReader().readShort();

                // The upgrade cost is always taken from stats[0].
                GameMidlet.player.stats[0] -= upgradeCost;
                // The duration is given in minutes and stored in seconds, with the timer starting
                // now. For example, 5 minutes becomes 300 seconds.
                FarmScreen.storehouse.upgradeSeconds = upgradeMinutes * 60;
                FarmScreen.storehouse.upgradeStart = System.currentTimeMillis();

                GameCanvas.addFloatingValue(-upgradeCost, GameMidlet.player.x, GameMidlet.player.y, -1);
                break;

            case 85:

                short collectedId = in.getReader().readShort();
                short collectedCount = in.getReader().readShort();

                FarmScreen.getInstance().collectStorehouse(collectedId, collectedCount);
                break;

            case 86:
                // A status byte of 0 carries a confirm prompt with action code 8. Otherwise,
                // finishing the upgrade is charged.
                if(in.getReader().readByte() == 0)
                {
                    String prompt = in.getReader().readUTF();
                    GameCanvas.showConfirm(prompt, 8, FarmScreen.instance);

                    break;
                }

                int finishCost = in.getReader().readInt();
                FarmScreen.storehouse.var_cb = in.getReader().readShort();

                GameCanvas.addFloatingValue(-finishCost, GameMidlet.player.x, GameMidlet.player.y, -1);

                // The finish cost is taken from stats[2] through setSlot2. Then the timer is
                // cleared and the level is raised.
                GameMidlet.player.setSlot2(GameMidlet.player.stats[2] - finishCost);
                FarmScreen.storehouse.upgradeSeconds = 0;
                FarmScreen.storehouse.level++;
                break;

            case 90:
                // A status byte of 0 offers coin and gold choices with action codes 9 and 10.
                if(in.getReader().readByte() == 0)
                {
                    String prompt = in.getReader().readUTF();

                    Vector<MenuItem> choices = new Vector<MenuItem>();
                    choices.addElement(new MenuItem(UiTexts.coinsTitle, 9, FarmScreen.instance));
                    choices.addElement(new MenuItem(UiTexts.goldSuffix, 10, FarmScreen.instance));
                    choices.addElement(GameCanvas.backItem);

                    GameCanvas.showDialog(prompt, choices);
                    break;
                }

                byte plotCurrency = in.getReader().readByte();
                int plotUpgradeCost = in.getReader().readInt();
                byte upgradedPlot = in.getReader().readByte();

                // Here currency 1 is taken from stats[0] and any other value from stats[2], which
                // is the reverse of the mapping in cases 80 and 81.
                if(plotCurrency == 1)
                    GameMidlet.player.stats[0] -= plotUpgradeCost;
                else
                    GameMidlet.player.stats[2] -= plotUpgradeCost;

                String upgradeText = in.getReader().readUTF();
                GameCanvas.showMessage(upgradeText);

                // upgradedPlot indexes FarmScreen.plots, and that plot's level rises by one before
                // the reload.
                FarmPlot slot2 = (FarmPlot)FarmScreen.plots.elementAt(upgradedPlot);
                slot2.level++;
                // The screen is reloaded from its own current fields so that the raised level is
                // shown.
                FarmScreen.getInstance().load(FarmScreen.farmId, FarmScreen.plots, FarmScreen.animals, FarmScreen.extraFieldColumns, FarmScreen.extraPondColumns, FarmScreen.activityId, FarmScreen.activitySeconds);
                break;

            case 91:
                short activity = in.getReader().readShort();
                // -1 clears activityId; otherwise a second short follows, and it is stored times 60.
                if(activity == -1)
                {
                    // When activityId is cleared, activitySeconds keeps its previous value.
                    FarmScreen.activityId = 0;
                } else
                {
                    short activityMinutes = in.getReader().readShort();
                    FarmScreen.activityId = activity;
                    FarmScreen.activitySeconds = activityMinutes * 60;
                }

                // The dialog is closed on both branches.
                GameCanvas.closeDialog();
                break;

            case 92:
                // This message carries no payload, so the reward is found from the current
                // FarmScreen.activityId.
                FarmActivity info = FarmData.findActivity(FarmScreen.activityId);
                ToolInfo ini = FarmScreen.findTool(info.toolId);
                ItemStack seat = FarmScreen.findStoredTool(info.toolId);

                // If a stored stack of the reward tool already exists, it gains one unit.
                // Otherwise, a new stack with count 1 is appended.
                if(seat != null)
                {
                    seat.count++;
                } else
                {
                    ItemStack l2 = new ItemStack();
                    l2.id = info.toolId;
                    l2.count = 1;
                    FarmScreen.storedTools.addElement(l2);
                }

                // The tool's icon floats at the reward position, and then the activity is cleared.
                GameCanvas.addFloatingIcon(0, FarmScreen.rewardIconX, FarmScreen.rewardIconY, ini.icon);
                FarmScreen.activityId = 0;
                break;

            case 93:
                // A status byte of 0 carries a confirm prompt with action code 11. Otherwise, the
                // activity's remaining time is paid off.
                if(in.getReader().readByte() == 0)
                {
                    String prompt = in.getReader().readUTF();
                    GameCanvas.showConfirm(prompt, 11, FarmScreen.instance);

                    break;
                }

                // The cost is taken from stats[2], and setting activitySeconds to 0 ends the wait
                // at once.
                int activityCost = in.getReader().readInt();
                GameMidlet.player.stats[2] -= activityCost;
                FarmScreen.activitySeconds = 0;
                break;

            case 94:
                // A status byte of 0 offers coin and gold choices with action codes 13 and 14.
                if(in.getReader().readByte() == 0)
                {
                    String prompt = in.getReader().readUTF();

                    Vector<MenuItem> choices = new Vector<MenuItem>();
                    choices.addElement(new MenuItem(UiTexts.coinsTitle, 13, FarmScreen.instance));
                    choices.addElement(new MenuItem(UiTexts.goldSuffix, 14, FarmScreen.instance));
                    choices.addElement(GameCanvas.backItem);

                    GameCanvas.showDialog(prompt, choices);
                    break;
                }

                byte storeCurrency = in.getReader().readByte();
                int enlargeCost = in.getReader().readInt();
                // As in case 90, currency 1 is taken from stats[0] and any other value from
                // stats[2].
                if(storeCurrency == 1)
                    GameMidlet.player.stats[0] -= enlargeCost;
                else
                    GameMidlet.player.stats[2] -= enlargeCost;

                // One int is discarded between the cost and the store level increase.
                in.getReader().readInt();
                FarmScreen.storeLevel++;

                String enlargeText = in.getReader().readUTF();
                GameCanvas.showMessage(enlargeText);

                // The screen is reloaded from its current fields so that the larger store takes
                // effect.
                FarmScreen.getInstance().load(FarmScreen.farmId, FarmScreen.plots, FarmScreen.animals, FarmScreen.extraFieldColumns, FarmScreen.extraPondColumns, FarmScreen.activityId, FarmScreen.activitySeconds);
                break;
            }
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when Scene.mapId is neither 24 nor 53. The cases above use it both to start the
     * farm join and to skip single plot and animal updates.
     */
    private static boolean isBusyState(){
        return Scene.mapId != 24 && Scene.mapId != 53;
    }

    /**
     * Reads one table's state. Each changed value is passed to showChange with the old value before
     * being overwritten, so the old value must still be in the field at that call.
     */
    private static void readSlotState(FarmPlot slot, Packet in) throws IOException
    {
        // The age is a short. showChange receives the old age first, then the new one, with the
        // plot as the third argument and null for the animal.
        short name = in.getReader().readShort();
        FarmScreen.showChange(slot.age, name, slot, null);
        slot.age = name;
        // ageSeconds is derived from the new short value times 60; for example 3 gives 180.
        slot.ageSeconds = slot.age * 60;

        // Fertility follows the same pattern: compare with the old value first, then overwrite it.
        byte material = in.getReader().readByte();
        FarmScreen.showChange(slot.fertility, material, slot, null);
        slot.fertility = material;
        // harvestMark and needsWater are stored without any change display.
        slot.harvestMark = in.getReader().readByte();

        slot.needsWater = in.getReader().readBoolean();
        // A pest flag going from true to false selects the first icon at offset 0.
        boolean firstFlag = in.getReader().readBoolean();
        int iconOffset = -1;
        if(!firstFlag && slot.hasPests)
            iconOffset = 0;
        slot.hasPests = firstFlag;
        // A weed flag going from true to false selects offset 9 * View.scale. When both flags
        // clear, this later assignment wins, so only one icon is shown.
        boolean secondFlag = in.getReader().readBoolean();
        if(!secondFlag && slot.hasWeeds)
            iconOffset = 9 * View.scale;
        slot.hasWeeds = secondFlag;

        // a flag was cleared: show its icon at the slot
        if(iconOffset >= 0)
        {
            // Table-grid cell to pixels: with column = 2, row = 1 and tileSize = 20, the icon
            // goes to (51, 20).
            int cloudX = 11 + slot.column * Scene.tileSize;
            int cloudY = slot.row * Scene.tileSize;

            // iconOffset is cropImage's second argument, and the crop is 13 * View.scale by 9 *
            // View.scale taken from FarmScreen.plotIcons.
            GameCanvas.addFloatingImage(0, cloudX, cloudY, Tools.cropImage(0, iconOffset, 13 * View.scale, 
                    9 * View.scale, FarmScreen.plotIcons.image), -1);
        }
    }

    /**
     * Reads one item's state in a fixed field order; one byte is read and discarded between the
     * state and produceReady.
     */
    private static void readItemState(FarmAnimal item, Packet in) throws IOException
    {
        // The field order is: age int, water byte, one discarded byte, produceReady byte,
        // hasProduct boolean, then two need flags.
        item.age = in.getReader().readInt();
        // showChange receives null for the plot and the animal as the fourth argument, so the
        // change is shown for the animal.
        byte state = in.getReader().readByte();
        FarmScreen.showChange(item.water, state, null, item);
        item.water = state;
        in.getReader().readByte();
        item.produceReady = in.getReader().readByte();
        item.hasProduct = in.getReader().readBoolean();

        // The first flag is compared with needs[0] and the second with needs[1]. A flag that goes
        // from true to false chooses the icon.
        boolean firstFlag = in.getReader().readBoolean();
        boolean secondFlag = in.getReader().readBoolean();
        int iconOffset = -1;
        // The old flags in needs must be compared before they are replaced at the end, so the
        // updates stay below the icon block.
        if(!firstFlag && item.needs[0])
            iconOffset = 0;
        if(!secondFlag && item.needs[1])
            iconOffset = 13 * View.scale;

        // a flag was cleared: show its icon above the item
        if(iconOffset >= 0)
        {
            // The icon sits above the animal. For example, x 40, y 100 and height 30 place it at
            // (40, 70).
            int cloudX = item.x;
            int cloudY = item.y - item.height;

            // The crop is 9 * View.scale by 13 * View.scale from FarmScreen.animalIcons. When both
            // flags clear, the needs[1] offset of 13 * View.scale wins.
            GameCanvas.addFloatingImage(0, cloudX, cloudY, Tools.cropImage(0, iconOffset, 9 * View.scale, 
                    13 * View.scale, FarmScreen.animalIcons.image), -1);
        }
        item.needs[0] = firstFlag;
        item.needs[1] = secondFlag;
    }

    private static void readBoardState(Packet in) throws IOException
    {
            // An ownerId of -1 skips the plot and animal sections. tableCount then stays 0, so the
            // later plot-level loop reads nothing.
            int ownerId = in.getReader().readInt();
            Vector<FarmPlot> tables = new Vector<FarmPlot>();
            Vector<FarmAnimal> items = new Vector<FarmAnimal>();

            byte tableCount = 0;
            if(ownerId != -1)
            {
                tableCount = in.getReader().readByte();

                for(int i1 = 0; i1 < tableCount; i1++)
                {
                    FarmPlot table = new FarmPlot();
                    // A seedId of -1 marks an empty plot. It is added with no state bytes, so the
                    // next plot starts right after its seed byte.
                    table.seedId = in.getReader().readByte();
                    if(table.seedId == -1)
                    {
                        tables.addElement(table);
                        continue;
                    }

                    readSlotState(table, in);
                    tables.addElement(table);
                }

                // itemTotal counts every entry, including entries whose id of -1 produces no
                // animal.
                byte itemTotal = in.getReader().readByte();
                // Existing items are kept only when state 24 is active and the snapshot is for the
                // same value as id; otherwise the list and the three per-kind counters are
                // reset before items are rebuilt.
                if(Scene.mapId != 24 || GameMidlet.player.id != ownerId)
                {
                    FieldAnimal.count = 0;
                    YardAnimal.count = 0;
                    CoopAnimal.nextSlot = 0;

                    FarmScreen.animals.removeAllElements();
                }

                for(int i2 = 0; i2 < itemTotal; i2++)
                {
                    FarmAnimal item = null;
                    byte id = in.getReader().readByte();
                    // Existing animals are reused by position only on map 24, and only when the
                    // retained list is non-empty and exactly as long as itemTotal. Otherwise, a
                    // new object is built from the kind's category.
                    int itemCount = FarmScreen.animals.size();
                    if(Scene.mapId == 24 && itemCount != 0 && itemCount == itemTotal)
                    {
                        FarmScreen.findAnimal(i2);
                        item = (FarmAnimal)FarmScreen.animals.elementAt(i2);
                    }
                    else
                    {
                        // Category 1 builds a CoopAnimal, 2 a FieldAnimal, 3 a YardAnimal and 4 a
                        // PondAnimal. Any other category leaves item null, so nothing is read or
                        // added for that entry.
                        AnimalInfo info = FarmData.findAnimal(id);
                        if(id != -1)
                        {
                            switch(info.category)
                            {
                            case 1:
                                item = new CoopAnimal(i2, id);
                                break;

                            case 2:
                                item = new FieldAnimal(i2, id);
                                break;

                            case 3:
                                item = new YardAnimal(i2, id);
                                break;

                            case 4:
                                item = new PondAnimal(i2, id);
                                break;

                            default:
                                break;
                            }
                        }
                    }
                    // An id of -1 reads no state bytes, even when an existing animal was picked
                    // above.
                    if(id != -1 && item != null)
                    {
                        item.kind = id;
                        readItemState(item, in);
                        items.addElement(item);
                    }
                }
            }
            // These trailing fields are read whether or not ownerId was -1.
            byte manager = in.getReader().readByte();
            byte period = in.getReader().readByte();
            // A fresh Storehouse replaces the previous one, so upgrade progress comes only from
            // this message.
            FarmScreen.storehouse = new Storehouse();
            FarmScreen.storehouse.level = in.getReader().readShort();
            FarmScreen.storehouse.var_cb = in.getReader().readShort();
            FarmScreen.storehouse.waitingIcon = in.getReader().readShort();
            FarmScreen.storehouse.waiting = in.getReader().readShort();
            // Two shorts between waiting and the upgrade time are read and discarded.
            in.getReader().readShort();
            in.getReader().readShort();
            // The upgrade time is sent in minutes and stored in seconds, with upgradeStart set to
            // now. For example, 2 minutes becomes 120 seconds.
            FarmScreen.storehouse.upgradeSeconds = in.getReader().readShort() * 60;
            FarmScreen.storehouse.upgradeStart = System.currentTimeMillis();
            // The plot levels come after the storehouse block, one byte per plot and in the same
            // order as the plots were read.
            for(int i3 = 0; i3 < tableCount; i3++)
                tables.elementAt(i3).level = in.getReader().readByte();

            // The market id and time default to 0 when no bytes remain. When present, the time is
            // given in minutes and stored times 60.
            short market = 0;
            int marketTime = 0;
            // the trailing fields are optional
            if(in.getReader().available() > 0)
            {
                market = in.getReader().readShort();
                marketTime = in.getReader().readShort() * 60;
            }
            // Plots and animals are passed as the newly built vectors. Reused animals are included
            // only because they were added to items during the loop.
            FarmScreen.getInstance().load(ownerId, tables, items, manager, period, market, marketTime);
    }
}
