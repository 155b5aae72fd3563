package unnamed;

public interface Class_16cd {
    void sub_16(Packet message);
}
