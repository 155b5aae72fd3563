/*
 * Builds and sends client requests. Each request method calls startMessage with an opcode, writes
 * its fields in a fixed order through message.getWriter() or the inherited writeInt, writeUTF,
 * writeShort and writeByte helpers, then calls send. Exceptions thrown while writing are caught,
 * mostly without logging, and send runs anyway. The one instance comes from getInstance.
 */
package unnamed;

import java.io.IOException;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Each public method builds one outgoing message: startMessage starts it with the opcode, the payload
 * is written to message.getWriter(), and send ends it, so payload writes must stay between those
 * two calls.
 */
public final class ServerRequests extends RequestSender {
  private static ServerRequests instance;

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static ServerRequests getInstance() {
    if (instance == null)
      instance = new ServerRequests();
    return instance;
  }

public final void doJoinPark(int parkId, int slot)
{
    System.out.println(new StringBuffer().append("doJoinPark: ").append(parkId).append("   ").append(slot).toString());
    // Runs GameCanvas.showDefaultInfo before the join request whenever MapScreen.exitPending is zero.
    if(MapScreen.exitPending == 0)
        GameCanvas.showDefaultInfo();
    startMessage((byte)50);
    try
    {
        // parkId and slot are written as bytes, so only their low 8 bits reach the wire; 300, for
        // example, is sent as 44.
        this.message.getWriter().writeByte(parkId);
        this.message.getWriter().writeByte(slot);
        // The join coordinates come from Scene.joinX and Scene.joinY rather than from the method's
        // arguments.
        this.message.getWriter().writeShort(Scene.joinX);
        this.message.getWriter().writeShort(Scene.joinY);
    }
    catch(IOException e)
    {
        e.printStackTrace();
    }
    // send still runs after an IOException, so a partly written payload can be sent.
    send();
}

public final void sendPosition(int x,int y,int z,int coins)
{
    startMessage((byte)54);
    try
    {
        // The payload is x and y as shorts, z as a byte and coins as a short: seven bytes in all.
        this.message.getWriter().writeShort(x);
        this.message.getWriter().writeShort(y);
        this.message.getWriter().writeByte(z);
        this.message.getWriter().writeShort(coins);
    }
    catch(IOException e) { }
    send();
}

public final void sendMessage(String message)
{
    // The opcode depends on GameMidlet.currentPlace: 77 when it is 10, otherwise 55, with the same
    // string payload either way.
    if(GameMidlet.currentPlace == 10)
        startMessage((byte)77);
    else
        startMessage((byte)55);
    // The same text payload is written through the inherited writeUTF helper for either opcode.
    writeUTF(message);
    send();
}

public final void requestById(int profileId)
{
    startMessage((byte)-21);
    writeInt(profileId);
    send();
}

public final void sendFlag(int id, boolean flag)
{
    startMessage((byte)-19);
    try
    {
        // id is written as an int, followed by flag as a boolean.
        this.message.getWriter().writeInt(id);
        this.message.getWriter().writeBoolean(flag);
    }
    catch(IOException e) { }
    send();
}

public final void doGiftGiving(int target, int type, int amount)
{
    // The log line prints GameMidlet.player.id rather than type or amount.
    System.out.println(new StringBuffer().append("doGiftGiving: ").append(target).append("    ").append(GameMidlet.player.id).toString());
    startMessage((byte)58);
    try
    {
        // target goes as an int, type as a short and amount as a byte, so amounts above 255 keep
        // only their low 8 bits.
        this.message.getWriter().writeInt(target);
        this.message.getWriter().writeShort(type);
        this.message.getWriter().writeByte(amount);
    }
    catch(IOException e) { }
    send();
}

public final void sendCount(int target, int count)
{
    startMessage((byte)59);
    try
    {
        this.message.getWriter().writeInt(target);
        // count is written as a short, after the int target.
        this.message.getWriter().writeShort(count);
    }
    catch(IOException e) { }
    send();
}

public final void doRequestYourInfo(int playerId)
{
    System.out.println(new StringBuffer().append("doRequestYourInfo: ").append(playerId).toString());
    startMessage((byte)-22);
    writeInt(playerId);
    send();
}

public final void sendByte(byte value)
{
    startMessage((byte)60);
    writeByte(value);
    send();
}

public final void sendShort(short value)
{
    startMessage((byte)-38);
    writeShort(value);
    send();
}

public final void sendBytes(byte data[])
{
    startMessage((byte)84);
    try
    {
        // A leading true, then the length as a byte, then each byte; only the low 8 bits of the
        // length are written, so 256 bytes of data are announced as 0.
        this.message.getWriter().writeBoolean(true);
        this.message.getWriter().writeByte(data.length);
        for(int index = 0; index < data.length; index++)
            this.message.getWriter().writeByte(data[index]);
    }
    catch(Exception e) { }
    send();
}

public final void sendReset()
{
    // Sends opcode 85 with an empty payload.
    startMessage((byte)85);
    send();
}

public final void sendIdValue(int id, int value)
{
    startMessage((byte)-68);
    try
    {
        // The payload is a zero byte followed by value as an int.
        this.message.getWriter().writeByte(0);
        this.message.getWriter().writeInt(value);
    }
    catch(Exception e) { }
    send();
}

public final void sendTriple(int id, int value1, int value2)
{
    startMessage((byte)-77);
    try
    {
        // sendTriple and sendTripleShort share this layout and differ only in opcode and in
        // value2, written here as a byte and there as a short.
        this.message.getWriter().writeInt(id);
        this.message.getWriter().writeByte(value1);
        this.message.getWriter().writeByte(value2);
    }
    catch(Exception e) { }
    send();
}

public final void sendTripleShort(int id, int value1, int value2)
{
    startMessage((byte)-78);
    try
    {
        this.message.getWriter().writeInt(id);
        this.message.getWriter().writeByte(value1);
        this.message.getWriter().writeShort(value2);
    }
    catch(Exception e) { }
    send();
}

public final void sendIdOnly(int id)
{
    startMessage((byte)89);
    try
    {
        // The layout is a zero byte and then an int, the same as in sendIdValue.
        this.message.getWriter().writeByte(0);
        this.message.getWriter().writeInt(id);
    }
    catch(Exception e) { }
    send();
}

public final void doRequestWedding(int type, int targetId)
{
    System.out.println("doRequestWedding");
    startMessage((byte)93);
    try
    {
        // type and targetId are both written as bytes; here a write failure is printed before the
        // message is still sent.
        this.message.getWriter().writeByte(type);
        this.message.getWriter().writeByte(targetId);
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
    send();
}
}
