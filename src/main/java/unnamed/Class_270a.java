package unnamed;

import main.GameCanvas;

public final class Class_270a implements Class_1132 {
    private final Class_43a6[] fields;

    public Class_270a(CityScreen owner, Class_43a6[] fields) {
        this.fields = fields;
    }

    public final void sub_e() {
        if (!CityScreen.validateInput(this.fields)) {
            return;
        }
        GameCanvas.modal = null;
        GameCanvas.showDefaultInfo();
        ServerRequests request = ServerRequests.getInstance();
        request.sub_198((byte) 120);
        request.sub_11b(this.fields[0].sub_4a6());
        request.sub_11b(this.fields[1].sub_4a6());
        request.sub_161();
    }
}
