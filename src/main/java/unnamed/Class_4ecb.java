package unnamed;

import main.GameCanvas;

final class Class_4ecb implements Action {
    private final Class_2192 target;

    Class_4ecb(Class_2192 target) {
        this.target = target;
    }

    public final void execute() {
        GameCanvas.showDefaultInfo();
        Class_253f request = Class_1414.sub_53();
        request.sub_198((byte) -76);
        request.sub_f4((short) this.target.var_22a);
        request.sub_a9((byte) (this.target.var_14 / 24));
        request.sub_a9((byte) (this.target.var_77 / 24));
        request.sub_161();
    }
}
