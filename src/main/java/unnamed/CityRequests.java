/*
 * Held as one lazily created instance. Every method writes a fixed sequence with no branching, so
 * the widths and order of its writes define the message format.
 */
package unnamed;

import java.io.IOException;

/**
 * Requests of the city, the shops and the mini-games. Each method writes one message: the opcode
 * through startMessage, then its fields in the order the server reads them, then send sends it.
 */
public final class CityRequests extends RequestSender {
    private static CityRequests instance;

    public static CityRequests getInstance() {
        if (instance == null) {
            instance = new CityRequests();
        }

        return instance;
    }

    public final void login() {
        startMessage((byte) -4);
        // The username and then the password are read from the login screen's boxes at the moment
        // of sending.
        writeUTF(LoginScreen.getInstance().usernameBox.getText());
        writeUTF(LoginScreen.getInstance().passwordBox.getText());
        send();
    }

    public final void enterPlace(int place) {
        startMessage((byte) -1);
        // The place is narrowed to one byte.
        writeByte((byte) place);
        send();
    }

    public final void sub_516(byte kind) {
        startMessage((byte) -58);
        writeByte(kind);
        send();
    }

    public final void requestBag(int playerId) {
        startMessage((byte) -47);
        writeInt(playerId);
        send();
    }

    public final void selectChallenge(int challengeId, int targetId) {
        startMessage((byte) -101);
        // The challenge id is narrowed to 16 bits, while the target id is sent in full as 4 bytes.
        writeShort((short) challengeId);
        writeInt(targetId);
        send();
    }

    public final void spinWheel(int type, int angle) {
        startMessage((byte) -64);
        // Both values are cut to 16 bits; e.g. an angle of 70000 would arrive as 4464.
        writeShort((short) type);
        writeShort((short) angle);
        send();
    }

    public final void sendInputReply(int id, byte type, String text) {
        startMessage((byte) -60);
        // The fields go out as a 4-byte id, a 1-byte type and then the text.
        writeInt(id);
        writeByte(type);
        writeUTF(text);
        send();
    }

    public final void requestTileSheet(byte mapAction) {
        startMessage((byte) -93);
        writeByte(mapAction);
        send();
    }

    public final void placeBet(int unitId, int amount) {
        startMessage((byte) 100);
        writeInt(unitId);
        writeInt(amount);
        send();
    }

    public final void requestRacerInfo(int unitId) {
        startMessage((byte) 101);
        writeInt(unitId);
        send();
    }

    public final void sendPrivateMessage(int playerId, String text) {
        startMessage((byte) 102);
        writeInt(playerId);
        writeUTF(text);
        send();
    }

    public final void openPlayerMenu(int id) {
        startMessage((byte) 103);
        writeInt(id);
        send();
    }

    public final void useItems(int itemId, int count) {
        startMessage((byte) 104);
        // The item id and the count each take 2 bytes, so counts above 32767 arrive as negative
        // numbers.
        writeShort((short) itemId);
        writeShort((short) count);
        send();
    }

    public final void chooseZone(int action) {
        startMessage((byte) 105);
        writeByte((byte) action);
        send();
    }

    public final void goToMap(byte value) {
        startMessage((byte) 106);
        writeByte(value);
        send();
    }

    public final void sendName(String name) {
        startMessage((byte) 107);
        writeUTF(name);
        send();
    }

    public final void sub_317(int id, byte type, int count) {
        startMessage((byte) 108);
        // The fields are written to the message's writer directly, so the IOException it declares
        // has to be caught here; send runs afterwards in every case.
        try {
            this.message.getWriter().writeInt(id);
            this.message.getWriter().writeByte(type);
            this.message.getWriter().writeShort(count);
        } catch (IOException e) {
        }
        send();
    }

    public final void clearFurniture(int value) {
        startMessage((byte) 109);
        // The value is narrowed to one byte.
        writeByte((byte) value);
        send();
    }
}
