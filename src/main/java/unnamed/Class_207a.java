package unnamed;

import java.io.IOException;

/**
 * Requests of the city, the shops and the mini-games. Each method writes one message: the opcode
 * through sub_198, then its fields in the order the server reads them, then sub_161 sends it.
 */
public final class Class_207a extends Class_253f {
    private static Class_207a instance;

    public static Class_207a sub_1c() {
        if (instance == null) {
            instance = new Class_207a();
        }

        return instance;
    }

    public final void sub_50() {
        sub_198((byte) -4);
        sub_11b(LoginScreen.getInstance().usernameBox.getText());
        sub_11b(LoginScreen.getInstance().passwordBox.getText());
        sub_161();
    }

    public final void sub_22c(int place) {
        sub_198((byte) -1);
        sub_a9((byte) place);
        sub_161();
    }

    public final void sub_516(byte kind) {
        sub_198((byte) -58);
        sub_a9(kind);
        sub_161();
    }

    public final void sub_18e(int playerId) {
        sub_198((byte) -47);
        sub_4c(playerId);
        sub_161();
    }

    public final void sub_4d4(int challengeId, int targetId) {
        sub_198((byte) -101);
        sub_f4((short) challengeId);
        sub_4c(targetId);
        sub_161();
    }

    public final void sub_447(int type, int angle) {
        sub_198((byte) -64);
        sub_f4((short) type);
        sub_f4((short) angle);
        sub_161();
    }

    public final void sub_33a(int id, byte type, String text) {
        sub_198((byte) -60);
        sub_4c(id);
        sub_a9(type);
        sub_11b(text);
        sub_161();
    }

    public final void sub_61d(byte mapAction) {
        sub_198((byte) -93);
        sub_a9(mapAction);
        sub_161();
    }

    public final void sub_739(int unitId, int amount) {
        sub_198((byte) 100);
        sub_4c(unitId);
        sub_4c(amount);
        sub_161();
    }

    public final void sub_752(int unitId) {
        sub_198((byte) 101);
        sub_4c(unitId);
        sub_161();
    }

    public final void sub_486(int playerId, String text) {
        sub_198((byte) 102);
        sub_4c(playerId);
        sub_11b(text);
        sub_161();
    }

    public final void sub_374(int id) {
        sub_198((byte) 103);
        sub_4c(id);
        sub_161();
    }

    public final void sub_178(int itemId, int count) {
        sub_198((byte) 104);
        sub_f4((short) itemId);
        sub_f4((short) count);
        sub_161();
    }

    public final void sub_126(int action) {
        sub_198((byte) 105);
        sub_a9((byte) action);
        sub_161();
    }

    public final void sub_5c7(byte value) {
        sub_198((byte) 106);
        sub_a9(value);
        sub_161();
    }

    public final void sub_54d(String name) {
        sub_198((byte) 107);
        sub_11b(name);
        sub_161();
    }

    public final void sub_317(int id, byte type, int count) {
        sub_198((byte) 108);
        try {
            this.var_1b0.sub_9f().writeInt(id);
            this.var_1b0.sub_9f().writeByte(type);
            this.var_1b0.sub_9f().writeShort(count);
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_592(int value) {
        sub_198((byte) 109);
        sub_a9((byte) value);
        sub_161();
    }
}
