package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class InputScreen extends Class_1a52
{
    public static InputScreen instance;
    public Class_43a6 textBox;
    public static boolean inputPending = false;
    public Class_10d2 callback;
    private long lastSubmitTime;

    public final void sub_c9d(int cmd, int ext)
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
        if(MapScreen.layoutReady && Class_1384.var_29e)
        {
            Class_1384.var_29e = false;
            Class_1384.sub_2f().var_147[4] = 0;
            GameCanvas.instance.updateLayout();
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
        textBox.var_1b4 = (GameCanvas.screenWidth - textBox.var_4b4) / 2;
        textBox.sub_51a();
        var_397 = textBox.sub_fa();
    }

    public final void layoutTextBox()
    {
        textBox.var_3a0 = GameCanvas.clipHeight - GameCanvas.bottomOffset - textBox.var_4e4 - 5;
        if(MapScreen.layoutReady)
            textBox.var_3a0 -= 2 * Class_1a52.var_30;
        textBox.var_4b4 = GameCanvas.screenWidth - 10;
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
        if(GameCanvas.modal != null)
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
        if(MapScreen.layoutReady && GameCanvas.initFlag != 0)
        {
            GameCanvas.layout.sub_9ca(var_322, var_35a, var_397);
        } else
        {
            super.sub_662();
        }
    }

    public final void sub_6c6(Graphics gr)
    {
        if(MapScreen.layoutReady)
            MapScreen.paintOverlay(gr, var_322, var_35a, var_397);
        else
            super.sub_6c6(gr);
        textBox.sub_3d9(gr);
    }

    public static final int CMD_CANCEL_INPUT = 0;
    public static final int CMD_CONFIRM_INPUT = 1;

}
