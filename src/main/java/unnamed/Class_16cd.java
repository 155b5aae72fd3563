package unnamed;

public interface Class_16cd {
    void sub_16(Class_1ad2 message);
}
