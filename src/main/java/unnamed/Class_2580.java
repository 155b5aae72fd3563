package unnamed;

public final class Class_2580 implements Action {
    public Class_2580() {
    }

    public final void execute() {
        int index = Class_dcb.sub_35().var_35f;
        if (index >= 0 && index < 7) {
            CityScreen.getInstance().sub_dbc();
        }
    }
}
