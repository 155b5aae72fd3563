package unnamed;

public final class Class_2495 {
    public static RoomScreen var_2c1;
}
