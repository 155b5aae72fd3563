package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Class_1ad2 {
    public byte var_120;
    private ByteArrayOutputStream buffer;
    private DataOutputStream writer;
    private DataInputStream reader;

    public Class_1ad2(byte command) {
        this.var_120 = command;
        this.buffer = new ByteArrayOutputStream();
        this.writer = new DataOutputStream(this.buffer);
    }

    public Class_1ad2(byte command, byte[] data) {
        this.var_120 = command;
        this.reader = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final DataInputStream sub_90() {
        return this.reader;
    }

    public final DataOutputStream sub_9f() {
        return this.writer;
    }

    public final byte[] getData() {
        return this.buffer.toByteArray();
    }
}
