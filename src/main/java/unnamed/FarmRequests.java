/*
 * Builds and sends the farm's outgoing messages through the inherited RequestSender calls. Each
 * method starts a message with a one-byte opcode, writes its fixed fields and sends it at once.
 * One shared instance is created on the first getInstance call. Most requests carry the farm id as
 * an int and a slot as a byte. The staged purchase and upgrade requests carry a step byte and an
 * optional currency byte instead.
 */
package unnamed;

public final class FarmRequests extends RequestSender {
    private static FarmRequests instance;

    public static FarmRequests getInstance() {
        if (instance == null)
            instance = new FarmRequests();
        return instance;
    }

    /**
     * The slot is cast to a byte, so values above 127 arrive negative. Callers also pass an animal
     * id or a currency code in this field.
     */
    private void sendSlot(int opcode, int farmId, int slot) {
        startMessage((byte) opcode);
        writeInt(farmId);
        writeByte((byte) slot);
        send();
    }

    /**
     * A negative currency leaves out the currency byte, which makes the message one byte shorter.
     * upgradeStorehouse, finishStorehouseUpgrade and finishActivity always pass -1.
     */
    private void sendStep(int opcode, int step, int currency) {
        startMessage((byte) opcode);
        writeByte((byte) step);
        if (currency >= 0)
            writeByte((byte) currency);
        send();
    }

    public final void requestFarm(int farmId) {
        startMessage((byte) 61);
        writeInt(farmId);
        send();
    }

    public final void sow(int farmId, int slot, int seed) {
        startMessage((byte) 64);
        writeInt(farmId);
        writeByte((byte) slot);
        writeByte((byte) seed);
        send();
    }

    public final void useTool(int farmId, int slot, int item) {
        startMessage((byte) 65);
        writeInt(farmId);
        writeByte((byte) slot);
        // The item is written as a short, unlike the byte-sized slot and seed fields, so tool ids
        // above 127 keep their value.
        writeShort((short) item);
        send();
    }

    public final void harvest(int farmId, int slot) {
        sendSlot(66, farmId, slot);
    }

    public final void buyPlot(int farmId, int currency) {
        // The slot field carries the currency code here. FarmScreen passes 1 or 2 from the payment
        // choice.
        sendSlot(70, farmId, currency);
    }

    public final void askPlotPrice(int farmId) {
        startMessage((byte) 69);
        writeInt(farmId);
        send();
    }

    public final void collectProduce(int farmId, int animal) {
        sendSlot(74, farmId, animal);
    }

    public final void sellAnimal(int farmId, int animal) {
        sendSlot(73, farmId, animal);
    }

    public final void widenFirstPen(int step, int currency) {
        sendStep(80, step, currency);
    }

    public final void widenSecondPen(int step, int currency) {
        sendStep(81, step, currency);
    }

    public final void upgradeStorehouse(int step) {
        sendStep(83, step, -1);
    }

    public final void finishStorehouseUpgrade(int step) {
        sendStep(86, step, -1);
    }

    public final void upgradePlot(int step, int currency) {
        sendStep(90, step, currency);
    }

    public final void enlargeStore(int step, int currency) {
        sendStep(94, step, currency);
    }

    public final void startActivity(short activity) {
        startMessage((byte) 91);
        writeShort(activity);
        send();
    }

    public final void finishActivity(int step) {
        sendStep(88, step, -1);
    }

    public final void sub_5e5() {
        startMessage((byte) 96);
        send();
    }

    public final void sendUse(short id, byte count, int currency) {
        startMessage((byte) 62);
        writeShort(id);
        writeByte(count);
        writeByte((byte) currency);
        send();
    }

    public final void buyAnimal(int id, int currency) {
        sendStep(71, id, currency);
    }

    public final void sell(int id) {
        startMessage((byte) 63);
        writeShort((short) id);
        send();
    }

    public final void answer(byte question) {
        startMessage((byte) 72);
        writeByte(question);
        send();
    }

    public final void requestIcon(short id) {
        startMessage((byte) 82);
        writeShort(id);
        send();
    }
}
