package unnamed;

import main.GameCanvas;

final class Class_4e87 implements Action {
    private final EditField[] fields;

    Class_4e87(EditField[] fields) {
        this.fields = fields;
    }

    public final void execute() {
        if (!CityScreen.validateInput(this.fields))
            return;
        GameCanvas.modal = null;
        GameCanvas.showDefaultInfo();
        Class_253f request = Class_1414.sub_53();
        request.sub_198((byte) 120);
        request.sub_11b(this.fields[0].getText());
        request.sub_11b(this.fields[1].getText());
        request.sub_161();
    }
}
