package unnamed;

import main.GameMidlet;

final class MoveAction implements Action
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

    public final void execute()
    {
        Class_1a17.sub_78f(owner);
        if(Class_1a17.sub_7e8(owner) != -1)
        {
            Class_1a17.sub_82b(owner, Class_1a17.sub_7e8(owner));
            Class_1a17.sub_8b2(owner, Class_1a17.sub_87b(owner));
            GameMidlet.player.var_14 = Class_1a17.sub_7e8(owner) * 24;
            GameMidlet.player.var_77 = Class_1a17.sub_87b(owner) * 24;
            Camera.getInstance().lookAt(GameMidlet.player.var_14 * View.scale, GameMidlet.player.var_77 * View.scale);
        }
        Class_1a17.var_5d2 = true;
        Class_1a17.var_772 = true;
        Class_1a17.sub_8e6(owner, index);
        owner.centerSoftKey = new MenuItem(Class_1b64.var_2dea, new Class_48c6(this, index, label));
        owner.leftSoftKey = null;
        owner.rightSoftKey = null;
    }
}
