package unnamed;

import java.io.IOException;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Each public method builds one outgoing message: sub_198 starts it with the opcode, the payload
 * is written to var_1b0.sub_9f(), and sub_161 ends it, so payload writes must stay between those
 * two calls.
 */
public final class ServerRequests extends Class_253f {
  private static ServerRequests instance;

  /**
   * Lazily created on first call with no locking, so calls from two threads at once could create
   * two instances.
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
    sub_198((byte)50);
    try
    {
        ((Class_253f) (this)).var_1b0.sub_9f().writeByte(parkId);
        ((Class_253f) (this)).var_1b0.sub_9f().writeByte(slot);
        ((Class_253f) (this)).var_1b0.sub_9f().writeShort(Class_bdc.var_8e8);
        ((Class_253f) (this)).var_1b0.sub_9f().writeShort(Class_bdc.var_940);
    }
    catch(IOException e)
    {
        e.printStackTrace();
    }
    // sub_161 still runs after an IOException, so a partly written payload can be sent.
    sub_161();
}

public final void sendPosition(int x,int y,int z,int coins)
{
    sub_198((byte)54);
    try
    {
        ((Class_253f) (this)).var_1b0.sub_9f().writeShort(x);
        ((Class_253f) (this)).var_1b0.sub_9f().writeShort(y);
        ((Class_253f) (this)).var_1b0.sub_9f().writeByte(z);
        ((Class_253f) (this)).var_1b0.sub_9f().writeShort(coins);
    }
    catch(IOException l) { }
    sub_161();
}

public final void sendMessage(String message)
{
    // The opcode depends on GameMidlet.currentPlace: 77 when it is 10, otherwise 55, with the same
    // string payload either way.
    if(GameMidlet.currentPlace == 10)
        sub_198((byte)77);
    else
        sub_198((byte)55);
    sub_11b(message);
    sub_161();
}

public final void requestById(int profileId)
{
    sub_198((byte)-21);
    sub_4c(profileId);
    sub_161();
}

public final void sendFlag(int id, boolean flag)
{
    sub_198((byte)-19);
    try
    {
        ((Class_253f) (this)).var_1b0.sub_9f().writeInt(id);
        ((Class_253f) (this)).var_1b0.sub_9f().writeBoolean(flag);
    }
    catch(IOException l) { }
    sub_161();
}

public final void doGiftGiving(int target, int type, int amount)
{
    // The log line prints GameMidlet.player.var_5a rather than type or amount.
    System.out.println(new StringBuffer().append("doGiftGiving: ").append(target).append("    ").append(GameMidlet.player.var_5a).toString());
    sub_198((byte)58);
    try
    {
        ((Class_253f) (this)).var_1b0.sub_9f().writeInt(target);
        ((Class_253f) (this)).var_1b0.sub_9f().writeShort(type);
        ((Class_253f) (this)).var_1b0.sub_9f().writeByte(amount);
    }
    catch(IOException l) { }
    sub_161();
}

public final void sendCount(int target, int count)
{
    sub_198((byte)59);
    try
    {
        ((Class_253f) (this)).var_1b0.sub_9f().writeInt(target);
        ((Class_253f) (this)).var_1b0.sub_9f().writeShort(count);
    }
    catch(IOException l1) { }
    sub_161();
}

public final void doRequestYourInfo(int yourChar)
{
    System.out.println(new StringBuffer().append("doRequestYourInfo: ").append(yourChar).toString());
    sub_198((byte)-22);
    sub_4c(yourChar);
    sub_161();
}

public final void sendByte(byte aByte)
{
    sub_198((byte)60);
    sub_a9(aByte);
    sub_161();
}

public final void sendShort(short value)
{
    sub_198((byte)-38);
    sub_f4(value);
    sub_161();
}

public final void sendBytes(byte data[])
{
    sub_198((byte)84);
    try
    {
        ((Class_253f) (this)).var_1b0.sub_9f().writeBoolean(true);
        ((Class_253f) (this)).var_1b0.sub_9f().writeByte(data.length);
        for(int index = 0; index < data.length; index++)
            ((Class_253f) (this)).var_1b0.sub_9f().writeByte(data[index]);
    }
    catch(Exception e) { }
    sub_161();
}

public final void sendReset()
{
    sub_198((byte)85);
    sub_161();
}

public final void sendIdValue(int id, int value)
{
    sub_198((byte)-68);
    try
    {
        ((Class_253f) (this)).var_1b0.sub_9f().writeByte(0);
        ((Class_253f) (this)).var_1b0.sub_9f().writeInt(value);
    }
    catch(Exception l) { }
    sub_161();
}

public final void sendTriple(int id, int value1, int value2)
{
    sub_198((byte)-77);
    try
    {
        ((Class_253f) (this)).var_1b0.sub_9f().writeInt(id);
        ((Class_253f) (this)).var_1b0.sub_9f().writeByte(value1);
        ((Class_253f) (this)).var_1b0.sub_9f().writeByte(value2);
    }
    catch(Exception e) { }
    sub_161();
}

public final void sendTripleShort(int id, int value1, int value2)
{
    sub_198((byte)-78);
    try
    {
        ((Class_253f) (this)).var_1b0.sub_9f().writeInt(id);
        ((Class_253f) (this)).var_1b0.sub_9f().writeByte(value1);
        ((Class_253f) (this)).var_1b0.sub_9f().writeShort(value2);
    }
    catch(Exception e) { }
    sub_161();
}

public final void sendIdOnly(int id)
{
    sub_198((byte)89);
    try
    {
        ((Class_253f) (this)).var_1b0.sub_9f().writeByte(0);
        ((Class_253f) (this)).var_1b0.sub_9f().writeInt(id);
    }
    catch(Exception e) { }
    sub_161();
}

public final void doRequestWedding(int type, int targetId)
{
    System.out.println("doRequestWedding");
    sub_198((byte)93);
    try
    {
        ((Class_253f) (this)).var_1b0.sub_9f().writeByte(type);
        ((Class_253f) (this)).var_1b0.sub_9f().writeByte(targetId);
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
    sub_161();
}
}
