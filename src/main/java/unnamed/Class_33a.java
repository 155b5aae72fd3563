package unnamed;

public abstract class Class_33a extends Class_1a52 {

    public void sub_1ed(int keyCode) {
    }
}
