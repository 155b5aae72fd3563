package unnamed;

public final class Class_4a8 implements Class_1132 {
    public Class_4a8(CityScreen owner, int index) {
    }

    public final void sub_e() {
        FriendListScreen.getInstance().reset(false);
    }
}
