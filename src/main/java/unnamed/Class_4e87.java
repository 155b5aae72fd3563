package unnamed;

import main.GameCanvas;

final class Class_4e87 implements Class_1132 {
    private final Class_43a6[] fields;

    Class_4e87(Class_43a6[] fields) {
        this.fields = fields;
    }

    public final void sub_e() {
        if (!CityScreen.validateInput(this.fields))
            return;
        GameCanvas.modal = null;
        GameCanvas.showDefaultInfo();
        Class_253f request = Class_1414.sub_53();
        request.sub_198((byte) 120);
        request.sub_11b(this.fields[0].sub_4a6());
        request.sub_11b(this.fields[1].sub_4a6());
        request.sub_161();
    }
}
