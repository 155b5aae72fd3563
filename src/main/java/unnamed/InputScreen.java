package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Class_3d;

public final class InputScreen extends Class_1a52
{
    public static InputScreen instance;
    public Class_43a6 textBox;
    public static boolean inputPending = false;
    public Class_10d2 callback;
    private long lastSubmitTime;

    public final void handleCommand(int cmd, int ext)
    {
        switch(cmd)
        {
        case CMD_CANCEL_INPUT: 
            textBox.sub_4b7("");
            inputPending = false;
            textBox.sub_5b(true);
            return;

        case CMD_CONFIRM_INPUT: 
            long now;
            // ignore repeated submits within two seconds
            if((now = System.currentTimeMillis()) - lastSubmitTime < 2000L)
            {
                return;
            }
            if(callback != null)
            {
                callback.sub_49(textBox.sub_4a6());
                textBox.sub_4b7("");
                inputPending = false;
                textBox.sub_5b(true);
                lastSubmitTime = now;
            }
            break;
        }
    }

    public final void resetInput()
    {
        textBox.sub_4b7("");
        inputPending = false;
        textBox.sub_5b(true);
        if(Class_42ea.var_943 && Class_1384.var_29e)
        {
            Class_1384.var_29e = false;
            Class_1384.sub_2f().var_147[4] = 0;
            Class_3d.var_293.sub_194();
        }
    }

    protected InputScreen()
    {
        var_322 = new Class_1827(Class_1b64.var_26c, CMD_CANCEL_INPUT);
        var_35a = new Class_1827(Class_1b64.var_1966, CMD_CONFIRM_INPUT);
        textBox = new Class_43a6();
        textBox.var_55d = false;
        textBox.sub_5b(true);
        layoutTextBox();
        textBox.var_1b4 = (Class_3d.var_b27 - textBox.var_4b4) / 2;
        textBox.sub_51a();
        var_397 = textBox.sub_fa();
    }

    public final void layoutTextBox()
    {
        textBox.var_3a0 = Class_3d.var_c6c - Class_3d.var_146c - textBox.var_4e4 - 5;
        if(Class_42ea.var_943)
            textBox.var_3a0 -= 2 * Class_1a52.var_30;
        textBox.var_4b4 = Class_3d.var_b27 - 10;
    }

    public final void onKey(int k)
    {
        if(inputPending)
            textBox.sub_397(k);
    }

    public static InputScreen getInstance()
    {
        if(instance == null)
            return instance = new InputScreen();
        else
            return instance;
    }

    public final void beginInput(int mode, Class_10d2 c)
    {
        if(Class_3d.var_f22 != null)
            return;
        textBox.sub_397(mode);
        if(!textBox.sub_4a6().equals(""))
        {
            callback = c;
            inputPending = true;
        }
        layoutTextBox();
    }

    public final void sub_662()
    {
        textBox.sub_47f();
        if(Class_3eb.var_111 > 0)
            textBox.sub_4b7(Class_3eb.sub_80(textBox.sub_4a6()));
        if(Class_42ea.var_943 && Class_3d.var_1534 != 0)
        {
            Class_3d.var_1403.sub_9ca(var_322, var_35a, var_397);
        } else
        {
            super.sub_662();
        }
    }

    public final void sub_6c6(Graphics gr)
    {
        if(Class_42ea.var_943)
            Class_42ea.sub_1c4(gr, var_322, var_35a, var_397);
        else
            super.sub_6c6(gr);
        textBox.sub_3d9(gr);
    }

    public static final int CMD_CANCEL_INPUT = 0;
    public static final int CMD_CONFIRM_INPUT = 1;

}
