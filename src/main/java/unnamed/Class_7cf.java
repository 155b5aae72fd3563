package unnamed;

public interface Class_7cf {
    void sub_60(Class_1ad2 message);

    void sub_6d();

    void sub_c7();
}
