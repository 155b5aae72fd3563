package unnamed;

import java.io.IOException;

public class Class_253f {
    public Class_1ad2 var_1b0;

    public void sub_198(byte command) {
        this.var_1b0 = new Class_1ad2(command);
    }

    public void sub_161() {
        Class_38da.sub_58().send(this.var_1b0);
    }

    public void sub_a9(byte value) {
        try {
            this.var_1b0.sub_9f().writeByte(value);
        } catch (IOException e) {
        }
    }

    public void sub_f4(short value) {
        try {
            this.var_1b0.sub_9f().writeShort(value);
        } catch (IOException e) {
        }
    }

    public void sub_4c(int value) {
        try {
            this.var_1b0.sub_9f().writeInt(value);
        } catch (IOException e) {
        }
    }

    public void sub_11b(String value) {
        try {
            this.var_1b0.sub_9f().writeUTF(value);
        } catch (IOException e) {
        }
    }
}
