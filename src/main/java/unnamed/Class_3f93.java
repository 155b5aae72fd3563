package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class Class_3f93 implements Class_16cd {
    public static Class_3f93 var_210 = new Class_3f93();

    public static void sub_8a() {
        Class_9d3.sub_55().var_106 = var_210;
    }

    public final void sub_16(Class_1ad2 message) {
        try {
            switch (message.var_120) {
            case -43: {
                Class_192b[] infos = new Class_192b[message.sub_90().readByte() & 0xff];
                for (int i = 0; i < infos.length; i++) {
                    Class_192b info = new Class_192b();
                    info.var_97 = message.sub_90().readUTF();
                    info.var_f8 = message.sub_90().readInt();
                    info.var_14e = message.sub_90().readInt();
                    infos[i] = info;
                }
                Class_1a17.sub_5a().sub_517(infos);
                break;
            }
            case -73: {
                int limit = message.sub_90().readShort();
                byte[] data = new byte[message.sub_90().readUnsignedShort()];
                message.sub_90().readFully(data);
                Class_1a17.sub_5a().sub_48b(data, limit);
                break;
            }
            case -76: {
                Class_2192 item = new Class_2192();
                item.var_22a = message.sub_90().readShort();
                item.var_14 = message.sub_90().readByte();
                item.var_77 = message.sub_90().readByte();
                Class_1a17.sub_5a().sub_58f(item);
                break;
            }
            case 110: {
                short type = message.sub_90().readShort();
                Class_1a17.sub_5a().sub_4d4(type, message.sub_90().readUTF());
                break;
            }
            case 112: {
                byte result = message.sub_90().readByte();
                byte slot = message.sub_90().readByte();
                short mapId = message.sub_90().readShort();
                Class_1a17.sub_5a().sub_5ec(result, slot, mapId, Class_9d3.sub_72(message));
                break;
            }
            case 114: {
                byte mode = message.sub_90().readByte();
                int owner = message.sub_90().readInt();
                byte width = message.sub_90().readByte();
                short[] tiles = new short[message.sub_90().readUnsignedShort()];
                for (int i = 0; i < tiles.length; i++)
                    tiles[i] = (short) message.sub_90().readUnsignedByte();
                Vector placed = new Vector();
                for (int i = message.sub_90().readByte(); i > 0; i--) {
                    Class_2192 item = new Class_2192();
                    item.var_22a = message.sub_90().readShort();
                    item.var_14 = message.sub_90().readByte() * 24;
                    item.var_77 = message.sub_90().readByte() * 24;
                    item.var_276 = message.sub_90().readByte();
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
