package unnamed;

import java.io.IOException;
import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

public final class PacketHandler extends Class_253f implements Class_16cd {

    public static PacketHandler instance = new PacketHandler();

    // Dispatches an incoming message by its id.
    public final void sub_16(Class_1ad2 in){
        // Every branch reads its fields in wire order, so a field may not be skipped or reordered
        // even when its value is unused. Any exception, including a short read, is printed and the
        // rest of the message is dropped.
        try{
            switch(in.var_120){
            case 51:
            {
                // The count is a signed byte; a value above 127 reads as negative, and the array
                // allocation then throws into the catch.
                byte count = in.sub_90().readByte();
                short[] ids = new short[count];
                short[] values = new short[count];
                for(int k = 0; k < count; k++)
                {
                    ids[k] = in.sub_90().readShort();
                    values[k] = in.sub_90().readShort();
                }

                // Only the values and the two trailing ints are passed on; the ids are read just
                // to stay in step with the stream.
                Class_24e5.sub_67(count, values, in.sub_90().readInt(), in.sub_90().readInt());
            }
            break;

            case 54:
            {
                short first = in.sub_90().readShort();
                short second = in.sub_90().readShort();

                byte[] abyte2 = new byte[in.sub_90().readUnsignedShort()];
                for(int k1 = 0; k1 < abyte2.length; k1++)
                    abyte2[k1] = in.sub_90().readByte();

                Class_24e5.sub_a2(first, second, abyte2);
            }
            break;

            case 55:
                // The message has no length field, so the payload is whatever remains of the
                // stream.
                byte[] abyte0 = new byte[in.sub_90().available()];
                in.sub_90().read(abyte0);
                Class_24e5.sub_2e3(abyte0);
                break;

            case 56:
                byte[] abyte1 = new byte[in.sub_90().available()];
                in.sub_90().read(abyte1);
                Class_24e5.sub_22d(abyte1);
                break;

            
            case 60:
                byte byte2 = in.sub_90().readByte();

                Vector<Class_178c> vector = new Vector<Class_178c>();
                Vector<Class_178c> vector1 = new Vector<Class_178c>();
                for(int j1 = 0; j1 < byte2; j1++)
                {
                    Class_178c l = new Class_178c();
                    l.var_18 = in.sub_90().readByte();
                    l.var_ee = in.sub_90().readShort();

                    // Entries whose first byte is above 100 go to a separate vector, and only the
                    // vector for 100 or below is passed on.
                    if(l.var_18 > 100)
                        vector1.addElement(l);
                    else
                        vector.addElement(l);
                }

                byte byte6 = in.sub_90().readByte();
                Vector<Class_178c> vector2 = new Vector<Class_178c>();
                for(int l2 = 0; l2 < byte6; l2++)
                {
                    Class_178c i3 = new Class_178c();
                    i3.var_18 = in.sub_90().readByte();
                    i3.var_ee = in.sub_90().readShort();

                    vector2.addElement(i3);
                }

                GameMidlet.player.stats[0] = in.sub_90().readInt();
                GameMidlet.player.kind = in.sub_90().readByte();
                GameMidlet.player.rank = in.sub_90().readByte();

                byte byte7 = in.sub_90().readByte();
                Vector<Class_178c> vector3 = new Vector<Class_178c>();
                for(int i4 = 0; i4 < byte7; i4++)
                {
                    Class_178c j4 = new Class_178c();
                    j4.var_18 = in.sub_90().readShort();
                    j4.var_ee = in.sub_90().readShort();

                    vector3.addElement(j4);
                }

                byte byte8 = in.sub_90().readByte();
                Vector<Class_178c> vector4 = new Vector<Class_178c>();
                for(int j3 = 0; j3 < byte8; j3++)
                {
                    Class_178c k4 = new Class_178c();
                    k4.var_18 = in.sub_90().readShort();
                    k4.var_ee = in.sub_90().readShort();
                    vector4.addElement(k4);
                }

                byte byte9 = in.sub_90().readByte();
                in.sub_90().readInt();
                boolean flag = in.sub_90().readBoolean();

                Class_c4.sub_51().sub_773(vector, vector2, vector3, vector4, byte9, flag);

                // State 25 is entered only when var_5b8 is 0, the client is not in state 24 or 53,
                // and state 25 is not already active.
                if(Class_24e5.var_5b8 == 0 && isBusyState())
                {
                    if(Class_bdc.var_41 != 25)
                    {
                        Class_24e5.sub_178();
                        ServerRequests.getInstance().doJoinPark(25, 0);
                        Class_c4.sub_eb();

                        Class_c4.sub_51().sub_adf(GameMidlet.player.var_5a, false);
                    }
                }
                break;

            case 61:
                readBoardState(in);

                break;

            case 62:
            {
                Class_178c l1 = new Class_178c();
                l1.var_18 = in.sub_90().readShort();
                l1.var_ee = in.sub_90().readByte();

                int l3 = in.sub_90().readInt();
                byte byte0 = in.sub_90().readByte();

                Class_c4.sub_51().sub_82f(l1, l3, byte0);
            }
            break;

            case 63:
                int i2 = in.sub_90().readInt();
                int i5 = in.sub_90().readInt();
                short word0 = in.sub_90().readShort();

                Class_c4.sub_51().sub_ecc(i2, i5, word0);
                break;

            case 64:
                in.sub_90().readInt();
                byte byte3 = in.sub_90().readByte();
                byte byte4 = in.sub_90().readByte();

                Class_c4.sub_51().sub_951(byte3, byte4);
                break;

            case 65:
                in.sub_90().readByte();
                short word1 = in.sub_90().readShort();
                // The count for this id goes down by one, and its entry is removed once it reaches
                // zero; nothing changes when either lookup returns null.
                if(Class_c4.sub_7ec(word1) != null)
                {
                    Class_178c slot1 = Class_178c.sub_47(Class_c4.var_189, word1);
                    if(slot1 != null)
                    {
                        slot1.var_ee--;

                        if(slot1.var_ee <= 0)
                            Class_c4.var_189.removeElement(slot1);
                    }
                }
            
                break;

            case 66:
                byte byte5 = in.sub_90().readByte();
                short word2 = in.sub_90().readShort();

                Class_c4.sub_51().sub_9e1(byte5, word2);
                break;

            case 67:
                Class_c4.sub_51();
                in.sub_90().readInt();
                Class_c4.sub_d5e();
                break;

            case 69:
                String s = in.sub_90().readUTF();

                Class_c4.sub_51().sub_203(s);
                break;

            case 70:
                int i3 = in.sub_90().readInt();
                int j5 = in.sub_90().readInt();
                byte byte10 = in.sub_90().readByte();
                String s5 = in.sub_90().readUTF();

                Class_c4.sub_51().sub_aa3(i3, j5, byte10, s5);
                break;

            case 71:
                Class_178c slot = new Class_178c();
                slot.var_18 = in.sub_90().readByte();

                int k5 = in.sub_90().readInt();
                byte byte11 = in.sub_90().readByte();
                Class_c4.sub_51().sub_82f(slot, k5, byte11);
                break;

            case 72:
                byte byte12 = in.sub_90().readByte();
                String s6 = in.sub_90().readUTF();

                Class_c4.sub_51().sub_f03(byte12, s6);
                break;

            case 73:
                in.sub_90().readInt();
                byte byte13 = in.sub_90().readByte();
                int l5 = in.sub_90().readInt();

                Class_c4.sub_51().sub_ef5(byte13, l5);
                break;

            case 74:
                byte byte1 = in.sub_90().readByte();
                short word3 = in.sub_90().readShort();

                Class_c4.sub_51().sub_a19(byte1, word3);
                break;

            case 75:
                int i1 = in.sub_90().readInt();
                int j2 = in.sub_90().readInt();
                GameMidlet.player.setHealth(i1);
                GameMidlet.player.stats[1] = j2;

                GameCanvas.showMessage(in.sub_90().readUTF());
                break;

            case 76:
                Class_9d3.sub_114(in);
                break;

            case 77:
                Class_9d3.sub_15b(in);
                break;

            case 78:
                if(isBusyState())
                    break;

                byte byte14 = in.sub_90().readByte();
                // The index comes from the message and is not range-checked; an out-of-range value
                // throws into the catch.
                Class_3e62 slot3 = (Class_3e62)Class_c4.var_ed.elementAt(byte14);
                slot3.var_34f = in.sub_90().readByte();
                readSlotState(slot3, in);

                Class_c4.sub_51().sub_979(byte14);
                break;

            case 79:
                if(isBusyState())
                    break;

                byte byte15 = in.sub_90().readByte();
                byte byte16 = in.sub_90().readByte();
                // -1 means no item, and the remaining fields are not read.
                if(byte16 == -1)
                    break;

                Class_2485 item = Class_c4.sub_f7f(byte15);
                item.var_588 = byte16;
                readItemState(item, in);
                Class_c4.sub_51();
                Class_c4.sub_901();
                break;

            case 80:
                if(in.sub_90().readByte() == 0)
                {
                    String s2 = in.sub_90().readUTF();

                    Vector<MenuItem> vector5 = new Vector<MenuItem>();
                    vector5.addElement(new MenuItem(Class_1b64.var_8d0, 3, Class_c4.var_33));
                    vector5.addElement(new MenuItem(Class_1b64.var_926, 4, Class_c4.var_33));
                    vector5.addElement(GameCanvas.backItem);

                    GameCanvas.showDialog(s2, vector5);
                    break;
                }

                byte byte17 = in.sub_90().readByte();
                short word5 = in.sub_90().readShort();

                // The cost is shown as a negative amount at the player's position. A zero first
                // byte charges var_105[0], any other value var_105[2].
                GameCanvas.addFloatingValue(-word5, GameMidlet.player.var_14, GameMidlet.player.var_77, -1);
                if(byte17 == 0)
                    GameMidlet.player.stats[0] -= word5;
                else
                    GameMidlet.player.stats[2] -= word5;

                GameCanvas.transitionState = 1;
                Class_c4.sub_51().sub_adf(GameMidlet.player.var_5a, true);
                Class_c4.var_fba = true;
                break;

            case 81:
                if(in.sub_90().readByte() == 0)
                {
                    String s3 = in.sub_90().readUTF();

                    Vector<MenuItem> vector6 = new Vector<MenuItem>();
                    vector6.addElement(new MenuItem(Class_1b64.var_8d0, 5, Class_c4.var_33));
                    vector6.addElement(new MenuItem(Class_1b64.var_926, 6, Class_c4.var_33));
                    vector6.addElement(GameCanvas.backItem);

                    GameCanvas.showDialog(s3, vector6);
                    break;
                }

                byte byte18 = in.sub_90().readByte();
                short word6 = in.sub_90().readShort();

                GameCanvas.addFloatingValue(-word6, GameMidlet.player.var_14, GameMidlet.player.var_77, -1);
                if(byte18 == 0)
                    GameMidlet.player.stats[0] -= word6;
                else
                    GameMidlet.player.stats[2] -= word6;

                GameCanvas.transitionState = 1;
                Class_c4.sub_51().sub_adf(GameMidlet.player.var_5a, true);
                Class_c4.var_fba = true;
                break;

            case 82:
                short word7 = in.sub_90().readShort();

                // The length is a signed short, so a value above 32767 makes the allocation throw.
                // The bytes pass through sub_458 before being stored under the id in decimal text.
                byte abyte3[] = new byte[in.sub_90().readShort()];
                in.sub_90().read(abyte3);
                Class_24e5.var_57d.put(word7+"", new Class_4f0f(Class_3778.sub_458(abyte3)));
                break;

            case 83:
                if(in.sub_90().readBoolean())
                {
                    Class_c4.var_c57.var_cb = in.sub_90().readShort();
                    Class_c4.var_c57.var_82++;
                }
                break;

            case 84:
                if(in.sub_90().readByte() == 0)
                {
                    String s4 = in.sub_90().readUTF();
                    GameCanvas.showConfirm(s4, 7, Class_c4.var_33);

                    break;
                }

                int j6 = in.sub_90().readInt();
                short word8 = in.sub_90().readShort();

                GameMidlet.player.stats[0] -= j6;
                // The short is multiplied by 60 and stamped with the current time, so the
                // countdown starts from when the message arrives.
                Class_c4.var_c57.var_168 = word8 * 60;
                Class_c4.var_c57.var_211 = System.currentTimeMillis();

                GameCanvas.addFloatingValue(-j6, GameMidlet.player.var_14, GameMidlet.player.var_77, -1);
                break;

            case 85:

                short word9 = in.sub_90().readShort();
                short word10 = in.sub_90().readShort();

                Class_c4.sub_51().sub_1019(word9, word10);
                break;

            case 86:
                if(in.sub_90().readByte() == 0)
                {
                    String s11 = in.sub_90().readUTF();
                    GameCanvas.showConfirm(s11, 8, Class_c4.var_33);

                    break;
                }

                int k6 = in.sub_90().readInt();
                Class_c4.var_c57.var_cb = in.sub_90().readShort();

                GameCanvas.addFloatingValue(-k6, GameMidlet.player.var_14, GameMidlet.player.var_77, -1);

                // Unlike the other cost branches, this one goes through sub_13a with the new
                // total.
                GameMidlet.player.setSlot2(GameMidlet.player.stats[2] - k6);
                Class_c4.var_c57.var_168 = 0;
                Class_c4.var_c57.var_82++;
                break;

            case 90:
                if(in.sub_90().readByte() == 0)
                {
                    String s12 = in.sub_90().readUTF();

                    Vector<MenuItem> vector7 = new Vector<MenuItem>();
                    vector7.addElement(new MenuItem(Class_1b64.var_8d0, 9, Class_c4.var_33));
                    vector7.addElement(new MenuItem(Class_1b64.var_926, 10, Class_c4.var_33));
                    vector7.addElement(GameCanvas.backItem);

                    GameCanvas.showDialog(s12, vector7);
                    break;
                }

                byte byte19 = in.sub_90().readByte();
                int l6 = in.sub_90().readInt();
                byte byte20 = in.sub_90().readByte();

                // Here 1 selects var_105[0]; in messages 80 and 81 it is 0 that does.
                if(byte19 == 1)
                    GameMidlet.player.stats[0] -= l6;
                else
                    GameMidlet.player.stats[2] -= l6;

                String s7 = in.sub_90().readUTF();
                GameCanvas.showMessage(s7);

                Class_3e62 slot2 = (Class_3e62)Class_c4.var_ed.elementAt(byte20);
                slot2.var_835++;
                Class_c4.sub_51().sub_88f(Class_c4.var_75, Class_c4.var_ed, Class_c4.var_29f, Class_c4.var_f79, Class_c4.var_fa1, Class_c4.var_1125, Class_c4.var_10d4);
                break;

            case 91:
                short word11 = in.sub_90().readShort();
                // -1 clears var_1125; otherwise a second short follows, and it is stored times 60.
                if(word11 == -1)
                {
                    Class_c4.var_1125 = 0;
                } else
                {
                    short word12 = in.sub_90().readShort();
                    Class_c4.var_1125 = word11;
                    Class_c4.var_10d4 = word12 * 60;
                }

                GameCanvas.closeDialog();
                break;

            case 92:
                // This message reads nothing from the stream and acts on the id last set by
                // message 91, then resets it to 0. If that id has no entry, ini is null and throws
                // before the reset.
                Class_c6b info = Class_24e5.sub_4b8(Class_c4.var_1125);
                Class_463a ini = Class_c4.sub_7ec(info.var_ad);
                Class_178c seat = Class_c4.sub_106b(info.var_ad);

                if(seat != null)
                {
                    seat.var_ee++;
                } else
                {
                    Class_178c l2 = new Class_178c();
                    l2.var_18 = info.var_ad;
                    l2.var_ee = 1;
                    Class_c4.var_1db.addElement(l2);
                }

                int k7 = 0;
                GameCanvas.addFloatingIcon(k7, Class_c4.var_1199, Class_c4.var_11b8, ini.var_43d);
                Class_c4.var_1125 = 0;
                break;

            case 93:
                if(in.sub_90().readByte() == 0)
                {
                    String s8 = in.sub_90().readUTF();
                    GameCanvas.showConfirm(s8, 11, Class_c4.var_33);

                    break;
                }

                int j7 = in.sub_90().readInt();
                GameMidlet.player.stats[2] -= j7;
                Class_c4.var_10d4 = 0;
                break;

            case 94:
                if(in.sub_90().readByte() == 0)
                {
                    String s9 = in.sub_90().readUTF();

                    Vector<MenuItem> vector8 = new Vector<MenuItem>();
                    vector8.addElement(new MenuItem(Class_1b64.var_8d0, 13, Class_c4.var_33));
                    vector8.addElement(new MenuItem(Class_1b64.var_926, 14, Class_c4.var_33));
                    vector8.addElement(GameCanvas.backItem);

                    GameCanvas.showDialog(s9, vector8);
                    break;
                }

                byte byte21 = in.sub_90().readByte();
                int k7_0 = in.sub_90().readInt();
                if(byte21 == 1)
                    GameMidlet.player.stats[0] -= k7_0;
                else
                    GameMidlet.player.stats[2] -= k7_0;

                in.sub_90().readInt();
                Class_c4.var_f23++;

                String s10 = in.sub_90().readUTF();
                GameCanvas.showMessage(s10);

                Class_c4.sub_51().sub_88f(Class_c4.var_75, Class_c4.var_ed, Class_c4.var_29f, Class_c4.var_f79, Class_c4.var_fa1, Class_c4.var_1125, Class_c4.var_10d4);
                break;
            }
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Any state other than 24 or 53 counts as busy; messages 78 and 79 are dropped whole while
     * busy, and message 60 only re-enters state 25 when busy.
     */
    private static boolean isBusyState(){
        return Class_bdc.var_41 != 24 && Class_bdc.var_41 != 53;
    }

    /**
     * Reads one table's state. Each changed value is passed to sub_420 with the old value before
     * being overwritten, so the old value must still be in the field at that call.
     */
    private static void readSlotState(Class_3e62 slot, Class_1ad2 in) throws IOException
    {
        short name = in.sub_90().readShort();
        Class_c4.sub_420(slot.var_44b, name, slot, null);
        slot.var_44b = name;
        // var_508 is derived from the new short value times 60; for example 3 gives 180.
        slot.var_508 = slot.var_44b * 60;

        byte material = in.sub_90().readByte();
        Class_c4.sub_420(slot.var_71f, material, slot, null);
        slot.var_71f = material;
        slot.var_704 = in.sub_90().readByte();

        slot.var_561 = in.sub_90().readBoolean();
        boolean spinach = in.sub_90().readBoolean();
        // -1 means no icon. If both flags go from true to false, the second check wins and its
        // offset is used.
        int iconOffset = -1;
        if(!spinach && slot.var_5d6)
            iconOffset = 0;
        slot.var_5d6 = spinach;
        boolean turnip = in.sub_90().readBoolean();
        if(!turnip && slot.var_622)
            iconOffset = 9 * View.scale;
        slot.var_622 = turnip;

        // a flag was cleared: show its icon at the slot
        if(iconOffset >= 0)
        {
            // Table-grid cell to pixels: with var_e0 = 2, var_2e7 = 1 and var_254 = 20, the icon
            // goes to (51, 20).
            int cloudX = 11 + slot.var_e0 * Class_bdc.var_254;
            int cloudY = slot.var_2e7 * Class_bdc.var_254;

            GameCanvas.addFloatingImage(0, cloudX, cloudY, Class_3778.sub_433(0, iconOffset, 13 * View.scale, 
                    9 * View.scale, Class_c4.var_485.var_399), -1);
        }
    }

    /**
     * Reads one item's state in a fixed field order; one byte is read and discarded between the
     * state and var_6ff.
     */
    private static void readItemState(Class_2485 item, Class_1ad2 in) throws IOException
    {
        item.var_49a = in.sub_90().readInt();
        byte state = in.sub_90().readByte();
        Class_c4.sub_420(item.var_4bf, state, null, item);
        item.var_4bf = state;
        in.sub_90().readByte();
        item.var_6ff = in.sub_90().readByte();
        item.var_522 = in.sub_90().readBoolean();

        boolean latice = in.sub_90().readBoolean();
        boolean tomato = in.sub_90().readBoolean();
        int iconOffset = -1;
        // The old flags in var_54e must be compared before they are replaced at the end, so the
        // updates stay below the icon block.
        if(!latice && item.var_54e[0])
            iconOffset = 0;
        if(!tomato && item.var_54e[1])
            iconOffset = 13 * View.scale;

        // a flag was cleared: show its icon above the item
        if(iconOffset >= 0)
        {
            int cloudX = item.var_14;
            int cloudY = item.var_77 - item.var_1be;

            GameCanvas.addFloatingImage(0, cloudX, cloudY, Class_3778.sub_433(0, iconOffset, 9 * View.scale, 
                    13 * View.scale, Class_c4.var_592.var_399), -1);
        }
        item.var_54e[0] = latice;
        item.var_54e[1] = tomato;
    }

    /**
     * Reads the board snapshot of message 61. When the first int is -1 no tables or items follow,
     * but the shared fields after them are still read, and the later per-table loop runs zero
     * times.
     */
    private static void readBoardState(Class_1ad2 in) throws IOException
    {
            int studio = in.sub_90().readInt();
            Vector<Class_3e62> tables = new Vector<Class_3e62>();
            Vector<Class_2485> items = new Vector<Class_2485>();

            byte tableCount = 0;
            if(studio != -1)
            {
                tableCount = in.sub_90().readByte();

                for(int i1 = 0; i1 < tableCount; i1++)
                {
                    Class_3e62 table = new Class_3e62();
                    table.var_34f = in.sub_90().readByte();
                    if(table.var_34f == -1)
                    {
                        tables.addElement(table);
                        continue;
                    }

                    readSlotState(table, in);
                    tables.addElement(table);
                }

                byte family = in.sub_90().readByte();
                // Existing items are kept only when state 24 is active and the snapshot is for the
                // same value as var_5a; otherwise the list and the three per-kind counters are
                // reset before items are rebuilt.
                if(Class_bdc.var_41 != 24 || GameMidlet.player.var_5a != studio)
                {
                    Class_160e.var_f7 = 0;
                    Class_2f30.var_2d9 = 0;
                    Class_28ee.var_240 = 0;

                    Class_c4.var_29f.removeAllElements();
                }

                for(int i2 = 0; i2 < family; i2++)
                {
                    Class_2485 item = null;
                    byte id = in.sub_90().readByte();
                    int itemCount = Class_c4.var_29f.size();
                    // Existing items are reused in place only when the list size equals the
                    // incoming count; a different count, or an empty list, builds fresh objects
                    // from the id's info record.
                    if(Class_bdc.var_41 == 24 && itemCount != 0 && itemCount == family)
                    {
                        Class_c4.sub_f7f(i2);
                        item = (Class_2485)Class_c4.var_29f.elementAt(i2);
                    }
                    else
                    {
                        // The info lookup runs before the -1 check, so it is also called with -1.
                        Class_1c0c info = Class_24e5.sub_3c9(id);
                        if(id != -1)
                        {
                            switch(info.var_25f)
                            {
                            case 1:
                                item = new Class_28ee(i2, id);
                                break;

                            case 2:
                                item = new Class_160e(i2, id);
                                break;

                            case 3:
                                item = new Class_2f30(i2, id);
                                break;

                            case 4:
                                item = new Class_b59(i2, id);
                                break;

                            // An unknown kind leaves item null; its state fields are then not
                            // consumed, so the rest of the stream would be read out of step.
                            default:
                                break;
                            }
                        }
                    }
                    // A -1 id carries no further fields, and such entries are left out of the
                    // items vector, so item indexes and vector positions can differ.
                    if(id != -1 && item != null)
                    {
                        item.var_588 = id;
                        readItemState(item, in);
                        items.addElement(item);
                    }
                }
            }
            byte manager = in.sub_90().readByte();
            byte period = in.sub_90().readByte();
            Class_c4.var_c57 = new Class_704();
            Class_c4.var_c57.var_82 = in.sub_90().readShort();
            Class_c4.var_c57.var_cb = in.sub_90().readShort();
            Class_c4.var_c57.var_10e = in.sub_90().readShort();
            Class_c4.var_c57.var_143 = in.sub_90().readShort();
            in.sub_90().readShort();
            in.sub_90().readShort();
            Class_c4.var_c57.var_168 = in.sub_90().readShort() * 60;
            Class_c4.var_c57.var_211 = System.currentTimeMillis();
            // This second pass over the tables reads one byte per table after the shared fields,
            // so the order of the first table loop must match it.
            for(int i3 = 0; i3 < tableCount; i3++)
                ((Class_3e62)tables.elementAt(i3)).var_835 = in.sub_90().readByte();

            short market = 0;
            int marketTime = 0;
            // the trailing fields are optional
            if(in.sub_90().available() > 0)
            {
                market = in.sub_90().readShort();
                // Like the other duration fields, the short is multiplied by 60, so 5 becomes 300.
                marketTime = in.sub_90().readShort() * 60;
            }
            Class_c4.sub_51().sub_88f(studio, tables, items, manager, period, market, marketTime);
    }
}
