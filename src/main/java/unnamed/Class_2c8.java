package unnamed;

public final class Class_2c8 extends Class_253f {
    private static Class_2c8 instance;

    public static Class_2c8 sub_5b() {
        if (instance == null)
            instance = new Class_2c8();
        return instance;
    }

    private void sendSlot(int opcode, int farmId, int slot) {
        sub_198((byte) opcode);
        sub_4c(farmId);
        sub_a9((byte) slot);
        sub_161();
    }

    private void sendStep(int opcode, int step, int currency) {
        sub_198((byte) opcode);
        sub_a9((byte) step);
        if (currency >= 0)
            sub_a9((byte) currency);
        sub_161();
    }

    public final void sub_127(int farmId) {
        sub_198((byte) 61);
        sub_4c(farmId);
        sub_161();
    }

    public final void sub_1bb(int farmId, int slot, int seed) {
        sub_198((byte) 64);
        sub_4c(farmId);
        sub_a9((byte) slot);
        sub_a9((byte) seed);
        sub_161();
    }

    public final void sub_21a(int farmId, int slot, int item) {
        sub_198((byte) 65);
        sub_4c(farmId);
        sub_a9((byte) slot);
        sub_f4((short) item);
        sub_161();
    }

    public final void sub_22e(int farmId, int slot) {
        sendSlot(66, farmId, slot);
    }

    public final void sub_23d(int farmId, int currency) {
        sendSlot(70, farmId, currency);
    }

    public final void sub_277(int farmId) {
        sub_198((byte) 69);
        sub_4c(farmId);
        sub_161();
    }

    public final void sub_2be(int farmId, int animal) {
        sendSlot(74, farmId, animal);
    }

    public final void sub_36d(int farmId, int animal) {
        sendSlot(73, farmId, animal);
    }

    public final void sub_3e9(int step, int currency) {
        sendStep(80, step, currency);
    }

    public final void sub_3fe(int step, int currency) {
        sendStep(81, step, currency);
    }

    public final void sub_456(int step) {
        sendStep(83, step, -1);
    }

    public final void sub_496(int step) {
        sendStep(86, step, -1);
    }

    public final void sub_4bc(int step, int currency) {
        sendStep(90, step, currency);
    }

    public final void sub_514(int step, int currency) {
        sendStep(94, step, currency);
    }

    public final void sub_56d(short activity) {
        sub_198((byte) 91);
        sub_f4(activity);
        sub_161();
    }

    public final void sub_5ca(int step) {
        sendStep(88, step, -1);
    }

    public final void sub_5e5() {
        sub_198((byte) 96);
        sub_161();
    }

    public final void sendUse(short id, byte count, int currency) {
        sub_198((byte) 62);
        sub_f4(id);
        sub_a9(count);
        sub_a9((byte) currency);
        sub_161();
    }

    public final void buyAnimal(int id, int currency) {
        sendStep(71, id, currency);
    }

    public final void sell(int id) {
        sub_198((byte) 63);
        sub_f4((short) id);
        sub_161();
    }

    public final void answer(byte question) {
        sub_198((byte) 72);
        sub_a9(question);
        sub_161();
    }

    public final void requestIcon(short id) {
        sub_198((byte) 82);
        sub_f4(id);
        sub_161();
    }
}
