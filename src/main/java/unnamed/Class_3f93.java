package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class Class_3f93 implements Class_16cd {
    public static Class_3f93 var_210 = new Class_3f93();

    public static void sub_8a() {
        Class_9d3.sub_55().var_106 = var_210;
    }

    public final void sub_16(Packet message) {
        try {
            switch (message.command) {
            case -43: {
                Class_192b[] infos = new Class_192b[message.getReader().readByte() & 0xff];
                for (int i = 0; i < infos.length; i++) {
                    Class_192b info = new Class_192b();
                    info.var_97 = message.getReader().readUTF();
                    info.var_f8 = message.getReader().readInt();
                    info.var_14e = message.getReader().readInt();
                    infos[i] = info;
                }
                Class_1a17.sub_5a().sub_517(infos);
                break;
            }
            case -73: {
                int limit = message.getReader().readShort();
                byte[] data = new byte[message.getReader().readUnsignedShort()];
                message.getReader().readFully(data);
                Class_1a17.sub_5a().sub_48b(data, limit);
                break;
            }
            case -76: {
                Class_2192 item = new Class_2192();
                item.var_22a = message.getReader().readShort();
                item.var_14 = message.getReader().readByte();
                item.var_77 = message.getReader().readByte();
                Class_1a17.sub_5a().sub_58f(item);
                break;
            }
            case 110: {
                short type = message.getReader().readShort();
                Class_1a17.sub_5a().sub_4d4(type, message.getReader().readUTF());
                break;
            }
            case 112: {
                byte result = message.getReader().readByte();
                byte slot = message.getReader().readByte();
                short mapId = message.getReader().readShort();
                Class_1a17.sub_5a().sub_5ec(result, slot, mapId, Class_9d3.sub_72(message));
                break;
            }
            case 114: {
                byte mode = message.getReader().readByte();
                int owner = message.getReader().readInt();
                byte width = message.getReader().readByte();
                short[] tiles = new short[message.getReader().readUnsignedShort()];
                for (int i = 0; i < tiles.length; i++)
                    tiles[i] = (short) message.getReader().readUnsignedByte();
                Vector placed = new Vector();
                for (int i = message.getReader().readByte(); i > 0; i--) {
                    Class_2192 item = new Class_2192();
                    item.var_22a = message.getReader().readShort();
                    item.var_14 = message.getReader().readByte() * 24;
                    item.var_77 = message.getReader().readByte() * 24;
                    item.var_276 = message.getReader().readByte();
                    placed.addElement(item);
                }
                Class_1a17.sub_5a().sub_3b8(mode, owner, tiles, width, placed, Class_9d3.sub_72(message));
                break;
            }
            default:
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
