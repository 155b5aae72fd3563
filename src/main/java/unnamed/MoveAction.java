package unnamed;

import main.GameMidlet;

final class MoveAction implements Class_1132
{
    final Class_1a17 owner;
    private final int index;
    private final String label;

    MoveAction(Class_1a17 owner, int index, String label)
    {
        this.owner = owner;
        this.index = index;
        this.label = label;
    }

    public final void sub_e()
    {
        Class_1a17.sub_78f(owner);
        if(Class_1a17.sub_7e8(owner) != -1)
        {
            Class_1a17.sub_82b(owner, Class_1a17.sub_7e8(owner));
            Class_1a17.sub_8b2(owner, Class_1a17.sub_87b(owner));
            GameMidlet.var_887.var_14 = Class_1a17.sub_7e8(owner) * 24;
            GameMidlet.var_887.var_77 = Class_1a17.sub_87b(owner) * 24;
            Class_72.sub_2a().sub_149(GameMidlet.var_887.var_14 * Class_1a52.var_30, GameMidlet.var_887.var_77 * Class_1a52.var_30);
        }
        Class_1a17.var_5d2 = true;
        Class_1a17.var_772 = true;
        Class_1a17.sub_8e6(owner, index);
        owner.var_35a = new Class_1827(Class_1b64.var_2dea, new Class_48c6(this, index, label));
        owner.var_322 = null;
        owner.var_397 = null;
    }
}
